/*
 * Wraps one file-space data entry with a row type, so a single list can mix file rows and title
 * rows and tell them apart by type.
 */
package com.yuntongxun.plugin.im.net.model;

public class FileSpaceListBean {

    public GetFileSpaceListRequest.DataBean resultBean;

    public static final int TYPE_FILE = 0;
    public static final int TYPE_TITLE = 1;

    public int type = TYPE_FILE;

    public FileSpaceListBean(GetFileSpaceListRequest.DataBean resultBean, int  type){
        this.resultBean = resultBean;
        this.type = type;
    }
}
