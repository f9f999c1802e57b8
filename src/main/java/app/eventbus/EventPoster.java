/*
 * Pairs a pool of PendingPost objects with two PostCallbacks and hands pooled posts to the main
 * callback on the main thread or on new threads. callback, the entry point, pushes the given post
 * onto the pool. It then calls mainCallback at once when mainThread is set; otherwise it asks
 * postToHandler to send a message. HandlerPoster, on the main looper, answers that message by
 * popping the pool and calling mainCallback. runInBackground starts a thread that calls
 * backgroundCallback with a post from backgroundPool or a fresh one. The pool, queued, thread and
 * handler fields are shared between these paths.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Message;

import java.util.Stack;

public class EventPoster {

    public Stack<PendingPost> pool = null,backgroundPool = null;

    /**
     * Set from hashCode in the constructor and used as the message code, so HandlerPoster only
     * reacts to this poster's messages.
     */
    public int messageId = 0;

    public PostCallback mainCallback,backgroundCallback;

    public boolean mainThread = false;

    public Thread thread = null;

    public int priority = 9;

    public boolean queued = false;

    public Handler handler = null;

    /**
     * Returns the most recently pushed post, or null when the pool is absent or empty.
     */
    public final PendingPost takePooled() {
        if (pool == null || pool.isEmpty()) return null;
        return pool.pop();
    }

    public EventPoster() {
        this.mainThread = false;
        this.messageId = this.hashCode();
    }

    /**
     * The Handler runs on the main looper, so it can be made on any thread.
     */
    public void ensureHandler() {
        if (this.handler == null) {
            try {
                // HandlerPoster binds to the main looper, and any failure leaves handler null,
                // which postToHandler checks.
                this.handler = new HandlerPoster(this);
            } catch (Exception e) {
                this.handler = null;
            }
        }
    }

    /**
     * 不阻塞
     */
    public void setCallbacks(PostCallback main, PostCallback background) {
        this.mainCallback = main;
        this.pushToPool(null);
        this.backgroundCallback = background;
    }

    /**
     * A null post is ignored; a post already in the pool is moved to the top instead of added
     * twice.
     */
    public void pushToPool(PendingPost post) {
        if (post != null) {
            if (pool == null) {
                pool = new Stack<PendingPost>();
            }
            if (pool.contains(post)) pool.remove(post);
            pool.push(post);
        }
    }

    public void runInBackground() {
        this.ensureHandler();
        // Without a background callback the thread would return at once, so the shared callback is
        // used instead.
        if (this.backgroundCallback == null) this.backgroundCallback = this.callback;
        if (this.thread != null && this.thread.getState() == Thread.State.RUNNABLE) {
            // This only drops the reference; a thread that is still running keeps running.
            this.thread = null;
        }
        this.thread = new Thread() {
            @Override
            public void run() {
                if (backgroundCallback == null) return;
                PendingPost post = null;
                if (backgroundPool != null && !backgroundPool.isEmpty()) {
                    post = backgroundPool.pop();
                }
                if (post == null) {
                    post = new PendingPost();
                }
                post.fromMainThread = false;
                post.poster = EventPoster.this;
                backgroundCallback.onPost(post);
            }
        };
        this.thread.setPriority(this.priority);
        this.thread.start();
    }

    @SuppressWarnings("All")
    public void postToHandler() {
        this.ensureHandler();
        if (this.handler != null) {
            // Removing pending messages with the same code collapses repeated requests into one
            // delivery.
            this.handler.removeMessages(this.messageId);
            Message msgPost = new Message();
            msgPost.what = this.messageId;
            this.handler.sendMessage(msgPost);
        }
        this.queued = false;
    }

    /**
     * 回调
     */
    public PostCallback callback = new PostCallback() {
        @Override
        public void onPost(PendingPost post) {
            queued = true;
            pushToPool(post);
            // With mainThread set, mainCallback gets the post just pooled, taken back at once on
            // the calling thread.
            if (mainThread) {
                if (mainCallback != null) mainCallback.onPost(takePooled());
                queued = false;
            } else if (queued) {
                // queued was set just above, so this branch is taken whenever mainThread is false.
                postToHandler();
            } else {
                ensureHandler();
                if (thread != null && thread.getState() == Thread.State.RUNNABLE) {
                    thread = null;// 清除线程
                }
                thread = new PosterThread(EventPoster.this);
                thread.setPriority(priority);
                thread.start();
            }
        }
    };

}
