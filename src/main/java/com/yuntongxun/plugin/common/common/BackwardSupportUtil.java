/*
 * Stateless static helpers used across the plug-ins. They cover null and empty string checks,
 * forgiving number parsing, dp-to-pixel conversion from the display density, joining and splitting
 * string lists, and first-letter index keys. One helper writes a JPEG thumbnail from a video file.
 * The class has no fields, so the calls can be made in any order.
 */
package com.yuntongxun.plugin.common.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the plug-ins: null-safe text, number parsing, list/text conversions,
 * sizes and video thumbnails.
 */
public class BackwardSupportUtil {

    /**
     * Only null and "" count; a string of spaces is not empty here.
     */
    public static boolean isNullOrNil(String str) {
        return str == null || str.length() == 0;
    }

    public static String nullAsNil(String str) {
        return str == null ? "" : str;
    }

    /** Whether the session id is a group's ("g" + number). */
    public static boolean isPeerChat(String id) {
        // Case is ignored, so "G100" and "g100" both count; any other first letter, or null, does
        // not.
        return id != null && id.toLowerCase(Locale.US).startsWith("g");
    }

    public static int getInt(String str, int def) {
        try {
            // Surrounding blanks are trimmed, so " 42 " gives 42. "4.2", "" and values beyond the
            // int range such as "3000000000" throw NumberFormatException and fall back to def.
            return str == null ? def : Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(String str, long def) {
        try {
            return str == null ? def : Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Pixels for a length in dp (what its callers size views with). */
    public static int px2dip(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive lengths: density
        // 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int fromDPToPix(Context context, int dp) {
        // Same conversion rounded with Math.round: 2.75 × 10 = 27.5 rounds to 28.
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's dimension resource by name. getIdentifier returns 0 when the
        // resource is missing, which yields 0. The value comes from the resource whether or not a
        // bar is actually shown.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static String listToString(List<String> list, String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            // The separator goes in only once something has been written, so ["a","b","c"] with
            // "," gives "a,b,c". An empty first item writes nothing, so ["", "b"] gives "b".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static List<String> stringsToList(String[] array) {
        if (array == null) {
            return new ArrayList<String>();
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers may add to or
        // remove from the result; null gives an empty list.
        return new ArrayList<String>(Arrays.asList(array));
    }

    /** The text split by the separator, without empty parts. */
    public static List<String> stringtoList(String text, String separator) {
        List<String> list = new ArrayList<String>();
        if (isNullOrNil(text)) {
            return list;
        }
        // Pattern.quote makes the separator literal, so "|" or "." split as plain characters;
        // "a,,b," split by "," gives [a, b].
        for (String item : text.split(java.util.regex.Pattern.quote(separator))) {
            if (!item.isEmpty()) {
                list.add(item);
            }
        }
        return list;
    }

    /** The text at the given size in pixels. */
    public static SpannableString getText(Context context, String text, int px) {
        SpannableString span = new SpannableString(nullAsNil(text));
        span.setSpan(new AbsoluteSizeSpan(px), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Upper-case first letter of a (pinyin) name, "#" when it doesn't start with a letter. */
    public static String getAlpha(String str) {
        if (isNullOrNil(str)) {
            return "#";
        }
        // The first character after trimming decides: "  li" gives "L", "1abc" gives "#", and
        // blanks only give "#". Letters outside A–Z, such as accented ones, also give "#".
        char c = Character.toUpperCase(str.trim().isEmpty() ? '#' : str.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public static long currentTicks() {
        // Milliseconds since boot, counting deep sleep and unaffected by wall-clock changes, so
        // differences between two calls measure real elapsed time.
        return SystemClock.elapsedRealtime();
    }

    public static void setPwdInputType(EditText editText) {
        // Both are set: the input type picks a password keyboard and the transformation masks the
        // characters shown.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Saves a frame of the video as JPEG next to it (path + "_thum"); that path, or null when no
     * frame could be taken.
     */
    public static String generateThumbnail(String videoPath) {
        if (isNullOrNil(videoPath) || !new File(videoPath).exists()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time given the retriever chooses which frame to return; null means no frame
            // could be decoded.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return null;
            }
            String thumbPath = videoPath + "_thum";
            // An existing file at this path is replaced, and the stream is closed before the path
            // is returned.
            try (FileOutputStream out = new FileOutputStream(thumbPath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return thumbPath;
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            // release runs on success and failure alike; an error from it is ignored so it cannot
            // replace the result.
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
