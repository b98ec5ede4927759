/*
 * Connects an InfoContract view to its own InfoModel for two per-account queries: the list of
 * message types, and message types with unread counts. Each success is forwarded unchanged to the
 * view, and each failure becomes an argument-less error call.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.InfoModel;
import com.obrevo.rsperson.entity.InfoTypeEntity;
import com.obrevo.rsperson.entity.MessageTypeUnReadCountEntity;
import com.obrevo.rsperson.presenter.contract.InfoContract;

public class InfoPresenter implements InfoContract.Presenter {

    private InfoContract.View mInfoView;
    private InfoModel mInfoModel;

    public InfoPresenter(InfoContract.View infoView) {
        this.mInfoView = infoView;
        mInfoModel = new InfoModel();
    }


    @Override
    public void getMessageType(String accountId) {
        // The model takes the callback first and the account id after it.
        mInfoModel.getMessageType(new OnCallBack<InfoTypeEntity>() {
            @Override
            public void onSuccess(InfoTypeEntity result) {
                mInfoView.onGetMessageTypeSuccess(result);
            }

            @Override
            public void onError(Object obj) {
                mInfoView.onGetMessageTypeError();
            }
        },accountId);
    }

    @Override
    public void getMessageTypeAndUnReadCount(String accountId) {
        // A separate request from getMessageType, with its own result type and its own pair of
        // view callbacks.
        mInfoModel.getMessageTypeAndUnReadCount(new OnCallBack<MessageTypeUnReadCountEntity>() {
            @Override
            public void onSuccess(MessageTypeUnReadCountEntity result) {
                mInfoView.onGetMessageTypeUnReadCountSuccess(result);

            }

            @Override
            public void onError(Object obj) {
                mInfoView.onGetMessageTypeUnReadCountError();

            }
        },accountId);
    }
}
