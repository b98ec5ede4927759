// Stand-in for the Tencent LBS search SDK (not served): asks the place web service for the answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {

    public int status;
    public String message;
}
