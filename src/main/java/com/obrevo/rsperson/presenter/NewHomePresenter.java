/*
 * Connects a NewHomeContract view to two models it creates: AppModel for all apps in a time range,
 * app authorization and the info signature, and NewHomeModel for inspire info. Each method passes
 * an anonymous OnCallBack that forwards a success result unchanged to the view. Each failure
 * becomes an argument-less error call, so no failure is silent here.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.AppModel;
import com.obrevo.rsperson.data.NewHomeModel;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.entity.InspireEntity;
import com.obrevo.rsperson.presenter.contract.NewHomeContract;

public class NewHomePresenter implements NewHomeContract.Presenter {
    private NewHomeContract.View mNewHomeView;
    private AppModel mAppModel;
    private NewHomeModel mNewHomeModel;

    public NewHomePresenter(NewHomeContract.View view) {
        this.mNewHomeView = view;
        mAppModel = new AppModel();
        mNewHomeModel = new NewHomeModel();
    }

    @Override
    public void getUseFunctionInfo(String startTime, String endTime) {
        // Same AppModel request as AddUseFunctionPresenter.getUseFunctionInfo, with results sent
        // to this view.
        mAppModel.getAllApps(new OnCallBack<AppEntity>() {
            @Override
            public void onSuccess(AppEntity appEntity) {
                mNewHomeView.OnGetUseFunctionInfo(appEntity);
            }

            @Override
            public void onError(Object obj) {
                mNewHomeView.OnGetUseFunctionError();
            }

        },startTime,endTime);
    }

    @Override
    public void getAppAuth(String accountId, int appType) {
        // Same request as MinePresenter.getAppAuth; the account id and app type are passed in the
        // order received.
        mAppModel.getAppAuth(new OnCallBack<AppAuthEntity>() {
            @Override
            public void onSuccess(AppAuthEntity appAuthEntity) {
                mNewHomeView.OnGetAppAuthInfo(appAuthEntity);
            }

            @Override
            public void onError(Object obj) {
                mNewHomeView.OnGetAppAuthError();
            }

        }, accountId, appType);
    }

    @Override
    public void getInspireInfo(String trim, String password) {
        // Both strings are passed to the model as received, after the callback.
        mNewHomeModel.getInspireInfo(new OnCallBack<InspireEntity>() {
            @Override
            public void onSuccess(InspireEntity entity) {
                mNewHomeView.OnGetInspireInfoSuccess(entity);
            }

            @Override
            public void onError(Object obj) {
                mNewHomeView.OnGetInspireInfoError();
            }

        },trim,password);
    }

    @Override
    public void getInfoSignature(String accountId) {
        // The signature comes from AppModel here, while HomePresenter and InfoListPresenter get it
        // from their own models and ignore failures.
        mAppModel.getInfoSignature(new OnCallBack<InfoSignatureEntity>() {
            @Override
            public void onSuccess(InfoSignatureEntity entity) {
                mNewHomeView.onGetInfoSignatureSuccess(entity);
            }

            @Override
            public void onError(Object obj) {
                mNewHomeView.onGetInfoSignatureError();
            }

        }, accountId);
    }
}
