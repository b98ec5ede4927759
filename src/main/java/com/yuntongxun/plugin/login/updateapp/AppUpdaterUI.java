/*
 * Shows an update prompt with the version, description and package size taken from the launching
 * intent's extras, and drives the download and install. Tapping update starts UpdaterService with
 * the same extras and posts an ongoing notification with id 34. The service reports back through
 * ReadDataListener, which refreshes that notification and posts an UpdatePercentEvent that
 * relabels the button on the main thread. On completion the downloaded file is renamed to the
 * URL's last path segment and installed, going through the unknown-sources settings screen on
 * Android 8.0+ when permission is missing. The static mInstance keeps one live instance, and the
 * static isUpLoading lets a reopened screen show the downloading state.
 */
package com.yuntongxun.plugin.login.updateapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.entity.event.UpdatePercentEvent;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUpdaterUI extends ECSuperActivity implements ReadDataListener {
    public static final   String          TAG                 = LogUtil.getLogUtilsTag(AppUpdaterUI.class);
    /**
     * Set in onCreate to the live instance and cleared in onDestroy only while it still points to
     * that instance; the static destoryUpdaterUI reads it.
     */
    public static         AppUpdaterUI    mInstance;
    /**
     * Set in onComplete; it picks the finished label and listener when showUpdaterTips runs, and
     * gates the install in onActivityResult.
     */
    private boolean isUpdateComplete = false;
    /**
     * Set once the user starts a download; UpdaterCompter checks it.
     */
    private boolean isUpdated = false;

    private String version;
    private String desc;
    private String tag;

    private TextView mPositiveUpdate;
    private TextView mNegativeUpdate;

    private RelativeLayout divideView;

    /**
     * Built by showUpdaterNotification and reused for progress and completion, so every update
     * replaces the same notification id 34.
     */
    private Notification.Builder mNotificationBuilder;

    /**
     * Set true on each progress callback and false on completion or destroy; onCreate reads it to
     * show the downloading state.
     */
    public static boolean isUpLoading = false;

    private NotificationManager mNotificationManager;

    @Override
    public int getLayoutId() {
        return R.layout.layout_update_tips2;
    }

    public static AppUpdaterUI getUpdaterInstance() {
        return mInstance;
    }

    @Override
    public boolean enableConvertFromTranslucent() {
        return true;
    }

    /**
     * Returns true when the URI extra is empty, since there is nothing to download. Otherwise it
     * returns true only if the file named by the URL's last segment exists and its length equals
     * the stored NEW_VERSION_LENGTH. For example, a stored 5242880 against a partial 1048576-byte
     * file gives false, so a download is started.
     */
    protected boolean checkUpdater() {
        String apkUrl = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
        if (TextUtils.isEmpty(apkUrl)) {
            return true;
        }
        File apkFile = new File(FileAccessor.APPS_ROOT_DIR, getUpdaterName());
        if (apkFile.exists()) {
            SharedPreferences prefs = SystemConfigPrefs.getSystemConfigPrefs();
            int newLength = prefs.getInt(SystemConfigPrefs.NEW_VERSION_LENGTH, 0);
            return newLength == apkFile.length();
        }
        return false;

    }

    @Override
    public void onActivityInit() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        super.onActivityInit();
    }

    /**
     * Static so the button listeners and other callers can close the screen; it does nothing when
     * no instance is live.
     */
    public static void destoryUpdaterUI() {
        AppUpdaterUI instance = AppUpdaterUI.mInstance;
        if (instance == null) {
            return;
        }
        instance.destroy_2();
    }

    /**
     * finish() only schedules teardown, so code after a call to this still runs.
     */
    private void destroy_2() {
        // 结束Activity&从堆栈中移除
        finish();
    }

    /**
     * On 8.0+ the channel is deleted and recreated with low importance, no sound and no vibration,
     * because creating a channel that already exists does not change its settings.
     */
    private void showUpdaterNotification() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = this.getPackageName() + ".updater";
            if (mNotificationManager.getNotificationChannel(id) != null) {
                mNotificationManager.deleteNotificationChannel(id);
            }
            NotificationChannel channel = new NotificationChannel(id, getResources().getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableVibration(false);
            mNotificationManager.createNotificationChannel(channel);
            mNotificationBuilder = new Notification.Builder(this, id)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(getString(R.string.app_download_update_package, RXConfig.APP_NAME))
                    .setContentText(getString(R.string.app_downloading) + "0%")
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setContentIntent(null);
        } else {
            mNotificationBuilder = showAppUpdater(this, getString(R.string.app_downloading) + "0%", null);
        }
        // Only the first post alerts, so later progress updates under the same id stay silent; the
        // ongoing flag keeps the notification from being swiped away during the download.
        mNotificationBuilder.setOnlyAlertOnce(true);
        notification = mNotificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The same id is used by notifyUpdaterNotification and updateComplete, and onUpdaterError
        // cancels it.
        mNotificationManager.notify( 34 , notification);
    }

    /**
     * Pre-8.0 builder; the title argument is used as the content text, and the real title comes
     * from a string resource.
     */
    private Notification.Builder showAppUpdater(Context context, String title, PendingIntent mContentIntent) {
        Notification.Builder notification = new Notification.Builder(context);
        notification.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(com.yuntongxun.plugin.common.R.string.app_download_update_package, RXConfig.APP_NAME))
                .setContentText( title )
                .setContentIntent(mContentIntent);
        notification.setDefaults(Notification.DEFAULT_LIGHTS);
        return notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 拒绝创建第二个Instance
        if (mInstance != null && mInstance.isFinishing()) {
            LogUtil.d(TAG, "AppInstallerUI is finishing, take over");
        }
        // A second live instance finishes at once, before it registers with EventBus, which is why
        // onDestroy checks isRegistered first.
        if (mInstance != null && !mInstance.isFinishing()
                && mInstance != this) {
            LogUtil.d(TAG, "duplicate instance, finish self");
            LogUtil.d(TAG, "we already got one instance, does it gonna leak?");
            finish();
            return;
        }
        mInstance = this;

        hideActionBar();

        // These extras must be read before showUpdaterTips, which formats them.
        version = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_VER");
        desc = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_DESC");
        tag = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_TAG");
        showUpdaterTips();

        // 下载进行中时，界面显示为下载状态
        if (isUpLoading) {
            mPositiveUpdate.setEnabled( false );
            mPositiveUpdate.setText( getString(R.string.update_getting_updatepack) + "(0%)" );
            mNegativeUpdate.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
            // 监听进度条滚动的动作
            if( UpdaterService.getUpdaterService() != null ){
                UpdaterService.getUpdaterService().setReadDataListener( this);
            }

        }

        // Receives the UpdatePercentEvent posted by notifyUpdaterNotification.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tag "2" means a forced update, which hides cancel and the divider; tag "1" shows both; any
     * other tag leaves the layout defaults. The forced state is then broadcast.
     */
    private void showUpdaterTips() {
        divideView = (RelativeLayout) findViewById(R.id.ytx_bottom_divide_rl);
        TextView mVersionInfo = (TextView) findViewById(R.id.update_version_tv);
        TextView mUpdaterInfo = (TextView) findViewById(R.id.update_info_tv);

        mVersionInfo.setText(getString(R.string.version) + " " + version);
        mUpdaterInfo.setText(getString( R.string.fmt_update_info , version + getString(R.string.login_version_new_feature), null == desc ? "" : desc, getPackageSize() ));

        mPositiveUpdate = (TextView) findViewById(R.id.ytx_positive_btn);
        mPositiveUpdate.setText(getString( isUpdateComplete ? R.string.app_download_finish : R.string.update_now));
        mPositiveUpdate.setOnClickListener(isUpdateComplete ? mUpdaterComplterListener2 : mUpdaterListener2);
        mNegativeUpdate = (TextView) findViewById(R.id.ytx_negative_btn);
        mNegativeUpdate.setText( getString( R.string.update_cancel ) );
        mNegativeUpdate.setOnClickListener(mCancelListener2);

        boolean isForcedUpdate = TextUtils.equals( tag, "2" );
        if (isForcedUpdate) {
            mNegativeUpdate.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
            mPositiveUpdate.setBackgroundResource(R.drawable.ytx_dialog_button_force_selector);
        } else if( TextUtils.equals( tag, "1" ) ){
            mNegativeUpdate.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);
            mPositiveUpdate.setBackgroundResource(R.drawable.ytx_dialog_button_right_selector);
        }

        sendForcedUpdateSituationByBroadcast(isForcedUpdate);
    }

    /**
     * onDestroy sends this with false, so listeners learn that the forced state has ended.
     */
    private void sendForcedUpdateSituationByBroadcast(boolean isForced) {
        Intent intent = new Intent("com.yuntongxun.action.intent.app_update");
        intent.putExtra("com.egfbank.imhengxin_UPDATER_FORCED", isForced);

        sendBroadcast(intent);
    }

    /**
     * Converts the stored byte count to megabytes with two decimals; for example 5242880 / 1048576
     * = 5.0 gives "5.00 MB", and a missing preference gives "0.00 MB".
     */
    public String getPackageSize() {
        SharedPreferences prefs = SystemConfigPrefs.getSystemConfigPrefs();
        int newLength = prefs.getInt(SystemConfigPrefs.NEW_VERSION_LENGTH, 0);
        DecimalFormat df = new DecimalFormat("##0.00");
        double size = newLength / (1024.0 * 1024.0);
        return df.format(size) + " MB";
    }

    /**
     * Checks only that the file exists, unlike checkUpdater, which also compares its length.
     */
    private boolean checkUpdaterExist() {
        String updaterName = getUpdaterName();
        File updaterFile = new File(FileAccessor.APPS_ROOT_DIR, updaterName);
        if (updaterFile.exists())
            return true;
        return false;
    }

    /**
     * On 8.0+ without install permission, it opens the settings screen and returns, so the user
     * must tap again. Otherwise it closes the screen, broadcasts, clears the avatar directory and
     * ensures APPS_ROOT_DIR exists. Then it downloads, or installs a file that is already
     * complete.
     */
    private View.OnClickListener mUpdaterListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    //android 8.0 禁止安装未知应用
                    intentInstallActivity();
                    return;
                }
            }

            destoryUpdaterUI();
            RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_MOMENT_DELETE"));

            FileUtils.delAllFile(FileAccessor.getAvatarPathName().toString());

            File rootDir = new File(FileAccessor.APPS_ROOT_DIR);
            if (!rootDir.exists()) {
                LogUtil.i(TAG,
                        "[ AppUpdaterUI.java, mUpdaterListener , 99 ] rootDir not exists!");
                // mkdir creates only the last directory level.
                rootDir.mkdir();
            }

            if (!checkUpdater()) {
                isUpdated = true;
                mPositiveUpdate.setEnabled( false );
                mPositiveUpdate.setText( getString(R.string.update_getting_updatepack) + "(0%)" );
                mNegativeUpdate.setVisibility(View.GONE);
                divideView.setVisibility(View.GONE);

                // A copy of the launching intent gives the service the same URI and extras, plus a
                // flag asking it to run in the foreground.
                Intent startUpdateIntent = new Intent(getIntent());
                startUpdateIntent.setClass(AppUpdaterUI.this, UpdaterService.class);
                startUpdateIntent.putExtra("intent_extra_run_in_foreground", true);
                startUpdateIntent.putExtras(getIntent().getExtras());
                startService(startUpdateIntent);

                showUpdaterNotification();


            } else {
                doInstallAction();
            }
        }
    };

    /**
     * Attached instead of the update listener once isUpdateComplete is true.
     */
    private View.OnClickListener mUpdaterComplterListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doInstallAction();
        }
    };

    private View.OnClickListener mCancelListener2   = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            destoryUpdaterUI();
        }
    };

    /**
     * When permission is missing on 8.0+, it opens the settings screen, and onActivityResult
     * installs on return if the download is complete.
     */
    public void doInstallAction() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk();
                destoryUpdaterUI();
            } else {
                //此方法需要API>=26才能使用
                intentInstallActivity();
            }
        } else {
            installApk();
            destoryUpdaterUI();
        }
    }

    /**
     * Matched in onActivityResult to recognise the return from the unknown-sources settings
     * screen.
     */
    private static final int REQUEST_CODE_UNKNOWN_APP = 100;

    private void intentInstallActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI), REQUEST_CODE_UNKNOWN_APP);
    }

    public Intent getInstallIntent() {
        String updaterName = getUpdaterName();
        File apkfile = new File(FileAccessor.APPS_ROOT_DIR, updaterName);
        if (!apkfile.exists())
            return null;
        Intent installIntent = new Intent( Intent.ACTION_VIEW );
        installIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0以后，系统要求授予临时uri读取权限，安装完毕以后，系统会自动收回权限，该过程没有用户交互
            installIntent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", apkfile) , "application/vnd.android.package-archive");
        }else{
            installIntent.setDataAndType( Uri.parse( "file://" + apkfile.toString() ), "application/vnd.android.package-archive" );
        }
        return installIntent;
    }

    /**
     * Returns silently when the APK is missing; from 7.0 on it shares the file through a content
     * URI with a read grant.
     */
    private void installApk() {
        String updaterName = getUpdaterName();
        File apkfile = new File(FileAccessor.APPS_ROOT_DIR, updaterName);
        if (!apkfile.exists())
            return;

        Intent i;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判断版本大于等于7.0
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3  共享的文件
            Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", apkfile);
            i = new Intent( Intent.ACTION_VIEW );
            i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            i.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);

            i.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            startActivity(i);

        }else {
            i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Instance and static state are reset only when this is the registered instance, so a
     * duplicate that finished in onCreate cannot clear the live one's state.
     */
    @Override
    protected void onDestroy() {
        LogUtil.d( TAG , "onDestroy" );
        if (mInstance == this) {
            mInstance = null;
            isUpdated = false;
            isUpdateComplete = false;
            isUpLoading = false;
        }
        sendForcedUpdateSituationByBroadcast(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }


    @Override
    public void notifyByteProgress(long totalByte, long readByte) {
        LogUtil.d( TAG , "notifyByteProgress totalByte="+totalByte+" , readByte="+readByte);
        long percent = readByte *100 / totalByte;

        isUpLoading = true;

        if( percent == mPercent )
            return;
        notifyUpdaterNotification( percent );
    }

    /**
     * Last percent shown in the notification; reset to 0 on completion.
     */
    long mPercent   = 0;

    /**
     * If no notification exists yet, it creates one at 0% and leaves mPercent unchanged, so the
     * next callback updates it; the event still carries the real percent.
     */
    private void notifyUpdaterNotification( long percent ){
        if (mNotificationBuilder == null || notification == null) {
            showUpdaterNotification();
        } else {
            mPercent = percent;
            mNotificationBuilder.setContentText(getString(R.string.app_downloading) + percent + "%");
            notification = mNotificationBuilder.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            mNotificationManager.notify( 34 , notification );
        }

        EventBus.getDefault().post(new UpdatePercentEvent(percent));
    }

    private boolean isFront = false;

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    /** 创建PendingIntent **/
    public PendingIntent getPendingIntent(int what) {
        PendingIntent mPendingIntent;
        Intent installIntent = getInstallIntent();
        Intent mIntent = what < 100 ? new Intent(this, AppUpdaterUI.class) : installIntent;
        mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0);

        return mPendingIntent;
    }

    /** 获取系统ID **/
    @Deprecated
    public int getRemoteViewsTextId() {
        try {
            Field field = Class.forName("com.android.internal.R$id").getField("text");
            field.setAccessible(true);
            return field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }



    @Override
    public void onComplete() {
        LogUtil.d( TAG , "onComplete" );
        Intent intent = getIntent();
        String url = intent.getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
        String fileName = FileAccessor.getFileNameMD5(url.getBytes());
        String newName = getUpdaterName();

        File newFile = new File(FileAccessor.APPS_ROOT_DIR, newName);
        if (newFile.exists()) {
            newFile.delete();
        }

        File oldFile = new File(FileAccessor.APPS_ROOT_DIR, fileName);
        if (oldFile.exists()) {
            oldFile.renameTo(new File(FileAccessor.APPS_ROOT_DIR, newName));
        }

        this.isUpdateComplete = true;
        isUpLoading = false;

        updateComplete();

        doInstallAction();

    }

    /**
     * Last built notification; null until showUpdaterNotification runs.
     */
    private Notification notification;

    /**
     * No-op if the download notification was never shown. Otherwise it switches to the done icon,
     * attaches the install PendingIntent and replaces the ongoing flag with auto-cancel, so a tap
     * dismisses it.
     */
    public void updateComplete() {
        if (mNotificationBuilder == null) return;
        mPercent = 0;
        mNotificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        mNotificationBuilder.setContentIntent(getPendingIntent(100));
        mNotificationBuilder.setContentText(getString(R.string.app_download_finish));
        notification = mNotificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify( 34 , notification);
    }

    public void onUpdaterError() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel( 34 );
    }

    /**
     * Takes the text after the last "/"; for example ".../app-2.apk" gives "app-2.apk", and a URL
     * with no slash is returned whole because -1 + 1 = 0.
     */
    public String getUpdaterName() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        return name;
    }

    @Override
    public void onCancle() {
        onUpdaterError();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Re-applies the downloading look when a started download is not yet complete on disk.
     */
    public void UpdaterCompter(){
        if( isUpdated && !isUpdateComplete && !checkUpdater() ){
            mPositiveUpdate.setEnabled( false );
            mPositiveUpdate.setText( getString(R.string.update_getting_updatepack) + "(0%)" );
            mNegativeUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only after the unknown-sources screen once the download is complete; it installs if
     * permission is now granted and closes the screen either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UNKNOWN_APP && isUpdateComplete) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()) {
                installApk();
            }
            destoryUpdaterUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePercentEvent event) {
        if (mPositiveUpdate != null) {
            mPositiveUpdate.setText(getString(R.string.update_getting_updatepack) + "(" + event.getPercent() + "%)");
            mPositiveUpdate.setVisibility(View.VISIBLE);
        }
    }
}
