/*
 * Hosts the broadcast list screen: it sets the 广播消息 title, calls AppMgr.clearSidOfBroadCast to
 * reset the stored broadcast session id, and places BroadCastMsgListFragment in the shared
 * housekeeper layout.
 */
package com.yuntongxun.plugin.im.housekeeper.ui;

import android.content.Intent;
import android.os.Bundle;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.im.R;

public class BroadCastMsgListActivity extends RongXinCompatActivity {
    private long sid ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            sid= intent.getLongExtra("sid" , 0L);
        }
        setActionBarTitle("广播消息");
        AppMgr.clearSidOfBroadCast();
        // Adds the fragment only when none is attached, because after a recreation the fragment
        // manager has already restored the earlier one, and a second add would stack two lists.
        if (getSupportFragmentManager().findFragmentById(R.id.housekeeper_msg_activity) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.housekeeper_msg_activity, new BroadCastMsgListFragment()).commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_housekeeper_list;
    }
}
