// Stand-in for the vendor's IM SDK (not served): listener for conference events. Conferences are a
// media service this stand-in does not provide, so nothing is ever reported to it.
package com.yuntongxun.ecsdk;

public interface OnConferenceListener {
}
