/*
 * Runs a username-and-password login screen that first shows a user-policy dialog the user must
 * accept or quit the process; accepting fetches app parameters that set mIsReview and, when it is
 * false, requests a permission bundle. The login button goes through login(), which gates on
 * storage permission in a way that depends on mIsReview, then confirmLogin(), which checks both
 * fields and the protocol checkbox before asking the presenter to log in. The contract callbacks
 * onLoginIMSuccess and onLoginIMError update the button text, and parseLoginInfo stores the reply
 * and opens MainActivity on status "000000". EventBus is used both ways: the fragment posts
 * MessageNoticeEntity types 12, 24 and 27 and retries confirmLogin on type 28; registration in
 * doBusiness is paired with unregistration in onDestroy.
 */
package com.obrevo.rsperson.ui.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.AppParamsEntity;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.nozzle.EditTextChangeListener;
import com.obrevo.rsperson.permission.LCPermissionUtils;
import com.obrevo.rsperson.permission.LCRequestCode;
import com.obrevo.rsperson.presenter.PasswordLoginPresenter;
import com.obrevo.rsperson.presenter.contract.PasswordLoginContract;
import com.obrevo.rsperson.ui.activity.LoginActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.view.ClearEditText;
import com.obrevo.rsperson.ui.view.PasswordEditText;
import com.obrevo.rsperson.util.ShowClickableSpan;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.KeyboardUtil;
import com.obrevo.rsperson.util.LogUtil;
import com.obrevo.rsperson.util.MaterialDialogUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 *  【文件作用】: 密码 登录
 *
 */
@ContentView(R.layout.fragment_password_login)
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener, PasswordLoginContract.View, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.frag_password_login_btn_login)//登录
    private TextView mBtnLogin;
    @ViewInject(R.id.frag_password_login_tv_quick_login)//快速登录
    private TextView mTVQuickLogin;
    @ViewInject(R.id.frag_password_login_cet_user_name)//输入用户名
    private ClearEditText mCETUserName;
    @ViewInject(R.id.frag_password_login_pet_password)//输入密码
    private PasswordEditText mPETPassword;
    @ViewInject(R.id.frag_password_login_tv_user_protocol_checkbox)//用户协议  选择栏复选框
    private CheckBox mCBProtocol;
    @ViewInject(R.id.frag_password_login_tv_user_protocol)//用户协议
    private TextView mTVUserProtocol;
    @ViewInject(R.id.frag_password_login_ll_user_protocol)//用户协议
    private LinearLayout mLLProtocol;
    private PasswordLoginPresenter mPasswordLoginPresenter;
    /**
     * Set only in initAppParams on a success reply; if the request fails, parsing throws or the
     * user has not yet agreed, it stays false and login() takes the runtime-permission branch.
     */
    private boolean mIsReview = false; // 是否过审的 默认false

    //Android 10.0及以上版本权限控制的
    private final String[] needPermissionsLocationsQ = {
            Manifest.permission.CAMERA,//相机
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件写入、读取
            Manifest.permission.RECORD_AUDIO,//语音、麦克风
            Manifest.permission.READ_CONTACTS,//读取联系人
            Manifest.permission.READ_PHONE_STATE, //手机、读写通话记录
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    //Android 10.0以下版本权限控制的
    private final String[] needPermissionsInit = {
            Manifest.permission.CAMERA,//相机
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件写入、读取
            Manifest.permission.RECORD_AUDIO,//语音、麦克风
            Manifest.permission.READ_CONTACTS,//读取联系人
            Manifest.permission.READ_PHONE_STATE, //手机状态
            Manifest.permission.ACCESS_COARSE_LOCATION,//定位权限
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    protected void doInit() {
        // Attaching the listeners here lets the text watchers update the login button background
        // from the first keystroke.
        initListener();
    }

    @Override
    protected void doBusiness() {
        //设置字体
        mPETPassword.setTypeface(Typeface.DEFAULT);
        // Masks the typed characters; the typeface is set explicitly so the field keeps the
        // default font rather than one chosen for password input.
        mPETPassword.setTransformationMethod(new PasswordTransformationMethod());

        // Posted before register() below, so this fragment never receives its own type 24 event.
        EventBus.getDefault().post(new MessageNoticeEntity(24));
        initEventBus();//初始化 EventBus
        //显示用户协议弹框
        showUserProtocol();
    }

    /***
     * 【功 能】 获取参数获取是否过审
     */
    private void initAppParams() {
        // Errors are ignored, which leaves mIsReview unchanged; only a reply whose error code
        // equals CODE_SUCCESS updates it, and only the false case goes on to request permissions.
        DataInterface.getAppParams(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int requestCode) {
                try {
                    // A null bean or any parsing failure ends in the catch below, so a bad reply
                    // behaves like a failed request.
                    AppParamsEntity appParamsEntity = JsonParserUtil.getSingleBean(result, AppParamsEntity.class);
                    if (appParamsEntity.getErrorCode() == DataInterface.CODE_SUCCESS) {
                        mIsReview = appParamsEntity.isNewIsReview();
                        if (!mIsReview) { //不过审，权限控制
                            initPermissions();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, int requestCode) {
            }
        });
    }

    /**
     * 初始化订阅者
     */
    private void initEventBus() {
        // EventBus throws if the same subscriber is registered twice, so doBusiness must not run
        // again before onDestroy has unregistered it; registration also relies on onReceiveMessage
        // being annotated with @Subscribe.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void doInitPresenter() {
        // confirmLogin uses this presenter, so it must be created before the login button can be
        // clicked.
        mPasswordLoginPresenter = new PasswordLoginPresenter(this);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // One OnClickListener serves every clickable view here; onClick dispatches by view id.
        mTVQuickLogin.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTVUserProtocol.setOnClickListener(this);
        mLLProtocol.setOnClickListener(this);
        // Both watchers apply the same rule to both fields, so the button background matches
        // whichever field changed last.
        mCETUserName.addTextChangedListener(initUserNameListener());
        mPETPassword.addTextChangedListener(initPasswordListener());
        mCETUserName.setOnClickListener(this);
        mPETPassword.setOnClickListener(this);
        mCBProtocol.setOnCheckedChangeListener(this);
    }

    /**
     * Setting focusable in touch mode lets a tap put the cursor in the field again after lostFocus
     * has turned focusability off.
     */
    private void requestFocus(View root) {
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.requestFocus();
    }

    /**
     * Making the field unfocusable is how an unchecked protocol box locks the inputs; requestFocus
     * is the only way back.
     */
    private void lostFocus(View root) {
        root.setFocusable(false);
        root.clearFocus();
        KeyboardUtil.hideSoftInput(getActivity());
    }

    /***
     * 【功 能】 用户名输入框监听事件
     * @return
     */
    private EditTextChangeListener initUserNameListener() {
        EditTextChangeListener userNameListener = new EditTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only the background changes and the button stays clickable, so confirmLogin
                // checks the fields again; for example "abc" with an empty password gives the
                // disabled background.
                if (mCETUserName.getText().toString().length() > 0 && mPETPassword.getText().toString().length() > 0) {
                    mBtnLogin.setBackgroundResource(R.drawable.login_normal_background);
                } else {
                    mBtnLogin.setBackgroundResource(R.drawable.login_disable_background);
                }
            }
        };
        return userNameListener;
    }

    /***
     * 【功 能】 用户密码输入框监听事件
     * @return
     */
    private EditTextChangeListener initPasswordListener() {
        EditTextChangeListener passwordListener = new EditTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (mCETUserName.getText().toString().length() > 0 && mPETPassword.getText().toString().length() > 0) {
                    mBtnLogin.setBackgroundResource(R.drawable.login_normal_background);
                } else {
                    mBtnLogin.setBackgroundResource(R.drawable.login_disable_background);
                }
            }
        };
        return passwordListener;
    }

    private void confirmLogin() {
        // TextUtils.isEmpty checks only length, so a name or password made of spaces passes; the
        // keyboard is hidden in both the checked and unchecked branches.
        if (!TextUtils.isEmpty(mCETUserName.getText().toString()) && !TextUtils.isEmpty(mPETPassword.getText().toString())) {
            if (mCBProtocol.isChecked()) {
                // This text is replaced by "重新登录" only on a non-success status, an unparsable
                // result or onLoginIMError; on success the app moves to MainActivity. Null or empty
                // results leave it as is.
                mBtnLogin.setText("登录中...");
                mPasswordLoginPresenter.loginIM(mCETUserName.getText().toString(), mPETPassword.getText().toString());
            } else {
                // Shakes the protocol row to point at the unchecked box; nothing is sent.
                startAnimation();
                ToastUtil.showNormal(getActivity(), "请阅读并勾选协议");
            }
            KeyboardUtil.hideSoftInput(getActivity());
        } else {
            ToastUtil.showNormal(getActivity(), "用户名与密码均不能为空");
        }
    }

    //抖动
    private void startAnimation() {
        // Moves the row by up to 20 pixels left and right and back to 0 over 600 ms, with the
        // bounce easing applied across the whole sequence.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mLLProtocol, "translationX", 0.0F, -20.0F, 0.0F, 20.0F, 0.0F);
        anim.setDuration(600);
        anim.setInterpolator(new BounceInterpolator());
        anim.start();
    }

    private void parseLoginInfo(String result) {
        LogUtil.e("IM登录信息" + result);
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            IMLoginEntity imLoginEntity = JsonParserUtil.getSingleBean(result, IMLoginEntity.class);
            // Success means a head status code of exactly "000000"; a missing response or head
            // throws, which lands in the catch below with the generic message.
            if ("000000".equals(imLoginEntity.getResponse().getHead().getStatusCode())) {
                // The raw JSON string is stored, not the parsed entity, and the hosting activity
                // is not finished after MainActivity starts.
                SPUtil.saveIMLoginData(getActivity(), result);
                startActivity(new Intent(getActivity(), MainActivity.class));
            } else {
                ToastUtil.showNormal(getActivity(), imLoginEntity.getResponse().getHead().getStatusMsg());
                mBtnLogin.setText("重新登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showNormal(getActivity(), "系统异常，重新登录");
            mBtnLogin.setText("重新登录");
        }
    }

    /**
     * Wraps checkPermissionAllGranted with the single storage permission that mIsReview mode
     * checks.
     */
    private boolean hasWriteExternalStorage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE}; // 外部存储权限
        return checkPermissionAllGranted(perms);
    }

    /**
     * 登录
     * --不过审--(>=Android 6.0)--申请存储权限，授权后登录
     * --不过审--(<Android 6.0)--直接登录
     * -->过审--(SDcard允许)--直接登录
     * -->过审--(SDcard禁止)--弹框
     */
    private void login() {
        if (mIsReview) {
            KeyboardUtil.hideSoftInput(getActivity());
            if (hasWriteExternalStorage()) {
                confirmLogin();
            } else {
                // With storage not granted, the first callback dismisses the dialog and posts type
                // 27, while the second goes on to confirmLogin without the permission.
                MaterialDialogUtil.showUserPermission(getActivity(), (dialog, which) -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new MessageNoticeEntity(27));
                }, (dialog, which) -> {
                    confirmLogin();
                });
            }
        } else {
            KeyboardUtil.hideSoftInput(getActivity());

            /***
             * 【Android 普通权限 在安装时就默认允许无需动态申请】
             * ● Normal、Signature（普通权限）
             *  如果在App的AndroidManifest.xml中标记了这类权限，当这个App安装的时候，在不需要用户任何确认的情况下系统会默认允许此权限。
             * 【Dangerous Permissions：（高危权限）】
             *  如果在App中要使用这类权限，则需要由用户明确的授予此App权限（弹框），否则应用将无法使用此权限，即App不使用此权限。
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // >= Android 6.0
                // The result returns through the onRequestPermissionsResult override below, which
                // hands it to LCPermissionUtils so that this listener can be called.
                LCPermissionUtils.requestPermissions(getActivity(), LCRequestCode.EXTERNAL, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件写入、读取
                }, new LCPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() { //授权成功
                        confirmLogin();
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions, boolean always) { //授权失败后，再次弹窗提示
                        // On denial only an explanatory dialog is shown; no login is attempted
                        // until the button is pressed again.
                        MaterialDialogUtil.showDeniedPermission(getActivity(), "存储", "应用将");
                    }
                });
            } else { // < Android 6.0
                confirmLogin();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed are ignored; the same listener is attached to all six views in
        // initListener.
        switch (v.getId()) {
            case R.id.frag_password_login_tv_quick_login: // 快速登录
                EventBus.getDefault().post(new MessageNoticeEntity(12));
                break;
            case R.id.frag_password_login_btn_login: // 登录按钮
                login();
                break;
            case R.id.frag_password_login_tv_user_protocol: // 用户协议
                // The host comes from the system property "rsperson.server" when it is set, so a
                // value X opens X + "/person_protocol.html"; otherwise the built-in default is
                // used.
                WebUtil.jumpUrl(getActivity(), (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://agreement.example") + "/person_protocol.html", null, true);
                break;
            case R.id.frag_password_login_ll_user_protocol:
                // Toggling the box from its row also runs onCheckedChanged, so unchecking it here
                // locks the fields.
                mCBProtocol.setChecked(!mCBProtocol.isChecked());
                break;
            case R.id.frag_password_login_cet_user_name:
                clickName();
                break;
            case R.id.frag_password_login_pet_password:
                clickPassword();
                break;
        }
    }

    /**
     * With the box checked, a tap only restores focus; otherwise the protocol dialog's callback
     * focuses the field, checks the box and opens the keyboard, in that order, so the keyboard
     * attaches to the focused field.
     */
    private void clickName() {
        if (mCBProtocol.isChecked()) {
            requestFocus(mCETUserName);
        } else {
            MaterialDialogUtil.showUserProtocol(getActivity(), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    requestFocus(mCETUserName);
                    mCBProtocol.setChecked(true);
                    KeyboardUtil.showSoftInput(getActivity());
                }
            }, true);
        }
    }

    /**
     * Same flow as clickName, applied to the password field.
     */
    private void clickPassword() {
        if (mCBProtocol.isChecked()) {
            requestFocus(mPETPassword);
        } else {
            MaterialDialogUtil.showUserProtocol(getActivity(), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    requestFocus(mPETPassword);
                    mCBProtocol.setChecked(true);
                    KeyboardUtil.showSoftInput(getActivity());
                }
            }, true);
        }
    }

    @Override
    public void onLoginIMSuccess(String result) {
        // Null or empty replies return from parseLoginInfo with no toast.
        parseLoginInfo(result);
    }

    @Override
    public void onLoginIMError() {
        // Resets the button from "登录中..." so the user can try again.
        ToastUtil.showNormal(getActivity(), "系统异常，重新登录");
        mBtnLogin.setText("重新登录");
    }

    /**
     * No loading indicator is used; the button text is the only progress feedback.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box does nothing here; the fields become focusable again only through
        // requestFocus in clickName or clickPassword.
        if (!isChecked) { //不可编辑
            lostFocus(mCETUserName);
            lostFocus(mPETPassword);
            KeyboardUtil.hideSoftInput(getActivity());
        }
    }

    /***
     * 【功 能】 权限相关
     */
    private void initPermissions() {
        // Every permission in the chosen array must already be granted; if any is missing, the
        // whole array is requested with the rationale string and request code 22.
        if (EasyPermissionsEx.hasPermissions(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? needPermissionsLocationsQ : needPermissionsInit)) {
            com.yuntongxun.plugin.common.common.utils.LogUtil.d("btnClicked: hasPermissions");
        } else {
            EasyPermissionsEx.requestPermissions(this, getString(R.string.rationale), 22, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? needPermissionsLocationsQ : needPermissionsInit);
        }
    }

    /***
     * 【功 能】 判断是否拥有所有权限
     * @param permissions
     * @return
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // 1、只要有一个权限没有被授予, 则直接返回 false
        for (String permission : permissions) {
            // Returns at the first permission not granted; an empty array returns true.
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // 2、如果所有权限都已经授予, 则直接返回 true
        return true;
    }

    /***
     * 【功 能】 使用EventBus订阅事件
     *
     * @param messageNoticeEntity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoticeEntity messageNoticeEntity) {
        // Only type 28 is handled; ThreadMode.MAIN delivers it on the main thread, so confirmLogin
        // can touch views and show toasts.
        if (messageNoticeEntity.getType() == 28) {
            confirmLogin();
        }
    }

    // request all permissions result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to LCPermissionUtils first, which is how the listener in login()
        // learns the outcome, then to the superclass.
        LCPermissionUtils.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        //解除订阅
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 显示用户协议
     */
    private void showUserProtocol() {
        // The dialog text is built from three parts, and only the middle policy title is a
        // clickable span.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_user_private_protocol, null);
        SpannableString userProtocol = new SpannableString("《用户安全政策》");
        // The span covers the whole eight-character title, from 0 to its length, so a tap on any
        // part of it reaches ShowClickableSpan.
        userProtocol.setSpan(new ShowClickableSpan("《用户安全政策》", getActivity()), 0, "《用户安全政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tvContent = dialogView.findViewById(R.id.user_private_protocol_tv_content);
        tvContent.setText("为了更好的保障您的个人权益，请您在使用我们的产品前，认真仔细阅读");
        tvContent.append(userProtocol);
        tvContent.append("中的全部内容，同意并接受全部条款后，开始使用我们的产品和服务。");
        // A ClickableSpan does not respond to taps unless the TextView uses LinkMovementMethod.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // The dialog cannot be cancelled by back or an outside touch, so the user must agree or
        // quit; it is shown on each doBusiness call, and no stored flag is read before showing it.
        new MaterialDialog.Builder(getActivity())
                .title("用户安全政策").titleColor(Color.parseColor("#2a2a2a")).titleGravity(GravityEnum.CENTER)
                .customView(dialogView, true)
                .positiveText("同意").positiveColorRes(R.color.appTheme)
                .backgroundColorRes(R.color.white)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .negativeText("不同意，退出")
                .negativeColorRes(R.color.color_878787)
                .onPositive((dialog, which) -> {
                    // Any exception is printed after the dialog is already dismissed, so a failure
                    // here leaves the screen usable but may skip the steps after it.
                    try {
                        dialog.dismiss();
                        // Parameters, and with them the permission bundle request, are fetched
                        // only after the user agrees; until the reply arrives mIsReview stays
                        // false.
                        initAppParams();       //添加用户协议同意后显示获取参数
                        SPUtil.saveLoadFlag(getActivity());
                        // LoginActivity is started only when no IM login data has been stored and
                        // this fragment is not already on it (else each agreement opens another one).
                        if (SPUtil.getIMLoginData(getActivity()) == null && !(getActivity() instanceof LoginActivity)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .onNegative((dialog, which) -> System.exit(0))
                .show();
    }
}
