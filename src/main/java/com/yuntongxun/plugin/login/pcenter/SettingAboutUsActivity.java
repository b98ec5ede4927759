/*
 * Backs the About screen, which shows the app name with its version and an update row whose look
 * depends on a stored flag. When the "version_update" preference is true, the row shows a red dot
 * and no text. Otherwise it shows the current version. Tapping the row starts an Updater with a
 * progress display and registers this activity as its CheckVersionUpdate callback. An optional
 * welcome-page item opens WhatsNewActivity.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.updateapp.CheckVersionUpdate;
import com.yuntongxun.plugin.login.updateapp.SystemConfigPrefs;
import com.yuntongxun.plugin.login.updateapp.Updater;

public class SettingAboutUsActivity extends ECSuperActivity implements CheckVersionUpdate {

    private TextView appNameTv;
    private SettingItem welcomePage;
    public SettingItem versionUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_about_us);

        // initView must run before initData, because initData writes to appNameTv and
        // versionUpdate, which initView assigns.
        initView();
        initData();
    }

    private void initView() {
        welcomePage = (SettingItem) findViewById(R.id.welcome_page);
        appNameTv = (TextView) findViewById(R.id.appNameTv);
        // The welcome_page item may be missing from the layout, so it is null-checked; the other
        // items are used without a check, so the layout must contain them.
        if (welcomePage != null) {
            welcomePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingAboutUsActivity.this, WhatsNewActivity.class));
                }
            });
        }
        versionUpdate = (SettingItem) findViewById(R.id.version_update);
        versionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Updater update = Updater.showWithProgress(SettingAboutUsActivity.this, null);
                // The callback is set before beginUpdate so that update events reach this
                // activity.
                update.setCallBack(SettingAboutUsActivity.this);
                update.beginUpdate(Updater.UpdaterType.NONE);
            }
        });
        SettingItem mServiceAgreementSi = (SettingItem) findViewById(R.id.mServiceAgreementSi);
        mServiceAgreementSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        SettingItem mPrivacyPolicySi = (SettingItem) findViewById(R.id.mPrivacyPolicySi);
        mPrivacyPolicySi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initData() {
        // The version is joined with no separator: an app name "App" and version "1.0" show as
        // "App1.0".
        appNameTv.setText(RXConfig.APP_NAME + RongXinApplicationContext.getVersion());
        // The flag defaults to false when it was never written, so the row then shows the current
        // version text.
        boolean isVersionUpdate = SystemConfigPrefs.getSystemConfigPrefs().getBoolean("version_update", false);
        if (isVersionUpdate) {
            // Update-available state: red dot visible, version text cleared.
            versionUpdate.setAccessoryType(1);
            versionUpdate.setRedDotViewVisibility(View.VISIBLE);
            versionUpdate.setCheckText("");
        } else {
            versionUpdate.setAccessoryType(-1);
            versionUpdate.setRedDotViewVisibility(View.GONE);
            // Normal state: red dot hidden, and the text is the demo_current_version string
            // formatted with the running version.
            versionUpdate.setCheckText(getString(R.string.demo_current_version, RongXinApplicationContext.getVersion()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onUpdateVersoin() {

    }
}
