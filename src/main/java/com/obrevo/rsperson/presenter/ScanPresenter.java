/*
 * Presenter for the scanning step of a PC QR code login: it submits a scanned code and queries the
 * code's status through ScanModel. Each request logs a fixed message on failure before calling the
 * view's error method, and success results pass to the view unchanged.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.ScanModel;
import com.obrevo.rsperson.entity.IMQrcodeStatusEntity;
import com.obrevo.rsperson.entity.ScanIMPCQrCodeEntity;
import com.obrevo.rsperson.presenter.contract.ScanContract;
import com.obrevo.rsperson.util.LogUtil;

public class ScanPresenter implements ScanContract.Presenter {

    private ScanModel mScanModel;
    private ScanContract.View mScanView;

    public ScanPresenter(ScanContract.View scanView){
        mScanModel = new ScanModel();
        mScanView = scanView;
    }

    @Override
    public void scanIMPCQrCode(String auth, String key) {
        // auth and key are sent after the callback in that order, and the scan result goes
        // straight to the view.
        mScanModel.scanIMPCQrCode(new OnCallBack<ScanIMPCQrCodeEntity>() {
            @Override
            public void onSuccess(ScanIMPCQrCodeEntity scanIMPCQrCodeEntity) {
                mScanView.onSuccessScanIMPCQrCode(scanIMPCQrCodeEntity);
            }

            @Override
            public void onError(Object o) {
                LogUtil.e("scanIMPCQrCode接口发生异常");
                mScanView.onErrorScanIMPCQrCode();
            }
        }, auth, key);
    }

    @Override
    public void getIMPCQrCodeStatus(String auth) {
        // The status query shares ScanModel with scanIMPCQrCode, so both requests use the model
        // instance made in the constructor.
        mScanModel.getIMPCQrCodeStatus(new OnCallBack<IMQrcodeStatusEntity>() {
            @Override
            public void onSuccess(IMQrcodeStatusEntity imQrcodeStatusEntity) {
                mScanView.onSuccessIMQCQrCodeStatus(imQrcodeStatusEntity);
            }

            @Override
            public void onError(Object o) {
                LogUtil.e("getIMPCQrCodeStatus接口发生异常");
                mScanView.onErrorIMQCQrCodeStatus();
            }
        }, auth);

    }
}
