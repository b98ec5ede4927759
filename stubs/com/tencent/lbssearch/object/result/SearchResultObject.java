// Stand-in for the Tencent LBS search SDK (not served): asks the place web service for the answer.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class SearchResultObject extends BaseObject {

    public int count;
    public List<SearchResultData> data;

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public Location location;
    }
}
