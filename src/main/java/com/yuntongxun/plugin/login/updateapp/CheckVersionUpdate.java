/*
 * Callback with one no-argument method invoked for a version update.
 */
package com.yuntongxun.plugin.login.updateapp;

public interface CheckVersionUpdate {
     void onUpdateVersoin ();
}
