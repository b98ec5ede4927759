/*
 * Checks and requests Android runtime permissions for an activity, a fragment, or a context that
 * wraps an activity. requestPermissions first resolves the host to its activity, then asks whether
 * any permission wants a rationale, and either shows a dialog whose OK button sends the request or
 * sends it at once. request routes the call through the fragment when the host is one, so that the
 * fragment receives the result. goSettings2Permissions handles permissions the user won't grant in
 * the app: it offers to open this app's page in the system settings.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission checks and requests; a request whose permission was refused before first
 * explains itself with the rationale.
 */
public class EasyPermissionsEx {

    /**
     * True only when every listed permission is granted; a null context gives false, and an empty
     * list gives true because the loop never runs.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            // The first permission that is not granted ends the check.
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the permissions for host (an activity, a fragment, or a context of an activity);
     * the result comes to the host's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... perms) {
        // A host with no activity (a detached fragment, or an application context) makes the call
        // return without asking, so no result ever reaches the host.
        final Activity activity = getActivity(host);
        if (activity == null) {
            return;
        }
        boolean explain = false;
        for (String perm : perms) {
            // The OR runs across all permissions, so one permission the user refused before is
            // enough to show the rationale for the whole request.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        // An empty rationale skips the dialog even when an explanation is wanted, and the request
        // is sent directly.
        if (explain && !TextUtil.isEmpty(rationale)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent only from OK; Cancel just dismisses the dialog
                            // and the host gets no result for requestCode.
                            request(host, activity, requestCode, perms);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            request(host, activity, requestCode, perms);
        }
    }

    private static void request(Object host, Activity activity, int requestCode, String... perms) {
        // A fragment asks for itself so its own onRequestPermissionsResult gets the answer; any
        // other host goes through the resolved activity.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    private static Activity getActivity(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        Object context = host;
        // Unwraps the chain of ContextWrapper base contexts until an Activity is found; null or
        // any non-wrapper context ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Asks the user to grant the refused permissions in the app's settings; the settings screen
     * is started for requestCode.
     */
    public static void goSettings2Permissions(final Activity activity, String rationale, String positiveButton,
                                              final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:<this app>" URI opens this app's details page, where the
                        // user can switch permissions on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // Started for a result so the activity's onActivityResult sees requestCode
                        // when the user comes back; the permissions are not re-checked here.
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
