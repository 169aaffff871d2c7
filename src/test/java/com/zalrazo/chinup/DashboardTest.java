/*
 * Each test first lays down data (call log rows, appdetail rows, usage stats, a quote or user
 * details), then launches CH_Dashboard through setup and drains the looper before checking views,
 * dialogs, started intents, services, alarms or notifications. The alarm tests call the morning
 * and evening receivers directly and check two paths. With the dashboard in front, they check the
 * dialog it shows. With the dashboard stopped, they open the intent saved in the posted
 * notification and check the dialog that appears, and that it is not shown twice after pause and
 * resume.
 */
package com.zalrazo.chinup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrazo.chinup.model.AdapterAbout;
import com.zalrazo.chinup.model.AdapterAppUsage;
import com.zalrazo.chinup.model.AdapterDashboard;
import com.zalrazo.chinup.model.AdapterSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/** Jobs 6 to 10 and 21: the dashboard, its first start, the usage-access prompt, the drawer, the
 * suggestion box and the daily alarms. */
public class DashboardTest extends AppTest {

    CH_Dashboard launch() {
        CH_Dashboard dashboard = Robolectric.buildActivity(CH_Dashboard.class).setup().get();
        // Draining lets work posted during start-up run before the checks.
        idle();
        return dashboard;
    }

    Fragment content(CH_Dashboard dashboard) {
        // The fragment now in the content frame, the one switchContent last put there.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void dashboardShowsTodaysCallTimeUsageAndQuote() {
        long now = System.currentTimeMillis();
        // Today's calls last 600, 300 and 40 s, plus one call a day earlier; the expected 00:15:00
        // is 900 s, so neither the missed call nor yesterday's call is counted.
        callLog(new Object[]{CallLog.Calls.INCOMING_TYPE, now - 60000, 600},
                new Object[]{CallLog.Calls.OUTGOING_TYPE, now - 120000, 300},
                new Object[]{CallLog.Calls.MISSED_TYPE, now - 180000, 40},
                new Object[]{CallLog.Calls.INCOMING_TYPE, now - 86400000L, 1000});
        // App totals are 3600 + 75 = 3675 s = 01:01:15; Maps has excluded set to 1, and its 500 s
        // must not be added.
        addApp("Game", "com.example.game", 3600, 0, 0);
        addApp("Mail", "com.example.mail", 75, 0, 0);
        addApp("Maps", "com.example.maps", 500, 1, 0);
        // The text before the dash is the quote, and the part after it is shown as " - Proverb".
        new BAL().AddQuates(app, "Stay calm-Proverb");
        CH_Dashboard dashboard = launch();
        assertTrue(content(dashboard) instanceof AdapterDashboard);
        assertEquals("Dashboard", text(dashboard, R.id.title_text));
        assertEquals("00:15:00", text(dashboard, R.id.txttotalcallusage));
        assertEquals("01:01:15", text(dashboard, R.id.txttotalappusage));
        assertEquals("Stay calm", text(dashboard, R.id.txtquates));
        assertEquals(" - Proverb", text(dashboard, R.id.txtquatessub));
    }

    @Test
    public void firstStartStartsTheServicesAndDailyAlarmsOnce() {
        launch();
        // All three services must be started on the first launch.
        assertEquals(".AlertService .BackgroundService .ExcludeService", services());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // It is about noon here: 22:30 comes today, 9:00 tomorrow.
        long evening = shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs();
        long morning = shadowOf(alarms).getScheduledAlarms().get(1).getTriggerAtMs();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        assertEquals("22:30 09:00", clock.format(evening) + " " + clock.format(morning));
        // More than 12 hours ahead shows that the 09:00 alarm is for the next day; from noon to
        // the next 09:00 is about 21 hours.
        assertTrue(morning - System.currentTimeMillis() > 12 * 3600000L);

        launch();
        // A second launch must not start the services again.
        assertEquals("", services());
    }

    @Test
    public void missingUsageStatsPromptOpensUsageAccessSettings() {
        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("can not access the usage information"));
        // Drains earlier starts, so only the settings intent is compared.
        startedActivities();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // That intent has no component, so startedActivities gives its action.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", startedActivities());

        ShadowAlertDialog.reset();
        // With a usage record present, the next launch must show no prompt.
        usage("com.example.game", 60000);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawerItemsSwapScreensAndBackReturns() {
        // Usage is added so that no access prompt opens over the drawer checks.
        usage("com.example.game", 60000);
        CH_Dashboard dashboard = launch();
        click(dashboard, R.id.llappusage);
        assertTrue(content(dashboard) instanceof AdapterAppUsage);
        assertEquals("App Usage", text(dashboard, R.id.title_text));
        click(dashboard, R.id.llsetting);
        assertTrue(content(dashboard) instanceof AdapterSetting);
        assertEquals("Settings", text(dashboard, R.id.title_text));
        click(dashboard, R.id.llaboutapp);
        assertTrue(content(dashboard) instanceof AdapterAbout);
        assertEquals("About", text(dashboard, R.id.title_text));

        // Back must return to Settings and set its title again.
        dashboard.onBackPressed();
        idle();
        assertTrue(content(dashboard) instanceof AdapterSetting);
        assertEquals("Settings", text(dashboard, R.id.title_text));
        click(dashboard, R.id.lldashboard);
        assertTrue(content(dashboard) instanceof AdapterDashboard);
        assertEquals("Dashboard", text(dashboard, R.id.title_text));

        click(dashboard, R.id.llschedule);
        // Both of these items show a Coming Soon dialog instead of a new screen.
        assertEquals("Coming Soon...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.reset();
        click(dashboard, R.id.slider2);
        assertEquals("Coming Soon...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name it pops every entry, so the next
        // Back asks whether to exit.
        dashboard.getSupportFragmentManager().popBackStackImmediate(null, 1);
        dashboard.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.lable_exit), shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void suggestionBoxNeedsTextThenMailsItWithTheFooter() {
        // The stored user name appears in the mail footer.
        new BAL().AddUserdetails(app, "Ann", "1", "ann@example.com");
        CH_Dashboard dashboard = launch();
        startedActivities();
        EditText box = dashboard.findViewById(R.id.txtsuggestionbox);
        click(dashboard, R.id.btnsugg_done);
        // An empty box gives a field error and starts nothing.
        assertEquals(app.getString(R.string.error_field_req_suggestion), box.getError());
        assertEquals("", startedActivities());

        box.setText("More quotes please");
        click(dashboard, R.id.btnsugg_done);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@zalrazo.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the text, a blank line, then a footer with the user name and app version.
        assertTrue(body, body.startsWith("More quotes please\n\nUser: Ann\nApp version: 1.2\n"));
        // The box must be emptied after sending.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void alarmsWithTheDashboardInFrontShowItsDialogs() {
        addApp("Game", "com.example.game", 3600, 0, 0);
        usage("com.example.game", 60000);
        launch();
        // Called directly while the dashboard is resumed, each alarm shows its dialog inside it.
        new TimeAlarmMorning().onReceive(app, new Intent());
        idle();
        assertEquals("Please check todays quate", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        new TimeAlarmEvening().onReceive(app, new Intent());
        idle();
        Dialog totals = ShadowDialog.getLatestDialog();
        // The 3600 s of the appdetail row reads 01:00:00, and with no call rows the call total is
        // 00:00:00.
        assertEquals("01:00:00", ((TextView) totals.findViewById(R.id.txttotalappusage)).getText().toString());
        assertEquals("00:00:00", ((TextView) totals.findViewById(R.id.txttotalcallusage)).getText().toString());
    }

    @Test
    public void alarmsWithTheDashboardAwayPostNotificationsThatOpenIt() throws Exception {
        usage("com.example.game", 60000);
        // The dashboard is paused and stopped, so the alarms post notifications instead of
        // dialogs.
        Robolectric.buildActivity(CH_Dashboard.class).setup().pause().stop();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new TimeAlarmEvening().onReceive(app, new Intent());
        // The PendingIntent keeps the intents it would start; the last one is used to open the
        // dashboard.
        Intent[] opens = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntents();
        ActivityController<CH_Dashboard> opened = Robolectric.buildActivity(CH_Dashboard.class, opens[opens.length - 1]).setup();
        Dialog totals = ShadowDialog.getLatestDialog();
        assertTrue(totals.findViewById(R.id.txttotalappusage) != null);
        // Pausing and resuming must not open a second totals dialog, so the same one stays the
        // latest.
        opened.pause().resume();
        assertSame(totals, ShadowDialog.getLatestDialog());

        opened.pause().stop();
        new TimeAlarmMorning().onReceive(app, new Intent());
        opens = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntents();
        opened = Robolectric.buildActivity(CH_Dashboard.class, opens[opens.length - 1]).setup();
        AlertDialog quote = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please check todays quote", shadowOf(quote).getMessage());
        opened.pause().resume();
        // The quote dialog, likewise, must not be shown again after resume.
        assertSame(quote, ShadowAlertDialog.getLatestAlertDialog());
    }
}
