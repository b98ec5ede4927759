/*
 * Questions a list asks its host to decide each row's checkbox state.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

public interface ISelectMode {

    // 是否多选模式
    boolean isSelectMode();

    // 是否必须被选择，不允许修改
    boolean isAlwaysSelect(String accountOrMobile);

    // 是否已经被选择
    boolean isAlreadySelect(String accountOrMobile);

}
