/*
 * Empty base type that EnterpriseResponse extends; it declares no members.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

public class BaseEnterpriseResponse {
}
