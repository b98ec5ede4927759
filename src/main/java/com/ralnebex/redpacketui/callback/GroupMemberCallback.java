/*
 * Hands a group's member list back to the code that asked for it.
 */
package com.ralnebex.redpacketui.callback;

import com.ralnebex.redpacketsdk.bean.RPUserBean;

import java.util.List;

public interface GroupMemberCallback {
    void setGroupMember(List<RPUserBean> members);
}
