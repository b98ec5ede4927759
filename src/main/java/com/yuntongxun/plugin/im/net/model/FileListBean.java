/*
 * Wraps one file-list result with a row type, so one list can hold both file rows and title rows
 * and tell them apart by type.
 */
package com.yuntongxun.plugin.im.net.model;

public class FileListBean {

    public GetFileListRequest.ResultBean resultBean;

    public static final int TYPE_FILE = 0;
    public static final int TYPE_TITLE = 1;

    public int type = TYPE_FILE;

    public FileListBean(GetFileListRequest.ResultBean resultBean, int  type){
        this.resultBean = resultBean;
        this.type = type;
    }
}
