/*
 * Describes a work board whose presenter loads banners by id and device code, all apps by id and
 * token, app authorization by id and type, and an info signature by user id. Each request is
 * answered through its own success callback with an entity, or through an error callback with no
 * arguments.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.entity.NewBannerEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface WorkBoardContract {
    interface View extends BaseView<Presenter>{
        void onGetBannerSuccess(NewBannerEntity newBannerEntity);

        void onGetBannerError();

        void onSuccessGetAllApps(AppEntity appEntity);

        void onErrorGetAllApps();

        void onSuccessGetAppAuth(AppAuthEntity appAuthEntity);
        void onErrorGetAppAuth();

        void onGetInfoSignatureSuccess(InfoSignatureEntity infoSignatureEntity);
        void onGetInfoSignatureError();
    }

    interface Presenter extends BasePresenter{
        void getBanner(String id,String devicesCode);
        void getAllApps(String id,String token);

        void getAppAuth(String id, int type);

        void getInfoSignature(String userId);
    }
}
