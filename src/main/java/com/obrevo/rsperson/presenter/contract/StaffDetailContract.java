/*
 * Supports a staff detail screen that can load one user's details by user id in two ways, as a
 * StaffEntity or as the plugin's RXVoipUserInfo, and that can also request app authorization by
 * app id and type. Each request has success and error callbacks.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.StaffEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;

public interface StaffDetailContract {
    interface View extends BaseView<Presenter>{
        void onStaffDetailSuccess(StaffEntity staffEntity);

        void onStaffDetailError();

        void onNewStaffDetailSuccess(RXVoipUserInfo userInfo);

        void onNewOnStaffDetailError();

        void onSuccessGetAppAuth(AppAuthEntity appAuthEntity);

        void onErrorGetAppAuth();
    }

    interface Presenter extends BasePresenter{
        void getStaffDetail(String userId);

        void getNewStaffDetail(String userId);

        void getAppAuth(String appId, int type);
    }
}
