/*
 * Links a message-type view with a presenter whose two requests each take a user id: one fetches
 * the message types, the other the types with unread counts. Each request has its own success
 * callback with an entity and its own error callback with no arguments.
 */
package com.obrevo.rsperson.presenter.contract;

import com.obrevo.rsperson.entity.InfoTypeEntity;
import com.obrevo.rsperson.entity.MessageTypeUnReadCountEntity;
import com.obrevo.rsperson.presenter.BasePresenter;
import com.obrevo.rsperson.ui.BaseView;

public interface InfoContract {
    interface View extends BaseView<Presenter>{
        void onGetMessageTypeSuccess(InfoTypeEntity infoEntity);

        void onGetMessageTypeError();

        void onGetMessageTypeUnReadCountSuccess(MessageTypeUnReadCountEntity messageTypeUnReadCountEntity);

        void onGetMessageTypeUnReadCountError();
    }

    interface Presenter extends BasePresenter{
        void getMessageType(String userId);

        void getMessageTypeAndUnReadCount(String userId);
    }
}
