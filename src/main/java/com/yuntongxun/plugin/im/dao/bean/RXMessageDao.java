/*
 * Stores instant-messaging messages (RXMessage) in a SQLite table named RXMESSAGE and rebuilds
 * them from cursors for the base DAO class. Each of the two bindValues overloads flattens one
 * message into 27 positional statement parameters. It picks which columns to fill from the message
 * type and the body subclass. Before binding, convertConversation looks up the conversation the
 * message belongs to through DBRXConversationTools, creating it if needed, and copies that id onto
 * the entity when it has none. readEntity hands all row decoding to the entity's own setCursor.
 * Property positions, CREATE TABLE column order and bind indices (position plus one) must stay
 * aligned.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DeviceUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/**
 * DAO keyed by the Long row id held in "_id". An insert copies the new row id back onto the entity
 * through updateKeyAfterInsert.
 */
public class RXMessageDao extends YTXAbstractDao<RXMessage, Long> {

    /**
     * The same name is also hard-coded inside the SQL of createTable and dropTable, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "RXMESSAGE";

    /**
     * Properties of entity RXMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column position, and bindValues binds each column
         * at that position plus one; for example Text is position 7 and is bound at index 8. Only
         * Id is flagged as the primary key.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty MsgId = new YTXProperty(1, String.class, "msgid", false, "MSGID");
        /**
         * Holds an ECMessage.Type ordinal. CMD messages are written with the TXT ordinal, so this
         * column alone cannot tell the two apart when read back.
         */
        public final static YTXProperty MsgType = new YTXProperty(2, Integer.class, "msgType", false, "MSG_TYPE");
        /**
         * Receives the row id returned by convertConversation, not a value taken directly from the
         * message.
         */
        public final static YTXProperty Sid = new YTXProperty(3, Integer.class, "sid", false, "SID");
        public final static YTXProperty Sender = new YTXProperty(4, String.class, "sender", false, "SENDER");
        public final static YTXProperty Receiver = new YTXProperty(5, String.class, "receiver", false, "RECEIVER");
        public final static YTXProperty IsRead = new YTXProperty(6, Integer.class, "isRead", false, "IS_READ");
        public final static YTXProperty Text = new YTXProperty(7, String.class, "text", false, "TEXT");
        /**
         * Receives the message direction ordinal, or 0 when the direction is null.
         */
        public final static YTXProperty BoxType = new YTXProperty(8, Integer.class, "boxType", false, "BOX_TYPE");
        /**
         * Receives the ordinal of the message status.
         */
        public final static YTXProperty State = new YTXProperty(9, Integer.class, "state", false, "STATE");
        /**
         * Epoch milliseconds written as text. When the message time is not positive, the time of
         * binding is stored instead; CreatedTime follows the same rule.
         */
        public final static YTXProperty ServerTime = new YTXProperty(10, String.class, "serverTime", false, "SERVER_TIME");
        public final static YTXProperty CreatedTime = new YTXProperty(11, String.class, "createdTime", false, "CREATED_TIME");
        public final static YTXProperty UserData = new YTXProperty(12, String.class, "userData", false, "USER_DATA");
        public final static YTXProperty Url = new YTXProperty(13, String.class, "url", false, "URL");
        public final static YTXProperty LocalPath = new YTXProperty(14, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * Shared by several types: voice duration, or the body length for files, images and
         * videos.
         */
        public final static YTXProperty Duration = new YTXProperty(15, Integer.class, "duration", false, "DURATION");
        public final static YTXProperty Version = new YTXProperty(16, Integer.class, "version", false, "VERSION");
        public final static YTXProperty Remark = new YTXProperty(17, String.class, "remark", false, "REMARK");
        /**
         * Holds the entity's own msgTypeEx for invite, broadcast, notice and large-group-verify
         * messages, and the UserData.messagType ordinal for all other messages.
         */
        public final static YTXProperty MsgTypeEx = new YTXProperty(18, Integer.class, "msgTypeEx", false, "MSG_TYPE_EX");
        public final static YTXProperty ImgInfo = new YTXProperty(19, String.class, "imgInfo", false, "IMG_INFO");
        /**
         * Stores 1 or 0. It is written only for IMAGE messages and stays NULL for every other
         * type.
         */
        public final static YTXProperty IsOriginalImg = new YTXProperty(20, Integer.class, "IsOriginalImg", false, "IS_ORIGINAL_IMG");
        public final static YTXProperty OriginalImgUrl = new YTXProperty(21, String.class, "OriginalImgUrl", false, "ORIGINAL_IMG_URL");
        public final static YTXProperty OpenId = new YTXProperty(22, String.class, "OpenId", false, "OPEN_ID");

        /**
         * Nullable integer. A value of 0 is stored as 0, while null leaves the column NULL.
         */
        public final static YTXProperty Offset = new YTXProperty(23, Integer.class, "Offset", false, "OFFSET");
        /**
         * Comma-joined list of mentioned members. The column name is spelled exactly as in
         * createTable, mixed case included.
         */
        public final static YTXProperty AtMembers = new YTXProperty(24, String.class, "AtMembers", false, "At_MEMBERS");

        public final static YTXProperty IsToDoListMsg = new YTXProperty(25, String.class, "IsToDoListMsg", false, "IS_TO_DO_LIST_MSG");
        public final static YTXProperty ClickState = new YTXProperty(26, String.class, "ClickState", false, "CLICK_STATE");
    }


    public RXMessageDao(YTXDaoConfig config) {
        super(config);
    }

    /**
     * Both constructors only forward to the base class; this one also passes the DaoSession.
     */
    public RXMessageDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists set, IF NOT EXISTS is added, so the call does not fail when the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RXMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSGID\" TEXT," + // 1: msgId
                "\"MSG_TYPE\" INTEGER," + // 2: msgType
                "\"SID\" INTEGER," + // 3: sid
                "\"SENDER\" TEXT," + // 4: sender
                "\"RECEIVER\" TEXT," + // 5: receiver
                "\"IS_READ\" INTEGER," + // 6: isRead
                "\"TEXT\" TEXT," + // 7: text
                "\"BOX_TYPE\" INTEGER," + // 8: boxType
                "\"STATE\" INTEGER," + // 9: state
                "\"SERVER_TIME\" TEXT," + // 10: serverTime
                "\"CREATED_TIME\" TEXT," + // 11: createdTime
                "\"USER_DATA\" TEXT," + // 12: userData
                "\"URL\" TEXT," + // 13: url
                "\"LOCAL_PATH\" TEXT," + // 14: localPath
                "\"DURATION\" INTEGER," + // 15: duration
                "\"VERSION\" INTEGER," + // 16: version
                "\"REMARK\" TEXT," + // 17: remark
                "\"MSG_TYPE_EX\" INTEGER," + // 18: msgTypeEx
                "\"IMG_INFO\" TEXT," + // 19: imgInfo
                "\"IS_ORIGINAL_IMG\" INTEGER," + // 20: IsOriginalImg
                "\"ORIGINAL_IMG_URL\" TEXT," + // 21: OriginalImgUrl
                "\"OPEN_ID\" TEXT," + // 22: OpenId
                "\"OFFSET\" INTEGER," + // 23: Offset
                "\"At_MEMBERS\" TEXT," + // 24: AtMembers
                "\"IS_TO_DO_LIST_MSG\" TEXT," + // 25: IsToDoListMsg
                "\"CLICK_STATE\" TEXT);"); // 26: ClickState
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXMESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXMessage entity) {
        // The statement is reused from row to row. Clearing it first makes every parameter this
        // method skips NULL instead of a value left from the previous message, so empty strings
        // also end up stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A non-positive id leaves "_id" unbound. SQLite then chooses a new row id for the INTEGER
        // PRIMARY KEY on insert, which updateKeyAfterInsert later copies onto the entity.
        if (id > 0) {
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (!TextUtil.isEmpty(msgId)) {
            stmt.bindString(2, msgId);
        }

        // CMD 消息按 TXT 类型保存
        Integer msgType = entity.getType().ordinal();
        // Only the stored type number changes; the body handling below still reads a CMD message
        // as a text body.
        if(msgType == ECMessage.Type.CMD.ordinal()){
            stmt.bindLong(3,ECMessage.Type.TXT.ordinal());
        }else {
            stmt.bindLong(3, msgType);
        }

        // 转换Session
        long sessionId = convertConversation(entity);

        // SID always receives the resolved conversation id. The entity's own sid is replaced only
        // when it is not yet positive, so an existing positive sid on the entity is kept.
        if (entity.getSid() <= 0) {
            entity.setSid((int) sessionId);
        }
        stmt.bindLong(4, sessionId);

        // getForm supplies the sender; a null or empty value leaves SENDER NULL.
        String sender = entity.getForm();
        if (!TextUtil.isEmpty(sender)) {
            stmt.bindString(5, sender);
        }


        String receiver = entity.getTo();
        if (!TextUtil.isEmpty(receiver)) {
            stmt.bindString(6, receiver);
        }

        // IS_READ is always bound, unlike the optional text columns around it.
        stmt.bindLong(7, entity.getIsRead());

        // Without a body, TEXT, URL, LOCAL_PATH, DURATION, IMG_INFO and the original-image columns
        // all stay NULL.
        ECMessageBody messageBody = entity.getBody();
        if (messageBody != null) {
            if (entity.getType() == ECMessage.Type.TXT
                    || entity.getType() == ECMessage.Type.CMD) {

                //处理 @ 字段
                ECTextMessageBody body = (ECTextMessageBody) messageBody;
                String content = body.getMessage();
                if (!TextUtil.isEmpty(content)) {
                    stmt.bindString(8, content);
                }
                // Members are joined with commas and the trailing comma is cut off: ["a","b"]
                // builds "a,b," and binds "a,b". When there is no list but the body is flagged as
                // @, the current user id from AppMgr is stored instead.
                String[] mAtMembers = body.getAtMembers();
                if (mAtMembers != null && mAtMembers.length > 0) {
                    StringBuffer mBuffer = new StringBuffer();
                    for (String member : mAtMembers) {
                        mBuffer.append(member + ",");
                    }
                    stmt.bindString(25, mBuffer.substring(0, mBuffer.length() - 1));
                } else if (body.isAt()) {
                    stmt.bindString(25, AppMgr.getUserId());
                }

            } else if (entity.getType() == ECMessage.Type.LOCATION) {
                ECLocationMessageBody body = (ECLocationMessageBody) messageBody;
                // A location is saved as the body's toString text in TEXT plus its local path. No
                // remote URL is written for this type.
                String content = body.toString();
                if (!TextUtil.isEmpty(content)) {
                    stmt.bindString(8, content);
                }
                String localUri = body.getLocalUrl();
                if (!TextUtil.isEmpty(localUri)) {
                    stmt.bindString(15, localUri);
                }

            } else if (entity.getType() == ECMessage.Type.RICH_TEXT) {
                ECPreviewMessageBody body = (ECPreviewMessageBody) messageBody;
                // The rich-text content comes from the entity's buildRichBody rather than straight
                // from the preview body.
                String richContent = entity.buildRichBody(body);
                if (!TextUtil.isEmpty(richContent)) {
                    stmt.bindString(8, richContent);
                }

                String remoteUrl = body.getRemoteUrl();

                if (!TextUtil.isEmpty(remoteUrl)) {
                    stmt.bindString(14, remoteUrl);
                }
                String localUri = body.getLocalUrl();
                if (!TextUtil.isEmpty(localUri)) {
                    stmt.bindString(15, localUri);
                }
            } else if (entity.getType() == ECMessage.Type.FILE
                    || entity.getType() == ECMessage.Type.IMAGE
                    || entity.getType() == ECMessage.Type.VOICE
                    || entity.getType() == ECMessage.Type.VIDEO) {

                // All four types use the shared file-body cast for the remote URL and local path.
                // Later steps may overwrite DURATION at index 16 with a value specific to the
                // type.
                ECFileMessageBody body = (ECFileMessageBody) messageBody;
                String remoteUrl = body.getRemoteUrl();
                if (!TextUtil.isEmpty(remoteUrl)) {
                    stmt.bindString(14, remoteUrl);
                }

                String localUri = body.getLocalUrl();
                if (!TextUtil.isEmpty(localUri)) {
                    stmt.bindString(15, localUri);
                }
                // A voice duration is written only when a local path is present; otherwise
                // DURATION stays NULL for voice messages.
                boolean isNeed = messageBody instanceof ECVoiceMessageBody;
                if (isNeed) {
                    // 语音时长
                    Integer i = ((ECVoiceMessageBody) messageBody).getDuration();
                    if (!TextUtil.isEmpty(localUri)) {
                        stmt.bindLong(16, i);
                    }
                }

                // For FILE messages, DURATION holds the body length instead of a time.
                if (entity.getType() == ECMessage.Type.FILE) {
                    stmt.bindLong(16, body.getLength());
                }

                // IMG_INFO is read from the entity itself, not from the message body.
                if (entity.getType() == ECMessage.Type.IMAGE || entity.getType() == ECMessage.Type.VIDEO) {
                    String extraStr = entity.getImgInfo();
                    if (!TextUtil.isEmpty(extraStr)) {
                        stmt.bindString(20, extraStr);
                    }

                    if (entity.getType() == ECMessage.Type.VIDEO) {
                        stmt.bindLong(16, ((ECVideoMessageBody) messageBody).getLength());
                    } else {
                        ECImageMessageBody imageMsgBody = (ECImageMessageBody) messageBody;
                        // Writes 1 when isHPicture is true and 0 otherwise. The HD image URL is
                        // stored separately, and only when it is non-empty.
                        stmt.bindLong(21, imageMsgBody.isHPicture() ? 1 : 0);

                        String originalURL = imageMsgBody.gethDImageURL();
                        if (!TextUtil.isEmpty(originalURL)) {
                            stmt.bindString(22, originalURL);
                        }

                        // The image body length is also placed in DURATION.
                        stmt.bindLong(16, imageMsgBody.getLength());
                    }
                }
            }
        }

        // A null direction is stored as ordinal 0.
        Integer direction = entity.getDirection() != null ? entity.getDirection().ordinal() : 0;
        stmt.bindLong(9, direction);
        // The status is read with ordinal() directly, so the entity is expected to carry a
        // non-null status here.
        stmt.bindLong(10, entity.getMsgStatus().ordinal());
        Long time = entity.getMsgTime();
        // A message time of 0 or less is replaced by the current clock in milliseconds, written as
        // decimal text.
        if (time > 0) {
            stmt.bindString(11, String.valueOf(time));
        } else {
            stmt.bindString(11, String.valueOf(System.currentTimeMillis()));
        }
        Long createdTime = entity.getCreatedTime();
        // The creation time uses the same fallback: a non-positive value is replaced by the
        // current time.
        if (createdTime > 0) {
            stmt.bindString(12, String.valueOf(createdTime));
        } else {
            stmt.bindString(12, String.valueOf(System.currentTimeMillis()));
        }
        String mAckData = entity.getUserData();
        if (!TextUtil.isEmpty(mAckData)) {
            stmt.bindString(13, mAckData);
        }

        // VERSION is always bound. REMARK at index 18 is never bound here, so every row written
        // through this method has REMARK NULL.
        stmt.bindLong(17, entity.getVersion());

        // 处理群组通知消息类型保存最优先
        if (entity.isGroupInviteMesage() || entity.isBroadCastMesage() || entity.isTYPE_NoticeMsg() || entity.isTYPE_LargeGroupVerify()) {
            // For these four kinds, the entity's stored msgTypeEx takes precedence over its
            // message type.
            stmt.bindLong(19, entity.getMsgTypeEx());
        } else {
            // When there is no message type, MSG_TYPE_EX stays NULL.
            UserData.messagType mt = entity.getMessageType();
            if (mt != null) {
                stmt.bindLong(19, mt.ordinal());
            }
        }

        String openId = entity.getOpenId();
        if (!TextUtil.isEmpty(openId)) {
            stmt.bindString(23, openId);
        }

        // Bound as an integer only when non-null, so an offset of 0 is kept.
        Integer msgContent = entity.getOffset();
        if (msgContent != null) {
            stmt.bindLong(24, msgContent);
        }

        // The to-do marker and click state are stored as text, and only when non-empty.
        String IsToDoListMsg = entity.getIsToDoListMsg();
        if (!TextUtil.isEmpty(IsToDoListMsg)) {
            stmt.bindString(26, IsToDoListMsg);
        }

        String ClickState = entity.getClickState();
        if (!TextUtil.isEmpty(ClickState)) {
            stmt.bindString(27, ClickState);
        }
    }

    /**
     * Does the same binding as the YTXDatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RXMessage entity) {
        // Maps every column the same way as the YTXDatabaseStatement overload; only the statement
        // type and the way the creation time becomes text differ. Any change to one overload must
        // be copied to the other so that both paths write identical rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id > 0) {
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (!TextUtil.isEmpty(msgId)) {
            stmt.bindString(2, msgId);
        }

        // CMD 消息按 TXT 类型保存
        Integer msgType = entity.getType().ordinal();
        // Compares ordinals, so CMD is the only type whose stored number differs from its own
        // ordinal.
        if(msgType == ECMessage.Type.CMD.ordinal()){
            stmt.bindLong(3,ECMessage.Type.TXT.ordinal());
        }else {
            stmt.bindLong(3, msgType);
        }

        // 转换Session
        long sessionId =convertConversation(entity);

        // convertConversation may create a conversation row, so binding a message can already
        // write to the conversation table.
        if (entity.getSid() <= 0) {
            entity.setSid((int) sessionId);
        }
        stmt.bindLong(4, sessionId);

        String sender = entity.getForm();
        if (!TextUtil.isEmpty(sender)) {
            stmt.bindString(5, sender);
        }


        String receiver = entity.getTo();
        if (!TextUtil.isEmpty(receiver)) {
            stmt.bindString(6, receiver);
        }

        stmt.bindLong(7, entity.getIsRead());

        ECMessageBody messageBody = entity.getBody();
        if (messageBody != null) {
            if (entity.getType() == ECMessage.Type.TXT
                    || entity.getType() == ECMessage.Type.CMD) {

                //处理 @ 字段
                ECTextMessageBody body = (ECTextMessageBody) messageBody;
                String content = body.getMessage();
                if (!TextUtil.isEmpty(content)) {
                    stmt.bindString(8, content);
                }
                String[] mAtMembers = body.getAtMembers();
                // With a single member, ["a"] builds "a," and is trimmed to "a". An empty array
                // falls through to the isAt check.
                if (mAtMembers != null && mAtMembers.length > 0) {
                    StringBuffer mBuffer = new StringBuffer();
                    for (String member : mAtMembers) {
                        mBuffer.append(member + ",");
                    }
                    // The substring drops exactly one character, which is the comma added after
                    // the last member.
                    String buffer = mBuffer.substring(0, mBuffer.length() - 1);
                    stmt.bindString(25, buffer);
                } else if (body.isAt()) {
                    stmt.bindString(25, AppMgr.getUserId());
                }

            } else if (entity.getType() == ECMessage.Type.LOCATION) {
                ECLocationMessageBody body = (ECLocationMessageBody) messageBody;
                String content = body.toString();
                if (!TextUtil.isEmpty(content)) {
                    stmt.bindString(8, content);
                }
                String localUri = body.getLocalUrl();
                if (!TextUtil.isEmpty(localUri)) {
                    stmt.bindString(15, localUri);
                }

            } else if (entity.getType() == ECMessage.Type.RICH_TEXT) {
                ECPreviewMessageBody body = (ECPreviewMessageBody) messageBody;
                String richContent = entity.buildRichBody(body);
                if (!TextUtil.isEmpty(richContent)) {
                    stmt.bindString(8, richContent);
                }

                String remoteUrl = body.getRemoteUrl();
                if (!TextUtil.isEmpty(remoteUrl)) {
                    stmt.bindString(14, remoteUrl);
                }
                String localUri = body.getLocalUrl();
                if (!TextUtil.isEmpty(localUri)) {
                    stmt.bindString(15, localUri);
                }
            } else if (entity.getType() == ECMessage.Type.FILE
                    || entity.getType() == ECMessage.Type.IMAGE
                    || entity.getType() == ECMessage.Type.VOICE
                    || entity.getType() == ECMessage.Type.VIDEO) {

                ECFileMessageBody body = (ECFileMessageBody) messageBody;
                String remoteUrl = body.getRemoteUrl();
                if (!TextUtil.isEmpty(remoteUrl)) {
                    stmt.bindString(14, remoteUrl);
                }

                String localUri = body.getLocalUrl();
                if (!TextUtil.isEmpty(localUri)) {
                    stmt.bindString(15, localUri);
                }
                // The instanceof test on the body, not the message type value, decides whether a
                // voice duration is read.
                boolean isNeed = messageBody instanceof ECVoiceMessageBody;
                if (isNeed) {
                    // 语音时长
                    Integer i = ((ECVoiceMessageBody) messageBody).getDuration();
                    if (!TextUtil.isEmpty(localUri)) {
                        stmt.bindLong(16, i);
                    }
                }

                if (entity.getType() == ECMessage.Type.FILE) {
                    stmt.bindLong(16, body.getLength());
                }

                if (entity.getType() == ECMessage.Type.IMAGE || entity.getType() == ECMessage.Type.VIDEO) {
                    String extraStr = entity.getImgInfo();
                    if (!TextUtil.isEmpty(extraStr)) {
                        stmt.bindString(20, extraStr);
                    }

                    // Video length comes from the ECVideoMessageBody cast. Images instead bind the
                    // HD flag, the HD URL and their own length.
                    if (entity.getType() == ECMessage.Type.VIDEO) {
                        stmt.bindLong(16, ((ECVideoMessageBody) messageBody).getLength());
                    } else {
                        ECImageMessageBody imageMsgBody = (ECImageMessageBody) messageBody;
                        stmt.bindLong(21, imageMsgBody.isHPicture() ? 1 : 0);

                        String originalURL = imageMsgBody.gethDImageURL();
                        if (!TextUtil.isEmpty(originalURL)) {
                            stmt.bindString(22, originalURL);
                        }

                        stmt.bindLong(16, imageMsgBody.getLength());
                    }
                }
            }
        }

        // A null direction again maps to 0 before BOX_TYPE is bound.
        Integer direction = entity.getDirection() != null ? entity.getDirection().ordinal() : 0;
        stmt.bindLong(9, direction);
        stmt.bindLong(10, entity.getMsgStatus().ordinal());
        Long time = entity.getMsgTime();
        if (time > 0) {
            stmt.bindString(11, String.valueOf(time));
        } else {
            stmt.bindString(11, String.valueOf(System.currentTimeMillis()));
        }
        Long createdTime = entity.getCreatedTime();
        if (createdTime > 0) {
            // Concatenating with "" produces the same decimal text as String.valueOf in the other
            // overload.
            stmt.bindString(12, createdTime + "");
        } else {
            stmt.bindString(12, System.currentTimeMillis() + "");
        }
        String mAckData = entity.getUserData();
        if (!TextUtil.isEmpty(mAckData)) {
            stmt.bindString(13, mAckData);
        }

        // VERSION is bound unconditionally through unboxing of getVersion.
        stmt.bindLong(17, entity.getVersion());

        // 处理群组通知消息类型保存最优先
        if (entity.isGroupInviteMesage() || entity.isBroadCastMesage() || entity.isTYPE_NoticeMsg() || entity.isTYPE_LargeGroupVerify()) {
            stmt.bindLong(19, entity.getMsgTypeEx());
        } else {
            UserData.messagType mt = entity.getMessageType();
            if (mt != null) {
                stmt.bindLong(19, mt.ordinal());
            }
        }

        String openId = entity.getOpenId();
        if (!TextUtil.isEmpty(openId)) {
            stmt.bindString(23, openId);
        }

        // A null offset leaves OFFSET NULL, while 0 is bound as 0.
        Integer msgContent = entity.getOffset();
        if (msgContent != null) {
            stmt.bindLong(24, msgContent);
        }

        String IsToDoListMsg = entity.getIsToDoListMsg();
        if (!TextUtil.isEmpty(IsToDoListMsg)) {
            stmt.bindString(26, IsToDoListMsg);
        }

        String ClickState = entity.getClickState();
        if (!TextUtil.isEmpty(ClickState)) {
            stmt.bindString(27, ClickState);
        }
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the row window that starts at offset; a NULL
        // value gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RXMessage readEntity(Cursor cursor, int offset) {
        // All column decoding lives in RXMessage.setCursor, so its column order must match
        // createTable and the Properties positions.
        RXMessage entity = new RXMessage();
        entity.setCursor(cursor, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RXMessage entity, int offset) {
        // Refills an existing instance in place using the same decoder as the creating overload.
        entity.setCursor(cursor, offset);

    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RXMessage entity, long rowId) {
        // Puts SQLite's new row id onto the entity, so hasKey becomes true and later saves address
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RXMessage entity) {
        // Returns null for a null entity instead of reading from it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(RXMessage entity) {
        // True as soon as an id has been set, for example after updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /**
     * Chooses a fixed or derived short id for the conversation and returns that conversation's row
     * id from getOrCreateSessionId, which creates the conversation when it is missing. The checks
     * run in order, so a message matching isXiaoGuanJiaMessage is routed there even if it also
     * matches a later check.
     */
    private long convertConversation(RXMessage entity) {

        // File-transfer messages get a fixed session id written onto the entity. Unless a later
        // special branch matches, the final branch then resolves that id.
        if (entity.isFileTransfer()) {
            entity.setSessionId("~ytxfa");
        }

        if (entity.isXiaoGuanJiaMessage()) {
            // Messages matching isXiaoGuanJiaMessage all share one conversation under this fixed
            // short id, whoever sent them.
            String shortId = "chamberlain";
            // 转换为小管家Session
            return DBRXConversationTools.getInstance().getOrCreateSessionId(shortId).getId();

        } else if (entity.isGroupInviteMesage() || entity.isTYPE_LargeGroupVerify()) {
            // Group invites and large-group verification messages share one fixed conversation.
            return DBRXConversationTools.getInstance().getOrCreateSessionId("TYPE_HGroupInvite_SESSION_ID").getId();
        } else if (entity.isBroadCastMesage() && AppMgr.getUserId() != null && AppMgr.getUserId().equals(entity.getForm())) {
            // Only broadcasts sent by the current user reach this branch. The short id defaults to
            // a prefix joined to the device UUID and is replaced by AppMgr's broadcast sid when
            // that is non-empty. Broadcasts from other senders fall through to the notice check or
            // to the default branch.
            String sessionShortID = "samplecorp" + '_' + DeviceUtils.getUUID();
            String sid = AppMgr.getSidOfBroadCast();
            if (!TextUtil.isEmpty(sid)) {
                sessionShortID = sid;
            }
            return DBRXConversationTools.getInstance().getOrCreateSessionId(sessionShortID).getId();
        } else if (entity.isTYPE_NoticeMsg()) {
            // Notice messages are grouped into their own fixed conversation.
            return DBRXConversationTools.getInstance().getOrCreateSessionId("OSAccountNotice").getId();
        } else {
            // The default case uses the session id stored on the entity, which includes the value
            // set above for file transfers.
            return DBRXConversationTools.getInstance().getOrCreateSessionId(entity.getSessionId()).getId();
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on stored messages through this DAO.
        return true;
    }

}
