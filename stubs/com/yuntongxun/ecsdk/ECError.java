// Stand-in for the vendor's IM SDK (not served): a result code and message; 200 is success.
package com.yuntongxun.ecsdk;

public class ECError {

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ECError{" + errorCode + (errorMsg == null ? "" : ", " + errorMsg) + "}";
    }
}
