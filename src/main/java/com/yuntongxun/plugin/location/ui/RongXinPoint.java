package com.yuntongxun.plugin.location.ui;

import android.content.Context;
import android.view.View;

import com.tencent.mapsdk.raster.model.Marker;
import com.yuntongxun.plugin.location.R;

/**
 * The pin of the place chosen from the list, shown on a RongXinMapView.
 */
public class RongXinPoint extends View {

    /** True while the pin is on the map. */
    public boolean mInitPoint;

    public RongXinMapView mRongXinMapView;

    Marker mMarker;

    public RongXinPoint(Context context, RongXinMapView mapView) {
        super(context);
        mRongXinMapView = mapView;
    }

    int getIconRes() {
        return R.drawable.location_on;
    }

    public void remove() {
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
        mInitPoint = false;
    }
}
