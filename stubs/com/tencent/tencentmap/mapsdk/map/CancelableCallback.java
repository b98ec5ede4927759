// Stand-in for the old Tencent raster map SDK (not served; a map renderer): plain map state, nothing drawn.
package com.tencent.tencentmap.mapsdk.map;

public interface CancelableCallback {

    void onFinish();

    void onCancel();
}
