// Stand-in for the old Tencent raster map SDK (not served; a map renderer): plain map state, nothing drawn.
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
