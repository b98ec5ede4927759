package com.yuntongxun.plugin.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Process;

import java.security.MessageDigest;
import java.util.List;

/**
 * The application context of the plug-ins (set once by SDKCoreHelper.setContext) and the
 * broadcasts they exchange through it.
 */
public class RongXinApplicationContext {

    private static Context sContext;
    /** Package name of the app that started an OAuth login (AutoLoginActivity). */
    private static String sOtherApp;
    /** Whether a conference is running. */
    public static boolean isMeeting = false;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    public static void setOtherApp(String packageName) {
        sOtherApp = packageName;
    }

    /** Version name of the app, "" when unknown. */
    public static String getVersion() {
        if (sContext == null) {
            return "";
        }
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** SHA1 of the app's signing certificate as colon-separated upper-case hex, "" when unknown. */
    public static String getSHA1() {
        if (sContext == null) {
            return "";
        }
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether this runs in the app's main process (named like the package). */
    public static boolean isAppProcess() {
        if (sContext == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return sContext.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static void sendBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(Intent intent) {
        if (sContext != null && intent != null) {
            sContext.sendBroadcast(intent);
        }
    }

    /**
     * Sends the intent to each receiver the manifest declares for it, by component, since
     * implicit broadcasts no longer reach manifest receivers (Android 8+); with none declared it
     * is sent as it is.
     */
    public static void sendImplicitBroadcast(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> matches = pm.queryBroadcastReceivers(intent, 0);
        if (matches == null || matches.isEmpty()) {
            context.sendBroadcast(intent);
            return;
        }
        for (ResolveInfo resolveInfo : matches) {
            Intent explicit = new Intent(intent);
            explicit.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name));
            context.sendBroadcast(explicit);
        }
    }

    public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (sContext == null || receiver == null) {
            return null;
        }
        return sContext.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (sContext == null || receiver == null) {
            return;
        }
        try {
            sContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
