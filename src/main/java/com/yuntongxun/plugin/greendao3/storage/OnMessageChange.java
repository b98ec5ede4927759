package com.yuntongxun.plugin.greendao3.storage;

/**
 * Observer of a DB tool (DaoHelper): told on the main thread that rows of a session or table
 * changed.
 */
public interface OnMessageChange {

    /**
     * @param tableName the session id or table that changed ("*" for all)
     * @param insert    whether rows were added (as opposed to changed or removed)
     */
    void onChanged(String tableName, boolean insert);
}
