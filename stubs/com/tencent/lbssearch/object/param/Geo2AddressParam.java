// Stand-in for the Tencent LBS search SDK (not served): asks the place web service for the answer.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

import java.util.Locale;

public class Geo2AddressParam {

    private Location location;
    private boolean getPoi;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }

    public Geo2AddressParam get_poi(boolean getPoi) {
        this.getPoi = getPoi;
        return this;
    }

    /** The query of the reverse-geocoding request. */
    public String toQuery() {
        return String.format(Locale.US, "location=%f,%f&get_poi=%d", location.lat, location.lng, getPoi ? 1 : 0);
    }
}
