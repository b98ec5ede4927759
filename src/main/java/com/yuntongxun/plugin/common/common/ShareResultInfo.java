package com.yuntongxun.plugin.common.common;

/**
 * A web page to share: the chosen action (0 forward, 1 moments, 3 favourite, 5 WeChat friend,
 * 6 WeChat moments), the page's title, description and URL, its picture's URL and the local
 * copy of that picture.
 */
public class ShareResultInfo {

    public final int type;
    public final String title;
    public final String desc;
    public final String url;
    public final String cdnUrl;
    public final String imagePath;

    public ShareResultInfo(int type, String title, String desc, String url, String cdnUrl, String imagePath) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.cdnUrl = cdnUrl;
        this.imagePath = imagePath;
    }
}
