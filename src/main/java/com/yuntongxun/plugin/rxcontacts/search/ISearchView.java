/*
 * Callbacks a search screen receives when a paged online employee search succeeds or fails.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.List;

public interface ISearchView {

    void onOnlineSearchComplete(List<RXEmployee> operationList, boolean
            hasNext, String curr);

    void onOnlineSearchFaild();
}
