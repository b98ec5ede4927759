/*
 * Holds the listeners for one comment list. setAdapter hands this view to the adapter's
 * bindListView, and the view itself only stores the click, long-click and name-click callbacks,
 * which that code can read through the getters. There are four listener fields. Each setter
 * replaces the stored listener, and each getter returns it, or null if it was never set.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.circle.adapter.comment.CommentListAdapter;

/**
 * 存放评论列表的自定义listview
 */
public class CommentListView extends LinearLayout {

    /**
     * Receives the index of the tapped comment.
     */
    private  OnCommentClickListener   commentClickListener;// 每一个commentListView评论的点击事件

    private  OnCommentLongClickListener commentLongClickListener;

    /**
     * Listener for taps on a commenter's name inside a comment.
     */
    private  ISpanClick commentNameClickListener; // 名字点击事件监听

    /**
     * Listener for taps on the name of the person being replied to.
     */
    private  ISpanClick replyCommentNameClickListener; // 回复的名字点击事件监听

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Binding goes through the adapter, which receives this view.
     */
    public void setAdapter(CommentListAdapter commentListAdapter){
        commentListAdapter.bindListView(this);
    }

    public interface OnCommentClickListener {
        /**
         * 每个评论的点击.回复别人的评论
         *
         * @param position item的索引
         */
        void onCommentClick(int position);
    }


    public interface OnCommentLongClickListener {
        /**
         * 评论的长按事件
         *
         * @param position 当前item的索引
         */
        void onCommentLongClick(int position);
    }

    /**
     * Returns null until a listener has been set.
     */
    public OnCommentClickListener getCommentClickListener() {
        return commentClickListener;
    }

    public void setCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public OnCommentLongClickListener getCommentLongClickListener() {
        return commentLongClickListener;
    }

    public void setCommentLongClickListener(OnCommentLongClickListener commentLongClickListener) {
        this.commentLongClickListener = commentLongClickListener;
    }

    public ISpanClick getCommentNameClickListener() {
        return commentNameClickListener;
    }

    public void setCommentNameClickListener(ISpanClick commentNameClickListener) {
        this.commentNameClickListener = commentNameClickListener;
    }

    public ISpanClick getReplyCommentNameClickListener() {
        return replyCommentNameClickListener;
    }

    public void setReplyCommentNameClickListener(ISpanClick replyCommentNameClickListener) {
        this.replyCommentNameClickListener = replyCommentNameClickListener;
    }
}
