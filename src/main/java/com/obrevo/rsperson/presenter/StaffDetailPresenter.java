/*
 * Presenter for a staff detail screen: it loads one person's details in two forms, a StaffEntity
 * from one request and an RXVoipUserInfo from another, and checks app authorization. Both detail
 * requests go through StaffDetailModel, keyed by a voip account, while the auth request uses
 * AppModel. Each result reaches the view through its own success method, and each failure through
 * its own no-argument error method.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.AppModel;
import com.obrevo.rsperson.data.StaffDetailModel;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.StaffEntity;
import com.obrevo.rsperson.presenter.contract.StaffDetailContract;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;

public class StaffDetailPresenter implements StaffDetailContract.Presenter {

    private StaffDetailContract.View mStaffDetailView;
    private StaffDetailModel mStaffDetailModel;
    private AppModel mAppModel;

    public StaffDetailPresenter(StaffDetailContract.View staffDetailView){
        mStaffDetailView = staffDetailView;
        mAppModel = new AppModel();
        mStaffDetailModel = new StaffDetailModel();
    }

    @Override
    public void getStaffDetail(String voipAccount) {
        // This request and getNewStaffDetail report through separate view methods, so a view that
        // starts both may receive both results, in either order.
        mStaffDetailModel.getStaffDetailModel(new OnCallBack<StaffEntity>() {
            @Override
            public void onSuccess(StaffEntity staffEntity) {
                mStaffDetailView.onStaffDetailSuccess(staffEntity);
            }

            @Override
            public void onError(Object o) {
                mStaffDetailView.onStaffDetailError();
            }
        }, voipAccount);
    }

    @Override
    public void getNewStaffDetail(String voipAccount) {
        mStaffDetailModel.getNewStaffDetailModel(new OnCallBack<RXVoipUserInfo>() {
            @Override
            public void onSuccess(RXVoipUserInfo loginPluginEntity) {
                mStaffDetailView.onNewStaffDetailSuccess(loginPluginEntity);
            }

            @Override
            public void onError(Object o) {
                mStaffDetailView.onNewOnStaffDetailError();
            }
        }, voipAccount);
    }

    @Override
    public void getAppAuth(String openVoipAccount, int authType) {
        mAppModel.getAppAuth(new OnCallBack<AppAuthEntity>() {
            @Override
            public void onSuccess(AppAuthEntity appAuthEntity) {
                mStaffDetailView.onSuccessGetAppAuth(appAuthEntity);
            }

            @Override
            public void onError(Object o) {
                mStaffDetailView.onErrorGetAppAuth();
            }
        }, openVoipAccount, authType);
    }
}
