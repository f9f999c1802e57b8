/*
 * Countdown that only clears a SwipeRefreshLayout's spinner when it runs out; the caller sets the
 * duration and must call start().
 */
package app.location;

import android.os.CountDownTimer;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshTimer extends CountDownTimer {

    public final SwipeRefreshLayout refreshLayout;

    public RefreshTimer(long millisInFuture, long countDownInterval, SwipeRefreshLayout refreshLayout) {
            super(millisInFuture, countDownInterval);
            this.refreshLayout = refreshLayout;

        }

        /**
         * No per-tick work; only the finish matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            refreshLayout.setRefreshing(false);
        }
    }
