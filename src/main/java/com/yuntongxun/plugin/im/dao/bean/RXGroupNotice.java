/*
 * Plain entity for one group notice row: a nullable Long key, the owning group id, the notice text
 * and a creation time that RXGroupNoticeDao reads and writes.
 */
package com.yuntongxun.plugin.im.dao.bean;

/**
 * A group notice row of RXGROUP_NOTICE (see RXGroupNoticeDao); DBRXGroupNoticeTools lists them
 * newest dateCreate first.
 */
public class RXGroupNotice {

    /**
     * Stays null until the row is inserted; the DAO then sets it to the generated row id, and a
     * null id counts as not yet stored.
     */
    private Long id;
    private String groupId;
    private String content;
    private long dateCreate;

    public RXGroupNotice() {
    }

    public RXGroupNotice(Long id, String groupId, String content, long dateCreate) {
        this.id = id;
        this.groupId = groupId;
        this.content = content;
        this.dateCreate = dateCreate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(long dateCreate) {
        this.dateCreate = dateCreate;
    }
}
