/*
 * Helps the user keep notifications working. Four rows open, through SettingUtil or a system
 * intent, the battery-optimization whitelist, the system power-usage screen, the notification
 * settings and the background-running settings. A horizontal list shows three step images. doInit
 * wires the click listener and the step list, while doBusiness and doInitPresenter do nothing. The
 * page makes no requests and keeps no state beyond the adapter and its image list.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.ui.adapter.SettingStepAdapter;
import com.obrevo.rsperson.util.SettingUtil;
import com.obrevo.rsperson.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_push_setting)
public class PushSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.act_same_department_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_setting_tv_battery_optimize_permission)
    private TextView mTVBatteryOptimize;
    @ViewInject(R.id.act_setting_tv_close_auto_manage_permission)
    private TextView mTVCloseAutoManage;
    @ViewInject(R.id.act_setting_tv_allow_alert_permission)
    private TextView mTVAllowAlert;
    @ViewInject(R.id.act_setting_tv_background_running_permission)
    private TextView mTVBackgroundRunning;
    @ViewInject(R.id.act_setting_rv_step)
    private RecyclerView mRVSettingStep;

    private SettingStepAdapter mSettingStepAdapter;
    /**
     * Resource ids of the step images, in display order: step1, step2, step3.
     */
    private List<Integer> mImageList;

    @Override
    protected void doInit() {
        initListener();
        initSettingStepAdapter();
    }

    /**
     * The item layout and the image ids go to SettingStepAdapter. HORIZONTAL orientation lays the
     * steps side by side, and they scroll sideways when they do not all fit.
     */
    private void initSettingStepAdapter() {
        mImageList = new ArrayList<>();
        mImageList.add(R.mipmap.step1);
        mImageList.add(R.mipmap.step2);
        mImageList.add(R.mipmap.step3);
        mSettingStepAdapter = new SettingStepAdapter(R.layout.item_setting_step_layout, mImageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVSettingStep.setLayoutManager(linearLayoutManager);
        mRVSettingStep.setAdapter(mSettingStepAdapter);
    }

    private void initListener() {
        mTVBatteryOptimize.setOnClickListener(this);
        mTVCloseAutoManage.setOnClickListener(this);
        mTVAllowAlert.setOnClickListener(this);
        mTVBackgroundRunning.setOnClickListener(this);
        mTVBack.setOnClickListener(this);
    }

    @Override
    protected void doBusiness() {

    }

    @Override
    protected void doInitPresenter() {

    }

    /**
     * 添加白名单
     */
    private void addWhiteList() {
        // When the app is already in the whitelist only a toast is shown; otherwise
        // SettingUtil.addWhiteList is asked to add it, so tapping again after success shows the
        // toast.
        if (SettingUtil.isInWhiteList(this)) {
            ToastUtil.showNormal(this, "已添加白名单");
        } else {
            SettingUtil.addWhiteList(this);
        }
    }

    /**
     * 进入系统电量使用页面
     */
    private void powerUsage() {
        try {
            // ACTION_POWER_USAGE_SUMMARY is a standard intent action, but not every device has an
            // activity for it, so startActivity can throw ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        } catch (ActivityNotFoundException e) {
            // No screen to open on this device; stay on this page.
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The back row uses act_same_department_tv_back, matching the
        // @ViewInject on mTVBack, and unknown ids do nothing.
        switch (v.getId()) {
            case R.id.act_setting_tv_battery_optimize_permission:
                addWhiteList();
                break;
            case R.id.act_setting_tv_close_auto_manage_permission:
                powerUsage();
                break;
            case R.id.act_setting_tv_allow_alert_permission:
                SettingUtil.goNotificationSetting(this);
                break;
            case R.id.act_setting_tv_background_running_permission:
                SettingUtil.goSetBackgroundRunning(this);
                break;
            case R.id.act_same_department_tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
