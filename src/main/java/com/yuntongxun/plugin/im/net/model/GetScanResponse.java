/*
 * Has no fields or methods, so an instance carries no data at all.
 */
package com.yuntongxun.plugin.im.net.model;

public class GetScanResponse {
}
