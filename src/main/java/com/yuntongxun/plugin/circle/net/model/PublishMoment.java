package com.yuntongxun.plugin.circle.net.model;

import java.util.List;

/**
 * Request body to publish a moment: the text, the link subject (link moments), the uploaded file urls and the
 * domain block with the moment type and its visibility level.
 */
public class PublishMoment {

    private String account;
    private String subject;
    private String content;
    private DomainBean domain;
    private List<String> fileUrl;

    public PublishMoment(String account, String subject, String content, DomainBean domain, List<String> fileUrl) {
        this.account = account;
        this.subject = subject;
        this.content = content;
        this.domain = domain;
        this.fileUrl = fileUrl;
    }

    public String getAccount() {
        return account;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public DomainBean getDomain() {
        return domain;
    }

    public List<String> getFileUrl() {
        return fileUrl;
    }

    /**
     * msgType 0 picture/text, 5 link, 6 video; categoryId 0 = no category; levels as chosen by the publisher.
     */
    public static class DomainBean {

        private int msgType;
        private int categoryId;
        private int levels;

        public DomainBean(int msgType, int categoryId, int levels) {
            this.msgType = msgType;
            this.categoryId = categoryId;
            this.levels = levels;
        }

        public int getMsgType() {
            return msgType;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getLevels() {
            return levels;
        }
    }
}
