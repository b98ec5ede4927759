package com.zalrevio.core.utils;

/**
 * Runtime permissions of the plug-ins (see BaseCordovaPlugin.requestPermission).
 */
public class PermissionRequester {

    public interface Callback {
        /** All requested permissions are held. */
        void granted();
    }
}
