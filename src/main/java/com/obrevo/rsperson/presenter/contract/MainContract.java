/*
 * Couples the main view with a presenter that checks the version, loads message types and unread
 * counts, reads app parameters and loads an advertisement; the version result uses the update
 * library's ResultEntity.
 */
package com.obrevo.rsperson.presenter.contract;

import android.app.Activity;

import com.obrevo.rsperson.entity.AdvertisementEntity;
import com.obrevo.rsperson.entity.InfoTypeEntity;
import com.obrevo.rsperson.entity.MessageTypeUnReadCountEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;
import com.obrevo.updatelibrary.entity.ResultEntity;

public interface MainContract {
    interface View extends BaseView<Presenter> {
        void onGetVersionInfo(ResultEntity entity);

        void onGetMessageTypeSuccess(InfoTypeEntity infoEntity);

        void onGetMessageTypeError();

        void onGetMessageTypeUnReadCountSuccess(MessageTypeUnReadCountEntity messageTypeUnReadCountEntity);

        void onGetMessageTypeUnReadCountError();

        /**
         * App parameters arrive as a raw string rather than a parsed entity, and neither they nor
         * the version check have an error callback.
         */
        void onGetAppParamsSuccess(String functionArray);

        void onGetAdvertisementSuccess(AdvertisementEntity result);

        void onGetAdvertisementError();
    }

    interface Presenter extends BasePresenter {
        void getVersionInfo();

        void getMessageType(String userId);

        void getMessageTypeAndUnReadCount(String userId);

        void getAppParams();

        /**
         * The only request here that needs an Activity, which the caller supplies.
         */
        void getAdvertisement(Activity activity);
    }
}
