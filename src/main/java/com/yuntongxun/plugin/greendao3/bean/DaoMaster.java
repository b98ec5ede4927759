/*
 * Runs schema work for a database whose tables come at runtime from IDao plug-ins kept in the
 * static mList. The open helpers call createAllTables or upgradeTables, which forward to every
 * registered IDao. The constructor registers each plug-in's DAO classes, and newSession wires each
 * plug-in's ISession into one DaoSession. Plug-ins must be added through addDaoListener before a
 * database is opened or a master is built, since each pass reads mList at that moment. The
 * encrypted helper can also move an older plain database into the new encrypted file and save a
 * repair backup.
 */
package com.yuntongxun.plugin.greendao3.bean;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.repair.RepairKit;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXAbstractDaoMaster;
import org.greenrobot.greendao.YTXDaoLog;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseOpenHelper;
import org.greenrobot.greendao.database.YTXStandardDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;

/**
 * Master of DAO (schema version 31): knows all DAOs.
 */
public class DaoMaster extends YTXAbstractDaoMaster {
    /**
     * Static and shared by every master and helper. Null entries are skipped by each loop here.
     */
    static public ArrayList<IDao> mList = new ArrayList<IDao>();
    public static final int SCHEMA_VERSION = 31;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(YTXDatabase db, boolean ifNotExists) {
        for (IDao dao : mList) {
            if (dao != null) {
                dao.onCreate(db, ifNotExists);
            }
        }
    }

    /**
     * Each IDao decides for itself what to do between the two versions; no table is dropped here.
     */
    public static void upgradeTables(YTXDatabase db, int oldVersion, int newVersion) {
        for (IDao dao : mList) {
            if (dao != null) {
                dao.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(YTXDatabase db, boolean ifExists) {
        for (IDao dao : mList) {
            if (dao != null) {
                dao.onDropTable(db, ifExists);
            }
        }
    }
    
    /**
     * Opens the named database with the plain DevOpenHelper, so an upgrade reached through this
     * path also runs clearDataAndJump.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        YTXDatabase db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Upgrades all tables and resets the sync state on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {
            YTXDaoLog.i("Upgrading schema from version" + oldVersion + "to" + newVersion + "by dropping all tables");
            // Tables are upgraded before the per-user sync time is blanked and the local ids are
            // reset to 0.
            upgradeTables(db, oldVersion, newVersion);
            clearDataAndJump();
        }
    }

    /**
     * Calls {@link #createAllTables} in {@link #onCreate(YTXDatabase)}.
     */
    public abstract static class OpenHelper extends YTXDatabaseOpenHelper.SimpleDatabaseHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(YTXDatabase db) {
            YTXDaoLog.i("Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Opens a passphrase-protected database. On first creation it either imports an older plain
     * file for the current user or creates fresh tables, then saves master info beside the file
     * with a -mbak suffix for later repair.
     */
    public static class EncryptedHelper extends YTXDatabaseOpenHelper.EncryptedHelper {

        public EncryptedHelper(Context context, String name, String password) {
            this(context, name, SCHEMA_VERSION, password);
        }

        public EncryptedHelper(Context context, String name, int version, String password) {
            super(context, name, version, password);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            super.onCreate(db);

            // The plain file name includes the current user id, so each user's old data is
            // migrated separately.
            File oldFile = mContext.getDatabasePath("RX_im_db_" + AppMgr.getUserId());
            if (oldFile.exists()) { // unencrypted database exists, export it to encrypted one
                YTXDaoLog.i("Migrating plain-text database to encrypted one.");
                // The helper calls onCreate inside a transaction, and SQLite refuses ATTACH within
                // one, so that transaction is closed first. A new one is begun after DETACH so the
                // caller still has a transaction to end.
                db.endTransaction();
                db.execSQL(String.format("ATTACH DATABASE %s AS old KEY '';",
                        DatabaseUtils.sqlEscapeString(oldFile.getPath())));
                db.beginTransaction();
                // sqlcipher_export copies the schema and rows from the attached plain database
                // into the encrypted main one.
                DatabaseUtils.stringForQuery(db, "SELECT sqlcipher_export('main', 'old');",
                        null);
                db.setTransactionSuccessful();
                db.endTransaction();

                // export complete, migrate user version
                final int oldVersion = (int) DatabaseUtils.longForQuery(db, "PRAGMA old.user_version;", null);
                db.execSQL("DETACH DATABASE old;");
                db.beginTransaction();
                // The plain file is removed once its data is exported, so a later create takes the
                // fresh-table branch instead.
                oldFile.delete();

                YTXDaoLog.i(String.format("old db version %s, current db version %s.", oldVersion,
                        SCHEMA_VERSION));
                if (oldVersion < SCHEMA_VERSION) {
                    upgradeTables(new YTXStandardDatabase(db), oldVersion, SCHEMA_VERSION);
                }
            } else {
                YTXDaoLog.i("Creating new encrypted database.");
                createAllTables(new YTXStandardDatabase(db), false);
            }

            //Create backup file
            RepairKit.MasterInfo.save(db, db.getPath() + "-mbak", mPassphrase.getBytes());
        }

        @Override
        public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {
            Log.e("DaoMaster", "onUpgrade: oldVersion = "+oldVersion+",newVersion = "+newVersion);
            // Unlike DevOpenHelper, this path keeps the stored sync state and does not restart the
            // launcher.
            super.onUpgrade(db, oldVersion, newVersion);
            upgradeTables(db, oldVersion, newVersion);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new YTXStandardDatabase(db));
    }

    public DaoMaster(YTXDatabase db) {
        super(db, SCHEMA_VERSION);

        // Each plug-in's DAO classes are registered with the base master. A plug-in added after
        // construction is not registered by this master.
        for (IDao dao : mList) {
            if (dao != null) {
                List<Class<? extends YTXAbstractDao<?, ?>>> absDao = dao.getAbsDao();
                for (Class<? extends YTXAbstractDao<?, ?>> daoClass : absDao) {
                    registerDaoClass(daoClass);
                }
            }
        }
    }

    @Override
    public DaoSession newSession() {
        return newSession(YTXIdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(YTXIdentityScopeType type) {
        DaoSession daoSession = new DaoSession(db);
        // For each plug-in, the same session is reinitialised through the static listener and then
        // given that plug-in's entity and DAO pairs, so one session ends up holding the DAOs of
        // all plug-ins.
        for (IDao dao : mList) {
            if (dao != null) {
                ISession iSession = dao.getSession();
                iSession.init();
                daoSession.initSession(db, type, daoConfigMap);
                daoSession.setRegisterDaoListener(iSession);
                daoSession.initDaoAndEntityClass();
            }
        }
        return daoSession;
    }
    
    /**
     * Blanks the user's stored sync time and zeroes the local message, praise and comment ids.
     * Then, unless the plug-in switch is on, it starts the launcher activity in a new task that
     * clears the current one.
     */
    private static void clearDataAndJump() {
        ECPreferences.getSharedPreferencesEditor().putString("synctime" + AppMgr.getUserId(), "").apply();
        ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_MSG_ID_" + AppMgr.getUserId(), 0).apply();
        ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_PRAISE_ID_" + AppMgr.getUserId(), 0).apply();
        ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_COMMENT_ID_" + AppMgr.getUserId(), 0).apply();
        if (!RXConfig.IS_OPEN_PLUGIN_SWITCH) {
            Intent intent = new Intent();
            intent.setClassName(RongXinApplicationContext.getContext(),
                    "com.yuntongxun.rongxin.lite.ui.LauncherUI");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            RongXinApplicationContext.getContext().startActivity(intent);
        }
    }

    public static void clearAllDao() {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
    }

    public static void addDaoListener(IDao dao) {
        // contains uses equals, so adding the same plug-in twice keeps one entry and one set of
        // tables.
        if (mList.contains(dao)) {
            return;
        }
        mList.add(dao);
    }
}
