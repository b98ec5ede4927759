/*
 * Holds a version check reply as five String fields with plain getters and setters. Since every
 * field is text, size and tag keep whatever text the reply carried.
 */
package com.yuntongxun.plugin.login.net.model;

/**
 * Version check reply: latest version, its description, download url, update tag ("1" optional,
 * "2" forced) and package size.
 */
public class VersionInfo {

    private String version;

    private String verdesc;

    private String url;

    private String tag;

    private String size;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVerdesc() {
        return verdesc;
    }

    public void setVerdesc(String verdesc) {
        this.verdesc = verdesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order. A null field shows as the text null inside
        // the quotes, for example version='null'.
        return "VersionInfo{version='" + version + "', verdesc='" + verdesc + "', url='" + url + "', tag='" + tag
                + "', size='" + size + "'}";
    }
}
