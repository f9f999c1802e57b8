package app.weather.day;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// 下拉刷新
public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Keeps the owning fragment. DetailFragment registers this as its pull-to-refresh listener.
     */
    public final DetailFragment fragment;
    public SwipeRefreshListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

}
