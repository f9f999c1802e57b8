package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HandlerPoster extends Handler {

    public final EventPoster poster;

    public HandlerPoster(EventPoster poster) {
        // Bound to the main looper, so a poster made on any thread delivers on the main thread.
        super(Looper.getMainLooper());
        this.poster = poster;
    }

    @Override
    public void handleMessage(Message msg) {
        PendingPost post;
        // Messages with any other what are ignored. An empty pool is replaced by a new
        // PendingPost.
        if (msg.what == this.poster.messageId) {
            if (this.poster.mainCallback == null) return;
            post = this.poster.takePooled();
            if (post == null) {
                post = new PendingPost();
            }
            post.fromMainThread = true;
            post.poster = poster;
            this.poster.mainCallback.onPost(post);
        }
    }
}
