/*
 * Gzips a string's UTF-8 bytes in memory, for callers that need compressed text, and gives null
 * for null input or on a write failure.
 */
package com.ralnebex.redpacketsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {
    /**
     * Gzips the UTF-8 bytes of text; null or a failure gives null.
     */
    public static byte[] compress(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream before toByteArray, which writes the gzip
        // trailer. Reading out inside the block would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.log("GZipUtil", e.getMessage());
            // Callers get null on failure and only a log line, so they must check the result.
            return null;
        }
        return out.toByteArray();
    }
}
