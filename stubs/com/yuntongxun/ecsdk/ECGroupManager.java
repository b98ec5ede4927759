// Stand-in for the vendor's IM SDK (not served): group operations against the IM part of the local
// server stand-in, which keeps groups, members, roles, options and member cards and sends the
// group notices. Every result reaches its listener on the main looper with ECError 200 or the
// server's error code.
package com.yuntongxun.ecsdk;

import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.core.ImClient;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;

import java.util.ArrayList;
import java.util.List;

public class ECGroupManager {

    /** Which groups queryOwnGroups lists: ALL = every group this account is a member of. */
    public enum Target {
        ALL
    }

    /** FORCE_PULL: invited accounts become members at once. */
    public enum InvitationMode {
        FORCE_PULL
    }

    public enum ECGroupMemberRole {
        MANAGER, MEMBER, TRANSFER
    }

    public enum ESpeakStatus {
        PROHIBIT_SPEAK, ENABLE_SPEAK
    }

    public interface OnCreateGroupListener {
        void onCreateGroupComplete(ECError error, ECGroup group);
    }

    public interface OnGetGroupDetailListener {
        void onGetGroupDetailComplete(ECError error, ECGroup group);
    }

    public interface OnQueryOwnGroupsListener {
        void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups);
    }

    public interface OnQueryGroupMembersListener {
        void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
    }

    public interface OnInviteJoinGroupListener {
        void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
    }

    public interface OnJoinGroupListener {
        void onJoinGroupComplete(ECError error, String groupId);
    }

    public interface OnDeleteGroupMembersListener {
        void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
    }

    public interface OnDeleteGroupListener {
        void onDeleteGroupComplete(ECError error, String groupId);
    }

    public interface OnQuitGroupListener {
        void onQuitGroupComplete(ECError error, String groupId);
    }

    public interface OnModifyGroupListener {
        void onModifyGroupComplete(ECError error, ECGroup group);
    }

    public interface OnSetGroupMessageOptionListener {
        void onSetGroupMessageOptionComplete(ECError error, String groupId);
    }

    public interface OnSetGroupMemberRoleListener {
        void onSetGroupMemberRoleComplete(ECError error, String groupId);
    }

    public interface OnForbidMembersSpeakStatusListener {
        void onForbidMembersSpeakStatusComplete(ECError error, String groupId, String[] failedMembers);
    }

    public interface OnAckJoinGroupRequestListener {
        void onAckJoinGroupRequestComplete(ECError error, String groupId, String member);
    }

    public interface OnAckInviteJoinGroupRequestListener {
        void onAckInviteJoinGroupRequestComplete(ECError error, String groupId);
    }

    public interface OnQueryMemberCardListener {
        void onQueryMemberCardComplete(ECError error, ECGroupMember member);
    }

    public interface OnModifyMemberCardListener {
        void onModifyMemberCardComplete(ECError error, ECGroupMember member);
    }

    private interface Result {
        void deliver(JsonObject reply, ECError error);
    }

    ECGroupManager() {
    }

    /** Sends the request on the worker thread and hands the reply to result on the main looper. */
    private static void run(final String op, final JsonObject req, final Result result) {
        ImClient.work(() -> {
            final JsonObject reply = ImClient.call(op, req);
            ImClient.onMain(() -> result.deliver(reply, ImClient.error(reply)));
        });
    }

    private static JsonObject req(String groupId) {
        JsonObject req = ImClient.request();
        if (req != null) {
            req.addProperty("groupId", groupId);
        }
        return req;
    }

    private static ECGroup group(JsonObject reply) {
        return reply.has("group") ? ImClient.GSON.fromJson(reply.get("group"), ECGroup.class) : null;
    }

    private static ECGroupMember card(JsonObject reply) {
        return reply.has("member") ? ImClient.GSON.fromJson(reply.get("member"), ECGroupMember.class) : null;
    }

    /** Creates the group with this account as owner; the reply carries its new id. */
    public void createGroup(ECGroup group, final OnCreateGroupListener listener) {
        JsonObject req = ImClient.request();
        if (req != null) {
            req.add("group", ImClient.GSON.toJsonTree(group, ECGroup.class));
        }
        run("group/create", req, (reply, error) -> {
            if (listener != null) {
                listener.onCreateGroupComplete(error, group(reply));
            }
        });
    }

    public void getGroupDetail(final String groupId, final OnGetGroupDetailListener listener) {
        run("group/detail", req(groupId), (reply, error) -> {
            if (listener != null) {
                listener.onGetGroupDetailComplete(error, group(reply));
            }
        });
    }

    public void queryOwnGroups(Target target, final OnQueryOwnGroupsListener listener) {
        // The Target is ignored: the request carries no target, so the reply alone decides which
        // groups are listed.
        run("group/own", ImClient.request(), (reply, error) -> {
            List<ECGroup> groups = new ArrayList<ECGroup>();
            ImClient.addAll(groups, reply, "groups", ECGroup.class);
            if (listener != null) {
                listener.onQueryOwnGroupsComplete(error, groups);
            }
        });
    }

    public void queryGroupMembers(final String groupId, final OnQueryGroupMembersListener listener) {
        run("group/members", req(groupId), (reply, error) -> {
            List<ECGroupMember> members = new ArrayList<ECGroupMember>();
            ImClient.addAll(members, reply, "members", ECGroupMember.class);
            if (listener != null) {
                listener.onQueryGroupMembersComplete(error, members);
            }
        });
    }

    public void inviteJoinGroup(final String groupId, String declared, String[] members, InvitationMode mode,
                                final OnInviteJoinGroupListener listener) {
        // The InvitationMode never goes into the request. In the SDK the mode decides whether
        // invited accounts must confirm before they join.
        JsonObject req = req(groupId);
        if (req != null) {
            req.addProperty("declared", declared);
            req.add("members", ImClient.strings(members));
        }
        run("group/invite", req, (reply, error) -> {
            if (listener != null) {
                listener.onInviteJoinGroupComplete(error, groupId, ImClient.strings(reply, "members"));
            }
        });
    }

    /** The invitation mode as a number; this stand-in only knows FORCE_PULL. */
    public void inviteJoinGroup(String groupId, String declared, String[] members, int mode,
                                OnInviteJoinGroupListener listener) {
        inviteJoinGroup(groupId, declared, members, InvitationMode.FORCE_PULL, listener);
    }

    /** Joins at once, or asks the admins when the group needs their consent (reply code 590052). */
    public void joinGroup(final String groupId, String declared, String tel, final OnJoinGroupListener listener) {
        JsonObject req = req(groupId);
        if (req != null) {
            req.addProperty("declared", declared);
            req.addProperty("tel", tel);
        }
        run("group/join", req, (reply, error) -> {
            if (listener != null) {
                listener.onJoinGroupComplete(error, groupId);
            }
        });
    }

    public void deleteGroupMember(String groupId, String member, OnDeleteGroupMembersListener listener) {
        deleteGroupMembers(groupId, new String[]{member}, listener);
    }

    public void deleteGroupMembers(final String groupId, final String[] members, final OnDeleteGroupMembersListener listener) {
        JsonObject req = req(groupId);
        if (req != null) {
            req.add("members", ImClient.strings(members));
        }
        run("group/remove", req, (reply, error) -> {
            if (listener != null) {
                listener.onDeleteGroupMembersComplete(error, groupId,
                        members != null && members.length > 0 ? members[0] : null);
            }
        });
    }

    /** Dismisses the group (owner only). */
    public void deleteGroup(final String groupId, final OnDeleteGroupListener listener) {
        run("group/dismiss", req(groupId), (reply, error) -> {
            if (listener != null) {
                listener.onDeleteGroupComplete(error, groupId);
            }
        });
    }

    public void quitGroup(final String groupId, final OnQuitGroupListener listener) {
        run("group/quit", req(groupId), (reply, error) -> {
            if (listener != null) {
                listener.onQuitGroupComplete(error, groupId);
            }
        });
    }

    public void modifyGroup(ECGroup group, final OnModifyGroupListener listener) {
        JsonObject req = ImClient.request();
        if (req != null) {
            req.add("group", ImClient.GSON.toJsonTree(group, ECGroup.class));
        }
        run("group/modify", req, (reply, error) -> {
            if (listener != null) {
                listener.onModifyGroupComplete(error, group(reply));
            }
        });
    }

    /** This account's notification rule for the group. */
    public void setGroupMessageOption(ECGroupOption option, final OnSetGroupMessageOptionListener listener) {
        final String groupId = option.getGroupId();
        JsonObject req = req(groupId);
        if (req != null) {
            req.addProperty("rule", option.getRule().name());
        }
        run("group/option", req, (reply, error) -> {
            if (listener != null) {
                listener.onSetGroupMessageOptionComplete(error, groupId);
            }
        });
    }

    public void setGroupMemberRole(String groupId, String member, ECGroupMemberRole role, OnSetGroupMemberRoleListener listener) {
        setGroupMembersRole(groupId, new String[]{member}, role, listener);
    }

    /** MANAGER and MEMBER set the role; TRANSFER hands the ownership to the (one) member. */
    public void setGroupMembersRole(final String groupId, String[] members, ECGroupMemberRole role,
                                    final OnSetGroupMemberRoleListener listener) {
        JsonObject req = req(groupId);
        if (req != null) {
            req.add("members", ImClient.strings(members));
            req.addProperty("role", role.name());
        }
        run("group/role", req, (reply, error) -> {
            if (listener != null) {
                listener.onSetGroupMemberRoleComplete(error, groupId);
            }
        });
    }

    /** Forbids or allows speaking: for the whole group when all is true, else for the members given. */
    public void forbidMembersSpeakStatus(final String groupId, String[] members, ESpeakStatus status, boolean all,
                                         final OnForbidMembersSpeakStatusListener listener) {
        JsonObject req = req(groupId);
        if (req != null) {
            req.add("members", ImClient.strings(members));
            req.addProperty("forbid", status == ESpeakStatus.PROHIBIT_SPEAK);
            req.addProperty("all", all);
        }
        run("group/forbid", req, (reply, error) -> {
            if (listener != null) {
                listener.onForbidMembersSpeakStatusComplete(error, groupId, ImClient.strings(reply, "failed"));
            }
        });
    }

    /** An admin's answer to an account's request to join. */
    public void ackJoinGroupRequest(final String groupId, final String member, ECAckType ack,
                                    final OnAckJoinGroupRequestListener listener) {
        JsonObject req = req(groupId);
        if (req != null) {
            req.addProperty("member", member);
            req.addProperty("agree", ack == ECAckType.AGREE);
        }
        run("group/ackjoin", req, (reply, error) -> {
            if (listener != null) {
                listener.onAckJoinGroupRequestComplete(error, groupId, member);
            }
        });
    }

    /** This account's answer to an invitation by inviter. */
    public void ackInviteJoinGroupRequest(final String groupId, ECAckType ack, String inviter,
                                          final OnAckInviteJoinGroupRequestListener listener) {
        JsonObject req = req(groupId);
        if (req != null) {
            req.addProperty("inviter", inviter);
            req.addProperty("agree", ack == ECAckType.AGREE);
        }
        run("group/ackinvite", req, (reply, error) -> {
            if (listener != null) {
                listener.onAckInviteJoinGroupRequestComplete(error, groupId);
            }
        });
    }

    public void queryMemberCard(String member, String groupId, final OnQueryMemberCardListener listener) {
        JsonObject req = req(groupId);
        if (req != null) {
            req.addProperty("member", member);
        }
        run("group/card", req, (reply, error) -> {
            if (listener != null) {
                listener.onQueryMemberCardComplete(error, card(reply));
            }
        });
    }

    /** Changes a card (its belong = the group); a member may change its own, admins any. */
    public void modifyMemberCard(ECGroupMember member, final OnModifyMemberCardListener listener) {
        JsonObject req = req(member.getBelong());
        if (req != null) {
            req.add("member", ImClient.GSON.toJsonTree(member, ECGroupMember.class));
        }
        run("group/card/modify", req, (reply, error) -> {
            if (listener != null) {
                listener.onModifyMemberCardComplete(error, card(reply));
            }
        });
    }
}
