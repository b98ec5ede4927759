/*
 * Runs one HTTP GET on a worker thread, streams the body into the target file and posts every
 * event to the callback on the main looper. start posts beforeDownload before starting the thread,
 * so it is queued ahead of any progress; close sets a flag and interrupts the thread. Success
 * posts a final 100 with isFinish true, then afterDownload. Any failure, including a close,
 * deletes the partial file and posts errorDownload.
 */
package com.obrevo.updatelibrary.download;

import android.os.Handler;
import android.os.Looper;

import com.obrevo.updatelibrary.nozzle.Callback;
import com.obrevo.updatelibrary.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on its own thread and reports progress to the callback on the main
 * thread (in whole percent steps).
 */
public class FileDownloadThread implements DownloadThreadImpl, Runnable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Callback mCallback;
    private String mFileName;
    private String mDownloadUrl;
    private File mFile;
    /**
     * volatile so that the worker sees a close made from another thread at its next read.
     */
    private volatile boolean mClosed;
    private Thread mThread;

    @Override
    public void start() {
        mClosed = false;
        post(() -> {
            // The callback is read when the event runs, so a later setCallback changes where
            // events already queued go.
            if (mCallback != null) {
                mCallback.beforeDownload(this);
            }
        });
        mThread = new Thread(this, "FileDownload");
        mThread.start();
    }

    @Override
    public void close() {
        mClosed = true;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status outside 2xx, for example 404, is treated as a failure.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Content length is -1 when the server does not send it; then no progress events are
            // posted, only the final 100.
            long total = connection.getContentLengthLong();
            File parent = mFile.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // The flag is checked after each read returns, and the throw sends a closed
                    // download down the failure path.
                    if (mClosed) {
                        throw new IOException("closed");
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Integer percent: 8192 of 1,000,000 bytes gives 0, and 500,000 gives 50.
                        // done is a long, so done * 100 does not overflow.
                        int percent = (int) (done * 100 / total);
                        // Only changes below 100 are posted, so each percent from 0 to 99 is
                        // reported at most once and 100 is left to the finish event.
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            final float p = percent;
                            post(() -> {
                                if (mCallback != null) {
                                    mCallback.updateDownload(this, p, false);
                                }
                            });
                        }
                    }
                }
            }
            // Posted after the try-with-resources block has closed the output stream, so
            // afterDownload receives a fully written file.
            post(() -> {
                if (mCallback != null) {
                    mCallback.updateDownload(this, 100f, true);
                    mCallback.afterDownload(this, mFile);
                }
            });
        } catch (Exception e) {
            LogUtil.e("download " + mDownloadUrl + " failed: " + e.getMessage());
            if (mFile != null) {
                mFile.delete();
            }
            post(() -> {
                if (mCallback != null) {
                    mCallback.errorDownload(this);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public Callback getCallback() {
        return mCallback;
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    @Override
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    @Override
    public File getFile() {
        return mFile;
    }

    @Override
    public void setFile(File file) {
        mFile = file;
    }
}
