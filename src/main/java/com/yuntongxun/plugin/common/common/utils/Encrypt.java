/*
 * Turns Base64 text into a string, checking the decoded bytes for a gzip or zip header and
 * unpacking them first; all other bytes are read as plain UTF-8.
 */
package com.yuntongxun.plugin.common.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * Decoding of the zipped address book payloads.
 */
public class Encrypt {

    /**
     * Base64 text to UTF-8 text; a gzip or zip payload inside is unpacked first (the first
     * entry of a zip). Null for bad input.
     */
    public static String base64Decoder(String text) {
        byte[] data = Base64.decode(text);
        if (data == null) {
            return null;
        }
        try {
            // 0x1F 0x8B is the gzip header; the bytes are masked with 0xFF because Java bytes are
            // signed.
            if (data.length > 2 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B) {
                return read(new GZIPInputStream(new ByteArrayInputStream(data)));
            }
            // "PK" opens a zip entry header; only the first entry is read, since the zip stream
            // ends reading at the end of the current entry.
            if (data.length > 2 && data[0] == 'P' && data[1] == 'K') {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
                return zip.getNextEntry() == null ? null : read(zip);
            }
        } catch (IOException e) {
            LogUtil.e("RongXin.Encrypt", "base64Decoder " + e.getMessage());
            return null;
        }
        // With neither header, the decoded bytes themselves are the text.
        return new String(data, StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
