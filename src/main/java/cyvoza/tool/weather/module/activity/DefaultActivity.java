/*
 * Runs the app's main weather screen: one swipeable page per saved city, a title strip and
 * background that follow the selected page, a navigation drawer, exit and rating dialogs, and an
 * ongoing weather notification. onCreate seeds the city store from a bundled JSON asset when
 * needed, binds views, then calls setupCityPager, which loads the settings and cities that the
 * later event, notification and switch steps depend on. Page selection drives updateTitleAdapter,
 * updateBackground and loadCurrentCity, and these overwrite the shared details, currentDetails and
 * hourlyWeather fields. A subscription added to the shared EventBus in onCreate is taken out again
 * in onDestroy.
 */
package cyvoza.tool.weather.module.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;

import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import androidx.fragment.app.FragmentPagerAdapter;

import app.weather.tool.core.city.CityDatabase;
import app.main.listener.CountdownDialogTimer;
import app.main.listener.DialogLayoutClickListener;
import app.main.listener.FeedbackClickListener;
import app.main.listener.OptionFiveListener;
import app.main.listener.OptionFourListener;
import app.main.listener.OptionOneListener;
import app.main.listener.OptionSixListener;
import app.main.listener.OptionThreeListener;
import app.main.listener.OptionTwoListener;
import app.main.listener.SwitchCheckListener;
import app.main.listener.ActivityEventListener;
import app.weather.data.AppSettings;
import app.weather.day.DetailFragment;
import app.weather.tool.core.fragment.pager.DayPageChangeListener;
import app.eventbus.EventBus;
import app.eventbus.Subscription;
import app.eventbus.SubscriptionMap;
import app.eventbus.ThreadMode;
import app.notify.NotificationContext;
import app.location.LocationPermissions;
import app.location.SettingsPrefs;
import common.util.ValueChecks;
import app.weather.list.day.CityAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.HourWeather;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;
import cyvoza.tool.weather.module.utils.StringToObject;
import cyvoza.tool.weather.module.widget.NoScrollViewPager;
import cyvoza.tool.weather.module.widget.TitleYDLayout;

public class DefaultActivity extends BaseActivity implements View.OnClickListener {
	//----------------------------------------------------------------------------------------------
	public LinearLayout menuLayout, productLayout;
	public RelativeLayout settingLayout;
	public RelativeLayout shareLayout;
	public RelativeLayout cityCountLayout;
	public Switch notifySwitch;

	/**
	 * Its background is replaced by updateBackground whenever a page is selected.
	 */
	public DrawerLayout drawerLayout;
	public NavigationView navigationView;
	public NoScrollViewPager viewPager;
	public ImageView menuButton, searchButton;

	/**
	 * Holds one DetailFragment per saved city in the same order as cities, so a pager position
	 * indexes both lists.
	 */
	public ArrayList<Fragment> fragments;
	public List<WeatherBaseEntity> cities;
	/**
	 * Forecast state overwritten by whichever of loadCurrentCity, setupCityPager, updateBackground
	 * or showWeatherNotification ran last, so after onCreate it can hold the default city's data
	 * rather than the page on screen.
	 */
	public List<WeatherDetailsEntity> details;
	public List<HourWeather> hourlyWeather;
	public WeatherDetailsEntity currentDetails;
	public WeatherBaseEntity currentCity;

	/**
	 * Index of the selected page in cities and fragments; starts at 0 and is updated by the page
	 * change listener.
	 */
	public int currentPosition = 0;

	public DetailFragment weatherFragment;
	public WthBAirEntity airEntity;
	public AppSettings settings;

	public FragmentPagerAdapter pagerAdapter;
	public TitleYDLayout titleLayout;
	public TextView cityTitle;
	/**
	 * Subscriptions this screen added to the shared EventBus, kept so onDestroy can take the same
	 * subscribers back out.
	 */
	public SubscriptionMap eventRegistry;
	//----LEAVING APP----------------------------------------------------------------
	public TextView optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix;
	/**
	 * Selection flags for the first five exit options, reset to false each time the options dialog
	 * opens and read by updateOptionBackgrounds; the sixth option has no flag.
	 */
	public boolean option1Checked, option2Checked, option3Checked, option4Checked, option5Checked;
	public AlertDialog dialog;
	/**
	 * starCount is reloaded from SettingsPrefs.getRmAdId in onCreate and when the count dialog
	 * opens; navClickCount cycles through 0 to 3 as the drawer is opened.
	 */
	public int starCount = 0, navClickCount = 0,  adCounter = 0;
	public static final int UNSET = 0;
	/**
	 * Names the placement that checkAdPlacement compares against; each caller sets it just before
	 * the call.
	 */
	public String adPlacement="admob_btn_search";
	//------------------STAR----------------------------
	public RelativeLayout closeLayout, countLayout;

	/**
	 * Kept so a later back press can cancel a countdown still running from the previous exit
	 * dialog.
	 */
	public CountDownTimer countDownTimer;

	/**
	 * Repaints the first five option views of the exit dialog to match their checked flags,
	 * choosing the selected or unselected drawable for each. It relies on the options branch of
	 * onBackPressed having bound optionOne to optionFive; called before that, those fields are
	 * null. Example: with only option2Checked true, optionTwo gets the selected background and the
	 * other four the unselected one.
	 */
	public static void updateOptionBackgrounds(DefaultActivity defaultActivity) {
		Drawable drawable;
		Resources resources=defaultActivity.getBaseContext().getResources();

		if (defaultActivity.option1Checked) {
			drawable = resources.getDrawable(R.drawable.btn_exit_selected);
			defaultActivity.optionOne.setBackgroundDrawable(drawable);
		} else {
			drawable = resources.getDrawable(R.drawable.btn_exit_unselected);
			defaultActivity.optionOne.setBackgroundDrawable(drawable);
		}
		if (defaultActivity.option2Checked) {
			drawable = resources.getDrawable(R.drawable.btn_exit_selected);
			defaultActivity.optionTwo.setBackgroundDrawable(drawable);
		} else {
			drawable = resources.getDrawable(R.drawable.btn_exit_unselected);
			defaultActivity.optionTwo.setBackgroundDrawable(drawable);
		}
		if (defaultActivity.option3Checked) {
			drawable = resources.getDrawable(R.drawable.btn_exit_selected);
			defaultActivity.optionThree.setBackgroundDrawable(drawable);
		} else {
			drawable = resources.getDrawable(R.drawable.btn_exit_unselected);
			defaultActivity.optionThree.setBackgroundDrawable(drawable);
		}
		if (defaultActivity.option4Checked) {
			drawable = resources.getDrawable(R.drawable.btn_exit_selected);
			defaultActivity.optionFour.setBackgroundDrawable(drawable);
		} else {
			drawable = resources.getDrawable(R.drawable.btn_exit_unselected);
			defaultActivity.optionFour.setBackgroundDrawable(drawable);
		}

		if (defaultActivity.option5Checked) {
			drawable = resources.getDrawable(R.drawable.btn_exit_selected);
			defaultActivity.optionFive.setBackgroundDrawable(drawable);
		} else {
			drawable = resources.getDrawable(R.drawable.btn_exit_unselected);
			defaultActivity.optionFive.setBackgroundDrawable(drawable);
		}
	}


	/**
	 * Closes whichever dialog was last stored in the dialog field, since every dialog this screen
	 * opens is assigned there.
	 */
	public void dismiss(View view) {
		this.dialog.dismiss();
	}


	/**
	 * Closes the dialog, brings the home screen to the front and then ends this process, so
	 * nothing after killProcess runs.
	 */
	public void exit_true(View view) {
		this.dialog.dismiss();
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startMain);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Chooses between two exit dialogs from the star_app value in the AD_VIEW_SHOW preferences.
	 * When the value is 10, or missing since 10 is the default, the six-option dialog is shown;
	 * any other value shows the countdown dialog. SettingsPrefs.prefs is reassigned here, so later
	 * readers of that static field see this preference file.
	 */
	@Override
	public void onBackPressed() {

		boolean showCountdown = true;
		SettingsPrefs.prefs = getSharedPreferences("AD_VIEW_SHOW", MODE_PRIVATE);

		if (SettingsPrefs.prefs.getInt("star_app", 10) == 10) {
			showCountdown = false;
		}
		// The previous countdown is cancelled first so an older timer does not keep running
		// alongside the new one.
		if (showCountdown) {
			if (ValueChecks.INSTANCE.isNotNull(countDownTimer)) {
				countDownTimer.cancel();
			}
			// show() comes before setContentView because AlertDialog installs its own layout when
			// first shown, which would replace a layout set earlier.
			this.dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).create();
			this.dialog.show();
			this.dialog.getWindow().setContentView(R.layout.layout_leaving_app_autocount);
			// Five seconds at one tick per second; the seconds label found in the dialog is handed
			// to the timer, and the started timer is kept for the cancel above.
			countDownTimer = new CountdownDialogTimer(this,5000, 1000, (TextView) this.dialog.findViewById(R.id.seconds)).start();
		} else {
			this.dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).create();
			this.dialog.show();
			this.dialog.getWindow().setContentView(R.layout.layout_leaving_app_2);
			// Views are looked up on the dialog after setContentView, because the option layout
			// lives in the dialog window and not in the activity.
			this.optionOne = this.dialog.findViewById(R.id.option_one);
			this.optionTwo = this.dialog.findViewById(R.id.option_two);
			this.optionThree = this.dialog.findViewById(R.id.option_three);
			this.optionFour = this.dialog.findViewById(R.id.option_four);
			this.optionFive = this.dialog.findViewById(R.id.option_five);
			this.optionSix = this.dialog.findViewById(R.id.option_six);

			// Flags are cleared on every open so a new dialog never starts with selections from an
			// earlier one.
			this.option1Checked = false;
			this.option2Checked = false;
			this.option3Checked = false;
			this.option4Checked = false;
			this.option5Checked = false;

			this.optionOne.setOnClickListener(new OptionOneListener(this));
			this.optionTwo.setOnClickListener(new OptionTwoListener(this));
			this.optionThree.setOnClickListener(new OptionThreeListener(this));

			this.optionFour.setOnClickListener(new OptionFourListener(this));
			this.optionFive.setOnClickListener(new OptionFiveListener(this));
			this.optionSix.setOnClickListener(new OptionSixListener(this));
		}
	}

	/**
	 * Handles clicks for the toolbar buttons, the drawer header rows and the close row of the
	 * count dialog; every case returns right after its work, and unknown ids do nothing.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.menu_bar:
				// Open the Drawer
				if (this.starCount < 11) {
					// navClickCount only advances while starCount is below 11 and wraps from 4
					// back to 0, so it cycles 0, 1, 2, 3; for example a count of 3 becomes 4 and
					// is reset at once.
					this.navClickCount++;
					if (this.navClickCount == 4) {
						this.navClickCount = 0;
					}
				}
				this.drawerLayout.openDrawer(this.navigationView);
				return;
			case R.id.search_bar:
				openLocationSearch();
				return;
			case R.id.rl_city_al_day_count:
				// The count is reread from preferences so the dialog shows the stored value rather
				// than the one loaded in onCreate.
				this.starCount = SettingsPrefs.getRmAdId(DefaultActivity.this);
				dialog = new AlertDialog.Builder(DefaultActivity.this, R.style.AlertDialogTheme).create();
				dialog.show();
				// With outside touches ignored, this dialog closes through its close row or the
				// back key.
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setContentView(R.layout.layout_star_rating_history);
				TextView cityCount = (TextView) dialog.findViewById(R.id.city_count);
				countLayout = dialog.findViewById(R.id.count_list);
				closeLayout = dialog.findViewById(R.id.close_bottom);
				// The close row is routed back to this same onClick, where the close_bottom case
				// handles it.
				closeLayout.setOnClickListener(this);
				countLayout.setOnClickListener(new DialogLayoutClickListener(this));
				// Prefixing with an empty string turns the int into text; passing the int alone
				// would be read as a string resource id.
				cityCount.setText("" + starCount);
				return;
			case R.id.setting_menu:
				intent = new Intent(this, SettingActivity.class);
				// adPlacement is set before checkAdPlacement runs so the check sees the settings
				// placement; the settings screen opens whether or not adReady is true.
				boolean adReady = SettingsPrefs.canShowAd(this, this.starCount);
				adPlacement = "admob_btn_setting";
				if (adReady) {
					checkAdPlacement();
				}
				startActivity(intent);
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
				return;
			case R.id.share_menu:
				this.dialog = new AlertDialog.Builder(DefaultActivity.this, R.style.AlertDialogTheme).create();
				this.dialog.show();
				this.dialog.getWindow().setContentView(R.layout.layout_feedback_and_share);
				((TextView)this.dialog.findViewById(R.id.feedback)).setOnClickListener(new FeedbackClickListener(this));
				return;
			case R.id.product_menu:
				Intent products = new Intent(this, ShowProductActivity.class);
				startActivity(products);
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
				return;
			case R.id.close_bottom:
				// Reached from the count dialog's close row, so that dialog is closed before the
				// next screen starts.
				this.dialog.dismiss();
				Intent adsIntent = new Intent(this, MyAdShowActivity.class);
				startActivity(adsIntent);
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
				return;
			default:
				return;
		}

	}

	/**
	 * Builds the screen in a fixed order: seed cities, bind views, setupCityPager, subscribe to
	 * the event bus, then notification and switch setup. The last steps read settings and cities,
	 * which setupCityPager assigns, so it must run before them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);


		// Seed the city list from the bundled assets when fewer than 50 cities are stored
		if (CityDatabase.getCities(this).size() < 50) {
			AssetManager assetManager = getAssets();
			// Lines are appended without separators, so the JSON reaches the parser as one line;
			// on an IOException the buffer is emptied and parse receives an empty string.
			StringBuilder jsonString = new StringBuilder();
			// The reader, and with it the asset stream, is closed on success and on failure.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("TopCityList-en.json")))) {
				String string;
				while ((string = reader.readLine()) != null) {
					jsonString.append(string);
				}
			} catch (IOException exception) {
				exception.printStackTrace();
				jsonString.delete(0, jsonString.length());
			}
			StringToObject.parse(this, jsonString.toString().trim());
		}

		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.titleLayout = findViewById(R.id.title_layout);
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		this.navigationView = (NavigationView) findViewById(R.id.navigation_view);
		this.viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
		this.menuButton = (ImageView) findViewById(R.id.menu_bar);
		this.searchButton = (ImageView) findViewById(R.id.search_bar);
		this.cityTitle = (TextView) findViewById(R.id.city_title);

		this.menuButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
		// The drawer rows live in the inflated header view, so they are looked up there rather
		// than through the activity's findViewById.
		View menuView = this.navigationView.inflateHeaderView(R.layout.layout_navigation_header_custom);

		this.settingLayout = (RelativeLayout) menuView.findViewById(R.id.setting_menu);
		this.shareLayout = (RelativeLayout) menuView.findViewById(R.id.share_menu);
		this.menuLayout = (LinearLayout) menuView.findViewById(R.id.menu_cross_layout);
		this.productLayout = (LinearLayout) menuView.findViewById(R.id.product_menu);
		// The product row is hidden yet still gets a click listener below, so making it visible
		// again is enough to bring it back.
		this.productLayout.setVisibility(View.GONE);
		this.cityCountLayout = (RelativeLayout) menuView.findViewById(R.id.rl_city_al_day_count);
		this.notifySwitch = (Switch) menuView.findViewById(R.id.notification_switch);
		this.productLayout.setOnClickListener(this);
		this.settingLayout.setOnClickListener(this);
		this.shareLayout.setOnClickListener(this);
		this.cityCountLayout.setOnClickListener(this);
		this.menuLayout.setOnClickListener(this);

		// Loaded before setupCityPager and before any click can reach the star checks in onClick.
		starCount = SettingsPrefs.getRmAdId(this);
		if (this.navigationView != null) {
			// The navigation view's first child is taken as its menu list only to turn off its
			// vertical scrollbar; a missing child is skipped.
			NavigationMenuView navUI = (NavigationMenuView) this.navigationView.getChildAt(0);
			if (navUI != null) {
				navUI.setVerticalScrollBarEnabled(false);
			}
		}
		setupCityPager();

		// Subscribe this screen's listener to event 6882394 on the main thread
		this.eventRegistry = new SubscriptionMap();
		ActivityEventListener eventListener = new ActivityEventListener(this);
		Subscription subscription = new Subscription();
		subscription.id = 6882394;
		subscription.subscriber = eventListener;
		subscription.threadMode = ThreadMode.MAIN;
		this.eventRegistry.subscriptions.put(6882394, subscription);
		EventBus bus = EventBus.getDefault();
		SubscriptionMap registry = this.eventRegistry;
		// Registration merges into the bus map under the bus lock: an existing entry for the id
		// gets this subscriber appended to its list, otherwise this Subscription is stored with a
		// fresh list holding its own subscriber. The empty flag is read once before the loop and
		// only skips the lookup; a failure for one entry is swallowed so the others still
		// register.
		synchronized (bus) {
			boolean empty = bus.subscriptions.isEmpty();
			for (Map.Entry<Integer, Subscription> entry : registry.subscriptions.entrySet()) {
				try {
					if (!empty && bus.subscriptions.containsKey(entry.getKey())) {
						Subscription registered = bus.subscriptions.get(entry.getKey());
						if (registered.subscribers == null) {
							registered.subscribers = new ArrayList<>(5);
						}
						registered.subscribers.add(entry.getValue().subscriber);
						continue;
					}
					Subscription value = entry.getValue();
					value.subscribers = new ArrayList<>(5);
					value.subscribers.add(entry.getValue().subscriber);
					bus.subscriptions.put(entry.getKey(), value);
				} catch (Exception ignored) {
				}
			}
		}

		String notificationCategory = getIntent().getStringExtra("noData");
		// Concatenating with an empty string turns a missing extra into the text null, so only an
		// intent carrying exactly 8805 opens the location search.
		if ((notificationCategory + "").equals("8805")) {
			openLocationSearch();
		}
		LocationPermissions.isNotificationEnabled(this);
		// settings was assigned by setupCityPager above; when notifications are on, the ongoing
		// notification is posted at launch.
		if (this.settings.notificationEnabled) {
			showWeatherNotification();
		}
		// The checked state is set before the listener is attached, so restoring it does not
		// trigger SwitchCheckListener.
		this.notifySwitch.setChecked(this.settings.notificationEnabled);
		this.notifySwitch.setOnCheckedChangeListener(new SwitchCheckListener(this));
	}

	/**
	 * Takes this screen's subscribers back out of the shared bus under the same lock used to add
	 * them. A subscriber is matched by hashCode, and after each removal both i and size step back
	 * so the element shifted into slot i is checked too; for example removing index 1 of three
	 * entries leaves two, and index 1 is examined again. Ids this screen never added to the bus
	 * are skipped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus bus = EventBus.getDefault();
		SubscriptionMap registry = this.eventRegistry;
		synchronized (bus) {
			HashMap<Integer, Subscription> subscriptions = registry.subscriptions;
			if (subscriptions != null) {
				try {
					for (Map.Entry<Integer, Subscription> entry : subscriptions.entrySet()) {
						try {
							if (!bus.subscriptions.containsKey(entry.getKey())) {
								continue;
							}
							Subscription registered = null;
							try {
								registered = bus.subscriptions.get(entry.getKey());
								if (registered != null && registered.subscribers != null && registered.subscribers.size() > 0) {
									int size = registered.subscribers.size();
									for (int i = 0; i < size; i++) {
										try {
											if (registered.subscribers.get(i).hashCode() == entry.getValue().subscriber.hashCode()) {
												registered.subscribers.remove(i);
												size--;
												i--;
											}
										} catch (Exception ignored) {
										}
									}
								}
							} catch (Exception ignored) {
							}
							// Drop the event once no subscriber is left
							if (registered != null && registered.subscribers.size() <= 0) {
								bus.subscriptions.remove(entry.getKey());
							}
						} catch (Exception ignored) {
						}
					}
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Reloads the forecast days for the city at currentPosition and picks the current day from
	 * them. Any exception, such as from an empty city list, is only logged, so details and
	 * currentDetails may keep values from an earlier load.
	 */
	public final void loadCurrentCity() {
		try {
			this.details = WeatherUtil.getForecastDays(this, this.cities.get(this.currentPosition).city_name);
			this.currentDetails = WeatherUtil.getCurrentDetails(this.details);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Reloads settings and saved cities and rebuilds the pager. With cities it creates one
	 * DetailFragment per city, passing each its index, then loads the selected city, fills the
	 * title strip and text, sets the background and installs the page listener; with none it
	 * installs an empty adapter and a prompt title. settings is assigned in both paths.
	 */
	public final void setupCityPager() {
		this.settings = SettingsPrefs.getWeatherSettings(this);
		this.cities = WeatherUtil.getSavedCities(this);
		this.fragments = new ArrayList<>();
		if (ValueChecks.INSTANCE.isNotEmpty(cities) && cities.size() > 0) {
			if (this.fragments.size() == 0) {
				for (int i = 0; i < this.cities.size(); i++) {

					// details and airEntity are overwritten on each pass, so after the loop they
					// hold the last city's data until loadCurrentCity runs below.
					this.details = WeatherUtil.getForecastDays(this, this.cities.get(i).city_name);
					this.airEntity = WeatherUtil.getWthAir(this, this.cities.get(i).city_name);

					// Prefer the stored air quality entry when present
					AirEntity entity = WeatherUtil.getAir(this, this.cities.get(i).city_name);
					if (ValueChecks.INSTANCE.isNotNull(entity)) {
						this.weatherFragment = new DetailFragment(this.settings, entity, this.cities.get(i), details, i);
					} else {
						this.weatherFragment = new DetailFragment(this.settings, this.airEntity, this.cities.get(i), details, i);
					}
					this.fragments.add(this.weatherFragment);
				}
			}
			// The adapter reads the fragments field on each call, so it serves whatever list that
			// field holds at the time.
			this.pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public int getCount() {
					return fragments.size();
				}

				@Override
				public Fragment getItem(int position) {
					return fragments.get(position);
				}
			};
			this.viewPager.setAdapter(this.pagerAdapter);

			loadCurrentCity();

			this.currentCity = this.cities.get(this.currentPosition);
			updateTitleAdapter();

			// The title is city name, a slash, then country name; for example a row with city Lyon
			// and country France shows Lyon / France.
			this.cityTitle.setText(this.cities.get(this.currentPosition).city_name + " / " + this.cities.get(this.currentPosition).country_name);

			DayPageChangeListener dayPageChangeListener = new DayPageChangeListener();
			dayPageChangeListener.setOnScrollListener(new DayPageChangeListener.PageScrollListener() {
				@Override
				public void onPageSelected(int position) {
					// The selected index and city are stored first, since the title strip,
					// background and detail reload that follow all read them.
					currentPosition = position;
					currentCity = cities.get(position);
					updateTitleAdapter();
					updateBackground(currentCity);
					loadCurrentCity();
					cityTitle.setText(cities.get(currentPosition).city_name + " / " + cities.get(currentPosition).country_name);
				}
			});
			updateBackground(this.currentCity);
			this.viewPager.setOnPageChangeListener(dayPageChangeListener);
			return;
		}

		//No Saved Cities
		this.pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		// fragments is the empty list created above, so the pager shows no pages.
		this.viewPager.setAdapter(this.pagerAdapter);
		this.cityTitle.setText(getResources().getString(R.string.please_search_your_city));
	}

	public final void checkAdPlacement() {
		// No action is bound to any of the placements
		adPlacement.equals("admob_btn_air_details");
		adPlacement.equals("admob_btn_3day_details");
		adPlacement.equals("admob_btn_setting");
		adPlacement.equals("admob_btn_weather_details");
		adPlacement.equals("admob_btn_search");
	}


	/**
	 * Sets the drawer background from the weather at the current hour in the city passed in. It
	 * reloads that city's forecast into the shared fields, reads the hour of day and takes the
	 * hourly entry whose list index equals that hour. Example: at 14:20 entry 14 is used; if the
	 * list has 14 or fewer entries nothing matches and the default code 1000 stays. Codes without
	 * a case leave the background as it was.
	 */
	public final void updateBackground(WeatherBaseEntity weatherBaseEntity) {
		int conditionCode = 1000;
		float tempc = 0;
		this.details = WeatherUtil.getForecastDays(this, weatherBaseEntity.city_name);
		this.currentDetails = WeatherUtil.getCurrentDetails(this.details);

		this.hourlyWeather = this.currentDetails.hour_weather_list;
		// HH gives the 24-hour clock with a leading zero, so parseInt yields a value from 0 to 23.
		SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
		Date date = new Date();
		String timeStr = sdf.format(date);
		int currentTime = Integer.parseInt(timeStr);
		for (int i = 0; i < hourlyWeather.size(); i++) {
			if (currentTime ==  i) {
				conditionCode = this.hourlyWeather.get(i).condition_code;
				tempc =  this.hourlyWeather.get(i).temp_c;
			}
		}
		// Context.getDrawable(int) needs API 21, so older devices keep the existing background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			switch (conditionCode) {
				case 1000:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1003:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_sunny));
					break;
				case 1006:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_sunny));
					break;
				case 1009:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_sunny));
					break;
				case 1030:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_sunny));
					break;
				case 1063:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1066:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1069:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1072:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1087:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1114:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1117:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1135:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1147:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1150:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1153:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1168:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1171:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1180:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1183:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1186:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1189:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1192:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1195:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1198:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1201:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1204:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1207:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1210:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1213:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1216:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1219:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1222:
					this.drawerLayout.setBackground(getDrawable(R.drawable.hot_cloudy));
					break;
				case 1225:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1237:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1240:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1243:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1246:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1249:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1252:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1255:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1258:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1261:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1264:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;
				case 1273:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1276:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1279:
					this.drawerLayout.setBackground(getDrawable(R.drawable.rain_hot_cloudy));
					break;
				case 1282:
					this.drawerLayout.setBackground(getDrawable(R.drawable.storm_hot_cloudy));
					break;

			}
		}
	}
	
	/**
	 * Posts or replaces the ongoing notification for the default city from SettingsPrefs,
	 * returning at once when none is set. The current-hour entry is found by list index as in
	 * updateBackground, here falling back to code 0 and temperature 0 when no hour matches. It
	 * reads cities and settings, so setupCityPager must have run first, and nothing is posted when
	 * the default city is not among the saved cities.
	 */
	public final void showWeatherNotification() {
		String defaultCity = SettingsPrefs.getCity(this);
		if (ValueChecks.INSTANCE.isEmpty(defaultCity)) {
			return;
		}
		this.details = WeatherUtil.getForecastDays(this, defaultCity);
		this.currentDetails = WeatherUtil.getCurrentDetails(this.details);
		this.hourlyWeather = this.currentDetails.hour_weather_list;

		float tempc = 0.0F;
		int conditionCode = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
		Date date = new Date();
		String timeStr = sdf.format(date);
		int currentTime = Integer.parseInt(timeStr);
		for (int i = 0; i < hourlyWeather.size(); i++) {
			if (currentTime ==  i) {
				tempc =  this.hourlyWeather.get(i).temp_c;
				conditionCode = this.hourlyWeather.get(i).condition_code;
			}
		}
		NotificationContext notificationContext = new NotificationContext(this);
		for (int k = 0; k < this.cities.size(); k++) {
			if (defaultCity.equals(this.cities.get(k).city_name)) {
				if (ValueChecks.INSTANCE.isNotNull(this.cities.get(k))) {
					// Temperatures are formatted through the user's settings; the day's max and
					// min are stored as strings and parsed first, so text that is not a number
					// throws NumberFormatException. Example: max 31 and min 24 give the formatted
					// 31, a slash, then the formatted 24.
					String tempNow = WeatherUtil.formatTemperature(this.settings, tempc);
					float maxTemp = Float.parseFloat(this.currentDetails.maxtemp_c);
					String maxTempFormatted = WeatherUtil.formatTemperature(this.settings, maxTemp);
					float minTemp = Float.parseFloat(this.currentDetails.mintemp_c);
					String minTempFormatted = WeatherUtil.formatTemperature(this.settings, minTemp);
					String tempRange = maxTempFormatted + "/" + minTempFormatted;
					String name = this.cities.get(k).city_name;
					String description = WeatherUtil.getStateWeather(conditionCode).stateDay;
					int iconRes = WeatherUtil.getIconRes(conditionCode);

					// From API 26 a notification must name a channel, so the channel is created
					// first; creating it again with the same id on later calls is accepted by the
					// platform.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// Channel ID
						NotificationChannel mNotificationChannel = new NotificationChannel("channel_1", "channel_name_1", NotificationManager.IMPORTANCE_HIGH);
						notificationContext.getNotificationManager().createNotificationChannel(mNotificationChannel);
						android.app.Notification.Builder notificationBuilder = new android.app.Notification.Builder(notificationContext.getApplicationContext(), "channel_1");

						// Notification icon (required)
						notificationBuilder.setSmallIcon(R.drawable.weather_app_icon);

						// Notification content (required)
						RemoteViews remoteViews = new RemoteViews(notificationContext.getPackageName(), R.layout.layout_notification_8_08);
						remoteViews.setImageViewResource(R.id.weather_icon, iconRes);
						remoteViews.setTextViewText(R.id.maxTemp, tempRange);
						remoteViews.setTextViewText(R.id.city, name);
						remoteViews.setTextViewText(R.id.temp, tempNow);
						remoteViews.setTextViewText(R.id.state, description);
						notificationBuilder.setContent(remoteViews);
						android.app.Notification notification = notificationBuilder.build();
						// FLAG_NO_CLEAR keeps the notification through a clear-all, and notify
						// with id 1 makes each call replace the previous weather notification
						// rather than add another.
						notification.flags |= android.app.Notification.FLAG_NO_CLEAR;
						notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
						Intent intent = new Intent(notificationContext, DefaultActivity.class);
						// Tapping the notification starts this activity again.
						notification.contentIntent = PendingIntent.getActivities(notificationContext, 0, new Intent[]{intent}, 0);
						notificationContext.getNotificationManager().notify(1, notification);
					} else {
						// Below API 26 the compat builder is used without a channel; the content,
						// flags and id match the branch above.
						NotificationCompat.Builder builder = new NotificationCompat.Builder(notificationContext);

						// Notification icon (required)
						builder.setSmallIcon(R.drawable.weather_app_icon);

						// Notification content (required)
						RemoteViews remoteViews = new RemoteViews(notificationContext.getPackageName(), R.layout.layout_notification_8_08);
						remoteViews.setImageViewResource(R.id.weather_icon, iconRes);
						remoteViews.setTextViewText(R.id.maxTemp, tempRange);
						remoteViews.setTextViewText(R.id.city, name);
						remoteViews.setTextViewText(R.id.temp, tempNow);
						remoteViews.setTextViewText(R.id.state, description);
						builder.setContent(remoteViews);

						android.app.Notification notification = builder.build();
						notification.flags |= android.app.Notification.FLAG_NO_CLEAR;
						notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
						Intent intent = new Intent(notificationContext, DefaultActivity.class);
						notification.contentIntent = PendingIntent.getActivities(notificationContext, 0, new Intent[]{intent}, 0);
						notificationContext.getNotificationManager().notify(1, notification);
					}
					return;
				}
				return;
			}
		}
	}

	/**
	 * Builds a new CityAdapter on each call from the current cities, selected position and default
	 * city, and attaches it with a horizontal layout manager to the title strip's list, replacing
	 * the previous adapter. It reads the context and recyclerView fields of titleLayout, so that
	 * view must already be bound.
	 */
	public final void updateTitleAdapter() {
		TitleYDLayout layout = this.titleLayout;
		String defaultCity = SettingsPrefs.getCity(this);
		layout.cityAdapter = new CityAdapter(layout.context, cities, currentPosition, defaultCity);
		LinearLayoutManager layoutManager = new LinearLayoutManager(layout.context, LinearLayoutManager.HORIZONTAL, false);
		layout.recyclerView.setLayoutManager(layoutManager);
		layout.recyclerView.setAdapter(layout.cityAdapter);
	}

	/**
	 * Opens the location search screen; the placement name is set before checkAdPlacement so the
	 * check sees the search placement, and the screen starts whether or not adReady is true.
	 */
	public final void openLocationSearch() {
		boolean adReady = SettingsPrefs.canShowAd(this, this.starCount);
		Intent locationSearch = new Intent(this, LocationActivity.class);
		adPlacement = "admob_btn_search";
		if (adReady) {
			checkAdPlacement();
		}
		startActivity(locationSearch);
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}
}
