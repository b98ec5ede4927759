/*
 * Singleton DAO helper for the user's own emojis that logs every insert. For the two-argument,
 * update-or-replace inserts only, it also notifies change observers under the SESSION_ID key. The
 * plain insert overloads log but send no notification. All four overrides are synchronized on the
 * helper instance, so they never run at the same time as one another.
 */
package com.yuntongxun.plugin.emoji.dao;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

public class DBEmojiPersonTools extends DaoHelper<EmojiPerson> {

    /**
     * Key passed to notifyChanged after replace inserts.
     */
    public final static String SESSION_ID = "emoji_person";
    private static final String TAG = LogUtil.getLogUtilsTag(DBEmojiPersonTools.class);
    public static DBEmojiPersonTools instance;

    public static DBEmojiPersonTools getInstance() {
        if (instance == null) {
            instance = new DBEmojiPersonTools();
        }
        return instance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(EmojiPerson.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    @Override
    public synchronized long insert(EmojiPerson emojiPerson) {
        // Logs the id returned by the base insert and passes it on unchanged.
        long id = super.insert(emojiPerson);
        LogUtil.d(TAG, "insert id:%d", id);
        return id;
    }

    @Override
    public synchronized long insert(EmojiPerson emojiPerson, boolean update) {
        long id = super.insert(emojiPerson, update);
        LogUtil.d(TAG, "insert replace id:%d", id);
        // The notification is sent only after the insert has returned, so an observer that reloads
        // will see the new row.
        notifyChanged(SESSION_ID, true);
        return id;
    }

    @Override
    public synchronized void insert(List<EmojiPerson> list) {
        super.insert(list);
        LogUtil.d(TAG, "insert list");
    }

    @Override
    public synchronized void insert(List<EmojiPerson> list, boolean update) {
        super.insert(list, update);
        LogUtil.d(TAG, "insert replace list");
        // Same as the single-entity replace: the notification comes after the whole list has been
        // written.
        notifyChanged(SESSION_ID, true);
    }
}
