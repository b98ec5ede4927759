/*
 * Reads a file whole or in part, writes byte arrays and streams to files, empties folders, and
 * turns file names and sizes into extensions, icon resources and size text. checkFile is the
 * shared gate, so a missing path or a folder reads as absent. getFileTypeRes maps a lowercased
 * extension from getExtension to a drawable, and uses isAudio for the extensions its switch does
 * not list.
 */
package com.yuntongxun.plugin.common.common.utils;

import com.yuntongxun.plugin.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * File reading/writing helpers and the icon and size text of a file.
 */
public class FileUtils {

    private static final String TAG = "RongXin.FileUtils";

    /** Whether the path names an existing file. */
    public static boolean checkFile(String path) {
        if (TextUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Folders give false, so the readers below treat them as missing.
        return file.exists() && file.isFile();
    }

    /** Length of the file in bytes, 0 when it doesn't exist. */
    public static int decodeFileLength(String path) {
        if (!checkFile(path)) {
            return 0;
        }
        // The length in bytes is cast to int.
        return (int) new File(path).length();
    }

    /** Reads length bytes from offset (a length below 0 or past the end reads to the end). */
    public static byte[] readFlieToByte(String path, int offset, int length) {
        if (!checkFile(path)) {
            return null;
        }
        File file = new File(path);
        // Only -1 means "to the end"; for example, a 100-byte file with offset 40 and length 100
        // (or -1) reads 60 bytes, while other negative lengths reach the null check below.
        if (length == -1 || offset + length > file.length()) {
            length = (int) file.length() - offset;
        }
        // A negative offset, or one at or past the end (which makes the length 0 or less), gives
        // null.
        if (offset < 0 || length <= 0) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[length];
            raf.seek(offset);
            // readFully throws if fewer bytes are left than asked, and that failure returns null.
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            LogUtil.e(TAG, "readFlieToByte " + e.getMessage());
            return null;
        }
    }

    public static byte[] getFileToByte(File file) {
        // Offset 0 with length -1 reads the whole file.
        return file == null ? null : readFlieToByte(file.getAbsolutePath(), 0, -1);
    }

    /** Writes data to dir/name+suffix (the folder is made if needed). */
    public static boolean copyFile(String dir, String name, String suffix, byte[] data) {
        if (TextUtil.isEmpty(dir) || data == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // Name "a" with suffix ".jpg" gives "a.jpg", and a null suffix adds nothing; an existing
        // file is overwritten from the start.
        File target = new File(folder, name + (suffix == null ? "" : suffix));
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFile " + e.getMessage());
            return false;
        }
    }

    public static boolean copyFile(String dir, String name, byte[] data) {
        return copyFile(dir, name, "", data);
    }

    /** Copies one file to another. */
    public static boolean copy(File from, File to) {
        if (from == null || !from.exists() || to == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(from)) {
            // The input is closed here; write2SDFromInput closes only its own output stream.
            return write2SDFromInput(to, in) != null;
        } catch (IOException e) {
            LogUtil.e(TAG, "copy " + e.getMessage());
            return false;
        }
    }

    /** Writes the stream to the file; the file, or null when writing failed. */
    public static File write2SDFromInput(File file, InputStream input) {
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            // The result of mkdirs is not checked; a folder that can't be made shows up as an
            // IOException when the file is opened, which returns null.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies until the end of the stream; the caller keeps ownership of input and must
            // close it.
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return file;
        } catch (IOException e) {
            LogUtil.e(TAG, "write2SDFromInput " + e.getMessage());
            return null;
        }
    }

    /** Deletes everything inside the folder (the folder stays). */
    public static void delAllFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a folder or can't be listed, and then nothing
        // is done.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because a folder only deletes once it is empty;
                // failed deletes are ignored.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /** Extension of the name with its dot (".jpg"), "" when it has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        // Only a dot after the last slash counts: "dir.v1/file" gives "", "photo.JPG" gives
        // ".jpg", and ".bashrc" gives ".bashrc"; lowercasing lets the icon switch match any case.
        return dot > slash ? name.substring(dot).toLowerCase(Locale.US) : "";
    }

    /** Size text: B, KB, MB or GB. */
    public static String formatFileLength(long length) {
        // Each unit starts at the next power of 1024: 1023 gives "1023B" and 1536 gives "1.5KB".
        if (length < 1024) {
            return length + "B";
        }
        if (length < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", length / 1024.0);
        }
        if (length < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", length / 1024.0 / 1024.0);
        }
        // Gigabytes keep two decimals where KB and MB keep one.
        return String.format(Locale.US, "%.2fGB", length / 1024.0 / 1024.0 / 1024.0);
    }

    /** Size in MB with two decimals. */
    public static String formatSizeMb(long length) {
        // 1572864 bytes gives "1.50MB"; no smaller or larger unit is chosen.
        return String.format(Locale.US, "%.2fMB", length / 1024.0 / 1024.0);
    }

    public static boolean isAudio(String name) {
        String ext = getExtension(name);
        return ".mp3".equals(ext) || ".amr".equals(ext) || ".wav".equals(ext) || ".aac".equals(ext)
                || ".m4a".equals(ext) || ".ogg".equals(ext);
    }

    /** Icon of a file by its name's extension. */
    public static int getFileTypeRes(String fileName) {
        String ext = getExtension(fileName);
        // A name with no extension gives "", which falls to the default case.
        switch (ext) {
            case ".doc":
            case ".docx":
            case ".wps":
                return R.drawable.ytx_file_icon_doc;
            case ".xls":
            case ".xlsx":
            case ".csv":
                return R.drawable.ytx_file_icon_xls;
            case ".ppt":
            case ".pptx":
                return R.drawable.ytx_file_icon_ppt;
            case ".pdf":
                return R.drawable.ytx_file_icon_pdf;
            case ".zip":
            case ".rar":
            case ".7z":
            case ".tar":
            case ".gz":
                return R.drawable.ytx_file_icon_zip;
            case ".txt":
            case ".log":
                return R.drawable.ytx_file_icon_txt;
            case ".jpg":
            case ".jpeg":
            case ".png":
            case ".gif":
            case ".bmp":
            case ".webp":
                return R.drawable.ytx_file_icon_img;
            case ".mp4":
            case ".3gp":
            case ".avi":
            case ".mov":
            case ".mkv":
                return R.drawable.ytx_file_icon_video;
            case ".apk":
                return R.drawable.ytx_file_icon_apk;
            default:
                // The audio extensions are not listed in the switch, so they are checked here
                // before the generic icon is chosen.
                return isAudio(fileName) ? R.drawable.ytx_file_icon_audio : R.drawable.ytx_file_icon_other;
        }
    }

    /** Icon of a document space entry ("document", "sheet", as FileSpaceFragment creates them). */
    public static int getFileIcon(String type) {
        // A null or unknown type gets the generic icon.
        if ("document".equals(type)) {
            return R.drawable.ytx_file_icon_doc;
        }
        if ("sheet".equals(type)) {
            return R.drawable.ytx_file_icon_xls;
        }
        return R.drawable.ytx_file_icon_other;
    }
}
