/*
 * Runs the conference plugin's login screen. It restores the last account, account type and
 * password from AppMgr, lets the user pick an account type from a drop-down, and on a tap of the
 * arrow image checks the input. It then passes account, password, invite code and the
 * image-captcha answer with its key to LoginPresenterOfConfPlugin. The presenter answers through
 * the ILoginView callbacks: success may force a password change or start the SDK and launch,
 * failure refreshes the captcha, and several enterprises open a chooser that runs login again with
 * the chosen company id. codeKey is shared state, replaced on each captcha refresh and sent with
 * each login.
 */
package com.yuntongxun.plugin.login.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.MeizuStatusBarCompat;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.base.CCPClearEditText;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.menu.SubMenu;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.ResizeLayout;
import com.yuntongxun.plugin.login.baseview.VerifyCodeView;
import com.yuntongxun.plugin.login.common.ListMenuFactory;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.pcenter.SettingAccountInfoActivity;
import com.yuntongxun.plugin.login.pcenter.SettingPhoneNumInputActivity;
import com.yuntongxun.plugin.login.presenter.LoginPresenterOfConfPlugin;
import com.yuntongxun.plugin.login.serverinfo.SettingServerInfoActivity;
import com.yuntongxun.plugin.login.viewinterface.ILoginView;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * 插件登陆界面
 */
public class LoginActivityOfConfPlugin extends SuperPresenterActivity<ILoginView, LoginPresenterOfConfPlugin> implements View.OnClickListener, ILoginView {

    private static final String TAG = LoginActivityOfConfPlugin.class.getSimpleName();
    private ImageView login_iv;// 登录按钮
    private View login_num_ll;
    private View sign_re;//注册部分
    private View login_re;//登陆部分
    private CCPClearEditText previousNumTv;//历史输入账号
    private CCPClearEditText passwordEt;
    private TextView password_tv;
    private CCPClearEditText verifyCodeEt;
    private TextView forgetPwdTv;
    private CCPClearEditText mInviteCodeView;// 邀请码输入框
    private TextView verify_code;
    private Button verifyCodeBtn;
    private TextView tvSelectAccoutType;//账户类型 账户 手机号 邮箱 工号
    private SelectAccoutMenuHelper selectAccoutMenuHelper; //下拉菜单
    private View verifyCodeLl;
    /**
     * True when a history account was found in onCreate; handleNavigation then resets the form
     * instead of finishing the activity.
     */
    private boolean hasLogin = false;
    /**
     * Only while true does requetLogin read verifyCodeEt; it is cleared when a history account
     * exists and when handleNavigation resets the form.
     */
    private boolean needVerify = true;
    /**
     * 历史登录账号
     */
    private String previousPhoneNum = "";
    /**
     * 保存的密码
     */
    private String passWord = "";
    /**
     * Trimmed password from the most recent requetLogin, checked again by onLoginSuccess with
     * CheckUtil.checkPswString.
     */
    private String psw = "";
    /**
     * Seconds shown on the verify-code button when the countdown starts, so the first text is
     * "60s".
     */
    private int restTime = 60;

    private VerifyCodeView mVerifyCodeView;
    private CCPClearEditText imgCodeEt;

    private static final boolean VERIFYCODE_MUST = false;

    //滚动视图
    private ScrollView mScrollView;
    /**
     * Type value saved with the last account; initResourceRefs maps it to the label shown in
     * tvSelectAccoutType.
     */
    private String historyType;


    /**
     * 图形验证码验证码对应的key值
     */
    private String codeKey = "";

    /**
     * Saved account, password and type are read before initResourceRefs because that method fills
     * the fields and picks the type label from them. The forgetPwdTv long click is set only after
     * initResourceRefs, since that view is found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDisplayHomeAsUpEnabled(false);

        // Action menu item 0 starts hidden and is shown only when a history account exists.
        setSingleActionMenuItemVisibility(0, false);
        previousPhoneNum = AppMgr.getHistoryAccount();
        passWord = AppMgr.getPassWd();
        historyType = AppMgr.getHistoryType();

        LogUtil.d(TAG, "[onCreate] previousPhoneNum:" + previousPhoneNum);
        // A non-empty history account means an earlier login, so the verify-code step is skipped
        // and the form opens in its password-only state.
        if (!TextUtils.isEmpty(previousPhoneNum)) {
            hasLogin = true;
            needVerify = false;
            setSingleActionMenuItemVisibility(0, true);
        }
        initResourceRefs();
        initPermissions();
        forgetPwdTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(LoginActivityOfConfPlugin.this, SettingServerInfoActivity.class);
                startActivity(intent);

                return true;
            }
        });
        /**
         * 支持修改服务器地址
         */
        login_re.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The edit dialog is prefilled with the current RXConfig.BASE_URL, so the user
                // edits the address in use rather than typing it from scratch.
                RXDialogMgr.showDialog(LoginActivityOfConfPlugin.this, getString(com.yuntongxun.plugin.login.R.string.ytx_please_enter_pbs_address), RXConfig.BASE_URL, null,
                        getString(com.yuntongxun.plugin.login.R.string.ytx_please_enter_pbs_address_hint), false, new RXDialogMgr.OnEditDialogClickListener() {
                            @Override
                            public boolean onEditClick(CharSequence input) {
                                // Input is stored only if CheckUtil accepts it, OkHttp's HttpUrl
                                // can parse it, and it ends with "/"; an address that parses but
                                // lacks the trailing slash still gets the error toast.
                                if (CheckUtil.checkUrl(input.toString()) && HttpUrl.parse(input.toString()) != null && input.toString().endsWith("/")) {
                                    // The address is saved first, then RXConfig.initBaseIp
                                    // re-reads it, and only then is a new captcha requested, so
                                    // the request goes out after the base address changes.
                                    AppMgr.savePreference(ECPreferenceSettings.SETTINGS_SERVERIP, input.toString());
                                    RXConfig.initBaseIp();
                                    getImgCode();
                                    ToastUtil.showMessage(com.yuntongxun.plugin.login.R.string.ytx_pbs_address_success);
                                } else {
                                    ToastUtil.showMessage(com.yuntongxun.plugin.login.R.string.ytx_pbs_address_error);
                                }
                                return true;
                            }
                        }
                );
                return false;
            }
        });
        // Runs after initResourceRefs because it clears passwordEt, which is found there.
        getInitUpdatePassword();
        immersiveBar();
    }


    /**
     * Colours the status bar and makes it immersive, and on builds whose Build.DISPLAY starts with
     * "Flyme" switches to dark icons. It then sizes the placeholder view ytx_status_bar_view to
     * the status-bar height, so the layout keeps a gap where the bar is drawn.
     */
    private void immersiveBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.yuntongxun.plugin.login.R.color.action_bar_color));
        SystemBarHelper.immersiveStatusBar(this, 0.0F);
        if (Build.DISPLAY.startsWith("Flyme")) {
            MeizuStatusBarCompat.setStatusBarDarkIcon(this, true);
        }
        View status_bar_view = findViewById(com.yuntongxun.plugin.login.R.id.ytx_status_bar_view);
        status_bar_view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SystemBarHelper.getStatusBarHeight(status_bar_view.getContext())));
        status_bar_view.requestLayout();
    }

    /**
     * Used when the activity is started with the boolean extra "update_password" set to true. It
     * clears the password field and shows a toast at once. After 500 ms it shows a non-cancelable
     * dialog whose OK clears the saved password through AppMgr.clearPassword.
     */
    private void getInitUpdatePassword() {
        Intent intent = getIntent();
        boolean is_update = intent.getBooleanExtra("update_password", false);
        if (is_update) {
            passwordEt.setText("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RXAlertDialog.Builder builder = new RXAlertDialog.Builder(LoginActivityOfConfPlugin.this);
                    builder.setTitle(getString(com.yuntongxun.plugin.login.R.string.str_modify_pwd)).setMessage(getString(com.yuntongxun.plugin.login.R.string.login_password_has_been_changed_please_log_in_again))
                            .setPositiveButton(com.yuntongxun.plugin.common.R.string.app_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppMgr.clearPassword();
                                }
                            }).setCancelable(false);
                    builder.create().show();
                }
            }, 500);
            ToastUtil.showMessage(getString(com.yuntongxun.plugin.login.R.string.login_password_has_been_changed_please_log_in_again));
        }
    }

    /**
     * The arrow shows the pressed image only when the password has at least 8 characters (length >
     * 7) and the account is non-empty; a 7-character password keeps the disabled image. The click
     * listener stays set either way, and requetLogin does its own checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        login_iv.setImageDrawable(passwordEt.length() > 7 && previousNumTv.getText().length() > 0 ?
                getResources().getDrawable(R.mipmap.arrow_press) :
                getResources().getDrawable(R.mipmap.arrow_disable));

    }

    /**
     * Declares the enterprise download success and failure actions for this screen; handleReceiver
     * passes them to the superclass unchanged.
     */
    @Override
    protected String[] getReceiverAction() {
        return new String[]{
                CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS,
                CASIntent.DOWNLOAD_ENTERPRISE_FAILURE,
        };
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
    }

    /**
     * Checks needPermissionsInit and, if any are missing, requests them with request code 22 and a
     * rationale; requetLogin checks again and sends the user to settings instead.
     */
    private void initPermissions() {
        if (EasyPermissionsEx.hasPermissions(this, needPermissionsInit)) {
            LogUtil.d("btnClicked: hasPermissions");
        } else {
            EasyPermissionsEx.requestPermissions(this,
                    getString(R.string.rationale), 22, needPermissionsInit);
        }
    }

    /**
     * Finds the views, restores the history values into them and wires listeners, ending with the
     * first captcha fetch.
     */
    private void initResourceRefs() {
        sign_re = findViewById(com.yuntongxun.plugin.login.R.id.sign_re);
        login_re = findViewById(com.yuntongxun.plugin.login.R.id.login_re);
        login_iv = (ImageView) findViewById(com.yuntongxun.plugin.login.R.id.login_iv);
        password_tv = (TextView) findViewById(com.yuntongxun.plugin.login.R.id.password_tv);
        verifyCodeLl = findViewById(com.yuntongxun.plugin.login.R.id.verify_code_ll);
        login_num_ll = findViewById(com.yuntongxun.plugin.login.R.id.login_num_ll);
        previousNumTv = (CCPClearEditText) findViewById(com.yuntongxun.plugin.login.R.id.previous_login_num);
        mInviteCodeView = (CCPClearEditText) findViewById(com.yuntongxun.plugin.login.R.id.invite_code);
        tvSelectAccoutType = (TextView) findViewById(com.yuntongxun.plugin.login.R.id.tv_select_accout_type);


        // requetLogin later compares this label text with the same four strings to choose the
        // PurposeType. An unmatched or empty historyType leaves the label as the layout sets it.
        if (!TextUtils.isEmpty(historyType)) {
            if (historyType.equals(LoginCheckUtils.PurposeType.Account.value())) {
                tvSelectAccoutType.setText(getString(R.string.app_accout));
            } else if (historyType.equals(LoginCheckUtils.PurposeType.PhoneNumber.value())) {
                tvSelectAccoutType.setText(getString(R.string.app_phone));
            } else if (historyType.equals(LoginCheckUtils.PurposeType.Email.value())) {
                tvSelectAccoutType.setText(getString(R.string.app_email));
            } else if (historyType.equals(LoginCheckUtils.PurposeType.JOBNUMBER.value())) {
                tvSelectAccoutType.setText(getString(R.string.app_job_number));
            }
        }
        tvSelectAccoutType.setOnClickListener(this);

        mInviteCodeView.setHint(getSpannableString(com.yuntongxun.plugin.login.R.string.login_prompt_invite_code_hint));
        // The invite code field shows only on a first login (no history account) and only when
        // RXConfig.INVITE_CODE is on.
        mInviteCodeView.setVisibility((TextUtil.isEmpty(previousPhoneNum) && RXConfig.INVITE_CODE) ? View.VISIBLE : View.GONE);

        if (hasLogin) {
            login_num_ll.setVisibility(View.VISIBLE);
            verifyCodeLl.setVisibility(View.GONE);
            sign_re.setVisibility(View.VISIBLE);
            login_re.setVisibility(View.VISIBLE);
        }

        verify_code = (TextView) findViewById(com.yuntongxun.plugin.login.R.id.verify_code);
        passwordEt = (CCPClearEditText) findViewById(com.yuntongxun.plugin.login.R.id.password);
        // Both fields are filled before their TextWatchers are added below, so restoring the saved
        // account does not fire the watcher that clears the restored password.
        previousNumTv.setText(previousPhoneNum);
        passwordEt.setText(passWord);
        login_iv.setOnClickListener(this);
        verifyCodeEt = (CCPClearEditText) findViewById(com.yuntongxun.plugin.login.R.id.verify_code);
        verifyCodeBtn = (Button) findViewById(com.yuntongxun.plugin.login.R.id.get_verify_code);
        verifyCodeBtn.setOnClickListener(this);
        forgetPwdTv = (TextView) findViewById(com.yuntongxun.plugin.login.R.id.tv_forgetPwd);
        forgetPwdTv.setOnClickListener(this);
        // Keeps the arrow image in step with typing, using the same 8-character and
        // non-empty-account rule as onResume.
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                login_iv.setImageDrawable(s.length() > 7 && previousNumTv.getText().length() > 0 ?
                        getResources().getDrawable(R.mipmap.arrow_press) :
                        getResources().getDrawable(R.mipmap.arrow_disable));
            }
        });

        // Any edit to the account, including the clear done when the account type changes, wipes
        // both the saved and the typed password. A restored password therefore stays only with the
        // account it was restored with.
        previousNumTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppMgr.clearPassword();
                passwordEt.setText("");
            }
        });
        // Tapping the captcha image fetches a new picture and key.
        mVerifyCodeView = (VerifyCodeView) findViewById(com.yuntongxun.plugin.login.R.id.verifyCodeView);
        mVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImgCode();
            }
        });
        imgCodeEt = (CCPClearEditText) findViewById(com.yuntongxun.plugin.login.R.id.verifyCodeEt);
        mScrollView = (ScrollView) findViewById(com.yuntongxun.plugin.login.R.id.ytx_scrollView);
        // Gaining focus on these three fields scrolls the form through doFullScroll to bring the
        // field into view.
        passwordEt.setOnFocusChangeListener(mOnFocusChangeListener);
        mInviteCodeView.setOnFocusChangeListener(mOnFocusChangeListener);
        imgCodeEt.setOnFocusChangeListener(mOnFocusChangeListener);
        // First captcha request; it needs imgCodeEt and mVerifyCodeView, so it comes after both
        // are found.
        getImgCode();
    }


    /**
     * 获取一个带有首部提示文本的SpannableString
     *
     * @param messageArrayResId 提示文本资源ID
     */
    public SpannableString getSpannableString(int messageArrayResId) {
        // The 14 dp hint size is converted to pixels for the current screen before building the
        // spannable text.
        int sizeDP = 14;
        int fontSize = BackwardSupportUtil.fromDPToPix(this, sizeDP);
        return BackwardSupportUtil.getText(this, getString(messageArrayResId), fontSize);
    }

    private ResizeLayout mResizeLayout;

    /**
     * On a size change of the resize layout, runs the same scroll logic as a focus change.
     */
    ResizeLayout.OnResizeLayoutSizeChangedListener mOnResizeLayoutSizeChangedListener = new ResizeLayout.OnResizeLayoutSizeChangedListener() {
        @Override
        public void onResizeLayoutSizeChange(int oldw, int oldh) {
            doFullScroll();
        }
    };

    /**
     * Only gaining focus scrolls; losing focus returns at once.
     */
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                return;
            }
            doFullScroll();
        }
    };

    private Runnable mScrollToBottom = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Returns the held mPresenter when set; otherwise it returns a new instance, which is not
     * stored here.
     */
    @Override
    public LoginPresenterOfConfPlugin getPresenter() {
        if (mPresenter != null) {
            return mPresenter;
        }
        return new LoginPresenterOfConfPlugin();
    }

    @Override
    public void showLoginImage(RXVoipUserInfo data) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * compId is empty for a normal login and holds a company id when called from the enterprise
     * chooser. The checks run in order: permissions, empty account, account length, password
     * length. The posting dialog appears only after all pass. Missing permissions open the
     * settings screen with RC_SETTINGS_SCREEN instead of logging in.
     */
    private void requetLogin(String compId) {
        hideSoftKeyboard();
        if (!EasyPermissionsEx.hasPermissions(this, needPermissionsInit)) {
            EasyPermissionsEx.goSettings2Permissions(this, getString(com.yuntongxun.plugin.common.R.string.goSettingsRationaleInit), getString(com.yuntongxun.plugin.common.R.string.set), RC_SETTINGS_SCREEN);
            return;
        }
        String phoneNum = previousNumTv.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showMessage(R.string.input_mobile);
            return;
        }
        //验证账号长度
        if (LoginCheckUtils.checkAcountLength(phoneNum)) {
            return;
        }

        //验证密码长度
        if (LoginCheckUtils.checkPsw(passwordEt.getText().toString())) {
            return;
        }
        showPostingDialog(com.yuntongxun.plugin.login.R.string.login_posting);
        // The trimmed password is kept in psw so onLoginSuccess can check its strength after the
        // server answers.
        psw = passwordEt.getText().toString().trim();

        String code = "";
        if (needVerify) {
            code = verifyCodeEt.getText().toString();
        }

        String imgCode = imgCodeEt.getText().toString().trim();
        String inviteCode = mInviteCodeView.getText().toString();

        if (mPresenter == null) {
            return;
        }

        // The type label picked in the drop-down selects the PurposeType. Every branch passes the
        // same values, with true as the third argument, together with the current codeKey and the
        // typed captcha answer.
        String accoutType = tvSelectAccoutType.getText().toString();
        if (accoutType.equals(getString(R.string.app_accout))) {
            mPresenter.login(compId, inviteCode, true, LoginCheckUtils.PurposeType.Account, phoneNum, psw, codeKey, imgCode);
        } else if (accoutType.equals(getString(R.string.app_phone))) {
            mPresenter.login(compId, inviteCode, true, LoginCheckUtils.PurposeType.PhoneNumber, phoneNum, psw, codeKey, imgCode);
        } else if (accoutType.equals(getString(R.string.app_email))) {
            mPresenter.login(compId, inviteCode, true, LoginCheckUtils.PurposeType.Email, phoneNum, psw, codeKey, imgCode);
        } else if (accoutType.equals(getString(R.string.app_job_number))) {
            mPresenter.login(compId, inviteCode, true, LoginCheckUtils.PurposeType.JOBNUMBER, phoneNum, psw, codeKey, imgCode);
        }
    }


    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    /**
     * With a history account, it resets the screen to the password-only form: the invite code and
     * verify-code row are hidden, the password is cleared and focused, and needVerify is turned
     * off. Without one, it hides the keyboard and closes the activity.
     */
    void handleNavigation() {
        if (hasLogin) {
            hideSoftKeyboard();
            setDisplayHomeAsUpEnabled(false);
            setSingleActionMenuItemVisibility(0, true);
            mInviteCodeView.setVisibility(View.GONE);
            previousNumTv.setVisibility(View.VISIBLE);
            login_num_ll.setVisibility(View.VISIBLE);
            sign_re.setVisibility(View.VISIBLE);
            login_re.setVisibility(View.VISIBLE);
            verifyCodeLl.setVisibility(View.GONE);
            passwordEt.requestFocus();
            passwordEt.setText("");
            needVerify = false;
        } else {
            hideSoftKeyboard();
            finish();
        }
    }

    /**
     * Dispatches on the clicked view id. The verify-code button is ignored, and the arrow image
     * starts a normal login with an empty company id.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.get_verify_code) {
            // 获取验证码按钮点击不做处理
        } else if (v.getId() == R.id.tv_forgetPwd) {
            // The saved password is cleared before the phone-number input screen opens.
            AppMgr.clearPassword();
            startActivity(new Intent(this, SettingPhoneNumInputActivity.class));
        } else if (v.getId() == R.id.login_iv) {
            requetLogin("");
        } else if (v.getId() == R.id.tv_select_accout_type) {
            hideSoftKeyboard();
            // 等待软键盘收起后再弹出菜单
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controlPlusSubMenu();
                }
            }, 100);
        }
    }


    /**
     * Creates the menu helper once and reuses it afterwards. Choosing a different type sets the
     * label and clears the account field, which in turn clears the password through the account
     * watcher. Choosing the same type changes nothing. Calling this while the menu is showing only
     * dismisses it, so the label acts as a toggle.
     */
    private void controlPlusSubMenu() {
        if (selectAccoutMenuHelper == null) {
            selectAccoutMenuHelper = new SelectAccoutMenuHelper(this);
            selectAccoutMenuHelper.setSelectAccoutTypeCallback(new SelectAccoutTypeCallback() {
                @Override
                public void OnclickAccout(SubMenu item) {
                    if (!tvSelectAccoutType.getText().toString().equals(item.getTitle())) {
                        tvSelectAccoutType.setText(item.getTitle());
                        previousNumTv.setText("");
                    }
                }
            });
        }

        if (selectAccoutMenuHelper.isShowing()) {
            selectAccoutMenuHelper.dismiss();
            return;
        } else {
            selectAccoutMenuHelper.setOnDismissListener(null);
        }
        selectAccoutMenuHelper.setLacation(tvSelectAccoutType, 0, 0);
        selectAccoutMenuHelper.tryShow();
    }

    /**
     * Disables the button and starts a 60-second timer that ticks each second. Each tick writes
     * the remaining whole seconds, so 45 300 ms left shows "45". When it finishes, the button
     * shows the reacquire text and is enabled again.
     */
    @Override
    public void getVerifyCodeSuccess() {
        verifyCodeBtn.setEnabled(false);
        verifyCodeBtn.setText(restTime + "s");
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int i = (int) millisUntilFinished / 1000;
                verifyCodeBtn.setText("" + i);
            }

            @Override
            public void onFinish() {
                verifyCodeBtn.setText(getString(com.yuntongxun.plugin.login.R.string.login_reacquire));
                verifyCodeBtn.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void getVerifyCodeFailed(String errorCode, String message) {
    }

    /**
     * With no plugin user it only dismisses the dialog. An fmpasswd of "1" from the server forces
     * a password change with the typed password and closes this screen. A password that fails
     * CheckUtil.checkPswString gets a toast and the same forced change. Only otherwise is the
     * password saved, the SDK started in FORCE_LOGIN mode and the presenter's launcher action run.
     */
    @Override
    public void onLoginSuccess(RXClientInfo data) {
        dismissDialog();
        if (AppMgr.getPluginUser() == null) {
            return;
        }
        String fmpasswd = AppMgr.getPluginUser().getFmpasswd();
        String password = passwordEt.getText().toString().trim();
        if ("1".equals(fmpasswd)) {
            UserManager.doForceModifyPassword(this, SettingAccountInfoActivity.MODIFY_PASSWORD, password, -1);
            finish();
            return;
        }
        if (!CheckUtil.checkPswString(psw)) {
            ToastUtil.showMessage(getString(R.string.input_psw_limit));
            UserManager.doForceModifyPassword(this, SettingAccountInfoActivity.MODIFY_PASSWORD, password, -1);
            finish();
            return;
        }
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_LOGINED_PASSWORD, password);
        SDKCoreHelper.init(getApplicationContext(), ECInitParams.LoginMode.FORCE_LOGIN);
        mPresenter.doLauncherAction(this);
    }

    /**
     * Each failed attempt clears the typed captcha and fetches a new one, so the next try sends a
     * fresh key.
     */
    @Override
    public void onLoginFailed(String errorCode, String msg) {
        dismissDialog();
        getImgCode();
    }


    /**
     * Clears the typed answer and stores the key returned by UserManager.getImgCode, which is
     * handed the captcha view and its picture.
     */
    private void getImgCode() {
        imgCodeEt.setText("");
        codeKey = UserManager.getImgCode(mVerifyCodeView, mVerifyCodeView.getVerifyCodePic());
    }

    /**
     * A null or empty list only dismisses the dialog. Picking an entry runs requetLogin again with
     * that entry's company id, repeating every input check.
     */
    @Override
    public void onLoginMultiEnterprise(final List<ClientAuthMult> array) {
        dismissDialog();
        if (array != null && array.size() > 0) {
            ListMenuFactory.showBusinessMenu(getActivity(), array, new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem item, int position) {
                    ClientAuthMult model = array.get(position);
                    requetLogin(model.getCompId());

                }
            });
        }
    }

    /**
     * With the captcha field focused, it scrolls smoothly by one full scroll-view height, which
     * reaches the bottom of the form. With the password or invite code focused, it scrolls so that
     * field's top sits at the top of the view. Each scroll is posted, so it runs later on the UI
     * thread rather than inside the focus or resize callback.
     */
    private void doFullScroll() {
        if (imgCodeEt.isFocused()) {
            findViewById(com.yuntongxun.plugin.login.R.id.fix_bottom_lv).post(new Runnable() {
                public void run() {
                    mScrollView.smoothScrollBy(0, mScrollView.getHeight());
                }
            });
        } else if (passwordEt.isFocused()) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, passwordEt.getTop());
                }
            });
        } else if (mInviteCodeView.isFocused()) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, mInviteCodeView.getTop());
                }
            });
        } else {
            ECHandlerHelper.postRunnOnUI(mScrollToBottom);
        }
    }

    /**
     * Reports the switch with a toast and locks the invite code field so it cannot be edited
     * afterwards.
     */
    @Override
    public void onEnvironmentConfigSuccess() {
        ToastUtil.showMessage(getString(com.yuntongxun.plugin.login.R.string.login_environment_switch_successfully));
        mInviteCodeView.setEnabled(false);
    }

    /**
     * Dismisses the posting dialog and shows the error text passed in.
     */
    @Override
    public void onEnvironmentConfigFailed(String errorCode, String errorInfo) {
        dismissDialog();
        ToastUtil.showMessage(errorInfo);
    }


}
