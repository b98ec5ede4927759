/*
 * Login screen where an account typed in or picked from PHONE_ARRAY serves as the account,
 * username and phone number. login builds an RXClientInfo from the server settings kept by
 * SettingServerInfoUtil. It writes those settings to RXConfig, stores the client info through the
 * DAO, configures the SDK addresses and starts a forced SDK login. The outcome arrives as an SDK
 * connect broadcast, which handleReceiver turns into the launcher action or an error toast. A
 * settings button opens SettingServerInfoActivity to edit the server values.
 */
package com.yuntongxun.plugin.login.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.presenter.LoginPresenter;
import com.yuntongxun.plugin.login.serverinfo.SettingServerInfoActivity;
import com.yuntongxun.plugin.login.serverinfo.SettingServerInfoUtil;
import com.yuntongxun.plugin.login.viewinterface.ILoginView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 登录界面
 */

public class FastLoginActivity extends SuperPresenterActivity<ILoginView, LoginPresenter> {

    private static final String TAG = FastLoginActivity.class.getSimpleName();
    private EditText mInputAccount;
    private RXContentMenuHelper mMenuHelper;
    /**
     * Accounts offered by the selection menu, listed in menu order.
     */
    public static final String[] PHONE_ARRAY = {"10000000001", "10000000002", "10000000003", "10000000004", "10000000005", "10000000006", "10000000007", "10000000008", "10000000009", "10000000010"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_fast;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled(false);
        initViews();
        // Runs on each creation. If the permissions in needPermissionsInit are missing, it asks
        // for them with request code 22.
        initPermissions();
    }

    private void initViews() {
        mInputAccount = (EditText) findViewById(R.id.et_account);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mInputAccount.getText().toString());
            }
        });
        findViewById(R.id.btn_fast_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu helper is created once, but its listeners are set again on each click,
                // replacing the earlier ones.
                if (mMenuHelper == null) {
                    mMenuHelper = new RXContentMenuHelper(FastLoginActivity.this);
                }

                mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                    @Override
                    public void OnCreateActionMenu(ActionMenu menu) {
                        menu.setHeaderTitle(getString(R.string.login_fast_selected_account));
                        for (String mobile : PHONE_ARRAY) {
                            menu.add(mobile);
                        }
                    }
                });

                mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                    @Override
                    public void OnActionMenuSelected(MenuItem item, int resid) {
                        // resid is used as an index into PHONE_ARRAY, so it must lie between 0 and
                        // 9, matching the ten items added above in the same order.
                        String phone = PHONE_ARRAY[resid];
                        mInputAccount.setText(phone);
                        // Puts the cursor after the filled-in number before logging in with it.
                        mInputAccount.setSelection(phone.length());
                        login(phone);
                    }
                });
                mMenuHelper.show();
            }
        });
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FastLoginActivity.this, SettingServerInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initPermissions() {
        if (!EasyPermissionsEx.hasPermissions(this, needPermissionsInit)) {
            EasyPermissionsEx.requestPermissions(this, getString(R.string.rationale), 22, needPermissionsInit);
        } else {
            LogUtil.d("btnClicked: hasPermissions");
        }
    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    private void login(String account){
        // Only empty input is rejected. Any other text, not just a phone number, goes on to the
        // login.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage(R.string.input_mobile_error);
            return;
        }
        showPostingDialog(R.string.login_posting);
        // The single account string fills all three user fields here, and later the client's
        // account, username and phone number as well.
        AppMgr.setAppUser(account, account, account);
        List<String> connectors = new ArrayList<>();
        List<String> lvsServers = new ArrayList<>();
        List<String> fileServers = new ArrayList<>();

        String connectorIp = SettingServerInfoUtil.getConnectorIp();
        String connectorPort = String.valueOf(SettingServerInfoUtil.getConnectorPort());
        String lvsIp = SettingServerInfoUtil.getLvsIp();
        String lvsPort = String.valueOf(SettingServerInfoUtil.getLvsPort());
        String fileServerIp = SettingServerInfoUtil.getFileServerIp();
        String fileServerPort = String.valueOf(SettingServerInfoUtil.getFileServerPort());

        // Each server list holds one host:port entry built from the saved settings. The ports are
        // ints, so they are turned into strings first.
        connectors.add(connectorIp + ":" + connectorPort);
        lvsServers.add(lvsIp + ":" + lvsPort);
        fileServers.add(fileServerIp + ":" + fileServerPort);

        RXClientInfo clientInfo = new RXClientInfo();
        clientInfo.setAccount(account);
        clientInfo.setUsername(account);
        clientInfo.setPhonenum(account);
        clientInfo.setAppid(SettingServerInfoUtil.getAppKey());
        clientInfo.setApptoken(SettingServerInfoUtil.getToken());
        clientInfo.setConnector(connectors);
        clientInfo.setLvs(lvsServers);
        clientInfo.setFileserver(fileServers);

        // The lists are also stored as JSON array text, such as ["host:port"], which is what
        // RXConfig receives below.
        clientInfo.setConnectorStrs(new JSONArray(clientInfo.getConnector()).toString());
        clientInfo.setLvsStrs((new JSONArray(clientInfo.getLvs()).toString()));
        clientInfo.setFileserverStrs(new JSONArray(clientInfo.getFileserver()).toString());
        clientInfo.setRestHost("");
        clientInfo.setAuthtag("2,3,6,8");
        clientInfo.initPluginUser();
        RXConfig.setConfig("config_connector", clientInfo.getConnectorStrs());
        RXConfig.setConfig("config_lvs", clientInfo.getLvsStrs());
        RXConfig.setConfig("config_fileserver", clientInfo.getFileserverStrs());
        RXConfig.setConfig("config_rest_host", clientInfo.getRestHost());
        RXConfig.setConfig("config_appid", clientInfo.getAppid());
        RXConfig.setConfig("config_apptoken", clientInfo.getApptoken());
        // The database is set up here, before the client info is inserted through
        // DBRXClientInfoTools.
        DaoHelper.initDAO(this);
        DBRXClientInfoTools.getInstance().insert(clientInfo);
        // 初始化SDK服务地址
        UserRequestUtils.initURLConfig(connectors, lvsServers, fileServers);
        // Starts the forced SDK login and returns before the result is known. The result arrives
        // as the SDK connect broadcast handled in handleReceiver, and the posting dialog stays
        // shown until then.
        SDKCoreHelper.init(FastLoginActivity.this, ECInitParams.LoginMode.FORCE_LOGIN);
    }

    /**
     * 注册广播
     */
    @Override
    protected String[] getReceiverAction() {
        // Only the SDK connect action is received, matching the check in handleReceiver.
        return new String[]{"com.yuntongxun.Intent_Action_SDK_CONNECT"};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            if (SDKCoreHelper.isLoginSuccess(intent)) {
                dismissDialog();
                if(mPresenter != null){
                    mPresenter.doLauncherAction(this);
                }
            } else {
                // A missing error extra reads as 0. Error 100 returns without dismissing the
                // posting dialog or showing a toast. Any other code is logged, shown in a toast
                // and closes the dialog.
                int error = intent.getIntExtra("error", 0);
                if (error == 100) return;
                LogUtil.e(TAG, "登入失败[" + error + "]");
                ToastUtil.showMessage(getString(R.string.login_failed) + "== " + error);
                dismissDialog();
            }
        }
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }
}
