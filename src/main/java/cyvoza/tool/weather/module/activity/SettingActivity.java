/*
 * Settings screen for display units, date format and several switches. onCreate reads AppSettings
 * and turns each stored unit string into shown text plus an index that preselects a dialog row.
 * Tapping a row calls showOptionDialog with a type tag, and each choice saves one value through
 * SettingsPrefs.saveUnits, updates the text and index, and broadcasts an update. The location
 * switch follows the fine-location permission in onResume. The other switches start from the
 * stored settings and report changes through their own listeners.
 */
package cyvoza.tool.weather.module.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import app.weather.tool.core.listener.AlertSwitchListener;
import app.weather.tool.core.listener.LocationSwitchListener;
import app.weather.tool.core.listener.NotifySwitchListener;
import app.weather.tool.core.listener.SoundSwitchListener;
import app.weather.tool.core.listener.VibrateSwitchListener;
import app.weather.data.ApiUrls;
import app.weather.data.AppSettings;
import app.eventbus.EventBus;
import app.location.SettingsPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;

/**
 * @Description 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable rows; each opens an option dialog, and privacyLayout opens a browser instead.
     */
    public RelativeLayout privacyLayout;
    public RelativeLayout dateLayout;
    public RelativeLayout tempLayout;
    public RelativeLayout speedLayout;
    public RelativeLayout precipLayout;
    public RelativeLayout distanceLayout;

    public TextView tempUnitText;
    public TextView speedUnitText;
    public TextView precipUnitText;
    public TextView distanceUnitText;
    public TextView dateFormatText;
    public String[] dateFormats;
    /**
     * Today's date formatted three ways, in the order the date index uses: 0 yyyy/MM/dd, 1
     * dd/MM/yyyy, 2 MM/dd/yyyy.
     */
    public List<String> dateFormatList = new ArrayList<>();
    /**
     * Loaded in onCreate and reloaded when an option dialog's positive button is pressed.
     */
    public AppSettings settings;

    public ImageView aboutImage;

    /**
     * Rebuilt by each showOptionDialog call, and onClick shows it right after.
     */
    public AlertDialog.Builder optionDialogBuilder;

    public Switch locationSwitch;

    public Switch notifySwitch;

    public Switch alertSwitch;

    public Switch soundSwitch;

    public Switch vibrateSwitch;

    public Intent browserIntent;

    public AlertDialog aboutDialog;

    /**
     * Row indices passed as the preselected row, so each must match its option array's order.
     * Speed and distance use 0 for km/h or km, 1 for miles/h or miles, and 2 for m/h or m.
     * Temperature and precipitation use 0 and 1.
     */
    public int speedUnitIndex = 0;
    public int tempUnitIndex = 0;
    public int precipUnitIndex = 0;
    public int distanceUnitIndex = 0;
    public int dateFormatIndex = 0;

    /**
     * Page opened in a browser by the privacy row.
     */
    public String privacyUrl = "https://privacy.example/static/web/privacypolicy.html";

    public void sett_back(View view) {
        onBackPressed();
    }

    //通知更新页面
    public static void sendUpdateBroadcast(SettingActivity settingActivity) {
        // Same event code 1001 and extra key as the add-city screen, with a different extra value.
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("updateOrSetPager", "12859");
        EventBus.getDefault().post(1001, broadcastIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Read before any view setup, since every unit text and index below comes from it.
        settings = SettingsPrefs.getWeatherSettings(this);

        privacyLayout = findViewById(R.id.rr_privacyLayout);
        privacyLayout.setOnClickListener(this);

        aboutImage = findViewById(R.id.aboutInfo);

        ScrollView scrollView = findViewById(R.id.scrollView);

        dateFormatText = findViewById(R.id.dateFormatText);
        dateLayout = findViewById(R.id.dateLayout);

        tempLayout = findViewById(R.id.tempLayout);
        distanceLayout = findViewById(R.id.distanceLayout);

        tempUnitText = findViewById(R.id.tempUnitText);
        speedUnitText = findViewById(R.id.speedongnit);

        distanceUnitText = findViewById(R.id.distanceUnitText);
        precipUnitText = findViewById(R.id.precilTextView);
        speedLayout = findViewById(R.id.speedLayout);
        precipLayout = findViewById(R.id.rr_precil);

        locationSwitch = findViewById(R.id.autoLocation);
        notifySwitch = findViewById(R.id.background_switch);
        alertSwitch = findViewById(R.id.alertSwitch);
        soundSwitch = findViewById(R.id.soundSwitch);
        vibrateSwitch = findViewById(R.id.vibrateSwitch);

        aboutImage.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        tempLayout.setOnClickListener(this);
        precipLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);

        //开启或关闭自动定位
        locationSwitch.setOnCheckedChangeListener(new LocationSwitchListener(this));
        // Listeners are attached before the setChecked calls at the end of onCreate. So a stored
        // value that differs from a switch's layout state also reaches that switch's listener.
        alertSwitch.setOnCheckedChangeListener(new AlertSwitchListener(this));
        //开启或关闭声音
        soundSwitch.setOnCheckedChangeListener(new SoundSwitchListener(this));
        //开启或关闭震动
        vibrateSwitch.setOnCheckedChangeListener(new VibrateSwitchListener(this));
        //开启或关闭后台更新
        notifySwitch.setOnCheckedChangeListener(new NotifySwitchListener(this));

        // The same current date is rendered in three patterns with the default locale, so each
        // dialog row previews its format.
        String dateDataFormat = "yyyy/MM/dd";
        SimpleDateFormat dataFormat = new SimpleDateFormat(dateDataFormat, Locale.getDefault());
        String currentDate = dataFormat.format(new Date());
        dateFormatList.add(currentDate);

        dateDataFormat = "dd/MM/yyyy";
        dataFormat = new SimpleDateFormat(dateDataFormat, Locale.getDefault());
        currentDate = dataFormat.format(new Date());
        dateFormatList.add(currentDate);

        dateDataFormat = "MM/dd/yyyy";
        dataFormat = new SimpleDateFormat(dateDataFormat, Locale.getDefault());
        currentDate = dataFormat.format(new Date());
        dateFormatList.add(currentDate);

        // Array form for setSingleChoiceItems, in the same order as dateFormatList.
        dateFormats = new String[]{dateFormatList.get(0), dateFormatList.get(1), dateFormatList.get(2)};

        //获取单位设置
        if (settings.tempUnit.equals("tempc")) {
            // Any value other than tempc, including an unknown one, shows ℉ with index 1.
            tempUnitText.setText("℃");
            tempUnitIndex = 0;
        } else {
            tempUnitText.setText("℉");
            tempUnitIndex = 1;
        }
        if (settings.speedUnit.equals("km/h")) {
            // Speed is checked against three exact strings; if none match, the index stays 0 and
            // the text keeps its layout value.
            speedUnitText.setText("km/h");
            speedUnitIndex = 0;
        } else if (settings.speedUnit.equals("m/h")) {
            speedUnitText.setText("m/h");
            speedUnitIndex = 2;
        } else if (settings.speedUnit.equals("miles/h")) {
            speedUnitText.setText("miles/h");
            speedUnitIndex = 1;
        }
        if (settings.precipUnit.equals("mm")) {
            // Anything other than mm shows min with index 1.
            precipUnitText.setText("mm");
            precipUnitIndex = 0;
        } else {
            precipUnitText.setText("min");
            precipUnitIndex = 1;
        }
        if (settings.distanceUnit.equals("km")) {
            // Distance uses the same 0/1/2 mapping as speed: km, miles, m.
            distanceUnitText.setText("km");
            distanceUnitIndex = 0;
        } else if (settings.distanceUnit.equals("m")) {
            distanceUnitText.setText("m");
            distanceUnitIndex = 2;
        } else if (settings.distanceUnit.equals("miles")) {
            distanceUnitText.setText("miles");
            distanceUnitIndex = 1;
        }

        // Stored formats are upper-case patterns. Anything other than MM/DD/YYYY or DD/MM/YYYY
        // falls to index 0, including the YYYY/MM/DD that the dialog saves.
        if (settings.dateFormat.equals("MM/DD/YYYY")) {
            dateFormatText.setText(dateFormatList.get(2));
            dateFormatIndex = 2;
        } else if (settings.dateFormat.equals("DD/MM/YYYY")) {
            dateFormatText.setText(dateFormatList.get(1));
            dateFormatIndex = 1;
        } else {
            dateFormatText.setText(dateFormatList.get(0));
            dateFormatIndex = 0;
        }

        // These four come from settings; locationSwitch is left to onResume.
        notifySwitch.setChecked(settings.notifyEnabled);
        alertSwitch.setChecked(settings.alertEnabled);
        soundSwitch.setChecked(settings.soundEnabled);
        vibrateSwitch.setChecked(settings.vibrateEnabled);
    }

    @Override
    public void onClick(View v) {
        // Each unit row passes its array, title, current index and a type tag that
        // showOptionDialog branches on.
        switch (v.getId()) {
            case R.id.aboutInfo:
                // A new dialog each time, styled processDialog and not closed by touching outside;
                // its content view is set after show().
                aboutDialog = new AlertDialog.Builder(SettingActivity.this, R.style.processDialog).create();
                aboutDialog.show();
                aboutDialog.setCanceledOnTouchOutside(false);
                aboutDialog.getWindow().setContentView(R.layout.progress_dialog);
                break;
            case R.id.distanceLayout:
                showOptionDialog(ApiUrls.DISTANCE_UNITS, getResources().getString(R.string.distance_units), distanceUnitIndex, "space");
                // showOptionDialog only builds the dialog; it appears here.
                optionDialogBuilder.show();
                break;
            case R.id.speedLayout:
                showOptionDialog(ApiUrls.SPEED_UNITS, getResources().getString(R.string.speed_units), speedUnitIndex, "kpm");
                optionDialogBuilder.show();
                break;
            case R.id.tempLayout:
                showOptionDialog(ApiUrls.TEMPERATURE_UNITS, getResources().getString(R.string.temp_units), tempUnitIndex, "temc");
                optionDialogBuilder.show();
                break;
            case R.id.rr_precil:
                showOptionDialog(ApiUrls.PRECIP_UNITS, getResources().getString(R.string.preci_units), precipUnitIndex, "preci");
                optionDialogBuilder.show();
                break;
            case R.id.dateLayout:
                showOptionDialog(dateFormats, getResources().getString(R.string.date_units), dateFormatIndex, "date_type");
                optionDialogBuilder.show();
                break;
            case R.id.rr_privacyLayout:
                // ACTION_VIEW on the parsed URI lets the system pick an app to open the page.
                Uri uri = Uri.parse(privacyUrl);
                browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
                break;
        }

    }

    /**
     * Builds the dialog without showing it. storageIndex preselects a row, and each tap saves at
     * once, so the positive button only reloads settings. type picks the setting: kpm is speed,
     * temc temperature, preci precipitation, space distance and date_type the date format.
     */
    public final void showOptionDialog(final String[] data, String title, int storageIndex, final String type) {
        optionDialogBuilder = new AlertDialog.Builder(this);
        optionDialogBuilder.setTitle(title).
                setSingleChoiceItems(data, storageIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row. For example, type kpm with row 1 saves miles/h,
                        // shows miles/h and sets speedUnitIndex to 1.
                        switch (which) {
                            case 0:
                                if (type.equals("kpm")) {
                                    // saveUnits takes speed, temperature, precipitation, distance
                                    // and date in that order; each call here gives only the one
                                    // being changed.
                                    SettingsPrefs.saveUnits(SettingActivity.this, "km/h", null, null, null, null);
                                    speedUnitText.setText("km/h");
                                    speedUnitIndex = 0;
                                }
                                if (type.equals("temc")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, "tempc", null, null, null);
                                    tempUnitText.setText("℃");
                                    tempUnitIndex = 0;
                                }
                                if (type.equals("preci")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, null, "mm", null, null);
                                    precipUnitText.setText("mm");
                                    precipUnitIndex = 0;
                                }
                                if (type.equals("space")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, null, null, "km", null);
                                    distanceUnitText.setText("km");
                                    distanceUnitIndex = 0;
                                }
                                if (type.equals("date_type")) {
                                    // Saved as the upper-case pattern that the date check in
                                    // onCreate maps to index 0 through its fallback.
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, null, null, null, "YYYY/MM/DD");
                                    dateFormatText.setText(dateFormatList.get(0));
                                    dateFormatIndex = 0;
                                }
                                break;
                            case 1:
                                if (type.equals("kpm")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, "miles/h", null, null, null, null);
                                    speedUnitText.setText("miles/h");
                                    speedUnitIndex = 1;
                                }
                                if (type.equals("temc")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, "tempf", null, null, null);
                                    tempUnitText.setText("℉");
                                    tempUnitIndex = 1;
                                }
                                if (type.equals("preci")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, null, "min", null, null);
                                    precipUnitText.setText("min");
                                    precipUnitIndex = 1;
                                }
                                if (type.equals("space")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, null, null, "miles", null);
                                    distanceUnitText.setText("miles");
                                    distanceUnitIndex = 1;
                                }
                                if (type.equals("date_type")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, null, null, null, "DD/MM/YYYY");
                                    dateFormatText.setText(dateFormatList.get(1));
                                    dateFormatIndex = 1;
                                }
                                break;
                            case 2:
                                // Row 2 is handled only for speed, distance and date; temc or
                                // preci with row 2 saves nothing but still broadcasts.
                                if (type.equals("kpm")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, "m/h", null, null, null, null);
                                    speedUnitText.setText("m/h");
                                    speedUnitIndex = 2;
                                }
                                if (type.equals("space")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, null, null, "m", null);
                                    distanceUnitText.setText("m");
                                    distanceUnitIndex = 2;
                                }
                                if (type.equals("date_type")) {
                                    SettingsPrefs.saveUnits(SettingActivity.this, null, null, null, null, "MM/DD/YYYY");
                                    dateFormatText.setText(dateFormatList.get(2));
                                    dateFormatIndex = 2;
                                }
                                break;
                            default:
                                break;

                        }
                        // Runs after every tap, including rows that matched no type, so
                        // subscribers to event 1001 are notified.
                        sendUpdateBroadcast(SettingActivity.this);
                    }
                }).
                setPositiveButton(getResources().getString(R.string.dialog_dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refreshes the cached settings after the choices saved above; the button
                        // also closes the dialog.
                        settings = SettingsPrefs.getWeatherSettings(SettingActivity.this);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume because the permission can change while the screen is away, such
        // as in system settings.
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            // setChecked fires LocationSwitchListener whenever the checked state actually changes.
            locationSwitch.setChecked(false);
        } else {
            locationSwitch.setChecked(true);
        }
    }
}
