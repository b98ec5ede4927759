/*
 * Sets out a paged info list: the presenter loads a page by user id and type, marks a type or a
 * JSONArray of items as read, and fetches an info signature.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.InfoEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

import org.json.JSONArray;

public interface InfoListContract {
    interface View extends BaseView<InfoListContract.Presenter>{
        void onGetInfoList(InfoEntity result);

        void onGetInfoListError();

        void OnGetInfoSignature(InfoSignatureEntity infoSignatureEntity);
    }

    interface Presenter extends BasePresenter{
        void getInfoList(String userId, int page, String type);
        void readMessageType(String userId, String type);
        /**
         * Neither read call has a view callback, and only the list load has an error callback.
         */
        void UserReadInfo(JSONArray jsonArray);
        void getInfoSignature(String userId);
    }
}
