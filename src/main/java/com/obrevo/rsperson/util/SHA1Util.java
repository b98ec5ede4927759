/*
 * Returns the SHA-1 of all parts joined together, as 40 lower-case hex digits, or an empty string
 * if hashing fails.
 */
package com.obrevo.rsperson.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-1 of the given parts joined in order, as lower-case hex.
 */
public class SHA1Util {

    public static String gen(String... parts) {
        try {
            StringBuilder joined = new StringBuilder();
            for (String part : parts) {
                // No separator is used and null counts as empty, so (ab, c) and (a, null, bc) hash
                // alike.
                joined.append(part == null ? "" : part);
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A negative byte prints as unsigned: -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
