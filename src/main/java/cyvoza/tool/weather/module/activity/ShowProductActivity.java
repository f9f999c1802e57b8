/*
 * Shows a three-column grid of AppInfo entries behind a loading dialog that cannot be closed by
 * touching outside it, choosing between the locally stored list and a network fetch. onCreate
 * reads the stored list. With a network connection it shows that list directly only when the first
 * entry's day_str matches today's yyyy-MM-dd date; otherwise it starts an EventPoster whose
 * productCallback runs twice. The first pass runs off the main thread to fetch, clear the table
 * and parse; the second runs on the main thread after postToHandler and builds the adapter.
 * Without a network it shows the stored list and a toast. The products field is the state both
 * passes share.
 */
package cyvoza.tool.weather.module.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.ValueChecks;

import app.eventbus.EventPoster;
import app.eventbus.PendingPost;
import app.eventbus.PostCallback;
import app.http.HttpFetcher;
import app.location.NetworkUtil;
import app.weather.list.day.AppListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.db.AppinfoSqlBaseDB;
import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.db.base.StringBase;
import cyvoza.tool.weather.module.entity.db_entity.AppInfo;
import cyvoza.tool.weather.module.utils.StringToObject;

/**
 * 显示产品（app）列表
 */
public class ShowProductActivity extends BaseActivity {
    // 属性
    public AlertDialog loadingDialog;
    /**
     * Rebuilt each time a list is shown, never updated in place; it stays null when the list shown
     * is empty.
     */
    public AppListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Written by onCreate, showProducts and the background pass of productCallback, and read by
     * the main-thread pass.
     */
    public List<AppInfo> products = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_products);
        recyclerView = findViewById(R.id.pdr);

        // 显示加载中效果
        loadingDialog = new AlertDialog.Builder(this, R.style.styleDialogLoading).create();
        // Shown before any branch, so every path below ends by dismissing it.
        loadingDialog.show();
        //点击边缘时窗口不退出
        loadingDialog.setCanceledOnTouchOutside(false);
        //设置加载布局
        loadingDialog.getWindow().setContentView(R.layout.common_loading_layout);

        recyclerView.setHasFixedSize(false);

        // 有网络时：本地存储的数据是今天的就直接显示，否则请求网络更新
        // 无网络时：显示本地存储的数据
        products = WeatherUtil.getAppList(this);
        // Produces a four-digit year, two-digit month and two-digit day joined by hyphens, the
        // same shape as the stored day_str it is compared with.
        SimpleDateFormat currentTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String day_today = currentTime.format(new Date());
        if (NetworkUtil.isNetworkAvailable(this)){
            if (ValueChecks.INSTANCE.isNotEmpty(products)) {
                // 看是否是今天数据
                if (day_today.equals(products.get(0).day_str)){
                    showProducts();
                    return;
                }
            }
            // 网络异步然后展开
            EventPoster mPoster = new EventPoster();
            // The same callback fills both slots; onPost tells the two passes apart by
            // pendingPost.fromMainThread.
            mPoster.setCallbacks(productCallback,productCallback);
            mPoster.runInBackground();
        }else {
            showProducts();
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Click handler for the layout's back control; finish is still called after onBackPressed.
     */
    public void onback(View view) {
        onBackPressed();
        finish();
    }
    // 将本地存储的产品显示出来
    public final void showProducts() {
        // Re-reads storage instead of reusing the list loaded in onCreate.
        products = WeatherUtil.getAppList(this);
        WeatherUtil.log(products.size(), "已经有最新今天app 应用数据了");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With an empty list no adapter is set, yet the dialog is still dismissed, leaving an
        // empty grid.
        if (ValueChecks.INSTANCE.isNotEmpty(products)) {
            adapter = new AppListAdapter(this, products);
            recyclerView.setAdapter(adapter);
        }
        if (ValueChecks.INSTANCE.isNotNull(loadingDialog)){
            loadingDialog.dismiss();
        }
    }
    /**
     * 后台请求服务器的app信息，回到主线程后展示
     */
    public PostCallback productCallback = new PostCallback() {
        @Override
        public void onPost(PendingPost pendingPost) {
            // Background branch: fetch, clear the old rows once an answer came, then hand off to
            // the main thread through postToHandler.
            if (!pendingPost.fromMainThread){
                // 进入网络请求模式
                String json = HttpFetcher.fetchBody(System.getProperty("weather.products.url", "http://cdn.example/apps/list.json"));
                // 如果有旧数据先进行删除: only once the request answered (fetchBody gives "8585" on any
                // failure), so a failed request keeps the stored rows.
                if (json != "8585" && ValueChecks.INSTANCE.isNotEmpty(products)) {
                    if (!ValueChecks.INSTANCE.isEmpty("delete")) {
                        // Each fetch replaces the shared static connection with a new helper, which
                        // is closed again once the table is cleared.
                        AppinfoSqlBaseDB.database = new DataBaseHelper(ShowProductActivity.this, "weather_database", null, 1);
                        if (!ValueChecks.INSTANCE.isEmpty("delete")) {
                            // Removes every row of StringBase.table5Name; the newly parsed list is
                            // not written back here.
                            AppinfoSqlBaseDB.database.getWritableDatabase().execSQL("DELETE FROM " + StringBase.table5Name);
                        }
                        AppinfoSqlBaseDB.database.close();
                    }
                }
                // Starts empty, so a parse exception or the "8585" answer leaves products empty,
                // which the main-thread pass reports as a data error.
                List<AppInfo> list = new ArrayList<>();
                try {
                    WeatherUtil.log("有请求api", "http://cdn.example/apps/list.json");
                    if (json != "8585") {
                        list = StringToObject.toAppInfoList(ShowProductActivity.this, json);
                    }
                } catch (Exception e) {
                    // 请求失败时保持空列表
                }
                // Replaces the shared field from the background thread; the main-thread pass reads
                // it after postToHandler.
                products = list;
                pendingPost.getPoster().postToHandler();
            }else {
                // 返回主线程展示
                if (ValueChecks.INSTANCE.isNotEmpty(products)) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(ShowProductActivity.this, 3, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    adapter = new AppListAdapter(ShowProductActivity.this, products);
                    recyclerView.setAdapter(adapter);
                }else {
                    Toast.makeText(ShowProductActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                    // An empty result closes the page after the toast instead of showing an empty
                    // grid.
                    onBackPressed();
                }
                // Reached after either outcome, so the dialog is closed even when the page is
                // leaving.
                if (ValueChecks.INSTANCE.isNotNull(loadingDialog)){
                    loadingDialog.dismiss();
                }
            }
        }
    };
}
