package com.yuntongxun.plugin.common.ui;

/**
 * The plain plug-in screen: action bar + getLayoutId(), receivers, posting dialog.
 */
public abstract class ECSuperActivity extends RongXinCompatActivity {
}
