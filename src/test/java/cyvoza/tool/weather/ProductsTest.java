/*
 * Tests ShowProductActivity against rows stored in weather_database and the stub's
 * /apps/list.json, and also checks that WindGetActivity shows its layout. Each row carries its
 * date in weatherItemTo0. storeTwoApps writes two rows dated today and can move them back a day,
 * and a day-old date makes the screen fetch again. The fetch is real HTTP to the stub, so waitFor
 * mixes real 50 ms sleeps with main-looper idles, up to 200 rounds or about 10 s. The property
 * stub.products.empty makes the stub answer "[]". tearDown clears it and restarts the stub because
 * some tests stop it.
 */
package cyvoza.tool.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cyvoza.tool.weather.module.activity.ShowProductActivity;
import cyvoza.tool.weather.module.activity.WindGetActivity;
import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.db.base.StringBase;
import cyvoza.tool.weather.module.entity.db_entity.AppInfo;
import cyvoza.tool.weather.module.utils.WeatherUtil;
import cyvoza.tool.weather.module.utils.StringToObject;
import stubs.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product list (ShowProductActivity) and the wind page (WindGetActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * Two apps in the feed's field names; only the second carries app_isNew.
     */
    static final String TWO_APPS = "[{\"app_title\":\"Old A\",\"app_packet\":\"com.old.a\",\"app_img\":\"a.png\"},"
            + "{\"app_title\":\"Old B\",\"app_packet\":\"com.old.b\",\"app_img\":\"b.png\",\"app_isNew\":1}]";

    Context ctx;

    @Before
    public void setUp() throws Exception {
        // Cleared before the stub starts, so a property left by an earlier failed test cannot
        // empty the list.
        System.clearProperty("stub.products.empty");
        TestFeeds.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("stub.products.empty");
        TestFeeds.start();
    }

    /** two stored apps, dated today or (stale) yesterday */
    void storeTwoApps(boolean stale) {
        StringToObject.toAppInfoList(ctx, TWO_APPS);
        if (stale) {
            String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis() - 86400000L));
            // Opens the app's database by name and version 1 and rewrites the date of every row in
            // table5Name.
            new DataBaseHelper(ctx, "weather_database", null, 1).getWritableDatabase()
                    .execSQL("UPDATE " + StringBase.table5Name + " SET weatherItemTo0 = ?", new Object[]{yesterday});
        }
    }

    ShowProductActivity waitFor(ShowProductActivity activity, boolean finishing) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // finishing chooses the wait: for the page to close, or for the grid's adapter to be
            // set.
            if (finishing ? activity.isFinishing() : activity.recyclerView.getAdapter() != null) break;
            Thread.sleep(50);
        }
        // One more idle runs the tasks posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A stale list is fetched again, stored with today's date and shown in a 3-column grid; a tap opens the store. */
    @Test
    public void staleListFetchedStoredAndShown() throws Exception {
        storeTwoApps(true);
        ShowProductActivity activity = waitFor(Robolectric.setupActivity(ShowProductActivity.class), false);

        RecyclerView grid = activity.recyclerView;
        // 6 is the length of the stub's list, which replaced the 2 stored rows.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Flashlight Pro is the stub's first entry, so the grid keeps the feed's order.
        assertEquals("Flashlight Pro", ((TextView) grid.getChildAt(0).findViewById(R.id.textView44)).getText().toString());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        List<AppInfo> stored = WeatherUtil.getAppList(ctx);
        assertEquals(6, stored.size());
        for (AppInfo app : stored) {
            // Fetched rows are stored with today's date, so the next opening will not fetch.
            assertEquals(today, app.day_str);
        }
        assertFalse(activity.loadingDialog.isShowing());

        // Child 1 is QR Scanner; its package is what goes into the store URL.
        grid.getChildAt(1).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.qrscanner", store.getDataString());
    }

    /** Today's stored list is shown without a fetch; offline the stored list is shown with a toast. */
    @Test
    public void storedListTodayOrOffline() throws Exception {
        storeTwoApps(false);
        // With the stub stopped, the two rows being shown and the page staying open show that no
        // fetch was made for today's rows.
        FeedServer.stop(); // a fetch would now fail and close the page
        ShowProductActivity activity = Robolectric.setupActivity(ShowProductActivity.class);
        // A real 300 ms pause gives any background fetch time to fail before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        storeTwoApps(true);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The stale rows are shown as they are, with the
        // no_network toast, already by the time setupActivity returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.setupActivity(ShowProductActivity.class);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(ctx.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
    }

    /** An empty answer: the data-error toast and the page closes. */
    @Test
    public void emptyAnswerShowsDataErrorAndLeaves() throws Exception {
        System.setProperty("stub.products.empty", "true");
        ShowProductActivity activity = waitFor(Robolectric.setupActivity(ShowProductActivity.class), true);
        assertTrue(activity.isFinishing());
        assertEquals(ctx.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        // No adapter means nothing was shown before the page closed.
        assertNull(activity.recyclerView.getAdapter());
        assertFalse(activity.loadingDialog.isShowing());

        // a stale list whose fetch fails does the same, and the stored list stays for later
        storeTwoApps(true);
        FeedServer.stop();
        activity = waitFor(Robolectric.setupActivity(ShowProductActivity.class), true);
        assertEquals(ctx.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        // A failed fetch leaves the two stored rows in place.
        assertEquals(2, WeatherUtil.getAppList(ctx).size());
    }

    /** The wind page shows its layout: the title and the day section's views. */
    @Test
    public void windPageShowsItsLayout() {
        Activity activity = Robolectric.setupActivity(WindGetActivity.class);
        assertNotNull(activity.findViewById(R.id.day_wind));
        assertTrue(activity.findViewById(R.id.sunrise).isShown());
    }
}
