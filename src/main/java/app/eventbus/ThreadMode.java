package app.eventbus;

/**
 * 线程模型
 */
public enum ThreadMode {

    /**
     * 阻塞发送
     */
    POSTING,

    /**
     * Subscriber will be called in Android's main thread (sometimes referred to as UI thread).If
     * the posting thread is the main thread, event handler methods will be called directly,
     * blocking the posting thread. Otherwise the event is queued for delivery (non-blocking).
     */
    MAIN,

    /**
     * Subscriber will be called in a background thread. If posting thread is not the main thread, event handler methods will
     * be called directly in the posting thread. If the posting thread is the main thread, EventBus
     * uses a background thread that will deliver all its events sequentially. Event handler methods
     * using this mode should try to return quickly to avoid blocking the background thread.
     */
    BACKGROUND,

    /**
     * Event handler methods are called in a separate thread. This is always independent(独立)
     * from the posting thread and the main thread. Posting events never wait for handler methods
     * using this mode. Handler methods should use this mode if they might lead to
     * long running operations. (Hiding latency can help in this case because resources are saved compared to
     * using a fixed number of long running asynchronous handler methods, for example from a thread pool.)
     * Avoid triggering a large number of long running asynchronous handler methods at the same time to limit
     * the number of concurrent threads. EventBus maintains a thread pool to efficiently reuse
     * threads from completed asynchronous event handler notifications.
     */
    ASYNC
}
