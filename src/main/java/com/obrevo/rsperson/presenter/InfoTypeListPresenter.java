/*
 * Connects an InfoTypeListContract view to its own InfoTypeListModel. It fetches a paged message
 * list of one type, marks messages read from a JSONArray, and marks a whole message type read. The
 * first two report success or failure to the view; readMessageType has no callback.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.InfoTypeListModel;
import com.obrevo.rsperson.entity.InfoTypeListEntity;
import com.obrevo.rsperson.presenter.contract.InfoTypeListContract;

import org.json.JSONArray;

public class InfoTypeListPresenter implements InfoTypeListContract.Presenter {

    private InfoTypeListModel mInfoTypeListModel;
    private InfoTypeListContract.View mInfoTypeListView;

    public InfoTypeListPresenter(InfoTypeListContract.View infoTypeListView) {
        this.mInfoTypeListView = infoTypeListView;
        mInfoTypeListModel = new InfoTypeListModel();
    }

    @Override
    public void getInfoTypeList(String accountId, int page, String messageType) {
        // Arguments reach the model in the order received: accountId, page, messageType.
        mInfoTypeListModel.getInfoTypeList(new OnCallBack<InfoTypeListEntity>() {
            @Override
            public void onSuccess(InfoTypeListEntity result) {
                mInfoTypeListView.onGetInfoTypeListSuccess(result);
            }

            @Override
            public void onError(Object obj) {
                mInfoTypeListView.onGetInfoTypeListError();
            }
        },accountId,page,messageType);
    }

    @Override
    public void readInfo(JSONArray jsonArray) {
        // The String the model returns on success is dropped; the view only gets a success or
        // failure signal.
        mInfoTypeListModel.readMessage(new OnCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                mInfoTypeListView.onReadInfoSuccess();
            }

            @Override
            public void onError(Object obj) {
                mInfoTypeListView.onReadInfoError();
            }

        },jsonArray);
    }

    @Override
    public void readMessageType(String accountId, String messageType) {
        // Fire-and-forget: nothing is sent back to the view.
        mInfoTypeListModel.readMessageType(accountId, messageType);
    }
}
