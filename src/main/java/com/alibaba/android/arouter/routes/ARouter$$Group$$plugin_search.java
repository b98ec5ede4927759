/*
 * Registers SearchUI as the only route of the plugin_search group, which
 * ARouter$$Root$$plugin_search links to this class by group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.yuntongxun.plugin.search.ui.search.SearchUI;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$plugin_search implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The three named extras share one integer type code, so ARouter handles them the same way
    // when injecting.
    atlas.put("/plugin_search/SearchUI", RouteMeta.build(RouteType.ACTIVITY, SearchUI.class, "/plugin_search/searchui", "plugin_search", new HashMap<String, Integer>() {{put("searchMode", 3); put("rectTop", 3); put("FROM", 3); }}, -1, Integer.MIN_VALUE));
  }
}
