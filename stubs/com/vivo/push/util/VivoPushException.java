// Stand-in for the vivo push SDK (not served; a push cloud): the push service is not on this device.
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
