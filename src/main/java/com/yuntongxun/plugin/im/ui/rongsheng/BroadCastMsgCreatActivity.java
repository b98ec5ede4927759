/*
 * Collects a broadcast title from a text field and passes it to SelectBroadCastActivity under the
 * extra key "broad_cast_title". It then finishes itself. onCreate builds the views and resets the
 * broadcast sid held in AppMgr before any input is taken.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.im.R;

public class BroadCastMsgCreatActivity extends RongXinCompatActivity {

    private EditText im_broadcast_name_ev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("广播消息");
        initView();
        AppMgr.clearSidOfBroadCast();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_broad_cast_msg;
    }


    private void initView() {
        im_broadcast_name_ev = findViewById(R.id.im_broadcast_name_ev);
        Button im_next_btn = findViewById(R.id.im_next_btn);
        im_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = im_broadcast_name_ev.getText().toString();
                // Empty text shows an error toast and keeps this screen open; whitespace-only text
                // still passes, because TextUtils.isEmpty checks only the length.
                if (TextUtils.isEmpty(content)) {
                    ConfToasty.error("输入内容不能为空");
                    return;
                }
                startSelect(content);
            }
        });
    }

    private void startSelect(String content) {
        Intent intent = new Intent(this, SelectBroadCastActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("broad_cast_title", content);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing right after startActivity takes this screen off the back stack, so leaving the
        // selection screen does not return here.
        finish();
    }

}
