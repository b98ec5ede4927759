package com.yuntongxun.plugin.location.ui;

import com.tencent.lbssearch.object.Location;

/**
 * One place of the map lists: the current point (choice) or a place nearby / found by search.
 */
public class NearByLocation {

    public String title;

    public String address;

    /** True for the picked point itself (shown first, without a title). */
    public boolean choice;

    public Location location;
}
