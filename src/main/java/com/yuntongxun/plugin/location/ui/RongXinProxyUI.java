/*
 * Lets the user either view a shared location or pick one to send, on a Tencent map. When the
 * launching intent carries non-zero latitude and longitude, the activity enters view mode: it pins
 * that point, hides the picking controls and, once the camera settles and a message id was given,
 * hands one map screenshot to LocationPlugin's callback. Otherwise location fixes center the map,
 * and each fix or map drag builds a default item and reverse-geocodes it into a nearby-POI list.
 * Keyword search pages through results in the current city, and send returns the chosen item with
 * a saved screenshot. Dragging the POI list slides the panel between two top margins through
 * paired translate animations, and each animation's end commits the real layout.
 */
package com.yuntongxun.plugin.location.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.location.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Receives its own location fixes through TencentLocationListener; onCreate registers it with the
 * location manager and onDestroy removes it.
 */
public class RongXinProxyUI extends MapActivity implements TencentLocationListener   {

    public static final String TAG = "RongXin.RongXinProxyUI";

    private TencentMap mTencentMap;
    private RongXinMapView mRongXinMapView;
    private TextView mLocationSend;


    private RXLoadMoreListView mListView;
    private RongxinPoiAdapter mPoiAdapter;
    private RXPoiHeaderView mPoiHeaderView;

    private SearchViewNotRealTimeHelper mSearchViewNotRealTimeHelper;
    /**
     * Selection marker view drawn for a tapped list item; it is removed before a new one is added,
     * or when the my-position button is pressed.
     */
    private RongXinPoint mRongXinPoint;
    /**
     * The item the send button returns. startRequestPoiMessage, list taps and geocoding replace
     * it, and requestGeocoder compares against it to drop stale responses.
     */
    private NearByLocation mNearByLocation;
    private RelativeLayout mTopBarView;
    private RelativeLayout mInitProcessDialog;

    /**
     * True while a panel slide animation runs; the list touch handler then keeps the list pinned
     * to its first row.
     */
    private boolean mMapAnimation = false;
    private InternalReceiver internalReceiver;
    private ImageButton mMyPosition;

    /**
     * Set on each location request so that the next successful fix recenters the map;
     * setLocationByPosition clears it.
     */
    private boolean mStartRequestLocation = false;
    private RelativeLayout mTipsRelativeLayout;
    private RelativeLayout mSearchProgress;
    private FrameLayout  mMapFrameLayout;
    /**
     * False from the start of a panel slide until its end; while false the list swallows every
     * touch event.
     */
    private boolean mOnAnimationEnd = true ;
    /**
     * -1000 is a sentinel meaning no center yet: it lies outside the valid latitude range, so no
     * real coordinate can equal it.
     */
    double mMapCenterX = -1000 ;
    double mMapCenterY= -1000;
    private FrameLayout mControllerLayout;
    private RongXinPickPoi mPickPoi;
    private  RXLoadMoreListView mSearchListView;
    private  RongxinPoiAdapter mSearchAdapter;
    private TextView mEmptyView;


    /**
     * City name from the latest fix, used as the search region; doSuggestion falls back to a
     * string resource when it is empty.
     */
    private String mProvince;
    private TencentLocationManager locationManager;
    private Marker mLocation;
    private Circle accuracy;
    private TencentLocationRequest locationRequest;

    /**
     * In view mode this makes onLocationChanged return early, so fixes never pull the map away
     * from the shared point until the my-position button clears it.
     */
    private boolean mStartLocationFirstFalse = false;

    private String address ;
    private String mLocationMsgId;
    private double lat =  0;
    private double lng = 0;
    /**
     * Map drags trigger a new pick only while this is true; it becomes true after a successful fix
     * and false after a permission or network failure.
     */
    private boolean isOnTouch = false;
    /**
     * True when the activity shows a received location instead of picking one; geocoding results
     * and search progress are then ignored.
     */
    boolean mViewMode = false;
    /**
     * Guards the view-mode screenshot so it is taken at most once, even if the camera moves again
     * later.
     */
    private boolean mMapShotTaken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 修复Android 8.0透明主题Activity设置常规横竖屏报错问题
        // java.lang.IllegalStateException: Only fullscreen activities can request orientation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            // On API 26 with a translucent or floating theme, the UIUtil helper adjusts the
            // orientation before super.onCreate runs; the result is only logged.
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_ytx_poi_map_ui);


        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.action_bar_color));

        // Set before any location request; startRequestLocationUpdates logs code 4 when the
        // privacy agreement is missing or not accepted.
        TencentLocationManager.setUserAgreePrivacy(true);

        locationManager = TencentLocationManager.getInstance(this);
        locationRequest = TencentLocationRequest.create();
        // Admin-area level asks for city data with each fix; getCity() from each fix feeds
        // mProvince.
        locationRequest.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);

        // The extras use the same keys the send button writes into its result intent, so a
        // location returned here can be shown again by this activity.
        address = getIntent().getStringExtra("com.yuntongxun.rongxin.location_addr");
        lat = getIntent().getDoubleExtra("com.yuntongxun.rongxin.location_lat", 0);
        lng = getIntent().getDoubleExtra("com.yuntongxun.rongxin.location_lng", 0);
        mLocationMsgId = getIntent().getStringExtra("com.yuntongxun.rongxin.location_msgId");
        LogUtil.d(TAG, " location lat "+lat + " lng "+lng +" mLocationMsgId "+mLocationMsgId);
        // Runs before the mode branch below, so the view-mode layout sizes set next override the
        // panel height computed at the end of initMapView.
        initMapView();

        // Both coordinates must be non-zero to enter view mode; a point with either value exactly
        // 0 falls into picking mode.
        if(lat != 0 && lng != 0) {
            mPoiHeaderView.setVisibility(View.VISIBLE);
            mViewMode = true;

            LatLng target = new LatLng(lat,lng);
            mTencentMap.setZoom(16);
            mTencentMap.animateTo(target, 1000, new CancelableCallback() {
                @Override
                public void onFinish() {
                    LogUtil.d(TAG, "onAnimateToFinish");
                }

                @Override
                public void onCancel() {
                }
            });

            // 控制只地图截一张图像
            mTencentMap.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {
                    LogUtil.d(TAG, "onCameraChange");
                }

                @Override
                public void onCameraChangeFinish(CameraPosition position) {
                    LogUtil.d(TAG, "onCameraChangeFinish "+mLocationMsgId+" "+lat+" "+lng );
                    // 传入地图对应截图地址
                    if(mLocationMsgId != null && !mMapShotTaken) {
                        mMapShotTaken = true;
                        mTencentMap.getScreenShot(new TencentMap.OnScreenShotListener() {
                            @Override
                            public void onMapScreenShot(Bitmap bitmap) {
                                LogUtil.d(TAG, " onMapScreenShot "+bitmap +" "+bitmap);
                                // The static callback may already be null, because onDestroy
                                // clears it.
                                if(LocationPlugin.mOnLocationCallback!=null){
                                    LocationPlugin.mOnLocationCallback.onUpdateMapShot(mLocationMsgId , address , bitmap);
                                }
                            }
                        });
                    }
                }
            });


            // The full height includes the navigation bar. The map is shortened by the same amount
            // later used as the tips panel height, and the my-position button and panel share one
            // top margin.
            int height = this.getWindowManager().getDefaultDisplay().getHeight() + BackwardSupportUtil.getNavigationBarHeight(this);
            RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mMapFrameLayout.getLayoutParams();
            mapLayoutParams.height = height -  BackwardSupportUtil.px2dip(this , 180.00357F);
            mMapFrameLayout.setLayoutParams(mapLayoutParams);

            FrameLayout.LayoutParams myPositionParams = (FrameLayout.LayoutParams) mMyPosition.getLayoutParams();
            myPositionParams.topMargin =  height - BackwardSupportUtil.px2dip(this , 245.70418F);
            mMyPosition.setLayoutParams(myPositionParams);

            FrameLayout.LayoutParams viewMode = (FrameLayout.LayoutParams) mTipsRelativeLayout.getLayoutParams();
            viewMode.topMargin = height -  BackwardSupportUtil.px2dip(this , 245.70418F);
            viewMode.height = BackwardSupportUtil.px2dip(this , 180.00357F);
            mTipsRelativeLayout.setLayoutParams(viewMode);

            // View mode hides search results, progress, the send button, the POI list and the
            // loading overlay; the search entry stays in the layout but becomes invisible.
            mSearchListView.setVisibility(View.GONE);
            mSearchProgress.setVisibility(View.GONE);

            mLocationSend.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mInitProcessDialog.setVisibility(View.GONE);

            findViewById(R.id.ytx_search_et).setVisibility(View.INVISIBLE);
            mPoiHeaderView.setLocation(this.lat , this.lng , address);
            // Set last, so any fix that arrives afterwards only updates mProvince.
            mStartLocationFirstFalse = true;
        }
        else {
            mPoiHeaderView.setVisibility(View.GONE);
        }
        // Location updates start in both modes; in view mode they only supply the city for search.
        startRequestLocationUpdates();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops fixes first, then clears the static callback so the plugin does not hold a
        // reference to this closed screen.
        locationManager.removeUpdates(this);
        LocationPlugin.mOnLocationCallback = null;
        if (internalReceiver != null) {
            unregisterReceiver(internalReceiver);
        }
    }


    private void initMapView() {

        mTipsRelativeLayout = (RelativeLayout) findViewById(R.id.poi_ly);
        mMyPosition = (ImageButton) findViewById(R.id.locate_to_my_position);
        mMyPosition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the view-mode lock and asks for a fresh fix. The request sets
                // mStartRequestLocation, so the next fix recenters the map.
                mStartLocationFirstFalse = false;
                startRequestLocationUpdates();
                if (mRongXinPoint != null) {
                    mRongXinPoint.remove();
                }

            }
        });
        mMapFrameLayout = (FrameLayout) findViewById(R.id.map_content);
        mRongXinMapView = (RongXinMapView) findViewById(R.id.g_mapView);
        mTencentMap = mRongXinMapView.getMap();
        mTencentMap.setOnMarkerClickListener( new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LogUtil.e("marker","touch");
                // Returning true marks every marker click as handled.
                return true;
            }
        });

        mRongXinMapView.setMapViewOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d(TAG, "onMapViewOnTouch event "+event.getAction());

                // Only a finished drag (finger lifted) triggers a pick, and only after a location
                // fix has succeeded.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(isOnTouch) {
                        startLocationPoiPick();
                        // 拖动地图获取地图中心点
                        mMapCenterX = mTencentMap.getMapCenter().getLatitude();
                        mMapCenterY = mTencentMap.getMapCenter().getLongitude();
                        startRequestPoiMessage((float) mMapCenterX, (float) mMapCenterY, getString(R.string.location_selected));
                        mInitProcessDialog.setVisibility(View.VISIBLE);
                    }
                }
                // Returns false so the map still handles the gesture itself.
                return false;
            }
        });
        mPoiHeaderView = (RXPoiHeaderView) findViewById(R.id.poi_header);
        mSearchViewNotRealTimeHelper = (SearchViewNotRealTimeHelper) findViewById(R.id.search_view_helper);
        mSearchViewNotRealTimeHelper.setSearchBtnText(getString(R.string.search));
        mSearchViewNotRealTimeHelper.setSearchHintColor(R.color.hint_text_color);
        mSearchViewNotRealTimeHelper.setSearchColor(R.color.normal_text_color);

        mSearchViewNotRealTimeHelper
                .setCallBack(new SearchViewNotRealTimeHelper.OnSearchViewActionListener() {

                    @Override
                    public boolean onSearchViewChange(String newText) {
                        return false;
                    }

                    @Override
                    public void onSearchAction(String keyword) {
                        // A new keyword clears old results, then asks for page 1 without
                        // auto-extending the region.
                        if (mSearchAdapter != null) {
                            mSearchAdapter.clean();
                        }
                        doSuggestion(keyword, 1, false);
                    }

                    @Override
                    public void onHomeActionClick() {
                        // exit or search list.
                        switchTopBarViewToSearchView(true);
                    }

                    @Override
                    public void onSearchClear() {
                    }
                });

        findViewById(R.id.title_btn_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mTopBarView = (RelativeLayout) findViewById(R.id.header_bar);
        mLocationSend = (TextView) findViewById(R.id.action_option_button);
        // Stays disabled until the first geocode succeeds; requestGeocoder enables it after a
        // one-second delay.
        mLocationSend.setEnabled(false);
        mLocationSend.setText(R.string.app_send);
        mLocationSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "mLocationSend onClick:" + mNearByLocation + ",mTencentMap:" + mTencentMap);
                // With a chosen item, the send button captures the map, saves the image and
                // returns the address, coordinates and file path; with none, the result is
                // RESULT_CANCELED.
                if (mNearByLocation != null) {
                    mTencentMap.getScreenShot(new TencentMap.OnScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            // The file name is an md5 of "mapShot_" plus the address, so two sends
                            // of the same address write to the same file.
                            String copyFileName = FileAccessor.IMESSAGE_IMAGE + "/" + DemoUtils.md5("mapShot_" + mNearByLocation.address);
                            BitmapUtil.saveBitmapToLocalSDCard(bitmap, copyFileName);
                            Intent res = new Intent();
                            res.putExtra("com.yuntongxun.rongxin.location_addr",mNearByLocation.address);
                            res.putExtra("com.yuntongxun.rongxin.location_lat",mNearByLocation.location.lat);
                            res.putExtra("com.yuntongxun.rongxin.location_lng",mNearByLocation.location.lng);
                            res.putExtra("com.yuntongxun.rongxin.location_shot_map", copyFileName);
                            LogUtil.d(TAG, "mLocationSend intent:" + res.toUri(Intent.URI_INTENT_SCHEME));
                            setResult(RESULT_OK, res);
                            finish();
                        }
                    });

                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

            }
        });

        mInitProcessDialog = (RelativeLayout) findViewById(R.id.load);
        mListView = (RXLoadMoreListView) findViewById(R.id.poi_list);
        mListView.hideFooterViewLoading();
        mListView.setOnTouchListener(new View.OnTouchListener() {
            // Raw Y at ACTION_DOWN, and the last drag direction: 1 for finger moving up, -1 for
            // down, 0 inside the dead zone. Both persist across events of this listener.
            private float mRawY;
            private short mUp = 0;
            // 使用listview把地图顶上去
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mOnAnimationEnd) {
                    // 加动画不让声动listview
                    return true;
                }
                float curRawY = 0;
                float distance = 0;
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        LogUtil.d(TAG, "jorstin newpoi action down " + event.getRawY());
                        mRawY = event.getRawY();
                        // 停了地图动画
                        mMapAnimation = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.d(TAG, "newpoi action up ");
                        // 停了地图动画
                        mMapAnimation = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.d(TAG, "jorstin newpoi action move " + event.getRawY());
                        if (mMapAnimation) {
                            LogUtil.d(TAG, "jorstin newpoi blocked");
                            mListView.setSelection(0);
                        }
                        curRawY = event.getRawY();
                        // Positive distance means the finger moved up, e.g. down at 800 and now
                        // 760 gives 40.
                        distance = mRawY - curRawY;
                        LogUtil.d(TAG, "jorstin distance " + distance);
                        // Moves smaller than the converted 20-unit threshold count as no
                        // direction, so small jitters never start a slide.
                        if (Math.abs(distance) < BackwardSupportUtil.px2dip(RongXinProxyUI.this , 20f)) {
                            mUp = 0;
                        } else if (distance > 0) {
                            mUp = 1;
                        } else {
                            mUp = -1;
                        }
                        LogUtil.d(TAG, "jorstin mUp " + mUp + " , mOnAnimationEnd " + mOnAnimationEnd);
                        // Lets the list scroll on its own when the panel is already fully up and
                        // the finger moves up, or when the finger moves down but the list is not
                        // yet scrolled to its top.
                        if ((markTopMargin() <= mTopMin && mUp == 1)
                                || (!mListView.getScroll2Top() && mUp == -1 && markTopMargin() < mTopMax)) {
                            return false;
                        }
                        // Already fully down: a downward drag just scrolls the list.
                        if (mUp == -1 && markTopMargin() >= mTopMax) {
                            return false;
                        }
                        // Starts at most one slide per animation cycle; returning false still
                        // passes the move to the list.
                        if (mOnAnimationEnd && mUp != 0) {
                            LogUtil.d(TAG, "jorstin newpoi start play isUP " + mUp);
                            if (mUp == 1) {
                                doRongXinMapUpOrDown(true);
                                LogUtil.d(TAG, "jorstin to up ");
                            } else {
                                // to DOWN.
                                doRongXinMapUpOrDown(false);
                                LogUtil.d(TAG, "jorstin to down ");
                            }
                            return false;
                        }
                        // A move inside the dead zone is consumed so the list does not scroll.
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NearByLocation nearByLocation = (NearByLocation) mPoiAdapter.getItem(position);
                // The map controller takes GeoPoint in millionths of a degree, e.g. 39.9 becomes
                // 39900000.
                mRongXinMapView
                        .getMapController()
                        .animateTo(
                                new GeoPoint(
                                        (int) (nearByLocation.location.lat * 1E6),
                                        (int) (nearByLocation.location.lng * 1E6)));
                // The tapped item becomes the one the send button returns.
                mNearByLocation = nearByLocation;
                if (mRongXinPoint.mInitPoint) {
                    mRongXinPoint.remove();
                }
                mPoiAdapter.setSelectPosition(position);
                // The previous selection marker is removed only if one was placed; then the flag
                // is set and the marker is added at the item's coordinates.
                mRongXinPoint.mInitPoint = true;
                mRongXinPoint.mRongXinMapView.addView(mRongXinPoint, nearByLocation.location.lat, nearByLocation.location.lng);
            }

        });
        mPoiAdapter = new RongxinPoiAdapter(this);
        mListView.setAdapter(mPoiAdapter);
        mListView.initOnScrollListener();

        findViewById(R.id.ytx_search_et).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // False switches to search mode: the search view is shown and the keyboard
                        // toggled on.
                        switchTopBarViewToSearchView(false);

                    }
                });

        mSearchListView = (RXLoadMoreListView) findViewById(R.id.search_list);
        mSearchListView.initOnScrollListener();
        mEmptyView = (TextView) findViewById(R.id.search_empty);
        mSearchProgress = (RelativeLayout) findViewById(R.id.search_prg);

        mSearchListView.setOnLoadMoreListener(new RXLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Starts at page 1 when no search has produced an adapter yet; otherwise the
                // adapter reports which page comes next.
                int nextPage = 1;
                if (mSearchAdapter != null) {
                    nextPage = mSearchAdapter.getWillPageIndex();
                }
                // The two-argument overload searches without auto-extending the region.
                doSuggestion(
                        mSearchViewNotRealTimeHelper.getSearchContent(),
                        nextPage);

            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                NearByLocation nearByLocation = (NearByLocation) mSearchAdapter
                        .getItem(position);
                if (nearByLocation == null) {
                    return;
                }
                // Leaves search mode first, then moves the map and rebuilds the POI list around
                // the chosen result as the new default item.
                switchTopBarViewToSearchView(true);
                mRongXinMapView.getMapController().animateTo(new GeoPoint( (int) (nearByLocation.location.lat * 1E6),(int) (nearByLocation.location.lng * 1E6)));

                startRequestPoiMessage(nearByLocation.location.lat,nearByLocation.location.lng, nearByLocation.address);

                hideSoftKeyboard();

            }
        });
        mControllerLayout = (FrameLayout) findViewById(R.id.control_id);
        mRongXinPoint = new RongXinPoint(this, mRongXinMapView);
        // View mode gets a fixed marker at the shared point. Picking mode instead adds a pin
        // overlay to the controller layout, and it animates on each map drag.
        if(lat != 0 && lng != 0){
            mTencentMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat,lng)).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.location_on)));
        }
        else {
            mPickPoi = new RongXinPickPoi(this);
            mPickPoi.setLocationArrow(R.drawable.location_on);
            mControllerLayout.addView(mPickPoi);
        }


        // Bounds for the panel's top margin: mTopMin is the expanded (panel-up) position and
        // mTopMax the collapsed one.
        mTopMax = BackwardSupportUtil.px2dip(RongXinProxyUI.this , 280f);
        mTopMin = BackwardSupportUtil.px2dip(RongXinProxyUI.this , 150f);

        int screenHeight = ResourceHelper.getHeightPixels(this) + BackwardSupportUtil.getNavigationBarHeight(this);
        int statusBarHeight = 0;
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        int actionBarHeight = ResourceHelper.getDimensionPixelSize(this, R.dimen.action_bar_height);
        // Sizes the panel so that, at mTopMin, it reaches the bottom of the screen. For example, a
        // 1920 screen with mTopMin 300, status bar 72 and action bar 144 gives 1404.
        int height = screenHeight - mTopMin - statusBarHeight - actionBarHeight;
        // The panel is resized only when the screen is taller than the ytx_map_list_height
        // dimension; otherwise the layout's height stays.
        if (screenHeight > ResourceHelper.getDimensionPixelSize(this, R.dimen.ytx_map_list_height)) {
            LogUtil.i(TAG, String.format(Locale.CHINA, "reset listview height: %s, statusBar: %s, actionBar: %s", height, statusBarHeight, actionBarHeight));
            ViewGroup.LayoutParams layoutParams = mTipsRelativeLayout.getLayoutParams();
            layoutParams.height = height;
            mTipsRelativeLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 键盘收起
     */
    public boolean hideSoftKeyboard() {
        // Returns true whenever a focused view with a window token exists, even if hiding failed
        // or threw; returns false only when there is nothing to hide from.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focus = getCurrentFocus();
            if (focus != null && focus.getWindowToken() != null) {
                IBinder token= focus.getWindowToken();
                boolean result = false;
                try {
                    result = imm.hideSoftInputFromWindow(token, 0);
                } catch (Exception err) {
                    LogUtil.e(TAG, "hide VKB exception " + err.getLocalizedMessage());
                }
                LogUtil.v(TAG, "hide VKB result " + result);
                return true;
            }
        }
        return false;
    }

    void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focus = getCurrentFocus();
            if (focus != null && focus.getWindowToken() != null) {
                // Toggles rather than shows: HIDE_NOT_ALWAYS is the hide flag, and no show flags
                // are passed.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void startLocationPoiPick() {

        // Does nothing in view mode, where no pin overlay was created.
        if (mPickPoi != null) {
            mPickPoi.clearAnimation();
            mPickPoi.startAnimation(mPickPoi.mPointTranslate);
            // 经纬度
            mMapCenterX = mRongXinMapView.getMapCenterX() / 1E6;
            mMapCenterY = mRongXinMapView.getMapCenterY() / 1E6;
            // label地址
            mPickPoi.setNewMapCenter(mMapCenterX , mMapCenterY);
        }

    }

    private void switchTopBarViewToSearchView(boolean switchSearch) {
        // switchSearch true shows the top bar and hides the search view; false does the reverse.
        mTopBarView.setVisibility(switchSearch ? View.VISIBLE : View.GONE);
        mSearchViewNotRealTimeHelper.setVisibility(switchSearch ? View.GONE : View.VISIBLE);
        // Results are hidden when leaving search and always in view mode; on entering search in
        // picking mode, earlier results stay as they were.
        if(mViewMode || switchSearch) {
            mSearchListView.setVisibility(View.GONE);
        }
        if(mViewMode) {
            findViewById(R.id.ytx_search_et).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.ytx_search_et).setVisibility(!switchSearch ? View.GONE : View.VISIBLE);
        }

        mEmptyView.setVisibility(View.GONE);
        mSearchProgress.setVisibility(View.GONE);
        // Leaving search hides the keyboard; entering it toggles the keyboard on for the search
        // field.
        if(switchSearch){
            hideSoftKeyboard();
        }
        else{
            toggleSoftInput();
        }
    }

    public void initData() {
        if (mRongXinPoint != null) {
            mRongXinPoint.remove();
        }

    }

    /**
     * Search mode is defined purely by whether the search view is visible.
     */
    public boolean inSearchMode() {
        return mSearchViewNotRealTimeHelper.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves search mode; only a second back closes the activity.
            if (inSearchMode()) {
                switchTopBarViewToSearchView(true);
                return true;
            } else {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private void goBack() {
        finish();
    }


    private void startRequestLocationUpdates(){
        mStartRequestLocation = true;
        // The returned code is only logged. mStartRequestLocation stays true even on failure, and
        // codes other than 0 to 4 are ignored.
        int error = locationManager.requestLocationUpdates(
                locationRequest, this);
        // 根据错误码进行错误处理
        switch (error) {
            case 0: {
                LogUtil.e("location", "成功注册监听器");
                break;
            }
            case 1: {
                LogUtil.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            }
            case 2: {
                LogUtil.e("location", "manifest 中配置的 key 不正确");
                break;
            }
            case 3: {
                LogUtil.e("location", "自动加载libtencentloc.so失败");
                break;
            }
            case 4: {
                LogUtil.e("location", "未设置或未同意用户隐私");
                break;
            }
        }
    }
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        LogUtil.d(TAG, "Location i== " + i + "---"+s);
        // The city is stored before the status check, so failed fixes update it as well.
        mProvince = tencentLocation.getCity();
        if (i == TencentLocation.ERROR_OK) {
            if (mStartLocationFirstFalse) {
                // 查看位置时不移动到当前定位
                return;
            }
            // A successful fix enables drag-to-pick on the map.
            isOnTouch = true;
            // The map recenters on the first fix (center still the -1000 sentinel) or after an
            // explicit request. Later periodic fixes only log, because setLocationByPosition
            // clears mStartRequestLocation.
            if (mMapCenterX == -1000 || mMapCenterY == -1000 || mStartRequestLocation) {
                mMapCenterX = tencentLocation.getLatitude();
                mMapCenterY = tencentLocation.getLongitude();
                setLocationByPosition(tencentLocation);
            }
            LogUtil.d(TAG, "Location " + tencentLocation.getAddress());
        } else if (i == 2) {
            if (mInitProcessDialog !=null) {
                mInitProcessDialog.setVisibility(View.GONE);
            }
            isOnTouch = false;
            ToastUtil.showMessage("请检查是否允许定位权限");
        }
        else if (i == TencentLocation.ERROR_NETWORK) {
            if (mInitProcessDialog !=null) {
                mInitProcessDialog.setVisibility(View.GONE);
            }
            isOnTouch = false;
            ToastUtil.showMessage("网络异常导致定位失败");
        }
    }
    private void setLocationByPosition(TencentLocation location) {
        LogUtil.d(TAG, "first get location");

        // 定位位置
        LatLng loc = new LatLng(location.getLatitude(),location.getLongitude());

        // Marker and accuracy circle are created once and then moved on later fixes; the circle is
        // added invisible but still tracks the accuracy radius.
        if (mLocation == null) {
            mLocation = mTencentMap.addMarker(new MarkerOptions().position(loc)
                    .icon(BitmapDescriptorFactory.fromResource(R.raw.navigation))
                    .anchor(0.5f, 0.5f));
        }
        if (accuracy == null) {
            accuracy = mTencentMap.addCircle(new CircleOptions().center(loc)
                    .visible(false)
                    .radius(location.getAccuracy())
                    .fillColor(0x440000FF)
                    .strokeWidth(0.0f));
        }
        mLocation.setPosition(loc);
        accuracy.setCenter(loc);
        accuracy.setRadius(location.getAccuracy());
        // 将地图移动到定位点
        mTencentMap.animateTo(loc);
        // 点击定位按钮 能够将地图的中心移动到定位点
        mTencentMap.setZoom(16);
        // 位置发生变化，重新获取数据以及POI附近信息.
        startRequestPoiMessage((float)location.getLatitude(),(float)location.getLongitude(), location.getAddress());

        // Cleared here so that only the next fix after a request moves the map.
        mStartRequestLocation = false;
        mProvince = location.getCity();

    }

    private void startRequestPoiMessage(float x, float y, String address) {
        // 这里把默认item 建立
        NearByLocation nearByLocation = new NearByLocation();
        nearByLocation.choice = true;
        nearByLocation.address = address;
        nearByLocation.location = new com.tencent.lbssearch.object.Location(x,y);
        mPoiAdapter.clean();
        mPoiAdapter.setCurLocation(nearByLocation);
        mNearByLocation = nearByLocation;
        // Coordinates go to requestGeocoder as latitude first; its parameters are named y and x in
        // that order.
        requestGeocoder(x, y);

    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        LogUtil.d(TAG, " S "+s +" , i "+i +", s1 "+s1);
    }

    /**
     *
     * 响应逆地理编码
     */
    protected void requestGeocoder(final float y, final float x) {
            // 请求地址描述信息
            Location point = new Location(y, x);
            // Captures the item current at request time. If another pick replaces mNearByLocation
            // before the reply, the reply is dropped, so an older response cannot overwrite a
            // newer selection.
            final NearByLocation requested = mNearByLocation;
            new TencentSearch(this).geo2address(new Geo2AddressParam().location(point).get_poi(true), new HttpResponseListener(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, BaseObject baseObject) {
                    // The overlay is hidden on every reply, and in picking mode the send button is
                    // enabled, even when the reply is then dropped as stale.
                    mInitProcessDialog.setVisibility(View.GONE);
                    if(baseObject != null && !mViewMode){
                        mLocationSend.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                mLocationSend.setEnabled(true);
                            }
                        }, 1000);
                        if (requested != mNearByLocation) {
                            return;
                        }
                        Geo2AddressResultObject geoAddress = (Geo2AddressResultObject) baseObject;
                        // The recommended formatted address replaces the placeholder on the
                        // default item when the reply provides one.
                        if(geoAddress.result != null && geoAddress.result.formatted_addresses != null) {
                            LogUtil.e(TAG, "arg0 "+geoAddress.result.formatted_addresses.recommend);
                            mNearByLocation.address = geoAddress.result.formatted_addresses.recommend;
                        }
                        // Rebuilds the list as the default item followed by the nearby POIs from
                        // the reply; with no POIs, only the default item remains.
                        mPoiAdapter.clean();
                        mPoiAdapter.setCurLocation(mNearByLocation);
                        List<NearByLocation> list = new ArrayList<NearByLocation>();
                        if(geoAddress.result != null && geoAddress.result.pois != null) {
                            for (Geo2AddressResultObject.ReverseAddressResult.Poi item : geoAddress.result.pois){
                                NearByLocation locationPoi = new NearByLocation();
                                locationPoi.title = item.title;
                                locationPoi.address = item.address;
                                locationPoi.location = item.location;
                                list.add(locationPoi);
                            }
                        }
                        mPoiAdapter.setNearBys(list);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    mInitProcessDialog.setVisibility(View.GONE);
                    LogUtil.e(TAG,responseString);
                }
            });

    }

    /**
     * Page loads from the list footer never auto-extend the search region.
     */
    protected void doSuggestion(final String keyword , final int page) {
        doSuggestion(keyword, page, false);
    }
    // 模糊查询
    protected void doSuggestion(final String keyword, final int page,boolean isExpand) {
        // Blank or whitespace-only keywords send no request.
        if (keyword.trim().length() == 0) {

            return;
        }
        // The progress spinner shows only for a first page in picking mode; later pages load
        // without it.
        if (page == 1 && !mViewMode) {
            mSearchProgress.setVisibility(View.VISIBLE);
        }
        mEmptyView.setVisibility(View.GONE);

        if (BackwardSupportUtil.isNullOrNil(mProvince)) {
            mProvince = RongXinApplicationContext.getContext().getString(R.string.location_beijing);
        }

        // Results are bounded to the current city; with isExpand true the service may widen the
        // region.
        SearchParam.Region poi = new SearchParam.Region().poi(mProvince).autoExtend(isExpand);

        new TencentSearch(this).search(new SearchParam().keyword(keyword).page_index(page).orderby(true).page_size(20).boundary(poi)
                , new HttpResponseListener(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, BaseObject baseObject) {
                        mSearchProgress.setVisibility(View.GONE);
                        mSearchListView.setVisibility(View.VISIBLE);

                        SearchResultObject searchResultObject = (SearchResultObject) baseObject;
                        // An empty first page shows the empty view; an empty later page shows
                        // nothing new.
                        if (searchResultObject == null || searchResultObject.data == null || searchResultObject.data.size() == 0) {

                            if (page == 1) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        List<NearByLocation> list = new ArrayList<>();
                        for (SearchResultObject.SearchResultData data : searchResultObject.data){
                            NearByLocation locationPoi = new NearByLocation();
                            locationPoi.title = data.title;
                            locationPoi.address = data.address;
                            locationPoi.location = data.location;
                            list.add(locationPoi);
                        }

                        // The result adapter is created on the first non-empty result and reused
                        // for later pages and searches.
                        if (mSearchAdapter == null) {
                            mSearchAdapter = new RongxinPoiAdapter(RongXinProxyUI.this);
                            mSearchListView.setAdapter(mSearchAdapter);
                        }
                        mSearchAdapter.setNearBys(list);

                    }

                    @Override
                    public void onFailure(int i, Header[] headers,final String s, Throwable throwable) {
                        // Failure updates are posted to the UI thread through ECHandlerHelper,
                        // while the success path updates the views directly.
                        ECHandlerHelper.postRunnOnUI(new Runnable() {
                            @Override
                            public void run() {
                                mSearchProgress.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }


    /**
     * Reads the panel's current top margin and also caches it in markToTopValue, the start point
     * tryUpdateLayout uses for its map offset.
     */
    public final int markTopMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTipsRelativeLayout
                .getLayoutParams();
        markToTopValue = layoutParams.topMargin;
        LogUtil.d(TAG, "jorstin markTopMargin " + markToTopValue);
        return layoutParams.topMargin;
    }
    private int mTopMin;
    private int mTopMax;
    private int markToTopValue;

    public void doRongXinMapUpOrDown(final boolean isUp) {
        LogUtil.d(TAG, "jorstin doRongXinMapUpOrDown isUp " + isUp);
        // Cleared before the animation starts, so list touches are blocked at once.
        mOnAnimationEnd = false;

        final ViewTranslateAnimation animation1;
        final ViewTranslateAnimation animation2;

        // The panel and my-position button move the full distance to the target margin, and the
        // map half of it. For example, with margin 600 and mTopMin 300, an up slide moves the
        // panel by -300 and the map by -150.
        if (isUp) {
            animation1 = new ViewTranslateAnimation(-(markTopMargin() - mTopMin));
            animation2 = new ViewTranslateAnimation(-(markTopMargin() - mTopMin) / 2);
        }
        else {
            animation1 = new ViewTranslateAnimation(
                   mTopMax - markTopMargin());
            animation2 = new ViewTranslateAnimation((mTopMax - markTopMargin()) / 2);
        }
        animation1.setDuration(200);
        // Fill-after keeps the views at their translated spot until onAnimationEnd applies real
        // margins; without it they would snap back for a frame.
        final ViewTranslateAnimation finalAnimation = animation1.create();
        finalAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.d(TAG, "jorstin newpoi start animation " + System.currentTimeMillis());
                mOnAnimationEnd = false;
                mMapAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Commits the target margin as real layout, then clears all three animations so
                // the translation is not applied twice.
                tryUpdateLayout(isUp ? mTopMin : mTopMax);
                mOnAnimationEnd = true;
                mTipsRelativeLayout.clearAnimation();
                mMyPosition.clearAnimation();
                mMapFrameLayout.clearAnimation();
                mListView.clearFocus();
            }
        });

        // One animation instance drives both the panel and the button, so they move in lockstep;
        // the map's separate animation carries no listener and is cleared by this one's end.
        finalAnimation.setView(mTipsRelativeLayout).setView(mMyPosition).start();
        animation2.setDuration(200);
        animation2.create().setView(mMapFrameLayout).start();

    }

    /**
     * Vertical-only translate animation that can be shared by several views; start() runs it on
     * each view added with setView.
     */
    public static class ViewTranslateAnimation extends TranslateAnimation {

        public ViewTranslateAnimation(float yoff) {
            // Moves only along Y, from 0 to yoff pixels relative to the view.
            super(0, 0, 0, yoff);
        }

        private List<View> views = new ArrayList<>();

        public final ViewTranslateAnimation setView(View view) {
            views.add(view);
            return this;
        }

        /**
         * Enables fill-after so the last frame persists; must be called before start to take
         * effect.
         */
        public final ViewTranslateAnimation create() {
            this.setFillEnabled(true);
            this.setFillAfter(true);
            return this;
        }

        @Override
        public void start() {
            for (View view : views) {
                view.startAnimation(this);
            }
        }
    }

    /**
     * Applies a target panel margin as real layout: the panel top goes to updateSize, and the
     * my-position button sits a converted 65 units above it.
     */
    public void tryUpdateLayout(int updateSize) {
        LogUtil.d(TAG, "jorstin topMargin " + updateSize);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mTipsRelativeLayout
                .getLayoutParams();
        param.topMargin = updateSize;
        int mover = BackwardSupportUtil.px2dip(this , 65f);
        int myPositionTop = param.topMargin - mover;
        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) mMyPosition
                .getLayoutParams();
        param2.topMargin = myPositionTop;

        LogUtil.d(TAG, "jorstin topMargin " + myPositionTop);

        // Half the change from the cached start margin, used only when the target is neither
        // bound, e.g. from 300 to 500 moves the map by 100.
        int mapOff = (updateSize - markToTopValue) / 2;
        RelativeLayout.LayoutParams mapParam = (RelativeLayout.LayoutParams) mMapFrameLayout
                .getLayoutParams();
        // At the expanded bound the map is pushed up by the converted -65 offset, and at the
        // collapsed bound it returns to 0.
        if (updateSize == mTopMin) {
            mapParam.topMargin = BackwardSupportUtil.px2dip(this , -65f);
        } else if (updateSize == mTopMax) {
            mapParam.topMargin = 0;
        } else {
            mapParam.topMargin += mapOff;
        }
        LogUtil.d(TAG, "jorstin topMargin " + mapParam.topMargin);
        mMapFrameLayout.requestLayout();
        // Stores the new margin as the start point for the next slide.
        markToTopValue = updateSize;

        mTipsRelativeLayout.requestLayout();
        mMyPosition.requestLayout();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the receiver is created only once.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
        if (internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }
        registerReceiver(internalReceiver, intentFilter);
    }


    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // A kick-off broadcast closes the screen; any other action is ignored.
            if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
                handleKickOffAction(intent);
            }
        }
    }

    public void handleKickOffAction(Intent intent) {
        // Removes this class's entry from DoubleTapFilter by class name, then finishes.
        DoubleTapFilter.remove(getClass().getName());
        finish();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 修复Android 8.0透明主题Activity设置常规横竖屏报错问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)){
            // Returns without calling the superclass, so on this path the requested orientation is
            // dropped.
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
