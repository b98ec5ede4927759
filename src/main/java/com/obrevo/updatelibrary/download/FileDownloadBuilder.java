/*
 * Collects a URL and a callback, then create() wires them into a FileDownloadThread whose target
 * file sits in the public Downloads directory. The file name is the URL's last path segment with
 * any query removed, and it is forced to end with the chosen type's suffix.
 */
package com.obrevo.updatelibrary.download;

import android.os.Environment;

import com.obrevo.updatelibrary.nozzle.Callback;

import java.io.File;

/**
 * Builds a download task: new FileDownloadBuilder(File_Type.APK).setUrl(url).setDownloadCallback(cb)
 * .create().start(). Files go to the public download folder under the name the URL ends with.
 */
public class FileDownloadBuilder {

    public enum File_Type {
        /**
         * The suffix is appended to any derived file name that lacks it.
         */
        APK(".apk");

        private final String suffix;

        File_Type(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    private final File_Type mFileType;
    private String mUrl;
    private Callback mCallback;

    public FileDownloadBuilder(File_Type fileType) {
        mFileType = fileType;
    }

    public FileDownloadBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public FileDownloadBuilder setDownloadCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public DownloadThreadImpl create() {
        FileDownloadThread thread = new FileDownloadThread();
        thread.setDownloadUrl(mUrl);
        thread.setCallback(mCallback);
        // The same name serves as the thread's file name and as the name of its target file.
        String name = fileNameOf(mUrl);
        thread.setFileName(name);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        thread.setFile(new File(dir, name));
        return thread;
    }

    private String fileNameOf(String url) {
        String name = "";
        if (url != null) {
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            // A URL ending in /app.apk?v=2 becomes app.apk. One ending in /dl/ leaves an empty
            // name, which becomes update.apk, and a null URL also gives update.apk.
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        if (name.isEmpty()) {
            name = "update";
        }
        if (!name.endsWith(mFileType.getSuffix())) {
            name = name + mFileType.getSuffix();
        }
        return name;
    }
}
