/*
 * Pairs a search view with a presenter that searches by int type, search text and organization id,
 * answered with a SearchEntity or an error callback with no arguments.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.SearchEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface OldSearchContract {
    interface View extends BaseView<Presenter>{
        void onSuccessGetSearchInfo(SearchEntity searchEntity);

        void onErrorGetSearchInfo();
    }

    interface Presenter extends BasePresenter{
        void getSearchInfo(int type,String searchContent,String organizationId);
    }
}
