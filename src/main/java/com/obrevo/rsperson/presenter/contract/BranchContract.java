/*
 * Sets out a branch screen whose presenter returns nothing and loads branches by organization id
 * and long version, branch users with an added page, or search results by text and page; each
 * request has its own success and error callback on the view.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.List;

public interface BranchContract {
    interface View extends BaseView<BranchContract.Presenter>{
        void onGetNewBranchInfoSuccess(List<RXOrganization> rxOrganizations);

        void onGetNewBranchInfoError();

        void onGetNewBranchUserInfoSuccess(List<RXOrganization> rxOrganizations);

        void onGetNewBranchUserInfoError();

        /**
         * Search results arrive as RXOrganizationEntity values, while both branch lookups deliver
         * RXOrganization lists from the rxcontacts plugin.
         */
        void onGetSearchInfoSuccess(List<RXOrganizationEntity> rxOrganizationEntities);

        void onGetSearchInfoError();
    }

    interface Presenter extends BasePresenter{
        void getNewBranchInfo(String orgId,long version);

        void getNewBranchUserInfo(String orgId,long version,int page);

        void getSearchInfo(String search,int page);
    }
}
