/*
 * Computes an uppercase hexadecimal MD5 digest of a string, reusing one shared MessageDigest under
 * a class-wide lock.
 */
package com.yuntongxun.plugin.common.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	private static MessageDigest md = null;

	/**
	 * The method is synchronized because the shared digest keeps state between update and digest.
	 * If MD5 is unavailable, the result is "".
	 */
	public static synchronized String md5(String str) {
		if (md == null) {
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		if (md != null) {
			md.update(str.getBytes());
			return byte2hex(md.digest());
		} else {
			return "";
		}
	}

	public static String byte2hex(byte[] b) { // 二进制转十六进制
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (Integer.toHexString(b[n] & 0XFF));
			// A single-digit byte gets a leading zero so it yields two characters, so 0x0A becomes
			// "0a".
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
			if (n < b.length - 1)
				hs = new StringBuffer(hs).toString();

		}
		return hs.toUpperCase();
	}
}
