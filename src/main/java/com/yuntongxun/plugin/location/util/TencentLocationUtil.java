/*
 * Holds one process-wide TencentLocationManager, created lazily on the first request.
 */
package com.yuntongxun.plugin.location.util;

import android.content.Context;

import com.tencent.map.geolocation.TencentLocationManager;

/**
 * @description: TencentLocationManager Single
 */
public class TencentLocationUtil {

    public static TencentLocationManager locationManager;

    /**
     * Uses double-checked locking on the class object. The first caller's context creates the
     * manager, and later calls return that same manager, ignoring their own context.
     */
    public static TencentLocationManager initTencentLocationManager(Context context){
        if(locationManager == null){
            synchronized (TencentLocationManager.class){
                if(locationManager == null){
                   locationManager = TencentLocationManager.getInstance(context);
                }
            }
        }
        return locationManager;
    }
}
