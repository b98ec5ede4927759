package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Uploads the ID photos; answers the upload's id.
 */
public class ImageUploadTask extends BaseTask<String> {
    public ImageUploadTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "ID");
    }
}
