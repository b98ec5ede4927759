package com.yuntongxun.plugin.common.ui;

import android.Manifest;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the plug-in activities that holds the permission groups the screens ask for.
 */
public abstract class PermissionActivity extends AppCompatActivity {

    /** Request code of the "go to the settings" dialog (EasyPermissionsEx.goSettings2Permissions). */
    public static final int RC_SETTINGS_SCREEN = 125;

    /** Permissions the SDK needs to start (storage, phone state, microphone, camera). */
    public static String[] needPermissionsInit = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };

    /** Taking pictures and videos. */
    public static String[] needPermissionsCamera = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /** Joining a call or conference. */
    public static String[] needPermissionsJoin = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
    };

    /** Locations below Android 10. */
    public static String[] needPermissionsLocations = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /** Locations from Android 10 on (storage is scoped there). */
    public static String[] needPermissionsLocationsQ = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
}
