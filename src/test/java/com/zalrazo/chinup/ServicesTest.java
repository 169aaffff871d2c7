/*
 * Covers the work done outside the screens: the usage and exclude services, their timers, the
 * boot, date and alarm receivers, and the upgrade of an old database. Tests seed the shared
 * database or the usage stats, start a service or send a broadcast, and let the main looper idle.
 * They then read the outcome from SQL, the started-service list, shadowed system services or a
 * newly built dashboard. ago writes times in the same yyyy/MM/dd HH:mm:ss form as excluded_time,
 * so stored values can be compared by their date part.
 */
package com.zalrazo.chinup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Jobs 16, 19, 20, 22, 23 and 25: the services, the receivers and the database upgrade. */
public class ServicesTest extends AppTest {

    @Test
    public void backgroundServiceRecordsTodaysUsageInSeconds() throws Exception {
        // Three stored apps against three usage records. Milliseconds become whole seconds, so
        // 90500 ms becomes 90. The record for an unknown package adds no row, and Maps, which has
        // no record, keeps 0.
        addApp("Game", "com.example.game", 0, 0, 0);
        addApp("Mail", "com.example.mail", 0, 0, 0);
        addApp("Maps", "com.example.maps", 0, 0, 0);
        usage("com.example.game", 7200000);
        usage("com.example.mail", 90500);
        usage("com.example.unknown", 50000);
        startService(BackgroundService.class);
        assertEquals("Game,7200 Mail,90 Maps,0", query("select appname, totalappusage from appdetail order by appname"));
        assertEquals("com.example.game,com.example.mail,com.example.maps", query("select group_concat(packagename) from appdetail"));

        // The dashboard total is 7200 + 90 = 7290 s, shown as 02:01:30. The usage list holds only
        // the two apps with usage.
        CH_Dashboard dashboard = Robolectric.buildActivity(CH_Dashboard.class).setup().get();
        idle();
        assertEquals("02:01:30", text(dashboard, R.id.txttotalappusage));
        click(dashboard, R.id.llappusage);
        ListView list = dashboard.findViewById(R.id.listapp);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Game 02:00:00", ScreensTest.row(list.getAdapter().getView(0, null, list), R.id.txtappname, R.id.txtappusage));
        assertEquals("Mail 00:01:30", ScreensTest.row(list.getAdapter().getView(1, null, list), R.id.txtappname, R.id.txtappusage));
    }

    /**
     * Formats the local time the given number of minutes back, so a negative count gives a future
     * time; ago(-61) is 61 minutes ahead.
     */
    static String ago(long minutes) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000));
    }

    @Test
    public void excludeServiceIncludesAppsAgainAfterAnHour() throws Exception {
        // Game was excluded 61 minutes ago and Mail 59. The service clears Game's flag and time to
        // empty, while Mail stays excluded with its time kept.
        db.addAppDetail("Game", "", "com.example.game", 0, 0, 0, 0, 10, 1, 0, ago(61));
        db.addAppDetail("Mail", "", "com.example.mail", 0, 0, 0, 0, 10, 1, 0, ago(59));
        startService(ExcludeService.class);
        assertEquals("Game,0, Mail,1," + ago(59).substring(0, 10),
                query("select appname, excluded, substr(excluded_time, 1, 10) from appdetail order by appname"));
    }

    @Test
    public void hoursAgoCountsWholeHoursPast() {
        // Counts whole hours, dropping the remainder: 59 min gives 0, 179 min gives 2, 61 min
        // ahead gives -1, and unparsable text gives 0.
        assertEquals(0, ExcludeService.hoursAgo(ago(59)));
        assertEquals(2, ExcludeService.hoursAgo(ago(179)));
        assertEquals(-1, ExcludeService.hoursAgo(ago(-61)));
        assertEquals(0, ExcludeService.hoursAgo("not a time"));
    }

    @Test
    public void destroyedServicesStopTheirPollingTimers() throws Exception {
        // Each service is created and destroyed, then its timer is used. java.util.Timer throws
        // IllegalStateException on schedule once it has been cancelled.
        for (Class<? extends Service> type : List.of(AlertService.class, BackgroundService.class, ExcludeService.class)) {
            Timer timer = timer(Robolectric.buildService(type).create().destroy().get());
            assertThrows(type.getSimpleName(), IllegalStateException.class,
                    () -> timer.schedule(new TimerTask() { public void run() { } }, 0));
        }
    }

    @Test
    public void bootStartsServicesCallListenerAndAlarms_otherActionsNothing() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // An action other than boot, delivered straight to AutoStart, must start no service,
        // register no listener and set no alarm.
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_DATE_CHANGED));
        assertEquals("", services());
        assertNull(shadowOf(telephony).getListener());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // Sent as a broadcast, boot reaches the registered receiver. It starts the three services,
        // registers PhoneStateChangeListener with telephony and schedules two alarms.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(".AlertService .BackgroundService .ExcludeService", services());
        assertTrue(shadowOf(telephony).getListener() instanceof PhoneStateChangeListener);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void newDayStoresAQuoteThatTheDashboardShows() throws Exception {
        // With no quote stored, the dashboard shows label_chinup and, after " - ", label_chinup2.
        CH_Dashboard before = Robolectric.buildActivity(CH_Dashboard.class).setup().get();
        assertEquals(app.getString(R.string.label_chinup), text(before, R.id.txtquates));
        assertEquals(" - " + app.getString(R.string.label_chinup2), text(before, R.id.txtquatessub));

        // QuotesReceiver ignores a time change and stores nothing. The date-changed broadcast that
        // follows stores a quote.
        new QuotesReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals("", new BAL().getQuates(app));
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        String quote = new BAL().getQuates(app);
        String quotes = new String(app.getAssets().open("quates.json").readAllBytes());
        // The stored quote must contain a dash and match a name entry in quates.json.
        assertTrue(quote, quote.contains("-") && quotes.contains("\"name\":\"" + quote + "\""));

        // A new dashboard splits the quote at "-". The part before goes into txtquates and the
        // part after into txtquatessub, behind " - ".
        CH_Dashboard after = Robolectric.buildActivity(CH_Dashboard.class).setup().get();
        assertEquals(quote.split("-")[0], text(after, R.id.txtquates));
        assertEquals(" - " + quote.split("-")[1], text(after, R.id.txtquatessub));
    }

    @Test
    public void alarmReceiverStartsTheBackgroundService() {
        // The alarm broadcast shows a toast and starts BackgroundService alone.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        assertEquals("in Broadcast receiver", ShadowToast.getTextOfLatestToast());
        assertEquals(".BackgroundService", services());
    }

    @Test
    public void upgradeFromVersionFourAddsExcludedTimeAndResetsDefaultApps() {
        // Writes a version-4 Chinup file whose appdetail has no excluded_time column, so the next
        // open goes through the upgrade.
        File file = app.getDatabasePath("Chinup");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table appdetail(_id integer primary key autoincrement, appname text, appicon string,"
                + " packagename text, foregrounddiff integer, foregroundmin integer, starttime integer,"
                + " stoptime integer, totalappusage integer, excluded integer, appstate integer)");
        old.execSQL("insert into appdetail(appname, packagename, excluded) values ('Chrome', 'com.android.chrome', 1),"
                + " ('Game', 'com.example.game', 1)");
        old.setVersion(4);
        old.close();
        // After the upgrade, excluded_time exists and holds null. Chrome's excluded flag is reset
        // to 0, Game keeps 1, and the version reads 5.
        assertEquals("Chrome,0, Game,1,null", query("select appname, excluded, excluded_time from appdetail order by appname"));
        assertEquals(5, db.getReadableDatabase().getVersion());
    }
}
