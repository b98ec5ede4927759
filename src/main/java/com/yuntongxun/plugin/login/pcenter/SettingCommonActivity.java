/*
 * Android settings screen for notification, headset, contact-sync, chat-clearing and logout/exit
 * choices, with links to the language, font-size and permission screens. Each checkbox tap saves
 * its new state to ECPreferences, then re-reads storage through initNewsNotifySettings or
 * initHeadSetting so dependent rows show or hide; onResume repeats that read. Logout runs in two
 * phases: a dialog choice sets mExitType and calls handleLogout, which starts the SDK logout; the
 * later logout broadcast reaches handleReceiver, and handleLogoutReceiver uses mExitType to decide
 * which preferences to write before opening the launcher and finishing. The isLogout flag, set by
 * that broadcast, silences contact-download toasts from then on.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.entity.event.ExitConfEvent;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.IUserListener;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.manager.LoginManager;

import java.io.InvalidClassException;

import org.greenrobot.eventbus.EventBus;

public class SettingCommonActivity extends SuperPresenterActivity {
    private static final String TAG = SettingCommonActivity.class.getSimpleName();

    /**
     * Checkbox rows bound in initView; their checked state is always loaded from ECPreferences
     * rather than kept from earlier taps.
     */
    private SettingItem audioItem;
    private SettingItem vibrateItem;
    private SettingItem showNotifyItem;
    private SettingItem headSetItem;
    private SettingItem showNotifyInfoItem;
    private SettingItem updateContactItem;
    private SettingItem clearItem;
    private Button logoutBtn;
    /**
     * Explanatory text under showNotifyInfoItem; it is shown and hidden together with that row.
     */
    private TextView showNotifyInfoDetail;

    private SettingItem switchLanguageItem;
    private SettingItem fontSizeItem;

    /**
     * Kept so handleLogout can dismiss the menu; it stays null until showLogoutDialog first runs.
     */
    private RXAlertDialog mLogoutDialog;
    public static final int TYPE_LOGOUT = 0;
    public static final int TYPE_EXIT = 1;
    /**
     * Set by the dialog listeners before handleLogout and read again only when the logout
     * broadcast arrives, so it must hold the user's choice across that wait.
     */
    private int mExitType = TYPE_LOGOUT;

    public static final int REQUEST_CODE_FONT_SIZE = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView looks views up without null checks, so it relies on the layout from getLayoutId
        // already being in place after super.onCreate.
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_common_setting);
        initView();
    }

    @Override
    protected String[] getReceiverAction() {
        // Each action here is dispatched in handleReceiver: the logout broadcast ends this screen,
        // and the two download results re-enable the contact-update row.
        return new String[] { "com.yuntongxun.RongXin_logout",
                CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS, CASIntent.DOWNLOAD_ENTERPRISE_FAILURE};
    }

    private void initView() {
        showNotifyItem = (SettingItem) findViewById(R.id.show_notify);
        // Listeners sit on the checked text view, so only a tap on the check itself toggles the
        // setting, not a tap on the whole row.
        showNotifyItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: toggle, persist, then re-read from storage so the sound, vibrate
                // and info rows hide when notifications are turned off, then pass the new state to
                // LoginManager.
                showNotifyItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY,showNotifyItem.isChecked());
                initNewsNotifySettings();
                setNewMessgaeNotify(showNotifyItem.isChecked());
            }
        });

        audioItem = (SettingItem)findViewById(R.id.audio);
        audioItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND,audioItem.isChecked());
            }
        });

        vibrateItem = (SettingItem) findViewById(R.id.vibrate);
        vibrateItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE,vibrateItem.isChecked());
            }
        });

        showNotifyInfoDetail = (TextView) findViewById(R.id.show_notify_info_detail);
        // The app name is inserted into the detail string's format argument.
        showNotifyInfoDetail.setText(getString(R.string.str_show_notify_info_detail, RXConfig.APP_NAME));
        showNotifyInfoItem =(SettingItem) findViewById(R.id.show_notify_info);
        showNotifyInfoItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotifyInfoItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY_INFO,showNotifyInfoItem.isChecked());
                // Re-reading here shows or hides nothing new but refreshes all notification rows
                // from storage after the save.
                initNewsNotifySettings();
            }
        });

        headSetItem = (SettingItem) findViewById(R.id.headSet);
        headSetItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headSetItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_USE_HEAD_SET,headSetItem.isChecked());
                // Reloads the checkbox from the saved value, matching what onResume will show
                // later.
                initHeadSetting();
            }
        });

        updateContactItem = (SettingItem) findViewById(R.id.updatecontact);
        updateContactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is passed through to the base class's progress dialog; it is
                // dismissed by dismissDialog in handleReceiver when a download result arrives.
                showPostingDialog(R.string.tips_update_enterprise,true);

                // Disabled so repeat taps send no further requests; only a success or failure
                // broadcast re-enables it.
                updateContactItem.setEnabled(false);
                // Blanks the per-user sync-time key before the download request is sent; commit
                // writes it synchronously so it is stored before the broadcast goes out.
                ECPreferences.getSharedPreferencesEditor().putString("synctime" + AppMgr.getUserId(), "").commit();
                Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
                intent.setData(Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true"));
                // Restricting the broadcast to this app's package keeps other apps from receiving
                // the download request.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });

        clearItem = (SettingItem) findViewById(R.id.clear);
        clearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearChatRecordDialog();
            }
        });

        logoutBtn = (Button) findViewById(R.id.logout_button);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        switchLanguageItem = (SettingItem) findViewById(R.id.switchLanguageItem);
        switchLanguageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCommonActivity.this,LanguageActivity.class);
                startActivity(intent);
            }
        });

        fontSizeItem = (SettingItem) findViewById(R.id.fontSizeItem);
        fontSizeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCommonActivity.this,SettingFontSizeActivity.class);
                startActivity(intent);
            }
        });

        SettingItem mSettingPermission = (SettingItem) findViewById(R.id.permissionItem);
        mSettingPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCommonActivity.this,SettingPermissionActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Saves through ECPreferences.savePreference with its third argument true; an
     * InvalidClassException is only printed, so the checkbox can show a value that was never
     * stored.
     */
    public void updateSettingState(ECPreferenceSettings setting, Object object) {
        try {
            ECPreferences.savePreference(setting,object,true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes values changed on other screens appear when the user
        // returns here.
        initSettings();
    }

    private void initSettings() {
        // The default is cast to Boolean, so each setting read this way must carry a Boolean
        // default or the cast throws ClassCastException.
        boolean useHeadSet = ECPreferences.getSharedPreferences().
                getBoolean(ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(),(Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getDefaultValue());
        headSetItem.setChecked(useHeadSet);
        initNewsNotifySettings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_setting;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    public void setNewMessgaeNotify(boolean isOpen) {
        LoginManager.getInstance().setNewMessageNotify(isOpen);
    }

    private void showLogoutDialog() {

        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        // The menu's two entries carry the click listeners; setShowButton(false) leaves those
        // entries as the dialog's only actions.
        View view = View.inflate(this, R.layout.logout_menu_view, null);

        view.findViewById(R.id.menu_logout).setOnClickListener(mLogoutClickListener);

        view.findViewById(R.id.menu_exit).setOnClickListener(mExitClickListener);

        builder.setSubCustomView(view).setShowButton(false);

        mLogoutDialog = builder.create();

        mLogoutDialog.show();
    }

    private void handleLogout(int type) {
        // Plain logout is refused while the SDK connection is failed or still connecting; example:
        // mConnect CONNECTING with TYPE_LOGOUT shows the toast and leaves the menu open, while
        // TYPE_EXIT goes ahead in any state.
        if(type == TYPE_LOGOUT && (SDKCoreHelper.getInstance().mConnect == ECDevice.ECConnectState.CONNECT_FAILED
                            || SDKCoreHelper.getInstance().mConnect == ECDevice.ECConnectState.CONNECTING)) {
            ToastUtil.showMessage(com.yuntongxun.plugin.login.R.string.login_connect_err_not_exit);
            return;
        }

        // Dismissed before the progress dialog appears, so the menu and the progress dialog are
        // never shown together.
        if(mLogoutDialog!=null&&mLogoutDialog.isShowing()) {
            mLogoutDialog.dismiss();
        }
        showPostingDialog(R.string.posting_logout);
        // The SDK logout ends the session; the screen closes when its logout broadcast reaches
        // handleReceiver, which also dismisses the progress dialog shown above.
        ExitConfEvent event = new ExitConfEvent(1);
        // Subscribers receive the ExitConfEvent before the SDK logout starts.
        EventBus.getDefault().post(event);
        SDKCoreHelper.logout();
    }

    private void showClearChatRecordDialog() {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        builder.setMessage(R.string.fnt_del_all_contactmsg_confirm);
        builder.setPositiveButton(R.string.app_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog stays until the listener's onOver callback runs
                // dismissDialog.
                showPostingDialog(R.string.clear_chat);
                // The thread name is logged here and in onOver because the callback's thread is
                // decided by the listener, not by this class.
                LogUtil.d(TAG, "[showClearChatRecordDialog][onClick] " + Thread.currentThread().getName());

                if(UserManager.getUserListener()!= null) {
                    UserManager.getUserListener().onClearChatRecord(new IUserListener.UserClearChatRecordCallBack() {
                        @Override
                        public void onOver() {
                            LogUtil.d(TAG, "[showClearChatRecordDialog][onClick][run][onOver] " + Thread.currentThread().getName());
                            // apply writes the flag asynchronously, so the toast and dismissal do
                            // not wait for the disk write.
                            ECPreferences.getSharedPreferencesEditor().putBoolean(ECPreferenceSettings.SETTINGS_IS_SHOW_MONITOR.getId(), false).apply();
                            ToastUtil.showMessage(R.string.clear_msg_success);
                            dismissDialog();
                        }
                    });
                }
            }
        });

        // Cancel only closes the dialog; nothing is cleared or saved.
        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /***
     * 初始化通知设置
     **/
    private void initNewsNotifySettings() {
        // Returns early when the views are not yet bound, so a call made before initView does
        // nothing.
        if(showNotifyItem ==null) {
            return;
        }
        boolean isAllowNotify = ECPreferences.getSharedPreferences().
                getBoolean(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY.getId(),
                        (Boolean) ECPreferenceSettings.SETTINGS_SHOW_NOTIFY.getDefaultValue());
        showNotifyItem.setChecked(isAllowNotify);
        showNotifyItem.showDivider(true);
        // With notifications off, the dependent rows and the divider are hidden, and their stored
        // values are not read.
        if(!isAllowNotify) {
            audioItem.setVisibility(View.GONE);
            vibrateItem.setVisibility(View.GONE);
            showNotifyInfoItem.setVisibility(View.GONE);
            showNotifyInfoDetail.setVisibility(View.GONE);
            showNotifyItem.showDivider(false);
            return ;
        }

        // Each dependent row is read back from storage and made visible again, restoring rows
        // hidden by an earlier off state.
        boolean audioOpen = ECPreferences.getSharedPreferences().
                getBoolean(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getId(),
                        (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getDefaultValue());
        audioItem.setChecked(audioOpen);
        audioItem.setVisibility(View.VISIBLE);

        boolean vibrateNotify = ECPreferences.getSharedPreferences().
                getBoolean(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getId(),
                        (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getDefaultValue());
        vibrateItem.setChecked(vibrateNotify);
        vibrateItem.setVisibility(View.VISIBLE);

        boolean showInfoNotify = ECPreferences.getSharedPreferences().
                getBoolean(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY_INFO.getId(),
                        (Boolean) ECPreferenceSettings.SETTINGS_SHOW_NOTIFY_INFO.getDefaultValue());
        showNotifyInfoItem.setChecked(showInfoNotify);
        showNotifyInfoItem.setVisibility(View.VISIBLE);
        showNotifyInfoDetail.setVisibility(View.VISIBLE);
    }

    private void initHeadSetting() {
        // Same guard as initNewsNotifySettings: nothing happens before headSetItem is bound.
        if(headSetItem ==null) {
            return;
        }

        boolean isHeadSet = ECPreferences.getSharedPreferences().
                getBoolean(ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(),
                        (Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getDefaultValue());
        headSetItem.setChecked(isHeadSet);
    }

    /**
     * Set once the logout broadcast arrives and never cleared in this class, so later download
     * results update the row without a toast.
     */
    private boolean isLogout = false;

    private void handleLogoutReceiver() {
        try {
            Intent intent = new Intent();
            // The launcher is named by its class-name string, and FLAG_ACTIVITY_CLEAR_TOP removes
            // activities stacked above it if it is already running.
            intent.setClassName(this, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An exit only stores the fully-exit flag; a logout instead clears the user's
            // subscription data, blanks the sync time, marks registration inactive and saves the
            // account id.
            if(mExitType == TYPE_EXIT) {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT,true,true);
            } else {
                UserManager.getUserListener().onClearSubscript(this);
                ECPreferences.getSharedPreferencesEditor().putString("synctime" + AppMgr.getUserId(), "").commit();
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE,false,true);
                AppMgr.saveAccount(AppMgr.getUserId());
            }
            // Preferences are written before the launch, so the launcher reads the new values; if
            // savePreference throws InvalidClassException, the launch and finish are skipped and
            // this screen stays open.
            startActivity(intent);
            this.finish();
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Every received action closes the current progress dialog, whether it came from logout or
        // from a contact update.
        dismissDialog();
        if("com.yuntongxun.RongXin_logout".equals(intent.getAction())) {
            // The flag is set before handleLogoutReceiver runs, so download results arriving after
            // it show no toast.
            isLogout = true;
            handleLogoutReceiver();
        }  else if(CASIntent.DOWNLOAD_ENTERPRISE_FAILURE.equals(intent.getAction())) {
            if (!isLogout){
                ToastUtil.showMessage( (getString(R.string.tip_update_enterprise_address_book_failed)));
            }
            // Failure and success both re-enable the row, so another update can be requested.
            updateContactItem.setEnabled(true);
        } else if(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())) {
            if (!isLogout){
                ToastUtil.showMessage( (getString(R.string.tip_update_enterprise_address_book_success)));
            }
            updateContactItem.setEnabled(true);
        }
    }

    /**
     * Dialog控件
     */
    private final View.OnClickListener mLogoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The type is stored in the field first because handleLogoutReceiver later reads
            // mExitType, not the argument passed here.
            mExitType = TYPE_LOGOUT;
            handleLogout(mExitType);
        }
    };

    /**
     * * Dialog控件
     */
    private final View.OnClickListener mExitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exit skips the connection check in handleLogout and, when the broadcast arrives,
            // only stores the fully-exit flag.
            mExitType = TYPE_EXIT;
            handleLogout(mExitType);
        }
    };
}
