// Stand-in for the old Tencent raster map SDK (not served; a map renderer): plain map state, nothing drawn.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows a plain background; the map state lives in its TencentMap. */
public class MapView extends FrameLayout {

    private final TencentMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8EEF2);
        map = new TencentMap(this);
    }

    public TencentMap getMap() {
        return map;
    }
}
