package com.zalrevio.core.rxlifecycle_cordova;

import com.zalrevio.core.base.BaseCordovaPlugin;

/**
 * Base of the plug-ins that bind Rx work to the host's lifecycle; its only user (the camera
 * player plug-in) needs just what BaseCordovaPlugin offers.
 */
public abstract class RxBaseCordovaPlugin extends BaseCordovaPlugin {
}
