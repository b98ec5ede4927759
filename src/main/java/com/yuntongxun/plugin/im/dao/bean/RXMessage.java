package com.yuntongxun.plugin.im.dao.bean;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.net.model.LocSLocationShareUserData;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RXMessage extends AbsMessage implements Parcelable, Cloneable {
    public boolean isReceive() {
        return false;
    }

    /**
     * The user data of a red packet acknowledgement (someone took a packet): a text or command
     * message whose JSON user data has is_open_money_msg true (the keys RedPacketImpl writes).
     * Null for every other message.
     */
    public com.alibaba.fastjson.JSONObject isRedPacketAckMessage() {
        if (mType != ECMessage.Type.CMD && mType != ECMessage.Type.TXT) {
            return null;
        }
        return parseRedPacketUserData("is_open_money_msg");
    }

    /**
     * The user data of a red packet message (greeting, sponsor, ID): JSON user data with
     * is_money_msg true (the keys RedPacketImpl writes). Null for every other message.
     */
    public com.alibaba.fastjson.JSONObject isRedPacketMessage() {
        return parseRedPacketUserData("is_money_msg");
    }

    private com.alibaba.fastjson.JSONObject parseRedPacketUserData(String flag) {
        if (TextUtils.isEmpty(userData) || !userData.contains(flag)) {
            return null;
        }
        try {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(userData);
            return json != null && json.getBooleanValue(flag) ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static final String TAG = "RongXin.RXMessage";
    // 是否是撤回消息的标记！
    private boolean isRevocation = false;

    public boolean isRevocation() {
        return isRevocation;
    }

    public void setRevocation(boolean revocation) {
        isRevocation = revocation;
    }

    //是否是离线文件消息
    private boolean isOfflineMsg = false;

    public boolean isOfflineMsg() {
        return isOfflineMsg;
    }

    public void setOfflineMsg(boolean offlineMsg) {
        isOfflineMsg = offlineMsg;
    }

    /**
     * 是否已经点击过了
     */
    private String clickState;

    public String getClickState() {
        return clickState;
    }

    public void setClickState(String clickState) {
        this.clickState = clickState;
    }

    private String isToDoListMsg;

    public String getIsToDoListMsg() {
        return isToDoListMsg;
    }

    public void setIsToDoListMsg(String s) {
        this.isToDoListMsg = s;
    }

    private int offset;
    private String openId;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * 图片附加属性
     */
    private String imgInfo;

    public String getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
    }

    /**
     *扩展属性,消息类型标记
     */
    private int msgTypeEx = 0;

    public int getMsgTypeEx() {
        return msgTypeEx;
    }

    public void setMsgTypeEx(int msgTypeEx) {
        this.msgTypeEx = msgTypeEx;
    }

    /**
     * 备注
     */
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 版本号
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 时长，播放和语音消息携带
     */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 本地路径
     */
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 远端媒体url
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 应用透传标签
     *
     */
    private String userData;

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * 消息在本地创建时间
     */
    private long createdTime;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * 消息在服务器创建时间
     */
    private long serverTime;

    public long getMsgTime() {
        return serverTime;
    }

    public void setMsgTime(long msgTime) {
        serverTime = msgTime;
    }

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int boxType;

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    /**
     * 文本内容
     */
    private String text;

    public String getText() {
        if (this.mBody instanceof ECTextMessageBody) {
            return ((ECTextMessageBody) mBody).getMessage();
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 已读
     */
    private int isRead = -1;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean isRead() {
        return isRead == 0;
    }

    /**
     * 接收者
     */
    private String receiver;

    public String getTo() {
        return receiver;
    }

    public void setTo(String to) {
        receiver = to;
    }

    /**
     * 发送者
     */
    private String sender;

    public String getForm() {
        return sender;
    }

    public void setFrom(String from) {
        sender = from;
    }

    private int sid;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    /**
     * {@link #mType} 存储类型
     */
    private int msgType;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    private String msgid;

    public String getMsgId() {
        return msgid;
    }

    public void setMsgId(String msgId) {
        msgid = msgId;
    }

    /**
     * 主键Id
     */
    private Long id = -1L;

    public Long getId() {
        return id != null ? id : -1;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getWidth() {
        if (mType == ECMessage.Type.VIDEO && mBody instanceof ECVideoMessageBody) {
            return ((ECVideoMessageBody) mBody).getWidth();
        }
        return -1;
    }

    /**
     * 从imgInfo字段中获得视频的宽度
     *
     * @return 宽度
     */
    private int getWidthInUserData() {
        int width = -1;
        if (BackwardSupportUtil.isNullOrNil(imgInfo)) {
            return width;
        }
        UserData tmpUserData = UserData.getInstance();
        tmpUserData.clear();
        tmpUserData.setUserData(imgInfo);
        if (tmpUserData.containsKey("outWidth")) {
            return BackwardSupportUtil.getInt(tmpUserData.getValueByKey("outWidth"), width);
        }
        try {
            JSONObject tmpObj = new JSONObject(imgInfo);
            if (tmpObj.has("sizeW")) {
                width = tmpObj.getInt("sizeW");
            }
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
        return width;
    }

    /**
     * 从imgInfo字段中获得视频的高度
     *
     * @return 高度
     */
    private int getHeightInUserData() {
        int height = -1;
        if (BackwardSupportUtil.isNullOrNil(imgInfo)) {
            return height;
        }
        UserData tmpUserData = UserData.getInstance();
        tmpUserData.clear();
        tmpUserData.setUserData(imgInfo);
        if (tmpUserData.containsKey("outHeight")) {
            return BackwardSupportUtil.getInt(tmpUserData.getValueByKey("outHeight"), height);
        }
        try {
            JSONObject tmpObj = new JSONObject(imgInfo);
            if (tmpObj.has("sizeH")) {
                height = tmpObj.getInt("sizeH");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return height;
    }

    public int getHeight() {
        if (mType == ECMessage.Type.VIDEO && mBody instanceof ECVideoMessageBody) {
            return ((ECVideoMessageBody) mBody).getHeight();
        }
        return -1;
    }

    /**
     * 将视频宽高写入 {@link #imgInfo}
     */
    public void setVideoPixelToUserdata() {
        if (getWidthInUserData() > 0 && getHeightInUserData() > 0) {
            return;
        }
        if (mType == ECMessage.Type.VIDEO && mBody instanceof ECVideoMessageBody) {
            ECVideoMessageBody tmpBody = (ECVideoMessageBody) mBody;
            if (tmpBody.getWidth() > 0 && tmpBody.getHeight() > 0) {
                UserData tmpUserData = UserData.getInstance();
                tmpUserData.clear();
                tmpUserData.appendUserData("imginfo", "outWidth://" + tmpBody.getWidth() + ",outHeight://" + tmpBody
                        .getHeight() + ",THUMBNAIL://" + msgid);
                imgInfo = tmpUserData.create();
            }
        }
    }

    /**
     * 根据透传数据判断消息的展示类型
     */
    public UserData.messagType getMessageType() {
        if (isBurnMessage()) {
            UserData.messagType burnType = UserData.messagType.values()[msgTypeEx];
            if (burnType != null && burnType == UserData.messagType.BurnMsg_OPEN) {
                return burnType;
            }
            return UserData.messagType.BurnMsg;
        }
        if (isGroupVoteMessage()) {
            return UserData.messagType.GroupVoteMsg;
        }
        if (isRedPacketAckMessage() != null) {
            return UserData.messagType.ReadPacketStateMsg;
        }
        if (isRedPacketMessage() != null) {
            return UserData.messagType.ReadPacketInfoMsg;
        }
        if (isRichTxtMessage()) {
            return UserData.messagType.RICH_IMAGE;
        }
        if (isPublicCardMessage() || isTransferPublicCardMessage()) {
            return UserData.messagType.PublicCardMsg;
        }
        if (isPersonalCardMessage() || isTransferPersonlaCardMessage()) {
            return UserData.messagType.PersonalCardMsg;
        }
        if (isWbssNotifyMessage()) {
            return UserData.messagType.WBSS_SHOWMSG;
        }
        if (isCallNotifyMessage()) {
            return UserData.messagType.CALL_RECORD;
        }
        if (isMultiMessage() || isFileTransferMultiMessage()) {
            return UserData.messagType.MultiMsg;
        }
        if (isApproveMessage()) {
            return UserData.messagType.APPROVE;
        }
        if (getType().equals(ECMessage.Type.LOCATION)) {
            return UserData.messagType.LOCATION;
        }
        if (isTxtUrlMessage()) {
            return UserData.messagType.TxtUrlMsg;
        }
        if (isTxtFinalUrlMessage()) {
            return UserData.messagType.TxtFinalUrlMsg;
        }
        if (isReferenceMessage()) {
            return UserData.messagType.Reference;
        }
        if (isXiaoGuanJiaMessage()) {
            return UserData.messagType.HouseKeeper;
        }
        if (isConfShareMessage()) {
            return UserData.messagType.TYPE_CONFSHARE;
        }
        if (isLocationShareMessage()) {
            return UserData.messagType.TYPE_LocationShareMsg;
        }
        if (isToDoListMessage()) {
            return UserData.messagType.TYPE_ToDoListMsg;
        }
        if (isGroupInviteMesage()) {
            return UserData.messagType.TYPE_HGroupInvite;
        }
        if (isGroupLinkShareMessage()) {
            return UserData.messagType.TYPE_GROUP_LINK_SHARE;
        }
        if (isTYPE_NoticeMsg()) {
            return UserData.messagType.TYPE_NoticeMsg;
        }
        if (isTYPE_LargeGroupVerify()) {
            return UserData.messagType.TYPE_LargeGroupVerify;
        }
        return getCommonMessgeType();
    }

    public RXMessage() {
    }

    protected RXMessage(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * 构造一条多类型消息类
     *
     * @param id          id
     * @param msgid       消息id
     * @param msgType     消息类型 与mType一致
     * @param sid         sid
     * @param sender      消息发送者
     * @param receiver    消息接收者
     * @param isRead      是否已经阅读
     * @param text        消息
     * @param boxType
     * @param state
     * @param serverTime  在服务器创建的时间
     * @param createdTime 本地消息产生的时间
     * @param userData    用户自定义数据
     * @param url         远程文件url
     * @param localPath   本地路径
     * @param duration    时长
     */
    public RXMessage(final Long id, final String msgid, final int msgType, final int sid,
                     final String sender, final String receiver, final int isRead, final String text,
                     final int boxType, final int state, long serverTime, final long createdTime,
                     final String userData, final String url, final String localPath,
                     final int duration, final int version, final String remark, final int msgTypeEx,
                     final String imgInfo, final String clickState) {
        this.id = id;
        this.msgid = msgid;
        this.msgType = msgType;
        this.sid = sid;
        this.sender = sender;
        this.receiver = receiver;
        this.isRead = isRead;
        this.text = text;
        this.boxType = boxType;
        this.state = state;
        this.serverTime = serverTime;
        this.createdTime = createdTime;
        this.userData = userData;
        this.url = url;
        this.localPath = localPath;
        this.duration = duration;
        this.version = version;
        this.remark = remark;
        this.msgTypeEx = msgTypeEx;
        this.imgInfo = imgInfo;
        this.clickState = clickState;
    }

    public boolean isBurnMessage() {
        String mBurnMode = getBurnMode();
        String mBurn = getBurn();

        if ((!TextUtils.isEmpty(mBurnMode) && ("BURN_ON".equals(mBurnMode) || "BURN_UNLOCK".equals(mBurnMode)))
                || mBurn.equals("10")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是回复消息
     */
    private boolean isReferenceMessage() {
        boolean isReference = false;

        if (UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("30")) {
            isReference = true;
        }
        return isReference;
    }

    /**
     * burn模式
     */
    public String getBurnMode() {
        return getBurnMode(userData);
    }

    public String getBurnMode(String mUserData) {
        return UserData.getInstance().getResultByKey(mUserData, "com.yuntongxun.rongxin.burn_mode");
    }

    /**
     * 获取burn的标识
     */
    public String getBurn() {
        return UserData.getInstance().getValuetByKey(userData, "sMsgType");
    }

    /**
     * group vote message
     */
    private boolean isGroupVoteMessage(){
        boolean flag =false;
        if (!TextUtils.isEmpty(getGroupVoteMsgInfo("GroupVoting_Url"))) {
            flag = true;
        }
        return flag;
    }

    public String getGroupVoteMsgInfo(String key) {
        return UserData.getInstance().getResultByKey(userData, key);
    }

    /**
     * 富文本消息
     */
    private boolean isRichTxtMessage(){
        boolean flag =false;
        String mRichTxtResult =UserData.getInstance().getResultByKey(userData, "Rich_text");
        if (getType()== ECMessage.Type.IMAGE&&!TextUtils.isEmpty(mRichTxtResult)){
            flag =true;
        }
        if (UserData.getInstance().getValuetByKey(userData,"sMsgType").equals("11")){
            flag =true;
        }
        return flag;
    }


    /**
     * 常规消息
     */
    private UserData.messagType getCommonMessgeType(){
        String mMsgType =UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.message_type");
        if (!TextUtils.isEmpty(mMsgType)){
            try {
                return Enum.valueOf(UserData.messagType.class,mMsgType);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * check has speciText
     */
    public boolean checkSpecialText(){
        boolean flag = false;
        String mUserData =userData;
        String mMsgType =UserData.getInstance().getResultByKey(mUserData,"com.yuntongxun.rongxin.message_type");
        if (!TextUtils.isEmpty(mMsgType)&&mMsgType.equals("VIDEOTOVOICE")){
            flag =true;
        }
        return flag;
    }

    /**
     * 是否是通话消息
     *
     */
    public boolean isCallNotifyMessage() {
        boolean flag = false;
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
            com.alibaba.fastjson.JSONObject userDataJson = null;
            try {
                // 需要兼容不规则的JSON字符串解析！
                userDataJson = com.alibaba.fastjson.JSONObject.parseObject(userData);
                if (userDataJson != null && userDataJson.containsKey("sMsgType") && "18".equals(userDataJson.getString("sMsgType"))) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 语音通话记录
     *
     */
    public boolean isVoiceCallNotifyMessage() {
        boolean flag = false;
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
            com.alibaba.fastjson.JSONObject userDataJson = null;
            try {
                // 需要兼容不规则的JSON字符串解析！
                userDataJson = com.alibaba.fastjson.JSONObject.parseObject(userData);
                if (userDataJson != null && userDataJson.containsKey("sMsgType") && "18".equals(userDataJson.getString("sMsgType")) && userDataJson.containsKey("callType") && "1".equals(userDataJson.getString("callType"))) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 视频通话记录
     *
     */
    public boolean isVideoCallNotifyMessage() {
        boolean flag = false;
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
            com.alibaba.fastjson.JSONObject userDataJson = null;
            try {
                // 需要兼容不规则的JSON字符串解析！
                userDataJson = com.alibaba.fastjson.JSONObject.parseObject(userData);
                if (userDataJson != null && userDataJson.containsKey("sMsgType") && "18".equals(userDataJson.getString("sMsgType")) && userDataJson.containsKey("callType") && "2".equals(userDataJson.getString("callType"))) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 是否是多条合并消息
     *
     */
    public boolean isMultiMessage() {
        boolean flag =false;
        if (TextUtils.isEmpty(userData)){
            return false;
        }
        if (UserData.getInstance().getValuetByKey(userData,"sMsgType").equals("14")){
            flag =true;
        }else{
            if (userData.contains("customtype=501")) {
                flag =true;
            }
        }
        return flag;
    }

    /**
     * 是否是多条转文传消息
     *
     */
    public boolean isFileTransferMultiMessage() {
        if (TextUtils.isEmpty(userData)) return false;
        if (userData.contains("customtype=300")) {
            try {
                String mUserData = new String(Base64.decode(userData.substring(userData.indexOf(",") + 1, userData.length())));
                if (mUserData.contains("customtype=501")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * filter special sync message,ever process sync focus contact init and others
     *
     */
    public boolean filterSpecialSyncMessage() {
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if (userData.contains("customtype=250")) {
            int indexTag = userData.indexOf(",");
            userData = userData.substring(indexTag + 1, userData.length());
            try {
                JSONObject mJson = new JSONObject(userData);
                String syncDeviceName = mJson.getString("syncDeviceName");
                if ("Rongxin_Client_PC".equals(syncDeviceName)) {
                    Intent mSyncFocusContactIntent = new Intent(
                            "com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT");
                    mSyncFocusContactIntent.putExtra("userData", userData);
                    RongXinApplicationContext.sendBroadcast(mSyncFocusContactIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * 是否是WBSS消息
     *
     */
    public boolean isWbssNotifyMessage() {
        boolean flag = false;
        if (!TextUtils.isEmpty(userData)) {
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("15")) {
                flag = true;
            } else {
                String mMsgType = UserData.getInstance().getResultByKey(
                        userData, "com.yuntongxun.rongxin.message_type");
                if (TextUtils.isEmpty(mMsgType)) {
                    return false;
                }
                if (mMsgType
                        .equals(UserData.messagType.WBSS_SHOWMSG.toString())) {
                    flag = true;
                }
            }
        }
        return flag;
    }


    /**
     * 是否是资料更改通知
     *
     */
    public boolean isProfileChangedNotify() {
        if (TextUtils.isEmpty(userData)) return false;
        if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                .equals("22")) {
            return true;
        } else {
            try {
                if (userData.contains("customtype=300,")) {// base64
                    String mUserData = new String(Base64.decode(userData.substring(userData.indexOf(",") + 1, userData.length())));
                    if (TextUtil.isEmpty(mUserData)) {
                        return false;
                    }
                    if (mUserData.contains("com.yuntongxun.rongxin.message_type")) {
                        JSONObject mJson = new JSONObject(mUserData);
                        String mMsgType = mJson.getString("com.yuntongxun.rongxin.message_type");
                        if (!TextUtils.isEmpty(mMsgType)) {
                            UserData.messagType mGameType = (UserData.messagType) Enum.valueOf(
                                    UserData.messagType.class, mMsgType);
                            if (mGameType == UserData.messagType.ProfileChanged) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 修改提醒开关
     */
    public boolean isMsgNoticeSetMute() {
        if (!TextUtil.isEmpty(userData) && UserData.getInstance().getValuetByKey(userData,
                "com.yuntongxun.rongxin.message_type").equals("NewMsgNotiSetMute")) {
            return true;
        }
        return !TextUtil.isEmpty(userData) && UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("29");

    }


    public boolean isStickyOnTopNotify() {

        if (!TextUtils.isEmpty(userData)) {
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("21")) {
                return true;
            } else {
                String mMsgType = UserData.getInstance().getResultByKey(
                        userData, "com.yuntongxun.rongxin.message_type");

                if (TextUtils.isEmpty(mMsgType)) {
                    return false;
                }
                UserData.messagType mGameType;
                try {
                    mGameType = (UserData.messagType) Enum.valueOf(
                            UserData.messagType.class, mMsgType);
                } catch (IllegalArgumentException e) {
                    return false;
                }
                if (mGameType == UserData.messagType.StickyOnTopChanged) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNullTxtMessage() {
        boolean flag = false;
        if (mType == ECMessage.Type.TXT
                && mBody != null
                && mBody instanceof ECTextMessageBody) {
            String msg = ((ECTextMessageBody) mBody).getMessage();
            if (msg != null && !msg.isEmpty() && msg.charAt(0) == '\u0007') {
                return true;
            }
        }
        return flag;
    }

    public boolean isUpdatePwdMessage() {
        boolean flag = false;
        if (!TextUtils.isEmpty(userData)) {
            if (userData.contains("updatePwdPBSIM")) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * is vidyo message
     *
     */
    public boolean isVidyoNotifyMessage() {
        boolean flag = false;
        if (!TextUtils.isEmpty(userData)) {
            if (userData.contains("customtype=200")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * is fileTransfer
     *
     */
    public boolean isFileTransfer() {
        if ("~ytxfa".equals(session)) {
            return true;
        }
        return false;
    }

    public boolean isAndroidTransferSyncMessage(RXMessage message) {
        try {
            if (TextUtils.isEmpty(userData)) {
                return false;
            }
            if (!userData.contains("customtype=300")) return false;
            // getdata string
            String mUserData = userData.substring(userData.indexOf(",") + 1, userData.length());
            if (!mUserData.contains("ShareCard")) {
                mUserData = new String(Base64.decode(mUserData));
            }
            //multi message
            if (mUserData.contains("customtype=501")) { // multi mUserData
                mUserData = new String(Base64.decode(mUserData.substring(
                        mUserData.indexOf(",") + 1, mUserData.length())));
            }
            try {
                JSONObject pcJson = new JSONObject(mUserData);
                if (pcJson.has("syncDeviceName")) {
                    String syncDeviceName = pcJson.getString("syncDeviceName");
                    if ("Android".equals(syncDeviceName)) {
                        if (AppMgr.getUserId().equals(message.getForm())) {//sync message，
                            // return true
                            return true;
                        } else { //other send message
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPCFileTransferMessage() {
        try {
            if (TextUtils.isEmpty(userData)) {
                return false;
            }
            if (!userData.contains("customtype=300")) return false;
            // getdata string
            String mUserData = userData.substring(userData.indexOf(",") + 1, userData.length());
            // base64
            String decodeString = new String(Base64.decode(mUserData));
            JSONObject pcJson = new JSONObject(decodeString);
            if (pcJson.has("syncDeviceName")) {
                String mSyncDeviceName = pcJson.getString("syncDeviceName");
                return "PC".equals(mSyncDeviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 透传消息中的公众号名片
    public boolean isTransferPublicCardMessage() {
        if (TextUtils.isEmpty(userData)) return false;
        try {
            if (userData.contains("customtype=300,")) {// base64
                return isPublicCardMessage(new String(Base64.decode(userData.substring(userData.indexOf(",") + 1, userData.length()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 公众号名片消息
    public boolean isPublicCardMessage() {
        return isPublicCardMessage(userData);
    }

    // 解析公众号名片消息
    public boolean isPublicCardMessage(String userData) {
        if (TextUtils.isEmpty(userData)) return false;
        if (UserData.getInstance().getValuetByKey(this.userData, "sMsgType").equals("13")) {
            return true;
        }
        String shareCardTag = "ShareCard";
        if (!userData.contains(shareCardTag)) return false;
        try {
            String mUserData = userData.startsWith("customtype=300,") ? userData.substring(userData.indexOf(",") + 1, userData.length()) : userData;
            JSONObject json = new JSONObject(mUserData);
            if (json.has(shareCardTag)) {
                JSONObject ShareCard = json.getJSONObject(shareCardTag);
                return ShareCard.getString("type").equals("2") && ShareCard.has("pn_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 透传消息中的个人名片
    public boolean isTransferPersonlaCardMessage() {
        if (TextUtils.isEmpty(userData)) return false;
        try {
            if (userData.contains("customtype=300,")) {// base64
                return isPersonalCardMessage(new String(Base64.decode(userData.substring(userData.indexOf(",") + 1, userData.length()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 私信名片
    public boolean isPersonalCardMessage() {
        return isPersonalCardMessage(userData);
    }

    // 解析个人名片消息
    public boolean isPersonalCardMessage(String userData) {
        if (TextUtils.isEmpty(userData)) return false;
        String shareCardTag = "ShareCard";
        if (!userData.contains(shareCardTag)) return false;
        try {
            JSONObject json = new JSONObject(userData);
            if (json.has(shareCardTag)) {
                JSONObject ShareCard = json.getJSONObject(shareCardTag);
                return ShareCard.getString("type").equals("1") && ShareCard.has("account");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isApproveMessage() {
        String mMsgType = UserData.getInstance().getResultByKey(userData, "IM_Mode");
        if (!TextUtils.isEmpty(mMsgType) && mMsgType.equals("APRV")) {
            return true;
        }
        return false;
    }

    // 会议分享消息
    public boolean isConfShareMessage() {
        if (TextUtils.isEmpty(userData)) return false;
        if (UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("35")){
            return true;
        }
        return false;
    }

    /**
     * 是否是群公告消息（是，单独处理显示，否，正常处理显示）
     *
     */
    public boolean isGroupNoticeMessage() {
        boolean flag = false;
        if (TextUtils.isEmpty(userData)) return false;
        String mMsgType = UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.message_type");
        UserData.messagType type = UserData.messagType.None;
        if (!TextUtils.isEmpty(mMsgType)) {
            try {
                type = Enum.valueOf(UserData.messagType.class, mMsgType);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        if (type == UserData.messagType.GROUP_NOTICE) {
            flag = true;
        }
        return flag;
    }

    /**
     * 是否是添加好友的申请
     *
     */
    public boolean isAddFriendMessage() {
        if (UserData.getInstance().getValuetByKey(userData,"sMsgType").equals("25")){
            return true;
        }
        if (!TextUtils.isEmpty(userData)) {
            if (userData.contains("addFriend") || userData.contains("friendPBSIM")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是否是离线文件消息
     *
     */
    public boolean isOfflineFileMessage() {
        String mUserData = userData;
        if (TextUtils.isEmpty(mUserData)) {
            return false;
        }
        if (UserData.getInstance().getValuetByKey(userData,"sMsgType").equals("23")) {
            return true;
        }else {
            String mMsgType = UserData.getInstance().getResultByKey(
                    mUserData, "com.yuntongxun.rongxin.message_type");
            if (TextUtils.isEmpty(mMsgType)) {
                return false;
            }
            if (mMsgType.equals(UserData.messagType.Forward_filese
                    .toString())) {
                return true;
            }
        }
        return false;
    }

    public String getMsgSnippet() {
        if (isBurnMessage()) {
            return mDirection == ECMessage.Direction.RECEIVE ?
                    RongXinApplicationContext.getContext().getString(R.string.app_receive_private_msg) :
                    RongXinApplicationContext.getContext().getString(R.string.app_send_private_msg);
        }

        if (getMessageType() == UserData.messagType.MultiMsg) {
            return RongXinApplicationContext.getContext().getString(R.string.app_chat_history);
        }

        if (mType == ECMessage.Type.TXT) {
            String content = ((ECTextMessageBody) getBody()).getMessage();

            if (isVoiceCallNotifyMessage()) {
                return RongXinApplicationContext.getContext().getResources().getString(R.string.app_conversation_panel_call);
            }

            if (isVideoCallNotifyMessage()) {
                return RongXinApplicationContext.getContext().getResources().getString(R.string.app_conversation_panel_video);
            }

            if (getOnlyPersonalCardMessage(userData) != null) {
                return RongXinApplicationContext.getContext().getResources().getString(R.string.app_contact_card) + getOnlyPersonalCardMessage(userData);
            }
            if (getOnlyOfficalCardMessage(userData) != null) {
                return RongXinApplicationContext.getContext().getResources().getString(R.string.app_official_account_card) + getOnlyOfficalCardMessage(userData);
            }

            if (isXiaoGuanJiaMessage()) {
                return getHouseKeeperType(userData);
            }

            if(isLocationShareMessage()){
                return getLocationShareSnip(userData);
            }

            return content;
        } else if (mType == ECMessage.Type.VOICE) {
            return RongXinApplicationContext.getContext().getString(R.string.app_voice);
        } else if (mType == ECMessage.Type.VIDEO) {
            return RongXinApplicationContext.getContext().getString(R.string.app_video);
        } else if (mType == ECMessage.Type.IMAGE) {
            return RongXinApplicationContext.getContext().getString(R.string.app_pic);
        } else if (mType == ECMessage.Type.LOCATION) {
            return RongXinApplicationContext.getContext().getString(R.string.app_location);
        } else if (mType == ECMessage.Type.FILE) {
            return RongXinApplicationContext.getContext().getString(R.string.app_file);
        } else if (mType == ECMessage.Type.RICH_TEXT) {
            return RongXinApplicationContext.getContext().getString(R.string.app_rich) + " " + ((ECPreviewMessageBody) getBody()).getTitle();
        } else if (mType == ECMessage.Type.CMD) {
            return ((ECCmdMessageBody) getBody()).getMessage();
        }
        return "";
    }


    /**
     * convert to ECMessage
     */
    public ECMessage toMessage() {
        ECMessage ecMessage = ECMessage.createECMessage(mType);
        ecMessage.setNickName(nickName);
        ecMessage.setUserData(userData);
        ecMessage.setTo(receiver);
        ecMessage.setBody(mBody);
        ecMessage.setDirection(mDirection);
        ecMessage.setFrom(sender);
        ecMessage.setId(id != null ? id : -1);
        ecMessage.setMsgId(msgid);
        ecMessage.setMsgTime(serverTime);
        ecMessage.setSessionId(session);
        ecMessage.setVersion(version);
        ecMessage.setMsgStatus(mStatus);
        ecMessage.setAnonymity(isAnonymity);
        ecMessage.setIsRead(isRead == 0);
        ecMessage.setApsAlert(mApsAlert);
        ecMessage.setOpenId(openId);
        ecMessage.setOffset(offset);
        return ecMessage;
    }

    /**
     * 从ECMessage复制一条RXMessage
     */
    public static RXMessage copyForm(ECMessage message) {
        return copyForm(message, -1);
    }

    public static RXMessage copyForm(ECMessage message, long mCreateTime) {
        return copyForm(message, mCreateTime, message.getSessionId());
    }

    public static RXMessage copyForm(ECMessage message, long mCreateTime, String mSessionId) {
        if (message == null) {
            throw new IllegalArgumentException("message null");
        }
        RXMessage rxMessage = new RXMessage();
        rxMessage.setId(message.getId());
        rxMessage.setMsgTime(message.getMsgTime());
        rxMessage.setVersion(message.getVersion());
        rxMessage.setBody(message.getBody());
        rxMessage.setDirection(message.getDirection());
        rxMessage.setFrom(message.getForm());
        rxMessage.setMsgId(message.getMsgId());
        rxMessage.setMsgStatus(message.getMsgStatus());
        rxMessage.setNickName(message.getNickName());
        rxMessage.setSessionId(mSessionId);
        rxMessage.setTo(message.getTo());
        rxMessage.setType(message.getType());
        rxMessage.setUserData(message.getUserData());
        rxMessage.setCreatedTime(mCreateTime == -1 ? System.currentTimeMillis() : mCreateTime);
        rxMessage.setAnonymity(message.isAnonymity());
        rxMessage.setApsAlert(message.getApsAlert());
        rxMessage.setOpenId(message.getOpenId());
        rxMessage.setOffset(message.getOffset());
        return rxMessage;
    }

    public void setCursor(Cursor cursor) {
        setCursor(cursor, 0);
    }

    // 列按表结构的固定偏移读取，index为首列位置
    public void setCursor(Cursor cursor, int index) {
        id = cursor.isNull(index) ? -1 : cursor.getLong(index);
        msgid = cursor.isNull(index + 1) ? null : cursor.getString(index + 1);
        Integer msgTypeInt = cursor.isNull(index + 2) ? null : cursor.getInt(index + 2);
        ECMessage.Type[] typeArray = ECMessage.Type.values();
        msgType = msgTypeInt != null ? msgTypeInt : 0;
        mType = typeArray[msgType];
        sid = cursor.isNull(index + 3) ? 0 : cursor.getInt(index + 3);
        sender = cursor.isNull(index + 4) ? null : cursor.getString(index + 4);
        receiver = cursor.isNull(index + 5) ? null : cursor.getString(index + 5);
        isRead = cursor.isNull(index + 6) ? -1 : cursor.getInt(index + 6);
        Integer directionInt = cursor.isNull(index + 8) ? null : cursor.getInt(index + 8);
        if (directionInt != null) {
            ECMessage.Direction[] directions = ECMessage.Direction.values();
            mDirection = directions[directionInt];
        }
        if (receiver != null && receiver.toLowerCase().startsWith("g")) {
            session = receiver;
        } else {
            if (mDirection == ECMessage.Direction.RECEIVE) {
                session = sender;
            } else if (sender.equals("~ytxfa")) {
                session = sender;
            } else {
                session = receiver;
            }
        }
        userData = cursor.isNull(index + 12) ? null : cursor.getString(index + 12);
        packageBody(this, cursor, index);
        Integer statusInt = cursor.isNull(index + 9) ? null : cursor.getInt(index + 9);
        if (statusInt != null) {
            mStatus = ECMessage.MessageStatus.values()[statusInt];
        }
        String serverTimeStr = cursor.isNull(index + 10) ? null : cursor
                .getString(index + 10);
        serverTime = BackwardSupportUtil.getLong(serverTimeStr, -1);
        String createtimeStr = cursor.isNull(index + 11) ? null : cursor
                .getString(index + 11);
        createdTime = BackwardSupportUtil.getLong(createtimeStr, -1);
        version = cursor.isNull(index + 16) ? 0 : cursor.getInt(index + 16);
        msgTypeEx = cursor.isNull(index + 18) ? 0 : cursor.getInt(index + 18);
        openId = cursor.isNull(index + 22) ? null : cursor.getString(index + 22);
        offset = cursor.isNull(index + 23) ? 0 : cursor.getInt(index + 23);
        if (cursor.getColumnCount() > 24) {
            nickName = cursor.isNull(index + 24) ? null : cursor.getString(index + 24);
        }
        isToDoListMsg = cursor.isNull(index + 25) ? null : cursor.getString(index + 25);
        clickState = cursor.isNull(index + 26) ? null : cursor.getString(index + 26);
    }

    private void packageBody(RXMessage mRXMessage, Cursor cursor, int index) {
        String mTitleStr = null;
        String mUrlStr = null;
        String mLocalPathStr = null;
        String mLocalUrlStr = null;
        String mRemoteUrl = null;
        if (msgType == ECMessage.Type.TXT.ordinal()) {
            mTitleStr = cursor.isNull(index + 7) ? null : cursor.getString(index + 7);
            String atSome = cursor.isNull(index + 24) ? null : cursor.getString(index + 24);
            mRXMessage.setType(ECMessage.Type.TXT);
            ECTextMessageBody mBody = new ECTextMessageBody(mTitleStr);
            mBody.setMessage(mTitleStr);
            if (!TextUtil.isEmpty(atSome)) {
                String[] atMember = atSome.split(",");
                mBody.setAtMembers((atMember == null || atMember.length <= 0) ? null : atMember);
            }
            mRXMessage.setBody(mBody);
        } else if (this.msgType == ECMessage.Type.RICH_TEXT.ordinal()) {
            mTitleStr = cursor.isNull(index + 7) ? null : cursor.getString(index + 7);
            mRXMessage.setType(ECMessage.Type.RICH_TEXT);
            ECPreviewMessageBody mPreviewBody = mRXMessage.buildRichBody(mTitleStr);
            mRemoteUrl = cursor.isNull(index + 13) ? null : cursor.getString(index + 13);
            mLocalUrlStr = cursor.isNull(index + 14) ? null : cursor.getString(index + 14);
            mPreviewBody.setLocalUrl(mLocalUrlStr);
            mPreviewBody.setRemoteUrl(mRemoteUrl);
            mRXMessage.setBody(mPreviewBody);
        } else {
            mUrlStr = cursor.isNull(index + 13) ? null : cursor.getString(index + 13);
            mLocalPathStr = cursor.isNull(index + 14) ? null : cursor.getString(index + 14);
            if (msgType == ECMessage.Type.VOICE.ordinal()) {
                ECVoiceMessageBody mBody = null;
                mRXMessage.setType(ECMessage.Type.VOICE);
                int voiceDuration = cursor.isNull(index + 15) ? 0 : cursor.getInt(index + 15);
                mBody = new ECVoiceMessageBody(new File(mLocalPathStr == null ? "" : mLocalPathStr), 0);
                mBody.setRemoteUrl(mUrlStr);
                mRXMessage.setBody(mBody);
                mBody.setDuration(voiceDuration);
            } else
                if (msgType == ECMessage.Type.IMAGE.ordinal() || msgType == ECMessage.Type.FILE.ordinal()
                        || msgType == ECMessage.Type.VIDEO.ordinal()) // image or file
                {
                    ECFileMessageBody mFileBody = new ECFileMessageBody();
                    if (msgType == ECMessage.Type.FILE.ordinal()) {
                        mRXMessage.setType(ECMessage.Type.FILE);
                        int duration = cursor.isNull(index + 15) ? 0 : cursor.getInt(index + 15);
                        mFileBody.setLength(duration);
                        if (isMultiMessage()) {
                            try {
                                String mUserData = mRXMessage.getUserData();
                                mUserData = mUserData.substring(mUserData.indexOf(",") + 1, mUserData.length());
                                mRXMessage.setUserData("customtype=501," + new String(Base64.decode(mUserData)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (isFileTransferMultiMessage()) {
                            try {
                                String mUserData = mRXMessage.getUserData();
                                mUserData = mUserData.substring(mUserData.indexOf(",") + 1, mUserData.length());
                                mUserData = new String(Base64.decode(mUserData));
                                if (mUserData.contains("customtype=501,")) {
                                    mUserData = mUserData.substring(mUserData.indexOf(",") + 1, mUserData.length());
                                    mUserData = new String(Base64.decode(mUserData));
                                }
                                mRXMessage.setUserData("customtype=501," + mUserData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            String fileName = null;

                            if (isFileTransfer()) {
                                fileName = FileTransferHelper.getInstance()
                                        .getFileName(mRXMessage.getUserData());
                            } else if (!TextUtil.isEmpty(mRXMessage
                                    .getUserData())) {
                                String filePath = null;
                                JSONObject mFileJsonObject = null;
                                try {
                                    String decodeStr = new String(
                                            Base64.decode(mRXMessage
                                                    .getUserData().substring(mRXMessage.getUserData().indexOf(",") + 1)));
                                    mFileJsonObject = new JSONObject(decodeStr);
                                } catch (Exception e1) {
                                    try {
                                        mFileJsonObject = new JSONObject(
                                                mRXMessage.getUserData());
                                    } catch (JSONException e2) {
                                        e1.printStackTrace();
                                        try {
                                            mFileJsonObject = new JSONObject(
                                                    mRXMessage.getUserData());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            filePath = UserData.getInstance().getResultByKey(userData, "fileName");
                                            fileName = TextUtil.isEmpty(filePath) ? "未知文件" : filePath;
                                            mFileJsonObject = null;
                                        }
                                    }
                                }
                                if (mFileJsonObject != null && mFileJsonObject.has("fileName")) {
                                    try {
                                        fileName = mFileJsonObject.getString("fileName");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            if (isOfflineFileMessage()
                                    && TextUtils.isEmpty(fileName)) {
                                fileName = UserData
                                        .getInstance()
                                        .getResultByKey(
                                                mRXMessage.getUserData(),
                                                "fileName");
                            }
                            if (TextUtils.isEmpty(fileName)) {
                                if (mRXMessage.getDirection() == ECMessage.Direction.RECEIVE) {
                                    fileName = TextUtils.isEmpty(fileName) ? (mUrlStr == null ? null : mUrlStr.substring(mUrlStr.lastIndexOf("/") + 1)) : fileName;
                                } else {
                                    fileName = TextUtils
                                            .isEmpty(fileName) ? (mLocalPathStr == null ? null
                                            : mLocalPathStr.substring(mLocalPathStr.lastIndexOf("/") + 1))
                                            : fileName;
                                }
                            }
                            mFileBody.setFileName(fileName);
                        }
                    } else if (msgType == ECMessage.Type.IMAGE.ordinal()) {
                        mFileBody = new ECImageMessageBody();
                        if (!TextUtil.isEmpty(mUrlStr)) {
                            ((ECImageMessageBody) mFileBody).setThumbnailFileUrl(mUrlStr.replace("_sd", "") + "_thum");
                        }
                        String imageInfoStr = null;
                        mRXMessage.setType(ECMessage.Type.IMAGE);
                        imageInfoStr = cursor.isNull(index + 19) ? null : cursor.getString(index + 19);
                        imgInfo = imageInfoStr != null ? imageInfoStr : "";
                        int width = imageInfoStr == null ? -1
                                : imageInfoStr.indexOf("THUMBNAIL://");
                        int _width = imageInfoStr == null ? -1 : imageInfoStr.indexOf("outWidth://");
                        int _height = imageInfoStr == null ? -1 : imageInfoStr.indexOf(",outHeight://");
                        if (_width == -1 || _height == -1 || width == -1) {
                            ((ECImageMessageBody) mFileBody).setWidth(getWidthInUserData());
                            ((ECImageMessageBody) mFileBody).setHeight(getHeightInUserData());
                        } else {
                            int outWidth = DemoUtils.getInt(
                                    imageInfoStr.substring(_width + 11, _height), 0);
                            int outHeight = DemoUtils.getInt(imageInfoStr.substring(_height + 13, width - 1), 0);
                            ((ECImageMessageBody) mFileBody).setWidth(outWidth);
                            ((ECImageMessageBody) mFileBody).setHeight(outHeight);
                        }


                        int isHPictureVal = cursor.isNull(index + 20) ? 0 : cursor.getInt(index + 20);
                        boolean flag = isHPictureVal == 1;

                        ((ECImageMessageBody) mFileBody).setIsHPicture(flag);
                        ((ECImageMessageBody) mFileBody)
                                .sethDImageURL(cursor.isNull(index + 21) ? null
                                        : cursor.getString(index + 21));

                        int length = cursor.isNull(index + 15) ? 0 : cursor.getInt(index + 15);
                        mFileBody.setLength(length);
                    } else if (msgType == ECMessage.Type.VIDEO.ordinal()) {
                        imgInfo = cursor.isNull(index + 19) ? null : cursor.getString(index + 19);
                        imgInfo = (imgInfo == null) ? "" : imgInfo;
                        mFileBody = new ECVideoMessageBody();
                        ((ECVideoMessageBody) mFileBody).setThumbnailUrl(mUrlStr + "_thum");
                        ((ECVideoMessageBody) mFileBody).setWidth(getWidthInUserData());
                        ((ECVideoMessageBody) mFileBody).setHeight(getHeightInUserData());
                        int length = cursor.isNull(index + 15) ? 0 : cursor.getInt(index + 15);
                        mFileBody.setLength(length);
                        mRXMessage.setType(ECMessage.Type.VIDEO);
                    }
                    mFileBody.setLocalUrl(mLocalPathStr);
                    mFileBody.setRemoteUrl(mUrlStr);
                    mRXMessage.setBody(mFileBody);
                } else if (msgType == ECMessage.Type.LOCATION.ordinal()) {
                    String json = cursor.isNull(index + 7) ? null : cursor.getString(index + 7);
                    mRXMessage.setType(ECMessage.Type.LOCATION);
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        String lon = jsonObj.getString("lon");
                        String lat = jsonObj.getString("lat");
                        ECLocationMessageBody mLocationBody = new ECLocationMessageBody(
                                Double.parseDouble(lat),
                                Double.parseDouble(lon));
                        mLocationBody.setLocalUrl(mLocalPathStr);
                        mLocationBody.setTitle(jsonObj.getString("title"));
                        mRXMessage.setBody(mLocationBody);
                    } catch (JSONException e) {
                        LogUtil.e("ECMessageDao", e.getLocalizedMessage());
                    }
                } else {
                    mRXMessage.setType(ECMessage.Type.TXT);
                    ECTextMessageBody mTextBody = new ECTextMessageBody(
                            "当前版本暂不支持此消息，请升级版本查看");
                    mRXMessage.setBody(mTextBody);
                }
            }
    }

    public static final Creator<RXMessage> CREATOR = new Creator<RXMessage>() {
        @Override
        public RXMessage createFromParcel(Parcel source) {
            return new RXMessage(source);
        }

        @Override
        public RXMessage[] newArray(int size) {
            return new RXMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(msgid);
        dest.writeInt(msgType);
        dest.writeInt(sid);
        dest.writeString(sender);
        dest.writeString(receiver);
        dest.writeInt(isRead);
        dest.writeString(text);
        dest.writeInt(boxType);
        dest.writeInt(state);
        dest.writeLong(serverTime);
        dest.writeLong(createdTime);
        dest.writeString(userData);
        dest.writeString(url);
        dest.writeString(localPath);
        dest.writeInt(duration);
        dest.writeInt(version);
        dest.writeString(remark);
        dest.writeInt(msgTypeEx);
        dest.writeString(openId);
        dest.writeInt(offset);
        dest.writeString(imgInfo);
        dest.writeString(clickState);
        dest.writeString(isToDoListMsg);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        id = parcel.readLong();
        msgid = parcel.readString();
        msgType = parcel.readInt();
        sid = parcel.readInt();
        sender = parcel.readString();
        receiver = parcel.readString();
        isRead = parcel.readInt();
        text = parcel.readString();
        boxType = parcel.readInt();
        state = parcel.readInt();
        serverTime = parcel.readLong();
        createdTime = parcel.readLong();
        userData = parcel.readString();
        url = parcel.readString();
        localPath = parcel.readString();
        duration = parcel.readInt();
        version = parcel.readInt();
        remark = parcel.readString();
        msgTypeEx = parcel.readInt();
        openId = parcel.readString();
        offset = parcel.readInt();
        imgInfo = parcel.readString();
        clickState = parcel.readString();
        isToDoListMsg = parcel.readString();
    }

    @Override
    public RXMessage clone() {
        RXMessage message = null;
        try {
            message = (RXMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public String toString() {
        return "RXMessage{" +
                "id=" + id +
                ", msgid='" + msgid + '\'' +
                ", msgType=" + msgType +
                ", sid=" + sid +
                ", sender='" + sender + '\'' +
                ", receiver='" + receiver + '\'' +
                ", isRead=" + isRead +
                ", text='" + text + '\'' +
                ", boxType=" + boxType +
                ", state=" + state +
                ", serverTime=" + serverTime +
                ", createdTime=" + createdTime +
                ", userData='" + userData + '\'' +
                ", url='" + url + '\'' +
                ", localPath='" + localPath + '\'' +
                ", duration=" + duration +
                ", version=" + version +
                ", remark='" + remark + '\'' +
                ", msgTypeEx=" + msgTypeEx +
                ", imgInfo='" + imgInfo + '\'' +
                '}';
    }


    /**
     * 是否是txt和url
     */
    public boolean isTxtUrlMessage() {
        boolean flag = false;
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
            try {
                if (UserData.getInstance().getTxtUrlResultByKey(userData,
                        "sMsgType").equals("26")) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 是否是txt和final url
     */
    public boolean isTxtFinalUrlMessage() {
        boolean flag = false;
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
            try {
                if (UserData.getInstance().getTxtUrlResultByKey(userData,
                        "sMsgType").equals("27")) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }


    public String getOnlyOfficalCardMessage(String userData) {
        if (TextUtils.isEmpty(userData)) return null;
        if (UserData.getInstance().getValuetByKey(this.userData, "sMsgType").equals("13")) {
            String shareCardTag = "ShareCard";
            try {
                String mUserData = userData.startsWith("customtype=300,") ? userData.substring(userData.indexOf(",") + 1, userData.length()) : userData;
                JSONObject json = new JSONObject(mUserData);
                if (json.has(shareCardTag)) {
                    JSONObject ShareCard = json.getJSONObject(shareCardTag);
                    if (ShareCard.optString("type").equals("2") && ShareCard.has("pn_name")) {
                        return ShareCard.optString("pn_name");
                    }
                }else {
                    if (json.optString("type").equals("2") && json.has("pn_name")) {
                        return json.optString("pn_name");
                    }
                }
            } catch (JSONException mE) {
                mE.printStackTrace();
            }
        }
        return null;
    }

    public String getOnlyPersonalCardMessage(String userData) {
        if (TextUtils.isEmpty(userData)) return null;
        String mSnipTemp = ((ECTextMessageBody) getBody()).getMessage();
        if (TextUtil.isEmpty(mSnipTemp)) return null;
        String mTempOfficalSnip = "";
        if (mSnipTemp.contains("]")) {
            String[] mArray = mSnipTemp.split("]");
            if (mArray != null && mArray.length > 1) {
                mTempOfficalSnip = mArray[1];
            }
        }
        if (UserData.getInstance().getValuetByKey(this.userData, "sMsgType").equals("13")) {
            String shareCardTag = "ShareCard";
            try {
                String mUserData = userData.startsWith("customtype=300,") ? userData.substring(userData.indexOf(",") + 1, userData.length()) : userData;
                JSONObject json = new JSONObject(mUserData);
                if (json.has(shareCardTag)) {
                    JSONObject ShareCard = json.getJSONObject(shareCardTag);
                    if (ShareCard.optString("type").equals("1") && ShareCard.has("account")) {
                        return mTempOfficalSnip;
                    }
                }else {
                    if (json.optString("type").equals("1") && json.has("account")) {
                        return mTempOfficalSnip;
                    }
                }
            } catch (JSONException mE) {
                mE.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 小管家消息
     *
     */
    public boolean isXiaoGuanJiaMessage() {
        if (!TextUtils.isEmpty(userData) && userData.contains("msgType")) {
            try {
                if (UserData.getInstance().getTxtUrlResultByKey(userData,
                        "msgType").equals("188")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获得小管家消息的类型
     *
     */
    private String getHouseKeeperType(String userData) {
        String mHouseKeeperType = "";
        if (!TextUtils.isEmpty(userData) && userData.contains("type")) {
            try {
                mHouseKeeperType = UserData.getInstance().getTxtUrlResultByKey(userData, "heading");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mHouseKeeperType;
    }

    /**
     * 位置共享消息的标记
     */
    public boolean isLocationShareMessage(){
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")){
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("41")){
                return  true;
            }
        }

        return false;
    }
    /**
     * 解析位置共享的状态是开始还是关闭
     *
     */
    private String getLocationShareSnip(String userData){
        String str = "";

        LocSLocationShareUserData locSLocationShareUserData = JSON.parseObject(userData, LocSLocationShareUserData.class);//解析JSON数据


        if(locSLocationShareUserData!=null){//如果不为空
            int type = locSLocationShareUserData.getType();//取出状态类型
            if(type == 1){//开始位置共享
                str =  RongXinApplicationContext.getContext().getString(R.string.location_share_start);

            }else if(type == 5){
                str = RongXinApplicationContext.getContext().getString(R.string.location_share_end);
            }
        }

        return str;
    }

    /**
     *
     * 是否是代办事件
     *
     */
    public boolean isToDoListMessage(){
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")){
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("45")){
                return  true;
            }
        }
        return false;
    }

    /**
     *
     *是否是群邀请消息
     *
     */
    public boolean isGroupInviteMesage(){
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")){
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("104")){
                return  true;
            }
        }
        return false;
    }

    /**
     *
     *是否是notice消息
     *
     */
    public boolean isTYPE_NoticeMsg(){
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")){
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("50")){
                return  true;
            }
        }
        return false;
    }

    /**
     * 广播消息
     *
     */
    public boolean isBroadCastMesage(){
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")){
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("105")){
                return  true;
            }
        }
        return false;
    }


    /**
     * 取广播消息的对象（广播的ID）
     *
     */
    public String getBroadCastMsgSessionId(){
        String session = "";
        if (isBroadCastMesage()){
            if (UserData.getInstance().containsKey(userData,"roadcastMsgId")){

                try {
                    JSONObject json = new JSONObject(userData);
                    session = json.getInt("roadcastMsgId")+"";
                } catch (JSONException e) {
                    LogUtil.e(TAG,e.getMessage());
                }
            }
        }
        return session;
    }

    public boolean isGroupLinkShareMessage(){
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")){
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("33")){
                return  true;
            }
        }
        return false;
    }

    /**
     *
     * 是否是大群验证消息
     */
    public boolean isTYPE_LargeGroupVerify() {

        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")){
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType")
                    .equals("109")){
                return  true;
            }
        }

        return false;
    }
}
