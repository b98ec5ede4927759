/*
 * Declares a single model operation that takes an enterprise response of type T and returns a
 * boolean.
 */
package com.yuntongxun.plugin.rxcontacts.net.model;

import com.yuntongxun.plugin.common.presentercore.model.BaseModel;
import com.yuntongxun.plugin.rxcontacts.net.bean.BaseEnterpriseResponse;

public interface IEnterpriseMode<T extends BaseEnterpriseResponse> extends BaseModel {

    boolean insertDepartmentNdEmployee(T res);

}
