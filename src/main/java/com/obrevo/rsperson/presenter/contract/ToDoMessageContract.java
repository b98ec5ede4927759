/*
 * Describes a to-do screen whose presenter loads to-do messages by user id with a page number and
 * page size, fetches to-do auth with app code, IM code and token, and requests app authorization
 * by app id and type. Each of the three requests has a success and an error callback.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.ToDoEntity;
import com.obrevo.rsperson.entity.ToDoMessageAuthEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface ToDoMessageContract {
    interface View extends BaseView<Presenter>{
        void onGetToDoMessageSuccess(ToDoEntity result);

        void onGetToDoMessageError();

        void onGetToDoMessageAuthSuccess(ToDoMessageAuthEntity entity);

        void onGetToDoMessageAuthError();

        void onSuccessGetAppAuth(AppAuthEntity appAuthEntity);

        void onErrorGetAppAuth();
    }

    interface Presenter extends BasePresenter{
        void getToDoMessage(String userId,int pageNum,int pageSize);

        void getToDoMessageAuth(String appCode, String imCode, String token);

        void getAppAuth(String appId, int type);
    }
}
