/*
 * Maps RXClientInfo objects to rows of the SQLite table RXCLIENT_INFO, which has an INTEGER row-id
 * key and 51 TEXT columns, all nullable. The Properties entries give each field an ordinal, and
 * that one number drives every conversion: createTable lists the columns in ordinal order, both
 * bindValues methods bind a field at ordinal+1, and the readers take it from cursor position
 * offset+ordinal. Writes go from an entity through bindValues into a prepared statement. Reads go
 * from a cursor through readKey or readEntity back into an entity, and after an insert
 * updateKeyAfterInsert copies the new id into the entity. The table and its unique index on
 * ACCOUNT must exist before any read or write.
 */
package com.yuntongxun.plugin.login.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/**
 * The generic arguments fix the entity type to RXClientInfo and the key type to Long. That is why
 * readKey, getKey and updateKeyAfterInsert all handle Long values taken from the id field, and why
 * the other 51 fields play no part in identifying a row.
 */
public class RXClientInfoDao extends YTXAbstractDao<RXClientInfo, Long> {

    /**
     * The SQL statements in createTable and dropTable write this table name as a literal rather
     * than reading this constant. Renaming the table therefore means changing this value and every
     * quoted occurrence below, or queries that use the constant would target a table that was
     * never created.
     */
    public static final String TABLENAME = "RXCLIENT_INFO";

    /**
     * Properties of entity RXClientInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. readEntity reads this field at cursor position
         * offset+ordinal, bindValues binds it at ordinal+1, and createTable puts its column at
         * that position. Id is the only entry whose fourth argument is true and the only one typed
         * Long, and its column _id is the INTEGER PRIMARY KEY.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        /**
         * From here through ordinal 51, every entry is a String mapped to a TEXT column. The third
         * argument matches the entity field name, and the last must match the column name in
         * createTable character for character, for example CLIENT_PWD here.
         */
        public final static YTXProperty ClientPwd = new YTXProperty(1, String.class, "clientPwd", false, "CLIENT_PWD");
        /**
         * Ordinals rise by exactly one per entry with no gaps. Skipping or repeating a number
         * would make the readers and binders take the wrong column for every later field.
         */
        public final static YTXProperty Appid = new YTXProperty(2, String.class, "appid", false, "APPID");
        public final static YTXProperty Apptoken = new YTXProperty(3, String.class, "apptoken", false, "APPTOKEN");
        public final static YTXProperty Subaccount = new YTXProperty(4, String.class, "subaccount", false, "SUBACCOUNT");
        public final static YTXProperty Subtoken = new YTXProperty(5, String.class, "subtoken", false, "SUBTOKEN");
        public final static YTXProperty Voipaccount = new YTXProperty(6, String.class, "voipaccount", false, "VOIPACCOUNT");
        public final static YTXProperty Voippasswd = new YTXProperty(7, String.class, "voippasswd", false, "VOIPPASSWD");
        public final static YTXProperty CompanyInvite = new YTXProperty(8, String.class, "companyInvite", false, "COMPANY_INVITE");
        public final static YTXProperty Companyid = new YTXProperty(9, String.class, "companyid", false, "COMPANYID");
        public final static YTXProperty Companyname = new YTXProperty(10, String.class, "companyname", false, "COMPANYNAME");
        public final static YTXProperty RestHost = new YTXProperty(11, String.class, "restHost", false, "REST_HOST");
        public final static YTXProperty Nickname = new YTXProperty(12, String.class, "nickname", false, "NICKNAME");
        public final static YTXProperty Photomd5 = new YTXProperty(13, String.class, "photomd5", false, "PHOTOMD5");
        public final static YTXProperty Photourl = new YTXProperty(14, String.class, "photourl", false, "PHOTOURL");
        public final static YTXProperty Sex = new YTXProperty(15, String.class, "sex", false, "SEX");
        public final static YTXProperty Signature = new YTXProperty(16, String.class, "signature", false, "SIGNATURE");
        public final static YTXProperty Username = new YTXProperty(17, String.class, "username", false, "USERNAME");
        public final static YTXProperty Authtag = new YTXProperty(18, String.class, "authtag", false, "AUTHTAG");
        public final static YTXProperty Phonenum = new YTXProperty(19, String.class, "phonenum", false, "PHONENUM");
        /**
         * ACCOUNT is the only column with an index, a unique one built in createTable. Two rows
         * with the same non-null account cannot both be stored, and lookups through this property
         * can use the index.
         */
        public final static YTXProperty Account = new YTXProperty(20, String.class, "account", false, "ACCOUNT");
        public final static YTXProperty Tel = new YTXProperty(21, String.class, "tel", false, "TEL");
        public final static YTXProperty VidyoFQDN = new YTXProperty(22, String.class, "vidyoFQDN", false, "VIDYO_FQDN");
        public final static YTXProperty RoomId = new YTXProperty(23, String.class, "roomId", false, "ROOM_ID");
        public final static YTXProperty RoomUrl = new YTXProperty(24, String.class, "roomUrl", false, "ROOM_URL");
        public final static YTXProperty ConfExten = new YTXProperty(25, String.class, "confExten", false, "CONF_EXTEN");
        public final static YTXProperty EntityId = new YTXProperty(26, String.class, "entityId", false, "ENTITY_ID");
        public final static YTXProperty StaffNo = new YTXProperty(27, String.class, "staffNo", false, "STAFF_NO");
        public final static YTXProperty Passmd5 = new YTXProperty(28, String.class, "passmd5", false, "PASSMD5");
        public final static YTXProperty Depart_name = new YTXProperty(29, String.class, "depart_name", false, "DEPART_NAME");
        public final static YTXProperty Duty = new YTXProperty(30, String.class, "duty", false, "DUTY");
        public final static YTXProperty User_pinyin = new YTXProperty(31, String.class, "user_pinyin", false, "USER_PINYIN");
        public final static YTXProperty User_initial = new YTXProperty(32, String.class, "user_initial", false, "USER_INITIAL");
        public final static YTXProperty IsLeader = new YTXProperty(33, String.class, "isLeader", false, "IS_LEADER");
        public final static YTXProperty Fmpasswd = new YTXProperty(34, String.class, "fmpasswd", false, "FMPASSWD");
        public final static YTXProperty FileCode = new YTXProperty(35, String.class, "fileCode", false, "FILE_CODE");
        public final static YTXProperty OaAccount = new YTXProperty(36, String.class, "oaAccount", false, "OA_ACCOUNT");
        public final static YTXProperty OnlineState = new YTXProperty(37, String.class, "onlineState", false, "ONLINE_STATE");
        public final static YTXProperty Level = new YTXProperty(38, String.class, "level", false, "LEVEL");
        public final static YTXProperty UserLevel = new YTXProperty(39, String.class, "userLevel", false, "USER_LEVEL");
        public final static YTXProperty Modifypasswd = new YTXProperty(40, String.class, "modifypasswd", false, "MODIFYPASSWD");
        /**
         * This field name starts with a capital letter, unlike its neighbours, and matches the
         * getter getDisplayNum and the local DisplayNum in bindValues. The column name still takes
         * the upper-case underscore form DISPLAY_NUM.
         */
        public final static YTXProperty DisplayNum = new YTXProperty(41, String.class, "DisplayNum", false, "DISPLAY_NUM");
        public final static YTXProperty DisplayNumRemark = new YTXProperty(42, String.class, "DisplayNumRemark", false, "DISPLAY_NUM_REMARK");
        public final static YTXProperty ConnectorStrs = new YTXProperty(43, String.class, "connectorStrs", false, "CONNECTOR_STRS");
        public final static YTXProperty LvsStrs = new YTXProperty(44, String.class, "lvsStrs", false, "LVS_STRS");
        public final static YTXProperty FileserverStrs = new YTXProperty(45, String.class, "fileserverStrs", false, "FILESERVER_STRS");
        public final static YTXProperty ClientVerdesc = new YTXProperty(46, String.class, "clientVerdesc", false, "CLIENT_VERDESC");
        public final static YTXProperty DownloadAddr = new YTXProperty(47, String.class, "downloadAddr", false, "DOWNLOAD_ADDR");
        public final static YTXProperty ClientUpdateTag = new YTXProperty(48, String.class, "clientUpdateTag", false, "CLIENT_UPDATE_TAG");
        public final static YTXProperty ClientVersion = new YTXProperty(49, String.class, "clientVersion", false, "CLIENT_VERSION");
        public final static YTXProperty Size = new YTXProperty(50, String.class, "size", false, "SIZE");
        /**
         * This is the last entry, ordinal 51. Adding a field means ordinal 52, a new column at the
         * end of createTable, bind index 53 in both bindValues methods, and a new cursor read at
         * offset+52 in both readEntity methods.
         */
        public final static YTXProperty LoginTokenMd5 = new YTXProperty(51, String.class, "loginTokenMd5", false, "LOGIN_TOKEN_MD5");
    }


    /**
     * Hands only the config to the base class.
     */
    public RXClientInfoDao(YTXDaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the first constructor, but also passes the DaoSession to the base class.
     */
    public RXClientInfoDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so with ifNotExists true both
        // statements do nothing when the table and index already exist. With false, a second call
        // fails at the CREATE TABLE. For example, true yields CREATE TABLE IF NOT EXISTS
        // "RXCLIENT_INFO" (...
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order with _id first. Because _id is INTEGER PRIMARY KEY,
        // SQLite makes it the row id, so an insert that leaves it NULL gets a new key. No column
        // is NOT NULL. The unique ACCOUNT index that follows rejects a duplicate non-null account,
        // while SQLite lets several rows hold a NULL account.
        db.execSQL("CREATE TABLE " + constraint + "\"RXCLIENT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLIENT_PWD\" TEXT," + // 1: clientPwd
                "\"APPID\" TEXT," + // 2: appid
                "\"APPTOKEN\" TEXT," + // 3: apptoken
                "\"SUBACCOUNT\" TEXT," + // 4: subaccount
                "\"SUBTOKEN\" TEXT," + // 5: subtoken
                "\"VOIPACCOUNT\" TEXT," + // 6: voipaccount
                "\"VOIPPASSWD\" TEXT," + // 7: voippasswd
                "\"COMPANY_INVITE\" TEXT," + // 8: companyInvite
                "\"COMPANYID\" TEXT," + // 9: companyid
                "\"COMPANYNAME\" TEXT," + // 10: companyname
                "\"REST_HOST\" TEXT," + // 11: restHost
                "\"NICKNAME\" TEXT," + // 12: nickname
                "\"PHOTOMD5\" TEXT," + // 13: photomd5
                "\"PHOTOURL\" TEXT," + // 14: photourl
                "\"SEX\" TEXT," + // 15: sex
                "\"SIGNATURE\" TEXT," + // 16: signature
                "\"USERNAME\" TEXT," + // 17: username
                "\"AUTHTAG\" TEXT," + // 18: authtag
                "\"PHONENUM\" TEXT," + // 19: phonenum
                "\"ACCOUNT\" TEXT," + // 20: account
                "\"TEL\" TEXT," + // 21: tel
                "\"VIDYO_FQDN\" TEXT," + // 22: vidyoFQDN
                "\"ROOM_ID\" TEXT," + // 23: roomId
                "\"ROOM_URL\" TEXT," + // 24: roomUrl
                "\"CONF_EXTEN\" TEXT," + // 25: confExten
                "\"ENTITY_ID\" TEXT," + // 26: entityId
                "\"STAFF_NO\" TEXT," + // 27: staffNo
                "\"PASSMD5\" TEXT," + // 28: passmd5
                "\"DEPART_NAME\" TEXT," + // 29: depart_name
                "\"DUTY\" TEXT," + // 30: duty
                "\"USER_PINYIN\" TEXT," + // 31: user_pinyin
                "\"USER_INITIAL\" TEXT," + // 32: user_initial
                "\"IS_LEADER\" TEXT," + // 33: isLeader
                "\"FMPASSWD\" TEXT," + // 34: fmpasswd
                "\"FILE_CODE\" TEXT," + // 35: fileCode
                "\"OA_ACCOUNT\" TEXT," + // 36: oaAccount
                "\"ONLINE_STATE\" TEXT," + // 37: onlineState
                "\"LEVEL\" TEXT," + // 38: level
                "\"USER_LEVEL\" TEXT," + // 39: userLevel
                "\"MODIFYPASSWD\" TEXT," + // 40: modifypasswd
                "\"DISPLAY_NUM\" TEXT," + // 41: DisplayNum
                "\"DISPLAY_NUM_REMARK\" TEXT," + // 42: DisplayNumRemark
                "\"CONNECTOR_STRS\" TEXT," + // 43: connectorStrs
                "\"LVS_STRS\" TEXT," + // 44: lvsStrs
                "\"FILESERVER_STRS\" TEXT," + // 45: fileserverStrs
                "\"CLIENT_VERDESC\" TEXT," + // 46: clientVerdesc
                "\"DOWNLOAD_ADDR\" TEXT," + // 47: downloadAddr
                "\"CLIENT_UPDATE_TAG\" TEXT," + // 48: clientUpdateTag
                "\"CLIENT_VERSION\" TEXT," + // 49: clientVersion
                "\"SIZE\" TEXT," + // 50: size
                "\"LOGIN_TOKEN_MD5\" TEXT);"); // 51: loginTokenMd5
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RXCLIENT_INFO_ACCOUNT ON RXCLIENT_INFO"
                + " (\"ACCOUNT\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails. SQLite deletes the
        // ACCOUNT index together with the table, so no separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXCLIENT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXClientInfo entity) {
        // The statement may already hold values from an earlier entity. Clearing first resets
        // every parameter to NULL. Null fields below are skipped rather than bound, so without
        // this reset a null field would keep the previous entity's value.
        stmt.clearBindings();
 
        // SQLite parameter indices start at 1, so id, ordinal 0, goes to index 1. A null id stays
        // unbound, that is NULL, which lets SQLite choose the key when the row is inserted.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field follows this pattern at index ordinal+1, so clientPwd, ordinal 1,
        // goes to index 2. The statement's parameters are assumed to follow the column order of
        // createTable.
        String clientPwd = entity.getClientPwd();
        if (clientPwd != null) {
            stmt.bindString(2, clientPwd);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(3, appid);
        }
 
        String apptoken = entity.getApptoken();
        if (apptoken != null) {
            stmt.bindString(4, apptoken);
        }
 
        String subaccount = entity.getSubaccount();
        if (subaccount != null) {
            stmt.bindString(5, subaccount);
        }
 
        String subtoken = entity.getSubtoken();
        if (subtoken != null) {
            stmt.bindString(6, subtoken);
        }
 
        String voipaccount = entity.getVoipaccount();
        if (voipaccount != null) {
            stmt.bindString(7, voipaccount);
        }
 
        String voippasswd = entity.getVoippasswd();
        if (voippasswd != null) {
            stmt.bindString(8, voippasswd);
        }
 
        String companyInvite = entity.getCompanyInvite();
        if (companyInvite != null) {
            stmt.bindString(9, companyInvite);
        }
 
        String companyid = entity.getCompanyid();
        if (companyid != null) {
            stmt.bindString(10, companyid);
        }
 
        String companyname = entity.getCompanyname();
        if (companyname != null) {
            stmt.bindString(11, companyname);
        }
 
        String restHost = entity.getRestHost();
        if (restHost != null) {
            stmt.bindString(12, restHost);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }
 
        String photomd5 = entity.getPhotomd5();
        if (photomd5 != null) {
            stmt.bindString(14, photomd5);
        }
 
        String photourl = entity.getPhotourl();
        if (photourl != null) {
            stmt.bindString(15, photourl);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(16, sex);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(17, signature);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(18, username);
        }
 
        String authtag = entity.getAuthtag();
        if (authtag != null) {
            stmt.bindString(19, authtag);
        }
 
        String phonenum = entity.getPhonenum();
        if (phonenum != null) {
            stmt.bindString(20, phonenum);
        }
 
        // account, ordinal 20, binds at 21. A duplicate account is not caught here. The unique
        // index rejects it only when the statement runs.
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(21, account);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(22, tel);
        }
 
        String vidyoFQDN = entity.getVidyoFQDN();
        if (vidyoFQDN != null) {
            stmt.bindString(23, vidyoFQDN);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(24, roomId);
        }
 
        String roomUrl = entity.getRoomUrl();
        if (roomUrl != null) {
            stmt.bindString(25, roomUrl);
        }
 
        String confExten = entity.getConfExten();
        if (confExten != null) {
            stmt.bindString(26, confExten);
        }
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(27, entityId);
        }
 
        String staffNo = entity.getStaffNo();
        if (staffNo != null) {
            stmt.bindString(28, staffNo);
        }
 
        String passmd5 = entity.getPassmd5();
        if (passmd5 != null) {
            stmt.bindString(29, passmd5);
        }
 
        // depart_name, ordinal 29, goes to index 30. Every index here is the ordinal plus one, so
        // a slip in any block shifts no other field, but it silently swaps two TEXT columns.
        String depart_name = entity.getDepart_name();
        if (depart_name != null) {
            stmt.bindString(30, depart_name);
        }
 
        String duty = entity.getDuty();
        if (duty != null) {
            stmt.bindString(31, duty);
        }
 
        String user_pinyin = entity.getUser_pinyin();
        if (user_pinyin != null) {
            stmt.bindString(32, user_pinyin);
        }
 
        String user_initial = entity.getUser_initial();
        if (user_initial != null) {
            stmt.bindString(33, user_initial);
        }
 
        String isLeader = entity.getIsLeader();
        if (isLeader != null) {
            stmt.bindString(34, isLeader);
        }
 
        String fmpasswd = entity.getFmpasswd();
        if (fmpasswd != null) {
            stmt.bindString(35, fmpasswd);
        }
 
        String fileCode = entity.getFileCode();
        if (fileCode != null) {
            stmt.bindString(36, fileCode);
        }
 
        String oaAccount = entity.getOaAccount();
        if (oaAccount != null) {
            stmt.bindString(37, oaAccount);
        }
 
        String onlineState = entity.getOnlineState();
        if (onlineState != null) {
            stmt.bindString(38, onlineState);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(39, level);
        }
 
        String userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindString(40, userLevel);
        }
 
        String modifypasswd = entity.getModifypasswd();
        if (modifypasswd != null) {
            stmt.bindString(41, modifypasswd);
        }
 
        // The local variable takes the capitalised field name. The value still goes to index 42,
        // one past ordinal 41.
        String DisplayNum = entity.getDisplayNum();
        if (DisplayNum != null) {
            stmt.bindString(42, DisplayNum);
        }
 
        String DisplayNumRemark = entity.getDisplayNumRemark();
        if (DisplayNumRemark != null) {
            stmt.bindString(43, DisplayNumRemark);
        }
 
        String connectorStrs = entity.getConnectorStrs();
        if (connectorStrs != null) {
            stmt.bindString(44, connectorStrs);
        }
 
        String lvsStrs = entity.getLvsStrs();
        if (lvsStrs != null) {
            stmt.bindString(45, lvsStrs);
        }
 
        String fileserverStrs = entity.getFileserverStrs();
        if (fileserverStrs != null) {
            stmt.bindString(46, fileserverStrs);
        }
 
        String clientVerdesc = entity.getClientVerdesc();
        if (clientVerdesc != null) {
            stmt.bindString(47, clientVerdesc);
        }
 
        String downloadAddr = entity.getDownloadAddr();
        if (downloadAddr != null) {
            stmt.bindString(48, downloadAddr);
        }
 
        String clientUpdateTag = entity.getClientUpdateTag();
        if (clientUpdateTag != null) {
            stmt.bindString(49, clientUpdateTag);
        }
 
        String clientVersion = entity.getClientVersion();
        if (clientVersion != null) {
            stmt.bindString(50, clientVersion);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(51, size);
        }
 
        // Index 52 is the last parameter. The 52 bindings equal the 52 columns created in
        // createTable.
        String loginTokenMd5 = entity.getLoginTokenMd5();
        if (loginTokenMd5 != null) {
            stmt.bindString(52, loginTokenMd5);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RXClientInfo entity) {
        // Same binding as the method above, but on a plain Android SQLiteStatement. Both bodies
        // must use identical indices, or rows written through one path would store values in
        // different columns from the other path.
        stmt.clearBindings();
 
        // As above, id occupies index 1. The clearBindings call just before has set every slot to
        // NULL, so skipping a null id leaves key assignment to SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // clientPwd again at index 2. Every block from here to the end of this method matches its
        // counterpart in the other bindValues, line for line.
        String clientPwd = entity.getClientPwd();
        if (clientPwd != null) {
            stmt.bindString(2, clientPwd);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(3, appid);
        }
 
        String apptoken = entity.getApptoken();
        if (apptoken != null) {
            stmt.bindString(4, apptoken);
        }
 
        String subaccount = entity.getSubaccount();
        if (subaccount != null) {
            stmt.bindString(5, subaccount);
        }
 
        String subtoken = entity.getSubtoken();
        if (subtoken != null) {
            stmt.bindString(6, subtoken);
        }
 
        String voipaccount = entity.getVoipaccount();
        if (voipaccount != null) {
            stmt.bindString(7, voipaccount);
        }
 
        String voippasswd = entity.getVoippasswd();
        if (voippasswd != null) {
            stmt.bindString(8, voippasswd);
        }
 
        String companyInvite = entity.getCompanyInvite();
        if (companyInvite != null) {
            stmt.bindString(9, companyInvite);
        }
 
        String companyid = entity.getCompanyid();
        if (companyid != null) {
            stmt.bindString(10, companyid);
        }
 
        String companyname = entity.getCompanyname();
        if (companyname != null) {
            stmt.bindString(11, companyname);
        }
 
        String restHost = entity.getRestHost();
        if (restHost != null) {
            stmt.bindString(12, restHost);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }
 
        String photomd5 = entity.getPhotomd5();
        if (photomd5 != null) {
            stmt.bindString(14, photomd5);
        }
 
        String photourl = entity.getPhotourl();
        if (photourl != null) {
            stmt.bindString(15, photourl);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(16, sex);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(17, signature);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(18, username);
        }
 
        String authtag = entity.getAuthtag();
        if (authtag != null) {
            stmt.bindString(19, authtag);
        }
 
        String phonenum = entity.getPhonenum();
        if (phonenum != null) {
            stmt.bindString(20, phonenum);
        }
 
        // account stays at index 21, in step with the other bindValues. A mismatch would raise no
        // error, because every column is TEXT; the value would just be written to the wrong
        // column.
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(21, account);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(22, tel);
        }
 
        String vidyoFQDN = entity.getVidyoFQDN();
        if (vidyoFQDN != null) {
            stmt.bindString(23, vidyoFQDN);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(24, roomId);
        }
 
        String roomUrl = entity.getRoomUrl();
        if (roomUrl != null) {
            stmt.bindString(25, roomUrl);
        }
 
        String confExten = entity.getConfExten();
        if (confExten != null) {
            stmt.bindString(26, confExten);
        }
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(27, entityId);
        }
 
        String staffNo = entity.getStaffNo();
        if (staffNo != null) {
            stmt.bindString(28, staffNo);
        }
 
        String passmd5 = entity.getPassmd5();
        if (passmd5 != null) {
            stmt.bindString(29, passmd5);
        }
 
        String depart_name = entity.getDepart_name();
        if (depart_name != null) {
            stmt.bindString(30, depart_name);
        }
 
        String duty = entity.getDuty();
        if (duty != null) {
            stmt.bindString(31, duty);
        }
 
        String user_pinyin = entity.getUser_pinyin();
        if (user_pinyin != null) {
            stmt.bindString(32, user_pinyin);
        }
 
        String user_initial = entity.getUser_initial();
        if (user_initial != null) {
            stmt.bindString(33, user_initial);
        }
 
        String isLeader = entity.getIsLeader();
        if (isLeader != null) {
            stmt.bindString(34, isLeader);
        }
 
        String fmpasswd = entity.getFmpasswd();
        if (fmpasswd != null) {
            stmt.bindString(35, fmpasswd);
        }
 
        String fileCode = entity.getFileCode();
        if (fileCode != null) {
            stmt.bindString(36, fileCode);
        }
 
        String oaAccount = entity.getOaAccount();
        if (oaAccount != null) {
            stmt.bindString(37, oaAccount);
        }
 
        String onlineState = entity.getOnlineState();
        if (onlineState != null) {
            stmt.bindString(38, onlineState);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(39, level);
        }
 
        String userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindString(40, userLevel);
        }
 
        String modifypasswd = entity.getModifypasswd();
        if (modifypasswd != null) {
            stmt.bindString(41, modifypasswd);
        }
 
        // DisplayNum at index 42, matching the other overload.
        String DisplayNum = entity.getDisplayNum();
        if (DisplayNum != null) {
            stmt.bindString(42, DisplayNum);
        }
 
        String DisplayNumRemark = entity.getDisplayNumRemark();
        if (DisplayNumRemark != null) {
            stmt.bindString(43, DisplayNumRemark);
        }
 
        String connectorStrs = entity.getConnectorStrs();
        if (connectorStrs != null) {
            stmt.bindString(44, connectorStrs);
        }
 
        String lvsStrs = entity.getLvsStrs();
        if (lvsStrs != null) {
            stmt.bindString(45, lvsStrs);
        }
 
        String fileserverStrs = entity.getFileserverStrs();
        if (fileserverStrs != null) {
            stmt.bindString(46, fileserverStrs);
        }
 
        String clientVerdesc = entity.getClientVerdesc();
        if (clientVerdesc != null) {
            stmt.bindString(47, clientVerdesc);
        }
 
        String downloadAddr = entity.getDownloadAddr();
        if (downloadAddr != null) {
            stmt.bindString(48, downloadAddr);
        }
 
        String clientUpdateTag = entity.getClientUpdateTag();
        if (clientUpdateTag != null) {
            stmt.bindString(49, clientUpdateTag);
        }
 
        String clientVersion = entity.getClientVersion();
        if (clientVersion != null) {
            stmt.bindString(50, clientVersion);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(51, size);
        }
 
        // Index 52 ends the list, exactly as in the first bindValues.
        String loginTokenMd5 = entity.getLoginTokenMd5();
        if (loginTokenMd5 != null) {
            stmt.bindString(52, loginTokenMd5);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row, so the key is at
        // offset+0. Checking isNull first turns a NULL _id into a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RXClientInfo readEntity(Cursor cursor, int offset) {
        // Reads all 52 columns in ordinal order and passes them to the constructor in that order,
        // so the constructor's parameters must follow the ordinals. Each isNull check turns SQL
        // NULL into Java null. Example: with offset 0 the account comes from column 20; with
        // offset 5 it comes from column 25.
        RXClientInfo entity = new RXClientInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // clientPwd
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // apptoken
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subaccount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subtoken
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // voipaccount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // voippasswd
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // companyInvite
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // companyid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // restHost
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickname
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // photomd5
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // photourl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sex
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // signature
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // username
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // authtag
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // phonenum
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // account
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tel
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // vidyoFQDN
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // roomId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // roomUrl
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // confExten
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // entityId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // staffNo
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // passmd5
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // depart_name
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // duty
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // user_pinyin
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // user_initial
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // isLeader
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // fmpasswd
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // fileCode
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // oaAccount
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // onlineState
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // level
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // userLevel
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // modifypasswd
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // DisplayNum
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // DisplayNumRemark
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // connectorStrs
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // lvsStrs
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // fileserverStrs
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // clientVerdesc
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // downloadAddr
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // clientUpdateTag
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // clientVersion
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // size
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51) // loginTokenMd5
        );
        // Returns a new object. The other readEntity overload fills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RXClientInfo entity, int offset) {
        // This overload refreshes an existing entity in place, using the same offset+ordinal
        // positions as the constructor form. Every field is overwritten, so a NULL column clears a
        // value the entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientPwd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setApptoken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubaccount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubtoken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVoipaccount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVoippasswd(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompanyInvite(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompanyid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompanyname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRestHost(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhotomd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhotourl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSex(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSignature(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUsername(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAuthtag(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPhonenum(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // account is read at offset+20, the same position the constructor form uses. Both readers
        // must change together if a column is added or moved.
        entity.setAccount(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTel(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVidyoFQDN(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRoomId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRoomUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setConfExten(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setEntityId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setStaffNo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPassmd5(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDepart_name(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDuty(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setUser_pinyin(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setUser_initial(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setIsLeader(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setFmpasswd(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setFileCode(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setOaAccount(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setOnlineState(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setLevel(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setUserLevel(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setModifypasswd(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        // DisplayNum is read at offset+41, matching bind index 42 in both bindValues methods.
        entity.setDisplayNum(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setDisplayNumRemark(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setConnectorStrs(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setLvsStrs(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setFileserverStrs(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setClientVerdesc(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setDownloadAddr(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setClientUpdateTag(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setClientVersion(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setSize(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        // This is the last column, at offset+51, so the cursor must expose at least offset+52
        // columns. With offset 0 that means 52 columns; fewer makes this read fail.
        entity.setLoginTokenMd5(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RXClientInfo entity, long rowId) {
        // Receives the row id of the row just inserted. Because _id is the row id, this equals the
        // bound id when one was set, or the key SQLite chose when it was NULL. Example: inserting
        // with a null id into a table whose largest _id is 7 normally gives 8, which is stored in
        // the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RXClientInfo entity) {
        // A null entity yields a null key instead of an exception. A non-null entity without an id
        // also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RXClientInfo entity) {
        // Unlike getKey, this calls getId on entity directly, so it needs a non-null argument. It
        // returns true once an id is present, including right after updateKeyAfterInsert has set
        // it.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // The constant true applies to every RXClientInfo, whatever its field values, so the base
        // class's updatability checks never differ between entities of this type.
        return true;
    }
    
}
