// Stand-in for the old Tencent raster map SDK (not served; a map renderer): plain map state, nothing drawn.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The camera (centre and zoom), the markers and circles; camera moves are reported at once. */
public class TencentMap {

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private LatLng center = new LatLng(39.908823, 116.39747);
    private int zoom = 11;
    private OnMapCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    TencentMap(View view) {
        this.view = view;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        cameraChanged();
    }

    public int getZoomLevel() {
        return zoom;
    }

    public LatLng getMapCenter() {
        return center;
    }

    public void animateTo(LatLng target) {
        center = target;
        cameraChanged();
    }

    /**
     * The duration is ignored: the centre jumps at once and onFinish runs before this returns,
     * while the Tencent SDK animates over the duration and calls back when the move ends.
     */
    public void animateTo(LatLng target, long duration, CancelableCallback callback) {
        animateTo(target);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The map view as it is drawn now. */
    public void getScreenShot(OnScreenShotListener listener) {
        // Captures only the view's background and any child views, with no map tiles, unlike the
        // Tencent SDK's screenshot of the drawn map.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
    }

    private void cameraChanged() {
        if (cameraChangeListener != null) {
            CameraPosition position = new CameraPosition(center, zoom);
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }
}
