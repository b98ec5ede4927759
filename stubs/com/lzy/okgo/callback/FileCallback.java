// Stand-in for OkGo 3.x's FileCallback (not served): saves the body to a file and reports progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    /**
     * With no name given, the name here comes only from the last segment of the URL path, or else
     * from the current time; OkGo's own FileCallback first looks for a name in the
     * Content-Disposition header.
     */
    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        String name = destFileName;
        if (TextUtils.isEmpty(name)) {
            String path = response.request().url().encodedPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            if (TextUtils.isEmpty(name)) {
                name = "download_" + System.currentTimeMillis();
            }
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Empty body");
        }
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        progress.filePath = file.getAbsolutePath();
        Handler main = new Handler(Looper.getMainLooper());
        long lastReport = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 300 || progress.currentSize == progress.totalSize) {
                    lastReport = now;
                    final Progress snapshot = progress.copy();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(snapshot);
                        }
                    });
                }
            }
        }
        return file;
    }

    @Override
    public void downloadProgress(Progress progress) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void onFinish() {
    }
}
