/*
 * Calls the poster's main callback on its own new thread, passing a pooled post or a fresh one
 * marked as not from the main thread.
 */
package app.eventbus;

/**
 * 线程
 */
public class PosterThread extends Thread {

    public final EventPoster poster;

    public PosterThread(EventPoster poster) {
        super();
        this.poster = poster;
    }


    @Override
    public void run() {
        // Without a main callback the thread ends without taking a post from the pool.
        if (poster.mainCallback == null) return;
        PendingPost post = poster.takePooled();
        // A fresh PendingPost stands in only when takePooled found nothing.
        if (post == null) {
            post = new PendingPost();
        }
        post.fromMainThread = false;
        post.poster = poster;
        poster.mainCallback.onPost(post);
    }

}
