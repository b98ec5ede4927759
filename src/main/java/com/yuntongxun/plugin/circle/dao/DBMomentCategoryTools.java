/*
 * Stores and lists moment categories in the CIRCLE_CATEGORY table through a lazily created
 * singleton backed by a greenDAO dao from DaoMasterHelper. Insertion goes through the inherited
 * insert helper one row at a time, and listing reads id, name and image URL by position with a raw
 * query. Both methods do nothing or return an empty list when the inherited dao is null, and
 * resetDao drops the singleton so the next getInstance builds a new one.
 */
package com.yuntongxun.plugin.circle.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.circle.dao.bean.MomentCategory;
import com.yuntongxun.plugin.circle.dao.bean.MomentCategoryDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

public class DBMomentCategoryTools extends DaoHelper<MomentCategory> {

    public static DBMomentCategoryTools instance;

    public static DBMomentCategoryTools getInstance() {
        if (instance == null) {
            instance = new DBMomentCategoryTools();
        }
        return instance;
    }

    @Override
    public void resetDao() {
        instance = null;
    }

    @Override
    public YTXAbstractDao<MomentCategory, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(MomentCategory.class);
    }

    /**
     * Each entry goes through insert(item, true) in list order; a null list throws from the
     * for-each loop.
     */
    public void insertMomentCategory(List<MomentCategory> list) {
        if (dao == null) {
            return;
        }
        for (MomentCategory momentCategory : list) {
            insert(momentCategory, true);
        }
    }

    public List<MomentCategory> getAllMomentCategory() {
        List<MomentCategory> list = new ArrayList<>();
        if (dao == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            final StringBuilder sb = new StringBuilder();
            // No WHERE or ORDER BY, so every category comes back, in whatever order SQLite returns
            // the rows.
            sb.append("SELECT ")
                    .append("CIRCLE_CATEGORY.").append(MomentCategoryDao.Properties.Id.columnName).append(",")
                    .append("CIRCLE_CATEGORY.").append(MomentCategoryDao.Properties.Name.columnName).append(",")
                    .append("CIRCLE_CATEGORY.").append(MomentCategoryDao.Properties.ImgUrl.columnName)
                    .append(" FROM CIRCLE_CATEGORY");
            cursor = dao.getSession().getDatabase().rawQuery(sb.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int columns = 0;
                    MomentCategory momentCategory = new MomentCategory();
                    // Reads are positional and must match the select list: 0 id, 1 name, 2 image
                    // URL.
                    momentCategory.setId(cursor.getLong(columns++));
                    momentCategory.setName(cursor.getString(columns++));
                    momentCategory.setImgUrl(cursor.getString(columns++));
                    list.add(momentCategory);
                }
            }
        } catch (Exception e) {
            // return whatever was read before the failure
        } finally {
            // The finally block closes the cursor even when the query or a read throws, and the
            // list read so far is still returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

}
