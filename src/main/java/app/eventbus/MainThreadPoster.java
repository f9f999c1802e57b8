/*
 * Delivers queued posts on the looper thread, one handler message draining as many as fit in
 * maxMillis. EventBus sets handlerActive and sends the first message under this object's lock.
 * handleMessage clears the flag only after a locked recheck finds the queue empty. When the time
 * budget runs out it posts a new message and returns, letting other looper work run between
 * batches, and the flag stays true.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public final class MainThreadPoster extends Handler {

    public final PostQueue queue;
    public final int maxMillis;
    public boolean handlerActive;
    public final EventBus bus;

    public MainThreadPoster(EventBus bus, Looper looper, int maxMillis) {
        super(looper);
        this.bus = bus;
        this.maxMillis = maxMillis;
        queue = new PostQueue();
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while(true){// 循环消息队列
                Post post = queue.dequeue();
                if (post == null) {
                    // Same lock EventBus holds while enqueueing, so a post added now is either
                    // seen here or finds handlerActive false and sends a new message.
                    synchronized (this) {
                        post = queue.dequeue();
                        if (post == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                this.bus.invokeSubscribers(post);
                // With maxMillis 10 and started at 1000, a delivery ending at 1012 gives 12 >= 10,
                // so the rest waits for the next message.
                if(SystemClock.uptimeMillis()-started>=maxMillis){
                    sendMessage(obtainMessage());
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Stays true only when another message was sent; an exception from a subscriber path
            // leaves it false so the next post restarts delivery.
            handlerActive = rescheduled;
        }
    }

}
