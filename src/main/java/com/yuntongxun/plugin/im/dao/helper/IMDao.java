/*
 * Defines the IM plugin's database schema through the IDao contract. onCreate and onDropTable
 * create or drop ten tables using each DAO's static helpers, and onUpgrade brings an older schema
 * forward with version-gated SQL. getAbsDao lists the same ten DAO classes, and getSession hands
 * out a new IMSession. Adding a table means updating each list here and the matching ones in
 * IMSession.
 */
package com.yuntongxun.plugin.im.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsgDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMemberDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNoticeDao;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfoDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.bean.RXReadStatusDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

public class IMDao implements IDao {


    @Override
    public void onCreate(YTXDatabase db, boolean ifNotExists) {
        // Tables are created in the same order that getAbsDao lists them, and ifNotExists is
        // passed unchanged to every table.
        ECGroupDao.createTable(db, ifNotExists);
        RXMessageDao.createTable(db, ifNotExists);
        RXGroupMemberDao.createTable(db, ifNotExists);
        RXConversationDao.createTable(db, ifNotExists);
        RXGroupNoticeDao.createTable(db, ifNotExists);
        RXImgInfoDao.createTable(db, ifNotExists);
        RXUserSettingDao.createTable(db, ifNotExists);
        RXReadStatusDao.createTable(db, ifNotExists);
        ProposerMsgDao.createTable(db, ifNotExists);
        SelectBroadBeanDao.createTable(db, ifNotExists);
    }

    @Override
    public void onDropTable(YTXDatabase sqliteDatabase, boolean b) {
        ECGroupDao.dropTable(sqliteDatabase, b);
        RXMessageDao.dropTable(sqliteDatabase, b);
        RXGroupMemberDao.dropTable(sqliteDatabase, b);
        RXConversationDao.dropTable(sqliteDatabase, b);
        RXGroupNoticeDao.dropTable(sqliteDatabase, b);
        RXImgInfoDao.dropTable(sqliteDatabase, b);
        RXUserSettingDao.dropTable(sqliteDatabase, b);
        RXReadStatusDao.dropTable(sqliteDatabase, b);
        ProposerMsgDao.dropTable(sqliteDatabase, b);
        SelectBroadBeanDao.dropTable(sqliteDatabase, b);
    }

    @Override
    public void onUpgrade(YTXDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // Each block checks only oldVersion, and the blocks are not in ascending order, so an old
        // database runs every block whose threshold is above it, in source order. For oldVersion
        // 15 that means the <17, <16, <18, <26, <27, <29, <30 and <31 blocks, while a database at
        // 31 runs none. SQLite rejects adding a column that already exists, so a block must never
        // run twice on one table.
        if (oldVersion < 7) {
            sqliteDatabase.execSQL("ALTER TABLE RXCONVERSATION ADD COLUMN USERDATA TEXT");
        }
        if(oldVersion < 17){
            sqliteDatabase.execSQL("ALTER TABLE RXCONVERSATION ADD COLUMN INSIDIDRAFT TEXT");
        }

        if(oldVersion<10){
            sqliteDatabase.execSQL("ALTER TABLE RXMESSAGE ADD COLUMN IS_ORIGINAL_IMG INTEGER");
            sqliteDatabase.execSQL("ALTER TABLE RXMESSAGE ADD COLUMN ORIGINAL_IMG_URL TEXT");
        }

        if(oldVersion<12){
            // Deletes messages whose USER_DATA contains VOICE_CALL or VIDEO_CALL anywhere, because
            // the % on both sides matches any surrounding text. Both patterns are bound as
            // arguments.
            sqliteDatabase.execSQL("DELETE FROM RXMESSAGE WHERE USER_DATA LIKE ? OR USER_DATA LIKE ?", new String[]{"%VOICE_CALL%","%VIDEO_CALL%"});
        }
        if(oldVersion<13){
            sqliteDatabase.execSQL("ALTER TABLE RXMESSAGE ADD COLUMN OPEN_ID TEXT");
            sqliteDatabase.execSQL("ALTER TABLE RXMESSAGE ADD COLUMN OFFSET INTEGER");
        }
        if(oldVersion<14){
            // This is a plain CREATE TABLE with no IF NOT EXISTS, so it fails if RXREAD_STATUS
            // already exists; the version gate is what prevents that.
            sqliteDatabase.execSQL("CREATE TABLE \"RXREAD_STATUS\" (\"_id\" INTEGER PRIMARY KEY ,\"MSGID\" TEXT)");
        }
        if(oldVersion<16){
            sqliteDatabase.execSQL("ALTER TABLE RXMESSAGE ADD COLUMN At_MEMBERS TEXT");
        }

        if(oldVersion < 18){
            // DEFAULT 0 gives existing group rows a 0 in each of these four flags, whereas columns
            // added without a DEFAULT read NULL on old rows.
            sqliteDatabase.execSQL("ALTER TABLE ECGROUP ADD COLUMN IS_MANAGE INTEGER DEFAULT 0");
            sqliteDatabase.execSQL("ALTER TABLE ECGROUP ADD COLUMN IS_ATALL INTEGER  DEFAULT 0");
            sqliteDatabase.execSQL("ALTER TABLE ECGROUP ADD COLUMN IS_INVITE INTEGER  DEFAULT 0");
            sqliteDatabase.execSQL("ALTER TABLE ECGROUP ADD COLUMN IS_FORBID INTEGER  DEFAULT 0");
        }
        if (oldVersion < 26) {
            sqliteDatabase.execSQL("ALTER TABLE RXMESSAGE ADD COLUMN IS_TO_DO_LIST_MSG TEXT");
        }

        if (oldVersion < 27){
            sqliteDatabase.execSQL("ALTER TABLE ECGROUP ADD COLUMN IS_CHECK_ADMIN INTEGER DEFAULT 0");
        }
        if (oldVersion < 29){
            sqliteDatabase.execSQL("ALTER TABLE RXMESSAGE ADD COLUMN CLICK_STATE TEXT");
        }
        if (oldVersion < 30){
            // Uses the DAO's own createTable with ifNotExists set to true, so an existing table is
            // left alone.
            SelectBroadBeanDao.createTable(sqliteDatabase, true);
        }
        if (oldVersion < 31){
            sqliteDatabase.execSQL("ALTER TABLE ECGROUP ADD COLUMN PUSH_QUIT_GROUP_MSG INTEGER  DEFAULT 2");
        }
    }

    @Override
    public List<Class<? extends YTXAbstractDao<?, ?>>> getAbsDao() {
        List<Class<? extends YTXAbstractDao<?, ?>>> daoList = new ArrayList<>();
        daoList.add(ECGroupDao.class);
        daoList.add(RXMessageDao.class);
        daoList.add(RXGroupMemberDao.class);
        daoList.add(RXConversationDao.class);
        daoList.add(RXGroupNoticeDao.class);
        daoList.add(RXImgInfoDao.class);
        daoList.add(RXUserSettingDao.class);
        daoList.add(RXReadStatusDao.class);
        daoList.add(ProposerMsgDao.class);
        daoList.add(SelectBroadBeanDao.class);
        return daoList;
    }

    @Override
    public ISession getSession() {
        // Returns a new session every time, and its DAOs stay null until its listener receives
        // configs.
        return new IMSession();
    }
}
