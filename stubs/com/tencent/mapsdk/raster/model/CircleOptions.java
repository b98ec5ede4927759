// Stand-in for the old Tencent raster map SDK (not served; a map renderer): plain map state, nothing drawn.
package com.tencent.mapsdk.raster.model;

public class CircleOptions {

    LatLng center;
    double radius;
    int fillColor;
    float strokeWidth;
    boolean visible = true;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
