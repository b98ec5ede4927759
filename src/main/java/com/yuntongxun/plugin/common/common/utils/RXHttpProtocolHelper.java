package com.yuntongxun.plugin.common.common.utils;

/**
 * The scheme of file server upload URLs.
 */
public class RXHttpProtocolHelper {

    /** "scheme://": that of the server setting (rsperson.server) when it is set, else http. */
    public static String getUploadScheme() {
        String server = System.getProperty("rsperson.server");
        return server != null && server.contains("://") ? server.substring(0, server.indexOf("://") + 3) : "http://";
    }
}
