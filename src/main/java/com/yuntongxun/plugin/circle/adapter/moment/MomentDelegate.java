/*
 * Binds one feed moment row. convert fills the shared header (avatar, special-focus label, name,
 * department, time, delete and popup buttons), then the text body with its expand state, then the
 * praise and comment lists, and subclasses supply the layout and type check. Each moment's expand
 * state lives in MomentManager's spread-state map, keyed by moment id, so a recycled view restores
 * it. User actions go to the IMomentView from the constructor and are skipped when it is null. A
 * name tap is the exception: it opens MomentManager.startPosActivity directly.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.adapter.comment.CommentListAdapter;
import com.yuntongxun.plugin.circle.adapter.praise.PraiseListAdapter;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.ImHelperUtil;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.view.ClickableTextView;
import com.yuntongxun.plugin.circle.view.CommentListView;
import com.yuntongxun.plugin.circle.view.ExpandableTextView;
import com.yuntongxun.plugin.circle.view.ISpanClick;
import com.yuntongxun.plugin.circle.view.PraiseListView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.util.List;

/**
 * @Description: ${图文混排消息类型点赞正文adapter}
 */
public abstract class MomentDelegate implements ItemViewDelegate<Moment> {

    protected Activity context;
    protected IMomentView iMomentView;

    public MomentDelegate(Activity context, IMomentView iMomentView) {
        this.context = context;
        this.iMomentView = iMomentView;
    }


    @Override
    public void convert(ViewHolder holder, final Moment moment, int position) {
        //通用设置
        setCommon(holder, moment, position);
        //设置分享内容
        setMomentContent(holder, moment, position
        );
        //设置点赞评论列表
        setPraiseAndComment(holder, moment, position);
    }

    /**
     * 设置点赞评论列表
     */
    protected void setPraiseAndComment(ViewHolder holder, Moment moment, int position) {
        // setPraiseAndComment is protected so that a subclass's payload refresh can rebind just
        // these lists without touching the header or text.
        PraiseListView praiseListView = holder.getView(R.id.praiseListView);
        CommentListView commentListView = holder.getView(R.id.commentListView);
        LinearLayout layoutText = holder.getView(R.id.commentAndPraiseLayout);
        View divider = holder.getView(R.id.dividerLine);

        boolean praise = moment.isHasPraise();
        boolean comment = moment.isHasComment();
        // With neither praise nor comment the whole block is hidden. Otherwise setPraise and
        // setComment each hide or show their own list from the moment's own flag, not from list
        // sizes.
        if (!praise && !comment) {
            praiseListView.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
            layoutText.setVisibility(View.GONE);
        }
        else {
            layoutText.setVisibility(View.VISIBLE);
            //设置点赞列表
            setPraise(praiseListView, holder, moment);
            //设置评论列表
            setComment(commentListView,holder,moment,position);
        }
        // The divider shows only when both lists exist. For example, praise alone gives GONE,
        // while praise plus comment gives VISIBLE.
        divider.setVisibility(comment && praise ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置评论
     * @param commentListView listview
     * @param moment 说说
     * @param position 位置
     */
    private void setComment(CommentListView commentListView, ViewHolder holder, final Moment moment, final int position) {
        // commentList is captured by the listeners below, so each callback resolves its index
        // against the list as it was when this row was bound.
        final List<Comment> commentList = moment.getCommentList();
        if(!moment.isHasComment()){
            commentListView.setVisibility(View.GONE);
        }
        else {
            // 评论点击事件
            commentListView.setCommentClickListener(new CommentListView.OnCommentClickListener() {
                @Override
                public void onCommentClick(int pos) {
                    if (iMomentView != null) {
                        // pos comes from CommentListView and is used directly as an index into
                        // commentList, the same list handed to the adapter below.
                        Comment comment = commentList.get(pos);
                        iMomentView.onCommentClick(moment, comment, position);
                    }
                }
            });

            // 评论长按事件
            commentListView.setCommentLongClickListener(new CommentListView.OnCommentLongClickListener() {

                @Override
                public void onCommentLongClick(int pos) {
                    if (iMomentView != null) {
                        Comment comment = commentList.get(pos);
                        iMomentView.onCommentLongClick(moment, comment, position);
                    }
                }
            });

            // 评论回复名称及评论者名称点击事件
            commentListView.setReplyCommentNameClickListener(new ISpanClick() {
                @Override
                public void onClick(int pos) {
                    if(iMomentView != null){
                        Comment comment = commentList.get(pos);
                        iMomentView.onCommentReplyNameClick(moment,comment);
                    }
                }
            });

            commentListView.setCommentNameClickListener(new ISpanClick() {
                @Override
                public void onClick(int pos) {
                    if(iMomentView != null){
                        Comment comment = commentList.get(pos);
                        iMomentView.onCommentNameClick(moment,comment);
                    }
                }
            });

            // 评论
            CommentListAdapter commentListAdapter = new CommentListAdapter(context);
            // A new adapter is created on each bind, attached first, then filled, and
            // notifyDataSetChanged makes the view draw the rows.
            commentListView.setAdapter(commentListAdapter);

            commentListAdapter.setData(commentList);
            commentListAdapter.notifyDataSetChanged();
            commentListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置点赞
     * @param praiseListView 点赞列表
     * @param holder view
     * @param moment 说说
     */
    private void setPraise(PraiseListView praiseListView, ViewHolder holder, final Moment moment) {
        boolean hasPraise = moment.isHasPraise();
        if (!hasPraise) {
            praiseListView.setVisibility(View.GONE);
        }
        else {
            // The same capture pattern as for comments applies: the praise name spans report an
            // index into this list.
            final List<Praise> p = moment.getPraiseList();
            // 点赞名字
            praiseListView.setSpanClickListener(new ISpanClick() {
                @Override
                public void onClick(int pos) {
                    if(iMomentView != null){
                        Praise praise = p.get(pos);
                        iMomentView.onPraiseNameClick(moment,praise);
                    }
                }
            });
            //点赞列表
            PraiseListAdapter praiseListAdapter = new PraiseListAdapter();
            praiseListView.setAdapter(praiseListAdapter);
            praiseListAdapter.setData(p);
            // As with comments, a fresh adapter per bind is attached, filled with the praise list,
            // and then the view is made visible.
            praiseListAdapter.notifyDataSetChanged();
            praiseListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置说说文字内容
     * @param holder
     * @param moment
     * @param position
     */
    private void setMomentContent(ViewHolder holder, Moment moment, final int position
        ) {
        ExpandableTextView textView = holder.getView(R.id.shareContent);
        //没有分享内容时
        if (TextUtils.isEmpty(moment.getContent())) {
            // Empty or null content clears the text and hides the view, so a recycled row does not
            // keep a previous moment's text.
            textView.setText("", false);
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setVisibility(View.VISIBLE);
            //展开状态：2 展开，1 收起
            if (MomentManager.getInstance().getMomentSpreadStateMap().containsKey(moment.getId())) {
                // A stored value of 2 binds the text expanded, and any other stored value binds it
                // collapsed.
                boolean spread = MomentManager.getInstance().getMomentSpreadStateMap().get(moment.getId()) == 2 ? true : false;
                textView.setText(moment.getContent(), spread);
            }
            else {
                // On a moment's first bind the text is shown expanded and 2 is recorded, so later
                // rebinds of the same id reuse that state.
                textView.setText(moment.getContent(), true);
                MomentManager.getInstance().getMomentSpreadStateMap().put(moment.getId(), 2);
            }
        }

        // 全文展开或者收起
        textView.setListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isExpand) {
                // Every toggle is written back as 2 or 1 so the state survives recycling. Only
                // expanding notifies onCollapsibleTextViewSpreadClick with the row position.
                MomentManager.getInstance().getMomentSpreadStateMap().put(moment.getId(), isExpand ? 2 : 1);
                if (isExpand && iMomentView != null) {
                    iMomentView.onCollapsibleTextViewSpreadClick(position);
                }
            }
        });

        // 长按内容
        textView.setOnCollapsibleTextLongClickListener(new ExpandableTextView.OnCollapsibleTextLongClickListener() {
            @Override
            public void onLongClickCollapsibleText() {
                if (iMomentView != null) {
                    iMomentView.onContentLongClick(moment);
                }
            }
        });
    }

    /**
     * 设置通用数据
     * @param holder View
     * @param moment 说说
     * @param position 位置
     */
    private void setCommon(ViewHolder holder, final Moment moment, final int position) {
        ImageView imageView = holder.getView(R.id.avatar);
        TextView tv = holder.getView(R.id.specialFocusTv);
        ClickableTextView textView = holder.getView(R.id.nameTv);
        TextView departmentTv = holder.getView(R.id.departmentTv);
        TextView shareTime = holder.getView(R.id.shareTime);
        ClickableTextView del = holder.getView(R.id.del_icon);
        View pop = holder.getView(R.id.popup_icon);

        // The avatar loader receives the photo URL, its MD5, the display name and the sender id.
        ImHelperUtil.getInstance().onDisplay(context,moment.getPhotoUrl(),moment.getPhotoMD5(),moment.getUserName(),moment.getSender(),imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iMomentView != null){
                    iMomentView.onAvatarOrNameClick(moment);
                }
            }
        });

        // The special-focus lookup uses the sender id. The label text is app_special_focus
        // formatted with an empty argument and rendered as HTML, and the label is hidden for other
        // senders.
        boolean isSpecialFocus = ImHelperUtil.getInstance().isSpecialFocusByPhoneNum(moment.getSender());
        String specialStr = context.getString(R.string.app_special_focus,"");
        tv.setText(Html.fromHtml(specialStr));
        tv.setVisibility(isSpecialFocus ? View.VISIBLE : View.GONE);

        textView.setClickableText(moment.getUserName());//设置用户名字
        textView.setOnTextViewClickListener(new ClickableTextView.OnTextViewClickListener() {
            @Override
            public void OnClick() {
                // Unlike the avatar, which goes through IMomentView, a name tap calls
                // MomentManager.startPosActivity with the sender and user name, even when
                // iMomentView is null.
                MomentManager.startPosActivity(context, moment.getSender(), moment.getUserName());
            }
        });
        textView.setVisibility(View.VISIBLE);
        String department = moment.getDepartmentName();
        // A null or empty department still sets "", clearing text left from a recycled row.
        departmentTv.setText(!TextUtil.isEmpty(department) ? department : "");
        // A null ctime becomes "0", so Long.parseLong yields 0 instead of throwing. Any other
        // non-numeric value still throws NumberFormatException.
        String time = moment.getCtime() != null ? moment.getCtime() : "0";
        shareTime.setText(DateUtil.getCircleTime(context, Long.parseLong(time), false));

        // The delete button shows only when the sender equals AppMgr's current user id. The
        // listener below is attached in either case, but a GONE view receives no taps.
        if (AppMgr.getUserId().equals(moment.getSender())) {
            del.setClickableText(context.getString(R.string.app_delete));
            del.setVisibility(View.VISIBLE);
        }
        else {
            del.setVisibility(View.GONE);
        }

        del.setOnTextViewClickListener(new ClickableTextView.OnTextViewClickListener() {
            @Override
            public void OnClick() {
                if (iMomentView != null) {
                    iMomentView.onDel(moment, position);
                }
            }
        });

        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    // The tapped view is passed on so the receiver can position its popup against
                    // it.
                    iMomentView.onPop(v,moment,position);
                }
            }
        });
    }


}
