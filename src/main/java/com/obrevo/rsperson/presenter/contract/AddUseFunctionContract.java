/*
 * Pairs a view with a presenter that fetches function info by user id and token; the result
 * reaches the view as an AppEntity, or through an error callback with no arguments.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface AddUseFunctionContract {
    interface View extends BaseView<AddUseFunctionContract.Presenter>{
        void OnGetAllFunctionInfo(AppEntity appEntity);

        void OnGetAllFunctionError();
    }

    interface Presenter extends BasePresenter{
        void getUseFunctionInfo(String userId,String token);
    }
}
