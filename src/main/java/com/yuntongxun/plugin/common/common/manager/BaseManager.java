/*
 * Lazily creates one shared instance; getInstance is synchronized, so concurrent first calls get
 * the same object. It stores the host app's link and complaint listeners as plain fields, so each
 * getter returns null until the host sets it.
 */
package com.yuntongxun.plugin.common.common.manager;

/**
 * Holds the host app's listeners for the plug-ins.
 */
public class BaseManager {

    private static BaseManager sInstance;
    private BaseClickListener mBaseClickListener;
    private ComplaintListener mComplaintListener;

    public static synchronized BaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaseManager();
        }
        return sInstance;
    }

    public BaseClickListener getBaseClickListener() {
        return mBaseClickListener;
    }

    public void setBaseClickListener(BaseClickListener listener) {
        this.mBaseClickListener = listener;
    }

    public ComplaintListener getComplaintListener() {
        return mComplaintListener;
    }

    public void setComplaintListener(ComplaintListener listener) {
        this.mComplaintListener = listener;
    }
}
