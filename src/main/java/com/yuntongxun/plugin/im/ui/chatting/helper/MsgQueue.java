/*
 * Collects chat messages by session id and passes them to a CacheMsgDispatcher thread through a
 * 200-slot blocking queue, which reports each batch to registered listeners. put() adds a message
 * to one shared map and enqueues that map. The dispatcher then fires
 * REQUEST_NETWORK_DISPATCH_STARTED at once and REQUEST_NETWORK_DISPATCH_FINISHED about 50 ms
 * later, each through sendRequestEvent with the map's key set as the id. start() must run before
 * anything is dispatched.
 */
package com.yuntongxun.plugin.im.ui.chatting.helper;

import androidx.collection.ArrayMap;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class MsgQueue {

    private CacheMsgDispatcher mCacheDispatcher;
    private final List<RequestEventListener> mEventListeners = new ArrayList<RequestEventListener>();

    private ArrayBlockingQueue<ArrayMap<String, List<RXMessage>>> cacheMSG;
    private ArrayMap<String, List<RXMessage>> map;


    private MsgQueue() {
        // With a capacity of 200, the add() in put throws IllegalStateException once 200 entries
        // are waiting, rather than blocking.
        cacheMSG = new ArrayBlockingQueue<>(200);
        map = new ArrayMap<>();
    }

    public static MsgQueue getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 启动消息处理线程.
     */
    public void start() {
        // Quitting the previous dispatcher first means a single thread reads cacheMSG after
        // start() returns, and the new dispatcher reads the same queue.
        stop();
        mCacheDispatcher = new CacheMsgDispatcher(cacheMSG, this);
        mCacheDispatcher.start();
    }

    /**
     * 停止消息处理线程
     */
    public void stop() {
        if (mCacheDispatcher != null) {
            mCacheDispatcher.quit();
        }
    }

    public void put(String key, RXMessage value) {
        if (map.containsKey(key)) {
            // 当前队列存在该消息对应的会话时
            List<RXMessage> list = map.get(key);
            list.add(value);
            map.put(value.getSessionId(), list);
        } else {
            List<RXMessage> list = new ArrayList<>();
            list.add(value);
            map.put(value.getSessionId(), list);

            // This runs only the first time a session is seen. If isPeerChat holds and no group
            // info is stored, group info is synced; otherwise, if no local employee matches the
            // id, a contact-sync broadcast is sent.
            if (BackwardSupportUtil.isPeerChat(value.getSessionId()) && !GroupService.isGroupInfoExist(value.getSessionId())) {
                GroupService.syncGroupInfo(value.getSessionId(), true);
            } else if (!IMPluginHelper.isLocalEmployeExit(value.getSessionId())) {
                RongXinApplicationContext.sendBroadcast("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC");
            }
        }
        // The same map object is enqueued on every call, so a dispatched batch's key set lists
        // every session put so far.
        cacheMSG.add(map);
    }

    void sendRequestEvent(String id, @RequestEvent int event) {
        synchronized (mEventListeners) {
            // Iterating over a copy lets a callback add or remove listeners without a
            // ConcurrentModificationException, because the lock is reentrant on the calling
            // thread.
            for (RequestEventListener listener : new ArrayList<RequestEventListener>(mEventListeners)) {
                listener.onRequestEvent(id, event);
            }
        }
    }

    public void addRequestEventListener(RequestEventListener listener) {
        synchronized (mEventListeners) {
            mEventListeners.add(listener);
        }
    }

    public void removeRequestEventListener(RequestEventListener listener) {
        synchronized (mEventListeners) {
            mEventListeners.remove(listener);
        }
    }

    public interface RequestEventListener {
        /**
         * 请求回调
         *
         * @param id    请求唯一标识
         * @param event 事件名称
         */
        void onRequestEvent(String id, @RequestEvent int event);
    }

    private static class SingletonHolder {
        private static final MsgQueue INSTANCE = new MsgQueue();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestEvent {
        int REQUEST_NETWORK_DISPATCH_STARTED = 3;
        int REQUEST_NETWORK_DISPATCH_FINISHED = 4;
    }
}
