/*
 * Shows a permission and background-running help page for the current device. initView binds the
 * setting rows and reveals the MIUI row and its description only on MIUI. initListener reports
 * and, on Android 6.0 and newer, requests exemption from battery optimization, and wires the MIUI
 * and service rows to OperateUtils. initData fills a horizontal RecyclerView with
 * picture-and-caption steps that addData chooses for the detected ROM. onActivityResult refreshes
 * the battery row after the system request returns.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.RomUtil;
import com.yuntongxun.plugin.common.common.utils.OperateUtils;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.net.model.OperateInfo;
import com.yuntongxun.plugin.login.pcenter.adapter.OperateListAdapter;

import java.util.ArrayList;

/**
 * 权限管理
 */
public class SettingPermissionActivity extends ECSuperActivity {

    private RecyclerView operate_view;
    private SettingItem setting_cell,setting_miui,setting_service;
    private ArrayList<OperateInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initListener();

        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setActionBarTitle(R.string.str_permission_title);
        setting_cell = (SettingItem) findViewById(R.id.permission_cell);
        setting_miui = (SettingItem) findViewById(R.id.permission_miui);
        setting_service = (SettingItem) findViewById(R.id.permission_service);
        setting_service = (SettingItem) findViewById(R.id.permission_service);
        operate_view = (RecyclerView) findViewById(R.id.operate_rl);
        TextView miuiDesc = (TextView) findViewById(R.id.permission_miui_des);
        // Only MIUI makes these visible here; on other ROMs they keep the visibility set by the
        // layout.
        if(RomUtil.isMiui()) {
            setting_miui.setVisibility(View.VISIBLE);
            miuiDesc.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Request code that ties the battery-optimization request to its handling in onActivityResult.
     */
    private static final int REQUEST_IGNORE_BATTERY_CODE = 1001;
    /**
     * 初始化监听
     */
    private void initListener() {
        // Battery optimization exemption exists only from API 23 (M); older versions skip both the
        // row text and the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setting_cell.setCheckText(OperateUtils.isIgnoringBatteryOptimizations(this) ? getString(R.string.ytx_common_switch_check_desc) : getString(R.string.ytx_common_switch_un_check_desc));
            // The system request is made each time this activity is created while the app is still
            // subject to optimization.
            if(!OperateUtils.isIgnoringBatteryOptimizations(this)) {
                OperateUtils.requestIgnoreBatteryOptimizations(this,REQUEST_IGNORE_BATTERY_CODE);
            }
        }

        setting_miui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperateUtils.goXiaomiHiddenApp(SettingPermissionActivity.this);
            }
        });
        setting_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperateUtils.openSet(SettingPermissionActivity.this);
            }
        });
    }

    /**
     * 填充数据
     */
    private void initData() {
        // addData must run first because the adapter is built from the list it creates.
        addData();
        OperateListAdapter adapter = new OperateListAdapter(SettingPermissionActivity.this, list);
        // Steps are laid out in one sideways-scrolling row.
        operate_view.setLayoutManager(new LinearLayoutManager(SettingPermissionActivity.this, LinearLayoutManager.HORIZONTAL, false));
        operate_view.setAdapter(adapter);
    }

    public void addData() {
        list = new ArrayList<>();
        // The first matching ROM check wins, in the order EMUI, MIUI, Flyme, Samsung, vivo, OPPO;
        // any other device gets an empty list and shows no steps.
        if(RomUtil.isEmui()) {
            // 华为
            list.add(new OperateInfo(R.string.str_operate_huawei, R.drawable.op_huawei));
        }else if(RomUtil.isMiui()) {
            // 小米
            list.add(new OperateInfo(R.string.str_operate_auto_start, R.drawable.op_xiaomi2_rx));
        }else if(RomUtil.isFlyme()) {
            // 魅族
            list.add(new OperateInfo(R.string.str_operate_meizu, R.drawable.op_meizu));
        }else if(OperateUtils.isSamsung()) {
            // 三星
            list.add(new OperateInfo(R.string.str_operate_sanxing1, R.drawable.op_sanxing1));
            // Each OperateInfo pairs a caption string with its illustration; Samsung gets six
            // steps.
            list.add(new OperateInfo(R.string.str_operate_sanxing2, R.drawable.op_sanxing2));
            list.add(new OperateInfo(R.string.str_operate_sanxing3, R.drawable.op_sanxing3));
            list.add(new OperateInfo(R.string.str_operate_sanxing4, R.drawable.op_sanxing4_rx));
            list.add(new OperateInfo(R.string.str_operate_sanxing5, R.drawable.op_sanxingservice1));
            // The caption str_operate_sanxing4 is shown under both the fourth and the sixth
            // Samsung picture.
            list.add(new OperateInfo(R.string.str_operate_sanxing4, R.drawable.op_sanxingservice2_rx));
        }else if(RomUtil.isVivo()) {
            // vivo
            list.add(new OperateInfo(R.string.str_operate_vivo2, R.drawable.op_vivo2));
            list.add(new OperateInfo(R.string.str_operate_auto_start, R.drawable.op_vivo3));
            list.add(new OperateInfo(R.string.str_operate_open, R.drawable.op_vivo4_rx));
        }else if(RomUtil.isOppo()) {
            // oppo
            list.add(new OperateInfo(R.string.str_operate_open, R.drawable.op_oppo1));
            list.add(new OperateInfo(R.string.str_operate_oppo2, R.drawable.op_oppo2));
            list.add(new OperateInfo(R.string.str_operate_auto_start, R.drawable.op_oppo3_rx));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the battery request refreshes the row, and only where the API exists; the text is
        // recomputed from the current system state, not from the result code.
        if(requestCode == REQUEST_IGNORE_BATTERY_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setting_cell.setCheckText(OperateUtils.isIgnoringBatteryOptimizations(this) ? getString(R.string.ytx_common_switch_check_desc) : getString(R.string.ytx_common_switch_un_check_desc));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission;
    }
}
