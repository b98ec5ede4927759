// Stand-in for the vendor's IM SDK (not served): a file body. The SDK uploads the local file to the
// server when sending and sets the remote URL; downloading fills the local file.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECFileMessageBody extends ECMessageBody {

    private String fileName;
    private String fileExt;
    private long length;
    private long originFileLength;
    private String localUrl;
    private String remoteUrl;
    private boolean isCompress;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getOriginFileLength() {
        return originFileLength;
    }

    public void setOriginFileLength(long originFileLength) {
        this.originFileLength = originFileLength;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setIsCompress(boolean isCompress) {
        this.isCompress = isCompress;
    }
}
