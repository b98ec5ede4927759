/*
 * Settings screen that wires its rows and switches to navigation, IM notification preferences, an
 * update check, an overlay-permission switch and logout. xUtils injects the view fields from the
 * layout. doInit attaches listeners, registers with EventBus, and loads the switch states and
 * version name; MyPresenter answers through the MyContract.View callbacks. Logout passes through a
 * confirmation dialog and the IM SDK logout callback, then posts an EventBus notice of type 2 that
 * this same activity receives to finish itself. The overlay switch only mirrors the system
 * permission: tapping it opens system settings, and the state is reread when request 666 returns.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.MyPresenter;
import com.obrevo.rsperson.presenter.contract.MyContract;
import com.obrevo.rsperson.ui.view.MySwitchCompat;
import com.obrevo.rsperson.util.LoginUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.VersionInfoUtil;
import com.obrevo.updatelibrary.VersionUpdate;
import com.obrevo.updatelibrary.entity.ResultEntity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页面
 *
 */
@ContentView(R.layout.settings_activity)
public class SettingActivity extends BaseActivity implements View.OnClickListener, MyContract.View, CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.act_setting_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_setting_rl_push_setting)
    private RelativeLayout mRLPushSetting;
    @ViewInject(R.id.act_setting_rl_update)
    private RelativeLayout mRLUpdate;
    @ViewInject(R.id.act_setting_about)
    private RelativeLayout mRLAbout;
    @ViewInject(R.id.act_setting_rl_contact_us)
    private RelativeLayout mRLContactUs;

    @ViewInject(R.id.act_setting_tv_version_name)
    private TextView mTVAppVersion;

    @ViewInject(R.id.act_setting_btn_logout)
    private TextView mBtnLogout;
    @ViewInject(R.id.act_setting_call_phone)
    private TextView mTVCallPhone;

    @ViewInject(R.id.act_setting_switch_receive_notify)
    private SwitchCompat mReceiveNotifySetting;
    @ViewInject(R.id.act_setting_switch_sound_notify)
    private SwitchCompat mSoundSetting;

    /**
     * Shows whether Settings.canDrawOverlays is granted. Its row is visible only on API 23 and
     * above.
     */
    @ViewInject(R.id.act_setting_switch_pc_login)
    private MySwitchCompat mPCLoginAlertSetting;
    @ViewInject(R.id.act_setting_rl_pc_login)
    private RelativeLayout mRLPCLoginAlertSetting;

    /**
     * Created in doInitPresenter. The update row uses it to request version info, and the answer
     * arrives in onGetVersionInfo.
     */
    private MyPresenter mMyPresenter;

    @Override
    protected void doInit() {
        // Listeners are attached before initSwitch runs. When a stored value differs from a
        // switch's default, initSwitch's setChecked fires onCheckedChanged, which writes that same
        // value back to IMPluginManager.
        initListener();
        // Registering here lets the type-2 notice posted by logout reach onReceiveNotice. It is
        // paired with unregister in onDestroy.
        initEventBus();
        initSwitch();
        initVersionInfo();
        // Settings.canDrawOverlays only exists from API 23 (M), so below that the check can't run
        // and the row is hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0及以上显示
            mRLPCLoginAlertSetting.setVisibility(View.VISIBLE);
            if(Settings.canDrawOverlays(SettingActivity.this)) {
                //有悬浮窗权限
                mPCLoginAlertSetting.setChecked(true);
            } else {
                mPCLoginAlertSetting.setChecked(false);
            }
        } else {
            //6.0以下不显示
            mRLPCLoginAlertSetting.setVisibility(View.GONE);
        }
        // Keeps the overlay switch's state as it was first shown, after the permission check
        // above.
        state = mPCLoginAlertSetting.isChecked();
    }

    @Override
    protected void doInitPresenter() {
        mMyPresenter = new MyPresenter(this);
    }

    @Override
    protected void doBusiness() {

    }

    private void initEventBus() {
        EventBus.getDefault().register(this);
    }

    private void initVersionInfo() {
        mTVAppVersion.setText(VersionInfoUtil.getVersionName(SettingActivity.this));
    }

    private void initSwitch() {
        // Both switches start from values read from IMPluginManager, the same store that
        // onCheckedChanged writes to.
        mReceiveNotifySetting.setChecked(IMPluginManager.getManager().getReceiveMessagesNotifySetting());
        mSoundSetting.setChecked(IMPluginManager.getManager().getSoundNotifySetting());
    }

    private void showLogOut() {
        try {
            // Because of cancelable(false), back presses and outside touches don't close the
            // dialog; only the two buttons do. Any exception while building or showing it is
            // printed, and no dialog appears.
            new MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .titleColor(Color.parseColor("#333333"))
                    .titleGravity(GravityEnum.CENTER)
                    .content("确定要退出登录吗？")
                    .contentColor(Color.parseColor("#333333"))
                    .positiveText("确定")
                    .positiveColorRes(R.color.appTheme)
                    .backgroundColorRes(R.color.white)
                    .negativeColorRes(R.color.color_b1b1b1)
                    .negativeText("取消")
                    .cancelable(false)
                    .onPositive((dialog1, action) -> {
                        try {
                            // If logout throws, the error is printed and the user stays on this
                            // page.
                            logout();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .onNegative((dialog12, action) -> {
                        dialog12.dismiss();
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出登录
    private void logout() {
        // All cleanup runs inside the callback passed to ECDevice.logout. Nothing local is
        // cleared, and no navigation happens, until the SDK calls back.
        ECDevice.logout(() -> {//SDK 注销方法
            //清除消息列表防快速点击工具
            DoubleTapFilter.clear();
            //清除IM登录数据
            SPUtil.clearIMLoginData(SettingActivity.this);
            //注销成功后清除角标数量
            SPUtil.saveMessageTypeCount(SettingActivity.this, 0);
            // Type 2 is the case onReceiveNotice handles by finishing this activity. Any other
            // subscriber registered for MessageNoticeEntity gets it too.
            EventBus.getDefault().post(new MessageNoticeEntity(2));
            AppMgr.setPluginUser(null);
            // Resets the launcher badge to 0 along with the stored message count above.
            ShortcutBadger.applyCount(SettingActivity.this, 0);
            //清除激活状态
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);

            // Built to be started from the application context rather than this activity, which is
            // why the flags below are added.
            Intent intentLoginActivity = new Intent(SettingActivity.this, LoginActivity.class);
            //给intent加标记
            intentLoginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // FLAG_ACTIVITY_CLEAR_TOP removes activities sitting above an existing LoginActivity
            // in its task.
            intentLoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RongXinApplicationContext.getContext().startActivity(intentLoginActivity);

            // Creates the LoginUtil instance for this context before the static jump call on the
            // next line.
            LoginUtil.getInstance(SettingActivity.this);
            LoginUtil.jumpDefaultSecondLogin(SettingActivity.this);

        });
    }

    private void initListener() {
        mRLAbout.setOnClickListener(this);
        mRLUpdate.setOnClickListener(this);
        mRLPushSetting.setOnClickListener(this);
        mRLContactUs.setOnClickListener(this);

        mBtnLogout.setOnClickListener(this);
        mTVBack.setOnClickListener(this);

        mReceiveNotifySetting.setOnCheckedChangeListener(this);
        mSoundSetting.setOnCheckedChangeListener(this);

        // Both the switch and its row register this listener. onClick acts on the switch's id.
        mPCLoginAlertSetting.setOnClickListener(this);
        mRLPCLoginAlertSetting.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case acts only when the inherited isFastDoubleClick() returns true; otherwise the
        // click does nothing.
        switch (v.getId()) {
            case R.id.act_setting_rl_push_setting:
                if (isFastDoubleClick())
                    startActivity(new Intent(SettingActivity.this, PushSettingActivity.class));
                break;
            case R.id.act_setting_rl_update:
                if (isFastDoubleClick())
                    mMyPresenter.getVersionInfo();
                break;
            case R.id.act_setting_about:
                if (isFastDoubleClick())
                    startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.act_setting_rl_contact_us:
                if (isFastDoubleClick())
                    startActivity(new Intent(SettingActivity.this, ContactUsActivity.class));
                break;
            case R.id.act_setting_btn_logout:
                if (isFastDoubleClick())
                    showLogOut();
                break;
            case R.id.act_setting_tv_back://返回
                if (isFastDoubleClick())
                    finish();
                break;
            case R.id.act_setting_switch_pc_login:
                if (isFastDoubleClick()) {
                    // Opens the system overlay-permission page for this package. The request code
                    // 666 is matched in onActivityResult, where the switch is refreshed.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                   startActivityForResult(intent, 666);
                }

                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onGetVersionError() {

    }

    @Override
    public void onGetVersionInfo(ResultEntity versionResult) {
        // Any code other than DataInterface.CODE_SUCCESS falls to the else branch, which shows the
        // server's message instead of checking for updates.
        if (versionResult.getCode() == DataInterface.CODE_SUCCESS) {
            // The updater runs when isIsNew() is false or isIsForce() is true. For example,
            // isIsNew() false with isIsForce() false updates, while isIsNew() true with
            // isIsForce() false shows the latest-version toast.
            if (!versionResult.getData().isIsNew() || versionResult.getData().isIsForce()) {
                new VersionUpdate(SettingActivity.this).update(versionResult);
            } else {
                ToastUtil.showNormal(SettingActivity.this, "当前已是最新版本");
            }
        } else {
            ToastUtil.show(SettingActivity.this,versionResult.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no EventBus notice is delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity entity) {
        // Only type 2 is handled; any other type is ignored. The MAIN thread mode lets finish()
        // run on the UI thread even if the notice is posted from the SDK callback.
        switch (entity.getType()){
            case 2: //注销
                //当注销时，结束
                SettingActivity.this.finish();
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the two notification switches register this listener; the overlay switch is handled
        // through clicks instead. Each change is written straight to IMPluginManager.
        switch (buttonView.getId()){
            case R.id.act_setting_switch_receive_notify:
                IMPluginManager.getManager().setReceiveMessagesNotify(isChecked);
                break;
            case R.id.act_setting_switch_sound_notify:
                IMPluginManager.getManager().useSoundToNotify(isChecked);
                break;

        }
    }

    /**
     * Set once at the end of doInit from the overlay switch's checked state.
     */
    private boolean state;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode isn't checked. The permission is reread directly, so the switch follows the
        // actual grant however the user left the settings page.
        if (requestCode == 666) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0及以上显示
                mRLPCLoginAlertSetting.setVisibility(View.VISIBLE);
                if(Settings.canDrawOverlays(SettingActivity.this)) {
                    //有悬浮窗权限
                    mPCLoginAlertSetting.setChecked(true);
                } else {
                    mPCLoginAlertSetting.setChecked(false);
                }
            } else {
                //6.0以下不显示
                mRLPCLoginAlertSetting.setVisibility(View.GONE);
            }
        }
    }
}
