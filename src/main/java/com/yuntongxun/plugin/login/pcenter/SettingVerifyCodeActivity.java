/*
 * Second screen of the SMS flows: it shows the number from the intent, runs a 60-second countdown
 * on the resend button and submits the typed code. The flag extra decides the action.
 * FIND_PASSWORD checks the code with UserRequestUtils.checkSMSCode and, on status 000000, opens
 * SettingModifyOrSetPwdActivity with the code, number and incoming compId. REGISTER sends the
 * number, code and password extra through doClientAuth. The countdown is a Handler that posts
 * message 0 to itself each second, and onDestroy removes pending messages so no tick runs after
 * the screen is gone.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.base.CCPClearEditText;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

public class SettingVerifyCodeActivity extends SuperPresenterActivity implements View.OnClickListener{

    public static final String TAG = LogUtil.getLogUtilsTag(SettingVerifyCodeActivity.class);
    private TextView mobile;
    private TextView title;
    private CCPClearEditText verifyCode;
    private TextView tryAudioVerify;
    private Button remindBtn;
    private Button okBtn;
    private String flag;

    /**
     * Seconds left before a resend is allowed. It is reset to 60 when the countdown ends, so the
     * next run starts full.
     */
    private int restTime = 60;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements first. initView shows 60 and posts the first tick; ticks 1 to
            // 59 show 59 down to 1 and post again. Tick 60 reaches 0, restores 60 and enables the
            // button, about 60 seconds after the screen opens.
            restTime--;
            if(restTime > 0){
                handler.sendEmptyMessageDelayed(0, 1000);
                remindBtn.setText(restTime+getString(R.string.login_second));
            }else{
                restTime = 60;
                remindBtn.setText(getString(R.string.login_reacquire));
                remindBtn.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        // The starting intent must carry extras with a flag, because flag is dereferenced below
        // and in onClick. go() in SettingPhoneNumInputActivity sets FIND_PASSWORD.
        flag = this.getIntent().getExtras().getString("flag");

        title = (TextView) findViewById(R.id.title);
        String phoneNumber = getIntent().getStringExtra("mobile");
        title.setText(Html.fromHtml(getString(R.string.str_send_verify_code,phoneNumber)));

        mobile = (TextView) findViewById(R.id.mobile);
        mobile.setText(phoneNumber);
        
        verifyCode =  (CCPClearEditText)findViewById(R.id.verify_code);

        remindBtn = (Button) findViewById(R.id.remind);
        remindBtn.setOnClickListener(this);
        // Stays disabled until the countdown started below reaches zero.
        remindBtn.setEnabled(false);
        okBtn = (Button) findViewById(R.id.ok_button);
        okBtn.setOnClickListener(this);
        
        tryAudioVerify =(TextView)findViewById(R.id.try_audio_verify);
        tryAudioVerify.setOnClickListener(this);
        tryAudioVerify.setVisibility(View.GONE); //不显示语音验证码
        
        remindBtn.setText(restTime+getString(R.string.login_second));
        handler.sendEmptyMessageDelayed(0, 1000);

        // A flag other than these two keeps the default title and button text. ok_button then does
        // nothing after the empty-code check.
        if(flag.equals(SettingAccountInfoActivity.FIND_PASSWORD)){
            setActionBarTitle(R.string.str_find_pwd);
        }else if(flag.equals(SettingAccountInfoActivity.REGISTER)){
            setActionBarTitle(R.string.str_write_verify_code);
            okBtn.setText(getString(R.string.login_complete_registration));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_left) {
            hideSoftKeyboard();
            this.finish();
        }else if(view.getId() == R.id.verify_code){

        }else if(view.getId() == R.id.ok_button){
            // The trimmed text is used for the empty check and the REGISTER call. The
            // FIND_PASSWORD branch reads the field again without trimming.
            String codeStr = verifyCode.getText().toString().trim();
            if(TextUtils.isEmpty(codeStr)){
                ToastUtil.showMessage(R.string.tip_enter_verify_code);
                return;
            }
            hideSoftKeyboard();
            if(flag.equals(SettingAccountInfoActivity.FIND_PASSWORD)){
                // The displayed number is passed as both of the first two arguments.
                UserRequestUtils.checkSMSCode(mobile.getText().toString(), mobile.getText().toString(), verifyCode.getText().toString(),  new SimpleCallBack<Object>() {
                    @Override
                    public void onGetResult(ResponseHead status, Object object) {
                        // The null check keeps a missing status out of the success path. Any other
                        // result only shows the failure toast and stays on this screen.
                        if(status != null && "000000".equals(status.getStatusCode())){
                            Intent intent = new Intent(SettingVerifyCodeActivity.this,SettingModifyOrSetPwdActivity.class);
                            intent.putExtra("flag", SettingAccountInfoActivity.SET_NEW_PASSWORD);
                            intent.putExtra("verifyCode", verifyCode.getText().toString());
                            intent.putExtra("mobile", mobile.getText().toString());
                            // compId is forwarded from this screen's own intent, so the company
                            // chosen on the phone-input screen reaches the password screen.
                            intent.putExtra("compId", getIntent().getStringExtra("compId"));

                            startActivity(intent);
                        }else{
                            ToastUtil.showMessage(getString(R.string.login_sms_verification_fail));
                        }
                    }
                });
            }else if(flag.equals(SettingAccountInfoActivity.REGISTER)){
                String phoneNumber = getIntent().getStringExtra("mobile");
                String pwd = getIntent().getStringExtra("password");
                // Registration reads the number and password from the intent, not from the fields.
                // Only status 000000 gives feedback; other results show nothing.
                UserRequestUtils.doClientAuth("", phoneNumber, LoginCheckUtils.PurposeType.RegType,"",codeStr,null, pwd, new SimpleCallBack() {

                    @Override
                    public void onGetResult(ResponseHead status, Object object) {
                        if(status != null && "000000".equals(status.getStatusCode())){
                            ToastUtil.showMessage(getString(R.string.login_complete_registration));
                        }
                    }
                });
            }
        }
        else if(view.getId() == R.id.no_receive_verify){
            // The dialog may come back null, so it is shown only when present. Confirming asks for
            // another SMS code.
            RXAlertDialog dialog = RXDialogMgr.showDialog(this,getString(R.string.app_tip), getString(R.string.re_get_verify_code), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getMyVerifyCode(LoginCheckUtils.VerifyCodeType.SmsValicode);
                }
            }, null);
            if(dialog != null) {
                dialog.show();
            }
		} 
		else if(view.getId() == R.id.try_audio_verify){
            RXAlertDialog dialog = RXDialogMgr.showDialog(this,getString(R.string.app_tip), getString(R.string.re_get_verify_code), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getMyVerifyCode(LoginCheckUtils.VerifyCodeType.VoiceValicode);
                }
            }, null);
            if(dialog != null) {
                dialog.show();
            }
        }
        else if(view.getId() == R.id.remind){
            // Disabled at once so repeated taps are ignored while the request is made.
            remindBtn.setEnabled(false);
            getMyVerifyCode(LoginCheckUtils.VerifyCodeType.SmsValicode);
        }

    }

    public void getMyVerifyCode(LoginCheckUtils.VerifyCodeType type){
        // Any flag other than REGISTER, including FIND_PASSWORD, selects LoginType.
        LoginCheckUtils.PurposeType purposeType = LoginCheckUtils.PurposeType.RegType;
        if(SettingAccountInfoActivity.REGISTER.equals(flag)){
            purposeType = LoginCheckUtils.PurposeType.RegType;
        }else{
            purposeType = LoginCheckUtils.PurposeType.LoginType;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            // Only message 0 is ever posted, so this drops every pending countdown tick.
            handler.removeMessages(0);
        }
    }
}
