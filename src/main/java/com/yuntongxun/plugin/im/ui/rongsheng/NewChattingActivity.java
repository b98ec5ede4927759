/*
 * Hosts a BroadCastFragment in the br_root_view container and gives it the launching intent's
 * extras as its arguments. If the fragment manager already holds a fragment in that container,
 * that fragment is kept and no new one is added, so a recreated activity does not add a second
 * one.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

import android.os.Bundle;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.im.R;

public class NewChattingActivity extends RongXinCompatActivity {

    private static final String TAG = "RongXin.NewChattingActivity";


    private BroadCastFragment newChattingFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle("广播消息");
        Bundle bundle = getIntent().getExtras();
        // A missing bundle is only logged; the fragment is still added, with null arguments.
        if (bundle == null) {
            LogUtil.e(TAG, "bundle is null !!");
        }

        findPrivateExtras(bundle);

    }

    @Override
    public int getLayoutId() {
        return R.layout.new_chatting_activity_container;
    }

    private void findPrivateExtras(Bundle bundle) {
        if (newChattingFragment == null) {
            newChattingFragment = (BroadCastFragment) getSupportFragmentManager().findFragmentById(R.id.br_root_view);
            if (newChattingFragment != null) {
                return;
            }
            newChattingFragment = new BroadCastFragment();
        }
        newChattingFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.br_root_view, newChattingFragment).commit();
    }
}
