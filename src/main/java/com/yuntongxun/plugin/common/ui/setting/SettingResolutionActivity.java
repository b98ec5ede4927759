/*
 * Shows the display's size as short side by long side, plus its reduced ratio, in the info text
 * view of its layout.
 */
package com.yuntongxun.plugin.common.ui.setting;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;

/**
 * Debug screen opened by the chat commands "rongxin://ResolutionSet" and "rongxin://AspectMode":
 * shows the screen's resolution and aspect ratio (no video setting in this app reads one).
 */
public class SettingResolutionActivity extends ECSuperActivity {

    @Override
    public int getLayoutId() {
        return R.layout.ytx_layout_setting_resolution;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_common_resolution_title);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Min and max make portrait and landscape give the same values, e.g. 1080 and 1920.
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        TextView info = (TextView) findViewById(R.id.ytx_resolution_info);
        info.setText(getString(R.string.ytx_common_resolution_info, w, h, gcdRatio(h, w)));
    }

    /**
     * Euclid's algorithm: for 1920 and 1080 the remainders run 840, 240, 120, 0, so x = 120 and
     * the result is "16:9", long side first as onCreate passes it; x is 0 only when both inputs
     * are 0, which gives "-".
     */
    private static String gcdRatio(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return x == 0 ? "-" : (a / x) + ":" + (b / x);
    }
}
