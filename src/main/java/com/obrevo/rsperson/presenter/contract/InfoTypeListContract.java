/*
 * Pairs a paged info-type list view with its presenter; loading a page and reading a JSONArray of
 * items each have success and error callbacks, while readMessageType has none.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.InfoTypeListEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

import org.json.JSONArray;

public interface InfoTypeListContract {
    interface View extends BaseView<InfoTypeListContract.Presenter> {
        void onGetInfoTypeListSuccess(InfoTypeListEntity result);

        void onGetInfoTypeListError();

        void onReadInfoSuccess();

        void onReadInfoError();
    }

    interface Presenter extends BasePresenter {
        void getInfoTypeList(String userId, int page, String type);
        void readMessageType(String userId, String type);
        void readInfo(JSONArray jsonArray);
    }
}
