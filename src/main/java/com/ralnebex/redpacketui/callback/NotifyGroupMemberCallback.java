package com.ralnebex.redpacketui.callback;

import android.widget.ImageView;

/**
 * Host app hook that supplies a group's members (for exclusive red packets) and its avatar.
 */
public interface NotifyGroupMemberCallback {
    void getGroupMember(String groupId, GroupMemberCallback callback);

    void showGroupAvatar(ImageView imageView);
}
