package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;

/**
 * Callbacks fired by the merged-message item delegates on taps. Every delegate skips the call when
 * this is null.
 */
public interface IMultiItemMsgView {
    /**
     * 点击语音播放消息
     *
     * @param animImageView
     * @param voicePlayBtn
     * @param position
     */
    void onOpenVoice(CCPAnimImageView animImageView, ImageView voicePlayBtn, int position);

    /**
     * 点击图片消息
     * @param view
     * @param position
     */
    void onOpenImage(View view, int position);

    /**
     * 点击视频消息
     * @param position
     */
    void onOpenVideo(int position);

    /**
     * 点击文件消息
     * @param position
     */
    void onOpenFile(int position);

    void onOpenUrl(String content);

    void onOpenOACard(String pnId);

    void onOpenPersonalCard(String account);

    /**
     * 点击地址位置信息
     * @param position
     */
    void onOpenLocation(int position);
}
