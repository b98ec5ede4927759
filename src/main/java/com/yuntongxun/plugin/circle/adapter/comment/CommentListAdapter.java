/*
 * Renders a list of Comment beans into a CommentListView by hand rather than through an
 * AdapterView: notifyDataSetChanged removes every child and inflates one row per comment in list
 * order. Each row shows the author, an optional reply target and the content as one spannable
 * string. The names in it are clickable spans tied to listeners taken from the bound list view.
 * bindListView must be called before notifyDataSetChanged, which throws without a list view. Rows
 * are clipped to two lines, and a tvTelescopic view opens CommentDetailsActivity with the full
 * text.
 */
package com.yuntongxun.plugin.circle.adapter.comment;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.CommentDetailsActivity;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.view.CircleMovementMethod;
import com.yuntongxun.plugin.circle.view.CircleTextClickable;
import com.yuntongxun.plugin.circle.view.CommentListView;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter {
    private static final String TAG = "RongXin.CommentListAdapter";
    private Context mContext;
    private List<Comment> mData;
    private CommentListView mListView;

    public CommentListAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<Comment>();
    }

    /**
     * @param context   上下文
     * @param data 评论数据集
     */
    public CommentListAdapter(Context context, List<Comment> data) {
        this.mContext = context;
        setData(data);
    }

    /**
     * 将View 绑定到当前 Adapter
     */
    public void bindListView(CommentListView listView) {
        if (listView == null) {
            throw new IllegalArgumentException("CommentListView is null....");
        }
        this.mListView = listView;
    }

    /**
     * 设置评论数据
     * @param data
     */
    public void setData(List<Comment> data) {
        // Null becomes an empty list, so mData is never null after either constructor; a non-null
        // list is kept by reference, not copied.
        mData = data == null ? new ArrayList<Comment>() : data;
    }

    /**
     * 获取评论数据
     * @return 评论数据集
     */
    public List<Comment> getData() {
        return mData;
    }

    /**
     * 获取评论总数
     * @return
     */
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    /**
     * 获取当前项的评论数据
     * @param position
     * @return
     */
    public Comment getItem(int position) {
        if (mData == null) {
            return null;
        }
        // Only the upper bound is checked here; a negative position falls through to List.get,
        // which throws IndexOutOfBoundsException.
        if (position >= mData.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mData.get(position);
    }

    /**
     * 获取当前项的View
     * @param position
     * @return
     */
    private View getView(final int position) {
        LogUtil.d(TAG, "getView position " + position);
        View v = View.inflate(mContext, R.layout.layout_comment_item, null);
        CCPTextView comment = (CCPTextView) v.findViewById(R.id.commentTv);
        final TextView tvTelescopic = (TextView) v.findViewById(R.id.tvTelescopic);
        final CircleMovementMethod method = new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color);
        // The listeners below capture this index into mData; each refresh rebuilds all rows, so it
        // matches the list as of the last notifyDataSetChanged.
        final Comment bean = mData.get(position);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString userNameHlColor = setClickableSpan(bean.getUserName(), position);
        builder.append(userNameHlColor);
        String accepterName = bean.getAccepterUserName();
        Log.e("TAG", "accepterName=" + accepterName + ",accepterAccount=" + bean.getAccepterAccount()
                + ",accepterNum=" + bean.getAccepterPhoneNum());
        // A plain comment reads "name: content", while a reply inserts the reply string and the
        // accepter's name: author A, accepter B and content hi give A, then R.string.reply, then
        // "B: hi".
        if (!TextUtils.isEmpty(accepterName)) {
            builder.append(mContext.getString(R.string.reply));
            SpannableString accepterNameHlColor = setReplyClickableSpan(accepterName, position);
            builder.append(accepterNameHlColor);
        }
        builder.append(": ");
        builder.append(bean.getContent());
        final SpannableStringBuilder builder1 = builder;
        comment.setText(builder);
        final CCPTextView comment1 = comment;
        // getLineCount returns 0 until the TextView has a layout, so the check is posted to run
        // later instead of right after setText; more than two lines shows tvTelescopic.
        comment1.post(new Runnable() {
            @Override
            public void run() {
                //根据TextView行数来显示隐藏“...”
                int lineCount = comment1.getLineCount();
                if (lineCount > 2) {
                    tvTelescopic.setVisibility(View.VISIBLE);
                } else {
                    tvTelescopic.setVisibility(View.GONE);
                }
            }
        });
        comment.setMaxLines(2);
        comment.setMovementMethod(method);

        tvTelescopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentDetailsActivity.class);
                intent.putExtra("comment",bean.getContent());
                mContext.startActivity(intent);
            }
        });

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the whole comment reaches the list's comment listener only when
                // isPassToTv() is true; the listener is fetched at click time, so it may be set
                // after binding.
                if (method.isPassToTv()) {
                    if (mListView.getCommentClickListener() != null) {
                        mListView.getCommentClickListener().
                                onCommentClick(position);
                    }
                }
            }
        });

        comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed (true) only after the listener ran and doActionUp got
                // the text and view; otherwise false lets the event continue.
                if (method.isPassToTv()) {
                    if (mListView.getCommentLongClickListener() != null) {
                        mListView.getCommentLongClickListener().
                                onCommentLongClick(position);
                        method.doActionUp(builder1, comment1);
                        return true;
                    }
                }
                return false;
            }
        });
        return v;
    }

    private SpannableString setClickableSpan(String content, final int commentPosition) {
        // A null or empty name becomes an empty span, so such a row starts with ": ".
        String string = TextUtils.isEmpty(content) ? "" : content;
        SpannableString spanStr = new SpannableString(string);
        CircleTextClickable require = new CircleTextClickable(mListView.getCommentNameClickListener(),
                commentPosition);
        spanStr.setSpan(require, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private SpannableString setReplyClickableSpan(String content, final int commentPosition) {
        // Called only when the accepter name is non-empty, so no empty-string guard is needed
        // here.
        SpannableString spanStr = new SpannableString(content);
        CircleTextClickable require = new CircleTextClickable(mListView.getReplyCommentNameClickListener(),
                commentPosition);
        spanStr.setSpan(require, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 绑定Adapter 到 CommentListView
     * 渲染数据 及 设置监听回调
     */
    public void notifyDataSetChanged() {
        if (mListView == null) {
            throw new NullPointerException("listview is null, please bindListView first...");
        }
        // Children are cleared before the empty check, so an empty list leaves the view blank
        // rather than showing old rows.
        mListView.removeAllViews();
        if (mData == null || mData.size() == 0) {
            return;
        }

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mData.size(); i++) {
            View item = getView(i);
            if (item == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // Each row is added at index i with full width and wrapped height, keeping child order
            // equal to mData order.
            mListView.addView(item, i, params);
        }
    }

}
