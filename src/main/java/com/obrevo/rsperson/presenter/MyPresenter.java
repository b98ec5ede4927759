/*
 * Connects a MyContract view to its own MyModel: getVersionInfo fetches a ResultEntity and hands
 * it to the view, or calls the view's error method.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.MyModel;
import com.obrevo.rsperson.presenter.contract.MyContract;
import com.obrevo.updatelibrary.entity.ResultEntity;

public class MyPresenter implements MyContract.Presenter{

    private MyContract.View mMyView;
    private MyModel mMyModel;

    public MyPresenter(MyContract.View mMyView) {
        this.mMyView = mMyView;
        mMyModel = new MyModel();
    }

    @Override
    public void getVersionInfo() {
        // Unlike MainPresenter's version check, a failure here does reach the view.
        mMyModel.getVersionInfo(new OnCallBack<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                mMyView.onGetVersionInfo(result);
            }

            @Override
            public void onError(Object obj) {
                mMyView.onGetVersionError();
            }

        });

    }

}
