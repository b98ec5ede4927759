/*
 * Shows the about screen. After the base class injects the views, doInit wires the back button and
 * the user-protocol row to onClick, and doBusiness fills in the version label. onClick either
 * closes the screen or opens the protocol page through WebUtil.
 */
package com.obrevo.rsperson.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.util.VersionInfoUtil;
import com.obrevo.rsperson.util.WebUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
*@describe：关于
*
 */

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.act_about_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_about_rl_user_protocol)
    private RelativeLayout mRLUserProtocol;

    @ViewInject(R.id.act_about_tv_version_name)
    private TextView mTVAppVersion;


    @Override
    protected void doInitPresenter() {

    }

    @Override
    protected void doInit() {
        initListener();
    }

    @Override
    protected void doBusiness() {
        // Prefixes the version name with V, so a version name of 2.1.0 shows as V2.1.0.
        mTVAppVersion.setText("V" + VersionInfoUtil.getVersionName(this));
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mTVBack.setOnClickListener(this);
        mRLUserProtocol.setOnClickListener(this);
    }

    /**
     * 跳转到用户协议界面
     */
    private void jumpProtocolAgreement() {
        // The base address comes from the rsperson.server system property when it is set, and
        // otherwise from a built-in default; the protocol page path is appended to either one.
        WebUtil.jumpUrl(this, (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://agreement.example") + "/person_protocol.html", null, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_about_tv_back://返回
                finish();
                break;
            case R.id.act_about_rl_user_protocol://用户协议
                jumpProtocolAgreement();
                break;
            default:
                break;

        }
    }

}
