/*
 * Adds a face-registration callback, with a boolean state, to the shared login callbacks.
 */
package com.yuntongxun.plugin.login.viewinterface;

public interface ILoginProView extends ILoginBase{
    void onFaceRegist(boolean state);
}
