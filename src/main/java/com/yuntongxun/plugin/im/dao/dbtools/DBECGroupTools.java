/*
 * Manages the local ECGROUP table of chat groups through a lazily created singleton built on
 * DaoHelper. It answers questions about joined groups, notice settings, dismissal and group
 * photos. Most lookups go through DaoHelper.query with YTXWhereCondition filters. Flag changes are
 * raw UPDATE statements on the DAO's database, each followed by refresh, which hands the DAO an
 * RXGroup carrying only the group id. delete also strips the group from a JSON array kept in
 * preferences, and update keeps any non-empty photo already stored. resetDao clears the singleton
 * so the next getInstance builds a new helper.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBECGroupTools extends DaoHelper<RXGroup> {

    /**
     * Published through volatile so the double-checked locking in getInstance never hands out a
     * half-built helper; resetDao sets it back to null.
     */
    private static volatile DBECGroupTools mInstance;
    private static final String TAG = DBECGroupTools.class.getSimpleName();

    private DBECGroupTools() {
    }

    public static DBECGroupTools getInstance() {
        if (mInstance == null) {
            synchronized (DBECGroupTools.class) {
                if (mInstance == null) {
                    mInstance = new DBECGroupTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXGroup.class);
    }

    @Override
    protected void resetDao() {
        // Only the singleton reference is dropped; existing callers keep their old helper, while
        // the next getInstance call creates a new one.
        mInstance = null;
    }

    /**
     * Sets the joined flag to 1 or 0 for the row with this id and refreshes it. Returns -1 only
     * when an exception is thrown and 1 otherwise, including when no row has the id, since execSQL
     * reports no affected count.
     */
    public int updateJoinStatus(String groupId , boolean isJoined) {

        try {
            String updateSql = "UPDATE " + "ECGROUP" + " SET "
                    + ECGroupDao.Properties.Joined.columnName + " = " + (isJoined ? 1 : 0)
                    + " WHERE " + ECGroupDao.Properties.GroupId.columnName + " = ?;" ;
            // String.valueOf(Object) turns a null id into the text "null", so a null id matches no
            // real group rather than throwing.
            getDao().getDatabase().execSQL(updateSql, new Object[]{String.valueOf(groupId)});
            refresh(groupId);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 1;
    }

    /**
     * Lists ids whose joined flag matches isJoin, skipping empty ids. Returns null only when no
     * DAO exists; a query error is printed and returns the ids read so far, possibly an empty
     * list.
     */
    public List<String> getAllGroupIdBy(boolean isJoin) {

        final List<String> list = new ArrayList<String>();

        YTXAbstractDao dao = getDao();
        if (dao == null) {
            return null;
        }

        Cursor c = null;
        try {


            String  sql = "SELECT " + ECGroupDao.Properties.GroupId.columnName
                    + " FROM "+ "ECGROUP" + " WHERE " + ECGroupDao.Properties.Joined.columnName
                    + " = " + (isJoin ? 1 : 0);
            c = getDao().getDatabase().rawQuery(sql , null);

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String groupId = c.getString(0);
                    if (TextUtils.isEmpty(groupId)) {
                        continue;
                    }

                    list.add(groupId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * Maps group id to groupPhoto for every row, joined or not, skipping rows with an empty photo.
     * Returns null when the table is empty, but an empty map when rows exist and none has a photo.
     */
    public Map<String , String> getAllGroupPhotoMd5s() {

        List<RXGroup> list = query();

        if (list != null && list.size() > 0) {
            Map<String , String> map = new HashMap<String, String>();

            for (RXGroup group : list) {

                if (group == null || BackwardSupportUtil.isNullOrNil(group.getGroupPhoto())) {
                    continue;

                }
                map.put(group.getGroupId() , group.getGroupPhoto());
            }

            return map;
        }

        return null;
    }

    /**
     * True for any row with this id, whatever its joined or dismissed state.
     */
    public boolean isGroupExist(String groupId) {
        YTXWhereCondition condition = ECGroupDao.Properties.GroupId.eq(groupId);
        List<RXGroup> list = getInstance().query(condition);
        return list != null && list.size() > 0;
    }

    public RXGroup getECGroup(String groupId) {
        YTXWhereCondition condition = ECGroupDao.Properties.GroupId.eq(groupId);
        List<RXGroup> list = getInstance().query(condition);
        return list != null && list.size() >0 ? list.get(0) : null;
    }

    /**
     * Returns only rows whose joined column equals 1.
     */
    public List<RXGroup> getAllECGroup() {
        YTXWhereCondition condition = ECGroupDao.Properties.Joined.eq(1);
        return getInstance().query(condition);
    }

    /**
     *  获取群聊列表游标
     */
    public Cursor getGroupCursor() {
        YTXAbstractDao dao = getDao();
        if(dao == null) {
            return null;
        }

        try {
            // Columns come back as group id, name, type, count, permission and joined, so readers
            // use indexes 0 to 5. Because the WHERE keeps joined=1 only, the ordering reduces to
            // DateCreated, newest first. The caller must close the cursor.
            String sql = "SELECT " + ECGroupDao.Properties.GroupId.columnName
                    + " , " + ECGroupDao.Properties.Name.columnName
                    + " , " + ECGroupDao.Properties.GroupType.columnName
                    + " , " + ECGroupDao.Properties.Count.columnName
                    + " , " + ECGroupDao.Properties.Permission.columnName
                    + " , " + ECGroupDao.Properties.Joined.columnName
                    + " FROM " + "ECGROUP" + " WHERE " + ECGroupDao.Properties.Joined.columnName + "=1"
                    + " ORDER BY " + ECGroupDao.Properties.Joined.columnName + " DESC , "
                    + ECGroupDao.Properties.DateCreated.columnName + " DESC ;";
            return getDao().getDatabase().rawQuery(sql , null);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Cursor getSearchResult(String key) {
        // A count of -1 leaves out the LIMIT clause, so every match is returned.
        return getSearchResult(key ,-1);
    }

    /**
     * Matches joined groups whose name contains key literally, with the same six columns and order
     * as getGroupCursor. Returns null on any error, including a null key, which throws at
     * key.contains and is caught.
     */
    public Cursor getSearchResult(String key , int count) {
        try {
            // Each '/', '%' and '_' gets a '/' in front so it matches literally; this pairs with the
            // ESCAPE '/' clause below. Example: "a_b" is bound as "%a/_b%".
            if(key.contains("%") || key.contains("_") || key.contains("/")){
                // The '/' replacement must run first, or the escape characters added for '%' and
                // '_' would themselves be doubled. Example: "a/%" becomes "a//%" and then "a///%".
                key = key.replace("/", "//").replace("%", "/%").replace("_", "/_");
            }
            String log = "";
            if(count > 0){
                // Appended after ORDER BY only for a positive count; for example, count 5 gives "
                // limit 5".
                log = " limit "+count;
            }

            String sql = "SELECT " + ECGroupDao.Properties.GroupId.columnName
                    + " , " + ECGroupDao.Properties.Name.columnName
                    + " , " + ECGroupDao.Properties.GroupType.columnName
                    + " , " + ECGroupDao.Properties.Count.columnName
                    + " , " + ECGroupDao.Properties.Permission.columnName
                    + " , " + ECGroupDao.Properties.Joined.columnName
                    + " FROM " + "ECGROUP"
                    + " WHERE " + ECGroupDao.Properties.Joined.columnName + "=1"
                    + " AND " + ECGroupDao.Properties.Name.columnName + " LIKE ? escape '/'"
                    + " ORDER BY "+ECGroupDao.Properties.Joined.columnName+" DESC , " + ECGroupDao.Properties.DateCreated.columnName + " DESC " + log;
            return getDao().getDatabase().rawQuery(sql , new String[]{"%" + key + "%"});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Notifications count as on unless IsNotice is exactly 2, so a missing row, 0 or 1 all return
     * true. The query sits outside any try block, so a database error reaches the caller.
     */
    public boolean isGroupNotify(String groupId) {

        String sql = "select " + ECGroupDao.Properties.IsNotice.columnName + " from "
                + "ECGROUP"+ " where " + ECGroupDao.Properties.GroupId.columnName + "=?";
        Cursor cursor = getInstance().getDao().getDatabase().rawQuery(sql, new String[]{String.valueOf(groupId)});
        boolean isNotify = true;
        if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToFirst()){
                int isNotifyInt = cursor.getInt(0);

                isNotify = isNotifyInt != 2;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return isNotify;
    }

    @Override
    public void delete(RXGroup group) {
        // The DaoHelper delete runs first, even for a null group; the preference cleanup below
        // runs only for a non-null group.
        super.delete(group);

        if (group != null) {

            removeGroupShowMemberConfig(group.getGroupId());
        }

    }

    /**
     * Rewrites the JSON array stored under SETTINGS_SHOW_MEMBER_NAME_GROUPS without the entries
     * whose gid equals groupId. Example: [{"gid":"g1"},{"gid":"g2"}] with "g1" saves
     * [{"gid":"g2"}]. An element without gid throws JSONException, which aborts the rewrite and
     * leaves the stored value unchanged.
     */
    private void removeGroupShowMemberConfig(String groupId) {
        try {
            LogUtil.d(TAG , "removeGroupShowMemberConfig groupId is " + groupId);
            if (TextUtil.isEmpty(groupId)) {
                return;
            }

            JSONArray oldJSON = getJSONArray();
            if (oldJSON == null) {
                return;
            }

            LogUtil.d(TAG , "removeGroupShowMemberConfig oldJSON str is " + oldJSON.toString());

            JSONArray newJSON = new JSONArray();

            for (int i = 0 ; i < oldJSON.length() ; i++) {

                // Each element is read as text and parsed again, which works for entries stored as
                // objects as well as for JSON strings.
                JSONObject jsonObject = new JSONObject(oldJSON.getString(i));
                if (!groupId.equals(jsonObject.getString("gid"))) {
                    newJSON.put(jsonObject);
                }
            }

            LogUtil.d(TAG , "removeGroupShowMemberConfig newJSON str is " + newJSON.toString());

            // When every entry matched, the saved value becomes the empty array text [].
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_SHOW_MEMBER_NAME_GROUPS, newJSON
                    .toString(), true);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when preferences are unavailable, the stored text is empty, or it fails to
     * parse.
     */
    private JSONArray getJSONArray() {

        LogUtil.d(TAG , "getJSONArray begin.");
        SharedPreferences sp = ECPreferences.getSharedPreferences();
        if (sp == null) {
            return null;
        }

        String oldString = sp.getString(ECPreferenceSettings.SETTINGS_SHOW_MEMBER_NAME_GROUPS.getId(), "");

        LogUtil.d(TAG , "getJSONArray oldString is " + oldString);

        if (TextUtil.isEmpty(oldString)) {
            return null;
        }

        JSONArray json = null;
        try {
            json = new JSONArray(oldString);

            LogUtil.d("getJSONArray result is " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void update(RXGroup group) {
        // A stored non-empty photo replaces the incoming one. Example: stored "p1" and incoming
        // "p2" saves "p1"; an empty stored photo lets "p2" through. A null group throws at
        // getGroupId.
        RXGroup oldGroup = getECGroup(group.getGroupId());
        if(oldGroup != null){
            if(!BackwardSupportUtil.isNullOrNil(oldGroup.getGroupPhoto())){
                group.setGroupPhoto(oldGroup.getGroupPhoto());
            }
        }

        super.update(group);
    }

    /**
     * Writes isNotice into IsNotice, where 2 is what isGroupNotify reads as off. Returns 1 on
     * every path, even when no DAO exists and nothing is written. A SQL error is not caught here.
     */
    public long updateGroupNofity(int isNotice, String groupId) {

        String sql = "UPDATE " + "ECGROUP" + " SET "+ECGroupDao.Properties.IsNotice.columnName
                + "=" + isNotice + " WHERE " + ECGroupDao.Properties.GroupId.columnName + "=?";

        YTXAbstractDao dao = getDao();
        if(dao == null) {
            return 1L;
        }
        dao.getDatabase().execSQL(sql, new Object[]{String.valueOf(groupId)});

        refresh(groupId);
        return 1L;
    }


    private void refresh(String groupId) {
        RXGroup ecGroup = new RXGroup();
        ecGroup.setGroupId(groupId);
        try {
            // Any exception from the DAO refresh is printed and swallowed, so updateJoinStatus and
            // updateDismissStatus still return 1.
            getDao().refresh(ecGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when a row exists with joined equal to 1. A missing row, joined 0 or a
     * query error gives true, the exact negation of isJoinGroup.
     */
    public boolean isNeedApply(String groupId) {
        boolean isApply = false;
        try {
            String sql = "SELECT " + ECGroupDao.Properties.Joined.columnName
                    + " FROM " + "ECGROUP" + " WHERE " + ECGroupDao.Properties.GroupId.columnName + " = ?";
            Cursor cursor = getDao().getDatabase().rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int joined = cursor.getInt(0);

                if(joined == 1){
                    isApply = true;
                }

            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return !isApply;
    }

    /**
     * True only when the row exists with joined equal to 1. The cursor is closed in finally even
     * when reading fails.
     */
    public boolean isJoinGroup(String groupId) {
        boolean isJoined = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT " + ECGroupDao.Properties.Joined.columnName
                    + " FROM " + "ECGROUP" + " WHERE "
                    + ECGroupDao.Properties.GroupId.columnName + " = ?";
            cursor = getDao().getDatabase().rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int joined = cursor.getInt(0);

                if(joined == 1){
                    isJoined = true;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isJoined;
    }

    /**
     * Follows the same pattern as updateJoinStatus, applied to IsDismiss: it returns 1, or -1 when
     * an exception is thrown.
     */
    public int updateDismissStatus(String groupId, boolean isDismiss) {

        try {
            String updateSql = "UPDATE " + "ECGROUP" + " SET "
                    + ECGroupDao.Properties.IsDismiss.columnName + " = " + (isDismiss ? 1 : 0)
                    + " WHERE " + ECGroupDao.Properties.GroupId.columnName + " = ?;" ;
            getDao().getDatabase().execSQL(updateSql, new Object[]{String.valueOf(groupId)});
            refresh(groupId);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 1;
    }

    public boolean isGroupDismiss(String groupId) {
        YTXWhereCondition condition = ECGroupDao.Properties.GroupId.eq(groupId);
        YTXWhereCondition condition1 = ECGroupDao.Properties.IsDismiss.eq(1);
        // Both conditions must hold, so a group missing locally reads as not dismissed.
        List<RXGroup> list = getInstance().query(condition, condition1);
        return list != null && list.size() > 0;
    }

    /**
     * 是否为超级群
     * @param groupId 群组Id
     * @return true->超级群 , false ->普通群
     */
    public boolean isSuperGroup(String groupId) {

        RXGroup ecGroup = getECGroup(groupId);
        if (ecGroup != null) {
            return DemoUtils.isSuperGroup(ecGroup.getScope());
        }

        // Without a local row the group counts as an ordinary group.
        return false;
    }
}
