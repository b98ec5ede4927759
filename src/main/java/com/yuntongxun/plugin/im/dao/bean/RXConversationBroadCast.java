/*
 * Carries the same conversation-list fields and the same content-to-label rules as RXConversation,
 * but as a separate class with no inheritance link, so a change to one class's getContent rules is
 * not seen by the other. getContent sends absent content to getMsgSnippet, which labels it by
 * msgType only. Present content goes to getLanguageContent, which checks burn-after-read first,
 * then the media types, then call keywords in the text. Localized strings come from the context
 * held by RongXinApplicationContext.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.im.R;

public class RXConversationBroadCast {
    private  Long id;
    private  String sessionId;            // 用户或者群组ID
    private  String contactId;            // 用户或者群组ID
    private  int unreadCount;            // 未读消息数
    private  String content;            // 会话内容
    private  String username;            // 会话名字
    private  boolean isNotice;          //是否通知消息
    /**
     * Holds an ECMessage.Type ordinal; the text methods below compare it against those ordinals
     * and nothing else.
     */
    private  int msgType;              //消息类型
    private  long dateTime;            //会话时间
    private int boxType;               //消息状态
    private  int sendStatus;            //发送状态
    private  int type;                  //聊天类型
    private int sum;                    //总条数
    private  int burnAfterRead;         //阅后即焚
    private  String lastMsgId;          //最后一条消息的ID
    private boolean stickyTop;          //是否置顶
    private String draft;              //文字草稿
    private  String userData;         //用户拓展数据
    private  String insideDraft;         //扫一扫草稿
    private boolean at;                // 是否是@消息

    /**
     * showDisplayName is declared a few lines below these accessors; field position inside a class
     * body has no effect on access, so this works as it would with the field declared first.
     */
    public boolean getShowDisplayName() {
        return showDisplayName;
    }

    public void setShowDisplayName(boolean showDisplayName) {
        this.showDisplayName = showDisplayName;
    }

    private boolean showDisplayName;
    private String departmentName;
    /**
     * Kept as a String, unlike the long dateTime.
     */
    private String topUpdateTime;               // 最后一次置顶时间

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean isAt() {
        return at;
    }

    public void setAt(boolean at) {
        this.at = at;
    }

    public String getTopUpdateTime() {
        return topUpdateTime;
    }

    public void setTopUpdateTime(String topUpdateTime) {
        this.topUpdateTime = topUpdateTime;
    }

    public boolean isStickyTop() {
        return stickyTop;
    }

    public void setStickyTop(boolean stickyTop) {
        this.stickyTop = stickyTop;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getBurnAfterRead() {
        return burnAfterRead;
    }

    public void setBurnAfterRead(int burnAfterRead) {
        this.burnAfterRead = burnAfterRead;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(boolean notice) {
        isNotice = notice;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInsideDraft() {
        return insideDraft;
    }

    public void setInsideDraft(String insideDraft) {
        this.insideDraft = insideDraft;
    }

    public String getContent() {
        // Null or empty content takes the msgType-only path. Non-null content is required by
        // getLanguageContent, which calls contains on it.
        if(BackwardSupportUtil.isNullOrNil(content)) {
            return getMsgSnippet();
        }
        return getLanguageContent();
    }

    public String getMsgSnippet() {
        Context context = RongXinApplicationContext.getContext();
        // The tested ordinals are distinct, so the branch order does not change the result. Any
        // other ordinal returns an empty string, not null, so callers can display the result
        // without a null check.
        if(msgType == ECMessage.Type.VOICE.ordinal()){
            return context.getString(R.string.app_voice);
        }else if(msgType == ECMessage.Type.VIDEO.ordinal()){
            return context.getString(R.string.app_video);
        }else if(msgType == ECMessage.Type.IMAGE.ordinal()){
            return context.getString(R.string.app_pic);
        }else if(msgType == ECMessage.Type.LOCATION.ordinal()){
            return context.getString(R.string.app_location);
        }else if(msgType == ECMessage.Type.FILE.ordinal()){
            return context.getString(R.string.app_file);
        }else if(msgType == ECMessage.Type.RICH_TEXT.ordinal()){
            return context.getString(R.string.app_rich);
        }else {
            return "";
        }
    }


    public String getLanguageContent() {
        Context context = RongXinApplicationContext.getContext();
        // Checked before msgType, so a burn-after-read voice message still shows a private-message
        // label. Content containing "发送" or "send" (case-sensitive) selects the sent string, and
        // everything else selects the received string.
        if(burnAfterRead == 1){ // 阅后即焚
            if(content.contains("发送") || content.contains("send")){
                return context.getString(R.string.app_send_private_msg);
            }else {
                return context.getString(R.string.app_receive_private_msg);
            }
        }else if(msgType == ECMessage.Type.VOICE.ordinal()){
            return context.getString(R.string.app_voice);
        }else if(msgType == ECMessage.Type.VIDEO.ordinal()){
            return context.getString(R.string.app_video);
        }else if(msgType == ECMessage.Type.IMAGE.ordinal()){
            return context.getString(R.string.app_pic);
        }else if(msgType == ECMessage.Type.LOCATION.ordinal()){
            return context.getString(R.string.app_location);
        }else if(msgType == ECMessage.Type.FILE.ordinal()){
            return context.getString(R.string.app_file);
        }else if(msgType == ECMessage.Type.RICH_TEXT.ordinal()){
            return context.getString(R.string.app_rich);
        }else {
            // Keyword scan for call records: "视频" or "Video" wins over "语音" or "Voice" when both
            // appear. Lowercase "voice" matches neither test, so such content is returned as is.
            if(content.contains("视频") || content.contains("Video")){
                return context.getString(R.string.app_panel_video);
            }else if(content.contains("语音") || content.contains("Voice")){
                return context.getString(R.string.app_panel_call);
            }

            // Content without any keyword passes through unchanged.
            return content;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserData() {
        return this.userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * The at, showDisplayName, departmentName and topUpdateTime fields are not set here and keep
     * false or null until their setters are used.
     */
    public RXConversationBroadCast(Long id, String sessionId, String contactId,
            int unreadCount, String content, String username, boolean isNotice,
            int msgType, long dateTime, int boxType, int sendStatus, int type,
            int sum, int burnAfterRead, String lastMsgId, boolean stickyTop,
            String draft, String userData, String insideDraft) {
        this.id = id;
        this.sessionId = sessionId;
        this.contactId = contactId;
        this.unreadCount = unreadCount;
        this.content = content;
        this.username = username;
        this.isNotice = isNotice;
        this.msgType = msgType;
        this.dateTime = dateTime;
        this.boxType = boxType;
        this.sendStatus = sendStatus;
        this.type = type;
        this.sum = sum;
        this.burnAfterRead = burnAfterRead;
        this.lastMsgId = lastMsgId;
        this.stickyTop = stickyTop;
        this.draft = draft;
        this.userData = userData;
        this.insideDraft = insideDraft;
    }

    /**
     * Every field starts at its default value (null, 0 or false), and callers fill it in through
     * the setters.
     */
    public RXConversationBroadCast() {
    }


}
