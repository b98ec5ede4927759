/*
 * Shows one vertically scrolling month card for each calendar month between a conversation's first
 * and last stored message, and opens the chat at a chosen day. onCreate reads the session id, then
 * loadMonthView looks up the conversation, fills calendarList with month-start calendars and
 * starts checkHasMessage. That task counts messages day by day on an io thread, stores the days
 * that have any on each month, and refreshes the adapter on the main thread. Picking a date finds
 * the first message of that day and starts ChattingActivity to locate it. The conversation id sid,
 * set during loading, is used by all these queries.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.DateStyle;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 消息日历
 */
public class MessageCalendarActivity extends ECSuperActivity {

    public static final String TAG = LogUtil.getLogUtilsTag(MessageCalendarActivity.class);

    private String sessionId, sessionName;

    /**
     * Year and 1-based month (1 to 12) of the first message, or of the current time when the
     * session has no messages.
     */
    private int startYear;
    private int startMonth;
    /**
     * Database id of the conversation, set in loadMonthView and used by both the per-day counts
     * and the date lookup.
     */
    private long sid;
    /**
     * Time in milliseconds of the newest message, replaced by the current time when the session
     * has no messages; it fixes the last month listed.
     */
    private long lastMsgCreateTime;

    private RecyclerView mRecyclerView;
    private CalendarMonthAdapter mAdapter;
    /**
     * One entry per month, oldest first; shared by the adapter and the background counting task,
     * which fills in each entry's day list.
     */
    private List<MessageCalendar> calendarList = new ArrayList<>();

    private Calendar selectedCalendar;

    /**
     * Handle of the background counting task, disposed in onDestroy so it stops emitting once the
     * screen is gone.
     */
    private Disposable checkDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("sessionId");
        sessionName = getIntent().getStringExtra("sessionName");
        // Without a session id nothing can be queried, so the screen closes before any view is set
        // up.
        if (TextUtils.isEmpty(sessionId)) {
            finish();
            return;
        }
        setActionBarTitle(getString(R.string.ytx_find_by_date));
        initView();
        loadMonthView();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CalendarMonthAdapter(this,
                R.layout.layout_month_calendar_item,
                calendarList);
        mAdapter.setOnDateSelectedListener(new CalendarMonthView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                selectedCalendar = calendar;
                // The end bound is a copy moved one day ahead, so the query spans the day starting
                // at the selected time while selectedCalendar itself stays unchanged.
                Calendar endCalendar = (Calendar) selectedCalendar.clone();
                endCalendar.add(Calendar.DATE, 1);
                long start = selectedCalendar.getTime().getTime();
                long end = endCalendar.getTime().getTime();
                // If this id matches no stored message, locateChatHistory returns without opening
                // the chat.
                String msgId = DBECMessageTools.getInstance()
                        .getFirstMessageInSession(sid, start, end);
                locateChatHistory(MessageCalendarActivity.this, sessionId,sessionName, msgId);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_calendar;
    }

    @Override
    protected void onDestroy() {
        if (checkDisposable != null) {
            checkDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 加载首条消息到末条消息之间的月历
     */
    private void loadMonthView() {
        LogUtil.d(TAG, "sessionId:" + sessionId);
        RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(sessionId);
        // An unknown session leaves the month list empty and starts no background count.
        if (conversation == null) {
            return;
        }
        sid = conversation.getId();
        lastMsgCreateTime = DBECMessageTools.getInstance().getLastMessageTime(sid);
        LogUtil.d(TAG, "lastMsgCreateTime:"+lastMsgCreateTime);
        long firstMsgCreateTime = DBECMessageTools.getInstance().getFirstMessageTime(sid);
        LogUtil.d(TAG, "firstMessageTime:" + firstMsgCreateTime);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(firstMsgCreateTime));
        startYear = startCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added here and subtracted again when the month
        // calendars are built.
        startMonth = startCalendar.get(Calendar.MONTH) + 1;

        // A first-message time in 1970 or earlier is taken to mean the conversation has no
        // messages. Both ends then become the current time, so only the current month is listed.
        if (startYear <= 1970) {
            lastMsgCreateTime = System.currentTimeMillis();
            startCalendar.setTime(new Date(lastMsgCreateTime));
            startYear = startCalendar.get(Calendar.YEAR);
            startMonth = startCalendar.get(Calendar.MONTH) + 1;
            LogUtil.d(TAG, "startYear:" + startYear + ",startMonth:" + startMonth);
        }

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date(lastMsgCreateTime));

        int endYear = endCalendar.get(Calendar.YEAR);
        int endMonth = endCalendar.get(Calendar.MONTH) + 1;

        LogUtil.d(TAG, "endYear:" + endYear + ",endMonth:" + endMonth);

        // Builds months from start to end inclusive: the first year begins at startMonth and later
        // years at 1; the last year stops at endMonth and earlier years at 12. For example, a
        // start in month 11 of year Y and an end in month 2 of Y+1 give months 11 and 12 of Y,
        // then 1 and 2 of Y+1, four entries.
        for (int i = startYear; i <= endYear; i++) {
            int start = 1, end = 1;
            if (i == startYear) {
                start = startMonth;
            }
            if (i > startYear) {
                start = 1;
            }
            if (i == endYear) {
                end = endMonth;
            }
            if (i < endYear) {
                end = 12;
            }
            for (int j = start; j <= end; j++) {
                // Each entry is the first day of its month at midnight; the day counting later
                // starts from this point.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, j - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                MessageCalendar messageCalendar = new MessageCalendar();
                messageCalendar.setCalendar(calendar);
                calendarList.add(messageCalendar);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Jumps to the last entry, the month holding the newest message or the current month.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        // Counting starts only after the list is filled, since it iterates calendarList.
        checkHasMessage();
    }

    /**
     * 在后台统计每个月中有消息的日期
     */
    private void checkHasMessage() {
        checkDisposable = Observable.create(new ObservableOnSubscribe<MessageCalendar>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageCalendar> emitter) throws Exception {
                // Months are processed oldest first; disposal is checked only between months, so a
                // month already in progress finishes its day loop.
                for (MessageCalendar messageCalendar : calendarList) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    Calendar calendar = messageCalendar.getCalendar();
                    int monthLength = getMonthLength(calendar);
                    List<Integer> dayList = new ArrayList<>();
                    // Each day i is counted from its midnight to the next day's midnight. For the
                    // last day, setting day i + 1 rolls into the next month because Calendar is
                    // lenient by default, so day 31 of a 31-day month ends at day 1 of the
                    // following month.
                    for (int i = 1; i <= monthLength; i++) {
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.setTime(calendar.getTime());
                        startCalendar.set(Calendar.DAY_OF_MONTH, i);
                        long start = startCalendar.getTime().getTime();
                        LogUtil.d(TAG, DateUtil.DateToString(new Date(start), DateStyle.YYYY_MM_DD_HH_MM_CN));
                        startCalendar.set(Calendar.DAY_OF_MONTH, i + 1);
                        long end = startCalendar.getTime().getTime();
                        LogUtil.d(TAG, DateUtil.DateToString(new Date(end), DateStyle.YYYY_MM_DD_HH_MM_CN));
                        int messageCount = DBECMessageTools.getInstance().getMessageCount(sid, start, end);
                        LogUtil.d(TAG,"messageCount "+messageCount);
                        // Only days with at least one message are kept, as 1-based day numbers.
                        if (messageCount > 0) {
                            dayList.add(i);
                        }
                    }
                    messageCalendar.setDayList(dayList);
                    // A month is emitted only once its whole day list is complete.
                    emitter.onNext(messageCalendar);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageCalendar>() {
                    @Override
                    public void accept(MessageCalendar messageCalendar) throws Exception {
                        // Each emitted month refreshes the whole adapter on the main thread, so
                        // the marks appear month by month.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the stream, so months after the failing one are not
                        // counted.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取月份总天数
     */
    private int getMonthLength(Calendar cal) {
        // Works on the passed calendar itself and leaves it on the last day of its month. Rolling
        // back from day 1 wraps within the same month without changing the month, so a 30-day
        // month gives 30 and February gives 28 or 29.
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);//从1号回滚一天，月份不变，日期变为当月最后一天
        return cal.get(Calendar.DATE);//得到Calendar对象的日期中月的最后一天的日期
    }

    /**
     * 跳转到聊天页面并定位到消息
     */
    private void locateChatHistory(Context context, String sessionId, String contact, String msgId) {
        // Nothing opens when no stored message has this id.
        RXMessage message = DBECMessageTools.getInstance().getECMessage(msgId);
        if (message == null) {
            return;
        }
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra("recipients", sessionId);
        intent.putExtra("contact_user", contact);
        // The file-transfer flag is true only when the session id equals this fixed string.
        intent.putExtra("is_file_transfer", "~ytxfa".equals(sessionId));
        // ChattingActivity receives the stored message's own msgId as the one to scroll to.
        intent.putExtra("locate_msg_id", message.getMsgId());
        context.startActivity(intent);
    }
}
