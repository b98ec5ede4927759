package com.yuntongxun.plugin.greendao3.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.greendao3.bean.DaoMaster;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.storage.ECObservable;
import com.yuntongxun.plugin.greendao3.storage.OnMessageChange;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.query.YTXWhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the plug-ins' DB tools (DBxxxTools, one per entity): the entity's DAO with insert,
 * update, delete and query, and the observers told of changes. The static part registers the
 * plug-ins' table sets (IDao) and opens the current user's database.
 */
public abstract class DaoHelper<T> extends ECObservable<OnMessageChange> {

    private static final String TAG = "RongXin.DaoHelper";
    /** Every tool made since the database was opened; reset when another one opens. */
    private static final List<DaoHelper<?>> sHelpers = new ArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected YTXAbstractDao dao;

    protected DaoHelper() {
        dao = initDao();
        synchronized (sHelpers) {
            sHelpers.add(this);
        }
    }

    /** The tool's DAO, from DaoMasterHelper. */
    protected abstract YTXAbstractDao initDao();

    /** Drops the tool's singleton, so the next use makes one on the newly opened database. */
    protected abstract void resetDao();

    /**
     * Registers the plug-ins' table sets (before initDAO); the contacts tables are always
     * there. With a database open already, their tables are made at once.
     */
    public static void initListener(IDao... daos) {
        addContactDao();
        if (daos != null) {
            for (IDao dao : daos) {
                if (dao != null) {
                    DaoMaster.addDaoListener(dao);
                }
            }
        }
        YTXDatabase db = DaoMasterHelper.getInstance().getDatabase();
        if (db != null) {
            open(db, true);
        }
    }

    /** Registers the contacts tables (of this package) once. */
    private static void addContactDao() {
        for (IDao dao : DaoMaster.mList) {
            if (dao instanceof RXContactDao) {
                return;
            }
        }
        DaoMaster.addDaoListener(new RXContactDao());
    }

    /**
     * Makes the missing tables (when `create`: the contacts index has no IF NOT EXISTS, so a database whose helper
     * made them in onCreate is not asked again), builds master and session on the database and resets the tools.
     */
    private static void open(YTXDatabase db, boolean create) {
        if (create) {
            DaoMaster.createAllTables(db, true);
        }
        DaoMaster master = new DaoMaster(db);
        DaoSession session = master.newSession();
        DaoMasterHelper.getInstance().setDao(db, master, session);
        resetAll();
    }

    /**
     * Opens the logged-in user's database (encrypted, named after the user), makes any missing
     * table of the registered sets, and resets the tools so they use it.
     */
    public static synchronized void initDAO(Context context) {
        String userId = AppMgr.getUserId();
        if (context == null || userId == null || userId.isEmpty()) {
            LogUtil.e(TAG, "initDAO without a context or a logged-in user");
            return;
        }
        addContactDao();
        DaoMaster.EncryptedHelper helper = new DaoMaster.EncryptedHelper(context.getApplicationContext(),
                "RX_im_encrypt_db_" + userId, MD5Util.md5("rx_db_" + userId));
        open(helper.getWritableDb(), false);
        LogUtil.d(TAG, "initDAO opened the database of " + userId);
    }

    private static void resetAll() {
        List<DaoHelper<?>> helpers;
        synchronized (sHelpers) {
            helpers = new ArrayList<>(sHelpers);
            sHelpers.clear();
        }
        for (DaoHelper<?> helper : helpers) {
            helper.resetDao();
        }
    }

    public YTXAbstractDao getDao() {
        if (dao == null) {
            dao = initDao();
        }
        return dao;
    }

    public long insert(T t) {
        return insert(t, false);
    }

    /** Inserts the row, replacing a row with the same key when replace is true; its row id or -1. */
    public long insert(T t, boolean replace) {
        YTXAbstractDao d = getDao();
        if (d == null || t == null) {
            return -1;
        }
        try {
            return replace ? d.insertOrReplace(t) : d.insert(t);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "insert " + e.getMessage());
            return -1;
        }
    }

    public void insert(List<T> list) {
        insert(list, false);
    }

    public void insert(List<T> list, boolean replace) {
        YTXAbstractDao d = getDao();
        if (d == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            if (replace) {
                d.insertOrReplaceInTx(list);
            } else {
                d.insertInTx(list);
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "insert list " + e.getMessage());
        }
    }

    public void update(T t) {
        YTXAbstractDao d = getDao();
        if (d == null || t == null) {
            return;
        }
        try {
            d.update(t);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "update " + e.getMessage());
        }
    }

    /** Updates the rows of the list in one transaction. */
    public void update(List<T> list) {
        YTXAbstractDao d = getDao();
        if (d == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            d.updateInTx(list);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "update list " + e.getMessage());
        }
    }

    public void delete(T t) {
        YTXAbstractDao d = getDao();
        if (d == null || t == null) {
            return;
        }
        try {
            d.delete(t);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "delete " + e.getMessage());
        }
    }

    public void delete(List<T> list) {
        YTXAbstractDao d = getDao();
        if (d == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            d.deleteInTx(list);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "delete list " + e.getMessage());
        }
    }

    public void deleteAll() {
        YTXAbstractDao d = getDao();
        if (d != null) {
            d.deleteAll();
        }
    }

    /** All rows. */
    public List<T> query() {
        YTXAbstractDao d = getDao();
        if (d == null) {
            return Collections.emptyList();
        }
        return d.loadAll();
    }

    /** The rows meeting all the conditions. */
    public List<T> query(YTXWhereCondition condition, YTXWhereCondition... more) {
        YTXAbstractDao d = getDao();
        if (d == null) {
            return Collections.emptyList();
        }
        return d.queryBuilder().where(condition, more).list();
    }

    /** The rows meeting any of the conditions. */
    public List<T> queryOr(YTXWhereCondition condition, YTXWhereCondition condition2, YTXWhereCondition... more) {
        YTXAbstractDao d = getDao();
        if (d == null) {
            return Collections.emptyList();
        }
        return d.queryBuilder().whereOr(condition, condition2, more).list();
    }

    /** The number of rows. */
    public long getCount() {
        YTXAbstractDao d = getDao();
        return d == null ? 0 : d.count();
    }

    public void notifyChanged(String tableName) {
        notifyChanged(tableName, false);
    }

    /** Tells the observers, on the main thread, that rows of the session or table changed. */
    public void notifyChanged(final String tableName, final boolean insert) {
        final List<OnMessageChange> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers);
        }
        if (observers.isEmpty()) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (OnMessageChange observer : observers) {
                    observer.onChanged(tableName, insert);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            sMainHandler.post(notify);
        }
    }
}
