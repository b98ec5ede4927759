/*
 * Confirms or cancels a desktop login started by scanning a QR code, which is identified by the
 * uuid from the launching intent. doInit starts a Timer that polls the code's status through the
 * presenter every 1500 ms. A success status sets the button to the confirm text, and any other
 * status sets a rescan text and stops polling. The button's current text decides whether a tap
 * sends the confirmation or opens HuaWeiScanActivity. Polling also stops on confirm success, on
 * confirm error and in onDestroy.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.ConfirmIMPCQrcodeEntity;
import com.obrevo.rsperson.entity.IMQrcodeStatusEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.ScanLoginPresenter;
import com.obrevo.rsperson.presenter.contract.ScanLoginContract;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scan_login)
public class SCanLoginActivity extends BaseActivity implements View.OnClickListener, ScanLoginContract.View {

    @ViewInject(R.id.act_scan_login_iv_back)
    private ImageView mIVBack;
    @ViewInject(R.id.act_scan_login_iv_cancel_login)
    private ImageView mIVCancelLogin;
    @ViewInject(R.id.act_scan_login_btn_login)
    private TextView mBtnLogin;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private ScanLoginPresenter mScanLoginPresenter;

    /**
     * Public so the ARouter injector can set it; initGetData reads the extra only when it is still
     * null.
     */
    public String mUUid;

    @Override
    protected void doInit() {
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        initUserData();
        initListener();
        initGetData();
        initTimerTask();
        // Set up front with result code 4372, so a caller that started this page for a result
        // receives that code however the page closes.
        setResult(4372);
    }

    private void initUserData() {
        if (SPUtil.getIMLoginData(this) == null) {
            LogOutUtil.logOutWithAlert(SCanLoginActivity.this);
        }
    }


    /***************************************计时器*******************************************/
    private void initTimerTask() {
        // run() executes on the Timer's own background thread, not the main thread, and
        // mScanLoginPresenter must already exist by the first tick.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mScanLoginPresenter.getIMPCQrCodeStatus(mUUid);
            }
        };
        mTimer = new Timer();
        // The first poll comes after 1500 ms, then polls repeat with a 1500 ms fixed delay until
        // cancelTimerTask runs.
        mTimer.schedule(mTimerTask, 1500, 1500);

    }

    private void initGetData() {
        if (mUUid == null) {
            mUUid = getIntent().getStringExtra("uuid");
        }
    }

    /*初始化Presenter*/
    @Override
    protected void doInitPresenter() {
        mScanLoginPresenter = new ScanLoginPresenter(this);
    }


    private void initListener() {
        mIVBack.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mIVCancelLogin.setOnClickListener(this);
    }

    @Override
    protected void doBusiness() {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_scan_login_iv_back:
                finish();
                break;
            case R.id.act_scan_login_iv_cancel_login:
                // Sends the cancel request with the value "3" and closes at once, without waiting
                // for its result.
                mScanLoginPresenter.cancelIMPCLogin(mUUid, MyApp.imAccount, MyApp.imCompanyId, "3");
                finish();
                break;
            case R.id.act_scan_login_btn_login:
                // The button text doubles as state. A tap sends the confirmation only after a
                // successful status poll has set the confirm text; with the initial or rescan text
                // it opens the scanner.
                if (mBtnLogin.getText().toString().startsWith("确认登录")) {
                    mScanLoginPresenter.confirmIMPCLogin(mUUid, MyApp.imAccount, MyApp.imCompanyId, "verified");
                } else {
                    startActivity(new Intent(SCanLoginActivity.this, HuaWeiScanActivity.class));
                }
                break;
            default:
                break;
        }

    }

    /******************************************网络请求回调*******************************************/
    @Override
    public void onSuccessIMQCQrCodeStatus(IMQrcodeStatusEntity imQrcodeStatusEntity) {
        // Compares the response head's status code with DataInterface.CODE_IM_SUCCESS. Because
        // equals is called on the constant, a null status code takes the else branch.
        if (DataInterface.CODE_IM_SUCCESS.equals(imQrcodeStatusEntity.getResponse().getHead().getStatusCode())) {
            mBtnLogin.setText("确认登录");
        } else {
            mBtnLogin.setText("信息失效，重新扫码");
            cancelTimerTask();
        }
    }

    @Override
    public void onErrorIMQCQrCodeStatus() {

    }

    @Override
    public void onSuccessConfirmIMPCQrCode(ConfirmIMPCQrcodeEntity confirmIMPCQrcodeEntity) {
        if (DataInterface.CODE_IM_SUCCESS.equals(confirmIMPCQrcodeEntity.getResponse().getHead().getStatusCode())) {
            ToastUtil.showNormal(SCanLoginActivity.this, "登录成功");
            cancelTimerTask();
            finish();
        } else {
            // On a non-success code the server's status message is shown, and the page stays open
            // with polling still running, so the user can tap again.
            ToastUtil.showNormal(SCanLoginActivity.this, confirmIMPCQrcodeEntity.getResponse().getHead().getStatusMsg());
        }
    }

    @Override
    public void onErrorConfirmIMPCQrCode() {
        // A failed confirm request stops polling and closes the page.
        ToastUtil.showNormal(SCanLoginActivity.this, "扫码登录失败");
        cancelTimerTask();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, so no further tick reaches the presenter once the page
        // is torn down.
        cancelTimerTask();
        super.onDestroy();
    }

    /**
     * Both fields are nulled after cancelling, so repeated calls, as from a callback and then from
     * onDestroy, do nothing more.
     */
    private void cancelTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void finish() {
        // Every close uses the same slide animation pair as doInit, including finish calls from
        // the click handler and the callbacks.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        super.finish();
    }
}
