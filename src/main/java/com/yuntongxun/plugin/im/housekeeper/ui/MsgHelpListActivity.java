/*
 * Hosts MsgHelpListFragment under the assistant title, and reads an optional long "sid" extra that
 * defaults to 0.
 */
package com.yuntongxun.plugin.im.housekeeper.ui;

import android.content.Intent;
import android.os.Bundle;

import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.im.R;

/**
 * 小助手列表信息
 */
public class MsgHelpListActivity extends RongXinCompatActivity {

    private long sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            sid = intent.getLongExtra("sid", 0);
        }
        setActionBarTitle(getString(R.string.msg_help_title));
        // The fragment is added only when the container is empty, so a recreated activity reuses
        // the restored fragment instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.housekeeper_msg_activity) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.housekeeper_msg_activity, new MsgHelpListFragment())
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_help_list;
    }
}
