// Stand-in for the Tencent location SDK (the served 7.2.x is native-only and lacks setUserAgreePrivacy): fixes come
// from Android's LocationManager; no address lookup.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManager {

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final LocationManager system;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        system = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    /**
     * 0 when registered; 1 when the device has no location provider (or no permission for it); 4 when the user
     * has not agreed to the privacy terms.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (!userAgreePrivacy) {
            return 4;
        }
        if (system == null) {
            return 1;
        }
        removeUpdates(listener);
        LocationListener bridge = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new Fix(location), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, null);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
        int registered = 0;
        Location last = null;
        String[] providers = request.isAllowGPS()
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (!system.isProviderEnabled(provider)) {
                    continue;
                }
                system.requestLocationUpdates(provider, request.getInterval(), 0, bridge, Looper.getMainLooper());
                registered++;
                Location known = system.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // this provider is not allowed or not present
            }
        }
        if (registered == 0) {
            return 1;
        }
        listeners.put(listener, bridge);
        if (last != null) {
            bridge.onLocationChanged(last);
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener bridge = listeners.remove(listener);
        if (bridge != null && system != null) {
            system.removeUpdates(bridge);
        }
    }

    private static final class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        /**
         * Coordinates come straight from Android's LocationManager, so they are WGS84, while the
         * Tencent SDK reports GCJ-02 by default.
         */
        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public float getAccuracy() {
            return location.getAccuracy();
        }

        /**
         * The address, province and city are always empty strings here, whatever the request
         * level, whereas the Tencent SDK fills them from its own address lookup when the level
         * asks for names.
         */
        @Override
        public String getAddress() {
            return "";
        }

        @Override
        public String getProvince() {
            return "";
        }

        @Override
        public String getCity() {
            return "";
        }
    }
}
