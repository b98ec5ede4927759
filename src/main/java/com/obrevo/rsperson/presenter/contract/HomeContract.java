/*
 * Couples a home view with a presenter whose five requests take no arguments or only an app id,
 * and whose results come back through the view; only the function request has an error callback.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.BannerEntity;
import com.obrevo.rsperson.entity.FunctionEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface HomeContract {
    interface View extends BaseView<Presenter> {
        void OnGetBannerInfo(BannerEntity bannerEntity);

        void OnGetFunctionInfo(FunctionEntity functionEntity);

        void OnGetFunctionError();

        void OnGetInfoSignature(InfoSignatureEntity infoEntity);
    }

    interface Presenter extends BasePresenter{
        void getBannerInfo();
        void getFunctionInfo();
        /**
         * Has no matching view callback, so this contract reports no result or failure for it.
         */
        void saveHistoryApplication(String appId);
        void getInfoSignature();
        void updatePushId();
    }
}
