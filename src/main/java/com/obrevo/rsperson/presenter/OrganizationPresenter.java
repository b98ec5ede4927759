/*
 * Presenter that fetches the organization list for one department through OrganizationModel and
 * hands the resulting list, or a failure signal, to its view.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.OrganizationModel;
import com.obrevo.rsperson.presenter.contract.OrganizationContract;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.List;

public class OrganizationPresenter implements OrganizationContract.Presenter {

    private OrganizationContract.View mOrganizationView;
    /**
     * Created once in the constructor and used for every request this presenter makes.
     */
    private OrganizationModel mOrganizationModel;

    public OrganizationPresenter(OrganizationContract.View organizationView){
        mOrganizationView = organizationView;
        mOrganizationModel = new OrganizationModel();
    }

    @Override
    public void getNewOrganizationInfo(String departmentid) {
        // The department id is sent after the callback. On error the error object is ignored, so
        // the view only learns that the request failed.
        mOrganizationModel.getNewOrganizationInfo(new OnCallBack<List<RXOrganization>>() {
            @Override
            public void onSuccess(List<RXOrganization> microCorpEntities) {
                mOrganizationView.getNewOrganizationInfo(microCorpEntities);
            }

            @Override
            public void onError(Object o) {
                mOrganizationView.getNewOrganizationError();
            }
        }, departmentid);
    }
}
