/*
 * Holds a search request: account, search text, search type and paging values, all set by the
 * constructor.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

public class SearchFriend {

    /**
     * Distinct constants for the int searchType field; the constructor accepts any int without
     * checking it.
     */
    public static final int SERACH_SINGLE = 0x01;
    public static final int SERACH_ALL = 0x02;

    private String account;
    private String searchValue;
    private int searchType;

    private int page;
    private int pageSize;

    public SearchFriend(String account, int searchType, String searchValue, int page, int pageSize) {
        this.account = account;
        this.searchValue = searchValue;
        this.searchType = searchType;
        this.page = page;
        this.pageSize = pageSize;
    }
}
