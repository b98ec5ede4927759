/*
 * Connects an InfoListContract view to two models: InfoListModel for the message list, the
 * signature and marking a message type as read, and InfoTypeListModel for marking individual
 * messages read. List results and errors reach the view. The signature reaches it only on success,
 * and the read-marking calls report nothing back.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.InfoListModel;
import com.obrevo.rsperson.data.InfoTypeListModel;
import com.obrevo.rsperson.entity.InfoEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.presenter.contract.InfoListContract;

import org.json.JSONArray;

public class InfoListPresenter implements InfoListContract.Presenter {

    private InfoListContract.View mInfoListView;
    private InfoListModel mInfoListModel;
    private InfoTypeListModel mInfoTypeListModel;

    public InfoListPresenter(InfoListContract.View infoListView) {
        this.mInfoListView = infoListView;
        mInfoListModel = new InfoListModel();
        mInfoTypeListModel = new InfoTypeListModel();
    }

    @Override
    public void getInfoList(String accountId, int page, String messageType) {
        // The model takes page before accountId, unlike this method's parameter order; keep that
        // order when changing either signature.
        mInfoListModel.getInfoList(new OnCallBack<InfoEntity>() {
            @Override
            public void onSuccess(InfoEntity data) {
                mInfoListView.onGetInfoList(data);
            }

            @Override
            public void onError(Object obj) {
                mInfoListView.onGetInfoListError();
            }
        },page,accountId,messageType);
    }

    @Override
    public void getInfoSignature(String accountId) {
        mInfoListModel.getInfoSignature(new OnCallBack<InfoSignatureEntity>() {
            @Override
            public void onSuccess(InfoSignatureEntity result) {
                mInfoListView.OnGetInfoSignature(result);
            }

            // A failed signature request produces no view call.
            @Override
            public void onError(Object obj) {

            }
        },accountId);
    }

    @Override
    public void UserReadInfo(JSONArray jsonArray) {
        // Both callbacks are empty, so the view gets no signal; InfoTypeListPresenter.readInfo
        // calls the same model method and does report back.
        mInfoTypeListModel.readMessage(new OnCallBack<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(Object obj) {

            }
        }, jsonArray);
    }

    @Override
    public void readMessageType(String accountId, String messageType) {
        // No callback is passed, so the outcome stays inside the model.
        mInfoListModel.readMessageType(accountId, messageType);
    }
}
