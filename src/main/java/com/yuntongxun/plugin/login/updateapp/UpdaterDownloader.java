/*
 * doDownload blocks its caller while it streams one HTTP response into a file. cancle only sets a
 * flag that the read loop checks after each chunk. The written byte count is saved after every
 * chunk, and a later downloader created with that count resumes only if the file still has exactly
 * that length. Any failure reaches the caller as a HandlerException, and mDownloading is cleared
 * however the call ends.
 */
package com.yuntongxun.plugin.login.updateapp;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package into a file on the service's thread. A download that stopped
 * part way (bytes so far kept in SystemConfigPrefs.UPDATER_SUMBYTE) continues with a Range
 * request; progress, completion and cancellation go to the ReadDataListener.
 */
public class UpdaterDownloader {

    /**
     * Byte count given at construction, compared with the file length to decide whether to resume.
     */
    private long mSumByte;
    private ReadDataListener mListener;
    /**
     * Volatile because cancle may be called from another thread while the loop reads.
     */
    private volatile boolean mCancel;
    private volatile boolean mDownloading;

    public UpdaterDownloader(long sumByte, ReadDataListener listener) {
        this.mSumByte = sumByte;
        this.mListener = listener;
    }

    public void setDownloaderListener(ReadDataListener listener) {
        this.mListener = listener;
    }

    public boolean isDownload() {
        return mDownloading;
    }

    public void cancle() {
        mCancel = true;
    }

    public void doDownload(String url, String path) throws HandlerException {
        HttpURLConnection connection = null;
        mDownloading = true;
        // A cancel made before this call is forgotten; only a cancel during the download stops it.
        mCancel = false;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // For example, a saved count of 1000 with a 1000-byte file sends "bytes=1000-". Any
            // other length starts again from 0.
            long start = (mSumByte > 0 && file.exists() && file.length() == mSumByte) ? mSumByte : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HandlerException("download failed, http " + code);
            }
            // A 200 reply carries the whole file, so writing restarts at 0, and setLength below
            // truncates the old bytes.
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            }
            // Total includes the bytes already on disk, for example 1000 + 4000 = 5000. Progress
            // is reported only while the total is positive.
            long total = start + connection.getContentLength();
            InputStream in = connection.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            out.setLength(start);
            out.seek(start);
            byte[] buffer = new byte[8192];
            long read = start;
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    // Checked after a read, so the chunk just read is dropped and the saved count
                    // matches what was written.
                    if (mCancel) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    SystemConfigPrefs.getSystemConfigPrefsEdit().putLong(SystemConfigPrefs.UPDATER_SUMBYTE, read).apply();
                    if (mListener != null && total > 0) {
                        mListener.notifyByteProgress(total, read);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A cancel keeps the saved count, so a later download of the same file can resume.
            if (mCancel) {
                if (mListener != null) {
                    mListener.onCancle();
                }
                return;
            }
            // The count is reset after success, so the next download starts from byte 0.
            SystemConfigPrefs.getSystemConfigPrefsEdit().putLong(SystemConfigPrefs.UPDATER_SUMBYTE, 0L).apply();
            if (mListener != null) {
                mListener.onComplete();
            }
        } catch (HandlerException e) {
            throw e;
        } catch (Exception e) {
            // Any other error, such as I/O or a bad URL, is wrapped, so callers handle one
            // exception type.
            throw new HandlerException(e);
        } finally {
            mDownloading = false;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
