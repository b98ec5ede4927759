// Stand-in for ImmersionBar 2.x under its old package (not served): hands on to the served com.gyf.immersionbar.ImmersionBar.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

    private final com.gyf.immersionbar.ImmersionBar bar;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity));
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        bar.statusBarDarkFont(isDarkFont);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        bar.statusBarDarkFont(isDarkFont, statusAlpha);
        return this;
    }

    public void init() {
        bar.init();
    }
}
