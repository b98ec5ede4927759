// Stand-in for the old Tencent raster map SDK (not served; a map renderer): plain map state, nothing drawn.
package com.tencent.mapsdk.raster.model;

import java.util.List;

public class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Moves this marker above the others. */
    public void set2Top() {
        if (owner.remove(this)) {
            owner.add(this);
        }
    }

    public void remove() {
        owner.remove(this);
    }
}
