/*
 * Opens the system package installer on a given APK file, using a FileProvider content URI where
 * possible and a plain file URI otherwise.
 */
package com.obrevo.updatelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class InstallUtil {

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N a file URI passed to another app throws FileUriExposedException, so a
        // content URI is used, with the package name plus .fileProvider as its authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                LogUtil.e("installApk: no file provider for " + file + ": " + e.getMessage());
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
