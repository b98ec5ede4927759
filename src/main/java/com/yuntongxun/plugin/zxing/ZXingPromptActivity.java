/*
 * Shows the raw text of a scanned code that no other route handled, read from the "zxing_result"
 * extra, together with a tip built from the app name.
 */
package com.yuntongxun.plugin.zxing;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;

/**
 * 二维码扫描结果页
 *
 */
public class ZXingPromptActivity extends ECSuperActivity {
    private TextView zxingresult;
    private TextView zxingResultTips;
    private LinearLayout zxingtextll;
    private String zXingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.zxing_scan_result));
        zXingResult = getIntent().getStringExtra("zxing_result");
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_zxing_prompt;
    }

    private void initialize() {
        zxingresult = (TextView) findViewById(R.id.zxing_result);
        zxingtextll = (LinearLayout) findViewById(R.id.zxing_text_ll);
        // String.valueOf shows the word "null" when the extra is absent, instead of failing.
        zxingresult.setText(String.valueOf(zXingResult));
        zxingResultTips = (TextView) this.findViewById(R.id.zxing_result_tip);
        // The tip string is formatted with RXConfig.APP_NAME as its argument.
        zxingResultTips.setText(getString(R.string.ytx_zxing_prompt_tip, RXConfig.APP_NAME));
    }

}
