/*
 * Pairs a view with a presenter that loads organizations under an organization id; the view gets a
 * list of RXOrganization from the rxcontacts plugin, or an error notice with no arguments.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.List;

public interface OrganizationContract {
    interface View extends BaseView<Presenter>{
        void getNewOrganizationInfo(List<RXOrganization> result);

        void getNewOrganizationError();
    }

    interface Presenter extends BasePresenter{
        void getNewOrganizationInfo(String orgId);
    }
}
