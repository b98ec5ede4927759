package com.yuntongxun.plugin.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input checks (phone numbers, passwords, URLs, emoji) and the camera check.
 */
public class CheckUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LETTER = Pattern.compile(".*[A-Za-z].*");
    private static final Pattern PSW = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]+$");

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** Whether the text holds a letter (a client message id does, a server version doesn't). */
    public static boolean checkLetter(String text) {
        return text != null && LETTER.matcher(text).matches();
    }

    /** A password is not empty. */
    public static boolean checkPswLengthzero(String psw) {
        return psw != null && psw.length() > 0;
    }

    /** A password has 6 to 20 characters. */
    public static boolean checkPswLength(String psw) {
        return psw != null && psw.length() >= 6 && psw.length() <= 20;
    }

    /** A password has letters and digits (and printable symbols only). */
    public static boolean checkPswString(String psw) {
        return psw != null && PSW.matcher(psw).matches();
    }

    public static boolean checkUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /** Whether the message's user data marks a merged (multi) message. */
    public static boolean isMultiMessage(String domain) {
        return domain != null && domain.contains("customtype=501");
    }

    /** Whether the camera can be opened now. */
    public static boolean isCameraUseable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /** Opens the app's settings, where the camera permission can be granted. */
    public static void setCameraPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** An input filter that drops emoji. */
    public static InputFilter getNoInputEmoFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence part = source.subSequence(start, end);
                return DemoUtils.isEmoji(part.toString()) ? "" : null;
            }
        };
    }
}
