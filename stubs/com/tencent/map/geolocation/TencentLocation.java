// Stand-in for the Tencent location SDK (the served 7.2.x is native-only and lacks setUserAgreePrivacy): fixes come
// from Android's LocationManager; no address lookup.
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getAddress();

    String getProvince();

    String getCity();
}
