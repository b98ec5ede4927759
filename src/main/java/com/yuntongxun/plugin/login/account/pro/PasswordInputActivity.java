/*
 * Runs the password step of a login after an account has been chosen elsewhere, reading account,
 * type and title from the starting intent. onCreate finds the views, applies the intent values
 * (fetching a first image verification code), then wires the clicks. Sign-in checks the input and
 * calls LoginPresenter.login, and the result comes back through the ILoginView callbacks. The type
 * extra selects both the login purpose and what happens after success. A broadcast receiver and
 * every login callback close the posting dialog and the loading indicator together.
 */
package com.yuntongxun.plugin.login.account.pro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.common.base.CCPClearEditText;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.VerifyCodeView;
import com.yuntongxun.plugin.login.common.ListMenuFactory;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.pcenter.SettingPhoneNumInputActivity;
import com.yuntongxun.plugin.login.presenter.LoginPresenter;
import com.yuntongxun.plugin.login.viewinterface.ILoginView;

import java.util.List;

public class PasswordInputActivity extends SuperPresenterActivity<ILoginView, LoginPresenter> implements View.OnClickListener, ILoginView {
    private static final int REQUEST_CODE_FACE_REGISTER = 74;
    private final static String TAG = PasswordInputActivity.class.getSimpleName();
    private CCPClearEditText mInputPassword;//密码
    private CCPClearEditText mImgCodeEt;//图形验证码
    private LinearLayout mSignInBtn;//登录按钮
    private View mLoginLoadIv;//登录中状态
    private VerifyCodeView mVerifyCodeView;//验证码图片
    private TextView forgetPwdTv;
    private TextView mBtnContent;
    /**
     * Replaced by each getImgCode call and sent with imgCode, so the key and the typed code always
     * belong to the same picture.
     */
    private String codeKey = "";//服务端返回key

    private String account = "";
    private String password = "";
    private String imgCode = "";
    private String title;
    /**
     * Read from the intent with a default of 0; 1 labels the button as login, 2 and 5 as
     * authentication, and 5 also switches the login purpose to password retrieval.
     */
    private int type;
    public boolean isFaceRegistSussuce = false;//完成刷脸注册
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViewStatus calls getImgCode, which needs the views found by
        // initViews.
        initViews();
        initViewStatus();
        initEvent();

    }
    private void initViews(){
        mInputPassword = (CCPClearEditText) findViewById(R.id.password);
        mImgCodeEt = (CCPClearEditText) findViewById(R.id.verifyCodeEt);
        mVerifyCodeView = (VerifyCodeView) findViewById(R.id.verifyCodeView);
        mLoginLoadIv = findViewById(R.id.loginLoadIv);

        mSignInBtn = (LinearLayout) findViewById(R.id.sign_in_button);
        mBtnContent = (TextView) findViewById(R.id.tv_content);
        forgetPwdTv = (TextView) findViewById(R.id.tv_forgetPwd);
        // The link is hidden here, so its branch in onClick only fires if something shows it
        // again.
        forgetPwdTv.setVisibility(View.GONE);
    }
    private void initViewStatus(){
        getImgCode();

        account = getIntent().getStringExtra("account");
        // With no extra, type is 0: the button keeps its layout text and a successful login takes
        // the launcher branch.
        type = getIntent().getIntExtra("type",0);
        title = getIntent().getStringExtra("title");
        setActionBarTitle(title);
        if (type == 1){
            mBtnContent.setText(getString(R.string.login_title_activity));
        }else if (type == 2 || type == 5){
            mBtnContent.setText(getString(R.string.login_authentication));
        }
    }
    private void initEvent(){
        mVerifyCodeView.setOnClickListener(this);
        mSignInBtn.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
    }

    @Override
    public LoginPresenter getPresenter() {
        // Created on the first call and reused after that.
        if (null == mPresenter) {
            mPresenter = new LoginPresenter();
        }
        return mPresenter;
    }

    @Override
    protected String[] getReceiverAction() {
        return new String[] {
                CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS,
                CASIntent.DOWNLOAD_ENTERPRISE_FAILURE,
        };
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        LogUtil.d(TAG, "handleReceiver " + intent.getAction());
        // Success and failure are handled the same way, since the overridden dismissDialog also
        // hides the loading view.
        if (intent.getAction().equals(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS)) {
            dismissDialog();
        } else if (intent.getAction().equals(CASIntent.DOWNLOAD_ENTERPRISE_FAILURE)) {
            dismissDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_input;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.verifyCodeView){
            getImgCode();
        }else if (v.getId() == R.id.sign_in_button){
            // An empty company id means no enterprise has been chosen yet.
            requestLogin("");
        }else if (v.getId() == R.id.tv_forgetPwd){
            startActivity(new Intent(PasswordInputActivity.this, SettingPhoneNumInputActivity.class));
        }
    }

    /**
     * @param compId 为多企业列表选中的企业id 未选中时 默认为空
     */
    private void requestLogin(String compId){
        // Fields are read again on every call, so a retry after choosing an enterprise uses the
        // current input.
        password = mInputPassword.getText().toString();//密码
        imgCode = mImgCodeEt.getText().toString();
        // A true result from the check stops the request before anything is shown.
        if (LoginCheckUtils.checkAcountNdPsw(false, account, password)) {
            return;
        }

        // A request with an empty picture code is refused with a toast.
        if (TextUtil.isEmpty(imgCode)){
            ToastUtil.showMessage(R.string.str_write_pic_verify_code_hx);
            return;
        }
        hideSoftKeyboard();
        showPostingDialog();
        // The indicator is hidden again by dismissDialog, which each login callback calls first.
        mLoginLoadIv.setVisibility(View.VISIBLE);
        // For example, with type 5 the request carries PwdRetrieval; every other type sends
        // LoginType.
        mPresenter.login(compId,null,false,type == 5?  LoginCheckUtils.PurposeType.PwdRetrieval : LoginCheckUtils.PurposeType.LoginType, account, password
                , codeKey, imgCode);


    }

    /*************************************start获取图形验证码*****************************************/
    private void getImgCode(){
        // The old entry is cleared, so it is never sent with the key of the new picture.
        mImgCodeEt.setText("");
        codeKey = UserManager.getImgCode(mVerifyCodeView,mVerifyCodeView.getVerifyCodePic());
    }
    /***********************************end 获取图形验证码*****************************************/
    @Override
    public void onLoginSuccess(RXClientInfo clientInfo) {
        dismissDialog();

        // 刷脸成功跳转
        if (this.type == 5){
            ToastUtil.showMessage(R.string.login_face_unlock_successfully);
            finish();
            return;
        }
        // With no plugin user the screen stays open after the dialog is closed.
        if(AppMgr.getPluginUser() == null) {
            return;
        }
        // A value of "1" in getFmpasswd sends the user to change the password, passing the entered
        // password and type.
        if ("1".equals(AppMgr.getPluginUser().getFmpasswd())) {
            UserManager.doForceModifyPassword(this, password,type);
            finish();
            return;
        }

        // Types 2 and 3 return clientInfo to the caller; only type 2 also sets the
        // registration-active preference to false.
        if (type == 2 || type == 3){
            if (type == 2){
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE,false);
            }
            // The starting intent is reused, so the caller gets back its own extras plus "info".
            Intent intent = getIntent();
            intent.putExtra("info",clientInfo);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            // setPackage limits the contacts-download broadcast to this app before the presenter's
            // launcher action runs.
            Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
            intent.setData(Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true"));
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            mPresenter.doLauncherAction(PasswordInputActivity.this);
        }
    }
    @Override
    public void showLoginImage(RXVoipUserInfo rxVoipUserInfo) {

    }

    @Override
    public void onEnvironmentConfigSuccess() {

    }

    @Override
    public void onEnvironmentConfigFailed(String key, String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Closing the dialog always hides the loading view as well, so the two cannot get out of
        // step.
        mLoginLoadIv.setVisibility(View.GONE);
    }

    @Override
    public void onLoginFailed(String key, String message) {
        dismissDialog();
        // A failed attempt gets a new picture and an empty code field before the next try.
        getImgCode();
    }

    @Override
    public void onLoginMultiEnterprise(final List<ClientAuthMult> array) {
        dismissDialog();
        // With a null or empty list, only the dialog is closed and no menu is shown.
        if (array != null && array.size() > 0) {
            ListMenuFactory.showBusinessMenu(getActivity(), array, new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem item, int position) {
                    // The menu position indexes the same list, and requestLogin then repeats the
                    // login with that company id and checks the input again.
                    ClientAuthMult multItem = array.get(position);
                    requestLogin(multItem.getCompId());
                }
            });
        }
    }
    @Override
    public void getVerifyCodeSuccess() {

    }

    @Override
    public void getVerifyCodeFailed(String key, String message) {

    }

}
