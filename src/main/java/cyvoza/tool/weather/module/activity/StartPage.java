/*
 * Launch screen that shows a first-run splash with an agreement checkbox or, on later launches, a
 * location-permission prompt, and then forwards to DefaultActivity. The "start_page_status" flag
 * in the GET_TABLE preferences records that the splash was passed. refresh is the hub. With saved
 * cities it toggles an ad flag and runs a two-second countdown. Without cities it checks location
 * permission, may request a location, and waits eight seconds with a network or three without.
 * onResume calls refresh once the user has agreed or cities exist, and onDestroy cancels the timer
 * held in countDownTimer.
 */
package cyvoza.tool.weather.module.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.core.app.ActivityCompat;

import common.util.ValueChecks;

import app.location.LocationHelper;
import app.location.LocationPermissions;
import app.location.NetworkUtil;
import app.location.SettingsPrefs;

import java.util.List;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;

/**
 * 启动页
 */
public class StartPage extends BaseActivity {
    public LinearLayout splashLayout;
    public TextView startButton, enterButton;
    public CheckBox agreeCheckBox;
    public TextView countdownText;

    public List<WeatherBaseEntity> weatherList;
    public String statusText;
    /**
     * Counts refresh calls that found no saved cities; each such call increments it before passing
     * it to LocationPermissions.checkLocationPermission, so the first call passes 1.
     */
    public int retryCount = 0;
    /**
     * Set by the start buttons and by Allow, cleared by Deny; onResume calls refresh while it is
     * true.
     */
    public boolean userAgreed = false;//用户已同意，返回页面时需要刷新
    public boolean pageStatusShown = false;//启动页是否已展示过
    /**
     * The timer that opens the main page; onDestroy cancels it, so a page left by Back opens
     * nothing later.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        splashLayout = findViewById(R.id.splash_container);
        agreeCheckBox = findViewById(R.id.checkbox_agree);
        startButton = findViewById(R.id.btn_start);
        enterButton = findViewById(R.id.btn_enter);
        countdownText = findViewById(R.id.countdown_text);
        // Loaded here and reloaded in refresh; onResume and showPermissionDialog test this copy.
        weatherList = WeatherUtil.getSavedCities(this);
        // 根据page_status进行是否需要展示splash_container
        pageStatusShown = getSharedPreferences("GET_TABLE", MODE_PRIVATE).getBoolean("start_page_status", false);
        if (pageStatusShown) {
            splashLayout.setVisibility(View.GONE);
            // On later launches, tapping the countdown text reopens the permission prompt; refresh
            // later toggles whether it is clickable.
            countdownText.setOnClickListener(v -> showPermissionDialog());
            showPermissionDialog();
        } else {
            splashLayout.setVisibility(View.VISIBLE);
            // The start button stays disabled until the agreement checkbox is ticked.
            startButton.setEnabled(false);
        }
        // 开始 下一步
        View.OnClickListener clickListener = v -> {
            userAgreed = true;
            // The splash is shown once; later launches go straight to the permission dialog.
            getSharedPreferences("GET_TABLE", MODE_PRIVATE).edit().putBoolean("start_page_status", true).commit();
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(StartPage.this, permissions, PackageManager.PERMISSION_GRANTED);
        };
        startButton.setOnClickListener(clickListener);
        enterButton.setOnClickListener(clickListener);
        // 监听复选框
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> startButton.setEnabled(isChecked));
    }


    @Override
    public void onResume() {
        // A first launch with no cities and no agreement does nothing here and waits for the
        // splash buttons or the dialog.
        super.onResume();
        // 根据weather是否为空，加载不同的广告页和主页，
        if (userAgreed)refresh();
        // Either condition triggers refresh, and refresh runs once when both hold.
        else if (ValueChecks.INSTANCE.isNotEmpty(weatherList))refresh();
    }


    /**
     * 提示定位权限的对话框
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.location_privacy_tip));
        builder.setPositiveButton(getResources().getString(R.string.allow), (dialog, which) -> {
            // 点击允许：设置用户已经同意，然后刷新
            userAgreed = true;
            // Allow does not request the permission itself; refresh checks it through
            // LocationPermissions.
            refresh();
        });
        builder.setNegativeButton(getResources().getString(R.string.deny), (dialog, which) -> {
            // 点击拒绝，直接进入主页
            userAgreed = false;
            Intent defaultIntent = new Intent(StartPage.this, DefaultActivity.class);
            // Only the Deny path attaches this noData extra to the DefaultActivity intent.
            defaultIntent.putExtra("noData", "8805");
            startActivity(defaultIntent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            finish();
        });
        // 还没有天气数据且没有定位权限时才提示
        if (!ValueChecks.INSTANCE.isNotEmpty(weatherList)){
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED)
                builder.show();
        }
    }
    /**
     * 权限申请后的操作，传递不同的页面
     *
     */
    public final void refresh(){
        // Re-reads the saved cities, so each call, including those from onResume, acts on current
        // storage.
        weatherList = WeatherUtil.getSavedCities(this);
        // 再次判断是否存在 1. 存在跳转页面到main页 要展示的动画是 ->  广告显示 -> main主页显示
        if(ValueChecks.INSTANCE.isNotEmpty(weatherList)){// 1.
            countdownText.setClickable(true);
            // This also stores the preferences in the static SettingsPrefs.prefs.
            SharedPreferences getViewShow = SettingsPrefs.prefs = getSharedPreferences("AD_VIEW_SHOW", Context.MODE_PRIVATE);
            // Defaults to 1, so a first run counts as needing the ad.
            int ad_show_id = getViewShow.getInt("ad_show_id",1);
            boolean needShowAd = false;
            // The stored id alternates. A value of 1 sets needShowAd and stores 2; a value of 2
            // stores 1 without the ad; any other value leaves storage unchanged with needShowAd
            // false. Both branches below start the same two-second countdown, so the flag only
            // changes the log line.
            if (ad_show_id == 2){//不展示
                SettingsPrefs.setAdShowId(StartPage.this,1);
            }else if (ad_show_id == 1){
                // 设置数据
                needShowAd = true;
                SettingsPrefs.setAdShowId(StartPage.this,2);
            }
            if (needShowAd){
                String ad_show_str = "进行显示广告";
                WeatherUtil.log(ad_show_str,needShowAd);
                startCountdown(2);
            }else {
                String ad_show_str = "不用 进行显示广告";
                WeatherUtil.log(ad_show_str,needShowAd);
                startCountdown(2);
            }
        } else {// 2.
            countdownText.setClickable(false);
            // Pre-increment: the first call without cities passes 1 and the next passes 2.
            statusText = LocationPermissions.checkLocationPermission(StartPage.this,++retryCount);
            // Only this status moves on; any other status is printed to standard output and no
            // timer is started.
            if (statusText == "12159") {// 下一步
                LocationHelper helper = new LocationHelper();
                // 没有网络的时候就不会向外发起请求
                boolean netWork = NetworkUtil.isNetworkAvailable(StartPage.this);
                // Without a network no location request is made, and the wait before the main page
                // shrinks from 8000 ms to 3000 ms.
                if (netWork){
                    helper.locationManager = (LocationManager) StartPage.this.getSystemService(Context.LOCATION_SERVICE);
                    helper.activity = StartPage.this;
                    helper.requestLocation();
                    // Opens DefaultActivity after eight seconds whether or not the location
                    // request has finished; the one-second ticks do nothing.
                    countDownTimer = new CountDownTimer(8000,1000) {
                        @Override
                        public void onTick(long l) {
                        }
                        @Override
                        public void onFinish() {
                            Intent MainIntent = new Intent(StartPage.this, DefaultActivity.class);
                            startActivity(MainIntent);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            finish();
                        }
                    };countDownTimer.start();
                }else {
                    Toast.makeText(StartPage.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    // Same hand-off as the network branch, but after three seconds and with a
                    // toast first.
                    countDownTimer = new CountDownTimer(3000,1000) {
                        @Override
                        public void onTick(long l) {
                        }
                        @Override
                        public void onFinish() {
                            Intent MainIntent = new Intent(StartPage.this, DefaultActivity.class);
                            startActivity(MainIntent);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            finish();
                        }
                    };countDownTimer.start();
                }
            } else {
                System.out.println(statusText);
            }
        }
    }




    /**
     * 開始廣告倒計時
     */
    public final void startCountdown(int countdownSeconds) {
        // 找到countdownText
        countdownText = findViewById(R.id.countdown_text);
        // The total is countdownSeconds * 1000 ms, so 2 gives 2000 ms with a tick every second.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 1500 ms remaining shows as "1s".
                countdownText.setText(millisUntilFinished / 1000 + "s");
            }
            @Override
            public void onFinish() {
                Intent mainIntent = new Intent(StartPage.this, DefaultActivity.class);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the timer currently held in the field is cancelled.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
