/*
 * Fills the atlas with the six activity routes of the app group. Each route is keyed by its
 * mixed-case path and built from the destination class, a lower-case path, the group name, a
 * parameter map or null, priority -1 and Integer.MIN_VALUE as extra flags. ARouter$$Root$$app
 * registers this class under the key app, and ARouter uses it to load this group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obrevo.rsperson.ui.activity.BranchActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.activity.SCanLoginActivity;
import com.obrevo.rsperson.ui.activity.StaffDetailActivity;
import com.obrevo.rsperson.ui.activity.TransmitSelectContactActivity;
import com.obrevo.rsperson.ui.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each parameter map pairs an extra's name with the integer type code ARouter uses when
    // injecting it into the target; a repeated name would keep only its last put.
    atlas.put("/app/BranchActivity", RouteMeta.build(RouteType.ACTIVITY, BranchActivity.class, "/app/branchactivity", "app", new HashMap<String, Integer>() {{put("src", 3); put("bundle", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/mainactivity", "app", new HashMap<String, Integer>() {{put("uuid", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/SCanLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SCanLoginActivity.class, "/app/scanloginactivity", "app", new HashMap<String, Integer>() {{put("uuid", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/StaffDetailActivity", RouteMeta.build(RouteType.ACTIVITY, StaffDetailActivity.class, "/app/staffdetailactivity", "app", new HashMap<String, Integer>() {{put("emplId", 8); }}, -1, Integer.MIN_VALUE));
    // Null here means this route declares no parameters for ARouter to inject.
    atlas.put("/app/TransmitSelectContactActivity", RouteMeta.build(RouteType.ACTIVITY, TransmitSelectContactActivity.class, "/app/transmitselectcontactactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/WebView", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/webview", "app", new HashMap<String, Integer>() {{put("hasHeader", 0); put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
