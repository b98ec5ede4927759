/*
 * Enforces a local retention period for chat messages. A message whose userData contains
 * customtype=106 can carry localStorageDuration. filterDeleteUserMsg stores that value, clears the
 * current user's last-cleanup date and starts delConversationByTime. The cleanup runs at most once
 * per calendar day for each user. It computes a cutoff, queries each session with non-rx senders
 * that has messages at or before that cutoff, then deletes on an IO thread through handlerData and
 * findMessages before notifying the conversation list on the main thread. The duration key is
 * shared by all users, while the cleanup date key includes the user id.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgStorageManger {

    /**
     * findMessages passes the same literal as its own string rather than this constant.
     */
    public final static String deleteDataAll = "deleteDataAll";
    // 当前类的实例
    private static MsgStorageManger mInstance;

    private MsgStorageManger() {
    }

    public static MsgStorageManger getInstance() {
        if (mInstance == null) {
            synchronized (MsgStorageManger.class) {
                if (mInstance == null) {
                    mInstance = new MsgStorageManger();
                }
            }
        }
        return mInstance;
    }

    public static void setLocalStorageDuration(String date) {
        // commit writes synchronously, so the value is saved before the cleanup reads it back.
        ECPreferences.getSharedPreferences().edit().putString("LocalStorageDuration", date).commit();
    }

    public static String getLocalStorageDuration() {
        return ECPreferences.getSharedPreferences().getString("LocalStorageDuration", "");
    }


    public static void setDelConversationDate(String date) {
        // Appending the user id gives each logged-in account its own last-cleanup day.
        ECPreferences.getSharedPreferences().edit().putString("delConversation" + AppMgr.getUserId(), date).commit();
    }

    public static String getDelConversationDate() {
        return ECPreferences.getSharedPreferences().getString("delConversation" + AppMgr.getUserId(), "");
    }

    /**
     * 本地缓存超过几天 则删除
     */
    public boolean filterDeleteUserMsg(RXMessage msg) {

        String userData = msg.getUserData();
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        // The result is true for any message carrying this marker, even when the JSON fails to
        // parse or has no duration key, and false otherwise.
        int index = userData.indexOf("customtype=106");
        if (index == -1) {
            return false;
        }
        try {
            // The JSON is everything after the first comma, so
            // customtype=106,{"localStorageDuration":"7"} gives an object whose value is "7".
            String json = userData.substring(userData.indexOf(",") + 1, userData.length());
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("localStorageDuration")) {
                String localStorageDuration = jsonObject.getString("localStorageDuration");
                // Clearing the saved date lets the new period take effect today, even if cleanup
                // already ran.
                setDelConversationDate("");
                setLocalStorageDuration(localStorageDuration);
                delConversationByTime();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 本地缓存超过几天 则删除
     */
    public void delConversationByTime() {

        String localStorageDuration = getLocalStorageDuration();
        if (TextUtil.isEmpty(localStorageDuration)) {
            return;
        }
        // Today's date in yearFormat is what gets saved after a run, so it is compared with the
        // saved value to detect a repeat run on the same day.
        String currentDatetime = DateUtil.yearFormat.format(new Date());
        String delConversationDate = getDelConversationDate();
        // 今天已清理过则不再处理
        if (currentDatetime.equals(delConversationDate)) {
            return;
        }
        // The period counts today: period 7 gives loc 6, so on the 10th the cutoff is the 4th. The
        // period must be an integer string; otherwise no cleanup runs.
        int loc;
        try {
            loc = Integer.parseInt(localStorageDuration) - 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls a day below 1 back into earlier months, so subtracting 6 from the 3rd
        // lands near the end of the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - loc);
        Date monday = calendar.getTime();

        String data = "" + monday;

        // Going through toString, the Date(String) parser and yearFormat keeps only the fields
        // yearFormat holds, which sets the cutoff's precision.
        String currentDateStr = DateUtil.yearFormat.format(new Date(data));

        String datetime = "";
        try {
            Date parse = DateUtil.yearFormat.parse(currentDateStr);
            // The cutoff in epoch milliseconds is bound as text to the single ? placeholder below.
            datetime = "" + parse.getTime();
            // 在查看数据库表是否需要删除
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append(RXMessageDao.Properties.Sid.columnName);
            sql.append(" , ");
            sql.append(RXMessageDao.Properties.Sender.columnName);
            sql.append(" FROM ");
            sql.append("RXMESSAGE");
            sql.append(" WHERE ");
            sql.append(RXMessageDao.Properties.CreatedTime.columnName);
            sql.append(" <=? AND ");
            sql.append(RXMessageDao.Properties.Sender.columnName);
            // Senders starting with rx are excluded, and grouping by sid yields one row per
            // session with a sid column and a sender column.
            sql.append(" NOT LIKE 'rx%' AND ");
            sql.append(RXMessageDao.Properties.Sid.columnName);
            sql.append(" IS NOT NULL group by ");
            sql.append(RXMessageDao.Properties.Sid.columnName);
            handlerData(sql.toString(), datetime);
            // The day is recorded right after the delete job is queued, so a ParseException leaves
            // it unset and the next call tries again.
            setDelConversationDate(currentDatetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查出过期会话并在后台删除其消息
     */
    private void handlerData(String sql, String datetime) {
        // 根据时间区间查找
        final Cursor cursor = DBECMessageTools.getInstance().queryDelConversation(sql, datetime);
        // The cursor is opened on the calling thread and then read and closed on the IO thread
        // inside findMessages.
        Single<List<RXMessage>> bSingle = Single.just("")
                .map(new Function<Object, List<RXMessage>>() {
                    @Override
                    public List<RXMessage> apply(Object o) throws Exception {
                        return findMessages(cursor, datetime);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        bSingle.subscribe(new Consumer<List<RXMessage>>() {
            @Override
            public void accept(List<RXMessage> rxRoomBeanList) {
                // One refresh with an empty id follows the whole batch, and it runs on the main
                // thread.
                DBECMessageTools.getInstance().notifyConversation("");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only printed, and the saved cleanup date still stands.
                throwable.printStackTrace();
            }
        });

    }

    /**
     * 按会话删除指定时间之前的消息
     */
    private List<RXMessage> findMessages(Cursor cursor, String datetime) {
        List<RXMessage> rxRoomBeans = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Integer sid = null;
                    String sender = null;
                    if (!cursor.isNull(0)) {
                        // Column 0 is the sid and column 1 is the sender, matching the SELECT
                        // order built above.
                        sid = cursor.getInt(0);
                    }
                    if (!cursor.isNull(1)) {
                        sender = cursor.getString(1);
                    }
                    // Rows need both a sid and a non-empty sender before any delete runs.
                    if (sid != null && !TextUtil.isEmpty(sender)) {
                        // 根据会话id和时间删除消息
                        int msgCount = DBECMessageTools.getInstance().delMessagesBySidAndTime(sid.longValue(), datetime);
                        if (msgCount > 0) {
                            // The conversation is refreshed only when at least one message was
                            // actually removed.
                            DBRXConversationTools.getInstance().onMessageDbChanged("deleteDataAll", sid, 0);
                        }
                    }
                }
            }

        } catch (Exception e) {

            // Any failure ends the loop early, and sessions after it wait for the next run, while
            // finally still closes the cursor.
            LogUtil.d("delConversation", "delMessagesByMsgtime" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rxRoomBeans;
    }

}
