/*
 * Queries a host answers about selection: multi-select, select mode, mobile filtering, and
 * per-account selection.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

public interface OnSelectAttachListener {

    boolean isMultiSelect();
    boolean isSelectMode();
    boolean isFiltrateMobile();
    boolean isAlreadySelect(String account);
    boolean isAlwaysSelect(String account);
}
