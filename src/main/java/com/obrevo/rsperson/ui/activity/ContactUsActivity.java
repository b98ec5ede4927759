/*
 * Shows the contact screen: the back button closes it, and tapping the phone label opens the
 * dialer with the label's text as the number.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obrevo.rsperson.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @describe：联系客服
 *
 */

@ContentView(R.layout.activity_contact_us)
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.act_contact_us_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_contact_us_tv_phone)
    private TextView mTVPhone;

    @Override
    protected void doInitPresenter() {

    }

    @Override
    protected void doInit() {
        initListener();
    }

    @Override
    protected void doBusiness() {

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mTVPhone.setOnClickListener(this);
        mTVBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_contact_us_tv_back://返回
                finish();
                break;
            case R.id.act_contact_us_tv_phone://点击打电话
                // The number is taken from the label's current text, so changing that text in the
                // layout changes the number dialed.
                callPhone(mTVPhone.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 用于跳出调用拨号盘页面
     */
    public void callPhone(String phoneNum) {
        // The dial action only opens the dialer with the number filled in and does not place the
        // call, so the user still has to confirm it.
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        phoneIntent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(phoneIntent);
    }

}
