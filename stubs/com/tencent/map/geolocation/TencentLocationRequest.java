// Stand-in for the Tencent location SDK (the served 7.2.x is native-only and lacks setUserAgreePrivacy): fixes come
// from Android's LocationManager; no address lookup.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {

    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    public static final int REQUEST_LEVEL_POI = 4;

    private long interval = 5000;
    private int requestLevel = REQUEST_LEVEL_GEO;
    private boolean allowGPS = true;
    private boolean allowDirection;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * The level is only stored and nothing in this stub reads it, so a higher level brings no
     * address data as it would from the Tencent SDK.
     */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }

    /**
     * Only stored, so no direction is ever reported.
     */
    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        this.allowDirection = allowDirection;
        return this;
    }
}
