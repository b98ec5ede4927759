/*
 * Password view contract bound to ModifyPasswordPresenter through IBase, with completion callbacks
 * for setting, modifying and forced changes, plus error reporting.
 */
package com.yuntongxun.plugin.login.viewinterface;

import com.yuntongxun.plugin.common.presentercore.IBase;
import com.yuntongxun.plugin.login.presenter.ModifyPasswordPresenter;

public interface IModifyPassword extends IBase<IModifyPassword, ModifyPasswordPresenter> {

    void onSetPasswordComplete();

    void onModifyPwdComplete();

    void onForceComplete();

    void onError(String code, String msg);

}
