// Stand-in for the vendor's renamed greenDAO 3 DAO base (not served): the generated DAOs fill in the usual greenDAO
// hooks, and a real org.greenrobot.greendao.AbstractDao built from the same config does the database work.
package org.greenrobot.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.YTXDaoConfig;
import org.greenrobot.greendao.query.YTXQueryBuilder;

import java.util.List;

/**
 * Generated DAOs subclass this and implement the greenDAO hooks. The constructor wraps the
 * config's DaoConfig in an inner greenDAO AbstractDao. Each public method forwards to that inner
 * DAO, and each hook it calls goes back to the subclass.
 */
public abstract class YTXAbstractDao<T, K> {

    protected final YTXDaoConfig config;
    protected final YTXDatabase db;
    protected final YTXAbstractDaoSession session;
    private final Delegate<T, K> dao;

    public YTXAbstractDao(YTXDaoConfig config) {
        this(config, null);
    }

    public YTXAbstractDao(YTXDaoConfig config, YTXAbstractDaoSession session) {
        this.config = config;
        this.db = config.getDatabase();
        this.session = session;
        this.dao = new Delegate<T, K>(this, config.getDaoConfig());
    }

    protected abstract T readEntity(Cursor cursor, int offset);

    protected abstract K readKey(Cursor cursor, int offset);

    protected abstract void readEntity(Cursor cursor, T entity, int offset);

    protected abstract void bindValues(YTXDatabaseStatement stmt, T entity);

    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    protected abstract K getKey(T entity);

    protected abstract boolean hasKey(T entity);

    protected abstract boolean isEntityUpdateable();

    public YTXAbstractDaoSession getSession() {
        return session;
    }

    public YTXDatabase getDatabase() {
        return db;
    }

    public String getTablename() {
        return dao.getTablename();
    }

    public String[] getAllColumns() {
        return dao.getAllColumns();
    }

    public YTXQueryBuilder<T> queryBuilder() {
        return new YTXQueryBuilder<T>(dao);
    }

    public T load(K key) {
        return dao.load(key);
    }

    public List<T> loadAll() {
        return dao.loadAll();
    }

    public List<T> queryRaw(String where, String... selectionArg) {
        return dao.queryRaw(where, selectionArg);
    }

    public long count() {
        return dao.count();
    }

    public long insert(T entity) {
        return dao.insert(entity);
    }

    public long insertOrReplace(T entity) {
        return dao.insertOrReplace(entity);
    }

    public void insertInTx(Iterable<T> entities) {
        dao.insertInTx(entities);
    }

    @SuppressWarnings("unchecked")
    public void insertInTx(T... entities) {
        dao.insertInTx(entities);
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    @SuppressWarnings("unchecked")
    public void insertOrReplaceInTx(T... entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void save(T entity) {
        dao.save(entity);
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public void updateInTx(Iterable<T> entities) {
        dao.updateInTx(entities);
    }

    @SuppressWarnings("unchecked")
    public void updateInTx(T... entities) {
        dao.updateInTx(entities);
    }

    public void refresh(T entity) {
        dao.refresh(entity);
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void deleteByKey(K key) {
        dao.deleteByKey(key);
    }

    public void deleteInTx(Iterable<T> entities) {
        dao.deleteInTx(entities);
    }

    @SuppressWarnings("unchecked")
    public void deleteInTx(T... entities) {
        dao.deleteInTx(entities);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public void detachAll() {
        dao.detachAll();
    }

    /** greenDAO's own DAO, answering its hooks with the generated DAO's. */
    private static final class Delegate<T, K> extends AbstractDao<T, K> {

        private final YTXAbstractDao<T, K> owner;

        Delegate(YTXAbstractDao<T, K> owner, DaoConfig config) {
            super(config);
            this.owner = owner;
        }

        @Override
        protected T readEntity(Cursor cursor, int offset) {
            return owner.readEntity(cursor, offset);
        }

        /** Reads on the query's own cursor: greenDAO's FastCursor has no column count, which entities ask for. */
        @Override
        protected List<T> loadAllFromCursor(Cursor cursor) {
            // Unlike greenDAO's own loadAllFromCursor, which may read through a FastCursor over
            // the cursor window and lock the identity scope for the whole batch, this walks the
            // given cursor row by row and locks per entity through loadCurrent's true argument.
            List<T> list = new java.util.ArrayList<T>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    list.add(loadCurrent(cursor, 0, true));
                } while (cursor.moveToNext());
            }
            return list;
        }

        @Override
        protected K readKey(Cursor cursor, int offset) {
            return owner.readKey(cursor, offset);
        }

        @Override
        protected void readEntity(Cursor cursor, T entity, int offset) {
            owner.readEntity(cursor, entity, offset);
        }

        @Override
        protected void bindValues(DatabaseStatement stmt, T entity) {
            owner.bindValues((YTXDatabaseStatement) stmt, entity);
        }

        @Override
        protected void bindValues(SQLiteStatement stmt, T entity) {
            owner.bindValues(stmt, entity);
        }

        @Override
        protected K updateKeyAfterInsert(T entity, long rowId) {
            return owner.updateKeyAfterInsert(entity, rowId);
        }

        @Override
        protected K getKey(T entity) {
            return owner.getKey(entity);
        }

        @Override
        protected boolean hasKey(T entity) {
            return owner.hasKey(entity);
        }

        @Override
        protected boolean isEntityUpdateable() {
            return owner.isEntityUpdateable();
        }
    }
}
