package com.yuntongxun.plugin.gallery.picture;

/**
 * Implemented by the host activity, which NewViewPictureFragment picks up in onAttach.
 */
public interface OnAttachListener {
    /**
     * 图片位移
     *
     * @param alpha
     */
    void onViewDrag(float alpha);

    /**
     * 图片结束动画
     *  @param transX
     * @param transY
     * @param scaleX
     * @param scaleY
     * @param duration
     */
    void onViewAnimationEnd(float transX, float transY, float scaleX, float scaleY, float duration);
}
