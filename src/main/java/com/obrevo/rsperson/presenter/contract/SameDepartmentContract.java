/*
 * Links a view that receives RXOrganization lists from the rxcontacts plugin, or an error notice,
 * with a presenter that requests same-department data by search text, a long version and an int
 * type.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.List;

public interface SameDepartmentContract {
    interface View extends BaseView{
        void onSuccessGetNewSameDepartmentInfo(List<RXOrganization> rxOrganizations);

        void onErrorGetNewSameDepartmentInfo();
    }

    interface Presenter extends BasePresenter{
        void getNewSameDepartmentInfo(String searchContent,long version,int type);
    }
}
