/*
 * Callback that receives the employees found for a search condition, plus a more flag.
 */
package com.yuntongxun.plugin.greendao3.helper;

import java.util.List;

public interface OnReturnSearchCallback {
    void returnSearchContact(String condition, List<RXEmployee> result, boolean more);
}
