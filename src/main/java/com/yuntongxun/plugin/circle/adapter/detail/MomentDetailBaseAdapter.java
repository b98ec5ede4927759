/*
 * Binds one Comment to a row of the post detail comment list: loads the avatar, fills the sender
 * name, formatted time and content, and shows the reply label and target name only when the
 * comment has an accepter. Every tap and long press is forwarded to the IMomentView given at
 * construction, always with a null Moment and position 0. A null listener makes all touches
 * no-ops, and a null Comment leaves the recycled row as it was.
 */
package com.yuntongxun.plugin.circle.adapter.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.helper.ImHelperUtil;
import com.yuntongxun.plugin.circle.view.ClickableTextView;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;

import java.util.List;

public class MomentDetailBaseAdapter extends CommonAdapter<Comment> {

    private Context context;
    private IMomentView iMomentView;

    public MomentDetailBaseAdapter(Context context, int layoutId, List<Comment> datas,IMomentView iMomentView) {
        super(context, layoutId, datas);
        this.context = context;
        this.iMomentView = iMomentView;
    }

    @Override
    protected void convert(ViewHolder holder, final Comment comment, int position) {
        ImageView avatar = holder.getView(R.id.avatar);
        ClickableTextView nameTv = holder.getView(R.id.senderTv);
        TextView time = holder.getView(R.id.timeTv);
        TextView replyText = holder.getView(R.id.replyText);
        ClickableTextView replyNameTv = holder.getView(R.id.accepterNameTv);
        CCPTextView content = holder.getView(R.id.contentTv);
        ImageView commentIcon = holder.getView(R.id.comment_icon);

        if (comment != null) {
            ImHelperUtil.getInstance().onDisplay(context, comment.getPhotoUrl(), comment.getPhotoMD5(), comment.getUserName(), comment.getAccount(), avatar);
            nameTv.setClickableText(comment.getUserName());
            // Long.parseLong needs a decimal long string, so a null or non-numeric time throws
            // NumberFormatException out of convert.
            time.setText(DateUtil.getCircleTime(mContext, Long.parseLong(comment.getTime()), true));
            content.setText(comment.getContent());
            String accepterUserName = comment.getAccepterUserName();
            // A null or empty accepter name hides both reply views. Visibility is set in both
            // branches because a recycled holder may still show the previous row's reply.
            if (TextUtils.isEmpty(accepterUserName)) {
                replyText.setVisibility(View.GONE);
                replyNameTv.setVisibility(View.GONE);
            } else {
                replyText.setVisibility(View.VISIBLE);
                replyNameTv.setVisibility(View.VISIBLE);
                replyNameTv.setClickableText(accepterUserName);
            }
            // Only the row at position 1 shows the comment icon. INVISIBLE rather than GONE keeps
            // its space on every other row, so their content stays aligned.
            commentIcon.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
            // Listeners are replaced on every bind, so the final comment captured by each closure
            // is the one now shown in this recycled row.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iMomentView != null) {
                        // The Moment argument is null and the position is 0, so implementations
                        // cannot rely on either for detail-page comments.
                        iMomentView.onCommentClick(null,comment,0);
                    }
                }
            });

            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (iMomentView != null) {
                        iMomentView.onCommentLongClick(null,comment,0);
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });

            nameTv.setOnTextViewClickListener(new ClickableTextView.OnTextViewClickListener() {
                @Override
                public void OnClick() {
                    if(iMomentView != null){
                        iMomentView.onCommentNameClick(null,comment);
                    }
                }
            });

            replyNameTv.setOnTextViewClickListener(new ClickableTextView.OnTextViewClickListener() {
                @Override
                public void OnClick() {
                    if(iMomentView != null){
                        iMomentView.onCommentReplyNameClick(null,comment);
                    }
                }
            });

            // The avatar reports through onCommentNameClick, the same callback as the sender name.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iMomentView != null){
                        iMomentView.onCommentNameClick(null,comment);
                    }
                }
            });

        }

    }
}
