/*
 * Adds the one SearchActivity route to the atlas, ARouter's map from path to RouteMeta;
 * ARouter$$Root$$app points the SearchActivity group here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obrevo.rsperson.ui.activity.SearchActivity;

import java.util.Map;

public class ARouter$$Group$$SearchActivity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Null declares no parameters to inject; the map key keeps mixed case while the stored path
    // and group are lower case.
    atlas.put("/SearchActivity/home", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/searchactivity/home", "searchactivity", null, -1, Integer.MIN_VALUE));
  }
}
