/*
 * Presenter for a work board screen that loads four independent pieces of data: the full app list,
 * an app's auth result and an info signature through AppModel, and banner content through
 * BannerModel. Each request passes its parameters unchanged to the model after an anonymous
 * OnCallBack, and each has its own success and no-argument error method on the view. The presenter
 * holds no state besides the view and the two models, so the view can issue these requests in any
 * order or at once.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.AppModel;
import com.obrevo.rsperson.data.BannerModel;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.entity.NewBannerEntity;
import com.obrevo.rsperson.presenter.contract.WorkBoardContract;

public class WorkBoardPresenter implements WorkBoardContract.Presenter {

    private WorkBoardContract.View mWorkBoardContractView;
    private AppModel mAppModel;
    private BannerModel mBannerModel;

    public WorkBoardPresenter(WorkBoardContract.View workBoardContractView) {
        mWorkBoardContractView = workBoardContractView;
        mAppModel = new AppModel();
        mBannerModel = new BannerModel();
    }

    @Override
    public void getAllApps(String sessionId , String orgId) {
        // sessionId and orgId go to the model in that order, and the whole AppEntity is handed to
        // the view.
        mAppModel.getAllApps(new OnCallBack<AppEntity>() {
            @Override
            public void onSuccess(AppEntity appEntity) {
                mWorkBoardContractView.onSuccessGetAllApps(appEntity);
            }

            @Override
            public void onError(Object o) {
                mWorkBoardContractView.onErrorGetAllApps();
            }
        },sessionId ,orgId);
    }

    @Override
    public void getAppAuth(String openVoipAccount, int authType) {
        mAppModel.getAppAuth(new OnCallBack<AppAuthEntity>() {
            @Override
            public void onSuccess(AppAuthEntity appAuthEntity) {
                mWorkBoardContractView.onSuccessGetAppAuth(appAuthEntity);
            }

            @Override
            public void onError(Object o) {
                mWorkBoardContractView.onErrorGetAppAuth();
            }
        }, openVoipAccount, authType);
    }

    @Override
    public void getBanner(String openVoipAccount, String sessionId) {
        // Banner data comes from BannerModel, the only request here that is not routed through
        // AppModel.
        mBannerModel.getBannerInfo(new OnCallBack<NewBannerEntity>() {
            @Override
            public void onSuccess(NewBannerEntity newBannerEntity) {
                mWorkBoardContractView.onGetBannerSuccess(newBannerEntity);
            }

            @Override
            public void onError(Object o) {
                mWorkBoardContractView.onGetBannerError();
            }
        }, openVoipAccount, sessionId);
    }

    @Override
    public void getInfoSignature(String openVoipAccount) {
        // Only the account is needed, and the result arrives as an InfoSignatureEntity.
        mAppModel.getInfoSignature(new OnCallBack<InfoSignatureEntity>() {
            @Override
            public void onSuccess(InfoSignatureEntity infoSignatureEntity) {
                mWorkBoardContractView.onGetInfoSignatureSuccess(infoSignatureEntity);
            }

            @Override
            public void onError(Object o) {
                mWorkBoardContractView.onGetInfoSignatureError();
            }
        }, openVoipAccount);
    }
}
