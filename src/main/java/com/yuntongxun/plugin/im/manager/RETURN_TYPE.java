/*
 * Tells OnReturnIdsClickListener which kind of selection its returned ids carry.
 */
package com.yuntongxun.plugin.im.manager;

public enum RETURN_TYPE {
    ADDMEMBER_USERID , // 群成员添加
    TRANSMIT_CONTACTID, //  转发分享
}
