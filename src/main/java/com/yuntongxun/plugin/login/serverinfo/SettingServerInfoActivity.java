/*
 * Lets the user edit and store server connection settings: the connector, LVS and file server
 * addresses and ports, the app id and token, the whiteboard server address and app id, and an
 * environment switch. onResume fills the fields from SettingServerInfoUtil each time the screen
 * appears. A menu item offers earlier configurations to copy into the fields, and the OK button
 * runs save. save checks the fields in order, writes them to ECPreferences, records a
 * ConfigInfoBean through SettingServerInfoUtil.saveConfig, and closes the screen.
 */
package com.yuntongxun.plugin.login.serverinfo;

import android.Manifest;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;

import java.io.InvalidClassException;
import java.util.List;

public class SettingServerInfoActivity extends ECSuperActivity {

    /**
     * One input per stored setting. They are filled in onResume or from a history entry, and read
     * back in save.
     */
    private EditText mConnectorIp;
    private EditText mConnectorProt;
    private EditText mLvsIp;
    private EditText mLvsPort;
    private EditText mFileServerIp;
    private EditText mFileServerPort;
    private EditText mServerAppId;
    private EditText mServerAppToken;
    private EditText mWbssServer;
    private EditText mWbssAppId;
    private CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.config_title);
        // Menu item 1 opens the history list. Returning false leaves the click unconsumed.
        setActionMenuItem(1, getString(R.string.config_selected), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showConfigList();
                return false;
            }
        });
        mConnectorIp = (EditText) findViewById(R.id.connector_ip);
        mConnectorProt = (EditText) findViewById(R.id.connector_port);
        mLvsIp = (EditText) findViewById(R.id.lvs_ip);
        mLvsPort = (EditText) findViewById(R.id.lvs_port);
        mFileServerIp = (EditText) findViewById(R.id.fileserver_ip);
        mFileServerPort = (EditText) findViewById(R.id.fileserver_port);
        mServerAppId = (EditText) findViewById(R.id.server_app_id);
        mServerAppToken = (EditText) findViewById(R.id.server_app_token);
        mWbssServer = (EditText) findViewById(R.id.wbss_server_ip);
        mWbssAppId = (EditText) findViewById(R.id.server_wbss_app_id);
        mCheckBox = (CheckBox) findViewById(R.id.rx_environment_enable);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Write-external-storage permission is requested if missing, with request code 16.
        // onCreate goes on without waiting for the answer.
        if(!EasyPermissionsEx.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleSDCard), 16
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fields are refilled on every resume, coming back to the screen replaces
        // unsaved edits with the stored values. Integer ports are turned into text.
        mConnectorIp.setText(SettingServerInfoUtil.getConnectorIp());
        mConnectorProt.setText(String.valueOf(SettingServerInfoUtil.getConnectorPort()));
        mLvsIp.setText(SettingServerInfoUtil.getLvsIp());
        mLvsPort.setText(String.valueOf(SettingServerInfoUtil.getLvsPort()));
        mFileServerIp.setText(SettingServerInfoUtil.getFileServerIp());
        mFileServerPort.setText(String.valueOf(SettingServerInfoUtil.getFileServerPort()));
        mServerAppId.setText(SettingServerInfoUtil.getAppKey());
        mServerAppToken.setText(SettingServerInfoUtil.getToken());
        mWbssServer.setText(SettingServerInfoUtil.getWbssIp());
        mWbssAppId.setText(SettingServerInfoUtil.getWbssAppKey());
        mCheckBox.setChecked(SettingServerInfoUtil.isEnvironmentEnabled());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_server_info;
    }

    /**
     * Left empty, so this screen shows no posting dialog.
     */
    @Override
    public void showPostingDialog() {

    }

    private void showConfigList() {
        List<SettingServerInfoUtil.ConfigInfoBean> list = SettingServerInfoUtil.getHistoryConfigList();
        // With a null or empty history, the user sees a toast and no menu opens.
        if (list == null || list.isEmpty()) {
            ToastUtil.showMessage("没有历史配置信息");
            return;
        }

        RXContentMenuHelper contentMenu = new RXContentMenuHelper(this);
        contentMenu.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Each entry is labelled only by its connector IP, so two configurations with the
                // same IP look identical in the menu.
                for (SettingServerInfoUtil.ConfigInfoBean info : list) {
                    menu.add(info.getConnectorIp());
                }
            }
        });

        contentMenu.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {
                // The position indexes straight into list, which relies on items having been added
                // in list order. The checkbox is not touched, so it keeps its current state.
                SettingServerInfoUtil.ConfigInfoBean info = list.get(position);
                mConnectorIp.setText(info.getConnectorIp());
                mConnectorProt.setText(String.valueOf(info.getConnectorPort()));
                mLvsIp.setText(info.getLvsIp());
                mLvsPort.setText(String.valueOf(info.getLvsPort()));
                mFileServerIp.setText(info.getFileServerIp());
                mFileServerPort.setText(String.valueOf(info.getFileServerPort()));
                mServerAppId.setText(info.getAppId());
                mServerAppToken.setText(info.getAppToken());
                mWbssServer.setText(info.getWbssIp());
                mWbssAppId.setText(info.getWbssAppId());
            }
        });

        contentMenu.show();
    }

    /**
     * Reads every field first, then checks them in screen order. The first failure shows its
     * message and returns without saving anything.
     */
    private void save() {
        String connectorIp = mConnectorIp.getText().toString();
        String connectorPort = mConnectorProt.getText().toString();
        String lvsIp = mLvsIp.getText().toString();
        String lvsPort = mLvsPort.getText().toString();
        String fileServerIp = mFileServerIp.getText().toString();
        String fileServerPort = mFileServerPort.getText().toString();
        String appId = mServerAppId.getText().toString();
        String appToken = mServerAppToken.getText().toString();
        String wbssIp = mWbssServer.getText().toString();
        String wbssAppId = mWbssAppId.getText().toString();
        boolean isEnvirotmentEnable = mCheckBox.isChecked();

        if (TextUtil.isEmpty(connectorIp)) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_the_connector_address));
            return;
        }

        // A port must be exactly four characters long: "8080" passes, while "80" and "65535" are
        // rejected.
        if (TextUtil.isEmpty(connectorPort) || connectorPort.length() != 4) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_the_correct_connector_port));
            return;
        }

        if (TextUtil.isEmpty(lvsIp)) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_the_lvs_address));
            return;
        }

        if (TextUtil.isEmpty(lvsPort) || lvsPort.length() != 4) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_the_correct_lvs_port));
            return;
        }

        if (TextUtil.isEmpty(fileServerIp)) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_the_file_server_address));
            return;
        }

        if (TextUtil.isEmpty(fileServerPort) || fileServerPort.length() != 4) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_the_correct_file_server_port));
            return;
        }

        if (TextUtil.isEmpty(appId)) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_app_id));
            return;
        }

        if (TextUtil.isEmpty(appToken)) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_app_token));
            return;
        }

        if (TextUtil.isEmpty(wbssIp)) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_the_whiteboard_server_address));
            return;
        }

        if (TextUtil.isEmpty(wbssAppId)) {
            ToastUtil.showMessage(getString(R.string.comm_please_fill_in_the_whiteboard_app_id));
            return;
        }

        // Each port is saved as an Integer, so "8080" becomes 8080. Only InvalidClassException is
        // caught here. When it is thrown, the stack trace is printed and the screen stays open
        // with no toast, and settings written before the throw remain stored.
        try {
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_CONNECTOR_SERVERIP, connectorIp, false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_CONNECTOR_PORT, Integer.valueOf(connectorPort), false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_LVS_SERVERIP, lvsIp, false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_LVS_PORT, Integer.valueOf(lvsPort), false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FILE_SERVERIP, fileServerIp, false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FILE_PORT, Integer.valueOf(fileServerPort), false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_APPKEY, appId, false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_TOKEN, appToken, false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_WBSS_APPKEY, wbssAppId, false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_WBSS_SERVERIP, wbssIp, false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_ENVIRONMENT_ENABLE, isEnvirotmentEnable, false);

            // Carries the same values as the preferences except the environment flag, which this
            // bean is never given.
            SettingServerInfoUtil.ConfigInfoBean info = new SettingServerInfoUtil.ConfigInfoBean();
            info.setConnectorIp(connectorIp);
            info.setConnectorPort(Integer.valueOf(connectorPort));
            info.setLvsIp(lvsIp);
            info.setLvsPort(Integer.valueOf(lvsPort));
            info.setFileServerIp(fileServerIp);
            info.setFileServerPort(Integer.valueOf(fileServerPort));
            info.setAppId(appId);
            info.setAppToken(appToken);
            info.setWbssIp(wbssIp);
            info.setWbssAppId(wbssAppId);

            SettingServerInfoUtil.saveConfig(info);

            ToastUtil.showMessage("配置更改成功");

            // The success toast is shown and the activity closes only after every preference write
            // and saveConfig have returned.
            finish();
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }
}
