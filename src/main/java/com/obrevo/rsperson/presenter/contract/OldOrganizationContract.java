/*
 * Pairs a view that takes an OldOrganizationEntity with a presenter whose request, taking no
 * arguments, loads it; no error callback is declared.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.OldOrganizationEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface OldOrganizationContract {
    interface View extends BaseView<OrganizationContract.Presenter>{
        void getOrganizationInfo(OldOrganizationEntity oldOrganizationEntity);
    }

    interface Presenter extends BasePresenter{
        void getOrganizationInfo();
    }
}
