/*
 * Lets the user pick a location on a map and return it to the caller, or, when started with
 * coordinates, shows that fixed point in a read-only view mode. onCreate reads the intent extras,
 * wires the views and asks for the map; onMapReady installs the camera listeners and connects the
 * Play services client, whose onConnected places the marker and starts a reverse-geocoding
 * service. The service answer arrives in AddressResultReceiver, which stores the chosen point and
 * starts an HTTP nearby-place search on a worker thread. That search posts its parsed result to
 * mHandle, which fills either the nearby list or the search list. The fields lat, lng, mViewMode,
 * isCanceled and mNearByLocation carry state between these callbacks, and the send button returns
 * mNearByLocation with the same extra keys the activity reads at start.
 */
package com.yuntongxun.plugin.location.ui.googleMap;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.tencent.lbssearch.object.Location;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.location.R;
import com.yuntongxun.plugin.location.ui.NearByLocation;
import com.yuntongxun.plugin.location.ui.RXLoadMoreListView;
import com.yuntongxun.plugin.location.ui.RXPoiHeaderView;
import com.yuntongxun.plugin.location.ui.RongxinPoiAdapter;
import com.yuntongxun.plugin.location.ui.SearchViewNotRealTimeHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the map, Play services client and permission callbacks so that all of them report
 * back to this one activity and share its fields.
 */
public class MapsActivity
        extends AppCompatActivity
        implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
                   GoogleMap.OnCameraMoveListener,
                   GoogleMap.OnCameraMoveCanceledListener,
                   GoogleMap.OnCameraMoveStartedListener
        {

    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean mPermissionDenied = false;

    /**
     * Null until onMapReady assigns it; displayPerth, setLocationByPosition and the camera
     * callbacks dereference it without a check.
     */
    private GoogleMap mMap;

    private static final String TAG = "MapsActivity1";
    private boolean mAddressRequested;


    /**
     * Built once in initMapView, connected in onMapReady and disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set when the start intent carried nonzero coordinates; while true, startIntentService and
     * requestGeocoder return at once, and switchTopBarViewToSearchView always hides the search
     * list and keeps the search entry visible.
     */
    boolean mViewMode =false;
    /**
     * Gates onCameraMove: the marker follows the camera target only while this is true. onCreate
     * and the my-location button set it false, and every onCameraIdle sets it back to true.
     */
    boolean isCanceled = true;

    public static final int POSITIONING_DATA = 0x01;

    /**
     * Coordinates from the start intent, with 0 meaning none was given. Both must be nonzero to
     * select view mode, so a point with either coordinate exactly 0 is handled as if no point were
     * passed.
     */
    private double lat = 0;

    private double lng = 0;

    /**
     * Set by the my-location button and consumed once by addCameraTargetToPath at the next camera
     * idle, which then moves the marker to the new camera target.
     */
    private boolean isClickMyLocationButtonClick = false;

    /**
     * Lets setLocationByPosition zoom to level 14 on its first call only; later calls keep the
     * current zoom.
     */
    private boolean isFirst = true;

    private SupportMapFragment mapFragment;

    /**
     * Extras must be read before initMapView, and initMapView must run before the view-mode block,
     * because that block uses the view fields that initMapView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        StatusBarCompat.setStatusBarColor(this,getResources().
                getColor(R.color.action_bar_color));
        // These three keys match the ones the send button writes back, so a returned result can be
        // passed straight back in to be displayed.
        address = getIntent().getStringExtra("com.yuntongxun.rongxin.location_addr");
        lat = getIntent().getDoubleExtra("com.yuntongxun.rongxin.location_lat", 0d);
        lng = getIntent().getDoubleExtra("com.yuntongxun.rongxin.location_lng", 0d);
        // Keeps the marker from following the camera until the first camera idle.
        isCanceled = false;
        initMapView();
        getPlaces();
        // View mode: the map is resized, the picking controls are hidden and the header shows the
        // given point.
        if (lat != 0 && lng != 0) {

            mPoiHeaderView.setVisibility(View.VISIBLE);

            mViewMode = true;
            // The full display height is the window height plus the navigation bar. For example,
            // 1920 plus a 144 bar gives 2064, and every margin below is measured from that figure.
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            int sBar = BackwardSupportUtil.getNavigationBarHeight(this);

            screenHeight = screenHeight + sBar;
            RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mMapFrameLayout.getLayoutParams();
            int mLocationTopMargin = BackwardSupportUtil.px2dip(this, 180.00357f);
            // The map loses exactly the height that the tips panel gets two steps below, and the
            // position button and the tips panel share the same top margin.
            mapParams.height = screenHeight - mLocationTopMargin;
            mMapFrameLayout.setLayoutParams(mapParams);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMyPosition.getLayoutParams();
            int mMyPositionTopMargin = BackwardSupportUtil.px2dip(this, 245.70418f);
            params.topMargin = screenHeight - mMyPositionTopMargin;
            mMyPosition.setLayoutParams(params);

            FrameLayout.LayoutParams tipsParams = (FrameLayout.LayoutParams) mTipsRelativeLayout.getLayoutParams();
            tipsParams.topMargin = screenHeight - mMyPositionTopMargin;
            tipsParams.height = BackwardSupportUtil.px2dip(this, 180.00357f);
            mTipsRelativeLayout.setLayoutParams(tipsParams);
            // Only the header and map stay usable here; search, progress, the send button, the
            // nearby list and the loading view are all hidden.
            mSearchListView.setVisibility(View.GONE);
            mSearchProgress.setVisibility(View.GONE);
            mLocationSend.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mInitProcessDialog.setVisibility(View.GONE);
            findViewById(R.id.ytx_search_et).setVisibility(View.INVISIBLE);
            mPoiHeaderView.setLocation(lat, lng, address);
        } else {
            // Picking mode: the header stays hidden and the nearby list and send button are used
            // instead.
            mPoiHeaderView.setVisibility(View.GONE);
        }
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, once the map is ready.
        mapFragment.getMapAsync(this);




        // Paired with the unregister call in onDestroy.
        registerReceiver();
    }

    /**
     * Looks up every view field, builds the Play services client once and attaches all click and
     * search listeners; it must run before any code that touches these fields.
     */
    private void initMapView(){
        mMapFrameLayout = findViewById(R.id.map_content);
        mTipsRelativeLayout = findViewById(R.id.poi_ly);
        mTopBarView = findViewById(R.id.header_bar);
        mPoiHeaderView = findViewById(R.id.poi_header);

        mInitProcessDialog = (RelativeLayout)findViewById(R.id.load);
        mMyPosition = (ImageButton) findViewById(R.id.locate_to_my_position);

        mSearchListView = findViewById(R.id.search_list);
        mSearchListView.initOnScrollListener();

        mEmptyView = (TextView) findViewById(R.id.search_empty);
        mSearchProgress = (RelativeLayout)findViewById(R.id.search_prg);
        findViewById(R.id.ytx_search_et).setVisibility(View.VISIBLE);

        mMyPosition.setVisibility(View.GONE);
        mPoiHeaderView.setVisibility(View.GONE);
        // A Handler made with no arguments binds to the looper of the calling thread, here the
        // main thread, so onReceiveResult updates the views on that thread.
        mResultReceiver = new AddressResultReceiver(new Handler());
        // Only builds the client; the connection itself is started in onMapReady once the map
        // exists.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).
                    addConnectionCallbacks(this).
                    addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // Tapping the search entry swaps the top bar for the search field and toggles the
        // keyboard.
        findViewById(R.id.ytx_search_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTopBarViewToSearchView(false);
            }
        });
        final SearchViewNotRealTimeHelper searchViewHelper = (SearchViewNotRealTimeHelper) findViewById(R.id.search_view_helper);
        mSearchViewNotRealTimeHelper = searchViewHelper;
        searchViewHelper.setSearchBtnText(getString(R.string.search));
        searchViewHelper.setSearchHintColor(R.color.hint_text_color);
        searchViewHelper.setSearchColor(R.color.normal_text_color);
        searchViewHelper.setCallBack(new SearchViewNotRealTimeHelper.OnSearchViewActionListener() {

            @Override
            public void onHomeActionClick() {
                switchTopBarViewToSearchView(true);
            }

            @Override
            public boolean onSearchViewChange(String newText) {
                return false;
            }

            // Clears the earlier search results before the new geocoding starts, so stale rows are
            // not shown while the lookup runs.
            @Override
            public void onSearchAction(String query) {

                if (mSearchAdapter != null) {
                    mSearchAdapter.clean();
                }
                doSuggestion(query);

            }

            @Override
            public void onSearchClear() {

            }


        });
        findViewById(R.id.title_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // Starts disabled; AddressResultReceiver enables it one second after each service result
        // arrives.
        mLocationSend = (TextView)findViewById(R.id.action_option_button);
        mLocationSend.setEnabled(false);
        mLocationSend.setText(R.string.app_send);
        mLocationSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("---","mLocationSend onClick:"+mNearByLocation+",mTencentMap:"+mMap);
                // A point that came from reverse geocoding has no title, so its address line is
                // sent; a nearby place sends its name instead. With no selection the caller gets
                // RESULT_CANCELED.
                if (mNearByLocation != null) {
                    Intent intent = new Intent();
                    intent
                            .putExtra("com.yuntongxun.rongxin.location_addr",
                                    mNearByLocation.title == null || mNearByLocation.title.equals("")
                                            ? mNearByLocation.address
                                            : mNearByLocation.title);
                    intent.putExtra("com.yuntongxun.rongxin.location_lat", mNearByLocation.location.lat);
                    intent.putExtra("com.yuntongxun.rongxin.location_lng", mNearByLocation.location.lng);
                    LogUtil.d("---","mLocationSend intent:"+intent.toUri(Intent.URI_INTENT_SCHEME));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        mListView = findViewById(R.id.poi_list);
        mListView.hideFooterViewLoading();
        mPoiAdapter = new RongxinPoiAdapter(this);
        mListView.setAdapter(mPoiAdapter);
        mListView.initOnScrollListener();

        // Stores the tapped place as the selection, moves only the marker (displayPerth does not
        // move the camera) and highlights the row; no new address lookup is started.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NearByLocation location = (NearByLocation) mPoiAdapter.getItem(position);
                switchTopBarViewToSearchView(true);
                mNearByLocation = location;
                LatLng latLng = new LatLng(location.location.lat, location.location.lng);
                displayPerth(true , latLng);
                mPoiAdapter.setSelectPosition(position);
            }
        });
        // Null rows are ignored. Otherwise the marker moves and reverse geocoding starts for the
        // point, and the answer of that lookup, not this row, becomes mNearByLocation and refills
        // the nearby list.
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {
                NearByLocation location = (NearByLocation) mSearchAdapter.getItem(position);
                if(location==null){
                    return ;
                }
                switchTopBarViewToSearchView(true);
                LatLng latLng =new LatLng(location.location.lat,location.location.lng);
                displayPerth(true,latLng);
                startIntentService(latLng);
                hideSoftKeyboard();
            }
        });
    }

    public static void getPlaces(){
    }

    /**
     * Runs on a worker thread because Geocoder lookups block. It takes the first of up to five
     * matches and runs a nearby search in mode 1, which fills the search list. With no match,
     * get(0) throws; the exception is only logged, so the handler gets no message and the search
     * list stays as cleared.
     */
    private void doSuggestion(final String query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(MapsActivity.this);


                try {
                    Address address =geocoder.getFromLocationName(query,5).get(0);
                    // Narrowing to float keeps about seven significant digits; at a longitude near
                    // 113 the step is about 7.6e-6 degrees, under a metre.
                    requestGeocoder((float)address.getLatitude(),(float)address.getLongitude(),1);
                }catch (Exception e){
                    Log.e("MapsActivityExceptions",""+e.toString());
                }
            }
        }).start();

    }

    /**
     * true returns to the top bar and hides the keyboard; false shows the search field and toggles
     * the keyboard. Progress and empty views are hidden in both cases.
     */
    private void switchTopBarViewToSearchView(final boolean switchToTopBar) {
        mTopBarView.setVisibility(switchToTopBar ? View.VISIBLE : View.GONE);
        mSearchViewNotRealTimeHelper.setVisibility(switchToTopBar ? View.GONE : View.VISIBLE);
        if(mViewMode || switchToTopBar){
            mSearchListView.setVisibility(View.GONE);
        }
        findViewById(R.id.ytx_search_et).setVisibility((mViewMode || switchToTopBar )?View.VISIBLE:View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mSearchProgress.setVisibility(View.GONE);
        if(switchToTopBar) {
            hideSoftKeyboard();
        } else {
            toggleSoftInput();
        }
    }

    /**
     * Returns false when there is no input manager or no focused view with a window token;
     * otherwise it returns true even if hiding failed, and the real result is only logged.
     */
    public boolean hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }
        View currentFocus = getCurrentFocus();
        if (currentFocus == null || null == currentFocus.getWindowToken()) {
            return false;
        }
        boolean result = false;
        IBinder windowToken = currentFocus.getWindowToken();
        try {
            result = imm.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            LogUtil.e(TAG, "hide VKB exception " + e.getLocalizedMessage());
        }
        LogUtil.v(TAG, "hide VKB result " + result);
        return true;
    }

    /**
     * Uses the same guards as hideSoftKeyboard, so it does nothing when no focused view has a
     * window token.
     */
    void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        View currentFocus = getCurrentFocus();
        if (currentFocus == null || null == currentFocus.getWindowToken()) {
            return;
        }

        // HIDE_NOT_ALWAYS lets a later toggle hide a keyboard opened by this call.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private RongxinPoiAdapter mPoiAdapter;
    private RXLoadMoreListView mListView;

    private RXLoadMoreListView mSearchListView;
    private RongxinPoiAdapter mSearchAdapter;

    private SearchViewNotRealTimeHelper mSearchViewNotRealTimeHelper;
    private RelativeLayout mInitProcessDialog;
    private FrameLayout mMapFrameLayout;
    private ImageButton mMyPosition;

    private TextView mEmptyView;
    private RelativeLayout mSearchProgress;
    private TextView mLocationSend;

    private RelativeLayout mTipsRelativeLayout;
    private RelativeLayout mTopBarView;
    private RXPoiHeaderView mPoiHeaderView;

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);



        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraMoveCanceledListener(this);
        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveStartedListener(this);
        // onConnected arrives asynchronously after this call, so mMap is already set when that
        // callback uses it.
        mGoogleApiClient.connect();

        // In view mode the marker is placed before the fine-location permission is asked for.
        // After a grant, onRequestPermissionsResult calls enableMyLocation.
        if (lat != 0 && lng != 0) {
            displayPerth(true , new LatLng(lat, lng));
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                        Manifest.permission.ACCESS_FINE_LOCATION, true);
                return;
            }
        } else {
            // Picking mode: shows the my-location layer, or asks for the permission first.
            enableMyLocation();
        }
    }

    /**
     * Starts reverse geocoding only when the client is connected and a point is given; otherwise
     * it just logs the connection state.
     */
    private void checkIsGooglePlayConn(LatLng item){
		boolean connected =  mGoogleApiClient.isConnected();
        Log.i("MapsActivity" ,"checkIsGooglePlayConn-->"+connected);
		if(connected && item !=null){
			startIntentService(item);
		}

    }

    /**
     * Sent inside every service intent, so each lookup result is delivered to
     * AddressResultReceiver.
     */
    private AddressResultReceiver mResultReceiver;
    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }

    }

    /**
     * Flags the click so that the camera idle after the animation places the marker at the user's
     * position.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        isCanceled = false;
        isClickMyLocationButtonClick = true;
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull android.location.Location location) {
    }

    /**
     * The single marker, created lazily by displayPerth or setLocationByPosition and only
     * repositioned after that; its draggable flag is fixed when it is created.
     */
    private Marker perth;
    /**
     * A hidden circle created once in setLocationByPosition and recentred together with the
     * marker.
     */
    private Circle accuracy;

    /**
     * Does nothing in view mode. Otherwise it packs the result receiver and the point into an
     * intent and enqueues it on FetchAddressIntentService under its job id.
     */
    protected void startIntentService(LatLng mLastLatLng) {
        if(mViewMode){
            return;
        }

        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.example.mylocationdemo.RECEIVER", mResultReceiver);
        intent.putExtra("com.example.mylocationdemo.LATLNG_DATA_EXTRA", mLastLatLng);
        FetchAddressIntentService.startService(this,FetchAddressIntentService.class,FetchAddressIntentService.JOB_ID,intent);
    }

    /**
     * A request code other than the location one only shows a toast. A denial is only recorded
     * here, and the dialog is shown later from onResumeFragments, when fragment transactions such
     * as showing a dialog can be committed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] packageNames, @NonNull int[] grantResults) {
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            Toast.makeText(getApplicationContext(), "Permission to access the location is missing.",
                    Toast.LENGTH_LONG).show();
        } else {
            if (PermissionUtils.isPermissionGranted(packageNames, grantResults,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Enable the my location layer if the permission has been granted.
                enableMyLocation();
            } else {
                // Display the missing permission error dialog when the fragments resume.
                mPermissionDenied = true;
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Cleared after showing, so each denial produces one dialog.
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }
    /**
     * Needs fine or coarse location permission; without either it shows a message and stops. The
     * last known location can be null when no fix exists yet, and then nothing happens.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i("MapsActivity", "--onConnected--");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ConfToasty.success("Permission to access the location is missing.");
            return;
        }
        android.location.Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);


        if (mLastLocation != null) {
            LatLng lastLatLng = new LatLng(mLastLocation.getLatitude(),mLastLocation.getLongitude());
            // In view mode the intent coordinates replace the device location for the marker, and
            // the following startIntentService returns at once because mViewMode is set.
            if (lat != 0 && lng != 0) {
                lastLatLng = new LatLng(lat, lng);
            }
            setLocationByPosition(false , lastLatLng);
            LogUtil.e(TAG, "onConnected lastLatLng:" + lastLatLng.latitude);
            // Determine whether a Geocoder is available.
            if (!Geocoder.isPresent()) {
                Toast.makeText(this, "No geocoder available", Toast.LENGTH_LONG).show();
                return;
            }
            startIntentService(new LatLng(lastLatLng.latitude,lastLatLng.longitude));
        }

    }

    /**
     * Receives FetchAddressIntentService results on the main thread through the Handler given in
     * initMapView.
     */
    class AddressResultReceiver extends ResultReceiver {

        private ArrayList<Address> mAddressOutput;

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The send button is enabled one second after every result, including failed lookups.
            mLocationSend.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mLocationSend.setEnabled(true);

                }
            } ,1000);
            // May be null or empty; both cases are skipped below.
            mAddressOutput = resultData.getParcelableArrayList("com.example.mylocationdemo.RESULT_DATA_KEY");

            // Use the first address sent from the intent service when the lookup succeeded.
            if (resultCode == FetchAddressIntentService.SUCCESS_RESULT) {
				// The first address becomes the selection, with an address line but no title. The
				// nearby list is then cleared and marked with it, and a mode 2 nearby search
				// refills that list around the point.
				if(mAddressOutput !=null && mAddressOutput.size() > 0){
					Log.i("MapsActivity", "mAddressOutput-->" + mAddressOutput.get(0).getCountryName());
					NearByLocation location =new NearByLocation();
					location.address = mAddressOutput.get(0).getAddressLine(0);
					location.location = new Location( (float)mAddressOutput.get(0).getLatitude() ,(float) mAddressOutput.get(0).getLongitude());
					mNearByLocation = location;
					mPoiAdapter.clean();
					mPoiAdapter.setCurLocation(mNearByLocation);
					requestGeocoder((float)mAddressOutput.get(0).getLatitude(),(float)mAddressOutput.get(0).getLongitude(),2);
				}
            }

        }
    }
    private InternalReceiver internalReceiver;
    /**
     * Listens for the kick-off broadcast through the application-context helper. The receiver
     * object is created only once, so a repeated call reuses it.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
        if (internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }
        RongXinApplicationContext.registerReceiver(internalReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
        RongXinApplicationContext.unregisterReceiver(internalReceiver);
    }

    /**
     * Ignores a null intent or a missing action and reacts only to the kick-off action.
     */
    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
                    handleKickOffAction(intent);
                }
            }
        }
    }
    /**
     * Removes this class's name from DoubleTapFilter, then closes the activity.
     */
    public void handleKickOffAction( Intent intent) {
        DoubleTapFilter.remove(getClass().getName());
        finish();
    }

    /**
     * Address text from the start intent; in view mode it is passed to the header view with the
     * coordinates.
     */
    private String address;
    @Override
    public void onConnectionSuspended(int i) {

    }


	/**
	 * Waits 300 ms on a worker thread, then animates the camera to the point at zoom 14 on the UI
	 * thread, because the map may only be touched from the main thread.
	 */
	private void initCamera(final LatLng sydney) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 14));
					}
				});
			}
		}).start();
	}
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * A vertical slide from 0 to y. setView collects views, create turns on fill-after so that
     * each view stays at its end offset, and start runs the same animation instance on every
     * collected view.
     */
    public static class ViewTranslateAnimation extends TranslateAnimation {

        private List<View> views = new ArrayList<>();

        public ViewTranslateAnimation(float y) {
            super(0,0,0,y);
        }


        public final ViewTranslateAnimation setView(View view) {
            views.add(view);
            return this;
        }

        public final ViewTranslateAnimation create() {
            this.setFillEnabled(true);
            this.setFillAfter(true);
            return this;
        }

        public void start() {
            for (View view : views) {
                view.startAnimation(this);
            }
        }
    }

    /**
     * Nearby-place search over HTTP within 300 m of the point, on a worker thread. Mode 1 sends
     * the results to the search list and any other value sends them to the nearby list; it returns
     * at once in view mode.
     */
    public void requestGeocoder(final float lat,final float lng,final int model){
        if (mViewMode) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream responseInputStream = null;
                try{

                    // The coordinates are concatenated first and the language is filled in next;
                    // float text never contains a percent sign, so the format call touches only
                    // the single %s.
                    String requestUrl="https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="+lat+","+lng+"&radius=300&language=%s&key=YOUR_API_KEY";
                    // Fills %s with the app's language code, for example "en", so that place names
                    // come back in that language.
                    requestUrl = String.format(requestUrl,LanguageSettingUtil.getLocalLanguage(MapsActivity.this).getLanguage());
                        URL phpUrl = new URL(requestUrl);
                        conn = (HttpURLConnection) phpUrl.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(6000);

                        StringBuilder response = new StringBuilder();
                        // A status other than 200 leaves the response empty; Gson returns null for
                        // empty input, so the handler gets a null result and shows the no-result
                        // message.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // 读取数据
                            responseInputStream = conn.getInputStream();
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(responseInputStream));
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                response.append(line);
                            }

                        }
                        LogUtil.e("MapsActivity",""+requestUrl);

                        GoogleMapBean googleMapBean = new Gson().fromJson(response.toString(),GoogleMapBean.class);
                    // what 1 marks a search reply and arg1 carries the mode, so mHandle knows
                    // which list to fill.
                    Message message = new Message();
                    message.obj = googleMapBean;
                    message.what = 1;
                    message.arg1 = model;

                    mHandle.sendMessage(message);

                }catch (Exception e){
                    // On an exception an empty reply is sent, so the handler hides the loading view.
                    Log.e("MapsActivityException",""+e.toString());
                    mHandle.obtainMessage(1, model, 0, null).sendToTarget();
                }finally {
                    // The connection is released and the stream is closed on every path, including
                    // failures.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (responseInputStream != null) {
                        try {
                            responseInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * update the views. Only what 1 is handled, and the loading view is hidden for every reply.
     */
    Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                mInitProcessDialog.setVisibility(View.GONE);
                GoogleMapBean googleMapBean = (GoogleMapBean)msg.obj;
                if (googleMapBean == null) {
                    ConfToasty.success(getString(R.string.location_no_search_result));
                    return;
                }
                Log.e("MapsActivity",""+googleMapBean.getResults().size());

                // Any status other than "OK" shows the service's error message; "OK" with zero
                // results shows the no-result message and leaves both lists unchanged.
                if(googleMapBean.getStatus().equals("OK")){

                    List<NearByLocation> list = new ArrayList<>();
                    if(googleMapBean!=null&&googleMapBean.getResults().size()>0){

                        Iterator<GoogleMapBean.Results> iterator = googleMapBean.getResults().iterator();
                        while (iterator.hasNext()){
                            GoogleMapBean.Results results = iterator.next();
                            NearByLocation nearByLocation = new NearByLocation();
                            nearByLocation.title = results.getName();
                            nearByLocation.address = results.getVicinity();
                            // Coordinates are narrowed to float to fit the Location type.
                            Location location = new Location(
                                                                (float) results.getGeometry().getLocation().getLat(),
                                                                (float) results.getGeometry().getLocation().getLng());

                            nearByLocation.location = location;
                            list.add(nearByLocation);
                        }

                    }else{
                        ConfToasty.success(getString(R.string.location_no_search_result));
                        return;
                    }
                    // Mode 1 shows the search list and creates its adapter on first use; every
                    // other mode replaces the rows of the nearby list.
                    if(msg.arg1==1){//搜索
                        mSearchProgress.setVisibility(View.GONE);
                        mSearchListView.setVisibility(View.VISIBLE);
                        if(mSearchAdapter==null){
                            mSearchAdapter = new RongxinPoiAdapter(MapsActivity.this);
                            mSearchListView.setAdapter(mSearchAdapter);

                        }



                        mSearchAdapter.setNearBys(list);
                    }else {

                        mPoiAdapter.setNearBys(list);
                    }

                }else{
                    ToastUtil.showMessage(googleMapBean.getError_message());
                }
            }
        }
    };
    /**
     * In view mode the marker stays fixed on the given point. In picking mode, after the first
     * idle, the marker tracks the camera target so it stays at the map centre while the user pans.
     */
    @Override
    public void onCameraMove() {
        Log.d(TAG,"onCameraMove");
        if(lat !=0 && lng!=0){
            return;
        }

        if(isCanceled){
            displayPerth(false , mMap.getCameraPosition().target);
        }
    }

    @Override
    public void onCameraMoveCanceled() {
        Log.d(TAG,"onCameraMoveCancelled");
    }
    /**
     * Each idle starts a reverse lookup for the camera target, so panning refreshes the address
     * and the nearby list. It then re-arms the marker following in onCameraMove.
     */
    @Override
    public void onCameraIdle() {
        addCameraTargetToPath();
        isCanceled = true;
        Log.d(TAG,"onCameraIdle");
    }


    /**
     * Creates the marker and the circle on first use, moves both to the point and animates the
     * camera there. For example, the first call zooms to 14, and a later call made at zoom 17
     * stays at 17.
     */
    private void setLocationByPosition(boolean isDraggable, LatLng lastLatLng) {
        LogUtil.d("MapsActivity","first get location isDraggable:"+isDraggable);
        if (perth == null) {
            perth = mMap.addMarker(new MarkerOptions()
                    .position(lastLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_on))
                    .anchor(0.5f, 0.5f));
            perth.setDraggable(isDraggable);
        }
        if (accuracy == null) {
            accuracy = mMap.addCircle(new CircleOptions().center(lastLatLng).visible(false)
                    .fillColor(0x440000FF).strokeWidth(0.0f));
        }

        perth.setPosition(lastLatLng);
        accuracy.setCenter(lastLatLng);
        if(isFirst) {
            isFirst = false;
            mMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(lastLatLng, 14));
        } else {
            mMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(lastLatLng, this.mMap.getCameraPosition().zoom));
        }
    }
    /**
     * Moves only the marker and never the camera; if the marker already exists, isDraggable is
     * ignored.
     */
    private void displayPerth(boolean isDraggable,LatLng lastLatLng) {

        if (perth == null) {
            perth = mMap.addMarker(new MarkerOptions()
                    .position(lastLatLng)
                    .anchor(0.5f,0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_on)));
            perth.setDraggable(isDraggable);
        }
        perth.setPosition(lastLatLng);

    }



    /**
     * Reads the camera target, starts reverse geocoding for it, and moves the marker only when the
     * my-location button started this camera move.
     */
    private void addCameraTargetToPath() {
        final LatLng target = mMap.getCameraPosition().target;
        startIntentService(target);
        if(isClickMyLocationButtonClick) {
            isClickMyLocationButtonClick=false;
            displayPerth(true , target);
        }

    }

    @Override
    public void onCameraMoveStarted(int reason) {
        LogUtil.e(TAG, "onCameraMoveStarted: " + reason);
    }

    private NearByLocation mNearByLocation;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        LogUtil.e(TAG, "onPointerCaptureChanged: " + hasCapture);
    }

    /**
     * The search field's visibility is the only record of search mode.
     */
    public boolean inSearchMode() {
        return mSearchViewNotRealTimeHelper.getVisibility() == View.VISIBLE;
    }

    /**
     * Back is always consumed here: in search mode it returns to the top bar, otherwise it
     * finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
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
}
