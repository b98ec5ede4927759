package com.yuntongxun.plugin.im.ui.chatting.helper;

import android.os.Process;

import androidx.collection.ArrayMap;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background thread that takes session-to-messages maps off the shared queue and reports dispatch
 * events for each one through MsgQueue listeners.
 */
public class CacheMsgDispatcher extends Thread {
    /**
     * The queue of request to process.
     */
    private final BlockingQueue<ArrayMap<String, List<RXMessage>>> mCacheQueue;

    private MsgQueue msgQueue;

    /**
     * Used to tell the dispatcher to die.
     */
    private volatile boolean mQuit = false;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Sizes the scheduled pool, e.g. 8 processors give 8 * 4 + 1 = 33 threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 4 + 1;

    private final ScheduledExecutorService mScheduledThreadPool;


    public CacheMsgDispatcher(ArrayBlockingQueue<ArrayMap<String, List<RXMessage>>> cacheQueue, MsgQueue msgQueue) {
        this.mCacheQueue = cacheQueue;
        this.msgQueue = msgQueue;
        mScheduledThreadPool = Executors.newScheduledThreadPool(MAXIMUM_POOL_SIZE);
    }

    public void quit() {
        mQuit = true;
        mScheduledThreadPool.shutdown();
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Loops until quit() sets mQuit; an interrupt without mQuit is swallowed and the thread
        // goes back to waiting.
        while (true) {
            try {
                // Get a request from the cache triage queue, blocking until
                // one is available.
                processRequest();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    // Restores the interrupt flag cleared by the exception, so the flag is still
                    // set when the thread ends.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void processRequest() throws InterruptedException {
        // Get a request from the cache triage queue, blocking until
        // one is available.
        final ArrayMap<String, List<RXMessage>> request = mCacheQueue.take();
        processRequest(request);
    }

    /**
     * The id passed to listeners is the key set's string form, so several sessions in one map
     * share a single id.
     */
    void processRequest(ArrayMap<String, List<RXMessage>> request) throws InterruptedException {
        msgQueue.sendRequestEvent(request.keySet().toString(), MsgQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED);

        // The STARTED event fires at once on this thread. FINISHED fires once on a pool thread,
        // after 50 ms.
        mScheduledThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                msgQueue.sendRequestEvent(request.keySet().toString(), MsgQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED);
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

}
