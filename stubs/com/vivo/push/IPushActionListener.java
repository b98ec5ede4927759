// Stand-in for the vivo push SDK (not served; a push cloud): the push service is not on this device.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
