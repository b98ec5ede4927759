// Stand-in for the vendor's IM SDK (not served): conferences are a media service this stand-in
// does not provide; the listener is kept and never called.
package com.yuntongxun.ecsdk;

public class ECConferenceManager {

    private OnConferenceListener listener;

    public void setConferenceListener(OnConferenceListener listener) {
        this.listener = listener;
    }
}
