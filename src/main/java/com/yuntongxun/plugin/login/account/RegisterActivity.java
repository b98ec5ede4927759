/*
 * Shows a registration screen with mobile and password fields, a register button and a
 * usage-agreement link, with this activity as the click listener for both clickable views.
 * getLayoutId supplies the activity_register layout, and onCreate looks up and wires the views
 * before setting the bar title. A register click hides the keyboard and checks the mobile field,
 * while the agreement link opens a web page whose URL and title both come from string resources.
 */
package com.yuntongxun.plugin.login.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.base.CCPClearEditText;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;

public class RegisterActivity extends SuperPresenterActivity implements View.OnClickListener {
    private CCPClearEditText mobileEt;
    private CCPClearEditText passwordEt;
    private Button registerBtn;
    private TextView useinfoTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initResourceRefs();
        setActionBarTitle(R.string.str_register);
    }

    /**
     * Both clickable views share this activity as listener, so onClick tells them apart by view
     * id.
     */
    private void initResourceRefs(){
        mobileEt = (CCPClearEditText) findViewById(R.id.mobile);
        passwordEt = (CCPClearEditText) findViewById(R.id.password);
        registerBtn = (Button) findViewById(R.id.register_button);
        registerBtn.setOnClickListener(this);

        useinfoTv = (TextView) findViewById(R.id.tv_rongxin_useinfo);
        useinfoTv.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {

        // Ids are compared with if/else rather than a switch, and a click on any other view does
        // nothing.
        if (v.getId() == R.id.register_button){
            hideSoftKeyboard();
            // The account check is given only the mobile text, and a true result ends the handler
            // at once.
            if (LoginCheckUtils.checkAcount(mobileEt.getText().toString())) {
                return;
            }

        }else if (v.getId() == R.id.tv_rongxin_useinfo){

            // Both arguments are read from resources at click time, so the link follows the
            // current locale's strings.
            WebOpenHelper.startOpenUrl(RegisterActivity.this, getResources().getString(R.string.str_url_agreement),
                    getResources().getString(R.string.str_rongxin_use));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
