package com.zalrevio.tbslib;

import android.Manifest;
import android.app.Application;

/**
 * Start-up of the document reader's engine. The X5 (TBS) engine is not part of this build, so
 * documents are shown by the system WebView or handed to another app (DocPreviewActivity);
 * init only records that the engine was asked for.
 */
public class TbsInitializer {
    /** What the engine needs before it may be set up. */
    public static final String[] MUST_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final TbsInitializer INSTANCE = new TbsInitializer();
    private Application application;

    public static TbsInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }
}
