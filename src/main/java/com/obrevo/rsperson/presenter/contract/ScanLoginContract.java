/*
 * Backs a login-confirmation screen: the presenter confirms or cancels a PC login using uuid, user
 * id, device id and push id, and checks the code status by uuid.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.ConfirmIMPCQrcodeEntity;
import com.obrevo.rsperson.entity.IMQrcodeStatusEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface ScanLoginContract {
    interface View extends BaseView<ScanContract.Presenter>{
        void onSuccessConfirmIMPCQrCode(ConfirmIMPCQrcodeEntity confirmIMPCQrcodeEntity);

        void onErrorConfirmIMPCQrCode();

        void onSuccessIMQCQrCodeStatus(IMQrcodeStatusEntity imQrcodeStatusEntity);

        void onErrorIMQCQrCodeStatus();
    }

    interface Presenter extends BasePresenter{
        void confirmIMPCLogin(String uuid, String userId, String deviceId, String pushId);

        /**
         * Cancel has no view callbacks of its own; only confirm and status results reach the view.
         */
        void cancelIMPCLogin(String uuid, String userId, String deviceId, String pushId);

        void getIMPCQrCodeStatus(String uuid);
    }
}
