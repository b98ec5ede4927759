/*
 * Runs the main screen: a splash fragment shown over four tab fragments, a horizontal list of
 * message categories, and an unread badge. The presenter's results return through the
 * MainContract.View callbacks. These fill the category list, update the badge (also saved via
 * SPUtil and applied to the launcher icon), store the app parameters, decide on the update prompt
 * and pass the advert to the splash. mTabs, mTabViews and TAB_TAGS share one index order, which
 * initTabs, selectTab and onClick all depend on. The IM sign-in goes through the login plug-in and
 * ends in onLoginSuccess, which starts the contact sync and loads the company config. Intents
 * carrying "uuid" or "userData" are handled at launch and again in onNewIntent.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.AdvertisementEntity;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.InfoTypeEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.MessageTypeUnReadCountEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.permission.LCPermissionUtils;
import com.obrevo.rsperson.presenter.MainPresenter;
import com.obrevo.rsperson.presenter.contract.MainContract;
import com.obrevo.rsperson.ui.adapter.InfoTypeAdapter;
import com.obrevo.rsperson.ui.fragment.CommunicateFragment;
import com.obrevo.rsperson.ui.fragment.NewHomeFragment;
import com.obrevo.rsperson.ui.fragment.NewMyFragment;
import com.obrevo.rsperson.ui.fragment.SplashFragment;
import com.obrevo.rsperson.ui.fragment.WorkBoardFragment;
import com.obrevo.rsperson.util.JudgeDefineMessageUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.WebUtil;
import com.obrevo.updatelibrary.VersionUpdate;
import com.obrevo.updatelibrary.entity.ResultEntity;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.GetConfig;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.model.LoginModel;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.viewinterface.ILoginBase;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The main screen: the start advert over four tabs (home, workbench, contacts, me), which stay
 * alive and are switched with show/hide; only the shown tab is resumed, so selecting a tab runs
 * its onResume refresh. On start it signs in to IM with the stored login, saves
 * the app parameters, checks the version and shows the unread count. The home tab lists the message
 * categories; a category opens its screen (its nativeLocn) with "messageType" and "messageName".
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements MainContract.View, SplashFragment.OnSplashListener,
        View.OnClickListener, ILoginBase {

    @ViewInject(R.id.act_main_fl_content)
    private FrameLayout mFLContent;
    @ViewInject(R.id.act_main_fl_splash)
    private FrameLayout mFLSplash;
    @ViewInject(R.id.act_main_tv_home)
    private TextView mTVHome;
    @ViewInject(R.id.act_main_tv_work_board)
    private TextView mTVWorkBoard;
    @ViewInject(R.id.act_main_tv_communicate)
    private TextView mTVCommunicate;
    @ViewInject(R.id.act_main_tv_my)
    private TextView mTVMy;
    @ViewInject(R.id.act_main_tv_unread)
    private TextView mTVUnread;
    @ViewInject(R.id.act_main_rv_info_type)
    private RecyclerView mRVInfoType;

    /**
     * Fragment tags per tab index. After the activity is recreated, initTabs looks tabs up by
     * these tags so restored fragments are reused instead of being added a second time.
     */
    private static final String[] TAB_TAGS = {"home", "workBoard", "communicate", "my"};

    private MainPresenter mMainPresenter;
    private SplashFragment mSplashFragment;
    /**
     * Filled by initTabs in the same order as TAB_TAGS and createTab: 0 home, 1 workbench, 2
     * contacts, 3 me.
     */
    private final Fragment[] mTabs = new Fragment[4];
    private TextView[] mTabViews;
    /**
     * Starts at -1 so the first selectTab(0) is not skipped by its "already selected" check.
     */
    private int mCurrentTab = -1;
    private InfoTypeAdapter mInfoTypeAdapter;

    @Override
    protected void doInitPresenter() {
        mMainPresenter = new MainPresenter(this);
    }

    @Override
    protected void doInit() {
        // Registered so onReceiveNotice gets type 2. The type 24 and 14 events posted next also
        // reach this subscriber, but it ignores them.
        EventBus.getDefault().register(this);
        // The welcome screen (type 24) and the login screen (type 14) wait under this one to close.
        EventBus.getDefault().post(new MessageNoticeEntity(24));
        EventBus.getDefault().post(new MessageNoticeEntity(14));
        loginIM();
        // Same order as TAB_TAGS, so mTabViews[i] is the label of mTabs[i].
        mTabViews = new TextView[]{mTVHome, mTVWorkBoard, mTVCommunicate, mTVMy};
        for (TextView tab : mTabViews) {
            tab.setOnClickListener(this);
        }
        // Must come before initTabs, because selectTab calls showInfoTypes, which reads
        // mInfoTypeAdapter's data.
        initInfoTypeList();
        initTabs();
        showSplash();
        // Shows the count saved by the last successful unread-count reply until a fresh one
        // arrives.
        showUnreadCount(SPUtil.getMessageTypeCount(this));
    }

    @Override
    protected void doBusiness() {
        // The advert reply goes to the splash fragment through onGetAdvertisementSuccess or
        // onGetAdvertisementError.
        mMainPresenter.getAdvertisement(this);
        mMainPresenter.getAppParams();
        mMainPresenter.getVersionInfo();
        refreshMessages();
        // Handles a push or scan-login extra that came with the launch intent.
        handleIntent(getIntent());
    }

    /** Back from another screen (e.g. a message list): the categories and counts are fetched again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshMessages();
    }

    /**
     * Requests nothing while the OA account is empty, so the category list and badge keep their
     * previous values.
     */
    private void refreshMessages() {
        if (!TextUtils.isEmpty(MyApp.imOAAccount)) {
            mMainPresenter.getMessageType(MyApp.imOAAccount);
            mMainPresenter.getMessageTypeAndUnReadCount(MyApp.imOAAccount);
        }
    }

    private void initInfoTypeList() {
        mInfoTypeAdapter = new InfoTypeAdapter(R.layout.item_info_type_layout, new ArrayList<>());
        mRVInfoType.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRVInfoType.setAdapter(mInfoTypeAdapter);
        // Reads the adapter's current data, so after setNewData a position maps into the new list.
        mInfoTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            InfoTypeEntity.DataBean.MsgClassBean item = mInfoTypeAdapter.getData().get(position);
            HashMap<String, String> map = new HashMap<>();
            map.put("messageType", item.getClassifyValue());
            map.put("messageName", item.getClassifyName());
            WebUtil.jumpUrl(this, item.getNativeLocn(), map, true);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent() returns it; handleIntent then removes the extras it
        // used from that stored intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The stored clientAuth answer is handed to the login plug-in (account, database, IM server
     * settings), then the IM SDK signs in.
     */
    private void loginIM() {
        IMLoginEntity loginEntity = SPUtil.getIMLoginData(this);
        String clientAuth = SPUtil.getIMLoginResult(this);
        // Without a stored login or clientAuth answer there is no sign-in, and the login callbacks
        // are not called from here.
        if (loginEntity == null || TextUtils.isEmpty(clientAuth)) {
            return;
        }
        try {
            // A null anywhere in the getResponse().getBody() chain throws, and the catch below
            // swallows it.
            new LoginModel().handerClientAuthResult(loginEntity.getResponse().getBody().getAccount(), clientAuth,
                    this, LoginCheckUtils.PurposeType.Account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(RXClientInfo info) {
        // the contacts plug-in's sync after sign-in: friends, groups, starred contacts, directory
        Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
        intent.setData(Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true"));
        // Limits the broadcast to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        SDKCoreHelper.init(getApplicationContext(), ECInitParams.LoginMode.FORCE_LOGIN);
        // the company's settings (group QR-code and link join switches), now that its id is known
        IMRequestUtils.getConfig(new SimpleCallBack<GetConfig>() {
            @Override
            public void onGetResult(ResponseHead head, GetConfig config) {
                // Only status "000000" stores the config; any other status leaves the existing app
                // config unchanged.
                if ("000000".equals(head.getStatusCode())) {
                    AppMgr.setAppConfig(config);
                }
            }
        });
    }

    @Override
    public void onLoginFailed(String errorCode, String error) {
    }

    @Override
    public void onLoginMultiEnterprise(List<ClientAuthMult> list) {
    }

    private void initTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            // Fragments restored by the FragmentManager already carry these tags; a new fragment
            // is created and added only when none is found.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[i]);
            if (fragment == null) {
                fragment = createTab(i);
                transaction.add(R.id.act_main_fl_content, fragment, TAB_TAGS[i]);
            }
            mTabs[i] = fragment;
            transaction.hide(fragment);
        }
        // commitNow adds and hides every tab synchronously, so the transaction in selectTab finds
        // them already attached.
        transaction.commitNow();
        // A new instance always has mCurrentTab -1, so the home tab is selected on every create,
        // even after recreation.
        selectTab(0);
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new NewHomeFragment();
            case 1:
                return new WorkBoardFragment();
            case 2:
                return new CommunicateFragment();
            default:
                return new NewMyFragment();
        }
    }

    private void selectTab(int index) {
        // Tapping the tab that is already shown does nothing, so its fragment is not resumed
        // again.
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            if (i == index) {
                transaction.show(mTabs[i]).setMaxLifecycle(mTabs[i], Lifecycle.State.RESUMED);
            } else {
                transaction.hide(mTabs[i]).setMaxLifecycle(mTabs[i], Lifecycle.State.STARTED);
            }
            mTabViews[i].setSelected(i == index);
            mTabViews[i].setTextColor(getResources().getColor(i == index ? R.color.appTheme : R.color.color_878787));
        }
        // Allows the switch even after the state has been saved, instead of throwing; such a
        // switch may be lost if the state is later restored.
        transaction.commitAllowingStateLoss();
        mCurrentTab = index;
        showInfoTypes();
    }

    private void showInfoTypes() {
        // Visible only on tab 0 and only with at least one category. For example, on tab 2 with
        // five categories the list is GONE.
        mRVInfoType.setVisibility(mCurrentTab == 0 && mInfoTypeAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showSplash() {
        mSplashFragment = new SplashFragment();
        mSplashFragment.setSplashListener(this);
        mFLSplash.setVisibility(View.VISIBLE);
        // Added synchronously, so the splash is in its container as soon as showSplash returns.
        getSupportFragmentManager().beginTransaction().add(R.id.act_main_fl_splash, mSplashFragment).commitNow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.act_main_tv_home) {
            selectTab(0);
        } else if (id == R.id.act_main_tv_work_board) {
            selectTab(1);
        } else if (id == R.id.act_main_tv_communicate) {
            selectTab(2);
        } else if (id == R.id.act_main_tv_my) {
            selectTab(3);
        }
    }

    /**
     * "uuid": confirm a PC login; "userData": open the pushed info.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String uuid = intent.getStringExtra("uuid");
        if (!TextUtils.isEmpty(uuid)) {
            // The extra is removed before opening, so the stored intent does not open the
            // scan-login screen a second time.
            intent.removeExtra("uuid");
            Intent scanLogin = new Intent(this, SCanLoginActivity.class);
            scanLogin.putExtra("uuid", uuid);
            startActivity(scanLogin);
        }
        String userData = intent.getStringExtra("userData");
        if (!TextUtils.isEmpty(userData)) {
            intent.removeExtra("userData");
            // The extra is dropped either way; the info screen opens only when isSelfDefinedInfo
            // accepts the data.
            if (JudgeDefineMessageUtil.isSelfDefinedInfo(userData)) {
                Intent info = new Intent(this, OnlineInfoActivity.class);
                info.putExtra("userData", userData);
                startActivity(info);
            }
        }
    }

    private void showUnreadCount(int count) {
        // Zero or a negative count hides the badge. 1 to 99 show as is, and anything above shows
        // "99+", so 150 reads "99+".
        if (count > 0) {
            mTVUnread.setVisibility(View.VISIBLE);
            mTVUnread.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            mTVUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetVersionInfo(ResultEntity entity) {
        // Update when the reply succeeded with data and the version is either not new or forced.
        // isNew true with isForce false shows nothing.
        if (entity != null && entity.getCode() == DataInterface.CODE_SUCCESS && entity.getData() != null
                && (!entity.getData().isIsNew() || entity.getData().isIsForce())) {
            new VersionUpdate(this).update(entity);
        }
    }

    @Override
    public void onGetMessageTypeSuccess(InfoTypeEntity infoEntity) {
        // A failed reply or a null msgClass keeps the current list. Otherwise the list is
        // replaced, and its visibility is rechecked for the current tab.
        if (infoEntity != null && infoEntity.getCode() == DataInterface.CODE_SUCCESS && infoEntity.getData() != null
                && infoEntity.getData().getMsgClass() != null) {
            mInfoTypeAdapter.setNewData(infoEntity.getData().getMsgClass());
            showInfoTypes();
        }
    }

    @Override
    public void onGetMessageTypeError() {
    }

    @Override
    public void onGetMessageTypeUnReadCountSuccess(MessageTypeUnReadCountEntity entity) {
        if (entity == null || entity.getCode() != DataInterface.CODE_SUCCESS || entity.getData() == null) {
            return;
        }
        int count = entity.getData().getCount();
        // Saved so that the next doInit can show this count before the network replies.
        SPUtil.saveMessageTypeCount(this, count);
        ShortcutBadger.applyCount(this, count);
        showUnreadCount(count);
    }

    @Override
    public void onGetMessageTypeUnReadCountError() {
    }

    @Override
    public void onGetAppParamsSuccess(String functionArray) {
        SPUtil.saveAppParams(this, functionArray);
    }

    @Override
    public void onGetAdvertisementSuccess(AdvertisementEntity result) {
        if (mSplashFragment != null) {
            // mSplashFragment is null once the splash has been dismissed, so a late advert is
            // ignored.
            mSplashFragment.updateImageAndJump(result);
        }
    }

    @Override
    public void onGetAdvertisementError() {
        if (mSplashFragment != null) {
            // The splash still gets a call, with null, when the advert request fails.
            mSplashFragment.updateImageAndJump(null);
        }
    }

    @Override
    public void splashStart() {
    }

    @Override
    public void splashLoadFailed() {
    }

    @Override
    public void splashDismiss() {
        // The fragment is removed only while the activity is not finishing. The container is
        // hidden in both cases, and clearing the field makes later advert replies no-ops.
        if (mSplashFragment != null && !isFinishing()) {
            getSupportFragmentManager().beginTransaction().remove(mSplashFragment).commitAllowingStateLoss();
            mSplashFragment = null;
        }
        mFLSplash.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity notice) {
        // Only type 2 closes this screen; every other notice type is ignored.
        if (notice.getType() == 2) {
            finish();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to LCPermissionUtils before the base handling runs.
        LCPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in doInit, so the bus stops holding this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
