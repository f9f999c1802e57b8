/*
 * Routes integer-keyed events to subscriber lists, choosing the delivery thread from each
 * subscription's ThreadMode. post offsets the key, wraps the event in a Post and passes it to
 * postToPoster. That either delivers at once through invokeSubscriber or queues it on the main,
 * background or async poster. Those posters later call invokeSubscribers, which looks the
 * subscription up again by the key stored in the Post. getDefault gives one lazily created shared
 * bus, and every bus takes its executor from the static defaults holder.
 */
package app.eventbus;

import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * 消息总线
 */
public class EventBus {

    public static final ExecutorHolder defaults = new ExecutorHolder();

    /**
     * Copied from defaults when the bus is built, so replacing defaults.executor later only
     * affects buses built afterwards.
     */
    public final ExecutorService executor;

    public final MainThreadPoster mainPoster;
    public final BackgroundPoster backgroundPoster;
    public final AsyncPoster asyncPoster;

    /**
     * Volatile so the double-checked locking in getDefault publishes a fully built bus to other
     * threads.
     */
    public static volatile EventBus instance;

    public static EventBus getDefault() {

        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * 参数标识
     */
    public boolean
            logSubscriberExceptions,
            sendNoSubscriberEvent,
            throwSubscriberException,
            eventInheritance;


    /**
     * Keys here are the offset keys that post computes, not the raw keys callers pass in.
     */
    public final HashMap<Integer, Subscription> subscriptions = new HashMap<>();

    public EventBus() {
        logSubscriberExceptions = true;
        sendNoSubscriberEvent = true;
        throwSubscriberException = true;
        eventInheritance = true;
        // The main poster gets a budget of 10 ms of delivery per handler message before it yields
        // the looper.
        mainPoster = new MainThreadPoster(this, Looper.getMainLooper(), 10);
        backgroundPoster = new BackgroundPoster(this);
        asyncPoster = new AsyncPoster(this);
        executor = defaults.executor;
    }

    /**
     * 订阅回调
     */
    public void invokeSubscriber(Subscription subscription, Post post) {
        try {
            // Exceptions are caught per listener, and logged, so one failing listener does not stop
            // the rest.
            if (subscription != null
                    && subscription.subscribers != null
                    && subscription.subscribers.size() > 0) {
                // Listeners run in list order on the current thread, so a slow listener delays the
                // ones after it.
                for (EventSubscriber listener : subscription.subscribers) {
                    try {
                        listener.onEvent(subscription.id, post.event, post.extra);
                    } catch (Exception e) {
                        // Only printing depends on this flag; the exception is swallowed either
                        // way.
                        if (logSubscriberExceptions) e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * 阻塞首次调用
     */
    public void invokeSubscribers(Post post) {
        // A key with no subscription gives null, which invokeSubscriber ignores, so nothing is
        // delivered.
        invokeSubscriber(subscriptions.get(post.key), post);
    }

//------------------------------------------------Publisher-----------------------------------------


    /**
     * 首次发送
     */
    public int post(int key, Object event) {
        // The raw key is shifted by a fixed constant before lookup; for example, key 5 becomes
        // 6881398, and the subscription must be stored under that value.
        key += 6881393;
        Subscription subscription = subscriptions.get(key);
        if (subscription != null) {
            int v = 0;
            Post post = new Post();
            post.key = key;
            post.order = 0;
            post.event = event;
            post.extra = null;
            // Looper.myLooper() is null on a thread without a looper, so such threads count as not
            // main.
            if (subscription.threadMode != ThreadMode.POSTING) {
                boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
                postToPoster(post, isMainThread);
                // Non-POSTING posts return the subscription's hash code; POSTING posts and unknown
                // keys return 0.
                v = subscription.hashCode();
            } else {
                // POSTING delivers on the caller's thread whatever flag is passed, since that case
                // ignores it.
                this.postToPoster(post, false);
            }
            return v;
        }
        return 0;
    }

    /**
     * 普通发送
     */
    public final void postToPoster(Post post, boolean postInMainThread) {
        try {
            Subscription subscription = subscriptions.get(post.key);
            if (subscription != null)
                switch (subscription.threadMode) {
                    case MAIN:
                        if (postInMainThread) {
                            invokeSubscriber(subscription, post);
                        } else {
                            // Enqueue and flag check happen under the poster's lock, matching
                            // MainThreadPoster's locked recheck, so a post added while the handler
                            // drains is either picked up or triggers a new message.
                            synchronized (mainPoster) {
                                mainPoster.queue.enqueue(post);
                                if (!mainPoster.handlerActive) {
                                    mainPoster.handlerActive = true;
                                    // Only one message is outstanding while handlerActive is true;
                                    // later posts just join the queue.
                                    mainPoster.sendMessage(mainPoster.obtainMessage());
                                }
                            }
                        }
                        break;
                    case BACKGROUND:
                        if (postInMainThread) {
                            // Holding the background poster's lock pairs with its locked
                            // empty-queue check, so running is cleared and tested consistently.
                            synchronized (backgroundPoster) {
                                backgroundPoster.queue.enqueue(post);
                                if (!backgroundPoster.running) {
                                    backgroundPoster.running = true;
                                    executor.execute(backgroundPoster);
                                }
                            }
                        } else {
                            // Off the main thread the subscribers already run in the background,
                            // so they are called directly on the posting thread.
                            invokeSubscriber(subscription, post);
                        }
                        break;
                    case POSTING:
                        invokeSubscriber(subscription, post);
                        break;
                    case ASYNC:
                        asyncPoster.queue.enqueue(post);
                        // One executor task per post; posts may run in parallel and finish in any
                        // order.
                        executor.execute(asyncPoster);
                        break;
                    default:
                }
        } catch (Exception ignored) {
        }
    }

}
