/*
 * Links a view that receives a SameDepartmentEntity, or an error notice with no arguments, with a
 * presenter that requests same-department info by an int type alone.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.SameDepartmentEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface OldSameDepartmentContract {
    interface View extends BaseView{
        void onSuccessGetSameDepartmentInfo(SameDepartmentEntity sameDepartmentEntity);

        void onErrorGetSameDepartmentInfo();
    }

    interface Presenter extends BasePresenter{
        void getSameDepartmentInfo(int type);
    }
}
