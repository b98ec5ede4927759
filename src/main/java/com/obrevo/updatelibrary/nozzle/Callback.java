package com.obrevo.updatelibrary.nozzle;

import com.obrevo.updatelibrary.download.DownloadThreadImpl;

import java.io.File;

/**
 * Download events, delivered on the main thread.
 */
public interface Callback {

    void beforeDownload(DownloadThreadImpl downloadThread);

    /**
     * @param percent  downloaded share, 0..100
     * @param isFinish true with the last call (100)
     */
    void updateDownload(DownloadThreadImpl downloadThread, float percent, boolean isFinish);

    void afterDownload(DownloadThreadImpl downloadThread, File file);

    void errorDownload(DownloadThreadImpl downloadThread);
}
