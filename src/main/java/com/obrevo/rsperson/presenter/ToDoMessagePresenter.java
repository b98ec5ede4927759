/*
 * Presenter for a to-do message screen: it loads a page of to-do items and a to-do auth result
 * through NewHomeModel, and checks app authorization through AppModel. Every request forwards its
 * parameters unchanged after the callback and reports to the view through a matching pair of
 * success and error methods. The three requests are therefore independent and may complete in any
 * order.
 */
package com.obrevo.rsperson.presenter;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.data.AppModel;
import com.obrevo.rsperson.data.NewHomeModel;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.ToDoEntity;
import com.obrevo.rsperson.entity.ToDoMessageAuthEntity;
import com.obrevo.rsperson.presenter.contract.ToDoMessageContract;

public class ToDoMessagePresenter implements ToDoMessageContract.Presenter {

    private ToDoMessageContract.View mToDoMessageView;
    private NewHomeModel mHomeModel;
    private AppModel mAppModel;

    public ToDoMessagePresenter(ToDoMessageContract.View toDoMessageView){
        mToDoMessageView = toDoMessageView;
        mHomeModel = new NewHomeModel();
        mAppModel = new AppModel();
    }

    @Override
    public void getToDoMessage(String voipAccount, int page, int type) {
        // voipAccount, page and type are passed in that order. The presenter keeps no page
        // counter, so the caller must supply the page it wants on every call.
        mHomeModel.getToDoMessage(new OnCallBack<ToDoEntity>() {
            @Override
            public void onSuccess(ToDoEntity toDoEntities) {
                mToDoMessageView.onGetToDoMessageSuccess(toDoEntities);
            }

            @Override
            public void onError(Object o) {
                mToDoMessageView.onGetToDoMessageError();
            }
        }, voipAccount, page, type);
    }

    @Override
    public void getToDoMessageAuth(String openVoipAccount, String orgId, String sessionId) {
        // The account, org id and session id are sent together. A failure gives the view no
        // detail, because the error object is discarded.
        mHomeModel.getToDoMessageAuth(new OnCallBack<ToDoMessageAuthEntity>() {
            @Override
            public void onSuccess(ToDoMessageAuthEntity toDoMessageAuthEntities) {
                mToDoMessageView.onGetToDoMessageAuthSuccess(toDoMessageAuthEntities);
            }

            @Override
            public void onError(Object o) {
                mToDoMessageView.onGetToDoMessageAuthError();
            }
        },openVoipAccount, orgId, sessionId);
    }

    @Override
    public void getAppAuth(String openVoipAccount, int authType) {
        mAppModel.getAppAuth(new OnCallBack<AppAuthEntity>() {
            @Override
            public void onSuccess(AppAuthEntity appAuthEntity) {
                mToDoMessageView.onSuccessGetAppAuth(appAuthEntity);
            }

            @Override
            public void onError(Object o) {
                mToDoMessageView.onErrorGetAppAuth();
            }
        }, openVoipAccount, authType);
    }
}
