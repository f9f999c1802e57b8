/*
 * Delivers queued posts one after another on a single executor thread, started by EventBus only
 * when running is false. The loop waits up to a second for each post. When none arrives it
 * rechecks under its own lock, the same lock EventBus holds while enqueueing and testing running.
 * So either the late post is delivered here, or running is already false and a new run is started.
 */
package app.eventbus;

public final class BackgroundPoster implements Runnable {

    public final PostQueue queue;
    public volatile boolean running;
    public final EventBus bus;

    public BackgroundPoster(EventBus bus) {
        this.bus = bus;
        this.queue = new PostQueue();
    }

    @Override
    public void run() {
        boolean mustRunAgain = true;
        try {
            while(mustRunAgain) {
                try {
                    // Returns null after the one-second wait if the queue stayed empty.
                    Post post = queue.waitAndDequeue(1000);
                    if (post == null) {
                        // Taking this lock blocks any enqueue that is testing running, so a post
                        // cannot be added between this check and clearing the flag.
                        synchronized (this) {
                            // Check again, this time in synchronized
                            post = queue.dequeue();
                            if (post == null) {
                                mustRunAgain = false;
                                running = false;
                                return;
                            }
                        }
                    }
                    bus.invokeSubscribers(post);
                } catch (InterruptedException e) {
                    // An interrupt ends delivery, and finally clears running so the next
                    // background post starts a fresh run.
                    return;
                }
            }
        } finally {
            running = false;
        }
    }

}
