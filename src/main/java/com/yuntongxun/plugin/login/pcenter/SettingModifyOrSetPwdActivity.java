/*
 * Changes or sets the account password and reacts to the server outcome. initView reads the "flag"
 * extra to pick one of three modes (modify, forced modify, set new) and hides fields to suit. When
 * RXConfig.USER_UNIFIED_CERTIFICATION is on, the old-password row is hidden, an SMS code row is
 * shown and a two-minute resend countdown starts. Button clicks gather the field values and pass
 * them to ModifyPasswordPresenter, which reports back through the IModifyPassword callbacks: a
 * normal change logs the SDK out and restarts the launcher, setting a new password restarts the
 * launcher directly, and a forced change continues to PasswordInputActivity. The handler and
 * restSecond together drive the countdown shown on the resend text.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.CCPClearEditText;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.account.LoginActivity;
import com.yuntongxun.plugin.login.account.pro.PasswordInputActivity;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.presenter.ModifyPasswordPresenter;
import com.yuntongxun.plugin.login.viewinterface.IModifyPassword;

/**
 * 密码修改和重置页面
 *
 */
public class SettingModifyOrSetPwdActivity extends SuperPresenterActivity<IModifyPassword, ModifyPasswordPresenter> implements View.OnClickListener, IModifyPassword {

    public static final String TAG = LogUtil.getLogUtilsTag(SettingModifyOrSetPwdActivity.class);
    private CCPClearEditText oldPwd;
    private CCPClearEditText newPwd;
    private CCPClearEditText confirmPwd;
    private CCPClearEditText confirmSms;
    private TextView reSendSms;
    private TextView forgetPwd;
    private LinearLayout llSms;
    private Button okBtn;
    // 默认是2分钟
    private int restSecond = 60 * 2;
    /**
     * Length of one countdown in seconds; restSecond is reset to this after each successful
     * resend.
     */
    private static final int CODETIME = 60 * 2;

    /**
     * Taken from the "flag" extra and compared with the SettingAccountInfoActivity constants to
     * choose title, visible fields and presenter call.
     */
    private String operateMode;
    private int psdType;//是人脸 还是密码。
    /**
     * Starts out holding the "oldPwdStr" extra and is overwritten with the old-password field on
     * every click.
     */
    private String oldPwdStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Starts the resend countdown at once in unified certification mode; this comes after
        // initView so reSendSms exists when the first message is handled.
        if (RXConfig.USER_UNIFIED_CERTIFICATION) {
            handler.sendEmptyMessage(0);
        }
    }

    private void initView() {
        oldPwd = (CCPClearEditText) findViewById(R.id.old_pwd);
        newPwd = (CCPClearEditText) findViewById(R.id.new_pwd);
        confirmPwd = (CCPClearEditText) findViewById(R.id.confirm_pwd);
        confirmSms = (CCPClearEditText) findViewById(R.id.confirm_sms);
        forgetPwd = (TextView) findViewById(R.id.forget_pwd);
        reSendSms = (TextView) findViewById(R.id.re_send_sms);
        llSms = (LinearLayout) findViewById(R.id.ll_sms);
        okBtn = (Button) findViewById(R.id.modifypwd_button);

        oldPwd.setHint(getSpannableString(R.string.str_input_old_pwd));
        newPwd.setHint(getSpannableString(R.string.str_input_new_pwd_hx));
        confirmPwd.setHint(getSpannableString(R.string.str_input_confirm_pwd));

        BackwardSupportUtil.setPwdInputType(newPwd);
        BackwardSupportUtil.setPwdInputType(confirmPwd);

        forgetPwd.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        reSendSms.setOnClickListener(this);
        // Resend stays disabled until the countdown handler drops below zero and enables it.
        reSendSms.setEnabled(false);

        operateMode = getIntent().getStringExtra("flag");
        // Defaults to 1 when no "type" extra is given; -1 sends the back arrow to the login
        // screen, and 2 selects the face variant in onForceComplete.
        psdType = getIntent().getIntExtra("type",1);

        oldPwdStr = getIntent().getStringExtra("oldPwdStr");
        // A supplied old password fills its field and moves focus to the new-password field.
        if (!TextUtil.isEmpty(oldPwdStr)) {
            oldPwd.setText(oldPwdStr);
            newPwd.requestFocus();
        }
        // Without a mode nothing can be submitted, so the screen closes; the return skips the
        // remaining setup.
        if (TextUtil.isEmpty(operateMode)) {
            finish();
            return ;
        }

        if (operateMode.equals(SettingAccountInfoActivity.MODIFY_PASSWORD) || operateMode.equals(SettingAccountInfoActivity.FORCED_MODIFY_PASSWORD)) {
            setActionBarTitle(R.string.str_modify_pwd);
        } else if (operateMode.equals(SettingAccountInfoActivity.SET_NEW_PASSWORD)) {
            oldPwd.setVisibility(View.GONE);
            forgetPwd.setVisibility(View.GONE);
            setActionBarTitle(R.string.str_set_new_pwd);
        }

        // Unified certification replaces the old password with an SMS code; otherwise the SMS row
        // is hidden and only passwords are entered.
        if(RXConfig.USER_UNIFIED_CERTIFICATION) {
            oldPwd.setVisibility(View.GONE);
            forgetPwd.setVisibility(View.GONE);
        }else{
            llSms.setVisibility(View.GONE);
        }

        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Closes this screen only when the app is active and the type is not -1; otherwise
                // it reopens LoginActivity with CLEAR_TOP, dropping activities above it.
                if(AppMgr.isActive() && psdType!=-1) {
                    finish();
                }else{
                    Intent intent = new Intent(SettingModifyOrSetPwdActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    /**
     * 生成14dp字号的提示文字
     */
    public SpannableString getSpannableString(int resource) {
        // Converts 14dp to pixels for this display, then hands that size and the string to
        // BackwardSupportUtil.getText.
        int fontSizing = BackwardSupportUtil.fromDPToPix(this, 14);
        return BackwardSupportUtil.getText(this, getString(resource), fontSizing);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void onClick(View v) {
        hideSoftKeyboard();
        // Values are read on every click, including forget-password and resend, before the view id
        // is checked.
        oldPwdStr = oldPwd.getText().toString();
        final String newPwdStr = newPwd.getText().toString().trim();
        final String confirmPwdStr = confirmPwd.getText().toString().trim();
        // 短信验证码
        String verifyCode = confirmSms.getText().toString().trim();
        // When the SMS field is empty or hidden, the code passed in through the "verifyCode" extra
        // is used instead.
        if (TextUtil.isEmpty(verifyCode)) {
            verifyCode = getIntent().getStringExtra("verifyCode");
        }
        if(v.getId() == R.id.forget_pwd) {
            // 跳转到忘记密码界面
            hideSoftKeyboard();
            startActivity(new Intent(this,SettingPhoneNumInputActivity.class));
        } else if(v.getId() == R.id.modifypwd_button) {
            // 修改或设置密码
            if (operateMode.equals(SettingAccountInfoActivity.MODIFY_PASSWORD)) {
                mPresenter.modifyPassword(AppMgr.getUserId(), oldPwdStr, newPwdStr, confirmPwdStr);

            } else if (operateMode.equals(SettingAccountInfoActivity.SET_NEW_PASSWORD)) {
                // Setting a new password identifies the account by the "compId" and "mobile"
                // extras plus the verification code, with no old password.
                mPresenter.setNewPwd(getIntent().getStringExtra("compId"), getIntent().getStringExtra("mobile"), verifyCode, newPwdStr, confirmPwdStr);
            } else if (operateMode.equals(SettingAccountInfoActivity.FORCED_MODIFY_PASSWORD)) {
                 mPresenter.forceModifyPassword(AppMgr.getUserId(), oldPwdStr, newPwdStr, confirmPwdStr, verifyCode);
            }
        }else if (v.getId() == R.id.re_send_sms) {
            showSmsMondifyPwdDialog();
        }
    }

    /**
     * 重新发送验证码
     */
    private void showSmsMondifyPwdDialog() {
        new SendSmsModifyPwdDialog(this, AppMgr.getMobile(), new SendSmsModifyPwdDialog.OnModifyOperateListener() {
            @Override
            public void onModifyOperate(String verifyCode) {
                ToastUtil.showMessage(getString(R.string.tip_send_sms_verification_code_success));
                // A successful send restarts the countdown from CODETIME and locks the resend text
                // again.
                restSecond = CODETIME;
                reSendSms.setEnabled(false);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void cancelModifyOperate() {
                // On cancel the keyboard is hidden 100 ms later, once the dialog has gone.
                ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftKeyboard();
                    }
                }, 100);
            }
        }).show();
        showSoftKeyboard();
    }

    @Override
    public ModifyPasswordPresenter getPresenter() {
        // Created lazily, so repeated calls return the one presenter stored in mPresenter.
        if(mPresenter==null){
            mPresenter = new ModifyPasswordPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onError(String error, String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void onModifyPwdComplete() {
        ToastUtil.showMessage(getString(R.string.tip_update_password_success));
        hideSoftKeyboard();
        // Uses NOT_NOTIFY mode; the clean-up and restart below run only once the SDK calls
        // onLogout.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                SettingModifyOrSetPwdActivity.forceCancelNotification();
                DoubleTapFilter.clear();
                // Stores false for SETTINGS_REGIST_ISACTIVE before the launcher is restarted.
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
                Intent launch = new Intent();
                // The launcher is addressed by class name and started from the application
                // context, so FLAG_ACTIVITY_NEW_TASK is added; CLEAR_TOP drops activities above
                // it.
                launch.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.rongxin.lite.ui.LauncherUI");
                launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RongXinApplicationContext.getContext().startActivity(launch);
                finish();
            }
        });
    }

    /**
     * Cancels all notifications this app has shown; returns without action when the notification
     * service is not available.
     */
    public static void forceCancelNotification() {
        NotificationManager notificationManager = (NotificationManager) RongXinApplicationContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == notificationManager) {
            return;
        }
        notificationManager.cancelAll();
    }

    @Override
    public void onSetPasswordComplete() {
        // Same clean-up and launcher restart as after a normal change, but with no SDK logout
        // first.
        ToastUtil.showMessage(getString(R.string.tip_set_new_password_success));
        hideSoftKeyboard();
        forceCancelNotification();
        DoubleTapFilter.clear();
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
        Intent launch = new Intent();
        launch.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.rongxin.lite.ui.LauncherUI");
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RongXinApplicationContext.getContext().startActivity(launch);
        finish();
    }

    @Override
    public void onForceComplete() {
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
        Intent intent = new Intent(this, PasswordInputActivity.class);
        // The account comes from the cached client info and is turned into a string by
        // concatenation, so a null value becomes the text "null".
        intent.putExtra("account",""+ UserManager.getClientInfo().getOaAccount());

        // psdType 2 maps to input type 4 with the face registration title; any other value maps to
        // type 1 with the password login title.
        intent.putExtra("type",psdType==2?4:1);
        intent.putExtra("title",psdType==2? getString(R.string.login_face_registration):getString(R.string.login_passwordlogin));

        startActivity(intent);
        finish();
    }

    /**
     * Message code for the countdown; its value 0 matches the literal sendEmptyMessage(0) calls
     * elsewhere in this class.
     */
    private int UPDATE_CODE =0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the current seconds, decrements, and reschedules itself after 1000
            // ms. From 120 the text reads 120s, 119s, down to 1s. On the tick that shows 0, the
            // value drops to -1, so the plain resend label replaces it at once and resend is
            // enabled, about 120 seconds after the start.
            if (msg.what == UPDATE_CODE) {
                reSendSms.setText(restSecond + "s" + getString(R.string.login_resend));
                reSendSms.setTextSize(18);
                restSecond -= 1;
                if (restSecond < 0) {
                    // 倒计时结束，可点击重新发送验证码
                    reSendSms.setText(SettingModifyOrSetPwdActivity.this.getString(R.string.login_resend));
                    reSendSms.setTextSize(18);
                    reSendSms.setEnabled(true);
                } else {
                    handler.sendEmptyMessageDelayed(UPDATE_CODE, 1000);
                }
            }
        }
    };
}
