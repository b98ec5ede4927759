/*
 * Runs one APK download at a time. onStartCommand builds a FileDownloadThread from the downUrl
 * extra and starts it. The callback runs on the main thread and installs the file on success or
 * shows a toast on failure. It then clears the running download and stops the service. Destroying
 * the service closes any download still running.
 */
package com.obrevo.updatelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.obrevo.updatelibrary.download.DownloadThreadImpl;
import com.obrevo.updatelibrary.download.FileDownloadBuilder;
import com.obrevo.updatelibrary.nozzle.Callback;
import com.obrevo.updatelibrary.util.InstallUtil;
import com.obrevo.updatelibrary.util.LogUtil;

import java.io.File;

/**
 * Downloads the new version in the background (extras "downUrl", "downName") and starts the
 * installer when done.
 */
public class DownLoadService extends Service {
    private DownloadThreadImpl mDownload;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("downUrl");
        // A missing URL, or a request that arrives while a download is running, is ignored; the
        // second URL is dropped, not queued.
        if (url == null || mDownload != null) {
            // START_NOT_STICKY keeps the system from restarting the service with a null intent
            // after it is killed.
            return START_NOT_STICKY;
        }
        // downName is only used in the log line.
        String name = intent.getStringExtra("downName");
        mDownload = new FileDownloadBuilder(FileDownloadBuilder.File_Type.APK)
                .setUrl(url)
                .setDownloadCallback(new Callback() {
                    @Override
                    public void beforeDownload(DownloadThreadImpl downloadThread) {
                        LogUtil.e("download " + name + " from " + url);
                    }

                    // Progress is ignored here.
                    @Override
                    public void updateDownload(DownloadThreadImpl downloadThread, float percent, boolean isFinish) {
                    }

                    @Override
                    public void afterDownload(DownloadThreadImpl downloadThread, File file) {
                        try {
                            // InstallUtil adds NEW_TASK, which starting an activity from a service
                            // requires; any failure is only logged.
                            InstallUtil.installApk(DownLoadService.this, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the field before stopSelf means onDestroy finds nothing to
                        // close.
                        mDownload = null;
                        stopSelf();
                    }

                    @Override
                    public void errorDownload(DownloadThreadImpl downloadThread) {
                        Toast.makeText(DownLoadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        mDownload = null;
                        stopSelf();
                    }
                }).create();
        mDownload.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mDownload != null) {
            mDownload.close();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
