// Stand-in for the Tencent LBS search SDK (not served): asks the place web service for the answer.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class Geo2AddressResultObject extends BaseObject {

    public ReverseAddressResult result;

    public static class ReverseAddressResult {

        public String address;
        public FormattedAddresses formatted_addresses;
        public List<Poi> pois;

        public static class FormattedAddresses {
            public String recommend;
            public String rough;
        }

        public static class Poi {
            public String id;
            public String title;
            public String address;
            public Location location;
        }
    }
}
