/*
 * Vertical two-line header built in code. The top line is the address and the bottom line holds
 * the coordinates, and both are filled by setLocation.
 */
package com.yuntongxun.plugin.location.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Header of the map screen in view mode: the address of the shown location and its coordinates.
 */
public class RXPoiHeaderView extends LinearLayout {

    private final TextView mAddressView;
    private final TextView mPointView;

    public RXPoiHeaderView(Context context) {
        this(context, null);
    }

    public RXPoiHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12 dp converted to pixels through the display density, for example 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mAddressView = new TextView(context);
        mAddressView.setTextSize(16);
        mPointView = new TextView(context);
        mPointView.setTextSize(12);
        addView(mAddressView);
        addView(mPointView);
    }

    public void setLocation(double lat, double lng, String address) {
        mAddressView.setText(address);
        // Locale.US keeps the decimal point as "." whatever the device locale, with six decimals.
        // For example, 39.9 and 116.4 become "39.900000, 116.400000".
        mPointView.setText(String.format(Locale.US, "%.6f, %.6f", lat, lng));
    }
}
