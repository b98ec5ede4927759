/*
 * Handles runtime permissions through static state shared by every caller. requestPermissions
 * stores a request code and listener, finds which permissions are denied, and either asks the
 * activity for them or reports success at once. The activity must forward its own
 * onRequestPermissionsResult here; that call matches the stored code, checks the permissions again
 * and tells the listener granted or denied. Only one listener is held at a time, so a new request
 * replaces the previous one, and onDestroy drops it. Most methods catch and print exceptions
 * instead of throwing them.
 */
package com.obrevo.rsperson.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class LCPermissionUtils {

    /**
     * -1 means no request has been stored yet; results are ignored while it is -1 or when their
     * code differs from this one.
     */
    private static int mRequestCode = -1;
    /**
     * Listener of the most recent requestPermissions call; a second request made before the first
     * result arrives overwrites it.
     */
    private static OnPermissionListener mOnPermissionListener;


    /**
     * The answer is not returned here; it arrives later through the activity's
     * onRequestPermissionsResult, which should call this class's method of the same name.
     */
    public static void requestPermissionsAgain(Activity  activity, String[] permissions, int requestCode) {
        try {
            activity.requestPermissions(permissions, requestCode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Code and listener are stored first so the later result can be matched. Example: on API 23+
     * with CAMERA granted and AUDIO denied, one permission is denied, so both are requested; with
     * none denied, onPermissionGranted runs synchronously before this method returns.
     */
    public static void requestPermissions(Activity  activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        try {
            mRequestCode = requestCode;
            mOnPermissionListener = listener;

            String[] deniedPermissions = getDeniedPermissions(activity, permissions);
            if (deniedPermissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The full list is passed, not just the denied subset, so already granted
                // permissions are asked for again.
                requestPermissionsAgain(activity, permissions, requestCode);
            } else {
                if (mOnPermissionListener != null) {
                    mOnPermissionListener.onPermissionGranted();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * A result with a different request code leaves the listener untouched and is otherwise
     * ignored.
     */
    public static void onRequestPermissionsResult(Activity  activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mRequestCode != -1 && requestCode == mRequestCode) {
                    if (mOnPermissionListener != null) {
                        // The current permission state is read again from the activity; empty
                        // grantResults (an interrupted request) count as denied.
                        String[] deniedPermissions = getDeniedPermissions(activity, permissions);
                        if (deniedPermissions.length > 0 || grantResults.length == 0) {
                            // Only the denied permissions are passed here.
                            boolean hasAlwaysDeniedPermission = hasAlwaysDeniedPermission(activity, deniedPermissions);
                            // If grantResults is empty but every permission now checks as granted,
                            // this still fires, with an empty array and false.
                            mOnPermissionListener.onPermissionDenied(deniedPermissions, hasAlwaysDeniedPermission);
                        } else {
                            mOnPermissionListener.onPermissionGranted();
                        }
                    }
                }
            } else {
                // Below API 23 the request code is not compared and the result is always reported
                // as granted.
                mOnPermissionListener.onPermissionGranted();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * 获取权限集合中未授权的权限
     * @param permissions 权限集合
     * @return 权限集合中未授权的权限
     */

    @TargetApi(Build.VERSION_CODES.M)
    private static String[] getDeniedPermissions(Activity  activity, String[] permissions) {
        // Below API 23 permissions are granted at install time, so nothing counts as denied; if a
        // check throws midway, the permissions collected so far are still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionList = new ArrayList<>();
            try {
                for (String permission : permissions) {
                    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(permission);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
        } else {
            return new String[0];
        }
    }
    /**
     * 总是拒绝
     */
    private static boolean hasAlwaysDeniedPermission(Activity activity, String... deniedPermissions) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
            for (String deniedPermission : deniedPermissions) {
                boolean rationale = activity.shouldShowRequestPermissionRationale(deniedPermission);
                if (!rationale) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 权限回调监听
     */
    public interface OnPermissionListener {
        void onPermissionGranted();

        /**
         * deniedPermission holds only the permissions still denied after the dialog, not the full
         * requested list.
         */
        void onPermissionDenied(String[] deniedPermission,  boolean hasAlwaysDeniedPermission);
    }


    /**
     * Only the listener is cleared; mRequestCode keeps its value, so a later matching result finds
     * no listener and does nothing.
     */
    public static void onDestroy(){
        if (mOnPermissionListener!=null){
            mOnPermissionListener=null;
        }
    }

}
