/*
 * Shows the signed-in user's profile card (company, department, position, name, signature, sex
 * icon, avatar) and a column of setting entries that open other screens or call the user listener.
 * onActivityCreated wires the views, takes the cached RXClientInfo from UserManager, draws it,
 * then asks the server for fresh data. The network callback copies the server fields into that
 * same clientInfo object, saves it, broadcasts the result and redraws. Broadcasts, a return from
 * the account screen and each visible switch of the tab also redraw or refresh. All these paths
 * read and write the one shared clientInfo field.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.login.passwordlock.PasswordLockActivity;
import com.yuntongxun.plugin.login.updateapp.SystemConfigPrefs;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

public class PCenterFragment extends UITabFragment {

    /**
     * Request code for the account-info screen; onActivityResult matches only this value.
     */
    private static final int RESULT_ACCOUNT = 1;
    private SettingItem passwordLockItem;
    private SettingItem commonSettingItem;
    private SettingItem aboutUsItem;
    private SettingItem feedBackItem;
    private ImageView avatar;
    private TextView nameTv;
    private TextView positionTv;
    private TextView signatureTv;
    private SettingItem favoriteItem;
    private SettingItem postItem;
    /**
     * Held for the fragment's life and changed in place by refreshEmployeeInfo, so every later
     * showUserInfo call draws the newest data without reading it again.
     */
    private RXClientInfo clientInfo;
    private RelativeLayout enterIcon;
    private RelativeLayout clientInfoLayout;
    /**
     * 企业控件显示
     */
    private TextView mCompanyTv;
    private TextView mDepartmentTv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must be bound before showUserInfo runs, because it writes into them straight
        // away.
        initViews();
        // 获取clientinfo对象
        clientInfo = UserManager.getClientInfo(false);
        showUserInfo();
        refreshEmployeeInfo();
        // handleReceiver reacts to these two actions by redrawing the card.
        registerReceiver(new String[]{
                CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS,
                "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO"});
    }

    private void initViews() {
        // The status-bar spacer is sized before the rest of the views are wired.
        initStatusBarHeight();
        mCompanyTv = (TextView) findViewById(R.id.ytx_company_tv);
        mDepartmentTv = (TextView) findViewById(R.id.ytx_department_tv);
        avatar = (ImageView) findViewById(R.id.ytx_avatar_iv);
        nameTv = (TextView) findViewById(R.id.ytx_name_tv);
        positionTv = (TextView) findViewById(R.id.ytx_position_tv);
        signatureTv = (TextView) findViewById(R.id.ytx_signature_tv);

        commonSettingItem = (SettingItem) findViewById(R.id.common_setting);
        commonSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingCommonActivity.class);
                startActivity(intent);
            }
        });
        postItem = (SettingItem) findViewById(R.id.photo);
        postItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getUserListener() != null)
                    UserManager.getUserListener().onPhotoClicked(getActivity());
            }
        });
        favoriteItem = (SettingItem) findViewById(R.id.favorite);
        favoriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getUserListener() != null)
                    UserManager.getUserListener().onFavoriteClicked(getActivity());
            }
        });
        aboutUsItem = (SettingItem) findViewById(R.id.about_us);
        aboutUsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAboutUsActivity.class);
                startActivity(intent);
            }
        });
        feedBackItem = (SettingItem) findViewById(R.id.feedback);
        feedBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingFeedBackActivity.class);
                startActivity(intent);
            }
        });
        // The long press only sends a broadcast with no extras; returning false leaves the event
        // unconsumed.
        feedBackItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongXinApplicationContext.sendBroadcast("com.egfbank.imhengxin_spped_atten_dance");
                return false;
            }
        });
        clientInfoLayout = (RelativeLayout) findViewById(R.id.person_info_layout);
        // The info layout and the enter icon open the same screen with RESULT_ACCOUNT, so
        // returning from either redraws the card.
        clientInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAccountInfoActivity.class);
                startActivityForResult(intent, RESULT_ACCOUNT);
            }
        });
        enterIcon = (RelativeLayout) findViewById(R.id.ytx_enter_iv);
        enterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAccountInfoActivity.class);
                startActivityForResult(intent, RESULT_ACCOUNT);
            }
        });
        passwordLockItem = (SettingItem) findViewById(R.id.password_lock);
        passwordLockItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PasswordLockActivity.class);
                startActivity(intent);
            }
        });

        //不支持圈子时隐藏入口
        if (!AuthTagHelper.getInstance().isSupportCircle()){
            postItem.setVisibility(View.GONE);
        }
        //没有权限1但有权限25时，隐藏动态和收藏入口
        if(!UserManager.hasAuth("1") && UserManager.hasAuth("25")){
            favoriteItem.setVisibility(View.GONE);
            postItem.setVisibility(View.GONE);
        } else {
            favoriteItem.setVisibility(View.VISIBLE);
            postItem.setVisibility(AuthTagHelper.getInstance().isSupportCircle() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The spacer's height is set to the real status-bar height so the content below starts under
     * the bar. The cast assumes its parent is a LinearLayout.
     */
    private void initStatusBarHeight() {
        int statusBarHeight = SystemBarHelper.getStatusBarHeight(getActivity());
        View statusBarView = findViewById(R.id.status_bar_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarView.setLayoutParams(layoutParams);
    }

    /**
     * Reads the version_update flag. When true it shows the new-update mark with accessory type
     * -1; when false it hides the mark and uses type 1.
     */
    private void setUpdateStatus() {
        boolean hasUpdate = SystemConfigPrefs.getSystemConfigPrefs().getBoolean("version_update", false);
        if (hasUpdate) {
            aboutUsItem.setNewUpdateVisibility(true);
            aboutUsItem.setAccessoryType(-1);
        } else {
            aboutUsItem.setNewUpdateVisibility(false);
            aboutUsItem.setAccessoryType(1);
        }

    }

    /**
     * Also called from the network callback, which can arrive after the fragment is detached.
     * getString and getResources need an attached fragment, so the isAdded guard is required.
     */
    public void showUserInfo() {
        // 这里做一个判断 否则容易出现问题
        if (!isAdded()) {
            return;
        }
        // 是否为空
        if (clientInfo == null) return;
        String company = clientInfo.getCompanyname();
        String department = clientInfo.getDepart_name();
        String position = clientInfo.getDuty();
        // Each optional field hides its own view when empty instead of showing a blank row;
        // department and position go through a format string resource.
        if (!TextUtil.isEmpty(company)) {
            mCompanyTv.setText(company);
            mCompanyTv.setVisibility(View.VISIBLE);
        } else {
            mCompanyTv.setVisibility(View.GONE);
        }
        if (!TextUtil.isEmpty(department)) {
            mDepartmentTv.setText(String.format(getString(R.string.ytx_department), department));
            mDepartmentTv.setVisibility(View.VISIBLE);
        } else {
            mDepartmentTv.setVisibility(View.GONE);

        }
        if (!TextUtil.isEmpty(position)) {
            positionTv.setText(String.format(getString(R.string.ytx_position), position));
            positionTv.setVisibility(View.VISIBLE);
        } else {
            positionTv.setVisibility(View.GONE);
        }
        // The username is used when set, otherwise the phone number. This name also seeds the
        // default avatar below.
        String displayName = "";
        if (!TextUtils.isEmpty(clientInfo.getUsername())) {
            displayName = clientInfo.getUsername();
        } else {
            displayName = clientInfo.getPhonenum();
        }
        nameTv.setText(displayName);
        // An empty signature shows the "not yet filled in" string instead.
        signatureTv.setText(TextUtil.isEmpty(clientInfo.getSignature()) ? getString(R.string.comm_not_yet_filled_in) : clientInfo.getSignature());

        if (!TextUtils.isEmpty(clientInfo.getSex()) && isAdded()) {
            // A sex value of "1" picks woman_icon and any other non-empty value picks male_icon.
            // setCompoundDrawables draws using the drawable's bounds, so they are set first, and
            // the icon goes in the end (right) slot.
            Drawable leftDrawable = getResources().getDrawable("1".equals(clientInfo.getSex()) ? R.drawable.woman_icon : R.drawable.male_icon);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            nameTv.setCompoundDrawables(null, null, leftDrawable, null);
        }
        // The remote avatar loads only when both the URL and its md5 are present. Otherwise a
        // default drawable is built from the display name and account, with 18 dp converted to
        // pixels.
        if (!BackwardSupportUtil.isNullOrNil(clientInfo.getPhotourl()) && !BackwardSupportUtil.isNullOrNil(clientInfo.getPhotomd5())) {
            GlideHelper.display(getActivity(), clientInfo.getPhotourl(), clientInfo.getPhotomd5(), displayName, clientInfo.getAccount(), avatar);
        } else {
            avatar.setImageDrawable(GlideHelper.getDefaultDrawable(displayName, clientInfo.getAccount(),
                    BackwardSupportUtil.fromDPToPix(getActivity(), 18)));
        }
    }

    /**
     * Asks the server for the current account's info and, on a match, overwrites the cached
     * profile, persists it and announces it. Runs on creation and on each visible switch of the
     * tab.
     */
    private void refreshEmployeeInfo() {
        if (clientInfo == null) {
            return;
        }
        UserRequestUtils.loadUserInfo(clientInfo.getAccount(), new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead responseHead, VoipUserInfoList voipUserInfoList) {
                // Only an answer whose status code equals this fixed code and whose list has at
                // least one entry is applied; only the first entry is read.
                if ("000000".equals(responseHead.getStatusCode()) && voipUserInfoList != null && voipUserInfoList.getVoipinfo() != null && voipUserInfoList.getVoipinfo().size() > 0) {
                    RXVoipUserInfo rxVoipUserInfo = voipUserInfoList.getVoipinfo().get(0);
                    // 如果帐号不一样 不执行更新
                    if (!clientInfo.getAccount().equals(rxVoipUserInfo.getAccount())) {
                        return;
                    }

                    clientInfo.setPhonenum(rxVoipUserInfo.getMobileNum());
                    clientInfo.setSignature(rxVoipUserInfo.getSignature());
                    clientInfo.setDuty(rxVoipUserInfo.getDuty());
                    clientInfo.setUsername(rxVoipUserInfo.getUsername());
                    clientInfo.setDepart_name(rxVoipUserInfo.getDepart_name());
                    clientInfo.setPhotomd5(rxVoipUserInfo.getUrlmd5());
                    clientInfo.setPhotourl(rxVoipUserInfo.getPhotourl());
                    clientInfo.setSex(rxVoipUserInfo.getSex());
                    // The updated object is written to the database before the broadcast, so
                    // receivers that read the database see the new values.
                    DBRXClientInfoTools.getInstance().update(clientInfo);
                    RXEmployee rxEmployee = rxVoipUserInfo.toEmployee(new RXEmployee());
                    // The server record is turned into an RXEmployee and sent as the "employee"
                    // extra for other parts of the app.
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CURRENT_ACCOUNT_INFO");
                    intent.putExtra("employee", rxEmployee);
                    RongXinApplicationContext.sendBroadcast(intent);
                }
                // Runs on failure too, redrawing the cached data.
                showUserInfo();
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        // This tab has no presenter.
        return null;
    }

    @Override
    public void onReleaseTabUI() {

    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pcenter;
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())
                || "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO".equals(intent.getAction())) {
            dismissDialog();
            showUserInfo();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_ACCOUNT:
                showUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            refreshEmployeeInfo();
        }
    }
}
