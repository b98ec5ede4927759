package com.yuntongxun.plugin.circle.prsenter.view;

/**
 * @className:com.yuntongxun.plugin.circle.prsenter.view.IMomentPublishView
 */
public class IMomentPublishView {
}
