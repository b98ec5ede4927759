// Stand-in for the Album 1.x picture picker (1.x not served): opens the system picker and reads its answer back as
// file paths; pictures that come only as content are copied to the cache folder.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Album {

    private static Context appContext;

    /** The two colours styled Album's own bars; the system picker has its own. */
    public static void startAlbum(Activity activity, int requestCode, int maxCount, int toolbarColor, int statusBarColor) {
        appContext = activity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> parseResult(Intent intent) {
        List<String> paths = new ArrayList<>();
        if (intent == null) {
            return paths;
        }
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
        } else {
            addPath(paths, intent.getData());
        }
        return paths;
    }

    private static void addPath(List<String> paths, Uri uri) {
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        if (appContext == null) {
            return;
        }
        try (Cursor cursor = appContext.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                paths.add(cursor.getString(0));
                return;
            }
        } catch (RuntimeException ignored) {
            // No DATA column: the picture is copied below.
        }
        File copy = new File(appContext.getCacheDir(), "album_" + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            paths.add(copy.getAbsolutePath());
        } catch (IOException ignored) {
            // Unreadable: left out of the result.
        }
    }
}
