/*
 * Connects a MainContract view to two models it creates itself: MainModel for advertisement,
 * version info and app parameters, and InfoModel for message types and unread counts. Each request
 * passes an anonymous OnCallBack that forwards the result to the view. Advertisement and both
 * message-type requests also report failures. Version info and app parameter failures make no view
 * call. The two message-type methods repeat InfoPresenter's calls against a separate InfoModel
 * instance.
 */
package com.obrevo.rsperson.presenter;

import android.app.Activity;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.InfoModel;
import com.obrevo.rsperson.data.MainModel;
import com.obrevo.rsperson.entity.AdvertisementEntity;
import com.obrevo.rsperson.entity.InfoTypeEntity;
import com.obrevo.rsperson.entity.MessageTypeUnReadCountEntity;
import com.obrevo.rsperson.presenter.contract.MainContract;
import com.obrevo.updatelibrary.entity.ResultEntity;

public class MainPresenter implements MainContract.Presenter  {

    private MainContract.View mMainView;
    private MainModel mMainModel;
    private InfoModel mInfoModel;

    public MainPresenter(MainContract.View mainView) {
        this.mMainView = mainView;
        mMainModel = new MainModel();
        mInfoModel = new InfoModel();
    }

    @Override
    public void getAdvertisement(Activity activity) {
        // The Activity is handed to the model after the callback.
        mMainModel.getAdvertisement(new OnCallBack<AdvertisementEntity>() {
            @Override
            public void onSuccess(AdvertisementEntity result) {
                mMainView.onGetAdvertisementSuccess(result);
            }

            @Override
            public void onError(Object obj) {
                mMainView.onGetAdvertisementError();
            }

        },activity);
    }

    @Override
    public void getVersionInfo() {
        mMainModel.getVersionInfo(new OnCallBack<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                mMainView.onGetVersionInfo(result);
            }

            // A version check failure is silent: the view is not called.
            @Override
            public void onError(Object obj) {

            }
        });
    }

    @Override
    public void getMessageType(String accountId) {
        // Same request as InfoPresenter.getMessageType, with results sent to the main view
        // instead.
        mInfoModel.getMessageType(new OnCallBack<InfoTypeEntity>() {
            @Override
            public void onSuccess(InfoTypeEntity result) {
                mMainView.onGetMessageTypeSuccess(result);
            }

            @Override
            public void onError(Object obj) {
                mMainView.onGetMessageTypeError();
            }
        },accountId);
    }

    @Override
    public void getMessageTypeAndUnReadCount(String accountId) {
        // Success delivers the entity unchanged; failure becomes an argument-less error call.
        mInfoModel.getMessageTypeAndUnReadCount(new OnCallBack<MessageTypeUnReadCountEntity>() {
            @Override
            public void onSuccess(MessageTypeUnReadCountEntity result) {
                mMainView.onGetMessageTypeUnReadCountSuccess(result);

            }

            @Override
            public void onError(Object obj) {
                mMainView.onGetMessageTypeUnReadCountError();

            }
        },accountId);
    }

    @Override
    public void getAppParams() {
        // The parameters arrive as a raw String and are passed on unparsed; failure makes no view
        // call.
        mMainModel.getAppParams(new OnCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                mMainView.onGetAppParamsSuccess(result);
            }

            @Override
            public void onError(Object obj) {

            }
        });
    }

}
