/*
 * Shows the logged-in user's profile from the IM login data stored through SPUtil, with a back
 * button and a logout button. doInit sets the loading layout to status 4, fills in avatar, name,
 * phone, email and telephone, then sets status 0. No request is made, and doBusiness and
 * doInitPresenter do nothing. Logging out runs the logout and second-login helpers, and a type-2
 * EventBus notice closes the page; the registration is released in onDestroy.
 */
package com.obrevo.rsperson.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.presenter.StaffDetailPresenter;
import com.obrevo.rsperson.ui.view.CustomRoundImageView;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.ImageUtil;
import com.obrevo.rsperson.util.LoadingUtil;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.LoginUtil;
import com.obrevo.rsperson.util.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.act_person_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_person_info_iv_head_image)
    private CustomRoundImageView mHeaderImage;
    @ViewInject(R.id.act_person_info_tv_name)
    private TextView mTVName;
    @ViewInject(R.id.act_person_info_tv_phone)
    private TextView mTVPhone;
    @ViewInject(R.id.act_person_info_tv_email)
    private TextView mTVEmail;
    @ViewInject(R.id.act_person_info_tv_telephone)
    private TextView mTVTelephone;
    @ViewInject(R.id.act_person_info_btn_logout)
    private Button mBtnLoginOut;

    @ViewInject(R.id.act_person_info_ll_loading_layout)
    private LoadingLayout mLLoadingLayout;

    /**
     * Holds the stored login data read in initUserData; it stays null when none was found.
     */
    private IMLoginEntity mIMLoginEntity;
    private StaffDetailPresenter mStaffDetailPresenter;

    @Override
    protected void doInit() {
        initLoadingLayout();
        initUserData();
        initListener();
        initEventBus();
    }

    private void initEventBus() {
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        mTVBack.setOnClickListener(this);
        mBtnLoginOut.setOnClickListener(this);
    }

    private void initLoadingLayout() {
        mLLoadingLayout.setStatus(4);
    }

    /**
     * Each text field falls back to a fixed placeholder when the stored value is null or empty,
     * since TextUtils.isEmpty covers both cases. The avatar uses R.mipmap.default_head_image as
     * both its placeholder and its error image. Without stored data the user is logged out with an
     * alert and the fields keep their layout defaults.
     */
    private void initUserData() {
        IMLoginEntity imLoginEntity = SPUtil.getIMLoginData(this);
        if (imLoginEntity == null) {
            LogOutUtil.logOutWithAlert(PersonInfoActivity.this);
        } else {
            mIMLoginEntity = imLoginEntity;
            ImageUtil.loadImageUrl(mIMLoginEntity.getResponse().getBody().getPhotourl(), mHeaderImage, R.mipmap.default_head_image, R.mipmap.default_head_image);
            mTVName.setText(TextUtils.isEmpty(mIMLoginEntity.getResponse().getBody().getUsername()) ? "未设置" : mIMLoginEntity.getResponse().getBody().getUsername());
            mTVPhone.setText(TextUtils.isEmpty(mIMLoginEntity.getResponse().getBody().getPhonenum()) ? "未设置" : mIMLoginEntity.getResponse().getBody().getPhonenum());
            mTVEmail.setText(TextUtils.isEmpty(mIMLoginEntity.getResponse().getBody().getUserEmail()) ? "未设置" : mIMLoginEntity.getResponse().getBody().getUserEmail());
            mTVTelephone.setText(TextUtils.isEmpty(mIMLoginEntity.getResponse().getBody().getTel()) ? "未设置" : mIMLoginEntity.getResponse().getBody().getTel());

        }
        // Runs on both branches, so the layout leaves status 4 even when no login data was found.
        mLLoadingLayout.setStatus(0);
    }

    @Override
    protected void doBusiness() {

    }

    @Override
    protected void doInitPresenter() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_person_tv_back:
                finish();
                break;
            case R.id.act_person_info_btn_logout:
                logOut();
                break;
            default:
                break;
        }
    }

    /**
     * The IM login is ended and cleared (as in the settings) before the jump to the second login.
     * The progress message is shown last.
     */
    private void logOut() {
        LogOutUtil.logOut(PersonInfoActivity.this);
        LoginUtil.getInstance(PersonInfoActivity.this);
        LoginUtil.jumpDefaultSecondLogin(PersonInfoActivity.this);
        LoadingUtil.getInstance(PersonInfoActivity.this).showLoading("正在退出登录，请稍后！");
    }

    /**
     * Type 2 closes this page on the main thread; any other type falls to default and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity messageNoticeEntity) {
        switch (messageNoticeEntity.getType()) {
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initEventBus, so the bus does not keep a reference to the
        // destroyed page.
        EventBus.getDefault().unregister(this);
    }
}
