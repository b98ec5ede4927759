/*
 * Maps the plugin_search group name to ARouter$$Group$$plugin_search, so ARouter can find and load
 * that group's SearchUI route by name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$plugin_search implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("plugin_search", ARouter$$Group$$plugin_search.class);
  }
}
