/*
 * Extends an organization record with the state one list row needs: selection, disabled and
 * group-membership flags, a page counter and child rows of the same type. The row's layout type
 * comes from the inherited type value.
 */
package com.obrevo.rsperson.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.List;

/**
 * 组织架构列表的一行（部门、人员或群组），带选择状态
 */
public class RXOrganizationEntity extends RXOrganization implements MultiItemEntity {
    /**
     * All three flags start false and change only through their setters.
     */
    private boolean selected;
    private boolean disabled;
    private boolean memberInGroup;
    /**
     * Starts at 0; nothing here advances it, so paging code must set it.
     */
    private int currentPageNum;
    /**
     * Child rows of this same type, which lets the list form a tree; null until set.
     */
    private List<RXOrganizationEntity> childOrganization;

    /**
     * Uses the inherited getType() as the view type, so changing that value moves the row to
     * another layout.
     */
    @Override
    public int getItemType() {
        return getType();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isMemberInGroup() {
        return memberInGroup;
    }

    public void setMemberInGroup(boolean memberInGroup) {
        this.memberInGroup = memberInGroup;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public List<RXOrganizationEntity> getChildOrganization() {
        return childOrganization;
    }

    public void setChildOrganization(List<RXOrganizationEntity> childOrganization) {
        this.childOrganization = childOrganization;
    }
}
