/*
 * Builds the home screen: a header that shrinks as the page scrolls, a five-column grid of
 * frequently used functions with a trailing add entry, one to-do tab, and buttons for scanning and
 * a popup menu. doInit wires views and shows a loading skeleton, then fills the grid from the
 * cached app list; doBusiness asks NewHomePresenter for whatever is still needed. Presenter
 * callbacks and EventBus messages both pass through processAppData and the badge helpers, and they
 * share mOANeedToDoCount and the adapter's list. The skeleton is hidden only when MyHandler
 * receives a message, which follows the inspiration response or a type 18 event.
 */
package com.obrevo.rsperson.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalrevio.mysoftlib.MysoftCaller;
import com.smarx.notchlib.NotchScreenManager;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.entity.InspireEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.module.Module;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.permission.LCPermissionUtils;
import com.obrevo.rsperson.permission.LCRequestCode;
import com.obrevo.rsperson.presenter.NewHomePresenter;
import com.obrevo.rsperson.presenter.contract.NewHomeContract;
import com.obrevo.rsperson.ui.activity.AddUseFunctionActivity;
import com.obrevo.rsperson.ui.activity.HuaWeiScanActivity;
import com.obrevo.rsperson.ui.activity.MoreToDoMessageActivity;
import com.obrevo.rsperson.ui.adapter.OffenUseFunctionAdapter;
import com.obrevo.rsperson.ui.view.MyNestedScrollView;
import com.obrevo.rsperson.ui.view.MyViewPager;
import com.obrevo.rsperson.ui.view.PopupMenu;
import com.obrevo.rsperson.util.DateUtil;
import com.obrevo.rsperson.util.DensityUtil;
import com.obrevo.rsperson.util.DisplayUtil;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.MaterialDialogUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.push.YuntxPushPlatform;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_new_home)
public class NewHomeFragment extends BaseFragment implements OnTabSelectListener, View.OnClickListener, NewHomeContract.View {

    /**
     * Caps the grid at nine real functions; with the add entry that makes ten cells, exactly two
     * rows of the five-column grid.
     */
    private static final int MAX_APP = 9;

    @ViewInject(R.id.frag_home_rl_top)
    private LinearLayout mRLTop;
    @ViewInject(R.id.frag_my_rl_top_title)
    private RelativeLayout mRLTopTitle;
    @ViewInject(R.id.frag_home_iv_add)
    private ImageView mIVAdd;
    @ViewInject(R.id.frag_home_scroll_view)
    private MyNestedScrollView mScrollView;
    @ViewInject(R.id.frag_new_home_ll_offen_use_function)
    private LinearLayout mLLOffenUseFunction;
    @ViewInject(R.id.frag_home_iv_swipe)
    private ImageView mIVSwipe;
    @ViewInject(R.id.frag_home_function_list)
    private RecyclerView mRVFunctionList;
    @ViewInject(R.id.frag_home_tv_inspire_info)
    private TextView mTVInspireInfo;
    @ViewInject(R.id.tab_layout)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewInject(R.id.viewpager)
    private MyViewPager viewPager;
    @ViewInject(R.id.frag_new_home_tv_hi)
    private TextView mTVHi;

    @ViewInject(R.id.rootView)
    private View rootView;

    /**
     * Created in doInitPresenter; doBusiness and the click handler call it without a null check,
     * so they rely on that having run first.
     */
    private NewHomePresenter mNewHomePresenter;
    /**
     * Header heights in pixels, set in initNotch from 40 dp and 160 dp; the scroll listener moves
     * the header height between these bounds.
     */
    private int minHeight;
    private int mHeight;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTabName = {"待办"};
    private MyPagerAdapter mPagerAdapter;
    private PopupMenu mPopupMenu;
    private OffenUseFunctionAdapter mOffenUseFunctionAdapter;
    /**
     * Set by initFunctionData when there is no cached app list; doBusiness requests the list once
     * and then clears it.
     */
    private boolean isNeedRequestFunction;
    private String mUserId;
    private String mUserName;
    private String mPhone;
    private SkeletonScreen skeletonScreen;
    private MyHandler myHandler;
    /**
     * Status or notch inset in pixels: the bottom of a notch rectangle, or 24 dp when there is no
     * notch. It is added to the header's minimum height.
     */
    private int mNotchHeight;
    /**
     * Latest to-do count from a type 19 event; processAppData and processOftenUsedFunction copy it
     * onto the grid entry whose id matches OA_NEED_DO.
     */
    private int mOANeedToDoCount;
    /**
     * App ids looked up once in initModuleValue; the grid click handler compares each tapped entry
     * against them to pick a route.
     */
    private int mModuleDKF;
    private int mModuleInstallCheck;
    private int mModuleArriveCheck;
    private int mModuleOrderManager;
    private int mModuleNeedDo;

    @Override
    protected void doInit() {
        // The order matters: initFunctionAdapter must create the adapter before initFunctionData
        // fills it, and the handler must exist before presenter callbacks or events post to it.
        // initModuleValue runs last, but its fields are only read when a grid item is tapped.
        initUserData();
        initNotch();
        initComponent();
        initTabLayout();
        initScrollView();
        initFunctionAdapter();
        initListener();
        initEventBus();
        initFunctionData();
        initHandler();
        showSkeleton();
        getHuaWeiToken();
        initNickName();
        initModuleValue();
    }

    private void initModuleValue() {
        mModuleDKF = Module.getAppId(getActivity(), "APP_DKF");
        mModuleInstallCheck = Module.getAppId(getActivity(), "INSTALL_CHECK");
        mModuleArriveCheck = Module.getAppId(getActivity(), "ARRIVE_CHECK");
        mModuleOrderManager = Module.getAppId(getActivity(), "ORDER_MANAGER");
        mModuleNeedDo = Module.getAppId(getActivity(), "OA_NEED_DO");

    }

    /**
     * Reads the stored login again and passes its account to the IM plugin; if nothing is stored,
     * the nickname is left alone.
     */
    private void initNickName() {
        IMLoginEntity imLoginData = SPUtil.getIMLoginData(getActivity());
        if (imLoginData == null) {
            return;
        }
        String account = imLoginData.getResponse().getBody().getAccount();
        IMPluginHelper.initNickName(getActivity(), account);
    }

    @Override
    protected void doBusiness() {
        // Requests the function list only when the cache was empty, and clears the flag so later
        // calls do not request it again.
        if (isNeedRequestFunction) {
            mNewHomePresenter.getUseFunctionInfo(MyApp.imAccount, MyApp.imDepartmentId);
            isNeedRequestFunction = false;
        }
        // The inspiration request runs only when both ids are present. Without it, the skeleton
        // stays up until a type 18 event arrives.
        if (AppMgr.getUserId() != null && AppMgr.getCompanyId() != null) {
            mNewHomePresenter.getInspireInfo(MyApp.imAccount, MyApp.imDepartmentId);
        }

    }

    @Override
    protected void doInitPresenter() {
        mNewHomePresenter = new NewHomePresenter(this);
    }

    /**
     * With no stored login the user is logged out with an alert and the three user fields stay
     * null; encodeParam later turns those nulls into the text "null".
     */
    private void initUserData() {
        IMLoginEntity imLoginData = SPUtil.getIMLoginData(getActivity());
        if (imLoginData == null) {
            LogOutUtil.logOutWithAlert(getActivity());
        } else {
            mUserId = imLoginData.getResponse().getBody().getUid();
            mPhone = imLoginData.getResponse().getBody().getPhonenum();
            mUserName = imLoginData.getResponse().getBody().getUsername();
        }
    }

    private void getHuaWeiToken() {
        YuntxPushPlatform.getHuaWeiPushToken(getActivity());
    }


    private void initComponent() {
        mTVHi.setText(DateUtil.getCurrentHi());
    }

    private void initHandler() {
        myHandler = new MyHandler(this);
    }

    /**
     * String.valueOf makes a null argument the text "null", so the result is never null. On the
     * encoding exception the raw text is returned unencoded.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return String.valueOf(value);
        }
    }

    private String getIntentStr(String appId) {
        String userData = null;
        try {
            userData = URLEncoder.encode(appId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.format("pushscheme://com.yuntongxun.codelabpush/deeplink?userData=%s", userData);
    }

    /**
     * Hides the loading skeleton once any message arrives.
     */
    public static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep the fragment alive; if the
         * fragment has been collected, the message is ignored.
         */
        private final WeakReference<NewHomeFragment> activityWeakReference;

        MyHandler(NewHomeFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityWeakReference.get() != null) {
                activityWeakReference.get().skeletonScreen.hide();
            }
        }
    }

    private void showSkeleton() {
        // The skeleton covers rootView from doInit until MyHandler calls hide().
        skeletonScreen = Skeleton.bind(rootView)
                .load(R.layout.activity_view_skeleton)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .show();
    }

    private void initEventBus() {
        // Pairs with the unregister in onDestroy, so the bus stops delivering to this fragment
        // once it is destroyed.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        mIVAdd.setOnClickListener(this);
        mIVSwipe.setOnClickListener(this);
    }

    private void initTabLayout() {
        // One page and one title: MyPagerAdapter reads mFragments and mTabName by the same
        // position, so the two must stay the same length.
        mFragments.clear();
        mFragments.add(new ToDoMessageFragment());
        // The child fragment manager ties the page fragments to this fragment's lifecycle, not to
        // the activity's.
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setViewPager(viewPager);
        mPagerAdapter.notifyDataSetChanged();
        mSlidingTabLayout.setCurrentTab(0);
        // Sets the badge offset for tab 0, where the to-do count from type 19 events is shown.
        mSlidingTabLayout.setMsgMargin(3, 0f, 8f);
    }

    private void initFunctionAdapter() {
        try {
            // The adapter starts empty; processAppData replaces its list, always with the add
            // entry placed last.
            mOffenUseFunctionAdapter = new OffenUseFunctionAdapter(R.layout.item_function_layout, new ArrayList<>());
            mRVFunctionList.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            mRVFunctionList.setAdapter(mOffenUseFunctionAdapter);
            mOffenUseFunctionAdapter.notifyDataSetChanged();
            mOffenUseFunctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Routes are checked in order: the add entry (matched by its name prefix), the
                    // DKF id (signature request, then customService), three ids that open a web
                    // page with user parameters, the to-do id, and then everything else through
                    // getAppAuth, whose reply opens the returned address.
                    if (mOffenUseFunctionAdapter.getData().get(position).getAppName().startsWith("添加常用")) {
                        Intent intent = new Intent(getActivity(), AddUseFunctionActivity.class);
                        intent.putExtra("selectedFunction", getSelectedFunction());
                        startActivity(intent);
                    } else if (mOffenUseFunctionAdapter.getData().get(position).getAppId() == mModuleDKF) {
                        mNewHomePresenter.getInfoSignature(MyApp.imOAAccount);
                    } else if (mOffenUseFunctionAdapter.getData().get(position).getAppId() == mModuleInstallCheck || mOffenUseFunctionAdapter.getData().get(position).getAppId() == mModuleArriveCheck || mOffenUseFunctionAdapter.getData().get(position).getAppId() == mModuleOrderManager) {
                        // For an address A the page opened is A?userid=...&name=...&phone=...,
                        // each value URL-encoded by encodeParam.
                        String thirdUrl = mOffenUseFunctionAdapter.getData().get(position).getAppAddr() + "?userid=" + encodeParam(mUserId) + "&name=" + encodeParam(mUserName) + "&phone=" + encodeParam(mPhone);
                        WebUtil.jumpUrl(getActivity(), thirdUrl, null, false);
                    } else if (mOffenUseFunctionAdapter.getData().get(position).getAppId() == mModuleNeedDo) {
                        startActivity(new Intent(getActivity(), MoreToDoMessageActivity.class));
                    } else {
                        mNewHomePresenter.getAppAuth(MyApp.imAccount, mOffenUseFunctionAdapter.getData().get(position).getAppId());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initFunctionData() {
        try {
            // The cache holds only real apps, because processAppData saves before appending the
            // add entry, so reloading it does not duplicate that entry.
            List<AppEntity.ResponseBean.BodyBean.AppListBean> appList = JsonParserUtil.getBeanList(SPUtil.getHomeFunction(getActivity()), AppEntity.ResponseBean.BodyBean.AppListBean.class);
            if (appList != null) {
                processAppData(appList);
            } else {
                // If parsing throws instead, the catch below skips this line, the flag stays false
                // and doBusiness makes no request.
                isNeedRequestFunction = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSelectedFunction() {
        StringBuffer selectedBuffer = new StringBuffer();
        // the last item is the "add" entry, not a real function
        for (int i = 0; i < mOffenUseFunctionAdapter.getData().size() - 1; i++) {
            // Example: a grid of ids 3 and 7 plus the add entry yields "3,7,". An empty list makes
            // the loop bound -1, which gives "".
            selectedBuffer.append(mOffenUseFunctionAdapter.getData().get(i).getAppId());
            selectedBuffer.append(",");
        }
        return selectedBuffer.toString();
    }

    private void initScrollView() {
        mScrollView.setOnScrollListener(new MyNestedScrollView.OnScrollListener() {
            @Override
            public void scroll(int x, int y, int oldX, int oldY) {
                // shrink the header while scrolling, but not below the title bar height
                FrameLayout.LayoutParams rlTopLp = (FrameLayout.LayoutParams) mRLTop.getLayoutParams();
                // Example with 3 px per dp and no notch: mHeight 480, minHeight 120, mNotchHeight
                // 72. At y=100 the height is 380; at y=400, 80 is below 192, so it is clamped to
                // 192.
                if (mHeight - y < minHeight + mNotchHeight) {
                    rlTopLp.height = minHeight + mNotchHeight;
                } else {
                    rlTopLp.height = mHeight - y;
                }
                mRLTop.setLayoutParams(rlTopLp);
            }

            @Override
            public void onTouch(boolean flag) {

            }
        });
    }

    private void initNotch() {
        mHeight = DensityUtil.dp2px(getActivity(), 160);
        minHeight = DensityUtil.dp2px(getActivity(), 40);
        // Each notch rectangle overwrites mNotchHeight, so when there are several, the last
        // rectangle's bottom is used.
        NotchScreenManager.getInstance().getNotchInfo(getActivity(), notchScreenInfo -> {
            if (notchScreenInfo.hasNotch) {
                for (Rect rect : notchScreenInfo.notchRects) {
                    LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) mRLTopTitle.getLayoutParams();
                    mNotchHeight = rect.bottom;
                    titleLp.topMargin = mNotchHeight;
                    mRLTopTitle.setLayoutParams(titleLp);
                }
            } else {
                LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) mRLTopTitle.getLayoutParams();
                mNotchHeight = DisplayUtil.dp2px(getActivity(), 24);
                titleLp.topMargin = mNotchHeight;
                mRLTopTitle.setLayoutParams(titleLp);
            }
        });
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_home_iv_add:
                showPopupMenu();
                break;
            case R.id.frag_home_iv_swipe:
                swipe();
                break;
        }
    }

    private void swipe() {
        // Camera permission is requested at runtime only on API 23 and later; below that it is
        // granted at install, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            LCPermissionUtils.requestPermissions(getActivity(), LCRequestCode.CAMERA, new String[]{"android.permission.CAMERA"}, new LCPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    startActivity(new Intent(getActivity(), HuaWeiScanActivity.class));
                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                    MaterialDialogUtil.showDeniedPermission(getActivity(), "相机", "扫码功能");
                }
            });
        } else {
            startActivity(new Intent(getActivity(), HuaWeiScanActivity.class));
        }


    }

    private void showPopupMenu() {
        // The menu is built once and reused. The dismiss listener is set again on every show and
        // restores the full window alpha after the 0.4 dimming.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity(), null);
        }
        mPopupMenu.showLocation(R.id.frag_home_iv_add);
        mPopupMenu.controlWindowAlpha(getActivity(), 0.4f);
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupMenu.controlWindowAlpha(getActivity(), 1f);
            }
        });
    }

    private void processAppData(List<AppEntity.ResponseBean.BodyBean.AppListBean> appList) {
        List<AppEntity.ResponseBean.BodyBean.AppListBean> sortedAppList = new ArrayList<>();
        // Sorts the caller's list in place, highest appOrder first: orders 1, 5, 3 become 5, 3, 1.
        // Only the first MAX_APP are kept.
        Collections.sort(appList, (o1, o2) -> o2.getAppOrder() - o1.getAppOrder());
        int length = (appList.size() > MAX_APP ? MAX_APP : appList.size());
        for (int i = 0; i < length; i++) {
            // The to-do entry gets the current count as text, or null when the count is zero, so a
            // list that arrives after a type 19 event keeps the badge.
            if (appList.get(i).getAppId() == Module.getAppId(getActivity(), "OA_NEED_DO")) {
                if (mOANeedToDoCount > 0) {
                    appList.get(i).setCount("" + mOANeedToDoCount);
                } else {
                    appList.get(i).setCount(null);
                }
            }
            sortedAppList.add(appList.get(i));
        }

        // Saved before the add entry is appended, so the cache holds only real functions;
        // initFunctionData depends on this.
        SPUtil.saveHomeFunction(getActivity(), JsonParserUtil.getJsonString(sortedAppList));

        AppEntity.ResponseBean.BodyBean.AppListBean addFunction = new AppEntity.ResponseBean.BodyBean.AppListBean();
        addFunction.setAddImage(R.mipmap.add_function);
        addFunction.setAppName("添加常用");
        sortedAppList.add(addFunction);

        mOffenUseFunctionAdapter.setNewData(sortedAppList);
        mOffenUseFunctionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void OnGetUseFunctionInfo(AppEntity appEntity) {
        // Any status other than success hides the whole frequently-used section rather than
        // showing an empty grid.
        if (DataInterface.CODE_IM_SUCCESS.equals(appEntity.getResponse().getHead().getStatusCode())) {
            processAppData(appEntity.getResponse().getBody().getAppList());
        } else {
            mLLOffenUseFunction.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnGetUseFunctionError() {

    }

    @Override
    public void OnGetAppAuthInfo(AppAuthEntity appAuthEntity) {
        if (DataInterface.CODE_IM_SUCCESS.equals(appAuthEntity.getResponse().getHead().getStatusCode())) {
            WebUtil.jumpUrl(getActivity(), appAuthEntity.getResponse().getBody(), null, true);
        } else {
            ToastUtil.showNormal(getActivity(), appAuthEntity.getResponse().getHead().getStatusMsg());
        }
    }

    @Override
    public void OnGetAppAuthError() {

    }

    @Override
    public void OnGetInspireInfoSuccess(InspireEntity inspireEntity) {

        if (DataInterface.CODE_IM_SUCCESS.equals(inspireEntity.getResponse().getHead().getStatusCode())) {
            // Shows only the first item's text; an empty list leaves the current text unchanged.
            if (inspireEntity.getResponse().getBody().getInspList().size() > 0) {
                mTVInspireInfo.setText(inspireEntity.getResponse().getBody().getInspList().get(0).getInspire());
            }
        }
        // Success and error both hide the skeleton after 500 ms, so it does not stay up when the
        // request fails.
        myHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void OnGetInspireInfoError() {
        myHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void onGetInfoSignatureSuccess(InfoSignatureEntity infoSignatureEntity) {
        if (infoSignatureEntity.getCode() == DataInterface.CODE_SUCCESS) {
            customService(infoSignatureEntity);
        } else {
            ToastUtil.showNormal(getActivity(), infoSignatureEntity.getMsg());
        }
    }

    private void customService(InfoSignatureEntity infoSignatureEntity) {
        if (infoSignatureEntity != null) {
            try {
                // The data object is serialized to a JSON string and parsed back into a JSONObject
                // for MysoftCaller; if parsing fails, nothing is started.
                String data = JsonParserUtil.getJsonString(infoSignatureEntity.getData());
                JSONObject jsonObject = new JSONObject(data);
                MysoftCaller.start(getActivity(), "com_zalrevio_engineertool", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onGetInfoSignatureError() {

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count and titles both come from the parallel lists built in initTabLayout.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabName[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built beforehand instead of creating a new one.
            return mFragments.get(position);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mHeight", mHeight);
        outState.putInt("minHeight", minHeight);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoticeEntity event) {
        if (event.getType() == 16) {
            // Type 16 carries a ready app list, which is cast without a check and goes through the
            // same path as a server reply, including saving it to the cache.
            processAppData((List<AppEntity.ResponseBean.BodyBean.AppListBean>) event.getData());
        } else if (event.getType() == 18) {
            // Type 18 hides the skeleton at once, with no delay.
            myHandler.sendEmptyMessage(1);

        } else if (event.getType() == 19) {
            mSlidingTabLayout.showMsg(0, (int) event.getData());
            // Type 19 carries the to-do count: a positive count badges tab 0, and zero or less
            // hides the badge. The count is then stored and copied onto the grid.
            int count = (int) event.getData();
            if (count > 0) {
                mSlidingTabLayout.showMsg(0, count);
            } else {
                mSlidingTabLayout.hideMsg(0);
            }
            mOANeedToDoCount = count;
            processOftenUsedFunction();
        }
    }

    /**
     * Updates the adapter's current items in place without saving them, so the cached list keeps
     * whatever count it had when it was last stored. An empty or missing adapter is skipped.
     */
    private void processOftenUsedFunction() {
        if (mOffenUseFunctionAdapter != null && mOffenUseFunctionAdapter.getData().size() > 0) {
            for (int i = 0; i < mOffenUseFunctionAdapter.getData().size(); i++) {
                if (mOffenUseFunctionAdapter.getData().get(i).getAppId() == Module.getAppId(getActivity(), "OA_NEED_DO")) {
                    if (mOANeedToDoCount > 0) {
                        mOffenUseFunctionAdapter.getData().get(i).setCount("" + mOANeedToDoCount);
                    } else {
                        mOffenUseFunctionAdapter.getData().get(i).setCount(null);
                    }
                }
            }
            mOffenUseFunctionAdapter.notifyDataSetChanged();
        }
    }
}
