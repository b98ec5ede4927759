/*
 * Hosts TabHousekeeperListFragment under the housekeeper title and adds one action-bar item that
 * asks the rest of the app to sync the housekeeper read status.
 */
package com.yuntongxun.plugin.im.housekeeper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.im.R;

public class HouseKeeperListActivity extends RongXinCompatActivity {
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
        setActionBarTitle(getString(R.string.str_title_manager));
        // The click sends an app-wide broadcast with the read-status sync action and returns true
        // to consume the click. Nothing else happens in this screen; whatever receives that action
        // does the syncing.
        setActionMenuItem(0, getString(R.string.str_list_title), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.plugin.im.intent.ACTION_HOUSEKEEPER_READ_STATU_SYNC"));
                return true;
            }
        });
        // Skips the add when a fragment is already attached, such as one restored after the
        // activity is recreated.
        if (getSupportFragmentManager().findFragmentById(R.id.housekeeper_msg_activity) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.housekeeper_msg_activity, new TabHousekeeperListFragment()).commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_housekeeper_list;
    }
}
