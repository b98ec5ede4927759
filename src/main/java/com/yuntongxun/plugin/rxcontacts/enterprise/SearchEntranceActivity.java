/*
 * Shows an entry screen with three tappable items: a contact search that opens
 * RXEmployeeSearchActivity, a scan item, and an official-account item that delegates to the
 * callback held by EnterpriseManager. initView wires every item to this activity's onClick, hides
 * the official-account item when AuthTagHelper reports it unsupported, and paints a watermark
 * background. The layout comes from getLayoutId.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.search.RXEmployeeSearchActivity;

public class SearchEntranceActivity extends ECSuperActivity implements View.OnClickListener {



    private SettingItem enterScanItem;
    private SettingItem enterOfficialAccountItem;
    private View enterSearch;
    private LinearLayout mWaterMarkBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.main_plus_add_friend);
        initView();
    }

    private void initView() {
        enterScanItem = (SettingItem) findViewById(R.id.enter_scan);
        enterScanItem.setOnClickListener(this);
        enterOfficialAccountItem = (SettingItem) findViewById(R.id.enter_official_account);
        enterOfficialAccountItem.setOnClickListener(this);
        // 10 dp is converted to pixels for the current screen density and applied as top padding
        // only, on the item's root view.
        int paddingTop = DensityUtil.dip2px(10.0F);
        enterOfficialAccountItem.rootView.setPadding(0, paddingTop, 0, 0);
        enterSearch = findViewById(R.id.enter_search);
        enterSearch.setOnClickListener(this);
        //公众号灰度控制
        if (!AuthTagHelper.getInstance().isSupportOfficialAccount()){
            enterOfficialAccountItem.setVisibility(View.GONE);
        }

        // The container with id ll_water_mark gets the drawable from WaterMarkUtils as its
        // background.
        mWaterMarkBg = (LinearLayout) findViewById(R.id.ll_water_mark);
        mWaterMarkBg.setBackground(WaterMarkUtils.getWaterMark());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_entrance;
    }


    /**
     * Dispatches on the clicked view's id; all three items share this activity as listener, and
     * ids outside the three are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.enter_search) {
            //搜索联系人
            Intent intent = new Intent(this, RXEmployeeSearchActivity.class);
            startActivity(intent);

        } else if (id == R.id.enter_scan) {
            //扫一扫

        } else if (id == R.id.enter_official_account) {
            //公众号
            EnterpriseManager.getEnterpriseCallBack().onEnterOfficalSearchActivity(this);
        }
    }
}
