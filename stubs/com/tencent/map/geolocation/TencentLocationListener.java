// Stand-in for the Tencent location SDK (the served 7.2.x is native-only and lacks setUserAgreePrivacy): fixes come
// from Android's LocationManager; no address lookup.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
