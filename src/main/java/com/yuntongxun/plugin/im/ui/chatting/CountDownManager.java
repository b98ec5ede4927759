/*
 * Runs the countdown for each received burn-after-reading message and deletes the message from the
 * local database when time runs out. There is at most one timer per message id, kept in
 * cacheTimer. A timer can be re-bound to whichever TextView currently shows that message, so a
 * rebuilt row keeps counting instead of restarting. Each tick writes the remaining seconds to the
 * "countdown" SharedPreferences, so a timer created later for the same id resumes from the stored
 * value. The single instance is created lazily on the first getInstance call.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;

import java.util.HashMap;
import java.util.Map;

public class CountDownManager {

    private Map<String, SimpleCountDownTimer> cacheTimer = new HashMap<>();
    private SharedPreferences sp;
    private CountDownManager(){
        // Later replaced in autoDeleteAter30Secs by the preferences file of the same name taken
        // from the view's context.
        sp = RongXinApplicationContext.getContext().getSharedPreferences("countdown", Context.MODE_PRIVATE);
    }

    private static CountDownManager instance;
    public static CountDownManager getInstance(){
        if(instance == null){
            instance = new CountDownManager();
        }
        return instance;
    }

    public void todoBurnMsgLog(RXMessage message, BaseHolder holder) {
        // Uses the holder's countdown view as the display target.
        todoBurnMsgLog(message, message.getMessageType(), holder.getCountDown());
    }

    public void todoBurnMsgLog(RXMessage message, UserData.messagType mig, TextView countDown) {
        // Sent messages and every other message type are ignored, so only the receiver's copy
        // counts down.
        if (mig == UserData.messagType.BurnMsg_OPEN && message.getDirection() == ECMessage.Direction.RECEIVE) { // 阅后即焚
            if (countDown == null) {return;}
            autoDeleteAter30Secs(message.getMsgId(), countDown);
        }
    }

    /**
     * True from the timer's creation until onFinish removes it.
     */
    public boolean containMessage(String msgId) {
        if (cacheTimer.containsKey(msgId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the seconds from the last tick, which is 30 before the first tick, or 0 when no
     * timer exists.
     */
    public int getSecond(String msgId) {
        SimpleCountDownTimer timer = cacheTimer.get(msgId);
        if(timer != null){
            return timer.second;
        }
        return 0;
    }

    private static final long DELETE_TIME = 30 * 1000;
    /**
     * 自动删除30秒后
     */
    private void autoDeleteAter30Secs(final String id, TextView tv) {
        if (tv == null) {return;}
        // Unbinds this view from any other message's timer first, so a reused row never shows two
        // timers writing into it.
        detachView(tv);

        if (!cacheTimer.containsKey(id)) {
            LogUtil.e("msgid", "id---->" + id);
            long delete = DELETE_TIME;
            try {
                sp = tv.getContext().getSharedPreferences("countdown", Context.MODE_PRIVATE);
                // Resumes from the stored value: a stored 12 gives 12000 ms. A missing or 0 entry
                // keeps the 30000 ms default.
                int i = sp.getInt(id, 0);
                if (i != 0) {
                    delete = i * 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SimpleCountDownTimer timer = new SimpleCountDownTimer(id, delete, 1000, tv) {

                @Override
                public void onFinish() {
                    LogUtil.d("onFinish ");
                    // The id is dropped before deletion, so containMessage is false even if the
                    // message is already gone from the database.
                    cacheTimer.remove(id);
                    RXMessage ecMessage = DBECMessageTools.getInstance().getECMessage(id);
                    if (ecMessage != null) {
                        LogUtil.d("ecMessage!=nul deleteBurnMessage ");
                        DBECMessageTools.getInstance().delMessage(ecMessage.getMsgId());
                    }
                }

            };
            cacheTimer.put(id, timer);
            timer.start();
        } else {
            // The running timer keeps its remaining time and only redirects its text to the new
            // view.
            SimpleCountDownTimer timer = cacheTimer.get(id);
            timer.setCountDown(tv);
        }

    }

    private void detachView(TextView tv) {
        for (SimpleCountDownTimer t : cacheTimer.values()) {
            if (t.countdown == tv) {
                t.countdown = null;
            }
        }
    }

    /**
     * Inner, non-static class, so ticks write through the manager's shared sp field.
     */
    private abstract class SimpleCountDownTimer extends CountDownTimer {

        private int second = 30;
        private TextView countdown;
        private String msgId;
        public SimpleCountDownTimer(String msgId, long millisInFuture, long countDownInterval, TextView countDown) {
            super(millisInFuture, countDownInterval);
            countdown = countDown;
            this.msgId = msgId;
        }

        public void setCountDown(TextView tv) {
            countdown = tv;
        }

        @Override

        public void onTick(long l) {
            // The cast binds to l before the division, so 29850 ms becomes 29.
            int second1 = (int) l / 1000;
            second = second1;
            if (countdown != null) {
                countdown.setText(second1 + "");
            }
            try {
                // At 1 second or less the entry is removed, so a later timer for this id starts
                // from the 30-second default. Otherwise, for example, 29 is stored.
                if(second1 <= 1){
                    sp.edit().remove(msgId).commit();
                }else{
                    sp.edit().putInt(msgId, second1).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
