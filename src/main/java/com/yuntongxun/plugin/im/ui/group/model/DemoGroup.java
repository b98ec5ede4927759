/*
 * Holds a group's id, name, member count, description and joined flag. The values are filled
 * through setters, the copy constructor, or a database row via setCursor. Equality and hashing use
 * only groupId, so two instances with the same id match in sets and list lookups even when their
 * names or counts differ. Two instances with null ids are equal.
 */
package com.yuntongxun.plugin.im.ui.group.model;

import android.database.Cursor;

import java.io.Serializable;

import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;

/**
 * A group as the group lists show it. Two groups are equal when their ids are.
 */
public class DemoGroup implements Serializable {

    /**
     * The only field that takes part in equals and hashCode.
     */
    private String groupId;
    private String name;
    /**
     * Stays 0 when it is never set and the cursor has no COUNT column.
     */
    private int count;
    /**
     * setCursor never reads this field; it is set only through setDescription or the copy
     * constructor.
     */
    private String description;
    private boolean join;

    public DemoGroup() {
    }

    public DemoGroup(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Copies every field, including description. The copy is equal to the original because the ids
     * match.
     */
    public DemoGroup(DemoGroup group) {
        this.groupId = group.groupId;
        this.name = group.name;
        this.count = group.count;
        this.description = group.description;
        this.join = group.join;
    }

    /**
     * Fills the group from a row of DBECGroupTools.getGroupCursor (or any cursor with the
     * ECGROUP columns GROUP_ID, NAME, COUNT, JOINED); columns the cursor lacks are left alone.
     */
    public void setCursor(Cursor cursor) {
        int index = cursor.getColumnIndex(ECGroupDao.Properties.GroupId.columnName);
        if (index != -1) {
            groupId = cursor.getString(index);
        }
        index = cursor.getColumnIndex(ECGroupDao.Properties.Name.columnName);
        if (index != -1) {
            name = cursor.getString(index);
        }
        index = cursor.getColumnIndex(ECGroupDao.Properties.Count.columnName);
        if (index != -1) {
            count = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(ECGroupDao.Properties.Joined.columnName);
        if (index != -1) {
            // Only a stored 1 means joined; 0 or any other value sets join to false.
            join = cursor.getInt(index) == 1;
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DemoGroup)) {
            return false;
        }
        DemoGroup other = (DemoGroup) o;
        // The comparison handles null: two groups without an id are equal, and a group with an id
        // never equals one without.
        return groupId == null ? other.groupId == null : groupId.equals(other.groupId);
    }

    @Override
    public int hashCode() {
        // Kept in line with equals: the same id gives the same hash, and a null id hashes to 0.
        return groupId == null ? 0 : groupId.hashCode();
    }

    @Override
    public String toString() {
        // The description is left out of this text.
        return "DemoGroup{groupId=" + groupId + ", name=" + name + ", count=" + count + ", join=" + join + "}";
    }
}
