/*
 * Connects a HomeContract view to its own HomeModel. Function info, banner and info signature are
 * fetched through OnCallBack and delivered to the view. saveHistoryApplication and updatePushId go
 * to the model with no callback, so the view never hears their outcome.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.HomeModel;
import com.obrevo.rsperson.entity.BannerEntity;
import com.obrevo.rsperson.entity.FunctionEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.presenter.contract.HomeContract;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View mHomeView;
    private HomeModel mHomeModel;

    public HomePresenter(HomeContract.View homeView){
        mHomeModel = new HomeModel();
        this.mHomeView = homeView;
    }

    @Override
    public void getFunctionInfo() {
        // Failure is reported to the view without the error object.
        mHomeModel.getFunctionInfo(new OnCallBack<FunctionEntity>() {
            @Override
            public void onSuccess(FunctionEntity result) {
                mHomeView.OnGetFunctionInfo(result);
            }

            @Override
            public void onError(Object obj) {
                mHomeView.OnGetFunctionError();
            }

        });

    }
    @Override
    public void saveHistoryApplication(String appId) {
        // No callback is given, so neither success nor failure of the save reaches the view.
        mHomeModel.saveHistoryApplication(appId);
    }

    @Override
    public void getBannerInfo() {
        mHomeModel.getBannerInfo(new OnCallBack<BannerEntity>() {
            @Override
            public void onSuccess(BannerEntity result) {
                mHomeView.OnGetBannerInfo(result);
            }

            // Empty on purpose or not, a banner failure makes no view call at all.
            @Override
            public void onError(Object obj) {

            }

        });
    }

    @Override
    public void updatePushId() {
        // Same no-callback pattern as saveHistoryApplication.
        mHomeModel.updatePushId();
    }

    @Override
    public void getInfoSignature() {
        mHomeModel.getInfoSignature(new OnCallBack<InfoSignatureEntity>() {
            @Override
            public void onSuccess(InfoSignatureEntity infoSignatureEntity) {
                mHomeView.OnGetInfoSignature(infoSignatureEntity);
            }

            // As with the banner, a failed signature request produces no view call.
            @Override
            public void onError(Object obj) {

            }
        });
    }
}
