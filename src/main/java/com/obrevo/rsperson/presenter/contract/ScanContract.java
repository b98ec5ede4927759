/*
 * Backs a scanning screen: the presenter checks a code's status by uuid and submits a scan with
 * uuid and user id, and the view has a success and an error callback for each.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.IMQrcodeStatusEntity;
import com.obrevo.rsperson.entity.ScanIMPCQrCodeEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface ScanContract {
    interface View extends BaseView<Presenter>{
        void onSuccessIMQCQrCodeStatus(IMQrcodeStatusEntity imQrcodeStatusEntity);

        void onErrorIMQCQrCodeStatus();

        void onSuccessScanIMPCQrCode(ScanIMPCQrCodeEntity scanIMPCQrCodeEntity);

        void onErrorScanIMPCQrCode();
    }

    interface Presenter extends BasePresenter{
        void getIMPCQrCodeStatus(String uuid);

        /**
         * The scan result arrives as a ScanIMPCQrCodeEntity, unlike the status check, which yields
         * an IMQrcodeStatusEntity.
         */
        void scanIMPCQrCode(String uuid, String userId);
    }
}
