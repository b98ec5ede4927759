// Stand-in for the Tencent LBS search SDK (not served): asks the place web service for the answer.
package com.tencent.lbssearch.object.param;

import android.net.Uri;

public class SearchParam {

    /** A search bounded to a city, optionally widened beyond it. */
    public static class Region {
        private String city;
        private boolean autoExtend;

        public Region poi(String city) {
            this.city = city;
            return this;
        }

        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }

        String toBoundary() {
            return "region(" + city + "," + (autoExtend ? 1 : 0) + ")";
        }
    }

    private String keyword;
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean orderby;
    private Region boundary;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam page_index(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchParam orderby(boolean orderby) {
        this.orderby = orderby;
        return this;
    }

    public SearchParam boundary(Region boundary) {
        this.boundary = boundary;
        return this;
    }

    /** The query of the place-search request. */
    public String toQuery() {
        Uri.Builder b = new Uri.Builder()
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("page_index", String.valueOf(pageIndex))
                .appendQueryParameter("page_size", String.valueOf(pageSize));
        if (boundary != null) {
            b.appendQueryParameter("boundary", boundary.toBoundary());
        }
        if (orderby) {
            b.appendQueryParameter("orderby", "_distance");
        }
        return b.build().getEncodedQuery();
    }
}
