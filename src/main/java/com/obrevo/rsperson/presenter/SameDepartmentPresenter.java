/*
 * Presenter that asks SameDepartmentModel for people in the same department and forwards the
 * resulting organization list, or a failure signal, to its view.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.SameDepartmentModel;
import com.obrevo.rsperson.presenter.contract.SameDepartmentContract;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.List;

public class SameDepartmentPresenter implements SameDepartmentContract.Presenter {

    private SameDepartmentContract.View mSameDepartmentView;
    private SameDepartmentModel mSameDepartmentModel;

    public SameDepartmentPresenter(SameDepartmentContract.View sameDepartmentView){
        mSameDepartmentView = sameDepartmentView;
        mSameDepartmentModel = new SameDepartmentModel();
    }

    @Override
    public void getNewSameDepartmentInfo(String lastId, long updateTime, int type) {
        // lastId, updateTime and type are passed on after the callback in the order they arrive.
        // The presenter neither checks nor changes them.
        mSameDepartmentModel.getNewSameDepartment(new OnCallBack<List<RXOrganization>>() {
            @Override
            public void onSuccess(List<RXOrganization> newSameDepartmentEntityDatas) {
                mSameDepartmentView.onSuccessGetNewSameDepartmentInfo(newSameDepartmentEntityDatas);
            }

            @Override
            public void onError(Object o) {
                mSameDepartmentView.onErrorGetNewSameDepartmentInfo();
            }
        }, lastId, updateTime, type);
    }
}
