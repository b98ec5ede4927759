package com.yuntongxun.plugin.location.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * The map of the location screens: a Tencent MapView with a touch hook, the map center in
 * micro-degrees, a controller that moves the map to a GeoPoint, and pins (RongXinPoint) at a
 * latitude/longitude.
 */
public class RongXinMapView extends FrameLayout {

    /** Moves the map (micro-degree GeoPoint). */
    public class MapController {
        public void animateTo(GeoPoint point) {
            getMap().animateTo(new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6));
        }
    }

    private final MapView mMapView;
    private final MapController mController = new MapController();
    private OnTouchListener mMapViewOnTouchListener;

    public RongXinMapView(Context context) {
        this(context, null);
    }

    public RongXinMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMapView = new MapView(context);
        addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TencentMap getMap() {
        return mMapView.getMap();
    }

    public MapController getMapController() {
        return mController;
    }

    /** Hears every touch of the map before the map handles it. */
    public void setMapViewOnTouchListener(OnTouchListener listener) {
        mMapViewOnTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mMapViewOnTouchListener != null) {
            mMapViewOnTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Latitude of the map center in micro-degrees. */
    public int getMapCenterX() {
        return (int) (getMap().getMapCenter().getLatitude() * 1E6);
    }

    /** Longitude of the map center in micro-degrees. */
    public int getMapCenterY() {
        return (int) (getMap().getMapCenter().getLongitude() * 1E6);
    }

    /** Shows the pin at the given place; RongXinPoint.remove() takes it away. */
    public void addView(RongXinPoint point, double lat, double lng) {
        point.mMarker = getMap().addMarker(new MarkerOptions().position(new LatLng(lat, lng)).anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(point.getIconRes())));
    }
}
