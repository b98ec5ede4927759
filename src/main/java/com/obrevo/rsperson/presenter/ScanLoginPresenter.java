/*
 * Presenter for the confirmation step of a scanned PC login: it queries the QR code status,
 * confirms the login or cancels it through ScanModel. Status and confirm results go back to the
 * view through success and error methods, and errors are also logged. Cancel is fire-and-forget
 * and never notifies the view.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.ScanModel;
import com.obrevo.rsperson.entity.ConfirmIMPCQrcodeEntity;
import com.obrevo.rsperson.entity.IMQrcodeStatusEntity;
import com.obrevo.rsperson.presenter.contract.ScanLoginContract;
import com.obrevo.rsperson.util.LogUtil;

public class ScanLoginPresenter implements ScanLoginContract.Presenter {

    private ScanModel mScanModel;
    private ScanLoginContract.View mScanView;

    public ScanLoginPresenter(ScanLoginContract.View scanView){
        mScanModel = new ScanModel();
        mScanView = scanView;
    }

    @Override
    public void getIMPCQrCodeStatus(String auth) {
        // This is the same status request as ScanPresenter.getIMPCQrCodeStatus, routed to this
        // view's callbacks.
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

    @Override
    public void confirmIMPCLogin(String qrcode, String ts, String sign, String userId) {
        // qrcode, ts, sign and userId are forwarded unchanged in that order after the callback.
        mScanModel.confirmIMPCLogin(new OnCallBack<ConfirmIMPCQrcodeEntity>() {
            @Override
            public void onSuccess(ConfirmIMPCQrcodeEntity confirmIMPCQrcodeEntity) {
                mScanView.onSuccessConfirmIMPCQrCode(confirmIMPCQrcodeEntity);
            }

            @Override
            public void onError(Object o) {
                LogUtil.e("confirmIMPCLogin 接口发生错误");
                mScanView.onErrorConfirmIMPCQrCode();
            }
        }, qrcode, ts, sign, userId);
    }

    @Override
    public void cancelIMPCLogin(String qrcode, String ts, String sign, String userId) {
        // No callback is given, so the view receives no result or error from the cancel request.
        mScanModel.cancelIMPCLogin(qrcode, ts, sign, userId);
    }
}
