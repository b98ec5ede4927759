/*
 * Pairs a view that receives an OldOrganizationEntity, or an error notice, with a presenter that
 * loads branch info by page, id and int type.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.OldOrganizationEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface OldBranchContract {
    interface View extends BaseView<BranchContract.Presenter>{
        void onGetBranchInfoSuccess(OldOrganizationEntity oldOrganizationEntity);

        void onGetBranchInfoError();
    }

    interface Presenter extends BasePresenter{
        void getBranchInfo(int page, String id, int type);
    }
}
