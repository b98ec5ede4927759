// Stand-in for SmartRefreshLayout 1.x (1.x not served): the refresh header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
