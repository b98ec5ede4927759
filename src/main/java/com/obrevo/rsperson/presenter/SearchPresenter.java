/*
 * Presenter that runs a search through SearchModel and passes the matching organization entries,
 * or a failure signal, to its view.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.SearchModel;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.presenter.contract.SearchContract;

import java.util.List;

public class SearchPresenter implements SearchContract.Presenter {

    private SearchContract.View mSearchView;
    private SearchModel mSearchModel;

    public SearchPresenter(SearchContract.View searchView){
        mSearchView = searchView;
        mSearchModel = new SearchModel();
    }

    @Override
    public void getNewSearchInfo(int type, String keyWord) {
        // The model takes the keyword before the type, the reverse of this method's own parameter
        // order.
        mSearchModel.getSearchInfo(new OnCallBack<List<RXOrganizationEntity>>() {
            @Override
            public void onSuccess(List<RXOrganizationEntity> newSearchEntityData) {
                mSearchView.onSuccessGetNewSearchInfo(newSearchEntityData);
            }

            @Override
            public void onError(Object o) {
                // The error object is dropped, so the view only learns that the search failed.
                mSearchView.onErrorGetNewSearchInfo();
            }
        }, keyWord, type);
    }
}
