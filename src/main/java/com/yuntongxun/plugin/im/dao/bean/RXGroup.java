/*
 * Wraps the SDK's ECGroup as RXGroup by copying the fields it reads into a new RXGroup, either for
 * one group or for a whole list. The copy has a side effect: when the source group's type is 51,
 * the locally stored conversation whose session id equals the group id is deleted through
 * DBRXConversationTools during the copy.
 */
package com.yuntongxun.plugin.im.dao.bean;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组相关分装类
 */
public class RXGroup extends ECGroup {

    /**
     * 使用 ECGroup 来构造
     */
    public static RXGroup copyForm(ECGroup ecGroup){
        // A null group fails fast with IllegalArgumentException. The list overload passes elements
        // straight through, so one null element stops the whole list copy with this exception.
        if(ecGroup == null){
            throw new IllegalArgumentException("ecGroup null");
        }
        RXGroup rxGroup = new RXGroup();
        rxGroup.setGroupId(ecGroup.getGroupId());
        rxGroup.setAnonymity(ecGroup.isAnonymity());
        rxGroup.setCity(ecGroup.getCity());
        rxGroup.setCount(ecGroup.getCount());
        rxGroup.setDateCreated(ecGroup.getDateCreated());
        rxGroup.setDeclare(ecGroup.getDeclare());
        rxGroup.setGroupDomain(ecGroup.getGroupDomain());
        rxGroup.setGroupType(ecGroup.getGroupType());
        // 群组类型为51时，根据groupid删除该会话
        if(ecGroup.getGroupType() == 51){
            // The group id is used as the session id for the lookup. When no conversation matches,
            // nothing is deleted and copying continues.
            RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(ecGroup.getGroupId());
            if(conversation != null){
                DBRXConversationTools.getInstance().deleteChatting(conversation.getSessionId(), false);
            }
        }
        rxGroup.setIsDiscuss(ecGroup.isDiscuss());
        rxGroup.setIsDismiss(ecGroup.isDismiss());
        rxGroup.setIsNotice(ecGroup.isNotice());
        rxGroup.setName(ecGroup.getName());
        rxGroup.setOwner(ecGroup.getOwner());
        rxGroup.setPermission(ecGroup.getPermission());
        rxGroup.setProvince(ecGroup.getProvince());
        rxGroup.setScope(ecGroup.getScope());
        rxGroup.setIsManage(ecGroup.getIsManage());
        rxGroup.setIsAtAll(ecGroup.getIsAtAll());
        rxGroup.setInvite(ecGroup.isInvite());
        rxGroup.setCheckAdminFlag(ecGroup.getCheckAdminFlag());
        rxGroup.setForbid(ecGroup.isForbid());
        rxGroup.setCheckAdminFlag(ecGroup.getCheckAdminFlag());
        rxGroup.setPushQuitGroupMsg(ecGroup.getPushQuitGroupMsg());
        return rxGroup;
    }

    /**
     * Returns a new list in the same order as the input. A null list throws NullPointerException
     * from the for-each loop, and each element goes through the type-51 deletion check.
     */
    public static List<RXGroup> copyForm(List<ECGroup> ecGroups){
        List<RXGroup> rxGroups = new ArrayList<RXGroup>();
        for(ECGroup ecGroup : ecGroups){
            rxGroups.add(copyForm(ecGroup));
        }
        return rxGroups;
    }
}
