/*
 * Carries out the player's side tasks against the PlayerView it was built with. capturePicture
 * looks for the first TextureView in the player's view tree, copies its current frame and writes
 * it as a JPEG into the folder captureDir picks. A picture-quality choice is passed to the
 * player's callback, and recording only answers with a toast, so isCapturingVideo stays false.
 * Toasts with empty text are dropped.
 */
package com.zalrevio.libyingshi.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.zalrevio.libyingshi.R;
import com.zalrevio.libyingshi.bean.StartParams;
import com.zalrevio.libyingshi.bean.VideoLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The player's side jobs: snapshots (the shown frame saved as JPEG in StartParams.path, else the
 * app's pictures folder), recording, the chosen picture quality, toasts.
 */
public class PlayerHelper {
    private final Context context;
    private final PlayerView playerView;

    public PlayerHelper(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
    }

    public void release() {
        stopCaptureVideo();
    }

    public void capturePicture() {
        // When the player holds no TextureView, or the view has no frame to copy, the bitmap stays
        // null and the user gets the failure toast.
        TextureView texture = findTexture(playerView);
        Bitmap bitmap = texture != null ? texture.getBitmap() : null;
        if (bitmap == null) {
            toast(context.getString(R.string.ys_capture_failed));
            return;
        }
        // The name carries the capture time in milliseconds; two captures in the same millisecond
        // get the same name and the second replaces the first.
        File file = new File(captureDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            toast(context.getString(R.string.ys_capture_saved, file.getAbsolutePath()));
        } catch (IOException e) {
            toast(context.getString(R.string.ys_capture_failed));
        }
    }

    /**
     * Local recording needs the camera SDK's recorder, which this player has not got: asking for
     * it only says so, and nothing is ever being recorded.
     */
    public void captureVideo(boolean isNeedRecord) {
        if (isNeedRecord) {
            toast(context.getString(R.string.ys_record_unsupported));
        }
    }

    public void stopCaptureVideo() {
    }

    public boolean isCapturingVideo() {
        return false;
    }

    public void setVideoLevel(VideoLevel level) {
        // Without a callback on the player the chosen level is dropped and nothing else happens.
        if (playerView.getCallback() != null) {
            playerView.getCallback().onVideoLevelChanged(level);
        }
    }

    public void toast(String msg) {
        toast(context, msg);
    }

    public static void toast(Context context, String msg) {
        // TextUtils.isEmpty treats null and "" alike, so toast(null) shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private File captureDir() {
        StartParams params = playerView.getStartParams();
        // The folder is chosen in this order: the non-empty StartParams path, then the app's
        // external pictures folder, then the internal files folder, because getExternalFilesDir
        // returns null when external storage is not available.
        File dir = params != null && !TextUtils.isEmpty(params.getPath()) ? new File(params.getPath())
                : context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // mkdirs does nothing for a folder that already exists, so calling it before every capture
        // is harmless.
        dir.mkdirs();
        return dir;
    }

    /**
     * A depth-first search in child order that returns the first TextureView found, or null.
     */
    private static TextureView findTexture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextureView t = findTexture(group.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
