// Stand-in for the EZVIZ camera SDK (not served; a camera cloud, see EZPlayer).
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
