// Stand-in for the old Tencent raster map SDK (not served; a map renderer): plain map state, nothing drawn.
package com.tencent.mapsdk.raster.model;

import java.util.List;

public class Circle {

    private final List<Circle> owner;
    private LatLng center;
    private double radius;
    private final boolean visible;

    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
        this.visible = options.visible;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
