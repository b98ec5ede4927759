/*
 * Host lookup that returns the RXEmployee record for an account.
 */
package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

public interface OnQueryEmployeeByAccountOrMtelListener {

    RXEmployee onGetEmployee(String account);

}
