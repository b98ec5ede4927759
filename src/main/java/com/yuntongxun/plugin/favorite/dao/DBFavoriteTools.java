/*
 * Reads and writes the FAVORITE table through a lazily created shared instance whose dao comes
 * from DaoMasterHelper. The list queries build raw SQL that left-joins RXEMPLOYEE on FROM_ACCOUNT,
 * adding the sender's name, avatar URL, sex and MD5 to each Favorite. FavoriteParseHelper then
 * fills the fields carried in the DOMAIN JSON. Every method returns an empty list, null or false,
 * or does nothing, while dao is null. resetDao clears the shared instance so the next getInstance
 * call creates a new object.
 */
package com.yuntongxun.plugin.favorite.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.dao.bean.FavoriteDao;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.helper.FavoriteParseHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

public class DBFavoriteTools extends DaoHelper<Favorite> {

    /**
     * Set on the first getInstance call and cleared by resetDao.
     */
    public static  DBFavoriteTools instance;
    public static DBFavoriteTools getInstance() {
        if(instance == null) {
            instance = new DBFavoriteTools();
        }
        return instance;

    }

    @Override
    public YTXAbstractDao<Favorite, ?> initDao() {

        return DaoMasterHelper.getInstance().getDao(Favorite.class);
    }

    @Override
    public void resetDao() {
        instance = null;
    }

    /**
     * Returns at most num favorites, newest TIME first. Results can be filtered to any of the
     * given types and to TIME strictly before visitTime, which allows paging backwards.
     */
    public List<Favorite> queryFavoriteList(int num, String visitTime, String...types) {
        List<Favorite> favoriteList = new ArrayList<>();
        if(dao == null) {
            return favoriteList;
        }

        String sql = "SELECT "+"FAVORITE"+".FAVORITE_ID"+" ,FAVORITE"+".FROM_ACCOUNT"+" ,FAVORITE"+".DOMAIN"+" ,FAVORITE"+".URL"+" ,FAVORITE"+".TYPE"+" ,FAVORITE"+".TIME"+" ,FAVORITE"+".LOCAL_PATH"+" ,FAVORITE"+".MSG_ID"+" , RXEMPLOYEE.UNM, RXEMPLOYEE.URL, RXEMPLOYEE.SEX, RXEMPLOYEE.MD5 FROM  "+"FAVORITE"+" LEFT OUTER JOIN RXEMPLOYEE ON "+"FAVORITE"+".FROM_ACCOUNT = RXEMPLOYEE.ACCOUNT ";

        String tail = "";
        String params = "";
        List<String> args = new ArrayList<>();

        // The types become an OR group of bound parameters; for example, types A and B give
        // (FAVORITE.<Type column>= ? OR FAVORITE.<Type column>= ?) with args [A, B].
        if(types != null && types.length > 0) {
            String type = "";
            for(String t : types) {
                StringBuilder query = new StringBuilder();
                if (!TextUtils.isEmpty(type)) {
                    type = type + " OR ";
                }
                type = query.append(type).append("FAVORITE").append(".").append(FavoriteDao.Properties.Type.columnName).append("= ?").toString();
                args.add(String.valueOf(t));
            }

            type = "("+type+")";
            params = type;
        }
        // The time bound is ANDed after the type group, and its argument is appended last, keeping
        // args in the same order as the ? marks.
        if(!TextUtil.isEmpty(visitTime)) {
            StringBuilder query = new StringBuilder();
            query.append(params);
            query.append(TextUtils.isEmpty(params) ? "" : " AND ").append("FAVORITE").append(".TIME").append(" < ?");
            args.add(visitTime);
            params = query.toString();
        }
        tail = TextUtils.isEmpty(params)?"" : " WHERE "+params ;
        sql += tail;
        sql += " ORDER BY "+"FAVORITE"+".TIME DESC";
        // num is appended as text; SQLite treats a negative LIMIT as no limit.
        sql += " LIMIT "+num;
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        // Column indexes follow the SELECT order: 0 to 7 come from FAVORITE and 8 to 11 from
        // RXEMPLOYEE. The RXEMPLOYEE columns are null when no employee matches the account.
        if(cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
                // A row that fails to read or parse is skipped, and the remaining rows are still
                // returned.
                try {
                    Favorite favorite = new Favorite();
                    favorite.setFavoriteId(cursor.getString(0));
                    favorite.setFromAccount(cursor.getString(1));
                    favorite.setDomain(cursor.getString(2));
                    favorite.setUrl(cursor.getString(3));
                    favorite.setType(cursor.getString(4));
                    favorite.setTime(cursor.getString(5));
                    favorite.setLocalPath(cursor.getString(6));
                    favorite.setMsgId(cursor.getString(7));
                    favorite.setFromAccountName(cursor.getString(8));
                    favorite.setFromAccountUrl(cursor.getString(9));
                    favorite.setFromAccountSex(cursor.getString(10));
                    favorite.setFromAccountMD5(cursor.getString(11));
                    FavoriteParseHelper.getInstance().parseFavoriteDomain(favorite.getDomain(), favorite);
                    favoriteList.add(favorite);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return favoriteList;
    }

    /**
     * Images and videos are fetched together through the type filter.
     */
    public List<Favorite> queryFavoriteMedia(int num, String visitTime) {
        return queryFavoriteList(num, visitTime,
                FavoriteManager.TYPE_IMAGE, FavoriteManager.TYPE_VIDEO);
    }


    public List<Favorite> queryFavoriteLinkOrFile(int num, String visitTime,String type) {
        return queryFavoriteList(num, visitTime, type);
    }

    /**
     * Search first narrows rows in SQL with LIKE patterns over the JSON text in the content
     * column: content for text, urlTitle or urlDescription for links, and fileName for files. It
     * then re-checks each row in Java against the parsed fields.
     */
    public List<Favorite> searchFavorite(String keyword, String type, int num) {
        List<Favorite> favoriteList = new ArrayList<>();
        if(dao == null) {
            return favoriteList;
        }
        // single quotes are doubled so the keyword stays inside the SQL string literal
        String sqlKeyword = keyword == null ? null : keyword.replace("'", "''");
        String textParams="FAVORITE."+FavoriteDao.Properties.Content.columnName+" LIKE '%\"content\":\"%"+sqlKeyword+"%\"%' "+" AND FAVORITE"+"."+FavoriteDao.Properties.Type.columnName+"= '1' ";
        String linkParams="(FAVORITE."+FavoriteDao.Properties.Content.columnName+" LIKE '%\"urlTitle\":\"%"+sqlKeyword+"%\"%' "+" OR FAVORITE."+FavoriteDao.Properties.Content.columnName+" LIKE '%\"urlDescription\":\"%"+sqlKeyword+"%\"%') AND "+"FAVORITE"+"."+FavoriteDao.Properties.Type.columnName+"= '3' ";
        String fileParams="FAVORITE."+FavoriteDao.Properties.Content.columnName+" LIKE '%\"fileName\":\"%"+sqlKeyword+"%\"%' "+" AND FAVORITE"+"."+FavoriteDao.Properties.Type.columnName+"= '7' ";

        String sql = "SELECT "+"FAVORITE"+".FAVORITE_ID"+" ,FAVORITE"+".FROM_ACCOUNT"+" ,FAVORITE"+".DOMAIN"+" ,FAVORITE"+".URL"+" ,FAVORITE"+".TYPE"+" ,FAVORITE"+".TIME"+" ,FAVORITE"+".LOCAL_PATH"+" , RXEMPLOYEE.UNM, RXEMPLOYEE.URL, RXEMPLOYEE.SEX, RXEMPLOYEE.MD5 FROM  "+"FAVORITE"+" LEFT OUTER JOIN RXEMPLOYEE ON "+"FAVORITE"+".FROM_ACCOUNT = RXEMPLOYEE.ACCOUNT ";
        String tail = "";

        // With no type, the three patterns are ORed. A type other than URL or file leaves tail
        // empty, so no WHERE clause is added and only the Java check below filters.
        if (TextUtils.isEmpty(type)) {
            tail = " WHERE (" + textParams + ") OR ("+linkParams+") OR ("+fileParams+")" ;
        }else {

            if (FavoriteManager.TYPE_URL.equals(type)) {
                tail = " WHERE " + linkParams;
            }else if (FavoriteManager.TYPE_FILE.equals(type)) {

                tail = " WHERE " + fileParams ;
            }


        }

        sql += tail;
        sql += " ORDER BY "+"FAVORITE"+".TIME DESC";
        sql += " LIMIT "+num;
        // The keyword is written into the SQL text itself, so no bind arguments are passed.
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {

                try {
                    Favorite favorite = new Favorite();
                    favorite.setFavoriteId(cursor.getString(0));
                    favorite.setFromAccount(cursor.getString(1));
                    favorite.setDomain(cursor.getString(2));
                    favorite.setUrl(cursor.getString(3));
                    favorite.setType(cursor.getString(4));
                    favorite.setTime(cursor.getString(5));
                    favorite.setLocalPath(cursor.getString(6));
                    // This SELECT has no MSG_ID, so the employee columns start at index 7, one
                    // lower than in queryFavoriteList.
                    favorite.setFromAccountName(cursor.getString(7));
                    favorite.setFromAccountUrl(cursor.getString(8));
                    favorite.setFromAccountSex(cursor.getString(9));
                    favorite.setFromAccountMD5(cursor.getString(10));
                    FavoriteParseHelper.getInstance().parseFavoriteDomain(favorite.getDomain(), favorite);
                    // The Java check uses case-sensitive contains, while SQLite LIKE ignores ASCII
                    // case by default. For example, keyword "abc" keeps content "xabc" but drops
                    // "ABC", which LIKE had matched. A null content or file name throws here, and
                    // the catch skips the row.
                    if (FavoriteManager.TYPE_TXT.equals(favorite.getType()) && favorite.getContent().contains(keyword)) {

                        favoriteList.add(favorite);
                    }else if (FavoriteManager.TYPE_FILE.equals(favorite.getType()) && favorite.getFileName().contains(keyword)) {

                        favoriteList.add(favorite);
                    }else if (FavoriteManager.TYPE_URL.equals(favorite.getType())) {

                        if (!TextUtils.isEmpty(favorite.getUrlTitle()) && favorite.getUrlTitle().contains(keyword)
                                || !TextUtils.isEmpty(favorite.getUrlDescription()) && favorite.getUrlDescription().contains(keyword)) {
                            favoriteList.add(favorite);
                        }

                    }


                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return favoriteList;
    }

    /**
     * executeDeleteWithoutDetachingEntities deletes the matching rows in the database and leaves
     * the session's entity cache as it is.
     */
    public void deleteFavorite(String favoriteId) {
        if(dao == null) {
            return;
        }
        YTXWhereCondition condition = FavoriteDao.Properties.FavoriteId.eq(favoriteId);
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Each favorite whose id is already stored is skipped, so existing rows are never inserted
     * again.
     */
    public void insertFavoriteList(List<Favorite> favoriteList) {
        if(dao == null) {
            return;
        }
        for(Favorite favorite : favoriteList) {
            if(!isFavoriteExitInDB(favorite)) {
                insert(favorite);
            }
        }
    }

    /**
     * A favorite counts as present when at least one row has the same favorite id; each call runs
     * one query.
     */
    public boolean isFavoriteExitInDB(Favorite favorite) {
        if(dao == null) {
            return false;
        }
        YTXWhereCondition condition = FavoriteDao.Properties.FavoriteId.eq(favorite.getFavoriteId());
        List<Favorite> list = dao.queryBuilder().where(condition).list();
        return list!=null && list.size() > 0;
    }

    /**
     * Returns the first row for the id with its DOMAIN JSON parsed into the entity, or null when
     * no row matches.
     */
    public Favorite getFavoriteById(String favoriteId) {
        if(dao == null) {
            return null;
        }
        YTXWhereCondition condition = FavoriteDao.Properties.FavoriteId.eq(favoriteId);
        List<Favorite> list = dao.queryBuilder().where(condition).list();
        if(list != null && list.size() > 0) {
            Favorite favorite = list.get(0);
            FavoriteParseHelper.getInstance().parseFavoriteDomain(favorite.getDomain(), favorite);
            return favorite;
        }
        return null;
    }
}
