/*
 * Shows the title and body of a pushed message, read by key from the "userData" string through
 * UserData. It decides whether the detail button appears and where it leads. link() and openDetail
 * use the same link choice: "urlForApp" when it is set, otherwise "url". The
 * JudgeDefineMessageUtil checks choose the opener, and the customer-service check comes before the
 * check for an empty link.
 */
package com.obrevo.rsperson.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.util.JudgeDefineMessageUtil;
import com.obrevo.rsperson.util.OnePointLoginUtil;
import com.obrevo.rsperson.util.WebUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * A pushed message (extra "userData": msgTitle, msgContent, msgType and the link urlForApp or url).
 * "查看详情" opens it: MY and FW links through their single sign-on, customer-service (DKF) messages
 * in the plug-in host, other links in the web view.
 */
@ContentView(R.layout.activity_online_info)
public class OnlineInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.act_online_info_tv_back)
    private TextView mTVBack;
    @ViewInject(R.id.act_online_info_tv_title)
    private TextView mTVTitle;
    @ViewInject(R.id.act_online_info_tv_content)
    private TextView mTVContent;
    @ViewInject(R.id.act_online_info_tv_detail)
    private TextView mTVDetail;

    private String mUserData;

    @Override
    protected void doInitPresenter() {
    }

    @Override
    protected void doInit() {
        mTVBack.setOnClickListener(this);
        mTVDetail.setOnClickListener(this);
    }

    @Override
    protected void doBusiness() {
        mUserData = getIntent().getStringExtra("userData");
        mTVTitle.setText(value("msgTitle"));
        mTVContent.setText(value("msgContent"));
        // The button is hidden only when there is no link and the message is not a
        // customer-service one, since that kind opens without a link.
        mTVDetail.setVisibility(TextUtils.isEmpty(link()) && !JudgeDefineMessageUtil.isDKFMessage(mUserData)
                ? View.GONE : View.VISIBLE);
    }

    private String value(String key) {
        // Returns "" for missing data or a missing key, so callers never get null for setText or
        // for the isEmpty checks.
        if (TextUtils.isEmpty(mUserData)) {
            return "";
        }
        String value = UserData.getInstance().getValuetByKey(mUserData, key);
        return value == null ? "" : value;
    }

    private String link() {
        String url = value("urlForApp");
        return TextUtils.isEmpty(url) ? value("url") : url;
    }

    private void openDetail() {
        String url = link();
        // Customer-service messages open even with an empty link, because this check runs before
        // the empty-link return.
        if (JudgeDefineMessageUtil.isDKFMessage(mUserData)) {
            WebUtil.jumpDKF(this, mUserData);
        } else if (TextUtils.isEmpty(url)) {
            return;
        } else if (JudgeDefineMessageUtil.isMYMessage(mUserData)) {
            // MY and FW links are wrapped with the signed-in OA account before they are opened in
            // the web view.
            WebUtil.jumpUrl(this, OnePointLoginUtil.authMY(url, MyApp.imOAAccount), null, true);
        } else if (JudgeDefineMessageUtil.isFWMessage(mUserData)) {
            WebUtil.jumpUrl(this, OnePointLoginUtil.authFW(url, MyApp.imOAAccount), null, true);
        } else {
            WebUtil.jumpUrl(this, url, null, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_online_info_tv_back) {
            finish();
        } else if (v.getId() == R.id.act_online_info_tv_detail && isFastDoubleClick()) {
            openDetail();
        }
    }
}
