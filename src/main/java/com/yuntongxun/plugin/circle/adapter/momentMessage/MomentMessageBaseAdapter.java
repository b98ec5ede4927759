/*
 * Renders each circle notification row. A row shows the sender's name and avatar, then either a
 * praise icon for type 1 or comment text for type 3, a relative time, and a preview of the related
 * post. The preview is the first attached image if there is one. Otherwise it is the message's own
 * text, and failing that, the content of the locally stored post found by the message's version
 * number.
 */
package com.yuntongxun.plugin.circle.adapter.momentMessage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.ImHelperUtil;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;

import java.util.List;

public class MomentMessageBaseAdapter extends CommonAdapter<MomentMessage> {

    private Context context;

    public MomentMessageBaseAdapter(Context mcontext, int layoutId, List<MomentMessage> datas) {
        super(mcontext, layoutId, datas, true);
        this.context = mcontext;
    }

    @Override
    protected void convert(ViewHolder holder, MomentMessage messageDetail, int position) {
        ImageView avatarView = (ImageView) holder.getView(R.id.avatar);
        TextView userNameTv = (TextView) holder.getView(R.id.username);
        CCPTextView contentTv = (CCPTextView) holder.getView(R.id.content);
        TextView shareTimeTv = (TextView) holder.getView(R.id.shareTime);
        ImageView praiseImg = (ImageView) holder.getView(R.id.circlePraiseIcon);
        CCPTextView newsContentTv = (CCPTextView) holder.getView(R.id.circleNewsContent);
        ImageView newsContentIv = (ImageView) holder.getView(R.id.circleNewsImage);
        // A null message leaves every view as the previous bind left it.
        if (messageDetail != null) {
            userNameTv.setText(messageDetail.getUserName());
            ImHelperUtil.getInstance().onDisplay(mContext, messageDetail.getPhotoUrl(), messageDetail.getPhotoMD5(),
                    messageDetail.getUserName(), messageDetail.getAccount(), avatarView);
            // A type other than 1 or 3 falls to default and leaves the comment text and praise
            // icon as they were.
            switch (messageDetail.getType()) {
                // 点赞
                case 1: {
                    contentTv.setVisibility(View.GONE);
                    praiseImg.setVisibility(View.VISIBLE);
                    break;
                }
                // 评论
                case 3: {
                    contentTv.setVisibility(View.VISIBLE);
                    praiseImg.setVisibility(View.GONE);
                    // An isDelete value other than 0 or 1 leaves the previous text in place.
                    if (messageDetail.getIsDelete() == 1) {
                        contentTv.setText(R.string.the_comment_deleted);
                    } else if (messageDetail.getIsDelete() == 0) {
                        // The reply prefix is empty when the accepter account is empty. Otherwise
                        // it is the reply string, then the accepter's name (or the account if the
                        // name is empty), then a space. With account "u2" and no name, the content
                        // is shown after the reply string plus "u2 ".
                        String sb = TextUtil.isEmpty(messageDetail.getAccepterAccount()) ? "" : context.getString(R.string.reply)
                                + (TextUtil.isEmpty(messageDetail.getAccepterUserName()) ?
                                messageDetail.getAccepterAccount() : messageDetail.getAccepterUserName()) + " ";
                        contentTv.setText(sb + messageDetail.getContent());
                    }

                    break;
                }
                default:
                    break;
            }
            // The stored time must be a numeric string, or Long.parseLong throws and the rest of
            // the bind is skipped.
            shareTimeTv.setText(DateUtil.getCircleTime(mContext, Long.parseLong(messageDetail.getTime()),true));
            List<String> images = messageDetail.parseFileUrls();
            // Only the first attached image is used for the preview, and it takes the place of any
            // preview text.
            if (images.size() > 0) {
                newsContentIv.setVisibility(View.VISIBLE);
                newsContentTv.setVisibility(View.GONE);
                GlideHelper.displayImage(context, images.get(0), newsContentIv, R.drawable.circle_image_load_fail);
                Glide.with(mContext).asBitmap().load(images.get(0)).centerCrop().into(newsContentIv);
            } else {
                newsContentIv.setVisibility(View.GONE);
                if (!TextUtil.isEmpty(messageDetail.getCircleNewsContent())) {
                    newsContentTv.setVisibility(View.VISIBLE);
                    newsContentTv.setText(messageDetail.getCircleNewsContent());
                } else {
                    // Only reached when the message has no preview text. The version is parsed as
                    // the post's id for a local database lookup, so it must also be numeric.
                    Post post = DBPostTools.getInstance().queryPostById(Long.parseLong(messageDetail.getVersion()));
                    if (post != null && !TextUtil.isEmpty(post.getContent())) {
                        newsContentTv.setVisibility(View.VISIBLE);
                        newsContentTv.setText(post.getContent());
                    } else {
                        newsContentTv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


}
