// Stand-in for the vendor's IM SDK (not served): a link preview (rich text) body; an image body with
// the link, its title and description.
package com.yuntongxun.ecsdk.im;

public class ECPreviewMessageBody extends ECImageMessageBody {

    private String url;
    private String title;
    private String descContent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }
}
