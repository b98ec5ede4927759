// Stand-in for the old Tencent raster map SDK (not served; a map renderer): plain map state, nothing drawn.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
