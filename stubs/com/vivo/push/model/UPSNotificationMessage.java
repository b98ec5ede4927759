// Stand-in for the vivo push SDK (not served; a push cloud): the push service is not on this device.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
