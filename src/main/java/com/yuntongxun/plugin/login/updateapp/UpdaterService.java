/*
 * Downloads an app update file from a background service. onStartCommand can first promote the
 * service to the foreground, then records the URL from the start intent and calls
 * initServiceState. initServiceState posts a task to a HandlerThread created in onCreate, and that
 * task builds an UpdaterDownloader and starts it. A connectivity receiver, also registered in
 * onCreate, runs the same setup again when a network becomes available and no download is running.
 * The static mInstance lets other code reach the live service and its downloader, and stop both.
 */
package com.yuntongxun.plugin.login.updateapp;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.NotificationUtil;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.File;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

/**
 * 更新service
 */
public class UpdaterService extends Service{

    public static final String TAG = LogUtil.getLogUtilsTag(UpdaterService.class);
    /**
     * Boolean start extra; when true, onStartCommand calls startForeground with notification id 1
     * before any download work.
     */
    public static final String INTENT_EXTRA = "intent_extra_run_in_foreground";


    /**
     * Absolute target path of the downloaded file, set on the worker thread and also saved in
     * preferences under "apk_updater_path".
     */
    private String mInstallPath;

    private String mUpdaterUri;
    public static final String CONNECT_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";


    /**
     * Replaced by a new instance on every posted setup task, read from the main thread by the
     * receiver, and null until the first task runs and again after onDestroy.
     */
    private UpdaterDownloader downloader;
    /**
     * Kept so the receiver can put the URL back into the broadcast intent, because
     * initServiceState reads the URL only from an intent extra.
     */
    private String update_url;
    private ConnectivityManager connectivityManager;

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service is alive.
     */
    private static UpdaterService mInstance = null;

    //子线程Looper
    private Looper mServiceLooper;
    //子线程handler
    private ServiceHandler mServiceHandler;

    //标记是否为前台服务
    private boolean mForeground;

    /**
     * Captured once in onCreate and handed to each new downloader.
     */
    private AppUpdaterUI updaterInstance;

    public static UpdaterService getUpdaterService() {
        return mInstance;
    }

    /**
     * Cancels any running download, then stopSelf lets the service reach onDestroy, which does the
     * rest of the teardown.
     */
    public static void stopInstance() {
        LogUtil.d(TAG, "UpdaterService stopInstance()");
        if (mInstance == null) {
            return;
        }
        if (mInstance.getUpdaterDownloader() != null) {
            mInstance.downloader.cancle();
        }
        mInstance.stopSelf();
    }

    public UpdaterDownloader getUpdaterDownloader() {
        return downloader;
    }

    /**
     * Only the URL is read here on the caller's thread; the file work and the download run later,
     * in order, on the HandlerThread.
     */
    private void initServiceState(Intent intent) {
        this.mUpdaterUri = intent.getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
        postCommand(new Runnable() {
            @Override
            public void run() {
                String url = mUpdaterUri;
                // An empty or missing URL leaves the service idle with no downloader.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The file name comes from the MD5 of the URL bytes, so the same URL always maps
                // to the same file under APPS_ROOT_DIR.
                String fileName = FileAccessor.getFileNameMD5(url.getBytes());
                File file = new File(FileAccessor.APPS_ROOT_DIR, fileName);
                try {
                    mInstallPath = file.getAbsolutePath();
                    Long sumByte = SystemConfigPrefs.getSystemConfigPrefs().getLong("updater_sumByte", 0L);
                    // A saved total of 0 means no progress was recorded, so any leftover file is
                    // deleted before downloading. A non-zero value keeps the file and is passed to
                    // the downloader.
                    if (sumByte == 0) {
                        File oldFile  = new File(mInstallPath);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                    SystemConfigPrefs.getSystemConfigPrefsEdit().putString("apk_updater_path", mInstallPath).commit();
                    downloader = new UpdaterDownloader(sumByte,updaterInstance);
                    downloader.doDownload(url, mInstallPath);
                } catch (HandlerException e) {
                    e.printStackTrace();
                    if(AppUpdaterUI.getUpdaterInstance()!=null){
                        AppUpdaterUI.getUpdaterInstance().onUpdaterError();
                    }
                }
            }
        });
    }

    /**
     * Must only be called after the posted task has created the downloader; before that,
     * downloader is null.
     */
    public void setReadDataListener(ReadDataListener listener){
        downloader.setDownloaderListener(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        mInstance = this;
        updaterInstance = AppUpdaterUI.getUpdaterInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECT_ACTION);
        mInternalReceiver = new InternalReceiver();
        registerReceiver(mInternalReceiver, filter);
        // The worker thread must exist before onStartCommand runs, because postCommand silently
        // drops tasks when mServiceHandler is null.
        initServiceHandler();
    }

    private void initServiceHandler() {
        // A single background-priority thread runs the setup tasks one after another, so two
        // setups never overlap.
        HandlerThread thread = new HandlerThread("HisunServiceArguments",
                THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * 向子线程post消息
     */
    private void postCommand(Runnable r) {
        if (mServiceHandler != null) {
            mServiceHandler.post(r);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if(downloader!=null){
            downloader.cancle();
            downloader = null;
        }
        if(mInternalReceiver!=null){
            RongXinApplicationContext.unregisterReceiver(mInternalReceiver);
        }
        if (mServiceLooper != null) {
            // Quitting the looper ends the worker thread and discards tasks that are still queued.
            mServiceLooper.quit();
        }
        mServiceHandler = null;
        // Only a service that actually called startForeground removes its notification here.
        if (mForeground) {
            stopForeground(true);
        }
        mInstance = null;
        if(mInternalReceiver!=null){
            unregisterReceiver(mInternalReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand intent = " + intent);
        if (intent != null) {
            boolean foreground = intent.getBooleanExtra(INTENT_EXTRA, false);
            if (foreground) {
                // Android O and later need a channel-backed notification, which comes from
                // NotificationUtil. Older versions use the legacy Notification constructor. Both
                // use id 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(1, NotificationUtil.getChannelNotification(this));
                    mForeground = true;
                } else {
                    Notification notification = new Notification(
                            0,
                            "updater service running forground",
                            System.currentTimeMillis());
                    startForeground(1, notification);
                    mForeground = true;
                }
            }
        }
        update_url = intent.getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
        initServiceState(intent);
        // START_NOT_STICKY means the system will not restart the service after killing it, so a
        // download resumes only on a new start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runnables sent through postCommand run straight from dispatchMessage and never reach
     * handleMessage. handleMessage only sees messages whose obj is an Intent.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            Intent intent = (Intent)msg.obj;
            LogUtil.d("[HSCService] onStart action: " + (intent.getAction() == null ? "" : intent.getAction()));
            super.handleMessage(msg);
        }
    }

    private InternalReceiver mInternalReceiver;
    /**
     * Runs on the main thread, so it can see downloader while the worker thread is replacing it.
     */
    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return ;
            }
            String action = intent.getAction();
            if(TextUtils.isEmpty(action)) {
                return ;
            }
            // Connectivity changes are ignored until the posted task has created the downloader
            // and while a download is running, so a second download is not started.
            if(downloader == null || downloader.isDownload()){
                return;
            }
            if(action.equals(CONNECT_ACTION)){
                LogUtil.d("UpdaterService","网络状态已经改变");
                // Any available network restarts setup for the saved URL, and the preference check
                // then decides whether to keep the partial file.
                connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo!=null&&networkInfo.isAvailable()){
                    LogUtil.d("UpdaterService", "当前网络名称："+networkInfo.getTypeName());
                    // The broadcast intent is reused only to carry the URL into initServiceState.
                    intent.putExtra("com.egfbank.imhengxin_UPDATER_URI",update_url);
                    initServiceState(intent);
                }
                else{
                    LogUtil.d("UpdaterService", "没有可用网络");
                }
            }
        }
    }
}
