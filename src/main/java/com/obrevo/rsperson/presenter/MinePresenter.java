/*
 * Connects a MineContract view to its own AppModel: getAppAuth passes the account id and app type
 * to the model and reports the AppAuthEntity or an argument-less error to the view.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.AppModel;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.presenter.contract.MineContract;

public class MinePresenter implements MineContract.Presenter {

    private MineContract.View mMineContractView;
    private AppModel mAppModel;
    public MinePresenter(MineContract.View view){
        mAppModel = new AppModel();
        this.mMineContractView = view;
    }
    @Override
    public void getAppAuth(String accountId, int appType){
        // The same AppModel.getAppAuth request is also made by NewHomePresenter.
        mAppModel.getAppAuth(new OnCallBack<AppAuthEntity>() {
            @Override
            public void onSuccess(AppAuthEntity result) {
                mMineContractView.onSuccessGetAppAuth(result);
            }

            @Override
            public void onError(Object obj) {
                mMineContractView.onErrorGetAppAuth();
            }

        }, accountId, appType);
    }

}
