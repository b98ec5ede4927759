/*
 * Shows an otherwise idle page that asks the user for storage write permission as soon as it is
 * created, then reports the answer and closes itself. The answer goes to a listener kept in a
 * static field, with the update type read from VersionUpdate.mUpdateType at the moment the result
 * arrives. The listener must be registered through setOnPermissionsResultListener before the
 * result comes back; if it is still null, the resulting NullPointerException is caught and
 * printed.
 */
package com.obrevo.updatelibrary.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obrevo.updatelibrary.R;
import com.obrevo.updatelibrary.VersionUpdate;

/**
 * 请求权限页面
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance and outlives the page; it keeps whatever listener
     * was registered last.
     */
    private static OnPermissionsResultListener mPermissionsResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // The request code 110 used here must match the one checked in onRequestPermissionsResult,
        // or the answer is ignored.
        try {
            //请求存储权限
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限申请
     * requestCode 权限请求码
     * permissions 权限数组（一次可以申请多个权限）
     * grantResults 权限对应数组 0 允许 -1 拒绝
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110) {
            try {
                // An empty permissions array is let through; its grantResults is then empty too,
                // so it takes the deny branch below.
                if (permissions.length == 0 || permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Only NORMAL_UPDATE and FORCE_UPDATE reach the listener. Any other value
                        // skips the callback but still closes the page.
                        switch (VersionUpdate.mUpdateType) {
                            case VersionUpdate.NORMAL_UPDATE:
                                mPermissionsResultListener.grantPermissions(VersionUpdate.NORMAL_UPDATE);
                                break;

                            case VersionUpdate.FORCE_UPDATE:
                                mPermissionsResultListener.grantPermissions(VersionUpdate.FORCE_UPDATE);
                                break;
                        }
                        // The page closes whether or not the callback was made.
                        startSetting();
                    } else {
                        switch (VersionUpdate.mUpdateType) {
                            case VersionUpdate.NORMAL_UPDATE:
                                mPermissionsResultListener.denyPermissions(VersionUpdate.NORMAL_UPDATE);
                                break;

                            case VersionUpdate.FORCE_UPDATE:
                                mPermissionsResultListener.denyPermissions(VersionUpdate.FORCE_UPDATE);
                                break;
                        }
                        // Same as the grant branch: the page closes after a denial as well.
                        startSetting();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startSetting() {
        finish(); // 关闭当前请求权限的界面
        overridePendingTransition(-1, -1); // 防抖闪动
    }

    /**
     * Replaces any earlier listener; later results from any instance go to this one.
     */
    public static void setOnPermissionsResultListener(OnPermissionsResultListener mPermissionsResultListener) {
        PermissionActivity.mPermissionsResultListener = mPermissionsResultListener;
    }

    /**
     * 权限请求结果回调接口
     */
    public interface OnPermissionsResultListener {

        /**
         * type is the update type constant that was in effect when the result arrived.
         */
        void grantPermissions(int type);

        void denyPermissions(int type);

    }
}
