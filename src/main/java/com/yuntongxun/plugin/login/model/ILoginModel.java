/*
 * Login model contract: saveAccount persists an authenticated client record and returns a long
 * result; doLauncherAction opens the launcher screen.
 */
package com.yuntongxun.plugin.login.model;

import android.content.Context;

import com.yuntongxun.plugin.common.presentercore.model.BaseModel;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

public interface ILoginModel extends BaseModel {
   long saveAccount(RXClientInfo rxClientInfo);
   void doLauncherAction(Context context);
}
