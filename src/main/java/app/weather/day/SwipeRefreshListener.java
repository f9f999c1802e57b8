package app.weather.day;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.eventbus.EventPoster;
import app.eventbus.PendingPost;
import app.eventbus.PostCallback;
import app.location.RefreshTimer;

// 下拉刷新
public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Keeps the owning fragment. DetailFragment registers this as its pull-to-refresh listener.
     */
    public final DetailFragment fragment;
    public SwipeRefreshListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * weatherUpdate fetches on a background thread and, on success, hands back to the main thread
     * itself. On failure it does not, so the background callback here hands back then, and the
     * main thread shows the failure toast. RefreshTimer stops the spinner if no answer comes.
     */
    @Override
    public void onRefresh() {
        new RefreshTimer(15000, 1000, fragment.refreshLayout).start();
        fragment.hasUpdated = false;
        final EventPoster poster = new EventPoster();
        poster.setCallbacks(fragment.weatherUpdate, new PostCallback() {
            @Override
            public void onPost(PendingPost pendingPost) {
                fragment.weatherUpdate.onPost(pendingPost);
                if (!fragment.hasUpdated) {
                    poster.postToHandler();
                }
            }
        });
        poster.runInBackground();
    }

}
