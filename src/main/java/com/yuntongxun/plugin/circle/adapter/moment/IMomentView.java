package com.yuntongxun.plugin.circle.adapter.moment;

import android.view.View;

import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Praise;

/**
 * @Description: ${面向上层接口}
 */
public interface IMomentView {

    /**
     * 头像、名字
     * @param moment 说说对象
     */
    void onAvatarOrNameClick(Moment moment);

    /**
     * 回复图标
     * @param view 弹窗位置需要使用
     * @param moment 说说对象
     * @param position 位置
     */
    void onPop(View view,Moment moment,int position);

    /**
     * 设置说说内容被点击后全文展示的点击事件监听
     * @param position 说说位置
     */
    void onCollapsibleTextViewSpreadClick(int position);

    /**
     * 长按说说内容
     * @param moment 说说对象
     */
    void onContentLongClick(Moment moment);

    /**
     * 删除
     * @param moment 说说对象
     * @param position 位置
     */
    void onDel(Moment moment,int position);

    /**
     * 评论点击
     * @param moment 说说
     * @param comment 评论
     * @param position 位置
     */
    void onCommentClick(Moment moment,Comment comment,int position);

    /**
     * 长按评论
     * @param moment 说说
     * @param comment 评论
     * @param position 位置
     */
    void onCommentLongClick(Moment moment,Comment comment,int position);

    /**
     * 点赞名单点击
     * @param moment 说说
     * @param praise 点赞信息
     */
    void onPraiseNameClick(Moment moment,Praise praise);

    /**
     * 评论内用户名称显示
     * @param moment 说说
     * @param comment 评论
     */
    void onCommentNameClick(Moment moment,Comment comment);

    /**
     * 评论内用户回复名称
     * @param moment 说说
     * @param comment 评论
     */
    void onCommentReplyNameClick(Moment moment,Comment comment);

    /**
     * 图片点击
     * 单图情况position即为0
     * @param view 目标view
     * @param moment 说说
     * @param position 位置
     */
    void onImageClick(View view, Moment moment, int position);

    /**
     * 图片长按监听
     * @param moment 说说
     * @param position 位置
     */
    void onImageLongClick(Moment moment,int position);

    /**
     * 包含链接时点击链接
     * @param moment 说说
     */
    void onUrlClick(Moment moment);

    /**
     * 包含链接时长按链接
     * @param moment 说说
     */
    void onUrlLongClick(Moment moment);

    /**
     * 纯小视频分享视频长按
     * @param sight 说说
     */
    void onSightLongClick(Moment sight);
}
