/*
 * Shows a map inside a dialog hosted by a map activity, either to pick a location to send or, when
 * the launching intent carries non-zero coordinates, to view a received location. Device location
 * fixes flow through onLocationChanged into setLocationByPosition, which centres the map and calls
 * startRequestPoiMessage; that in turn calls requestGeocoder, whose reverse-geocode result fills
 * the nearby-place list. Keyword searches go through doSuggestion into a second, paged list.
 * Dragging the place list slides the panel and map between two top margins, and the chosen place,
 * its address and a saved map screenshot go back to the caller as the activity result.
 */
package com.obrevo.common_im.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.location.R;
import com.yuntongxun.plugin.location.ui.LocationPlugin;
import com.yuntongxun.plugin.location.ui.NearByLocation;
import com.yuntongxun.plugin.location.ui.RXLoadMoreListView;
import com.yuntongxun.plugin.location.ui.RXPoiHeaderView;
import com.yuntongxun.plugin.location.ui.RongXinMapView;
import com.yuntongxun.plugin.location.ui.RongXinPickPoi;
import com.yuntongxun.plugin.location.ui.RongXinPoint;
import com.yuntongxun.plugin.location.ui.RongxinPoiAdapter;
import com.yuntongxun.plugin.location.ui.SearchViewNotRealTimeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Receives location fixes as the listener of the location manager and owns all dialog views
 * inflated in initMapView, so every view field is valid only after initMapView has run in
 * onCreate.
 */
public class RXLocationDetailDialog extends MapActivity implements TencentLocationListener {

    public static final String TAG = "RongXin.RongXinProxyUI";

    private View mTopBarView;

    private RelativeLayout mInitProcessDialog, mSearchProgress;

    private ImageButton mMyPosition;

    private RXLoadMoreListView mListView, mSearchListView;

    private RongxinPoiAdapter mPoiAdapter, mSearchAdapter;

    /**
     * Set true when a panel slide animation starts and reset on each touch down or up; while true,
     * move events snap the place list back to its first row.
     */
    private boolean mMapAnimation = false;

    private TextView mLocationSend, mEmptyView;

    private SearchViewNotRealTimeHelper mSearchViewNotRealTimeHelper;

    private TencentMap mTencentMap;

    private Marker mLocation;
    private Circle accuracy;

    private TencentLocationManager locationManager;

    private TencentLocationRequest locationRequest;

    private NearByLocation mNearByLocation; //选中位置的详情信息

    private boolean mStartRequestLocation = false;

    //存储屏幕高度 上下拉动地图动画效果
    private int mTopMax, mTopMin;

    private RelativeLayout mTipsRelativeLayout;//提示区域
    private FrameLayout mMapFrameLayout;  // 地图区域
    /**
     * False while a panel slide is running; the list touch handler consumes every event until
     * onAnimationEnd sets it back, so a second slide cannot start mid-animation.
     */
    private boolean mOnAnimationEnd = true;

    /**
     * Cached by markTopMargin as a side effect and read by tryUpdateLayout to work out how far the
     * map should shift, so markTopMargin must run before tryUpdateLayout.
     */
    private int markToTopValue;//记录view的位置

    /**
     * Latitude and longitude of the current map centre; -1000 lies outside any valid coordinate
     * range and means no centre has been recorded yet, which lets onLocationChanged accept its
     * first fix.
     */
    double mMapCenterX = -1000, mMapCenterY = -1000;
    /**
     * True when the dialog shows a received location instead of picking one; it suppresses
     * reverse-geocode results, the search spinner and the search list.
     */
    boolean mViewMode = false;
    private FrameLayout mControllerLayout;
    private RongXinMapView mRongXinMapView;

    private RongXinPickPoi mPickPoi;

    private RongXinPoint mRongXinPoint;

    private View view;
    //用于会话界面查看地理位置
    private RXPoiHeaderView mPoiHeaderView;
    private String address;
    /**
     * True in view mode so location fixes are ignored and the map stays on the received point; the
     * my-position button clears it to allow centring on the device again.
     */
    private boolean mStartLocationFirstFalse = false;
    /**
     * Coordinates read from the launching intent; both must be non-zero to enter view mode, so a
     * point with either value exactly 0 is treated as picking mode.
     */
    private double lat = 0, lng = 0;

    //为了保证定位的回调每次都设置地图和显示大头针。
    private boolean isOnTouch = false;
    private String mLocationMsgId;//用于在聊天页面进行查看位置详情页面时
    private String mProvince;// 当前定位的省 用于搜索周边位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The request and manager must exist before startRequestLocationUpdates runs at the end of
        // onCreate.
        locationManager = TencentLocationManager.getInstance(RXLocationDetailDialog.this);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);


        address = getIntent().getStringExtra("com.yuntongxun.rongxin.location_addr");
        lat = getIntent().getDoubleExtra("com.yuntongxun.rongxin.location_lat", 0);
        lng = getIntent().getDoubleExtra("com.yuntongxun.rongxin.location_lng", 0);
        mLocationMsgId = getIntent().getStringExtra("com.yuntongxun.rongxin.location_msgId");
        LogUtil.d(TAG, " location lat " + lat + " lng " + lng + " mLocationMsgId " + mLocationMsgId);
        // initMapView must run before the view-mode branch below, which reads the header, list and
        // layout views it finds.
        initMapView();
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        // View mode: zooms to the received point, hides the picking and search controls, and fills
        // the header with the passed address.
        if (lat!=0 && lng!=0){
            mPoiHeaderView.setVisibility(View.VISIBLE);
            mViewMode =true;

            LatLng latLng=new LatLng(lat,lng);
            //地图缩放级别
            mTencentMap.setZoom(16);
            //地图平移动画
            mTencentMap.animateTo(latLng, 1000, new CancelableCallback() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                    LogUtil.d(TAG, "onAnimateToFinish");
                }
            });
            mTencentMap.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    LogUtil.d(TAG, "onCameraChange");
                }
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    LogUtil.d(TAG, "onCameraChangeFinish "+mLocationMsgId+" "+lat+" "+lng);
                    if (mLocationMsgId != null) {
                        // A screenshot is only produced when a message id was passed, since the
                        // callback keys the image by that id together with the address.
                        mTencentMap.getScreenShot(new TencentMap.OnScreenShotListener() {

                            @Override
                            public void onMapScreenShot(Bitmap bitmap) {
                                LogUtil.d(TAG, " onMapScreenShot " + bitmap + " " + bitmap);
                                if (LocationPlugin.mOnLocationCallback != null) {
                                    LocationPlugin.mOnLocationCallback.onUpdateMapShot(mLocationMsgId, address, bitmap);
                                }
                            }
                        });
                    }
                }
            });
            // Total height here includes the navigation bar; the map is given that height minus a
            // fixed panel height, and the my-position button and tips panel are both placed at the
            // same fixed offset above the bottom.
            int height = getWindowManager().getDefaultDisplay().getHeight();
            height +=BackwardSupportUtil.getNavigationBarHeight(this);
            RelativeLayout.LayoutParams locationLayoutp= (RelativeLayout.LayoutParams) mMapFrameLayout.getLayoutParams();
            locationLayoutp.height=height-BackwardSupportUtil.px2dip(this, 180.00357f);
            mMapFrameLayout.setLayoutParams(locationLayoutp);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mMyPosition.getLayoutParams();
            layoutParams.topMargin=height-BackwardSupportUtil.px2dip(this, 245.70418f);
            mMyPosition.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutp = (FrameLayout.LayoutParams)mTipsRelativeLayout.getLayoutParams();
            layoutp.topMargin=height-BackwardSupportUtil.px2dip(this, 245.70418f);
            layoutp.height=BackwardSupportUtil.px2dip(this, 180.00357f);
            mTipsRelativeLayout.setLayoutParams(layoutp);

            mSearchListView.setVisibility(View.GONE);
            mSearchProgress.setVisibility(View.GONE);
            mLocationSend.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mInitProcessDialog.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the search entry's space in the layout while
            // blocking its click.
            view.findViewById(R.id.ytx_search_et).setVisibility(View.INVISIBLE);
            mPoiHeaderView.setLocation(lat,lng,address);
            // Blocks onLocationChanged from moving the map away from the received point until the
            // user taps the my-position button.
            mStartLocationFirstFalse =true;
        }else{
            mPoiHeaderView.setVisibility(View.GONE);
        }
        // Location updates start in both modes; in view mode the early return in onLocationChanged
        // ignores the fixes.
        startRequestLocationUpdates();
        registerReceiver();
        // The dialog wraps the inflated view with no buttons or padding at a fixed 1000-pixel
        // height; dismissing it finishes the activity, so closing the dialog and leaving the
        // screen are one action.
        builder.setSubCustomView(view).setShowButton(false).setIsHasPadding(false).setLayoutParam(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy avoids leaving a showing dialog attached to a
        // destroyed window; the dialog's dismiss listener then calls finish again, which has no
        // further effect here.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
        // Stops location callbacks, clears the shared screenshot callback and unregisters the
        // kick-off receiver so none of them reach this destroyed activity.
        locationManager.removeUpdates(this);
        LocationPlugin.mOnLocationCallback = null;
        RongXinApplicationContext.unregisterReceiver(internalReceiver);
    }

    private RXAlertDialog mAlertDialog;

    /**
     * Inflates the dialog layout, wires every click, touch, search and list listener, and chooses
     * between a fixed marker (view mode) and the draggable pick pin (picking mode) based on the
     * intent coordinates read beforehand.
     */
    private void initMapView() {
        view = View.inflate(this, R.layout.location_ytx_poi_map_ui, null);
        mTipsRelativeLayout = (RelativeLayout) view.findViewById(R.id.poi_ly);
        mMyPosition = (ImageButton) view.findViewById(R.id.locate_to_my_position);
        // Re-enables following the device: clearing the view-mode block and restarting updates
        // sets mStartRequestLocation, so the next fix recentres the map; any placed point marker
        // is removed.
        mMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mStartLocationFirstFalse = false;
                startRequestLocationUpdates();
                if(mRongXinPoint!=null){
                    mRongXinPoint.remove();
                }
            }
        });
        mMapFrameLayout = (FrameLayout) view.findViewById(R.id.map_content);
        mRongXinMapView = (RongXinMapView) view.findViewById(R.id.g_mapView);
        mTencentMap = mRongXinMapView.getMap();
        // When the finger lifts after a pan, the new map centre becomes the selected place and
        // nearby places are reloaded for it; isOnTouch keeps this off until a successful location
        // fix or after a permission error.
        mRongXinMapView.setMapViewOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d(TAG, "onMapViewOnTouch event " + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP&&isOnTouch) {
                    startLocationPoiPick();
                    mMapCenterX = mTencentMap.getMapCenter().getLatitude();
                    mMapCenterY = mTencentMap.getMapCenter().getLongitude();
                    // Casting to float narrows the coordinates before they are stored as the
                    // selected point.
                    startRequestPoiMessage((float)mMapCenterX,(float) mMapCenterY, getString(R.string.location_selected));
                    mInitProcessDialog.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the gesture to the map view so panning and zooming still
                // work.
                return false;
            }
        });
        mPoiHeaderView = (RXPoiHeaderView) view.findViewById(R.id.poi_header);
        //用于处理搜索行为
        mSearchViewNotRealTimeHelper = (SearchViewNotRealTimeHelper) view.findViewById(R.id.search_view_helper);
        mSearchViewNotRealTimeHelper.setSearchBtnText(getString(R.string.search));
        mSearchViewNotRealTimeHelper.setSearchHintColor(R.color.hint_text_color);
        mSearchViewNotRealTimeHelper.setSearchColor(R.color.normal_text_color);
        // The home action leaves search mode; a search submit clears earlier results and loads
        // page 1 again, while text changes do not trigger searches.
        mSearchViewNotRealTimeHelper.setCallBack(new SearchViewNotRealTimeHelper.OnSearchViewActionListener() {
            @Override
            public void onHomeActionClick() {
                switchTopBarViewToSearchView(true);
            }

            @Override
            public boolean onSearchViewChange(String text) {
                return false;
            }

            @Override
            public void onSearchAction(String content) {
                if (mSearchAdapter != null) {
                    mSearchAdapter.clean();
                }

                doSuggestion(content, 1, true);
            }

            @Override
            public void onSearchClear() {

            }
        });

        view.findViewById(R.id.title_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mTopBarView = view.findViewById(R.id.header_bar);
        mLocationSend = (TextView) view.findViewById(R.id.action_option_button);
        // Disabled until a reverse-geocode succeeds, which enables it after a one-second delay.
        mLocationSend.setEnabled(false);
        mLocationSend.setText(R.string.app_send);
        mLocationSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.d(TAG, "mLocationSend onClick:" + mNearByLocation + ",mTencentMap:" + mTencentMap);
                // Without a selected place the activity ends as cancelled; otherwise the result is
                // only set inside the screenshot callback, so finish waits for the image.
                if (mNearByLocation != null) {
                    mTencentMap.getScreenShot(new TencentMap.OnScreenShotListener() {

                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            // The file name is the md5 of "mapShot_" plus the address, so two
                            // sends of the same address write to the same file.
                            String mapShot = FileAccessor.IMESSAGE_IMAGE + "/" + DemoUtils.md5("mapShot_" + mNearByLocation.address);
                            BitmapUtil.saveBitmapToLocalSDCard(bitmap, mapShot);
                            Intent intent = new Intent();
                            // The result extras use the same keys as the launching intent, so a
                            // received result can be passed back in to open view mode.
                            intent.putExtra("com.yuntongxun.rongxin.location_addr", mNearByLocation.address);
                            intent.putExtra("com.yuntongxun.rongxin.location_lat", mNearByLocation.location.lat);
                            intent.putExtra("com.yuntongxun.rongxin.location_lng", mNearByLocation.location.lng);
                            intent.putExtra("com.yuntongxun.rongxin.location_shot_map", mapShot);
                            LogUtil.d(TAG, "mLocationSend intent:" + intent.toUri(Intent.URI_INTENT_SCHEME));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

            }
        });
        mInitProcessDialog = (RelativeLayout) view.findViewById(R.id.load);
        mListView = (RXLoadMoreListView) view.findViewById(R.id.poi_list);
        //隐藏listview的footview
        mListView.hideFooterViewLoading();

        // Turns vertical drags on the place list into panel slides: dragging up while the panel is
        // below mTopMin slides it up, dragging down with the list scrolled to its top slides it
        // down unless it is already at mTopMax.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            private short mUp = 0;
            private float mRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consuming events while a slide runs keeps the list from scrolling under a moving
                // panel.
                if (!mOnAnimationEnd) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        LogUtil.d(TAG, "newpoi action up ");
                        mMapAnimation = false;
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.d(TAG, "jorstin newpoi action down " + event.getRawY());
                        mRawY = event.getRawY();
                        mMapAnimation = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.d(TAG, "jorstin newpoi action move " + event.getRawY());
                        if (mMapAnimation) {
                            LogUtil.d(TAG, "jorstin newpoi blocked");
                            mListView.setSelection(0);
                        }

                        // Positive when the finger moved up. For example a down at raw y 800 and a
                        // move at 760 gives 40; if that exceeds the 20-unit threshold mUp becomes
                        // 1.
                        float distance = mRawY - event.getRawY();
                        LogUtil.d(TAG, "jorstin distance " + distance);
                        if (Math.abs(distance) < BackwardSupportUtil.px2dip(RXLocationDetailDialog.this, 20)) {
                            mUp = 0;
                        } else if (distance > 0) {
                            mUp = 1;
                        } else {
                            mUp = -1;
                        }

                        LogUtil.d(TAG, "jorstin mUp " + mUp + " , mOnAnimationEnd " + mOnAnimationEnd);

                        // 未移动时继续拦截事件
                        boolean willTouchPoi = mUp == 0;
                        if (mUp == 1 && markTopMargin() > mTopMin) {
                            willTouchPoi = true;
                        } else {
                            if (mUp == -1 && mListView.getScroll2Top()) {
                                willTouchPoi = true;
                                if (markTopMargin() >= mTopMax && mUp == -1) {
                                    willTouchPoi = false;
                                }
                            }
                        }

                        // Once a slide starts the move itself is passed on (false); the early
                        // return at the top then swallows the rest of the gesture until the
                        // animation ends.
                        if (willTouchPoi) {
                            if (mOnAnimationEnd && mUp != 0) {

                                LogUtil.d(TAG, "jorstin newpoi start play isUP " + mUp);
                                if (mUp == 1) {
                                    doRongXinMapUpOrDown(true);
                                    LogUtil.d(TAG, "jorstin to up ");
                                } else {
                                    doRongXinMapUpOrDown(false);
                                    LogUtil.d(TAG, "jorstin to down ");
                                }
                                return false;

                            } else {
                                return true;
                            }
                        } else {
                            return false;
                        }
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter item at i is cast directly, so the place list adapter is expected to
                // hold NearByLocation items at every clickable index.
                NearByLocation nl = (NearByLocation) mPoiAdapter.getItem(i);
                // GeoPoint takes integer micro-degrees: a latitude of 39.9 becomes 39900000; the
                // cast truncates anything beyond six decimal places.
                mRongXinMapView.getMapController().animateTo(
                        new GeoPoint((int) (nl.location.lat * 1E6),
                                (int) (nl.location.lng * 1E6)));
                //更新地图上面的位置
                mNearByLocation = nl;
                // The point marker is removed before being added again so only one selection
                // marker stays on the map; mInitPoint tracks whether one is currently placed.
                if (mRongXinPoint.mInitPoint) {
                    mRongXinPoint.remove();
                }
                mPoiAdapter.setSelectPosition(i);
                mRongXinPoint.mInitPoint = true;
                mRongXinPoint.mRongXinMapView.addView(mRongXinPoint, nl.location.lat, nl.location.lng);
            }
        });

        mPoiAdapter = new RongxinPoiAdapter(this);
        mListView.setAdapter(mPoiAdapter);
        mListView.initOnScrollListener();
        view.findViewById(R.id.ytx_search_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTopBarViewToSearchView(false);
            }
        });

        mSearchListView = (RXLoadMoreListView) view.findViewById(R.id.search_list);
        mSearchListView.initOnScrollListener();

        mEmptyView = (TextView) view.findViewById(R.id.search_empty);
        mSearchProgress = (RelativeLayout) view.findViewById(R.id.search_prg);
        // Each load-more asks the search adapter for its next page index, falling back to page 1
        // before any search has created the adapter.
        mSearchListView.setOnLoadMoreListener(new RXLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                int pageIndex = 1;
                if (mSearchAdapter != null) {
                    pageIndex = mSearchAdapter.getWillPageIndex();
                }

                doSuggestion(mSearchViewNotRealTimeHelper.getSearchContent(), pageIndex);
            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NearByLocation nl = (NearByLocation) mSearchAdapter.getItem(i);
                // Null items are ignored so clicks on rows without a place do nothing.
                if (nl == null) {
                    return;
                }

                // Picking a search result leaves search mode, moves the map there and reloads
                // nearby places around it with the result's address as the selected label.
                switchTopBarViewToSearchView(true);
                mRongXinMapView.getMapController().animateTo(
                        new GeoPoint((int) (nl.location.lat * 1E6),
                                (int) (nl.location.lng * 1E6)));
                startRequestPoiMessage((float) nl.location.lat, (float) nl.location.lng,nl.address);
                hideSoftKeyboard();
            }
        });

        mControllerLayout = (FrameLayout) view.findViewById(R.id.control_id);
        mRongXinPoint = new RongXinPoint(this, mRongXinMapView);

        // View mode shows a fixed marker at the received point; picking mode instead adds the
        // centre pin that animates on each map drag.
        if(lat!=0&&lng!=0){
            mTencentMap.addMarker(new MarkerOptions().position(new LatLng(lat,lng)).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_on)));
        }else{
            mPickPoi = new RongXinPickPoi(this);
            mPickPoi.setLocationArrow(R.drawable.location_on);
            mControllerLayout.addView(mPickPoi);
        }
        mTopMax = BackwardSupportUtil.px2dip(this, 280f);
        mTopMin = BackwardSupportUtil.px2dip(this, 150f);
        // Screen height plus the navigation bar minus mTopMin, the status bar and the action bar
        // gives the panel height; the status bar height falls back to 0 when the platform resource
        // is not found.
        int screenHeight = ResourceHelper.getHeightPixels(this);
        screenHeight+= BackwardSupportUtil.getNavigationBarHeight(this);
        int statusBarHeight = 0;
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        int actionBarHeight = ResourceHelper.getDimensionPixelSize(this, R.dimen.action_bar_height);
        int validHeight = screenHeight - mTopMin - statusBarHeight - actionBarHeight;
        // The panel height is only overridden on screens taller than the map list height resource;
        // smaller screens keep the layout's own height.
        if (screenHeight > ResourceHelper.getDimensionPixelSize(this, R.dimen.ytx_map_list_height)) {
            LogUtil.i(TAG, String.format(Locale.CHINA, "reset listview height: %s, statusBar: %s, actionBar: %s"
                    , validHeight, statusBarHeight, actionBarHeight));
            ViewGroup.LayoutParams params = mTipsRelativeLayout.getLayoutParams();
            params.height = validHeight;
            mTipsRelativeLayout.setLayoutParams(params);
        }

    }

    /**
     * Returns true whenever a focused view with a window token exists, even if hiding failed or
     * threw; the hide result is only logged.
     */
    public boolean hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = getCurrentFocus();
            if (v != null) {
                if (v.getWindowToken() != null) {
                    IBinder iBinder = v.getWindowToken();
                    boolean result = false;
                    try {
                        result = imm.hideSoftInputFromWindow(iBinder, 0);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "hide VKB exception " + e.getLocalizedMessage());
                    }
                    LogUtil.v(TAG, "hide VKB result " + result);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Toggles rather than shows the keyboard, so calling it while the keyboard is already open
     * hides it.
     */
    void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = getCurrentFocus();
            if (v != null) {
                if (v.getWindowToken() != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Only acts in picking mode, where mPickPoi exists: it restarts the pin's bounce animation and
     * passes the map centre, converted from micro-degrees by dividing by 1E6, to the pin.
     */
    public void startLocationPoiPick() {
        if (mPickPoi != null) {
            mPickPoi.clearAnimation();
            mPickPoi.startAnimation(mPickPoi.mPointTranslate);
            mMapCenterX = mRongXinMapView.getMapCenterX() / 1E6;
            mMapCenterY = mRongXinMapView.getMapCenterY() / 1E6;
            mPickPoi.setNewMapCenter(mMapCenterX, mMapCenterY);
        }

    }

    /**
     * true returns to the normal top bar and hides the keyboard; false shows the search bar and
     * toggles the keyboard. The search results list is hidden in both cases during view mode,
     * where the search entry also stays visible.
     */
    private void switchTopBarViewToSearchView(boolean visiable) {
        mTopBarView.setVisibility(visiable ? View.VISIBLE : View.GONE);
        mSearchViewNotRealTimeHelper.setVisibility(visiable ? View.GONE : View.VISIBLE);
        if (mViewMode||visiable) {
            mSearchListView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.ytx_search_et).setVisibility((mViewMode||visiable) ?View.VISIBLE:View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mSearchProgress.setVisibility(View.GONE);
        if (visiable) {
            hideSoftKeyboard();
        } else {
            toggleSoftInput();
        }
    }

    /**
     * Only clears the placed point marker; nothing in the shown code calls it.
     */
    public void initData() {


        if (mRongXinPoint != null) {
            mRongXinPoint.remove();
        }

    }

    /**
     * Search mode is defined purely by the search bar's visibility, which
     * switchTopBarViewToSearchView controls.
     */
    public boolean inSearchMode() {
        return mSearchViewNotRealTimeHelper.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back first leaves search mode if it is open and only finishes on a second press; both
        // paths consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inSearchMode()) {
                switchTopBarViewToSearchView(true);
                return true;
            }
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        finish();
    }


    /**
     * Listens only for the kick-off action; intents with a null action are ignored.
     */
    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }

            if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
                handleKickOffAction(intent);
            }
        }
    }

    /**
     * Removes this class from the double-tap filter before finishing so the screen can be opened
     * again later.
     */
    public void handleKickOffAction(Intent intent) {
        DoubleTapFilter.remove(getClass().getName());
        finish();
    }

    /**
     * Setting mStartRequestLocation before registering makes the next successful fix recentre the
     * map and reload nearby places, even if a centre is already known.
     */
    private void startRequestLocationUpdates() {

        mStartRequestLocation = true;
        int error = locationManager.requestLocationUpdates(locationRequest, this);
        // Each of the four known return codes is logged with its own message; any other code is
        // not logged.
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
        }

    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        LogUtil.d(TAG, "Location i== " + error + "---" + reason);
        // A successful fix is ignored in view mode until the my-position button is pressed. The
        // map is only moved on the first fix (centre still -1000) or after a fresh request, so
        // later periodic fixes do not pull the map away from a place the user picked.
        if (error == TencentLocation.ERROR_OK) {
            if(mStartLocationFirstFalse){
                return;
            }
            // Enables map-tap picking once a fix has arrived, so a drag before the first fix does
            // not trigger a lookup.
            isOnTouch=true;
            if (mMapCenterX == -1000 || mMapCenterY == -1000||mStartRequestLocation) {
                mMapCenterX = location.getLatitude();
                mMapCenterY = location.getLongitude();
                mProvince = location.getProvince();
                setLocationByPosition(location);
            }
            LogUtil.d(TAG, "Location " + location.getAddress());
        } else if (error == 2) {
            if(mInitProcessDialog!=null){
                mInitProcessDialog.setVisibility(View.GONE);
            }
            isOnTouch=false;
            ToastUtil.showMessage("请检查是否允许定位权限");
        }

    }

    /**
     * Creates the position marker and accuracy circle on the first call and reuses them
     * afterwards, moving both to the fix; the circle is created hidden and stays hidden. Clearing
     * mStartRequestLocation at the end stops later fixes from recentring.
     */
    private void setLocationByPosition(TencentLocation location) {

        LogUtil.d(TAG, "first get location");
        LatLng locationPoint = new LatLng(location.getLatitude(), location.getLongitude());

        if (mLocation == null) {
            mLocation = mTencentMap.addMarker(new MarkerOptions().position(locationPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.raw.navigation))
                    .anchor(0.5f, 0.5f));
        }
        if (accuracy == null) {
            accuracy = mTencentMap.addCircle(new CircleOptions().center(locationPoint)
                    .radius(location.getAccuracy())
                    .fillColor(0x440000FF)
                    .visible(false)
                    .strokeWidth(0f));
        }
        mLocation.setPosition(locationPoint);
        accuracy.setCenter(locationPoint);
        accuracy.setRadius(location.getAccuracy());
        mTencentMap.animateTo(locationPoint);  //地图平移动画
        mTencentMap.setZoom(16); //地图缩放级别
        startRequestPoiMessage((float) location.getLatitude(), (float) location.getLongitude(),location.getAddress());
        mStartRequestLocation = false;
    }

    /**
     * Makes a new selected entry for the given point, flagged as the chosen row, shows it alone in
     * the cleared list, and starts the reverse-geocode that adds nearby places; the selection
     * therefore changes before the lookup returns.
     */
    private void startRequestPoiMessage(float lat, float lng,String address) {
        NearByLocation nl = new NearByLocation();
        nl.choice = true;
        nl.address = address;
        nl.location = new Location(lat, lng);
        mPoiAdapter.clean();
        mNearByLocation = nl;
        mPoiAdapter.setCurLocation(nl);
        this.requestGeocoder(lat, lng);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        LogUtil.d(TAG, " S " + s + " , i " + i + ", s1 " + s1);
    }

    /**
     * 逆地址解析，获取周边POI
     */
    protected void requestGeocoder(float lat, float lng) {
        Location location = new Location(lat, lng);
        TencentSearch tencentSearch = new TencentSearch(this);
        Geo2AddressParam geo2AddressParam = new Geo2AddressParam().location(location).get_poi(true);
        tencentSearch.geo2address(geo2AddressParam, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
                // The loading view is hidden on every response, including in view mode, before the
                // early return.
                mInitProcessDialog.setVisibility(View.GONE);
                if (object == null || mViewMode) {
                    return;
                }
                // Enables sending one second after a successful lookup; the delay is posted on the
                // send button's own handler.
                mLocationSend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLocationSend.setEnabled(true);
                    }
                }, 1000);

                Geo2AddressResultObject obj = (Geo2AddressResultObject) object;
                if (obj.result != null && obj.result.formatted_addresses != null) {
                    LogUtil.e(TAG, "arg0 " + obj.result.formatted_addresses.recommend);
                    // The recommended formatted address replaces the label passed to
                    // startRequestPoiMessage, which is also what gets sent and used for the
                    // screenshot file name.
                    mNearByLocation.address = obj.result.formatted_addresses.recommend;
                }
                // Clearing and re-adding the current location keeps the selected point as the
                // first entry, followed by the returned places in server order.
                mPoiAdapter.clean();
                mPoiAdapter.setCurLocation(mNearByLocation);
                List<NearByLocation> list = new ArrayList<NearByLocation>();
                if (obj.result != null && obj.result.pois != null) {
                    for (Geo2AddressResultObject.ReverseAddressResult.Poi poi : obj.result.pois) {
                        NearByLocation nl = new NearByLocation();
                        nl.title = poi.title;
                        nl.address = poi.address;
                        nl.location = poi.location;
                        list.add(nl);
                    }
                }
                mPoiAdapter.setNearBys(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mInitProcessDialog.setVisibility(View.GONE);
                LogUtil.e(TAG, responseString);
            }
        });
    }

    /**
     * Shorthand that always allows the search region to auto-extend.
     */
    protected void doSuggestion(final String keywordStr, final int pageIndex) {
        doSuggestion(keywordStr, pageIndex, true);
    }

    /**
     * 腾讯地图sdk 搜索关键字
     */
    protected void doSuggestion(final String keywordStr, final int pageIndex, final boolean orderby) {
        if (keywordStr.trim().length() == 0) {
            return;
        }

        // The spinner only shows for a first page outside view mode; later pages rely on the
        // list's own load-more footer.
        if (pageIndex == 1 && !mViewMode) {
            mSearchProgress.setVisibility(View.VISIBLE);
        }
        mEmptyView.setVisibility(View.GONE);
        // Searches are bounded by the province from the last location fix; before any fix, or if
        // the fix had none, a fixed default province is used.
        if(BackwardSupportUtil.isNullOrNil(mProvince)){
            mProvince = "北京";
        }
        SearchParam.Region region = new SearchParam.Region().poi(mProvince)
                .autoExtend(orderby);
        SearchParam searchParam = new SearchParam()
                .keyword(keywordStr)
                .page_index(pageIndex)
                .orderby(true)
                .page_size(20)
                .boundary(region);

        TencentSearch tencentSearch = new TencentSearch(this);

        tencentSearch.search(searchParam, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
                mSearchProgress.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                SearchResultObject obj = (SearchResultObject) object;
                // An empty first page shows the empty view; an empty later page just returns,
                // which ends paging with the rows already shown.
                if (obj == null || obj.data == null || obj.data.size() == 0) {
                    if (pageIndex == 1) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                List<NearByLocation> list = new ArrayList<>();
                for (SearchResultObject.SearchResultData data : obj.data) {
                    NearByLocation nl = new NearByLocation();
                    nl.title = data.title;
                    nl.address = data.address;
                    nl.location = data.location;
                    list.add(nl);
                }
                // The adapter is created once on the first non-empty result and reused; setNearBys
                // is called for each page, so how pages accumulate depends on the adapter.
                if (mSearchAdapter == null) {
                    mSearchAdapter = new RongxinPoiAdapter(RXLocationDetailDialog.this);
                    mSearchListView.setAdapter(mSearchAdapter);
                }
                mSearchAdapter.setNearBys(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure path posts to the UI thread before touching views, while onSuccess
                // updates views directly.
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

    //地图位移动画
    public final int markTopMargin() {
        // Reads the panel's current top margin and also stores it in markToTopValue as a side
        // effect.
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mTipsRelativeLayout.getLayoutParams();
        markToTopValue = param.topMargin;
        LogUtil.d(TAG, "jorstin markTopMargin " + markToTopValue);
        return param.topMargin;
    }

    // 上下拉动地图的动画效果。
    public void doRongXinMapUpOrDown(final boolean isUP) {
        LogUtil.d(TAG, "jorstin doRongXinMapUpOrDown isUp " + isUP);
        ViewTranslateAnimation animation = null;
        final ViewTranslateAnimation mapViewanimation;
        mOnAnimationEnd = false;

        if (isUP) {
            animation = new ViewTranslateAnimation(-(markTopMargin() - mTopMin));
            mapViewanimation = new ViewTranslateAnimation(-(markTopMargin() - mTopMin) / 2);
        } else {
            animation = new ViewTranslateAnimation(mTopMax - markTopMargin());
            mapViewanimation = new ViewTranslateAnimation((mTopMax - markTopMargin()) / 2);
        }

        animation.setDuration(200);
        ViewTranslateAnimation mAnimation=animation.create();
        // The listener is set only on the panel animation; the map animation shares its 200 ms
        // duration, so the end callback commits all three layouts at once.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.d(TAG, "jorstin newpoi start animation " + System.currentTimeMillis());
                mOnAnimationEnd = false;
                mMapAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fill-after translation keeps the views shifted, so the real margins are
                // applied first and the animations cleared right after; keeping the animation
                // would add its offset on top of the new margin and double the move.
                tryUpdateLayout(isUP ? mTopMin : mTopMax);
                mOnAnimationEnd = true;
                mTipsRelativeLayout.clearAnimation();
                mMyPosition.clearAnimation();
                mMapFrameLayout.clearAnimation();
                mListView.clearFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimation.setView(mTipsRelativeLayout).setView(mMyPosition)
                .start();
        mapViewanimation.setDuration(200);
        mapViewanimation.create().setView(mMapFrameLayout).start();

    }

    /**
     * Commits the slide as layout changes: the panel gets the new top margin, the my-position
     * button sits 65 units above it, and the map frame jumps to fixed margins at the two ends or
     * shifts by half the move in between. It relies on markToTopValue from the last markTopMargin
     * call and then updates it.
     */
    public void tryUpdateLayout(int marginBottom) {

        LogUtil.d(TAG, "jorstin topMargin " + marginBottom);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTipsRelativeLayout.getLayoutParams();
        layoutParams.topMargin = marginBottom;
        int ext = BackwardSupportUtil.px2dip(this, 65);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mMyPosition.getLayoutParams();
        layoutParams2.topMargin = layoutParams.topMargin - ext;
        LogUtil.d(TAG, "jorstin topMargin " + layoutParams2.topMargin);


        // Half of the panel's move, matching the half-distance map animation; for a move from 280
        // to 150 the step is -65.
        int step = (marginBottom - markToTopValue) / 2;

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) mMapFrameLayout.getLayoutParams();

        if (marginBottom == mTopMin) {
            layoutParams3.topMargin = BackwardSupportUtil.px2dip(this, -65);
        } else if (marginBottom == mTopMax) {
            layoutParams3.topMargin = 0;
        } else {
            layoutParams3.topMargin += step;
        }

        LogUtil.d(TAG, "jorstin topMargin " + layoutParams3.topMargin);
        mMapFrameLayout.requestLayout();
        markToTopValue = marginBottom;
        mTipsRelativeLayout.requestLayout();
        mMyPosition.requestLayout();
    }

    /**
     * A vertical-only translate animation that can be started on several views at once; the same
     * instance is shared, so every registered view moves in step.
     */
    public static class ViewTranslateAnimation extends TranslateAnimation {

        /**
         * Views gathered with setView; start animates each of them with this instance.
         */
        private List<View> views = new ArrayList<>();

        public ViewTranslateAnimation(float yTravel) {
            super(0f, 0f, 0f, yTravel);
        }

        public final ViewTranslateAnimation setView(View view) {
            views.add(view);
            return this;
        }

        /**
         * Fill-after keeps each view at the translated position after the animation ends, until
         * clearAnimation is called on it.
         */
        public final ViewTranslateAnimation create() {
            setFillEnabled(true);
            setFillAfter(true);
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
     * Created once and reused, so registering more than once never replaces the instance that
     * onDestroy unregisters.
     */
    private InternalReceiver internalReceiver;

    /**
     * Registers through the application context helper for the kick-off action only; onDestroy
     * unregisters the same instance.
     */
    private void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");

        if (internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }

        RongXinApplicationContext.registerReceiver(internalReceiver, filter);
    }

}
