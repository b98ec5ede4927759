package com.zalrevio.core.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Files of the web apps: paths from JS, the temp and www folders, unzipping of web content.
 * init(context) comes first (the web-view host does it).
 */
public class FileManager {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A JS path as a file path: "file://" is dropped, web URLs and absolute paths stay, a relative
     * path is taken in the app's files folder.
     */
    public static String getAbsolutePath(String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        if (path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        if (path.startsWith("/") || appContext == null) {
            return path;
        }
        return new File(appContext.getFilesDir(), path).getAbsolutePath();
    }

    public static File getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }

    public static String getWwwDir(Context context) {
        File dir = new File(context.getFilesDir(), "www");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Extracts zip into outDir; entries that would leave outDir fail the whole unzip.
     */
    public static boolean unZip(File zip, File outDir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            String root = outDir.getCanonicalPath() + File.separator;
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(outDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A content URI other apps may read (FileProvider "<package>.zalrevio.fileprovider"). */
    public static Uri getUriForPath(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".zalrevio.fileprovider", new File(path));
    }
}
