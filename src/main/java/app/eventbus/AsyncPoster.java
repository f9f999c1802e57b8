/*
 * Runs on the executor once per queued post, taking the head of its queue and delivering it to
 * that post's subscribers.
 */
package app.eventbus;

public class AsyncPoster implements Runnable {

    public final PostQueue queue;
    public final EventBus bus;

    public AsyncPoster(EventBus bus) {
        this.bus = bus;
        this.queue = new PostQueue();
    }

    @Override
    public void run() {
        Post post = queue.dequeue();
        if (post == null) {
            // This shouldn't happen.
            return;
        }
        // Each run is submitted right after one enqueue, so one run normally consumes exactly one
        // post.
        bus.invokeSubscribers(post);
    }


}
