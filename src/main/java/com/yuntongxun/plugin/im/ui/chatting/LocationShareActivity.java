/*
 * Shows a live shared-location map. The activity takes the device's Tencent location fixes,
 * centres the map on the first one, posts each fix to the REST service for the current share room
 * and draws the user's own avatar marker. Other members' positions and membership changes arrive
 * as broadcasts registered through RongXinApplicationContext; LocationShareReceiver filters them
 * by room number and turns them into marker updates or a reload of the horizontal avatar strip.
 * The room number is the shared state: it comes from the launching intent or from
 * createShareLocationRoom, and every REST call except room creation is skipped while it is empty.
 * destroyAll tears everything down from onDestroy, unless the back button set isNotFinish, or
 * directly when the destroy broadcast arrives.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.GsonUtil;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.LocLocationLatLonBean;
import com.yuntongxun.plugin.im.net.model.LocSCreateShareLocationRoomResponse;
import com.yuntongxun.plugin.im.net.model.LocSGetShareLocationMemberListResponse;
import com.yuntongxun.plugin.im.net.model.LocSLocationShareUserData;
import com.yuntongxun.plugin.location.ui.RongXinMapView;
import com.yuntongxun.plugin.location.util.TencentLocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the TencentLocationListener, so onLocationChanged receives every fix
 * requested in startRequestLocationUpdates until destroyAll removes the updates.
 */
public class LocationShareActivity extends MapActivity implements TencentLocationListener {
    public static final String TAG = "RongXin.LocationShareActivity";
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private ImageButton mMyPosition;
    private TencentMap mTencentMap;
    private Circle circle;
    private double radius = 50;     // 圆半径
    private int colorOfCirle = 0x4d87cefa;  // 圆的边框颜色
    private RongXinMapView mRongXinMapView;
    /**
     * True until the first successful fix. That fix centres the map at zoom 18; later fixes move
     * the camera only when the my-position button is pressed.
     */
    private boolean mStartLocationFirst = true;
    private double lat = 0.0;
    private double lng = 0.0;
    private TencentLocation currentTencentLocation;
    private boolean isOnTouch = false;
    /**
     * isPeerChat and idFrom come from the launching intent. createShareLocationRoom sends idFrom
     * as the user id for a one-to-one chat and as the group id otherwise.
     */
    private boolean isPeerChat;
    private String idFrom = "";
    /**
     * Server-side share room number; empty means no room is known. While it is empty,
     * postShareLocationData, getShareLocationMemberList and quitShareLocationRoom do nothing, and
     * the receiver drops broadcasts whose room number differs from it. destroyAll resets it to
     * empty.
     */
    private String locationRoomNo = "";
    private LocationShareReceiver locationShareReceiver = new LocationShareReceiver();
    private RecyclerView loc_head_rec;
    private LocSHeadAdapter locSHeadAdapter;
    private TextView loc_title_tv;
    /**
     * Members shown in the avatar strip, rebuilt from scratch on each successful member-list
     * response.
     */
    private List<RXEmployee> rxEmployeeList = new ArrayList<>();
    /**
     * One marker per account, keyed by the same account string that addMark stores as the marker
     * tag; a new position replaces that account's previous marker.
     */
    private HashMap<String, Marker> markerHashMap = new HashMap<>();

    /**
     * Set to true by the back button so that onDestroy skips destroyAll, leaving location updates
     * and the receiver registered after the activity finishes; the quit dialog sets it back to
     * false.
     */
    private boolean isNotFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_share);
        initView();
        initMapView();

        // Without the isPeerChat extra, isPeerChat stays false and idFrom stays empty, so a newly
        // created room gets an empty group id and an empty user id.
        if (getIntent().hasExtra("isPeerChat")) {
            isPeerChat = getIntent().getBooleanExtra("isPeerChat", false);
            idFrom = getIntent().getStringExtra("recipients");
        }

        // A room number in the intent means joining an existing room; otherwise one is created
        // just below.
        if (getIntent().hasExtra("locationRoomNo")) {
            locationRoomNo = getIntent().getStringExtra("locationRoomNo");
            LogUtil.d(TAG, "onCreate locationRoomNo: " + locationRoomNo);
        }

        if (TextUtils.isEmpty(locationRoomNo)) {
            createShareLocationRoom();
        }

        // After a creation request, locationRoomNo is filled only inside its callback, so unless
        // that callback has already run this call is skipped and the strip stays empty until a
        // broadcast for the room triggers a reload.
        getShareLocationMemberList(this, "");

        // The receiver is registered through RongXinApplicationContext rather than the activity
        // and is unregistered only in destroyAll.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE");
        filter.addAction("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE_ACTIVITY_DESTROY");
        RongXinApplicationContext.registerReceiver(locationShareReceiver, filter);
    }

    private void initView() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.action_bar_color));
        loc_title_tv = findViewById(R.id.loc_title_tv);
        // The home button does not leave directly; it asks for confirmation and then quits the
        // room on the server.
        findViewById(R.id.loc_title_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitLocationShare();
            }
        });
        findViewById(R.id.loc_title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isNotFinish before finish() makes onDestroy keep the location updates,
                // the receiver and the room number alive.
                isNotFinish = true;
                LocationShareActivity.this.finish();
            }
        });
        mMyPosition=(ImageButton)findViewById(R.id.location_to_my_position);
        mMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the first successful fix has been stored; passing false keeps
                // the user's current zoom level.
                if (currentTencentLocation != null) {
                    setLocationByPosition(currentTencentLocation, false);
                }
            }
        });
        mRongXinMapView=(RongXinMapView)findViewById(R.id.location_mapView);
        mTencentMap = mRongXinMapView.getMap();
        // Returning true marks every marker tap as handled by this listener, which only logs it.
        mTencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LogUtil.e(TAG, "setOnMarkerClickListener touch");
                return true;
            }
        });

        loc_head_rec = findViewById(R.id.loc_head_rec);
        // Horizontal layout, so member avatars line up in a single scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        loc_head_rec.setLayoutManager(layoutManager);
        locSHeadAdapter = new LocSHeadAdapter(this);
        loc_head_rec.setAdapter(locSHeadAdapter);
    }

    private void quitLocationShare() {
        new RXAlertDialog.Builder(this)
                .setMessage(R.string.loc_share_content)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing isNotFinish lets onDestroy run destroyAll once
                        // quitShareLocationRoom's success callback finishes the activity. If the
                        // server rejects the request or the call fails, the activity stays open.
                        isNotFinish = false;
                        quitShareLocationRoom();
                    }
                })
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }

    private void initMapView() {
        // Privacy consent is declared before the manager is created; result code 4 in
        // startRequestLocationUpdates reports the case where it is not set.
        TencentLocationManager.setUserAgreePrivacy(true);
        locationManager = TencentLocationUtil.initTencentLocationManager(RongXinApplicationContext.getContext());
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);
        // A 5000 ms interval: each delivered fix triggers one postShareLocationData call and one
        // redraw of the user's own marker.
        locationRequest.setInterval(5000);
        locationRequest.setAllowGPS(true);
        locationRequest.setAllowDirection(true);
        startRequestLocationUpdates();
    }

    /**
     * Replaces the account's marker. removeMark drops the old marker and the circle, then the new
     * marker is centred on the point through the 0.5/0.5 anchor, raised above the others, tagged
     * with the account and stored in markerHashMap. Returns null when no map is available.
     */
    private Marker addMark(double lat, double lng, BitmapDescriptor icon, String account) {
        if (mTencentMap != null) {
            removeMark(account);
            LatLng latLng = new LatLng(lat, lng);
            Marker marker = mTencentMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.5f)
                    .icon(icon));
            // 设置marker置顶
            marker.set2Top();
            marker.setTag(account);

            if (AppMgr.getUserId().equals(account)) {
                addCircle(latLng);
            }

            markerHashMap.put(account, marker);
            return marker;
        }
        return null;
    }

    /**
     * Builds a marker icon by inflating marker_info_layout, loading the member's avatar into
     * markIv through GlideHelper and turning the root view into a BitmapDescriptor, then hands it
     * to addMark. Known employees supply url, md5 and display name. Unknown accounts use an empty
     * url and md5, with the account serving as both name and account. Both branches give self and
     * others the same location_on pin.
     */
    private Marker setMark(String account, double lat, double lng) {
        RXEmployee rxEmployee = IMPluginManager.getManager().queryEmployeeByAccount(account);
        if (rxEmployee != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View markView = inflater.inflate(R.layout.marker_info_layout, null, false);
            ImageView markIv = markView.findViewById(R.id.markIv);
            ImageView locationIv = markView.findViewById(R.id.locationIv);
            LinearLayout mark_rootview = markView.findViewById(R.id.mark_rootview);
            if (!AppMgr.getUserId().equals(account)) {
                locationIv.setImageResource(R.drawable.location_on);
            } else {
                locationIv.setImageResource(R.drawable.location_on);
            }
            String url = rxEmployee.getUrl();
            String md5 = rxEmployee.getMd5();
            String showName = rxEmployee.getUnm();
            String employeeAccount = rxEmployee.getAccount();
            GlideHelper.display(RongXinApplicationContext.getContext(), url, md5, showName, employeeAccount, markIv);
            // The icon is captured from the view at this point, right after GlideHelper.display
            // has been called on markIv.
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(mark_rootview);
            return addMark(lat, lng, descriptor, account);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View markView = inflater.inflate(R.layout.marker_info_layout, null, false);
            ImageView markIv = markView.findViewById(R.id.markIv);
            ImageView locationIv = markView.findViewById(R.id.locationIv);
            LinearLayout mark_rootview = markView.findViewById(R.id.mark_rootview);
            if (!AppMgr.getUserId().equals(account)) {
                locationIv.setImageResource(R.drawable.location_on);
            } else {
                locationIv.setImageResource(R.drawable.location_on);
            }
            GlideHelper.display(RongXinApplicationContext.getContext(), "", "", account, account, markIv);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(mark_rootview);
            return addMark(lat, lng, descriptor, account);
        }
    }

    /**
     * Removes the account's marker from the map but leaves its entry in markerHashMap, where
     * addMark later overwrites it. The circle is removed on every call, whatever the account,
     * including when another member leaves.
     */
    private void removeMark(String account) {
        if (markerHashMap != null && markerHashMap.containsKey(account)) {
            markerHashMap.get(account).remove();
        }

        if (circle != null) {
            circle.remove();
        }
    }

    private void addCircle(LatLng latLng) {
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String s) {
        // Error 0 is a valid fix; only in that case is the location stored, shared and drawn.
        if (error == 0) {
            isOnTouch = true;
            currentTencentLocation = location;
            // Only the first fix moves the camera, at zoom 18; after it the flag stays false for
            // the rest of the activity's life.
            if (mStartLocationFirst) {
                setLocationByPosition(currentTencentLocation, mStartLocationFirst);
                mStartLocationFirst = false;
            }

            LogUtil.d(TAG, "Location " + location.getAddress());

            // The fix is sent as a JSON lat/lon bean. The receiver's type 3 branch parses the same
            // bean class from other members' broadcasts, so both directions use this format.
            LocLocationLatLonBean locationLatLonBean = new LocLocationLatLonBean();
            locationLatLonBean.setLat(location.getLatitude());
            locationLatLonBean.setLon(location.getLongitude());
            String data = GsonUtil.getInstanceGson().toJson(locationLatLonBean);
            // postShareLocationData skips the post while no room number is known, but the own
            // marker below is still drawn.
            postShareLocationData(data);

            setMark(AppMgr.getUserId(), locationLatLonBean.getLat(), locationLatLonBean.getLon());
        } else if (error == 2) {
            isOnTouch = false;
            ToastUtil.showMessage("请检查是否允许定位权限");
        } else if (error == 1) {
            isOnTouch = false;
            ToastUtil.showMessage("网络异常导致定位失败");
        }
    }

    private void startRequestLocationUpdates() {
        // The returned code is only logged: 0 listener registered, 1 device lacks what the Tencent
        // location service needs, 2 wrong key in the manifest, 3 libtencentloc.so failed to load,
        // 4 privacy consent not set. No retry is made.
        int error = locationManager.requestLocationUpdates(locationRequest, this);
        switch (error) {
            case 0:
                LogUtil.e("location", "成功注册监听器");
                break;
            case 1:
                LogUtil.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                LogUtil.e("location", "manifest 中配置的 key 不正确");
                break;
            case 3:
                LogUtil.e("location", "自动加载libtencentloc.so失败");
                break;
            case 4:
                LogUtil.e("location", "未设置或未同意用户隐私");
                break;
            default:
                break;
        }
    }

    /**
     * 定位到指定位置
     * @param tencentLocation
     */
    private void setLocationByPosition(TencentLocation tencentLocation,boolean isLocateMarket) {
        // Returns without touching the map when there is no fix.
        if (tencentLocation == null) {
            return;
        }
        LatLng location = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
        mTencentMap.animateTo(location);
        
        // The first fix zooms to level 18. Otherwise the zoom is set to its own current value, so
        // only the centre changes.
        if(isLocateMarket){
            mTencentMap.setZoom(18);
        }else{
            mTencentMap.setZoom(mTencentMap.getZoomLevel());
        }        
    }

    @Override
    public void onStatusUpdate(String provider, int status, String description) {
    }

    /**
     * Handles the two actions registered in onCreate. A share event carries a JSON
     * LocSLocationShareUserData. After the room-number filter, types 1, 2 and 4 reload the member
     * list, with type 4 first removing that user's marker, and type 3 moves the sender's marker to
     * the enclosed lat/lon. Other type values are ignored.
     */
    public class LocationShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE".equals(intent.getAction())) {
                String json = intent.getStringExtra("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE");
                LocSLocationShareUserData data = JSON.parseObject(json, LocSLocationShareUserData.class);
                if (data == null) {
                    return;
                }
                int type = data.getType();
                String userName = data.getUserName();
                // Events for any other room are dropped. For example, with locationRoomNo "123",
                // an event for room "456" changes nothing.
                if (!data.getLocationRoomNo().equals(locationRoomNo)) {
                    return;
                }
                switch (type) {
                    case 1:
                        getShareLocationMemberList(LocationShareActivity.this,"");
                        break;
                    case 2:
                        getShareLocationMemberList(LocationShareActivity.this,"");
                        break;
                    case 3:
                        String locationJson = data.getLocation();
                        // The location field is itself a JSON string, so it is parsed a second
                        // time, with Gson, into the lat/lon bean.
                        LocLocationLatLonBean locationLatLonBean = GsonUtil.getInstanceGson().fromJson(locationJson, LocLocationLatLonBean.class);
                        if (locationLatLonBean != null) {
                            LogUtil.d(TAG, locationLatLonBean.toString());
                            setMark(userName, locationLatLonBean.getLat(), locationLatLonBean.getLon());
                        }
                        break;
                    case 4:
                        if (markerHashMap != null) {
                            removeMark(userName);
                        }
                        getShareLocationMemberList(LocationShareActivity.this,"");
                        break;
                }
            } else if ("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE_ACTIVITY_DESTROY".equals(intent.getAction())) {
                destroyAll();
            }
        }
    }

    /**
     * Picks the group or user id by chat type. For example, a one-to-one chat with idFrom "u1"
     * sends userId "u1" and groupId "", and a group chat sends them the other way round. REST
     * host, app id and token are read from ECPreferences, defaulting to empty.
     */
    private void createShareLocationRoom() {

        String restUrl = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
        String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
        String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");
        String userId = "";
        String groupId = "";
        if (isPeerChat) {
            groupId = "";
            userId = idFrom;
        } else {
            groupId = idFrom;
            userId = "";
        }
        IMRequestUtils.createShareLocationRoom(restUrl,
                appId,
                appToken,
                groupId,
                userId,
                new Callback<LocSCreateShareLocationRoomResponse>() {
                    @Override
                    public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                        LogUtil.d(TAG, "createShareLocationRoom "+"[onResponse] " + response);
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LocSCreateShareLocationRoomResponse locSCreateShareLocationRoomResponse = response.body();
                        if (locSCreateShareLocationRoomResponse != null) {
                            // Only status "000000" counts as success and stores the room number
                            // that all later calls need. Any other status toasts the message
                            // followed by the code.
                            if (locSCreateShareLocationRoomResponse.getStatusCode().equals("000000")) {
                                locationRoomNo = locSCreateShareLocationRoomResponse.getLocationRoomNo();
                                LogUtil.d(TAG, "createShareLocationRoom locationRoomNo: "+ locationRoomNo);
                            } else {
                                ConfToasty.error(locSCreateShareLocationRoomResponse.getStatusMsg() + locSCreateShareLocationRoomResponse.getStatusCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {
                        LogUtil.e(TAG, "createShareLocationRoom [onFailure] " + t);
                        // A failed creation leaves locationRoomNo empty, so positions are not
                        // posted and member-list requests are skipped.
                        ToastUtil.showMessage("网络异常，位置共享创建失败");
                    }
                });
    }

    /**
     * Deletes the room on the server and finishes on status "000000"; with no room number it
     * finishes at once. A failure leaves the activity open without any message.
     */
    private void deleteShareLocationRoom() {
        LogUtil.d(TAG, "deleteShareLocationRoom locationRoomNo: "+ locationRoomNo);
        if (!TextUtils.isEmpty(locationRoomNo)) {
            String restUrl = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
            String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
            String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");
            String userId = AppMgr.getUserId();
            IMRequestUtils.deleteShareLocationRoom(restUrl,
                    appId,
                    appToken,
                    userId,
                    locationRoomNo,
                    new Callback<LocSCreateShareLocationRoomResponse>() {
                        @Override
                        public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                            LogUtil.d(TAG, "deleteShareLocationRoom "+"[onResponse] " + response);
                            if (response == null || response.body() == null) {
                                return;
                            }
                            LocSCreateShareLocationRoomResponse locSCreateShareLocationRoomResponse = response.body();
                            if (locSCreateShareLocationRoomResponse != null) {
                                if (locSCreateShareLocationRoomResponse.getStatusCode().equals("000000")) {
                                    finish();
                                } else {
                                    ConfToasty.error(locSCreateShareLocationRoomResponse.getStatusMsg() + locSCreateShareLocationRoomResponse.getStatusCode());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {
                            // 失败不提示
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Leaves the room as the signed-in user, and the activity finishes only on status "000000".
     * With no room number nothing happens, so the confirmation dialog closes and the activity
     * stays open.
     */
    private void quitShareLocationRoom() {
        LogUtil.d(TAG, "quitShareLocationRoom locationRoomNo: "+ locationRoomNo);
        if (!TextUtils.isEmpty(locationRoomNo)) {
            String restUrl = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
            String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
            String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");
            String userId = AppMgr.getUserId();
            IMRequestUtils.quitShareLocationRoom(restUrl,
                    appId,
                    appToken,
                    userId,
                    locationRoomNo,
                    new Callback<LocSCreateShareLocationRoomResponse>() {
                        @Override
                        public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                            LogUtil.d(TAG, "quitShareLocationRoom "+"[onResponse] " + response);
                            if (response == null || response.body() == null) {
                                return;
                            }
                            LocSCreateShareLocationRoomResponse locSCreateShareLocationRoomResponse = response.body();
                            if (locSCreateShareLocationRoomResponse != null) {
                                if (locSCreateShareLocationRoomResponse.getStatusCode().equals("000000")) {
                                    finish();
                                } else {
                                    ConfToasty.error(locSCreateShareLocationRoomResponse.getStatusMsg() + locSCreateShareLocationRoomResponse.getStatusCode());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {
                            // 失败不提示
                        }
                    });
        }
    }

    /**
     * Posts one fix for the signed-in user to the current room. The result is only logged and
     * failures are ignored, so a dropped update is simply superseded by the next fix.
     */
    private void postShareLocationData(String json) {
        LogUtil.d(TAG, "postShareLocationData locationRoomNo: "+ locationRoomNo);
        if (!TextUtils.isEmpty(locationRoomNo)) {
            String restUrl = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
            String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
            String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");
            String userId = AppMgr.getUserId();
            IMRequestUtils.postShareLocationData(restUrl,
                    appId,
                    appToken,
                    userId,
                    locationRoomNo,
                    json,
                    new Callback<LocSCreateShareLocationRoomResponse>() {
                        @Override
                        public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                            LogUtil.d(TAG, "postShareLocationData "+"[onResponse] " + response);
                            if (response == null || response.body() == null) {
                                return;
                            }
                            LocSCreateShareLocationRoomResponse locSCreateShareLocationRoomResponse = response.body();
                            if (locSCreateShareLocationRoomResponse != null) {
                                if (locSCreateShareLocationRoomResponse.getStatusCode().equals("000000")) {
                                    LogUtil.d(TAG, "postShareLocationData success");
                                } else {
                                    LogUtil.d(TAG, locSCreateShareLocationRoomResponse.getStatusMsg() + locSCreateShareLocationRoomResponse.getStatusCode());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {
                            // 失败不提示
                        }
                    });
        }
    }

    /**
     * Fetches the room's member accounts with an empty user id and refreshes the title and the
     * avatar strip from the result.
     */
    private void getShareLocationMemberList(Context context, String json) {
        if (!TextUtils.isEmpty(locationRoomNo)) {
            String restUrl = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
            String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
            String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");
            String userId = "";
            IMRequestUtils.getShareLocationMemberList(restUrl,
                    appId,
                    appToken,
                    userId,
                    locationRoomNo,
                    new Callback<LocSGetShareLocationMemberListResponse>() {
                        @Override
                        public void onResponse(Call<LocSGetShareLocationMemberListResponse> call, Response<LocSGetShareLocationMemberListResponse> response) {
                            LogUtil.d(TAG, "getShareLocationMemberList "+"[onResponse] " + response);
                            if (response == null || response.body() == null) {
                                return;
                            }
                            LocSGetShareLocationMemberListResponse locSGetShareLocationMemberListResponse = response.body();
                            if (locSGetShareLocationMemberListResponse != null ) {
                                if (locSGetShareLocationMemberListResponse.getStatusCode().equals("000000")) {
                                    // The list is cleared before rebuilding, so members who have
                                    // left disappear. An account not found locally gets a
                                    // placeholder RXEmployee whose name and account are both the
                                    // account; for example, "u2" is shown as "u2".
                                    rxEmployeeList.clear();
                                    List<String> memebers = locSGetShareLocationMemberListResponse.getData();
                                    if (memebers != null && memebers.size() > 0) {
                                        for (String userId:memebers) {
                                            RXEmployee rxEmployee = IMPluginManager.getManager().queryEmployeeByAccount(userId);
                                            if (rxEmployee != null) {
                                                rxEmployeeList.add(rxEmployee);
                                            } else {
                                                RXEmployee rxEmployeeTmp = new RXEmployee();
                                                rxEmployeeTmp.setUnm(userId);
                                                rxEmployeeTmp.setAccount(userId);
                                                rxEmployeeList.add(rxEmployeeTmp);
                                            }
                                        }

                                        if (rxEmployeeList != null && rxEmployeeList.size() > 0) {
                                            if (loc_title_tv != null) {
                                                // The title count uses the server list's size. It
                                                // matches rxEmployeeList, because every account adds
                                                // exactly one entry.
                                                loc_title_tv.setText(getString(R.string.person_size_loc_share, memebers.size()));
                                            }
                                            locSHeadAdapter.setDatas(rxEmployeeList);
                                            locSHeadAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LocSGetShareLocationMemberListResponse> call, Throwable t) {
                            // 失败不提示
                        }
                    });
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back-key event, down and up, so the hardware back key never closes this
        // screen; leaving goes through the title buttons.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;//消费掉
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The back button set isNotFinish, so sharing keeps running after the activity is gone.
        if (isNotFinish) {
            return;
        }
        destroyAll();
    }

    /**
     * Stops location updates, unregisters the receiver, and clears the marker references, the
     * member list and the room number. The markers themselves are not taken off the map here; only
     * markerHashMap is emptied.
     */
    private void destroyAll() {
        LogUtil.i(TAG, "----------------------------------------------------------------destroyAll()");
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (locationShareReceiver != null) {
            RongXinApplicationContext.unregisterReceiver(locationShareReceiver);
        }

        if (markerHashMap != null) {
            markerHashMap.clear();
        }

        if (rxEmployeeList != null) {
            rxEmployeeList.clear();
        }

        // With the room number empty, later postShareLocationData and member-list calls are
        // skipped.
        locationRoomNo = "";
    }
}
