/*
 * Connects an AddUseFunctionContract view to its own AppModel: getUseFunctionInfo asks for all
 * apps in a start and end time range and hands the AppEntity to the view, or signals failure.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.AppModel;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.presenter.contract.AddUseFunctionContract;

public class AddUseFunctionPresenter implements AddUseFunctionContract.Presenter {

    private AddUseFunctionContract.View mAddUseFunctionContractView;
    private AppModel mAppModel;

    public AddUseFunctionPresenter(AddUseFunctionContract.View mAddUseFunctionContractView) {
        this.mAddUseFunctionContractView = mAddUseFunctionContractView;
        mAppModel = new AppModel();
    }

    @Override
    public void getUseFunctionInfo(String startTime, String endTime) {
        // The error object is discarded, so the view only learns that the request failed, not why.
        mAppModel.getAllApps(new OnCallBack<AppEntity>() {
            @Override
            public void onSuccess(AppEntity appEntity) {
                mAddUseFunctionContractView.OnGetAllFunctionInfo(appEntity);
            }

            @Override
            public void onError(Object obj) {
                mAddUseFunctionContractView.OnGetAllFunctionError();
            }

        },startTime,endTime);
    }

}
