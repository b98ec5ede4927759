/*
 * Static helpers for text, files, bitmaps, media and screen sizes, with no state beyond three
 * constants. Methods that take no context use the app-wide one from RongXinApplicationContext;
 * when it is null they return 0, "", false or a plain name instead of failing. Picture work
 * follows one path: getBitmapOptions reads only the size, a power-of-two sample size is chosen
 * from it, the file is decoded, degreeBitmap turns it, and saveImageQuietly writes it through
 * saveImageFile. Shared-media saving goes through saveToMedia, which inserts a MediaStore entry
 * before copying and deletes that entry again if the copy cannot finish.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Mixed helpers of the plug-ins: hashes, file names, bitmaps (size, rotation, thumbnails,
 * saving), screen sizes, voice length, text checks and group/device texts.
 */
public class DemoUtils {

    /**
     * Log tag used by saveImageQuietly and saveToMedia.
     */
    private static final String TAG = "RongXin.DemoUtils";
    /**
     * The rejected characters are < > ' " \ / & %, and isIllegalCharacter uses find(), so one of
     * them anywhere in the text is enough.
     */
    private static final Pattern ILLEGAL = Pattern.compile("[<>'\"\\\\/&%]");
    /**
     * Matches whole groups of four alphabet characters, optionally ending in a group padded with
     * one or two '='. Because the pattern also matches the empty string, isBase64 rejects empty
     * text separately.
     */
    private static final Pattern BASE64 = Pattern.compile("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    public static String md5(String text) {
        // Null is passed on as the empty string, so MD5Util is never given null.
        return MD5Util.md5(text == null ? "" : text);
    }

    public static int getLauncherIcon() {
        // Uses the app-wide context; a null context makes the overload fall back to the plug-in
        // drawable.
        return getLauncherIcon(RongXinApplicationContext.getContext());
    }

    /** The app's icon. */
    public static int getLauncherIcon(Context context) {
        // ApplicationInfo.icon is 0 when the app declares no icon, so both that case and a null
        // context lead to ytx_file_icon_img.
        int icon = context == null ? 0 : context.getApplicationInfo().icon;
        return icon != 0 ? icon : R.drawable.ytx_file_icon_img;
    }

    /** Extension without the dot ("jpg"), "" when none. */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        // The dot must exist, must not be the last character and must come after the last slash.
        // For example, "photo.jpg" gives "jpg", "file." gives "", and "a.b/c" gives "" because its
        // only dot is in a folder name (1 < 3).
        return dot > -1 && dot < filename.length() - 1 && dot > filename.lastIndexOf('/')
                ? filename.substring(dot + 1) : "";
    }

    /** Name part of a path. */
    public static String getFilename(String path) {
        if (path == null) {
            return "";
        }
        // lastIndexOf returns -1 when there is no slash, so +1 starts at 0 and the whole string
        // comes back; a path ending in '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static int getInt(String str, int def) {
        try {
            // The text is trimmed before parsing, so " 12 " gives 12. Null, empty, non-numeric or
            // out-of-range text gives def.
            return str == null ? def : Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Cache key of a level check: my level, the other's level and the action. */
    public static String getLvKey(String myLevel, String level, String action) {
        // A null part is written as "null" by string concatenation, so (null, "2", "chat") gives
        // "null_2_chat".
        return myLevel + "_" + level + "_" + action;
    }

    /** Removes the line breaks of the text (one after another becomes one space). */
    public static String deleteCRLFOnce(String text) {
        if (text == null) {
            return "";
        }
        // Each run of \n or \r\n becomes one space, so "a\r\n\r\nb" gives "a b". A lone \r not
        // followed by \n is kept.
        return text.replaceAll("(\r?\n)+", " ");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the on-screen navigation bar (0 when there is none). */
    public static int getVirtualBarHeigh(Context context) {
        // A missing window service gives 0 rather than an exception.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        display.getMetrics(shown);
        // Real metrics cover the whole panel, while getMetrics leaves out the system decoration,
        // so their height difference is taken as the bar. For example, 2340 minus 2210 gives 130;
        // Math.max keeps the result from going negative.
        return Math.max(0, real.heightPixels - shown.heightPixels);
    }

    /** The size of the picture file (bounds only). */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding only fills outWidth and outHeight and allocates no
        // pixels. An unreadable file leaves those sizes not positive, which callers check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** Rotation the picture's EXIF data asks for: 0, 90, 180 or 270. */
    public static int getBitmapDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag counts as normal. Flipped or transposed orientations also
            // end in 0, so only plain rotations are reported.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read for EXIF data is treated as needing no rotation.
            return 0;
        }
    }

    public static Bitmap degreeBitmap(Bitmap bitmap, float degrees) {
        // A null bitmap or a zero angle returns the same object, so the caller may get its own
        // input back.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The new bitmap takes the bounds of the rotated source, so 90 or 270 degrees swaps the
        // sides (400x300 becomes 300x400). The true flag smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Rotates the picture by degrees and saves it as dir/name. */
    public static boolean rotateCreateBitmap(String path, int degrees, Bitmap.CompressFormat format,
                                             String dir, String name) {
        // The picture is decoded in full without sampling, so a large photo takes its whole pixel
        // memory here.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        // Always written at quality 100; for PNG the quality value has no effect.
        return saveImageQuietly(degreeBitmap(bitmap, degrees), 100, format, dir, name);
    }

    /**
     * Scales the picture down to fit width x height (keeping its ratio) and saves it as dir/name;
     * a smaller picture is saved at its size.
     */
    public static boolean createThumbnailFromOrig(String path, int width, int height,
                                                  Bitmap.CompressFormat format, int quality,
                                                  String dir, String name) {
        BitmapFactory.Options options = getBitmapOptions(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            // Only the size has been read so far, so an undecodable file fails before any pixels
            // are loaded.
            return false;
        }
        int sample = 1;
        // The sample doubles while the next halving still leaves both sides at or above the box,
        // so the decode is never smaller than the target. For 4000x3000 into 200x200, the steps
        // give 2, 4, then 8 (500x375); 16 would give 250x187, which is below 200, so it stops at
        // 8.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return false;
        }
        // Fits both sides inside the box, capped at 1 so a small picture is never enlarged. For
        // 500x375 into 200x200, the scale is min(0.4, 0.533) = 0.4, which gives 200x150.
        float scale = Math.min(1.0F, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
        if (scale < 1.0F) {
            // Math.max(1, …) stops a very thin picture from rounding a side to 0, which
            // createScaledBitmap would reject.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return saveImageQuietly(bitmap, quality, format, dir, name);
    }

    /** The picture decoded at most at screen size. */
    public static Bitmap getSuitableBitmap(String path) {
        BitmapFactory.Options options = getBitmapOptions(path);
        // Resources.getSystem() supplies the device's metrics without needing any context.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int sample = 1;
        // Uses ||, unlike the thumbnail loop, so doubling goes on while either half is still at
        // least the screen's. A 4000x3000 picture on a 1080x2340 screen stops at sample 2
        // (2000x1500), since a quarter (1000x750) falls below on both sides.
        while (options.outWidth / (sample * 2) >= dm.widthPixels || options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        // An undecodable file yields null, which degreeBitmap passes through. The EXIF angle is
        // read from the same path and applied after sampling.
        return degreeBitmap(BitmapFactory.decodeFile(path, decode), getBitmapDegrees(path));
    }

    public static boolean saveImageFile(Bitmap bitmap, int quality, Bitmap.CompressFormat format,
                                        String dir, String name) throws IOException {
        // Missing inputs give false; only a stream error reaches the caller, as an IOException.
        if (bitmap == null || dir == null || name == null) {
            return false;
        }
        File folder = new File(dir);
        // Missing folders, parents included, are created. An existing file with the same name is
        // overwritten.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            // try-with-resources closes the stream on every exit. compress returns false when the
            // bitmap cannot be written.
            return bitmap.compress(format, quality, out);
        }
    }

    /** saveImageFile with a write error logged and reported as false. */
    private static boolean saveImageQuietly(Bitmap bitmap, int quality, Bitmap.CompressFormat format,
                                            String dir, String name) {
        try {
            return saveImageFile(bitmap, quality, format, dir, name);
        } catch (IOException e) {
            // The caller only sees false; the message goes to the log under TAG.
            LogUtil.e(TAG, "saveImageFile " + e.getMessage());
            return false;
        }
    }

    public static boolean saveBmpToPath(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // A bare file name has no parent, so "." is used. The file is always JPEG at quality 100,
        // whatever extension the path has.
        return saveImageQuietly(bitmap, 100, Bitmap.CompressFormat.JPEG,
                file.getParent() == null ? "." : file.getParent(), file.getName());
    }

    /** Copies a picture into the shared Pictures folder, where the gallery finds it. */
    public static boolean saveImage(String path) {
        // Always labelled image/jpeg, whatever the file's real format.
        return saveToMedia(path, Environment.DIRECTORY_PICTURES, "image/jpeg",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static boolean saveGif(String path) {
        return saveToMedia(path, Environment.DIRECTORY_PICTURES, "image/gif",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static boolean saveMp4(String path) {
        return saveToMedia(path, Environment.DIRECTORY_MOVIES, "video/mp4",
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private static boolean saveToMedia(String path, String directory, String mimeType, Uri collection) {
        Context context = RongXinApplicationContext.getContext();
        // Fails before any MediaStore entry is made when there is no app context or the source
        // file does not exist.
        if (context == null || path == null || !new File(path).exists()) {
            return false;
        }
        String name = getFilename(path);
        if (getExtensionName(name).isEmpty()) {
            // A name without an extension takes the MIME subtype, so "clip" with video/mp4 becomes
            // "clip.mp4".
            name = name + "." + mimeType.substring(mimeType.indexOf('/') + 1);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        // The entry is created first and its content Uri returned; null means the provider refused
        // it.
        Uri uri = context.getContentResolver().insert(collection, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(path);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                // Removes the entry just inserted, so no empty item is left behind.
                context.getContentResolver().delete(uri, null, null);
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "saveToMedia " + e.getMessage());
            // Both streams are already closed when this catch runs; the half-written entry is then
            // deleted.
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
    }

    /** Length of a voice file in whole seconds (at least 1 for a file that plays). */
    public static int calculateVoiceTime(String path) {
        if (path == null || !new File(path).exists()) {
            // A null path or missing file gives 0 without creating a retriever.
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long millis = ms == null ? 0 : Long.parseLong(ms);
            // The duration is in milliseconds and is rounded to whole seconds, with any positive
            // length giving at least 1. For example, 400 ms gives 1, 1499 gives 1 and 1500 gives
            // 2.
            return millis <= 0 ? 0 : (int) Math.max(1, Math.round(millis / 1000.0));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Runs on every path so the native retriever is freed; a failure here is ignored
                // so it cannot replace the result.
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /** Plays a sound from the assets; a looping one plays until the caller stops and releases the returned player. */
    public static MediaPlayer playNotifycationMusic(Context context, String assetName, boolean loop) throws IOException {
        // openFd works only for assets stored uncompressed; a missing or compressed asset throws
        // IOException before any player exists.
        AssetFileDescriptor fd = context.getAssets().openFd(assetName);
        final MediaPlayer player = new MediaPlayer();
        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        // The player keeps its own hold on the data once setDataSource returns, so the descriptor
        // can be closed here.
        fd.close();
        player.setLooping(loop);
        // The player frees itself when playback ends. With loop true, completion never fires, so
        // the caller must release it. After a one-shot sound finishes, the returned player is
        // already released.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        // prepare blocks the calling thread until the sound is ready to start.
        player.prepare();
        player.start();
        return player;
    }

    /** Whether the text holds a character that names may not have. */
    public static boolean isIllegalCharacter(String text) {
        // Null has no characters, so it gives false.
        return text != null && ILLEGAL.matcher(text).find();
    }

    /** Whether the text holds an emoji (a surrogate pair or a symbol of the emoji blocks). */
    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Walks by code point so a surrogate pair counts as one character; i advances by 1 or 2
        // chars.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    public static boolean isBase64(String text) {
        // The length check rejects "abc" early. "abcd" and "abc=" match, while "a===" fails the
        // pattern.
        return text != null && !text.isEmpty() && text.length() % 4 == 0 && BASE64.matcher(text).matches();
    }

    /** Whether a group of this scope is a super group (the largest scopes). */
    public static boolean isSuperGroup(Enum<?> scope) {
        // Only the 1000 and 2000 limits qualify: PROFESSIONAL, PROFESSIONAL_SENIOR and SUPER.
        return getGroupMaxCount(scope) >= 1000;
    }

    /** Member limit of a group scope. */
    public static int getGroupMaxCount(Enum<?> scope) {
        // Matches by constant name, ignoring case, so any enum type with these names works; null
        // maps to the default.
        String name = scope == null ? "" : scope.name().toUpperCase(Locale.US);
        switch (name) {
            case "TEMP":
                return 100;
            case "NORMAL":
                return 300;
            case "NORMAL_SENIOR":
                return 500;
            case "PROFESSIONAL":
                return 1000;
            case "PROFESSIONAL_SENIOR":
            case "SUPER":
                return 2000;
            default:
                // An unknown name or null gets 300, the same limit as NORMAL.
                return 300;
        }
    }

    /** Text of the device a user is online with. */
    public static String getDeviceWithType(Object deviceType) {
        Context context = RongXinApplicationContext.getContext();
        // String.valueOf turns null into "null", which matches none of the checks and gets the
        // phone text.
        String name = String.valueOf(deviceType).toUpperCase(Locale.US);
        int res;
        // Checks run in order, so a name containing both WEB and PAD shows as PC, while "IPAD"
        // shows as pad.
        if (name.contains("PC") || name.contains("MAC") || name.contains("WEB")) {
            res = R.string.ytx_device_pc;
        } else if (name.contains("PAD")) {
            res = R.string.ytx_device_pad;
        } else {
            res = R.string.ytx_device_phone;
        }
        // Without an app context, the upper-cased type name is returned instead of a string
        // resource.
        return context == null ? name : context.getString(res);
    }

    /** Text of the network a user is online with. */
    public static String getNetWorkWithType(Object networkType) {
        String name = String.valueOf(networkType).toUpperCase(Locale.US);
        // The first substring that matches wins, so "LTE" gives "(4G)". Null, "5G" or an unknown
        // type reaches the final "".
        if (name.contains("WIFI")) {
            return "(WiFi)";
        }
        if (name.contains("4G") || name.contains("LTE")) {
            return "(4G)";
        }
        if (name.contains("3G")) {
            return "(3G)";
        }
        if (name.contains("2G") || name.contains("GPRS")) {
            return "(2G)";
        }
        if (name.contains("MOBILE")) {
            return "(mobile data)";
        }
        return "";
    }
}
