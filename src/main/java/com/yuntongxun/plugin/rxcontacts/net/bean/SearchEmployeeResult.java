package com.yuntongxun.plugin.rxcontacts.net.bean;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.List;

/**
 * Body of the searchUserInfo reply: one page of people found.
 */
public class SearchEmployeeResult {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * The people of this page; hasNextPage "1" when another page follows, nextPage its number.
     */
    public static class PageBean {

        private List<RXEmployee> dataList;
        private String hasNextPage;
        private String nextPage;

        public List<RXEmployee> getDataList() {
            return dataList;
        }

        public void setDataList(List<RXEmployee> dataList) {
            this.dataList = dataList;
        }

        public String getHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(String hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public String getNextPage() {
            return nextPage;
        }

        public void setNextPage(String nextPage) {
            this.nextPage = nextPage;
        }
    }
}
