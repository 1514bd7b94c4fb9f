/*
 * Drives the main screen, which shows solar and lunar data for either a saved region or the
 * device's current position. onStart reads the region and an optional date from the launching
 * intent and restores the elevation checkbox. onResume then clears any fetched position and calls
 * updateDisplay. updateDisplay chooses region or current-location mode, starts or stops location
 * updates, and writes the place, date and time-zone lines. It then fills the day panel through
 * updateTodayInfo and, only when the shown date is today, the live panel through updateNowInfo.
 * updateNowInfo posts refreshRunnable on a main-thread handler 333 ms after each draw, and onStop
 * removes that post and any location updates.
 */
package net.callenex.bluelinesolarinfo.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.util.Locale;

import net.callenex.androidlib.bluelineastroandroidlib.views.MoonPhaseView;
import net.callenex.bluelinesolarinfo.R;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.AstronomyException;
import unnamed.CheckChangeListener;
import unnamed.ClickRouter;
import unnamed.EdgeToEdge;
import unnamed.GeoPosition;
import unnamed.InsetsListener;
import unnamed.JulianDate;
import unnamed.LocationUpdateListener;
import unnamed.LunarEphemeris;
import unnamed.MoonPhaseDrawer;
import unnamed.RegionInfo;
import unnamed.RegionRepository;
import unnamed.ScheduledRefresh;
import unnamed.SolarCalculator;
import unnamed.TimeFormatter;

/**
 * 日の出情報メイン画面
 */
public class MainActivity extends BaseActivity {
    /**
     * Bound to the main looper, so refreshRunnable runs on the UI thread, where findViewById and
     * setText may be called. It is created in onCreate, and onStop and updateDisplay call
     * removeCallbacks on it without a null check, so they depend on onCreate having run first.
     */
    public Handler handler;
    /**
     * A single instance is posted and cancelled everywhere. removeCallbacks matches by object, so
     * creating a new runnable per post would leave earlier posts uncancellable.
     */
    public ScheduledRefresh refreshRunnable;
    /**
     * Null means "today in the displayed zone", which updateDisplay recomputes on each call.
     * updateDisplay also sets it back to null whenever it equals the current local date, so a
     * chosen date that is today keeps following the clock.
     */
    public LocalDate selectedDate = null;
    /**
     * Null switches updateDisplay into current-location mode, which needs location permission and
     * a fetched position before any panel is drawn.
     */
    public RegionInfo region = null;
    /**
     * Cleared by onResume, by the no-permission branch and whenever a new request starts. In
     * current-location mode the info panels appear only once this is non-null.
     */
    public GeoPosition fetchedLocation = null;
    /**
     * Holds one of the LOCATION_STATUS_* codes. updateDisplay reads it only while no position is
     * available, to choose the status message.
     */
    public int locationStatus = LOCATION_STATUS_INVALID;
    /**
     * Fetched lazily on the first request and then reused. onStop and region mode check it for
     * null before removing updates.
     */
    public LocationManager locationManager = null;
    /**
     * The same listener object is passed to requestLocationUpdates and removeUpdates.
     * removeUpdates cancels only the registrations made with that exact listener instance.
     */
    public LocationUpdateListener locationListener = null;
    /**
     * True from the request loop in updateDisplay until removeUpdates is called in onStop or
     * region mode. It keeps each refresh from registering the providers again.
     */
    public boolean locationUpdating = false;
    /**
     * The provider name, accuracy and elevation appear in the status line once a position is
     * shown. These fields are public, so code outside this class can set them.
     */
    public String providerInfo = "";
    /**
     * The start value 1e6 is also the value updateDisplay writes back each time a new request
     * begins.
     */
    public double providerAccuracy = 1e6;
    /**
     * A value of -1 makes updateDisplay use the status format without elevation, even while the
     * elevation checkbox is ticked.
     */
    public double providerElevation = 0.0;


    /**
     * Status codes compared in updateDisplay. INVALID and FETCHING both show the fetching message,
     * WAIT_FETCH shows the permission message and FETCH_ERROR shows the error message. Any other
     * value leaves the status text empty.
     */
    private static final int LOCATION_STATUS_INVALID = 1;
    private static final int LOCATION_STATUS_WAIT_FETCH = 2;
    private static final int LOCATION_STATUS_FETCHING = 3;
    private static final int LOCATION_STATUS_FETCH_ERROR = 5;


    /**
     * Sixteen direction labels, one per 22.5° sector. Index k is centred on k × 22.5°, so index 0
     * is centred on 0° azimuth, index 4 on 90° and so on.
     */
    public static final int[] directionShortResIds = {
            R.string.direction_short_16_area_0,
            R.string.direction_short_16_area_1,
            R.string.direction_short_16_area_2,
            R.string.direction_short_16_area_3,
            R.string.direction_short_16_area_4,
            R.string.direction_short_16_area_5,
            R.string.direction_short_16_area_6,
            R.string.direction_short_16_area_7,
            R.string.direction_short_16_area_8,
            R.string.direction_short_16_area_9,
            R.string.direction_short_16_area_10,
            R.string.direction_short_16_area_11,
            R.string.direction_short_16_area_12,
            R.string.direction_short_16_area_13,
            R.string.direction_short_16_area_14,
            R.string.direction_short_16_area_15
    };


    /**
     * Adds half a sector (11.25°) so each sector is centred on its label, divides by the 22.5°
     * sector width, floors the result and wraps it with % 16. For 350°, (350 + 11.25) / 22.5 =
     * 16.06, floor 16, 16 % 16 = 0. For 100°, 111.25 / 22.5 = 4.94, floor 4. Any azimuth of at
     * least -11.25° gives an index from 0 to 15. Callers must pass degrees, not radians.
     */
    public static int directionResIdOf(double azimuthDeg) {
        return directionShortResIds[(int) Math.floor((azimuthDeg + (360.0 / 32)) / (360.0 / 16)) % 16];
    }


    /**
     * The date, zone and position used by the last updateDisplay run. This class writes these
     * fields but never reads them back.
     */
    public LocalDate displayedDate = null;
    public ZoneId displayedZone = null;
    public GeoPosition displayedLocation = null;
    /**
     * The zone and position of the last completed updateNowInfo run. They are assigned after all
     * calculations succeed, so an AstronomyException leaves the previous values in place.
     */
    public ZoneId nowZone = null;
    public GeoPosition nowLocation = null;

    // ---------------------------------


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before the view calls. Edge-to-edge mode is enabled before
        // setContentView, and the insets listener goes on the root view so that view receives the
        // window insets.
        super.onCreate(savedInstanceState);

        // エッジ to エッジ 有効化
        EdgeToEdge.enable(this);
        // レイアウト読み込み
        setContentView(R.layout.activity_main);
        // インセットリスナーを登録
        View main = findViewById(R.id.main);
        main.setOnApplyWindowInsetsListener(new InsetsListener());

        // Created before any lifecycle method can post or cancel refreshRunnable. onStop and
        // updateDisplay would throw NullPointerException if this assignment moved later.
        handler = new Handler(Looper.getMainLooper());
        // Constructed with this activity and kept in a field, so that one instance can be posted
        // in updateNowInfo and cancelled in onStop and updateDisplay.
        refreshRunnable = new ScheduledRefresh(this);

        // 日付変更ボタンのリスナー登録
        findViewById(R.id.main_view_date_view).setOnClickListener(new ClickRouter(this, 0));

        // 地点選択ボタンのリスナー登録
        findViewById(R.id.main_view_region_area).setOnClickListener(new ClickRouter(this, 1));

        // 最初の地点追加ボタンのリスナー登録
        findViewById(R.id.main_view_first_guide_add_region_button).setOnClickListener(new ClickRouter(this, 2));

        // 位置情報アクセス許可取得ボタンのリスナー登録
        findViewById(R.id.main_view_nolocpriv_guide_add_location_privilege_button).setOnClickListener(new ClickRouter(this, 3));

        // 位置情報リスナー
        locationListener = new LocationUpdateListener(this);

        // 標高取得チェックのチェック変化リスナー
        ((CheckBox) findViewById(R.id.main_view_location_measure_config_use_elevation_checkbox)).setOnCheckedChangeListener(new CheckChangeListener(this));
        // 今回の月の満ち欠けを見るボタン
        findViewById(R.id.main_view_solar_info_today_this_moon_cycle_button).setOnClickListener(new ClickRouter(this, 4));
        // 今年の太陽情報を見るボタン
        findViewById(R.id.main_view_solar_info_today_sun_this_year_button).setOnClickListener(new ClickRouter(this, 5));
    }

    // ---------------------------------


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning true makes the inflated menu appear. Returning false would leave it hidden.
        return true;
    }

    // ---------------------------------


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items start another screen without finishing this one. On return the
        // framework calls onStart and onResume again, which re-reads the original launch intent
        // and redraws everything.
        int id = item.getItemId();
        if (id == R.id.menu_item_locations_setting) {
            // 地点設定画面を起動
            startActivity(new Intent(this, RegionsSettingActivity.class));
            return true;
        } else if (id == R.id.menu_item_app_info) {
            // アプリ情報画面を起動
            startActivity(new Intent(this, AppInfoActivity.class));
            return true;
        }
        // Returning false lets the framework continue its default handling for any item not
        // matched above.
        return false;
    }

    // ---------------------------------


    @Override
    public final void onResume() {
        // onResume always follows onStart, so region, selectedDate and the checkbox state from
        // onStart are already in place when updateDisplay runs.
        super.onResume();
        // 現在地をリセットして表示を更新
        fetchedLocation = null;
        // With the fix discarded and the status set to INVALID, current-location mode shows the
        // fetching message until a new position arrives. In region mode neither value affects the
        // display, because the position comes from the region.
        locationStatus = LOCATION_STATUS_INVALID;
        updateDisplay();
    }

    // ---------------------------------


    @Override
    public final void onStart() {
        // Runs each time the activity becomes visible, so returning from another screen re-applies
        // the region and date carried by the same launch intent.
        super.onStart();
        Intent intent = getIntent();
        // 地点設定
        long regionIdLong = intent.getLongExtra("region_id", -1);
        if (regionIdLong == -1) {
            // 地点ID指定なし　→　既定地点を取得
            RegionRepository repo = RegionRepository.getInstance(getApplicationContext());
            // If the repository has no default region this stays null, and updateDisplay then runs
            // in current-location mode.
            region = repo.getDefaultRegion();
        } else {
            // 地点ID指定あり　→　指定された地点を取得
            RegionRepository repo = RegionRepository.getInstance(getApplicationContext());
            region = repo.getRegion(regionIdLong);
            // An id that no longer matches a stored region falls back to the default region
            // instead of leaving region null.
            if (region == null) {
                // 該当する地点がない　→　既定地点を取得
                region = repo.getDefaultRegion();
            }
        }
        // 日付設定
        long targetTimeLong = intent.getLongExtra("target_time_unix_millisec", -1);
        // Without a target time the date stays null, meaning today in whichever zone updateDisplay
        // uses.
        if (targetTimeLong == -1) {
            // 日付指定なし　→　現在日時で既定値
            selectedDate = null;
        } else {
            // 指定日時から日付を復元
            ZoneId timeZone = ZoneId.systemDefault();
            // The region's zone takes priority, so the instant becomes the calendar date seen at
            // that region. For example, 23:30 UTC falls on the following date in a UTC+9 zone.
            // With no region, or a region without a zone, the system zone is used.
            if (region != null) {
                if (region.timeZone != null) {
                    timeZone = region.timeZone;
                }
            }
            // インテントから取得したUnix時刻から地点タイムゾーンでの日付を復元
            selectedDate = Instant.ofEpochMilli(targetTimeLong).atZone(timeZone).toLocalDate();
        }
        // 標高取得チェックの状況を読込し設定
        CheckBox checkBox = findViewById(R.id.main_view_location_measure_config_use_elevation_checkbox);
        // A private preferences file. A missing key defaults to true, so elevation is used until
        // the user clears the checkbox.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("app_preferences", MODE_PRIVATE);
        boolean useElevation = preferences.getBoolean("current_location_uses_elevation", true);
        // setChecked fires the listener registered in onCreate whenever the state actually
        // changes. Because this runs before onResume, updateDisplay reads the restored value.
        checkBox.setChecked(useElevation);
    }

    // ---------------------------------


    @Override
    public final void onStop() {
        // Stops the pending refresh and the location updates so neither keeps running while the
        // screen is hidden. The next onResume calls updateDisplay, which can start both again.
        super.onStop();
        // 予約済みの表示更新を解除する
        handler.removeCallbacks(refreshRunnable);
        // 位置取得中であれば停止する
        if (locationUpdating) {
            // In updateDisplay locationManager is always assigned before locationUpdating becomes
            // true, so this check only guards the field's initial null.
            if (locationManager != null) {
                // 位置取得を停止
                locationManager.removeUpdates(locationListener);
                // Clearing the flag lets the next updateDisplay in current-location mode register
                // the providers again.
                locationUpdating = false;
            }
        }
    }

    // ---------------------------------


    /**
     * 現在時刻天文情報を表示
     *
     * @param now      時刻
     * @param location 位置
     * @param timeZone 地点タイムゾーン
     */
    public final void updateNowInfo(Instant now, GeoPosition location, ZoneId timeZone) {
        // Julian date of the given instant. It is used for Greenwich and local sidereal time and
        // for the sidereal angle in the hour-angle calculations below.
        JulianDate today = new JulianDate(now);
        // 現在の表示ロケール
        Locale displayLocale = getResources().getConfiguration().getLocales().get(0);
        // 24hフォーマットの設定
        boolean using24hFormat = DateFormat.is24HourFormat(getApplicationContext());
        // 太陽計算
        SolarCalculator solar = new SolarCalculator();
        // 月計算
        LunarEphemeris lunar = new LunarEphemeris(27);
        // Every AstronomyException here is rethrown unchecked. A failed calculation therefore ends
        // the method before nowLocation and nowZone are recorded and before the next refresh is
        // posted.
        try {
            // 現在の地方時 LocalTime
            LocalTime currentLocalTime = now.atZone(timeZone).toLocalTime();
            ((TextView) findViewById(R.id.main_view_solar_info_now_localtime)).setText(TimeFormatter.formatTime(currentLocalTime, using24hFormat, displayLocale));
            // 平均太陽時 LocalTime
            // UTCに経度1度あたり4分（240000ミリ秒）を加算
            double longitudeDeg = location.longitude;
            // Shifts UTC by 4 minutes (240000 ms) per degree of longitude, then reads the result
            // as a UTC clock time. For longitude 135.0, 135 × 240000 = 32,400,000 ms = 9 h, so
            // 03:00 UTC shows as 12:00. West longitudes are negative and shift backwards. The cast
            // to long drops any fraction of a millisecond.
            Instant meanSolarTime = now.plusMillis((long) (longitudeDeg * 240000.0));
            // The zone is fixed to UTC because the offset is already added to the instant. Reading
            // it in the region zone would add that zone's offset on top.
            LocalTime meanSolarLocalTime = meanSolarTime.atZone(ZoneId.of("UTC")).toLocalTime();
            ((TextView) findViewById(R.id.main_view_solar_info_now_mean_solar_time)).setText(TimeFormatter.formatTime(meanSolarLocalTime, using24hFormat, displayLocale));
            // 真太陽時 LocalTime
            // 平均太陽時に均時差（秒）を加算
            double equationOfTimeSec = new SolarCalculator().equationOfTime(now);
            // Adds the equation of time, in seconds, as nanoseconds on top of the same longitude
            // shift. An equation of time of -300.0 s adds -3.0e11 ns, so a mean solar 12:00
            // becomes 11:55 apparent solar time.
            Instant apparentSolarTime = now
                    .plusMillis((long) (longitudeDeg * 240000.0))
                    .plusNanos((long) (1.0e9 * equationOfTimeSec));           // n秒 = n * 1e9 ナノ秒
            LocalTime apparentSolarLocalTime = apparentSolarTime.atZone(ZoneId.of("UTC")).toLocalTime();
            ((TextView) findViewById(R.id.main_view_solar_info_now_apparent_solar_time)).setText(TimeFormatter.formatTime(apparentSolarLocalTime, using24hFormat, displayLocale));
            // グリニッジ恒星時
            double sg = today.siderealTime(0.0);
            ((TextView) findViewById(R.id.main_view_solar_info_now_greenwich_sidereal_time)).setText(TimeFormatter.formatDegrees(sg, displayLocale));
            // 地方恒星時
            double sl = today.siderealTime(longitudeDeg);
            ((TextView) findViewById(R.id.main_view_solar_info_now_local_sidereal_time)).setText(TimeFormatter.formatDegrees(sl, displayLocale));
            // The hour angle is the local sidereal angle in radians minus the Sun's right
            // ascension. computeAzimuth takes that hour angle, the declination and the latitude in
            // radians, and its result is converted with Math.toDegrees before display. A NaN
            // result selects the placeholder branch and blanks the direction text.
            double sunAzimuth = AppUtils.computeAzimuth(today.siderealTimeRad(Math.toRadians(longitudeDeg)) - solar.rightAscension(now), solar.declination(now), Math.toRadians(location.latitude));
            // Otherwise the azimuth in degrees is rounded to whole arc minutes with floor(x × 60 +
            // 0.5) and split with / 60 and % 60. For 123.456°, 7407.36 + 0.5 = 7407.86 floors to
            // 7407, shown as 123° 27'. The same degree value picks the compass label.
            if (Double.isNaN(sunAzimuth)) {
                ((TextView) findViewById(R.id.main_view_solar_info_now_sun_azimuth)).setText(R.string.unit_angle_dm_invalid_3digits);
                ((TextView) findViewById(R.id.main_view_solar_info_now_sun_azimuth_str)).setText("");
            } else {
                // 太陽方位角
                long azimuthTimesSixty = (long) Math.floor(Math.toDegrees(sunAzimuth) * 60.0 + 0.5);
                ((TextView) findViewById(R.id.main_view_solar_info_now_sun_azimuth)).setText(
                        getString(R.string.format_unit_angle_dm, azimuthTimesSixty / 60, azimuthTimesSixty % 60)
                );
                ((TextView) findViewById(R.id.main_view_solar_info_now_sun_azimuth_str)).setText(
                        getString(R.string.main_activity_solar_info_now_azimuth_str_format, getString(directionResIdOf(Math.toDegrees(sunAzimuth))))
                );
            }
            // 太陽高度（出没判定の高度以上の場合のみ表示）
            if (MoonPhaseDrawer.altitude(
                    solar, now, location, 1, 2
            ) >=
                    MoonPhaseDrawer.riseSetAltitude(solar, location, now)
            ) {
                // 太陽高度
                double sunAltitude = MoonPhaseDrawer.altitude(
                        solar, now, location, 2, 1
                );
                // Reached only when the first altitude call is at or above the rise-set threshold;
                // the displayed value comes from a second altitude call. Rounding to arc minutes
                // happens before Math.abs, and the sign comes from the unrounded value. For
                // -12.51°, -750.6 + 0.5 floors to -751, abs 751, shown as minus 12° 31'. For
                // -0.004°, the rounding gives 0, so it shows as minus 0° 00'.
                long altitudeTimesSixty = Math.abs((long) Math.floor(Math.toDegrees(sunAltitude) * 60.0 + 0.5)); // 四捨五入後の整数の絶対値
                String signStr = (sunAltitude >= 0.0) ? "+" : "-";
                ((TextView) findViewById(R.id.main_view_solar_info_now_sun_elevation)).setText(
                        getString(R.string.format_unit_angle_dm_signed, signStr, altitudeTimesSixty / 60, altitudeTimesSixty % 60)
                );
            } else {
                // 高度の代わりに不可視表示
                ((TextView) findViewById(R.id.main_view_solar_info_now_sun_elevation)).setText(R.string.main_activity_solar_info_now_invisible_culmination_label);
            }
            // The same hour-angle azimuth as for the Sun, using the lunar ephemeris's right
            // ascension and declination at the same instant.
            double moonAzimuth = AppUtils.computeAzimuth(today.siderealTimeRad(Math.toRadians(longitudeDeg)) - lunar.rightAscension(now), lunar.declination(now), Math.toRadians(location.latitude));
            if (Double.isNaN(moonAzimuth)) {
                ((TextView) findViewById(R.id.main_view_solar_info_now_moon_azimuth)).setText(R.string.unit_angle_dm_invalid_3digits);
                ((TextView) findViewById(R.id.main_view_solar_info_now_moon_azimuth_str)).setText("");
            } else {
                // 月方位角
                long azimuthTimesSixty = (long) Math.floor(Math.toDegrees(moonAzimuth) * 60.0 + 0.5);
                ((TextView) findViewById(R.id.main_view_solar_info_now_moon_azimuth)).setText(
                        getString(R.string.format_unit_angle_dm, azimuthTimesSixty / 60, azimuthTimesSixty % 60)
                );
                ((TextView) findViewById(R.id.main_view_solar_info_now_moon_azimuth_str)).setText(
                        getString(R.string.main_activity_solar_info_now_azimuth_str_format, getString(directionResIdOf(Math.toDegrees(moonAzimuth))))
                );
            }
            // 月高度（出没判定の高度以上の場合のみ表示）
            if (MoonPhaseDrawer.altitude(
                    lunar, now, location, 1, 2
            ) >=
                    MoonPhaseDrawer.riseSetAltitude(lunar, location, now)
            ) {
                // 月高度
                double moonAltitude = MoonPhaseDrawer.altitude(
                        lunar, now, location, 2, 1
                );
                // Follows the same rounding and sign rules as the Sun's altitude: magnitude
                // rounded to arc minutes, sign from the raw value.
                long altitudeTimesSixty = Math.abs((long) Math.floor(Math.toDegrees(moonAltitude) * 60.0 + 0.5)); // 四捨五入後の整数の絶対値
                String signStr = (moonAltitude >= 0.0) ? "+" : "-";
                ((TextView) findViewById(R.id.main_view_solar_info_now_moon_elevation)).setText(
                        getString(R.string.format_unit_angle_dm_signed, signStr, altitudeTimesSixty / 60, altitudeTimesSixty % 60)
                );
            } else {
                // 高度の代わりに不可視表示
                ((TextView) findViewById(R.id.main_view_solar_info_now_moon_elevation)).setText(R.string.main_activity_solar_info_now_invisible_culmination_label);
            }
        } catch (AstronomyException e) {
            // The unchecked wrapper lets the error leave this UI method. The fields and the
            // refresh post below are skipped.
            throw new RuntimeException(e);
        }
        // 表示中の位置とタイムゾーンを記録
        nowLocation = location;
        // Recorded only after every value on the live panel has been written, so these fields
        // always match what is on screen.
        nowZone = timeZone;
        // 333ミリ秒後に表示更新するよう設定
        handler.postDelayed(refreshRunnable, 333);
    }

    // ---------------------------------


    /**
     * 当日情報を表示
     *
     * @param startInstant 当日の開始時刻
     * @param middleDay    当日の正午
     * @param nextDay      翌日の開始時刻
     * @param location     地点位置
     * @param timeZone     地点タイムゾーン
     */
    public final void updateTodayInfo(Instant startInstant, Instant middleDay, Instant nextDay, GeoPosition location, ZoneId timeZone) {
        // 太陽計算
        SolarCalculator solar = new SolarCalculator();
        // 月計算
        LunarEphemeris lunar = new LunarEphemeris(27);
        // 現在の表示ロケール
        Locale displayLocale = getResources().getConfiguration().getLocales().get(0);
        // 24hフォーマットの設定
        boolean using24hFormat = DateFormat.is24HourFormat(getApplicationContext());
        // startInstant and nextDay bound the displayed calendar day in the region zone. middleDay
        // is the reference for ecliptic longitude, equation of time and moon phase. The ecliptic
        // longitude is truncated, not rounded, to arc minutes: 280.9999° gives floor(16859.99) =
        // 16859, shown as 280° 59'. Any AstronomyException aborts the rest of the panel as a
        // RuntimeException.
        try {
            {
                // 太陽の黄経（正午基準）を分単位の整数で表す
                int midDayEclipticLongitude = (int) Math.floor(solar.eclipticLongitude(middleDay) * 60.0);
                ((TextView) findViewById(R.id.main_view_solar_info_today_sun_ecliptic_longitude_today)).setText(
                        getString(R.string.format_unit_angle_dm, midDayEclipticLongitude / 60, midDayEclipticLongitude % 60)
                );
            }
            // Declared outside its block because the next-event search after sunset needs both the
            // sunrise and the sunset result.
            Instant sunriseHappenAt;
            {
                // 太陽日出時刻 Instant
                sunriseHappenAt = MoonPhaseDrawer.riseTime(
                        solar,
                        startInstant, location, 1
                );
                // When nothing is found and the day lasts longer than 24 hours, as on a 25-hour
                // daylight-saving day, the search is repeated from nextDay minus 24 hours. For a
                // 25-hour day that second start is one hour after startInstant, reaching toward
                // the end of the long day.
                if ((sunriseHappenAt == null) && nextDay.isAfter(startInstant.plusSeconds(86400))) {
                    // 見つからず、当日が24時間より長い場合は翌日開始の24時間前から再検索
                    sunriseHappenAt = MoonPhaseDrawer.riseTime(
                            solar,
                            nextDay.minusSeconds(86400), location, 1
                    );
                }
                // An event after nextDay belongs to the following day and is dropped. An event
                // exactly at nextDay is kept because isAfter is strict.
                if ((sunriseHappenAt != null) && sunriseHappenAt.isAfter(nextDay)) {
                    // 該当なし　→　null 扱いに置換
                    sunriseHappenAt = null;
                }
                // 日出時刻の表示
                ((TextView) findViewById(R.id.main_view_solar_info_today_sunrise_time)).setText(
                        TimeFormatter.formatEventTime(sunriseHappenAt, timeZone, using24hFormat, displayLocale)
                );
                // 日出方位角
                if (sunriseHappenAt != null) {
                    // Converted to degrees here, so both the arc-minute formatting and
                    // directionResIdOf receive degrees.
                    double azimuth = Math.toDegrees(MoonPhaseDrawer.azimuth(solar, location, sunriseHappenAt));
                    // 日出時刻に方位角は計算できるはずだが、一応チェック
                    if (Double.isNaN(azimuth)) {
                        ((TextView) findViewById(R.id.main_view_solar_info_today_sunrise_direction)).setText("");
                    } else {
                        // Rounded with Math.round to whole arc minutes. For 64.27°, 3856.2 rounds
                        // to 3856, which is 64° 16'.
                        long azimuthTimesSixty = Math.round(azimuth * 60.0);
                        ((TextView) findViewById(R.id.main_view_solar_info_today_sunrise_direction)).setText(
                                getString(
                                        R.string.main_activity_solar_info_today_azimuth_str_format,
                                        getString(R.string.format_unit_angle_dm, azimuthTimesSixty / 60, azimuthTimesSixty % 60),
                                        getString(directionResIdOf(azimuth))
                                )
                        );
                    }
                } else {
                    ((TextView) findViewById(R.id.main_view_solar_info_today_sunrise_direction)).setText("");
                }
            }
            {
                // 太陽南中時刻 Instant
                Instant culminationHappenAt = MoonPhaseDrawer.transitTime(
                        solar, 2,
                        startInstant, location, false, 2, 0.0
                );
                // The transit search follows the same retry rule for a day longer than 24 hours
                // and drops transits after nextDay, just as the sunrise search does.
                if ((culminationHappenAt == null) && nextDay.isAfter(startInstant.plusSeconds(86400))) {
                    // 見つからず、当日が24時間より長い場合は翌日開始の24時間前から再検索
                    culminationHappenAt = MoonPhaseDrawer.transitTime(
                            solar, 2,
                            nextDay.minusSeconds(86400), location, false, 2, 0.0
                    );
                }
                if ((culminationHappenAt != null) && culminationHappenAt.isAfter(nextDay)) {
                    // 該当なし　→　null 扱いに置換
                    culminationHappenAt = null;
                }
                // 南中時刻の表示
                ((TextView) findViewById(R.id.main_view_solar_info_today_sun_culmination_time)).setText(
                        TimeFormatter.formatEventTime(culminationHappenAt, timeZone, using24hFormat, displayLocale)
                );
                // A transit shows direction and signed altitude only when the Sun's altitude at
                // that moment reaches the rise-set threshold. Below it the invisible label is
                // shown, and with no transit in the day the label is blanked.
                if (culminationHappenAt != null) {
                    // 南中時の高度が出没判定の高度以上か
                    if (MoonPhaseDrawer.altitude(
                            solar, culminationHappenAt, location, 1, 2
                    ) >=
                            MoonPhaseDrawer.riseSetAltitude(solar, location, culminationHappenAt)
                    ) {
                        // 太陽南中方位
                        double azimuth = Math.toDegrees(MoonPhaseDrawer.azimuth(solar, location, culminationHappenAt));
                        // 太陽南中高度
                        double elevation = Math.toDegrees(MoonPhaseDrawer.altitude(
                                solar, culminationHappenAt, location, 2, 1
                        ));
                        // 南中高度の分単位の絶対値と符号
                        long altitudeTimesSixty = Math.abs(Math.round(elevation * 60.0));
                        // The sign comes from the unrounded elevation; the magnitude is rounded
                        // with Math.round and then made positive. For 35.508°, 2130.48 rounds to
                        // 2130, shown as +35° 30'.
                        String signStr = (elevation >= 0.0) ? "+" : "-";
                        // 南中時刻に対し計算できるはずだが、一応チェック
                        if (Double.isNaN(azimuth)) {
                            // 方位なしで高度のみ表示
                            ((TextView) findViewById(R.id.main_view_solar_info_today_sun_culmination_invisible_label)).setText(
                                    getString(
                                            R.string.main_activity_solar_info_today_culmination_direction_format,
                                            "",
                                            getString(R.string.format_unit_angle_dm_signed, signStr, altitudeTimesSixty / 60, altitudeTimesSixty % 60)
                                    )
                            );
                        } else {
                            // 南中方位と高度を表示
                            ((TextView) findViewById(R.id.main_view_solar_info_today_sun_culmination_invisible_label)).setText(
                                    getString(
                                            R.string.main_activity_solar_info_today_culmination_direction_format,
                                            getString(directionResIdOf(azimuth)),
                                            getString(R.string.format_unit_angle_dm_signed, signStr, altitudeTimesSixty / 60, altitudeTimesSixty % 60)
                                    )
                            );
                        }
                    } else {
                        // 不可視表示
                        ((TextView) findViewById(R.id.main_view_solar_info_today_sun_culmination_invisible_label)).setText(
                                R.string.main_activity_solar_info_today_invisible_culmination_label
                        );
                    }
                } else {
                    // 南中なし
                    ((TextView) findViewById(R.id.main_view_solar_info_today_sun_culmination_invisible_label)).setText("");
                }
            }
            // Kept outside its block for the combined next-event check that follows.
            Instant sunsetHappenAt;
            {
                // 太陽日没時刻 Instant
                sunsetHappenAt = MoonPhaseDrawer.setTime(
                        solar,
                        startInstant, location, 1
                );
                // Uses the same retry rule for a day longer than 24 hours as the sunrise search.
                if ((sunsetHappenAt == null) && nextDay.isAfter(startInstant.plusSeconds(86400))) {
                    // 見つからず、当日が24時間より長い場合は翌日開始の24時間前から再検索
                    sunsetHappenAt = MoonPhaseDrawer.setTime(
                            solar,
                            nextDay.minusSeconds(86400), location, 1
                    );
                }
                // Drops a sunset after nextDay; one exactly at nextDay stays.
                if ((sunsetHappenAt != null) && sunsetHappenAt.isAfter(nextDay)) {
                    // 該当なし　→　null 扱いに置換
                    sunsetHappenAt = null;
                }
                // 日没時刻の表示
                ((TextView) findViewById(R.id.main_view_solar_info_today_sunset_time)).setText(
                        TimeFormatter.formatEventTime(sunsetHappenAt, timeZone, using24hFormat, displayLocale)
                );
                // 日入方位角
                if (sunsetHappenAt != null) {
                    // Azimuth at the sunset instant, in degrees, used for both the arc-minute text
                    // and the compass label.
                    double azimuth = Math.toDegrees(MoonPhaseDrawer.azimuth(solar, location, sunsetHappenAt));
                    // 日入時刻に方位角は計算できるはずだが、一応チェック
                    if (Double.isNaN(azimuth)) {
                        ((TextView) findViewById(R.id.main_view_solar_info_today_sunset_direction)).setText("");
                    } else {
                        // Rounded to the nearest arc minute and split into degrees and minutes, as
                        // for sunrise.
                        long azimuthTimesSixty = Math.round(azimuth * 60.0);
                        ((TextView) findViewById(R.id.main_view_solar_info_today_sunset_direction)).setText(
                                getString(
                                        R.string.main_activity_solar_info_today_azimuth_str_format,
                                        getString(R.string.format_unit_angle_dm, azimuthTimesSixty / 60, azimuthTimesSixty % 60),
                                        getString(directionResIdOf(azimuth))
                                )
                        );
                    }
                } else {
                    ((TextView) findViewById(R.id.main_view_solar_info_today_sunset_direction)).setText("");
                }
            }
            // 日出・日入ともにない場合は次の日出または日入を探す
            if ((sunriseHappenAt == null) &&
                    (sunsetHappenAt == null)
            ) {
                // Starting one second before nextDay keeps the first start point inside the
                // displayed day. The results are not compared with nextDay here, so the first
                // event returned from that point on is used.
                Instant prevStart = nextDay.minusSeconds(1); // 当日の末尾（常に当日に含まれるよう1秒前）
                Instant happenAt = null;
                boolean foundRise = false;
                // At most 270 attempts, each start 86399 s after the last, span 270 × 86399 =
                // 23,327,730 s, about 270 days. If nothing is found in that span, the next-event
                // rows are hidden. The loop runs only when the day has neither sunrise nor sunset.
                for (int i = 0; i < 270; i++) {
                    Instant riseHappenAt = MoonPhaseDrawer.riseTime(solar, prevStart, location, 1);
                    Instant setHappenAt = MoonPhaseDrawer.setTime(solar, prevStart, location, 1);
                    // どちらもない
                    if ((riseHappenAt == null) && (setHappenAt == null)) {
                        // 86399秒進めて再検索
                        prevStart = prevStart.plusSeconds(86399);
                        continue;
                    }
                    // 日出日入が双方ある場合は早い方
                    if ((riseHappenAt != null) && (setHappenAt != null)) {
                        // When both are found the earlier one wins. On an exact tie isBefore is
                        // false, so the sunset is chosen and foundRise is false, keeping the
                        // heading consistent with the time shown.
                        happenAt = riseHappenAt.isBefore(setHappenAt) ? riseHappenAt : setHappenAt;
                        foundRise = riseHappenAt.isBefore(setHappenAt);
                        break;
                    }
                    // 日出のみまたは日入のみ
                    if (riseHappenAt != null) {
                        // Only one of rise or set was returned, so that one becomes the next
                        // event.
                        happenAt = riseHappenAt;
                        foundRise = true;
                    } else {
                        happenAt = setHappenAt;
                        foundRise = false;
                    }
                    break;
                }
                // The event is shifted by 30 s and formatted with a pattern that has minutes but
                // no seconds, which rounds to the nearest minute: 05:12:31 becomes 05:13:01 and
                // shows as 05:13. getBestDateTimePattern orders month, day and time for the
                // display locale, using the 24-hour or a.m./p.m. skeleton that matches the system
                // setting.
                if (happenAt != null) {
                    // 次の日出日入の見出し
                    ((TextView) findViewById(R.id.main_view_solar_info_today_sun_next_event_title)).setText(
                            foundRise ? R.string.main_activity_solar_info_today_next_event_sunrise : R.string.main_activity_solar_info_today_next_event_sunset
                    );
                    // 30秒加算して分単位に丸めて表示
                    DateTimeFormatter nextEventFormatter = DateTimeFormatter.ofPattern(
                            DateFormat.getBestDateTimePattern(
                                    displayLocale,
                                    using24hFormat ? "MMMdHmm" : "MMMdhmma"
                            ),
                            displayLocale
                    );
                    ((TextView) findViewById(R.id.main_view_solar_info_today_sun_next_event_time)).setText(
                            happenAt.plusSeconds(30).atZone(timeZone).format(nextEventFormatter)
                    );
                    // 次の日出日入の見出し・発生日時を表示
                    findViewById(R.id.main_view_solar_info_today_sun_next_event_title).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_view_solar_info_today_sun_next_event_time).setVisibility(View.VISIBLE);
                } else {
                    // 検索範囲内に該当なし
                    findViewById(R.id.main_view_solar_info_today_sun_next_event_title).setVisibility(View.GONE);
                    findViewById(R.id.main_view_solar_info_today_sun_next_event_time).setVisibility(View.GONE);
                }
            } else {
                // At least one of sunrise or sunset happens on this day, so the next-event rows
                // stay hidden.
                findViewById(R.id.main_view_solar_info_today_sun_next_event_title).setVisibility(View.GONE);
                findViewById(R.id.main_view_solar_info_today_sun_next_event_time).setVisibility(View.GONE);
            }
            {
                // 均時差
                double equationOfTime = new SolarCalculator().equationOfTime(middleDay);
                // 均時差の符号と秒単位の絶対値
                String signStr = (equationOfTime >= 0.0) ? "+" : "-";
                // The equation of time at noon is in seconds. The sign comes from the raw value;
                // the magnitude is rounded to whole seconds and split into minutes and seconds.
                // -194.6 s rounds to -195, shown as minus 3 min 15 s.
                long seconds = Math.abs(Math.round(equationOfTime));
                ((TextView) findViewById(R.id.main_view_solar_info_now_equation_of_time)).setText(
                        getString(R.string.main_activity_solar_info_today_equation_of_time_format, signStr, seconds / 60, seconds % 60)
                );
            }
            {
                // 正午時点における月相（角度）
                double moonPhaseAngle = AppUtils.moonPhaseAngle(middleDay, 0.0);
                // 月相の画像表示
                ((MoonPhaseView) findViewById(R.id.main_view_solar_info_today_moon_phase_view)).setMoonPhaseDeg((float) moonPhaseAngle);
                // 正午時点における月齢
                Instant previousNewMoon = AppUtils.correctMoonPhaseBackward(middleDay); // 正午時点の直前の新月
                // The phase angle for the image is taken at the same noon instant and narrowed to
                // float. The age is the milliseconds since the previous new moon divided by
                // 86,400,000: 648,000,000 ms gives 7.5. String.format uses the default locale, so
                // the decimal separator follows it.
                double lunarAge = (middleDay.toEpochMilli() - previousNewMoon.toEpochMilli()) / 86400000.0; // 1日 = 86400 × 1e3 ミリ秒
                ((TextView) findViewById(R.id.main_view_solar_info_today_moon_phase_days_text)).setText(String.format("%.1f", lunarAge));
            }
            // Moon events use the same search window, retry for a day longer than 24 hours and
            // drop of events after nextDay as the solar events, with a different mode argument.
            Instant moonriseHappenAt;
            {
                // 月の出時刻 Instant
                moonriseHappenAt = MoonPhaseDrawer.riseTime(
                        lunar,
                        startInstant, location, 2
                );
                // Retries from nextDay minus 24 hours only when the day is longer than 24 hours
                // and the first search found nothing.
                if ((moonriseHappenAt == null) && nextDay.isAfter(startInstant.plusSeconds(86400))) {
                    // 見つからず、当日が24時間より長い場合は翌日開始の24時間前から再検索
                    moonriseHappenAt = MoonPhaseDrawer.riseTime(
                            lunar,
                            nextDay.minusSeconds(86400), location, 2
                    );
                }
                // Discards a moonrise that falls after nextDay.
                if ((moonriseHappenAt != null) && moonriseHappenAt.isAfter(nextDay)) {
                    // 該当なし　→　null 扱いに置換
                    moonriseHappenAt = null;
                }
                // 月の出時刻の表示
                ((TextView) findViewById(R.id.main_view_solar_info_today_moonrise_time)).setText(
                        TimeFormatter.formatEventTime(moonriseHappenAt, timeZone, using24hFormat, displayLocale)
                );
                // 月の出方位角
                if (moonriseHappenAt != null) {
                    // Degrees at the moonrise instant, feeding both the arc-minute text and the
                    // compass label.
                    double azimuth = Math.toDegrees(MoonPhaseDrawer.azimuth(lunar, location, moonriseHappenAt));
                    // 月の出時刻に方位角は計算できるはずだが、一応チェック
                    if (Double.isNaN(azimuth)) {
                        ((TextView) findViewById(R.id.main_view_solar_info_today_moonrise_direction)).setText("");
                    } else {
                        // Math.round to whole arc minutes, then split with / 60 and % 60.
                        long azimuthTimesSixty = Math.round(azimuth * 60.0);
                        ((TextView) findViewById(R.id.main_view_solar_info_today_moonrise_direction)).setText(
                                getString(R.string.main_activity_solar_info_today_azimuth_str_format, getString(R.string.format_unit_angle_dm, azimuthTimesSixty / 60, azimuthTimesSixty % 60), getString(directionResIdOf(azimuth)))
                        );
                    }
                } else {
                    ((TextView) findViewById(R.id.main_view_solar_info_today_moonrise_direction)).setText("");
                }
            }
            {
                // 月の南中時刻 Instant
                Instant culminationHappenAt = MoonPhaseDrawer.transitTime(
                        lunar, 2,
                        startInstant, location, false, 2, 0.0
                );
                // Same retry rule as for the solar transit.
                if ((culminationHappenAt == null) && nextDay.isAfter(startInstant.plusSeconds(86400))) {
                    // 見つからず、当日が24時間より長い場合は翌日開始の24時間前から再検索
                    culminationHappenAt = MoonPhaseDrawer.transitTime(
                            lunar, 2,
                            nextDay.minusSeconds(86400), location, false, 2, 0.0
                    );
                }
                // A transit after nextDay is discarded; the label is then blanked below.
                if ((culminationHappenAt != null) && culminationHappenAt.isAfter(nextDay)) {
                    // 該当なし　→　null 扱いに置換
                    culminationHappenAt = null;
                }
                // 月の南中時刻の表示
                ((TextView) findViewById(R.id.main_view_solar_info_today_moon_culmination_time)).setText(
                        TimeFormatter.formatEventTime(culminationHappenAt, timeZone, using24hFormat, displayLocale)
                );
                // Same visibility test as for the solar transit: direction and altitude appear
                // only at or above the rise-set threshold.
                if (culminationHappenAt != null) {
                    // 南中時の高度が出没判定の高度以上か
                    if (MoonPhaseDrawer.altitude(
                            lunar, culminationHappenAt, location, 1, 2
                            ) >=
                            MoonPhaseDrawer.riseSetAltitude(lunar, location, culminationHappenAt)
                    ) {
                        // 南中時の方位角
                        double azimuth = Math.toDegrees(MoonPhaseDrawer.azimuth(lunar, location, culminationHappenAt));
                        // 南中時の高度
                        double elevation = Math.toDegrees(MoonPhaseDrawer.altitude(
                                lunar, culminationHappenAt, location, 2, 1
                        ));
                        // 南中高度の分単位の絶対値と符号
                        long altitudeTimesSixty = Math.abs(Math.round(elevation * 60.0));
                        // Sign from the raw elevation, magnitude from Math.round and then abs, as
                        // for the Sun.
                        String signStr = (elevation >= 0.0) ? "+" : "-";
                        // 南中時刻に対し計算できるはずだが、一応チェック
                        if (Double.isNaN(azimuth)) {
                            // 方位なしで高度のみ表示
                            ((TextView) findViewById(R.id.main_view_solar_info_today_moon_culmination_invisible_label)).setText(getString(
                                    R.string.main_activity_solar_info_today_culmination_direction_format,
                                    "",
                                    getString(R.string.format_unit_angle_dm_signed, signStr, altitudeTimesSixty / 60, altitudeTimesSixty % 60)
                            ));
                        } else {
                            // 南中方位と高度を表示
                            ((TextView) findViewById(R.id.main_view_solar_info_today_moon_culmination_invisible_label)).setText(getString(
                                    R.string.main_activity_solar_info_today_culmination_direction_format,
                                    getString(directionResIdOf(azimuth)),
                                    getString(R.string.format_unit_angle_dm_signed, signStr, altitudeTimesSixty / 60, altitudeTimesSixty % 60)
                            ));
                        }
                    } else {
                        // 不可視表示
                        ((TextView) findViewById(R.id.main_view_solar_info_today_moon_culmination_invisible_label)).setText(R.string.main_activity_solar_info_today_invisible_culmination_label);
                    }
                } else {
                    // 南中なし
                    ((TextView) findViewById(R.id.main_view_solar_info_today_moon_culmination_invisible_label)).setText("");
                }
            }
            // Kept outside its block for the combined moonrise and moonset check that follows.
            Instant moonsetHappenAt;
            {
                // 月の入り時刻 Instant
                moonsetHappenAt = MoonPhaseDrawer.setTime(
                        lunar,
                        startInstant, location, 2
                );
                // Same retry rule as the other event searches.
                if ((moonsetHappenAt == null) && nextDay.isAfter(startInstant.plusSeconds(86400))) {
                    // 見つからず、当日が24時間より長い場合は翌日開始の24時間前から再検索
                    moonsetHappenAt = MoonPhaseDrawer.setTime(
                            lunar,
                            nextDay.minusSeconds(86400), location, 2
                    );
                }
                // A moonset after nextDay is treated as not happening on this day.
                if ((moonsetHappenAt != null) && moonsetHappenAt.isAfter(nextDay)) {
                    // 該当なし　→　null 扱いに置換
                    moonsetHappenAt = null;
                }
                // 月の入り時刻の表示
                ((TextView) findViewById(R.id.main_view_solar_info_today_moonset_time)).setText(
                        TimeFormatter.formatEventTime(moonsetHappenAt, timeZone, using24hFormat, displayLocale)
                );
                // 月の入り方位角
                if (moonsetHappenAt != null) {
                    // Degrees at the moonset instant for the arc-minute text and the direction
                    // label.
                    double azimuth = Math.toDegrees(MoonPhaseDrawer.azimuth(lunar, location, moonsetHappenAt));
                    // 月の入り時刻に方位角は計算できるはずだが、一応チェック
                    if (Double.isNaN(azimuth)) {
                        ((TextView) findViewById(R.id.main_view_solar_info_today_moonset_direction)).setText("");
                    } else {
                        long azimuthTimesSixty = Math.round(azimuth * 60.0);
                        ((TextView) findViewById(R.id.main_view_solar_info_today_moonset_direction)).setText(
                                getString(R.string.main_activity_solar_info_today_azimuth_str_format,
                                        getString(R.string.format_unit_angle_dm, azimuthTimesSixty / 60, azimuthTimesSixty % 60), getString(directionResIdOf(azimuth)))
                        );
                    }
                } else {
                    ((TextView) findViewById(R.id.main_view_solar_info_today_moonset_direction)).setText("");
                }
            }
            // 月の出・月の入りともにない場合は次の月の出または月の入りを探す
            if ((moonriseHappenAt == null) &&
                    (moonsetHappenAt == null)
            ) {
                // The same next-event search as for the Sun, applied to moonrise and moonset. The
                // 270 × 86399 s limit again spans about 270 days.
                Instant prevStart = nextDay.minusSeconds(1); // 当日の末尾（常に当日に含まれるよう1秒前）
                Instant happenAt = null;
                boolean isMoonrise = false;
                for (int i = 0; i < 270; i++) {
                    Instant riseHappenAt = MoonPhaseDrawer.riseTime(lunar, prevStart, location, 2);
                    Instant setHappenAt = MoonPhaseDrawer.setTime(lunar, prevStart, location, 2);
                    // どちらもない
                    if ((riseHappenAt == null) && (setHappenAt == null)) {
                        // 86399秒進めて再検索
                        prevStart = prevStart.plusSeconds(86399);
                        continue;
                    }
                    // 月の出・月の入りが双方ある場合は早い方
                    if ((riseHappenAt != null) && (setHappenAt != null)) {
                        // On an exact tie isBefore is false, so moonset is chosen and isMoonrise
                        // is false.
                        happenAt = riseHappenAt.isBefore(setHappenAt) ? riseHappenAt : setHappenAt;
                        isMoonrise = riseHappenAt.isBefore(setHappenAt);
                        break;
                    }
                    // 月の出のみまたは月の入りのみ
                    if (riseHappenAt != null) {
                        happenAt = riseHappenAt;
                        isMoonrise = true;
                    } else {
                        happenAt = setHappenAt;
                        isMoonrise = false;
                    }
                    break;
                }
                // The 30-second shift and minute-only pattern round the shown time to the nearest
                // minute, as for the solar next event.
                if (happenAt != null) {
                    // 次の月の出・月の入りの見出し
                    ((TextView) findViewById(R.id.main_view_solar_info_today_moon_next_event_title)).setText(
                            isMoonrise ? R.string.main_activity_solar_info_today_next_event_moonrise : R.string.main_activity_solar_info_today_next_event_moonset
                    );
                    // 30秒加算して分単位に丸めて表示
                    DateTimeFormatter nextEventFormatter = DateTimeFormatter.ofPattern(
                            DateFormat.getBestDateTimePattern(
                                    displayLocale,
                                    using24hFormat ? "MMMdHmm" : "MMMdhmma"
                            ),
                            displayLocale
                    );
                    ((TextView) findViewById(R.id.main_view_solar_info_today_moon_next_event_time)).setText(
                            happenAt.plusSeconds(30).atZone(timeZone).format(nextEventFormatter)
                    );
                    // 次の月の出・月の入りの見出し・発生日時を表示
                    findViewById(R.id.main_view_solar_info_today_moon_next_event_title).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_view_solar_info_today_moon_next_event_time).setVisibility(View.VISIBLE);
                } else {
                    // 検索範囲内に該当なし
                    findViewById(R.id.main_view_solar_info_today_moon_next_event_title).setVisibility(View.GONE);
                    findViewById(R.id.main_view_solar_info_today_moon_next_event_time).setVisibility(View.GONE);
                }
            } else {
                // 月の出・月の入りのどちらかがある場合は非表示
                findViewById(R.id.main_view_solar_info_today_moon_next_event_title).setVisibility(View.GONE);
                // Either moonrise or moonset exists on this day, so the next-event rows are
                // hidden.
                findViewById(R.id.main_view_solar_info_today_moon_next_event_time).setVisibility(View.GONE);
            }
        } catch (AstronomyException e) {
            // Ends the whole panel update; rows written before the failure keep their new text.
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------


    /**
     * 画面表示を更新する。
     * 地点未指定時は現在地の取得を行い、地点・日付・当日情報・現在時刻情報を表示する。
     */
    public final void updateDisplay() {
        // Both locals are assigned on every branch below. position stays null in current-location
        // mode until a fix exists, which later hides both info panels and skips all calculations.
        GeoPosition position;
        ZoneId timeZone;
        if (region == null) {
            // 現在地モード
            findViewById(R.id.main_view_region_location_measure_status_text).setVisibility(View.VISIBLE);
            // The permission guide appears only when neither fine nor coarse location is granted.
            // Either one alone is enough to start requests.
            if ((AppUtils.checkAppOpPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) &&
                    (AppUtils.checkAppOpPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED)
            ) {
                // 位置情報の権限がない　→　権限取得ガイドを表示
                findViewById(R.id.main_view_nolocpriv_guide_area).setVisibility(View.VISIBLE);
                findViewById(R.id.main_view_location_measure_config_area).setVisibility(View.GONE);
                // 現在地を取得しない
                fetchedLocation = null;
                // WAIT_FETCH selects the permission message in the status text further down.
                locationStatus = LOCATION_STATUS_WAIT_FETCH;
                // 標高行を非表示
                findViewById(R.id.main_view_region_text_line2).setVisibility(View.GONE);
            } else {
                // 権限がある　→　位置情報を取得して表示する
                findViewById(R.id.main_view_nolocpriv_guide_area).setVisibility(View.GONE);
                findViewById(R.id.main_view_location_measure_config_area).setVisibility(View.VISIBLE);
                // With permission granted in current-location mode, the first-region guide is
                // hidden.
                findViewById(R.id.main_view_first_guide_area).setVisibility(View.GONE);
                // 位置取得中でなければ取得を開始
                if (!locationUpdating) {
                    // The manager is fetched once and kept for later removeUpdates calls.
                    if (locationManager == null) {
                        // LocationManager を取得
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    }
                    // Starting a request discards the old fix and resets the provider name and
                    // accuracy. providerElevation is not reset here.
                    fetchedLocation = null;
                    // 取得中
                    locationStatus = LOCATION_STATUS_FETCHING;
                    // 取得状況表示リセット
                    providerInfo = "";
                    providerAccuracy = 1e6;
                    // 有効な全プロバイダで位置取得を開始
                    for (String provider : locationManager.getProviders(true)) {
                        // Each enabled provider is asked for updates with a minimum interval of
                        // 3000 ms and a minimum distance of 1 m, all through the same listener.
                        // getProviders(true) lists only enabled providers.
                        locationManager.requestLocationUpdates(provider, 3000, 1F, locationListener);
                    }
                    // Set after the loop even when no provider is enabled, so later refreshes do
                    // not repeat the requests.
                    locationUpdating = true;
                }
                // 標高取得チェックの可否で標高行の表示・非表示を切り替え
                if (((CheckBox) findViewById(R.id.main_view_location_measure_config_use_elevation_checkbox)).isChecked()
                ) {
                    findViewById(R.id.main_view_region_text_line2).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.main_view_region_text_line2).setVisibility(View.GONE);
                }
            }
            // 現在地はシステム既定のタイムゾーン
            timeZone = ZoneId.systemDefault();
            // The system zone is used because a current position has no region zone; the date and
            // all event times follow the device setting.
            if (fetchedLocation == null) {
                // 未取得
                position = null;
            } else {
                // 取得済み　→　標高を使わない場合は標高0mとする
                boolean useHeightCorrection = (
                        (CheckBox) findViewById(R.id.main_view_location_measure_config_use_elevation_checkbox)
                ).isChecked();
                // Without elevation a new GeoPosition with elevation 0.0 is built and
                // fetchedLocation is left unchanged. Ticking the box again therefore restores the
                // measured height on the next refresh.
                position = fetchedLocation;
                if (!useHeightCorrection) {
                    position = new GeoPosition(position.longitude, position.latitude, 0.0);
                }
            }
        } else {
            // 地点選択状態
            findViewById(R.id.main_view_region_location_measure_status_text).setVisibility(View.GONE);
            findViewById(R.id.main_view_location_measure_config_area).setVisibility(View.GONE);
            findViewById(R.id.main_view_first_guide_area).setVisibility(View.GONE);
            // In region mode every location-related guide and config area is hidden before the
            // region's own data is shown.
            findViewById(R.id.main_view_nolocpriv_guide_area).setVisibility(View.GONE);
            // 地点が1つもなければ最初の地点追加ガイドを表示
            RegionRepository repository = RegionRepository.getInstance(getApplicationContext());
            // Whether the guide shows depends only on whether the repository holds any region at
            // all.
            boolean hasRegion = repository.getRegions().size() > 0;
            findViewById(R.id.main_view_first_guide_area).setVisibility((hasRegion) ? View.GONE : View.VISIBLE);
            // 地点名を表示
            TextView regionText = findViewById(R.id.main_view_region_text);
            regionText.setText(region.name);
            timeZone = region.timeZone;
            // region.location is dereferenced below without a null check, so a selected region
            // must carry a location.
            position = region.location;
            // 標高が無ければ行を消す
            findViewById(R.id.main_view_region_text_line2).setVisibility(
                    (position.elevation == 0.0) ? View.GONE : View.VISIBLE
            );
            // 現在地の取得中であれば停止
            if (locationUpdating) {
                // Selecting a region stops any running current-location request. Clearing the flag
                // lets current-location mode start a fresh one later.
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                    locationUpdating = false;
                }
            }
        }
        // 地点情報の表示
        if (position == null) {
            // 地点名の表示
            ((TextView) findViewById(R.id.main_view_region_text)).setText(R.string.main_activity_current_location);
            // 取得状況の表示
            if (locationStatus == LOCATION_STATUS_WAIT_FETCH) {
                // 位置情報の権限なし
                ((TextView) findViewById(R.id.main_view_region_location_measure_status_text)).setText(R.string.main_activity_message_error_permission_location_fetch);
            } else if ((locationStatus == LOCATION_STATUS_FETCHING) || (locationStatus == LOCATION_STATUS_INVALID)) {
                // 位置情報取得中
                ((TextView) findViewById(R.id.main_view_region_location_measure_status_text)).setText(R.string.main_activity_message_location_fetching);
            } else if (locationStatus == LOCATION_STATUS_FETCH_ERROR) {
                // 位置情報取得失敗
                ((TextView) findViewById(R.id.main_view_region_location_measure_status_text)).setText(R.string.main_activity_message_location_fetch_error);
            } else {
                // その他
                ((TextView) findViewById(R.id.main_view_region_location_measure_status_text)).setText("");
            }
            // 座標行・標高行の表示
            ((TextView) findViewById(R.id.main_view_region_text_line1)).setText(R.string.main_activity_location_unknown_line);
            ((TextView) findViewById(R.id.main_view_region_text_line2)).setText(R.string.main_activity_location_unknown_line);
        } else {
            // 経度・緯度
            double longitude = position.longitude;
            // Each coordinate is floored to tenths of an arc second and split with / 36000, %
            // 36000 / 600, % 600 / 10 and % 10. Longitude 139.7671 gives floor(5,031,615.6) =
            // 5,031,615, shown as 139° 46' 01.5". The hemisphere letter comes from the sign, and
            // the absolute value is formatted.
            double latitude = position.latitude;
            // 経度を0.1秒単位の整数に（切り捨て）
            long longitudeTenthSeconds = (long) Math.floor(Math.abs(longitude) * 3600.0 * 10.0);
            // 緯度を0.1秒単位の整数に（切り捨て）
            long latitudeTenthSeconds = (long) Math.floor(Math.abs(latitude) * 3600.0 * 10.0);
            // 経度文字列 & 緯度文字列
            ((TextView) findViewById(R.id.main_view_region_text_line1)).setText(
                    getString(
                            R.string.main_activity_location_coordinates_format,
                            getString((longitude >= 0.0) ? R.string.coordinate_display_east : R.string.coordinate_display_west),
                            getString(R.string.format_unit_angle_dms, longitudeTenthSeconds / 36000, (longitudeTenthSeconds % 36000) / 600, (longitudeTenthSeconds % 600) / 10, longitudeTenthSeconds % 10),
                            getString((latitude >= 0.0) ? R.string.coordinate_display_north : R.string.coordinate_display_south),
                            getString(R.string.format_unit_angle_dms, latitudeTenthSeconds / 36000, (latitudeTenthSeconds % 36000) / 600, (latitudeTenthSeconds % 600) / 10, latitudeTenthSeconds % 10)
                    )
            );
            // 標高行の表示
            ((TextView) findViewById(R.id.main_view_region_text_line2)).setText(
                    getString(R.string.main_activity_location_elevation_meters, position.elevation)
            );
            // 取得状況の表示
            if ((((CheckBox) findViewById(R.id.main_view_location_measure_config_use_elevation_checkbox)).isChecked()) &&
                    (providerElevation != -1)) {
                // 標高あり
                ((TextView) findViewById(R.id.main_view_region_location_measure_status_text)).setText(
                        getString(R.string.main_activity_location_provider_info_with_elevation_format, providerInfo, providerAccuracy, providerElevation)
                );
            } else {
                // 標高なし
                ((TextView) findViewById(R.id.main_view_region_location_measure_status_text)).setText(
                        getString(R.string.main_activity_location_provider_info_format, providerInfo, providerAccuracy)
                );
            }
        }
        // 日付の表示（未選択の場合は地点タイムゾーンでの今日）
        Instant systemDefaultNow = Instant.now();
        // 地点タイムゾーンでの現在日付
        LocalDate localDate = systemDefaultNow.atZone(timeZone).toLocalDate();
        // null なら今日
        LocalDate displayableDate = (selectedDate != null) ? selectedDate : localDate;
        // 表示対象の記録
        displayedDate = displayableDate;
        // Recorded even when position is null, so these fields also describe the current-location
        // screen before any fix.
        displayedZone = timeZone;
        displayedLocation = position;
        // ローカライズされた日付文字列
        String dateString = displayableDate.format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(getResources().getConfiguration().getLocales().get(0))
        );
        // When the shown date is today, the "today" format is used and selectedDate is reset to
        // null. Later refreshes then follow the clock past midnight instead of staying on the
        // earlier date.
        if (displayableDate.equals(localDate)) {
            ((TextView) findViewById(R.id.main_view_date_view)).setText(
                    getString(R.string.main_activity_today_format, dateString)
            );
            // 今日の場合は日付未選択扱いに戻す
            selectedDate = null;
        } else {
            ((TextView) findViewById(R.id.main_view_date_view)).setText(dateString);
        }
        // 地点のタイムゾーンを表示
        ((TextView) findViewById(R.id.main_view_region_timezone_text)).setText(
                getString(
                        R.string.format_regions_setting_timezone_label,
                        timeZone.getDisplayName(TextStyle.FULL_STANDALONE, getResources().getConfiguration().getLocales().get(0)),
                        timeZone.toString()
                )
        );
        // 位置が未確定なら当日情報・現在時刻情報を非表示
        if (position == null) {
            findViewById(R.id.main_view_solar_info_today_area).setVisibility(View.GONE);
            findViewById(R.id.main_view_solar_info_now_area).setVisibility(View.GONE);
            // Returns before updateNowInfo, so no new refresh is posted while the position is
            // unknown.
            return;
        }
        // Start of day, noon and next start are all computed in the same zone. atStartOfDay picks
        // the first valid time if midnight is skipped, and on a daylight-saving day the span from
        // start to nextDay is not 24 hours, which updateTodayInfo checks.
        findViewById(R.id.main_view_solar_info_today_area).setVisibility(View.VISIBLE);
        // 当日情報の更新
        updateTodayInfo(
                displayableDate.atStartOfDay(timeZone).toInstant(), // 当日開始（地点タイムゾーン）
                displayableDate.atTime(12, 0).atZone(timeZone).toInstant(), // 当日正午（地点タイムゾーン）
                displayableDate.plusDays(1).atStartOfDay(timeZone).toInstant(), // 翌日開始（地点タイムゾーン）
                position, timeZone
        );
        // The live panel and its 333 ms refresh run only for today. For any other date a pending
        // post is removed so it does not fire.
        if (displayableDate.equals(localDate)) {
            // 現在時刻情報の更新
            updateNowInfo(
                    systemDefaultNow, position, timeZone
            );
            findViewById(R.id.main_view_solar_info_now_area).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.main_view_solar_info_now_area).setVisibility(View.GONE);
            // 予約中の表示更新をキャンセル
            handler.removeCallbacks(refreshRunnable);
        }
    }
}
