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
        if (poster.mainCallback == null) return;
        PendingPost post = poster.takePooled();
        // Checked after taking, so an emptied pool also gets a fresh PendingPost. This covers a
        // null from takePooled.
        if (poster.pool == null || poster.pool.isEmpty()) {
            post = new PendingPost();
        }
        post.fromMainThread = false;
        post.poster = poster;
        poster.mainCallback.onPost(post);
    }

}
