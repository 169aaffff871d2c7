/*
 * Base for the Robolectric job tests. Before each test it fetches the app, opens a DataBaseHandler
 * on it and picks a time zone in which local time is about noon; after each test the zone is
 * restored. Static helpers drain or advance the main looper, read and click views, build schedule
 * times, and turn the intents the app started into short strings to compare. Services are created
 * so that their timer runs one poll and is then stopped, letting tests run each later poll at a
 * chosen looper time. A content provider registered under the call log authority answers with rows
 * the test supplies.
 */
package com.zalrazo.chinup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimeZone;

/**
 * Shared set-up for the job tests: the app as Robolectric hosts it, with the local clock moved to
 * around noon so that times a few minutes either side of now stay on the same day.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Chinup app;
    DataBaseHandler db;
    private TimeZone zone;

    @Before
    public void setUpApp() {
        zone = TimeZone.getDefault();
        // Offset is 12 minus the current UTC hour: at 03:xx UTC the zone is GMT+09:00 and local
        // time is 12:xx, and at 20:xx UTC it is GMT-08:00. The offset stays between -11 and +12,
        // and %+03d gives a sign and two digits, such as +09.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = 12 - utcHour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        app = (Chinup) RuntimeEnvironment.getApplication();
        db = new DataBaseHandler(app);
        // wasRinging is static, so it is reset here to keep one test's call state out of the next.
        PhoneStateChangeListener.wasRinging = false;
    }

    @After
    public void restoreZone() {
        // The default zone is shared by the whole JVM, so it is put back after every test.
        TimeZone.setDefault(zone);
    }

    static void idle() {
        // idle runs the tasks already due without moving the looper clock; idleFor moves the clock
        // and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** "HH.mm" of now plus the given minutes, as the schedule screen stores times. */
    static String clock(int plusMinutes) {
        // Uses the shifted zone: at 12:07 local time, clock(-10) gives "11.57" and clock(5) gives
        // "12.12", both on the same day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, plusMinutes);
        return String.format("%02d.%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    void addApp(String name, String pkg, long seconds, int excluded, int appstate) {
        db.addAppDetail(name, "", pkg, 0, 0, 0, 0, seconds, excluded, appstate, "");
    }

    /**
     * Columns are joined with commas and rows with single spaces, so two rows (a,1) and (b,2) give
     * "a,1 b,2"; a null column prints as "null".
     */
    String query(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                rows.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            rows.append(c.isLast() ? "" : " ");
        }
        c.close();
        return rows.toString();
    }

    /** The activities started since the last call, in order: each one's alert code and minute, or class. */
    String startedActivities() {
        String started = "";
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            String color = i.getStringExtra("color");
            // Alerts are named by their color extra; other intents by the component's short class
            // name, or by the action when there is no component, as for a settings screen.
            String name = color != null ? color : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
            // Each intent taken is put in front, and getNextStartedActivity takes the newest
            // first, so the string reads oldest first: a then b with minutes 3 and 5 give "a3 b5".
            started = name + (i.hasExtra("minute") ? i.getLongExtra("minute", -1) : "") + (started.isEmpty() ? "" : " ") + started;
        }
        return started;
    }

    void usage(String pkg, long foregroundMs) {
        long now = System.currentTimeMillis();
        // Adds one daily bucket that ends now, so a query from midnight to now finds it;
        // foreground time is in milliseconds.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setTotalTimeInForeground(foregroundMs).build());
    }

    String services() {
        String started = "";
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // The short class name of an app class carries a leading dot, as in ".AlertService".
            started += i.getComponent().getShortClassName() + " ";
        }
        return started.trim();
    }

    /**
     * Creates the service as the system does and lets its timer's first poll run; the timer is then
     * stopped so that each further poll is run by the test, on the looper's clock.
     */
    static <T extends Service> T startService(Class<T> type) throws Exception {
        // create runs onCreate, whose timer starts a poll on the timer's thread, and that poll
        // posts to the main looper. The loop waits up to 5 s of real time for the post to appear;
        // the timer is then cancelled and the looper drained, so exactly that first poll has run.
        T service = Robolectric.buildService(type).create().get();
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(2);
        }
        timer(service).cancel();
        idle();
        return service;
    }

    /** The service's polling timer. */
    static Timer timer(Service service) throws Exception {
        // getDeclaredField does not search superclasses, so each service passed in must declare
        // mBackGroundTimer itself.
        Field timer = service.getClass().getDeclaredField("mBackGroundTimer");
        timer.setAccessible(true);
        return (Timer) timer.get(service);
    }

    /** Call log rows: type, start time in ms, duration in seconds. */
    static void callLog(Object[]... calls) {
        // Registers the provider under the call log authority and grants the read permission, so
        // the app's call log queries get the given rows.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        CallLogProvider.calls = calls;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALL_LOG);
    }

    public static class CallLogProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the rows are shared by every
         * query until the next callLog call.
         */
        static Object[][] calls;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection, arguments and sort order are ignored, so every row is
            // returned whatever the query asks; any date filtering is left to the caller.
            MatrixCursor rows = new MatrixCursor(new String[]{CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
            for (Object[] call : calls) {
                rows.addRow(call);
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static boolean shown(View view) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE do not.
        return view.getVisibility() == View.VISIBLE;
    }
}
