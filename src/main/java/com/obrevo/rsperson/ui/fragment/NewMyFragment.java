/*
 * Renders the profile tab. It fills the name, duty, company-department line and avatars from the
 * cached IM login data, and routes taps on the menu rows. doInit sets up four things: a
 * notch-aware top bar, a pull-to-stretch header that only engages at scroll position zero, a
 * scroll listener that switches the top bar between transparent and an image background, and the
 * click listeners. Most module rows ask MinePresenter for an app authorization and open the
 * returned URL in onSuccessGetAppAuth, while the complaint row opens a suggestion page directly.
 * mMinePresenter is created in doInitPresenter and must exist before any module row is tapped.
 */
package com.obrevo.rsperson.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.view.flexible.FlexibleLayout;
import com.gavin.view.flexible.callback.OnReadyPullListener;
import com.smarx.notchlib.NotchScreenManager;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.module.Module;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.MinePresenter;
import com.obrevo.rsperson.presenter.contract.MineContract;
import com.obrevo.rsperson.ui.activity.PersonInfoActivity;
import com.obrevo.rsperson.ui.activity.SettingActivity;
import com.obrevo.rsperson.ui.view.CustomRoundRelativeLayout;
import com.obrevo.rsperson.ui.view.MyScrollView;
import com.obrevo.rsperson.ui.view.PopupMenu;
import com.obrevo.rsperson.util.DisplayUtil;
import com.obrevo.rsperson.util.ImageUtil;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.LogUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates the layout named in ContentView and binds each ViewInject field to the view with
 * that id, so these fields are only usable after that injection has run.
 */
@ContentView(R.layout.fragment_new_my)
public class NewMyFragment extends BaseFragment implements View.OnClickListener,MineContract.View {

    @ViewInject(R.id.frag_my_rl_top_background)
    private RelativeLayout mRLTopBackground;

    @ViewInject(R.id.frag_my_rl_top)
    private RelativeLayout mRLTop;

    @ViewInject(R.id.frag_my_iv_setting)
    private ImageView mIVSetting;

    @ViewInject(R.id.frag_my_iv_add)
    private ImageView mIVAdd;

    /**
     * This is the view FlexibleLayout stretches when the header is pulled; the large avatar itself
     * is mIVHeaderImage.
     */
    @ViewInject(R.id.iv_header)
    private ImageView mIVHeader;

    /**
     * The small avatar in the top bar is only made visible once the scroll passes the threshold
     * computed in initScrollView.
     */
    @ViewInject(R.id.frag_my_iv_small_header_image)
    private ImageView mIVSmallHeader;

    @ViewInject(R.id.frag_my_big_header_image)
    private ImageView mIVHeaderImage;

    @ViewInject(R.id.frag_my_tv_name)
    private TextView mTVName;

    @ViewInject(R.id.frag_my_tv_pos)
    private TextView mTVPos;

    @ViewInject(R.id.frag_my_tv_depart)
    private TextView mTVDepart;

    @ViewInject(R.id.flex_layout)
    private FlexibleLayout mFlexibleLayout;

    @ViewInject(R.id.frag_my_rl_my_info)
    private RelativeLayout mRLMyInfo;

    @ViewInject(R.id.frag_my_rl_my_salary)
    private RelativeLayout mRLMySalary;

    @ViewInject(R.id.frag_my_rl_my_clock_in)
    private RelativeLayout mRLClockIn;

    @ViewInject(R.id.frag_my_rl_my_bill)
    private RelativeLayout mRLBill;

    @ViewInject(R.id.frag_my_rl_my_bill_assistant)
    private RelativeLayout mRLBillAssistant;

    @ViewInject(R.id.frag_my_rl_my_expense_account)
    private RelativeLayout mRLExpenseAccount;

    @ViewInject(R.id.frag_my_rl_my_follow_invest)
    private RelativeLayout mRLFollowInvest;

    @ViewInject(R.id.frag_my_rl_my_complain)
    private RelativeLayout mRLComplain;

    /**
     * Its top offset is combined with mLLBottomContent's top to find where the top bar should
     * switch background.
     */
    @ViewInject(R.id.frag_my_card_bottom)
    private CustomRoundRelativeLayout mCardBottom;

    @ViewInject(R.id.frag_my_ll_bottom_content)
    private LinearLayout mLLBottomContent;

    @ViewInject(R.id.scroll)
    private MyScrollView mScrollView;

    /**
     * Created lazily on the first tap of the add icon and reused after that.
     */
    private PopupMenu mPopupMenu;
    private MinePresenter mMinePresenter;

    /**
     * 初始化
     */
    @Override
    protected void doInit() {
        // The login check runs before the rest, so a missing login starts the logout flow; the
        // other init steps still run afterwards.
        initUserData();
        initNotch();
        initFlexibleLayout();
        initScrollView();
        initListener();
    }

    /**
     * P层处理
     */
    @Override
    protected void doInitPresenter() {
        mMinePresenter = new MinePresenter(this);
    }

    /**
     * 处理业务
     */
    @Override
    protected void doBusiness() {
        initInfoData();
    }

    /**
     * 沉浸式处理
     */
    private void initNotch() {
        // The callback receives notch info, and the top bar's top margin is set so it sits below
        // the notch or the status area.
        NotchScreenManager.getInstance().getNotchInfo(getActivity(), info -> {
            //刘海高度
            if (info.hasNotch) {
                // Each rect overwrites the same margin, so the last rect's bottom wins: with rect
                // bottoms 80 and 90 the margin ends up 90px.
                for (Rect rect : info.notchRects) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRLTop.getLayoutParams();
                    params.topMargin = rect.bottom;
                    mRLTop.setLayoutParams(params);
                }
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRLTop.getLayoutParams();
                // Without a notch, a fixed 24dp is converted to pixels, for example 72px at a
                // density of 3.
                params.topMargin = DisplayUtil.dp2px(getActivity(), 24);
                mRLTop.setLayoutParams(params);
            }
        });
    }

    /**
     * 获取缓存数据
     */
    private void initUserData() {
        //判断是否有登录数据，没有就进行登出业务
        if (SPUtil.getIMLoginData(getActivity()) == null) {
            LogOutUtil.logOutWithAlert(getActivity());
        }
    }

    /**
     * 弹性滑动头部
     */
    private void initFlexibleLayout() {
        mFlexibleLayout.setHeader(mIVHeader).setReadyListener(new OnReadyPullListener() {
            @Override
            public boolean isReady() {
                // Pulling only stretches the header while the scroll view is at its very top; at
                // any other offset the gesture is left to scrolling.
                return mScrollView.getScrollY() == 0;
            }
        });
    }

    /**
     * 滚动超过卡片时切换顶部栏背景和小头像
     */
    private void initScrollView() {
        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void scroll(int l, int t, int oldl, int oldt) {

                LogUtil.e("l:" + l + "t:" + t + "oldl:" + oldl + "oldt:" + oldt);
                // Threshold example: card top 600, content top 40 and top bar bottom 150 give 490,
                // so t=500 shows the image background and small avatar while t=490 does not.
                if (t > mCardBottom.getTop() + mLLBottomContent.getTop() - mRLTop.getBottom()) {
                    mRLTopBackground.setBackgroundResource(R.mipmap.my_top_background);
                    mIVSmallHeader.setVisibility(View.VISIBLE);
                } else {
                    // At or below the threshold the bar is transparent, and INVISIBLE keeps the
                    // small avatar's space in the layout.
                    mRLTopBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mIVSmallHeader.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTouch(boolean isScroll) {

            }
        });
    }

    /**
     * 初始化PopupMenu
     */
    private void showPopupMenu() {
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity(), null);
        }
        mPopupMenu.showLocation(R.id.frag_my_iv_add);
        // The window is dimmed to 0.4 while the menu shows, and the dismiss listener restores it
        // to 1; the listener is set again on every call, replacing the earlier one.
        mPopupMenu.controlWindowAlpha(getActivity(), (float) 0.4);
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupMenu.controlWindowAlpha(getActivity(), (float) 1);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initInfoData() {
        IMLoginEntity loginEntity = SPUtil.getIMLoginData(getActivity());
        //没有登录数据时已进入登出流程
        if (loginEntity == null) {
            // initUserData has already started the logout in this case, so nothing is filled in.
            return;
        }

        mTVName.setText(loginEntity.getResponse().getBody().getUsername());

        // A null duty hides the position text entirely instead of showing an empty line.
        if (loginEntity.getResponse().getBody().getDuty() != null) {
            mTVPos.setVisibility(View.VISIBLE);
            mTVPos.setText(loginEntity.getResponse().getBody().getDuty());
        } else {
            mTVPos.setVisibility(View.GONE);
        }

        // The department line needs all three: a company name, at least one depart, and a name on
        // the first depart. For example, company "A" with first depart "B" shows "A-B".
        if (loginEntity.getResponse().getBody().getCompanyname() != null && loginEntity.getResponse().getBody().getDeparts().size() > 0 && loginEntity.getResponse().getBody().getDeparts().get(0).getDepartName() != null) {
            mTVDepart.setText(loginEntity.getResponse().getBody().getCompanyname() + "-" + loginEntity.getResponse().getBody().getDeparts().get(0).getDepartName());
            mTVDepart.setVisibility(View.VISIBLE);
        } else {
            mTVDepart.setVisibility(View.GONE);
        }

        // The same photo URL feeds both the big and the small avatar, with the default head image
        // used for both the placeholder and the error image.
        ImageUtil.loadImageUrl(loginEntity.getResponse().getBody().getPhotourl(), mIVHeaderImage, R.mipmap.default_head_image, R.mipmap.default_head_image);
        ImageUtil.loadImageUrl(loginEntity.getResponse().getBody().getPhotourl(), mIVSmallHeader, R.mipmap.default_head_image, R.mipmap.default_head_image);
    }

    /**
     * 监听事件
     */
    private void initListener() {
        mRLMyInfo.setOnClickListener(this);
        mIVSetting.setOnClickListener(this);
        mIVAdd.setOnClickListener(this);
        mRLMySalary.setOnClickListener(this);
        mRLClockIn.setOnClickListener(this);
        mRLBill.setOnClickListener(this);
        mRLBillAssistant.setOnClickListener(this);
        mRLExpenseAccount.setOnClickListener(this);
        mRLFollowInvest.setOnClickListener(this);
        mRLComplain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.frag_my_rl_my_info:
                //个人信息
                if (isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                }
                break;
            case R.id.frag_my_iv_setting:
                //设置
                if (isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                break;
            case R.id.frag_my_iv_add:
                //打开添加
                showPopupMenu();
                break;
            case R.id.frag_my_rl_my_salary:
                //工资条
                if (isFastDoubleClick()) {
                    // The module key is turned into an app id, and the presenter's answer comes
                    // back through onSuccessGetAppAuth or onErrorGetAppAuth.
                    mMinePresenter.getAppAuth(MyApp.imAccount, Module.getAppId(getActivity(), "MY_SALARY"));
                }
                break;
            case R.id.frag_my_rl_my_clock_in:
                //打卡
                if (isFastDoubleClick()) {
                    mMinePresenter.getAppAuth(MyApp.imAccount, Module.getAppId(getActivity(), "MY_CLOCK_IN"));
                }
                break;
            case R.id.frag_my_rl_my_bill:
                //我的报销
                if (isFastDoubleClick()) {
                    mMinePresenter.getAppAuth(MyApp.imAccount, Module.getAppId(getActivity(), "MY_BILL"));
                }
                break;
            case R.id.frag_my_rl_my_bill_assistant:
                //报销助手
                if (isFastDoubleClick()) {
                    mMinePresenter.getAppAuth(MyApp.imAccount, Module.getAppId(getActivity(), "MY_BILL_ASSISTANT"));
                }
                break;
            case R.id.frag_my_rl_my_expense_account:
                //我的费用
                if (isFastDoubleClick()) {
                    mMinePresenter.getAppAuth(MyApp.imAccount, Module.getAppId(getActivity(), "MY_EXPENSE_ACCOUNT"));
                }
                break;
            case R.id.frag_my_rl_my_follow_invest:
                //跟单归笼
                if (isFastDoubleClick()) {
                    mMinePresenter.getAppAuth(MyApp.imAccount, Module.getAppId(getActivity(), "MY_FOLLOW_INVEST"));
                }
                break;
            case R.id.frag_my_rl_my_complain:
                //投诉建议
                if (isFastDoubleClick()) {
                    WebUtil.jumpUrl(getActivity(), (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://portal.example") + "/#/suggestion", null, false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onErrorGetAppAuth() {

    }

    @Override
    public void onSuccessGetAppAuth(AppAuthEntity entity) {
        // Only a head status code equal to CODE_IM_SUCCESS opens the body as a URL; any other code
        // shows a toast saying feature authorization failed.
        if (DataInterface.CODE_IM_SUCCESS.equals(entity.getResponse().getHead().getStatusCode())) {
            WebUtil.jumpUrl(getActivity(), entity.getResponse().getBody(), null, true);
        } else {
            ToastUtil.showNormal(getActivity(), "功能授权失败");
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

}
