/*
 * Pairs a search view with a presenter that searches by int type and text, delivering a list of
 * RXOrganizationEntity or an error notice with no arguments.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

import java.util.List;

public interface SearchContract {
    interface View extends BaseView<Presenter>{
        void onSuccessGetNewSearchInfo(List<RXOrganizationEntity> userEntities);

        void onErrorGetNewSearchInfo();
    }

    interface Presenter extends BasePresenter{
        void getNewSearchInfo(int type,String searchContent);
    }
}
