/*
 * Shows the home work board: a five-column grid of apps grouped into titled sections, under a
 * banner header, with a title bar that drops a popup menu. doInit wires the views, reads the
 * stored user data and the app ids of the special modules, and registers for EventBus. doBusiness
 * asks WorkBoardPresenter for the app list and banners, and the presenter answers through the
 * WorkBoardContract.View callbacks below. mSectionList backs the grid adapter, and the module ids
 * stored in fields decide how a tapped app is opened. To-do push events refresh the badge count on
 * the to-do app.
 */
package com.obrevo.rsperson.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrevio.mysoftlib.MysoftCaller;
import com.smarx.notchlib.NotchScreenManager;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.NewBannerEntity;
import com.obrevo.rsperson.entity.NewMySection;
import com.obrevo.rsperson.entity.module.Module;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.WorkBoardPresenter;
import com.obrevo.rsperson.presenter.contract.WorkBoardContract;
import com.obrevo.rsperson.ui.activity.MoreToDoMessageActivity;
import com.obrevo.rsperson.ui.adapter.NewCommonBannerAdapter;
import com.obrevo.rsperson.ui.adapter.WorkBoardAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.ui.view.PopupMenu;
import com.obrevo.rsperson.util.DensityUtil;
import com.obrevo.rsperson.util.DisplayUtil;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**首页（工作台）
 */
@ContentView(R.layout.fragment_work_board)
public class WorkBoardFragment extends BaseFragment implements WorkBoardContract.View,View.OnClickListener{
    /**
     * Views bound by the xUtils ViewInject annotations from the ContentView layout, so they are
     * usable once doInit runs.
     */
    @ViewInject(R.id.frag_work_board_iv_add)
    private ImageView mIVAdd;
    @ViewInject(R.id.frag_work_board_rl_title)
    private RelativeLayout mRLTitle;
    @ViewInject(R.id.frag_work_board_loading_layout)
    private LoadingLayout mLoadingLayout;
    @ViewInject(R.id.frag_work_board_rv_list)
    private RecyclerView mRVList;

    //presenter层
    private WorkBoardPresenter mWorkBoardPresenter;

    private PopupMenu mPopupMenu;

    //用户相关信息
    private String mUserId;
    private String mPhone;
    private String mUserName;

    /**
     * Inflated banner header; initHeaderView must run before initSectionAdapter, which adds it to
     * the adapter.
     */
    private View mHeaderView;
    private Banner mBanner;

    /**
     * App ids of modules that open through their own route rather than app authorisation; filled
     * by initModuleValue and compared in the click listener, processAppData and onReceiveMessage.
     */
    private int mModuleDKF;
    private int mModuleInstallCheck;
    private int mModuleArriveCheck;
    private int mModuleOrderManager;
    private int mModuleNeedDo;

    private WorkBoardAdapter mSectionAdapter;

    /**
     * Flat list of section headers and app items in display order; the adapter reads it and the
     * click listener indexes it by position.
     */
    List<NewMySection> mSectionList = new ArrayList<>();

    /**
     * 初始化
     */
    @Override
    protected void doInit() {
        // Order matters: the header view is built before the adapter that adds it, and the user
        // fields are set before any click builds a URL from them.
        initUserData();
        initNotch();
        initLoadingLayout();
        initListener();
        initHeaderView();
        initSectionAdapter();
        initModuleValue();
        initEventBus();
    }

    private void initEventBus() {
        //注册eventBus
        EventBus.getDefault().register(this);
    }

    private void initModuleValue() {
        //获取都客服的module的appId
        mModuleDKF = Module.getAppId(getActivity(), "APP_DKF");
        //获取掌上安装检测的module的AppId
        mModuleInstallCheck = Module.getAppId(getActivity(), "INSTALL_CHECK");
        //获取掌上到场检测的module的AppId
        mModuleArriveCheck = Module.getAppId(getActivity(), "ARRIVE_CHECK");
        //获取工单管理的module的AppId
        mModuleOrderManager = Module.getAppId(getActivity(), "ORDER_MANAGER");
        //获取待办消息Module的AppId
        mModuleNeedDo = Module.getAppId(getActivity(), "OA_NEED_DO");
    }

    /**
     * 业务处理
     */
    @Override
    protected void doBusiness() {
        //登录成功才请求数据，否则不请求
        if (SPUtil.getIMLoginData(getActivity()) != null){
            // Both requests use the static IM account and department from MyApp; the presenter
            // calls back onSuccessGetAllApps/onErrorGetAllApps and
            // onGetBannerSuccess/onGetBannerError.
            mWorkBoardPresenter.getAllApps(MyApp.imAccount,MyApp.imDepartmentId);
            mWorkBoardPresenter.getBanner(MyApp.imAccount,MyApp.imDepartmentId);
        }
    }

    /**
     * 初始化p层
     */
    @Override
    protected void doInitPresenter() {
        // Must exist before doBusiness or a reload tap, since both call the presenter without a
        // null check.
        mWorkBoardPresenter = new WorkBoardPresenter(this);
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {

    }

    /**
     * 隐藏加载框
     */
    @Override
    public void dismissLoading() {

    }

    /**
     * 初始化用户相关数据
     */
    private void initUserData() {
        // With no stored login data the user gets a logout alert and the three user fields stay
        // unset.
        IMLoginEntity entity = SPUtil.getIMLoginData(getActivity());
        if (entity == null){
            LogOutUtil.logOutWithAlert(getActivity());
        }else {
            //entity不为空时，获取用户id、手机号以及用户名
            mUserId = entity.getResponse().getBody().getUid();
            mPhone = entity.getResponse().getBody().getPhonenum();
            mUserName = entity.getResponse().getBody().getUsername();
        }
    }

    /**
     * 初始化加载框
     */
    private void initLoadingLayout() {
        //默认显示加载框
        mLoadingLayout.setStatus(4);
        //加载失败后，点击了重新加载按钮，就重新加载
        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            // Only the app list is requested again here, not the banner; the same status set at
            // init is shown first, and a successful answer sets status 0 in onSuccessGetAllApps.
            @Override
            public void onReload(View v) {
                //显示加载中
                mLoadingLayout.setStatus(4);
                //重新请求数据
                mWorkBoardPresenter.getAllApps(MyApp.imAccount,MyApp.imDepartmentId);
            }
        });
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        mIVAdd.setOnClickListener(this);
    }

    private void initHeaderView(){
        // Inflated with no parent because the adapter attaches it as a header row.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.frag_work_board_header_layout,null);
        mBanner = mHeaderView.findViewById(R.id.frag_work_board_header_banner);
    }
    /**
     * 如果刘海屏不为空，设置为刘海屏高度，否则设置为普通屏幕高度
     */
    private void initNotch() {
        // The callback sets the title bar's top margin so it clears the notch; with several notch
        // rectangles each one overwrites the margin, so the last rectangle's bottom wins, and
        // without a notch a fixed 24 dp is used.
        NotchScreenManager.getInstance().getNotchInfo(getActivity(), info -> {
            if (info.hasNotch) {
                for (Rect rect : info.notchRects) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRLTitle.getLayoutParams();
                    layoutParams.topMargin = rect.bottom;
                    mRLTitle.setLayoutParams(layoutParams);
                }
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRLTitle.getLayoutParams();
                layoutParams.topMargin = DisplayUtil.dp2px(getActivity(), 24);
                mRLTitle.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * The popup menu is created once and reused; each show dims the window to 0.4 alpha, and the
     * dismiss listener set here puts it back to 1.0.
     */
    private void showPopupMenu() {
        if (mPopupMenu == null){
            mPopupMenu = new PopupMenu(getActivity(), null);
        }

        mPopupMenu.showLocation(R.id.frag_work_board_iv_add);
        // 控制手机屏幕背景变暗
        mPopupMenu.controlWindowAlpha(getActivity(), 0.4f);
        // 设置PopupWindow消失监听
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                // 背景变亮
                mPopupMenu.controlWindowAlpha(getActivity(), 1.0f);
            }
        });
    }

    private void initSectionAdapter() {
        //设置5列的Grid布局
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(),5);
        mRVList.setLayoutManager(mGridLayoutManager);
        mSectionAdapter =  new WorkBoardAdapter(R.layout.item_function_layout, R.layout.item_section_head, mSectionList);
        mSectionAdapter.addHeaderView(mHeaderView);
        mRVList.setNestedScrollingEnabled(false);
        mRVList.setAdapter(mSectionAdapter);
        // Empty 15 dp footer view that only adds space below the last row.
        View footerView = new View(getActivity());
        footerView.setMinimumHeight(DensityUtil.dip2px(getActivity(),15));
        mSectionAdapter.addFooterView(footerView);
        // Header rows are ignored; an app item is routed by app id: the customer-service module
        // first fetches a signature, the three inspection/order modules open a web page built
        // locally, the to-do module opens its activity, and any other app asks for authorisation
        // before opening.
        mSectionAdapter.setOnItemClickListener((adapter, view, position) -> {
            //判断当前item点击位置是否时group
            NewMySection newMySection = mSectionList.get(position);
            if (!newMySection.isHeader){
                // Comparisons are against ids from initModuleValue, so an app matching none of
                // them falls through to getAppAuth.
                if (newMySection.t.getAppId() == mModuleDKF){
                    //获取都客服签名信息，获取成功后跳转到都客服
                    mWorkBoardPresenter.getInfoSignature(MyApp.imOAAccount);
                }else if (newMySection.t.getAppId() == mModuleInstallCheck ||
                        newMySection.t.getAppId() == mModuleArriveCheck ||
                        newMySection.t.getAppId() == mModuleOrderManager){
                    //url后面拼接用户id、名称以及手机号
                    String url = newMySection.t.getAppAddr() + "?userid=" + Uri.encode(mUserId) + "&name=" + Uri.encode(mUserName) + "&phone=" + Uri.encode(mPhone);
                    //跳转web并且不允许分享
                    WebUtil.jumpUrl(getActivity(),url,null,false);
                }else if (newMySection.t.getAppId() == mModuleNeedDo){
                    startActivity(new Intent(getActivity(), MoreToDoMessageActivity.class));
                }else {
                    //请求应用授权，授权后在onSuccessGetAppAuth中跳转
                    mWorkBoardPresenter.getAppAuth(MyApp.imAccount,newMySection.t.getAppId());
                }
            }
        });

    }

    //首先根据属性进行预分组,获取一个存放预分组的List
    public static <T> List<List<T>> dividerIntoGroup(List<T> datas, Comparator<? super T> cmp) {
        List<List<T>> preGroups = new ArrayList<>();
        //第一个总是需要添加到分组中的，不需要做校验
        //把相似的分为一组
        for (int i = 0; i < datas.size(); i++) {
            boolean isGroup = false;
            for (int j = 0; j < preGroups.size(); j++) {
                if (preGroups.get(j).size() == 0 ||
                        //通过Comparator重新定义相似度,相等的话放回0
                        cmp.compare(preGroups.get(j).get(0), datas.get(i)) == 0) {
                    //符合相似对象，添加到集合中
                    preGroups.get(j).add(datas.get(i));
                    isGroup = true;
                    break;
                }
            }
            //没有匹配的分组则新建一组
            if (!isGroup) {
                List<T> group = new ArrayList<>();
                group.add(datas.get(i));
                preGroups.add(group);
            }
        }
        return preGroups;
    }

    /**
     * Only used after onGetInfoSignatureSuccess sees a success code; the signature data is turned
     * into a JSON string and then a JSONObject handed to MysoftCaller.start, and a parse failure
     * is only printed.
     */
    private void customService(InfoSignatureEntity signatureEntity){
        if (signatureEntity != null){
            try {
                // JSONException from bad data is caught below, so customer service simply does not
                // start.
                String imDetail = JsonParserUtil.getJsonString(signatureEntity.getData());
                JSONObject jsonObject = new JSONObject(imDetail);
                //启动都客服
                MysoftCaller.start(getActivity(), "com_zalrevio_engineertool",jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分离群组
     */
    private void processAppData(List<AppEntity.ResponseBean.BodyBean.AppListBean> list){

        //预分为一个一个组
        List<List<AppEntity.ResponseBean.BodyBean.AppListBean>> groups =
                dividerIntoGroup(list,(tag, tag2) -> {
                    //groupName相同则视为同一组
                    if (tag.getGroupName().equals(tag2.getGroupName())){
                        return 0;
                    }else {
                        return -1;
                    }
                });
        //然后需要排序，groups -- 里面放置的是一个一个的组 -- 里面放入的是一个一个获取到的对象
        Collections.sort(groups, (tag, tag2) -> {
            //按组的groupOrder降序排列
            return tag2.get(0).getGroupOrder() - tag.get(0).getGroupOrder();
        });

        // For each group a header row with its name is added, then its apps sorted by appOrder,
        // highest first; items are appended to mSectionList as it stands.
        for (int i = 0; i < groups.size(); i++) {
            //将数据中的GroupName提取出来放入适配器的SectionHeader中
            mSectionList.add(new NewMySection(true, groups.get(i).get(0).getGroupName()));
            List<AppEntity.ResponseBean.BodyBean.AppListBean> firstGroups=groups.get(i);
            //组内排序，按照组内appOrder字段降序排列
            Collections.sort(firstGroups,(tag, tag2) -> {
                return tag2.getAppOrder() - tag.getAppOrder();
            });
            for (int j = 0; j < firstGroups.size(); j++) {
                //将分组中的数据取出来放入mSectionList中
                mSectionList.add(new NewMySection(firstGroups.get(j)));
                // The to-do app's badge count is taken from the count stored in SPUtil when the
                // list is built; onReceiveMessage updates it later.
                if (firstGroups.get(j).getAppId() == mModuleNeedDo){
                    firstGroups.get(j).setCount(SPUtil.getToDoCount(getActivity()));
                }
            }
        }
        //给适配器赋值
        mSectionAdapter.setNewData(mSectionList);
        //刷新数据
        mSectionAdapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_work_board_iv_add:
                //点击一级浮动按钮
                showPopupMenu();
                break;
            default:break;
        }
    }

    /**
     * 获取应用成功后，根据groupName分组，按照组内appOrder降序，降序排列
     * @param appEntity
     */
    @Override
    public void onSuccessGetAllApps(AppEntity appEntity) {
        // On a non-success status only a toast is shown and the loading layout keeps its current
        // status.
        if (DataInterface.CODE_IM_SUCCESS.equals(appEntity.getResponse().getHead().getStatusCode())){
            processAppData(appEntity.getResponse().getBody().getAppList());
            // Set after the list is built, so the grid is filled before it is shown.
            mLoadingLayout.setStatus(0);
        }else {
            ToastUtil.showNormal(getActivity(),appEntity.getResponse().getHead().getStatusMsg());
        }
    }

    /**
     * 获取应用失败，显示加载失败，请求失败
     */
    @Override
    public void onErrorGetAllApps() {
        // The status number set here comes before the reload button's listener from
        // initLoadingLayout can be used.
        mLoadingLayout.setStatus(2);
    }

    @Override
    public void onGetBannerSuccess(NewBannerEntity bannerEntity) {
        // Only a success status changes anything; otherwise the banner and loading layout stay as
        // they were.
        if (DataInterface.CODE_IM_SUCCESS.equals(bannerEntity.getResponse().getHead().getStatusCode())){
            //显示轮播图
            if(bannerEntity.getResponse().getBody().getBanList().size()>0){
                NewCommonBannerAdapter newCommonBannerAdapter = new NewCommonBannerAdapter(bannerEntity.getResponse().getBody().getBanList());
                // Set only when banners exist: the banner follows this fragment's lifecycle, turns
                // every 5000 ms and shows a rectangle indicator.
                mBanner.addBannerLifecycleObserver(this)
                        .setLoopTime(5000)
                        .setIndicatorGravity(1);
                mBanner.setIndicator(new RectangleIndicator(getActivity()));
                mBanner.setAdapter(newCommonBannerAdapter);
                // The click position indexes the banner list captured from this response, and the
                // URL opens with an empty parameter map.
                mBanner.setOnBannerListener((data, position) -> {
                    HashMap<String,String> map = new HashMap<>();
                    WebUtil.jumpUrl(getActivity(),
                            bannerEntity.getResponse().getBody().getBanList().get(position).getUrl(),map,true);
                });
                mBanner.start();
            }else{
                // With no banners a single blank entry is shown so the header still has content;
                // it gets no click listener and start is not called.
                List<NewBannerEntity.ResponseBean.BodyBean.BanListBean> banListBeanList = new ArrayList<>();
                NewBannerEntity.ResponseBean.BodyBean.BanListBean banListBean = new NewBannerEntity.ResponseBean.BodyBean.BanListBean();
                banListBeanList.add(banListBean);
                NewCommonBannerAdapter bannerAdapter = new NewCommonBannerAdapter(banListBeanList);
                mBanner.setAdapter(bannerAdapter);
            }
            //显示成功
            mLoadingLayout.setStatus(0);
        }
    }

    @Override
    public void onGetBannerError() {
    }

    /**
     * 点击都客服，获取签名信息成功后，启动都客服
     * @param signatureEntity
     */
    @Override
    public void onGetInfoSignatureSuccess(InfoSignatureEntity signatureEntity) {
        // This answer uses a numeric code and getMsg, unlike the IM responses, which compare a
        // status-code string.
        if (signatureEntity.getCode() == DataInterface.CODE_SUCCESS){
            customService(signatureEntity);
        }else {
            ToastUtil.showNormal(getActivity(),signatureEntity.getMsg());
        }
    }

    @Override
    public void onGetInfoSignatureError() {
    }

    @Override
    public void onSuccessGetAppAuth(AppAuthEntity appAuthEntity) {
        //点击应用后，获取应用授权，授权成功跳转到web
        if (DataInterface.CODE_IM_SUCCESS.equals(appAuthEntity.getResponse().getHead().getStatusCode())){
            // The response body is used directly as the URL to open.
            WebUtil.jumpUrl(getActivity(),appAuthEntity.getResponse().getBody(),null,true);
        }else {
            ToastUtil.showNormal(getActivity(),appAuthEntity.getResponse().getHead().getStatusMsg());
        }
    }

    @Override
    public void onErrorGetAppAuth() {
        ToastUtil.showNormal(getActivity(),"应用授权异常无法打开");
    }

    /**
     * Unregisters the subscriber registered in initEventBus; leaving this out would keep the
     * fragment registered after destruction.
     */
    @Override
    public void onDestroy() {
        //解注册eventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 收到推送消息后，设置未读消息数量
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoticeEntity event){
        // Only events of type 19 are handled; each row holding the to-do app gets the count stored
        // in SPUtil, header rows are skipped because their app is null, and the whole list is
        // redrawn.
        if (event.getType() == 19){
            List<NewMySection> dataList = mSectionAdapter.getData();
            for (int i = 0; i < dataList.size(); i++) {
                //查询待办应用的位置
                AppEntity.ResponseBean.BodyBean.AppListBean appListBean = dataList.get(i).t;
                if (appListBean != null && appListBean.getAppId() == mModuleNeedDo){
                    dataList.get(i).t.setCount(SPUtil.getToDoCount(getActivity()));
                }
            }
            mSectionAdapter.notifyDataSetChanged();
        }

    }
}
