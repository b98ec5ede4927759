/*
 * Describes a home screen whose presenter requests app authorization by id and type, used
 * functions by user and token, inspire info by user and device id, and an info signature by user
 * id. Each of the four requests has a success callback with its entity and an error callback with
 * no arguments.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.entity.InspireEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface NewHomeContract {
    interface View extends BaseView<HomeContract.Presenter> {
        void OnGetAppAuthInfo(AppAuthEntity result);

        void OnGetAppAuthError();

        void OnGetUseFunctionInfo(AppEntity appEntity);

        void OnGetUseFunctionError();

        void OnGetInspireInfoSuccess(InspireEntity inspireEntity);
        void OnGetInspireInfoError();

        void onGetInfoSignatureSuccess(InfoSignatureEntity infoSignatureEntity);
        void onGetInfoSignatureError();
    }

    interface Presenter extends BasePresenter{
        void getAppAuth(String id, int type);
        void getUseFunctionInfo(String userId,String token);
        void getInspireInfo(String userId, String deviceId);
        void getInfoSignature(String userId);
    }
}
