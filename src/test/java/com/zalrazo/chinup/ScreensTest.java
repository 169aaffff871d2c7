/*
 * Exercises the dashboard screens reached from its drawer items and from Settings, plus the
 * Schedule fragment shown through switchContent. Test data goes into the shared database through
 * db and AppTest's seeding helpers before the dashboard is built. dashboardAt then opens the
 * screen under test. Results are read back from views, from dialogs reached through Robolectric
 * shadows, and from SQL on the same database. The three timeformat copies are checked against one
 * expected string so that they stay in step.
 */
package com.zalrazo.chinup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrazo.chinup.model.AdapterAppUsage;
import com.zalrazo.chinup.model.AdapterDashboard;
import com.zalrazo.chinup.model.AdapterSchedule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/** Jobs 11 to 15 and 24: the screens the drawer, Settings and switchContent show. */
public class ScreensTest extends AppTest {

    /**
     * idle() before the click lets work posted during setup run first, so the click acts on the
     * finished screen.
     */
    CH_Dashboard dashboardAt(int item) {
        CH_Dashboard dashboard = Robolectric.buildActivity(CH_Dashboard.class).setup().get();
        idle();
        click(dashboard, item);
        return dashboard;
    }

    /**
     * Joins the texts of the given TextViews with single spaces and no leading space; for example,
     * name and usage ids give "Day 25:01:01".
     */
    static String row(View row, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }

    @Test
    public void appUsageListsTheTopFiveAndTodaysCallTimes() {
        long now = System.currentTimeMillis();
        // Two calls are recent and the third is a full day old. The totals count only the first
        // two: 75 + 3600 = 3675 s, shown as 01:01:15.
        callLog(new Object[]{CallLog.Calls.INCOMING_TYPE, now - 60000, 75},
                new Object[]{CallLog.Calls.OUTGOING_TYPE, now - 120000, 3600},
                new Object[]{CallLog.Calls.OUTGOING_TYPE, now - 86400000L, 50});
        // The apps named Zero to Six get usage 0 to 600 s, Day gets 90061 s and Hidden gets 9000 s
        // with 1 in its next argument. Only five rows come back, sorted by usage from most to
        // least, and Hidden is absent even though its total ranks second.
        String[] names = {"Zero", "One", "Two", "Three", "Four", "Five", "Six"};
        for (int i = 0; i < names.length; i++) {
            addApp(names[i], "com.example." + i, i * 100, 0, 0);
        }
        addApp("Day", "com.example.day", 90061, 0, 0);
        addApp("Hidden", "com.example.hidden", 9000, 1, 0);
        CH_Dashboard dashboard = dashboardAt(R.id.llappusage);
        assertEquals("00:01:15", text(dashboard, R.id.txtincomingcalltime));
        assertEquals("01:00:00", text(dashboard, R.id.txtoutgoingcalltime));
        assertEquals("01:01:15", text(dashboard, R.id.txttotalcalltime));
        ListView list = dashboard.findViewById(R.id.listapp);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(row(list.getAdapter().getView(i, null, list), R.id.txtappname, R.id.txtappusage)).append(", ");
        }
        // Hours are not wrapped at 24: 90061 s is 25 h, 1 min and 1 s, shown as 25:01:01.
        assertEquals("Day 25:01:01, Six 00:10:00, Five 00:08:20, Four 00:06:40, Three 00:05:00, ", rows.toString());
    }

    @Test
    public void settingsSetTheRingVolumeAndStoreTheRingtoneToggle() {
        CH_Dashboard dashboard = dashboardAt(R.id.llsetting);
        // The volume dialog's view is a SeekBar whose maximum equals the ring stream's. Moving it
        // to 2 sets the ring volume at once, with no confirm press needed.
        click(dashboard, R.id.llvolume);
        AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.label_volume), shadowOf(volume).getTitle());
        SeekBar seek = (SeekBar) shadowOf(volume).getView();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), seek.getMax());
        seek.setProgress(2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

        // btnselected flips the ringtone setting kept through BAL: the first click turns it on and
        // the second turns it off.
        click(dashboard, R.id.btnselected);
        assertTrue(new BAL().isRinging(app));
        click(dashboard, R.id.btnselected);
        assertEquals(false, new BAL().isRinging(app));
    }

    @Test
    public void excludeAppsListsUserAppsAndStoresTheTicks() {
        // Seeds a user app, a user app already excluded with a known time, and a com.android
        // package with a 1 in its last argument. Only the first two are expected in the list.
        addApp("Game", "com.example.game", 10, 0, 0);
        db.addAppDetail("Mail", "", "com.example.mail", 0, 0, 0, 0, 10, 1, 0, "2026/01/01 10:00:00");
        addApp("Phone", "com.android.phone", 10, 1, 1);
        CH_Dashboard dashboard = dashboardAt(R.id.llsetting);
        click(dashboard, R.id.llexcludeapp);
        assertEquals("Exclude Apps", text(dashboard, R.id.title_text));
        ListView list = dashboard.findViewById(R.id.listapp);
        // getChildCount counts the rows laid out, so both listed apps must be on screen and Phone
        // must not be among them.
        assertEquals(2, list.getChildCount());
        View game = list.getChildAt(0);
        View mail = list.getChildAt(1);
        assertEquals("Game false, Mail true", row(game, R.id.txtappname) + " " + ((CheckBox) game.findViewById(R.id.chkitem)).isChecked()
                + ", " + row(mail, R.id.txtappname) + " " + ((CheckBox) mail.findViewById(R.id.chkitem)).isChecked());
        // Binding position 1 onto the view made for position 0 checks that reusing a row does not
        // rewrite Mail's stored excluded_time.
        list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("2026/01/01 10:00:00", query("select excluded_time from appdetail where appname = 'Mail'"));

        game.findViewById(R.id.chkitem).performClick();
        mail.findViewById(R.id.chkitem).performClick();
        // Each tick flips excluded. Game becomes 1 with a time in yyyy/MM/dd HH:mm:ss form, Mail
        // becomes 0 without such a time, and Phone, never listed, keeps 1.
        assertEquals("Game,1,1 Mail,0,0 Phone,1,0", query(
                "select appname, excluded, excluded_time like '____/__/__ __:__:__' from appdetail order by appname"));

        // Back from Exclude Apps returns to Settings inside the dashboard instead of leaving it.
        dashboard.onBackPressed();
        idle();
        assertEquals("Settings", text(dashboard, R.id.title_text));
    }

    @Test
    public void helpShowsItsPage_andAboutItsVersionAndLink() throws Exception {
        CH_Dashboard dashboard = dashboardAt(R.id.llsetting);
        click(dashboard, R.id.llhelp);
        assertEquals("Help", text(dashboard, R.id.title_text));
        WebView page = dashboard.findViewById(R.id.textwebview);
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream help = app.getAssets().open("help.html")) {
            assertTrue(new String(help.readAllBytes()).contains("<h2>How Chinup helps you</h2>"));
        }

        click(dashboard, R.id.llaboutapp);
        assertEquals("V 1.2", text(dashboard, R.id.txtversion));
        startedActivities();
        // imgfb starts an ACTION_VIEW intent whose data is the link_fb string.
        click(dashboard, R.id.imgfb);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(app.getString(R.string.link_fb), link.getDataString());
    }

    /**
     * Hours come from the first two characters and minutes from index 3 on, so "13.30" gives 13
     * and 30. Pressing the positive button submits the time, and idle() lets the app's handling
     * finish before the caller asserts.
     */
    void pick(String clock) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(Integer.parseInt(clock.substring(0, 2)), Integer.parseInt(clock.substring(3)));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Every schedule validation failure is read back as the message of the latest AlertDialog.
     */
    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void scheduleChecksTimesAddsListsAndRemovesRows() {
        CH_Dashboard dashboard = dashboardAt(R.id.lldashboard);
        // switchContent is called directly with a title, so the title bar must then read Schedule.
        dashboard.switchContent(new AdapterSchedule(), "Schedule", true);
        idle();
        assertEquals("Schedule", text(dashboard, R.id.title_text));
        TextView start = dashboard.findViewById(R.id.txtstarttime);
        TextView end = dashboard.findViewById(R.id.txtendtime);
        TextView type = dashboard.findViewById(R.id.txtscheduletype);
        ViewGroup rows = dashboard.findViewById(R.id.llschedule);

        // Adding with nothing filled in sets an error on each of the three inputs and shows the
        // schedule-type alert.
        click(dashboard, R.id.btnaddnew);
        assertEquals("Enter Starting time Enter End time Select Type", start.getError() + " " + end.getError() + " " + type.getError());
        assertEquals(app.getString(R.string.alertmsg_scheduletype), message());

        click(dashboard, R.id.txtscheduletype);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlunch).performClick();
        assertEquals("Lunch", type.getText().toString());
        // A start at clock(-1) is refused with the start-time alert and the field stays empty,
        // while clock(5) is accepted.
        click(dashboard, R.id.txtstarttime);
        pick(clock(-1));
        assertEquals(app.getString(R.string.alertmsg_starttime), message());
        assertEquals("", start.getText().toString());
        click(dashboard, R.id.txtstarttime);
        pick(clock(5));
        assertEquals(clock(5), start.getText().toString());
        // An end equal to the start is refused; clock(30) is accepted.
        click(dashboard, R.id.txtendtime);
        pick(clock(5));
        assertEquals(app.getString(R.string.alertmsg_endtime), message());
        click(dashboard, R.id.txtendtime);
        pick(clock(30));
        // Adding stores the row with flag inquew, appends one row view and clears all three inputs
        // for the next entry.
        click(dashboard, R.id.btnaddnew);
        assertEquals(clock(5) + "," + clock(30) + ",Lunch,inquew",
                query("select startingtime, endingtime, reasonofschedule, flag from scheduletime"));
        assertEquals(1, rows.getChildCount());
        assertEquals("", start.getText().toString() + end.getText() + type.getText());

        // A start of clock(10), inside the stored clock(5) to clock(30) slot, is refused.
        // clock(30), that slot's end, is accepted below.
        click(dashboard, R.id.txtstarttime);
        pick(clock(10));
        assertEquals(app.getString(R.string.alertmsg_starttime), message());
        assertEquals("", start.getText().toString());

        click(dashboard, R.id.txtscheduletype);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnmeeting).performClick();
        click(dashboard, R.id.txtstarttime);
        pick(clock(30));
        click(dashboard, R.id.txtendtime);
        pick(clock(31));
        click(dashboard, R.id.btnaddnew);
        assertEquals(2, rows.getChildCount());

        // The first removal deletes the Lunch row from the table. The second empties both the
        // table and the row list.
        rows.getChildAt(0).findViewById(R.id.btnremove).performClick();
        assertEquals("Meeting", query("select reasonofschedule from scheduletime"));
        rows.getChildAt(0).findViewById(R.id.btnremove).performClick();
        assertEquals("", query("select * from scheduletime"));
        assertEquals(0, rows.getChildCount());

        // The success alert's positive button puts AdapterDashboard back in the content frame.
        click(dashboard, R.id.btnaddschedule);
        assertEquals("You are Successfully Scheduled", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AdapterDashboard);
    }

    @Test
    public void scheduleListsStoredRowsAndRemovesThePressedOne() {
        // Stored rows show in insertion order, each as type, start and end.
        db.addSchedule("13.00", "13.30", "Family", "inquew");
        db.addSchedule("14.00", "14.30", "Break", "inquew");
        CH_Dashboard dashboard = dashboardAt(R.id.lldashboard);
        dashboard.switchContent(new AdapterSchedule(), "Schedule", true);
        idle();
        ViewGroup rows = dashboard.findViewById(R.id.llschedule);
        assertEquals("Family 13.00 13.30", row(rows.getChildAt(0), R.id.txtscheduletype, R.id.txtstarttime, R.id.txtendtime));
        // After a removal, the remaining row moves up to position 0 and the table keeps only
        // Break.
        rows.getChildAt(0).findViewById(R.id.btnremove).performClick();
        assertEquals("14.00,14.30,Break", query("select startingtime, endingtime, reasonofschedule from scheduletime"));
        assertEquals("Break 14.00 14.30", row(rows.getChildAt(0), R.id.txtscheduletype, R.id.txtstarttime, R.id.txtendtime));
    }

    @Test
    public void timesShowAsPaddedHoursMinutesSecondsWithWholeHours() {
        // Worked values: 3675000 ms is 3675 s, which is 1 h 1 min 15 s. 86399000 ms is one second
        // short of a day. 90061000 ms shows as 25:01:01 because hours run past 24.
        long[] millis = {0, 5000, 3675000, 86399000, 90061000};
        String[] shown = new String[3];
        // Each slot starts as an empty string; left null, the first += would prepend the text
        // "null".
        for (int i = 0; i < 3; i++) {
            shown[i] = "";
        }
        for (long ms : millis) {
            shown[0] += new AdapterAppUsage().timeformat(ms) + " ";
            shown[1] += new AdapterDashboard().timeformat(ms) + " ";
            shown[2] += new CH_Dashboard().timeformat(ms) + " ";
        }
        for (String formatted : shown) {
            assertEquals("00:00:00 00:00:05 01:01:15 23:59:59 25:01:01 ", formatted);
        }
    }

    @Test
    public void callUsageScreenShowsItsLayout() {
        // Only checks that the activity inflates a single root view into the content area.
        acivity_callusage screen = Robolectric.buildActivity(acivity_callusage.class).setup().get();
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
