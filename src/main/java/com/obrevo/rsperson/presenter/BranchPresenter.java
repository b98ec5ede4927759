/*
 * Connects a BranchContract view to its own BranchModel and turns three model queries into view
 * callbacks: organizations by id and version, an organization's users by id, version and page, and
 * a paged search by value. Each method passes the model an anonymous OnCallBack. That callback
 * forwards a successful result unchanged to the matching view method and reduces any failure to an
 * argument-less error call.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.BranchModel;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.presenter.contract.BranchContract;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.List;

public class BranchPresenter implements BranchContract.Presenter {
    private BranchContract.View mBranchView;
    private BranchModel mBranchModel;

    public BranchPresenter(BranchContract.View branchView) {
        this.mBranchView = branchView;
        mBranchModel = new BranchModel();
    }

    @Override
    public void getNewBranchInfo(String organizationId, long version) {
        // The model takes the callback first, then the arguments in the order received.
        mBranchModel.getNewBranchInfo(new OnCallBack<List<RXOrganization>>() {
            @Override
            public void onSuccess(List<RXOrganization> result) {
                mBranchView.onGetNewBranchInfoSuccess(result);
            }

            @Override
            public void onError(Object obj) {
                mBranchView.onGetNewBranchInfoError();
            }
        },organizationId,version);
    }

    @Override
    public void getNewBranchUserInfo(String organizationId, long version, int page) {
        // Users come back as the plugin's RXOrganization type, the same element type as the branch
        // list.
        mBranchModel.getNewBranchUserInfo(new OnCallBack<List<RXOrganization>>() {
            @Override
            public void onSuccess(List<RXOrganization> userList) {
                mBranchView.onGetNewBranchUserInfoSuccess(userList);
            }

            @Override
            public void onError(Object obj) {
                mBranchView.onGetNewBranchUserInfoError();
            }
        },organizationId,version,page);
    }

    @Override
    public void getSearchInfo(String value, int page) {
        // Search results use the app's RXOrganizationEntity instead of RXOrganization, so this
        // view method receives a different list type from the other two.
        mBranchModel.getSearchInfo(new OnCallBack<List<RXOrganizationEntity>>() {
            @Override
            public void onSuccess(List<RXOrganizationEntity> result) {
                mBranchView.onGetSearchInfoSuccess(result);

            }

            @Override
            public void onError(Object obj) {
                mBranchView.onGetSearchInfoError();
            }
        },value,page);
    }

}
