/*
 * Wraps the runtime permission steps of the map screen. requestPermission starts the system
 * request, and isPermissionGranted reads the matching answer from the result arrays.
 * PermissionDeniedDialog reports a refusal and can close the activity.
 */
package com.yuntongxun.plugin.location.ui.googleMap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.yuntongxun.plugin.location.R;

/**
 * Runtime permission helpers of the Google map screen.
 */
public class PermissionUtils {

    /**
     * Asks for one permission; the answer reaches the activity's onRequestPermissionsResult.
     * finishActivity: whether the screen closes when it is refused (see PermissionDeniedDialog).
     */
    public static void requestPermission(AppCompatActivity activity, int requestCode, String permission,
                                         boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        // The loop walks the two parallel arrays only up to the shorter length. The first entry
        // whose name matches decides the result.
        for (int i = 0; i < grantPermissions.length && i < grantResults.length; i++) {
            // permission is the receiver of equals, so it must not be null. Null names in the
            // array simply fail to match.
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            }
        }
        // An absent permission, or empty arrays as when a request is interrupted, counts as not
        // granted.
        return false;
    }

    /** Tells that the location permission is missing; closes the screen after when asked to. */
    public static class PermissionDeniedDialog extends DialogFragment {

        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        private boolean mFinishActivity = false;

        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            // The flag goes into the fragment arguments, which are kept when the fragment is
            // recreated, instead of into a field that would be lost.
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The flag is read back here, before the dialog is shown, and onDismiss uses it later.
            // Missing arguments mean the activity is not finished.
            mFinishActivity = getArguments() != null && getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY);
            // A null click listener on OK just dismisses the dialog, which then leads to
            // onDismiss.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.location_permission_denied)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity() is null once the fragment is detached, so that case is skipped.
            if (mFinishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
