package com.yuntongxun.plugin.search.ui.search;

/**
 * One row of the global search: a contact, a group, a chat with matching messages, a section title or a
 * section's "more" row (the view type is the ordinal of its Type). id is the account, group id or session id;
 * for a chat, count is the number of matching messages and msgId the one message when there is just one.
 * Two entries with the same id are equal.
 */
public class SearchResultEntry {

    public enum Type {
        CONTACT, GROUP, CHAT_HISTORY, TITLE, MORE_CONTACT, MORE_GROUP, MORE_CHAT_HISTORY
    }

    private String id;
    private String name;
    private String description;
    private String photoUrl;
    private String photoUrlMd5;
    private String departmentName;
    private String up;
    private Type type;
    private String personLevel;
    private int count;
    private String msgId;

    public SearchResultEntry() {
    }

    public SearchResultEntry(String id) {
        this.id = id;
    }

    public SearchResultEntry(Type type) {
        this.type = type;
    }

    public SearchResultEntry(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public SearchResultEntry(String id, String name, Type type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrlMd5() {
        return photoUrlMd5;
    }

    public void setPhotoUrlMd5(String photoUrlMd5) {
        this.photoUrlMd5 = photoUrlMd5;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPersonLevel() {
        return personLevel;
    }

    public void setPersonLevel(String personLevel) {
        this.personLevel = personLevel;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchResultEntry)) {
            return false;
        }
        SearchResultEntry other = (SearchResultEntry) o;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
