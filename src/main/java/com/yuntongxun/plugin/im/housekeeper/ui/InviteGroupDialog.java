/*
 * Keeps one shared instance, created lazily under a class lock after a second null check so that
 * concurrent first calls build only one. Its only state is a single refresh listener.
 */
package com.yuntongxun.plugin.im.housekeeper.ui;

/**
 * 持有消息助手列表刷新监听的单例
 */
public class InviteGroupDialog {

    public interface UpdateMsgHelpAdapterListener {
        void msgHelpAdapterNotify();
    }


    public static InviteGroupDialog inviteGroupDialog;

    public static InviteGroupDialog getInstance() {
        if (inviteGroupDialog == null) {
            synchronized (InviteGroupDialog.class) {
                if (inviteGroupDialog == null) {
                    inviteGroupDialog = new InviteGroupDialog();
                }
            }
        }
        return inviteGroupDialog;
    }


    public UpdateMsgHelpAdapterListener updateMsgHelpAdapterListener;

    public UpdateMsgHelpAdapterListener getUpdateMsgHelpAdapterListener() {
        return updateMsgHelpAdapterListener;
    }

    /**
     * Replaces any earlier listener, and the getter returns null until one is set.
     */
    public void setUpdateMsgHelpAdapterListener(UpdateMsgHelpAdapterListener updateMsgHelpAdapterListener) {
        this.updateMsgHelpAdapterListener = updateMsgHelpAdapterListener;
    }
}
