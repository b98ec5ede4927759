/*
 * Describes a download task that can be started and closed, with accessors for its source URL,
 * file name, destination File and result Callback.
 */
package com.obrevo.updatelibrary.download;

import com.obrevo.updatelibrary.nozzle.Callback;

import java.io.File;

public interface DownloadThreadImpl {

    void start();

    void close();

    Callback getCallback();

    void setCallback(Callback callback);

    String getFileName();

    void setFileName(String fileName);

    String getDownloadUrl();

    void setDownloadUrl(String downloadUrl);

    File getFile();

    void setFile(File file);

}
