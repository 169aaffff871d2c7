/*
 * Drives AlertService by hand. startService lets the service's timer run its first poll and then
 * stops it; run then moves the looper clock on five seconds at a time and calls the service's task
 * itself. Each case compares the alerts started over a stretch of minutes as one string from
 * startedActivities. The cases cover no schedule, a schedule outside or inside its window, each
 * schedule kind, a schedule deleted mid-countdown, active suppressions, a ringing call, a locked
 * screen and a destroyed service.
 */
package com.zalrazo.chinup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;

import java.time.Duration;

/**
 * Job 17: AlertService polls every 5 s; the first schedule row, or none, picks the countdown whose
 * alert codes and minutes open AlertDialogAvtivity.
 */
public class AlertServiceTest extends AppTest {
    AlertService service;

    /** Runs the service for the given minutes, its timer polling every 5 s. */
    void run(int minutes) {
        // In five-second steps, 30 minutes gives 360 polls. Each step first moves the clock so
        // that delayed posts fall due, then polls, then drains what the poll posted.
        for (int second = 0; second < minutes * 60; second += 5) {
            idleFor(Duration.ofSeconds(5));
            service.new TimeDisplayTimerTask().run();
            idle();
        }
    }

    /**
     * Times are minutes from now through clock: -1 to 5 puts now inside the window, and 10 to 20
     * puts it before the window.
     */
    String alertsFor(String schedule, int startsIn, int endsIn) throws Exception {
        if (schedule != null) {
            db.addSchedule(clock(startsIn), clock(endsIn), schedule, "inquew");
        }
        service = startService(AlertService.class);
        run(30);
        // The schedule cursor the service read must be left closed after the polls.
        assertTrue(service.cursor.isClosed());
        return startedActivities();
    }

    @Test
    public void withoutScheduleTheDefaultCountdownRuns() throws Exception {
        // Each entry is an alert code followed by its minute extra, if any, in start order.
        assertEquals("a3 b5 c7 d c23 e", alertsFor(null, 0, 0));
    }

    @Test
    public void outsideTheScheduleWindowTheDefaultCountdownRuns() throws Exception {
        assertEquals("a3 b5 c7 d c23 e", alertsFor("Lunch", 10, 20));
    }

    @Test
    public void lunchInItsWindow() throws Exception {
        assertEquals("a5 b7 c9 Lunchd c20 e", alertsFor("Lunch", -1, 5));
    }

    @Test
    public void breakInItsWindow() throws Exception {
        // Break gives the same countdown as Lunch, but ends with Lunchd instead of e.
        assertEquals("a5 b7 c9 Lunchd c20 Lunchd", alertsFor("Break", 0, 5));
    }

    @Test
    public void familyInItsWindow() throws Exception {
        assertEquals("b3 c5 Familyd c10 e", alertsFor("Family", -5, 5));
    }

    @Test
    public void meetingInItsWindow() throws Exception {
        assertEquals("c2 Meetingd c8 e", alertsFor("Meeting", -1, 5));
    }

    @Test
    public void removingTheScheduleDuringLunchBringsBackTheDefaultCountdown() throws Exception {
        db.addSchedule(clock(-1), clock(5), "Lunch", "inquew");
        service = startService(AlertService.class);
        run(2);
        // Every schedule row is deleted two minutes into Lunch; the whole run must then read
        // exactly like the default countdown.
        db.getWritableDatabase().delete("scheduletime", null, null);
        run(30);
        assertEquals("a3 b5 c7 d c23 e", startedActivities());
    }

    @Test
    public void suppressionsHoldAlertsForTheirMinutes() throws Exception {
        app.setdontshowalert10min(true);
        app.setdontshowalert15min(true);
        app.setdontshowalert30min(true);
        service = startService(AlertService.class);
        run(10);
        // After 10 minutes only the 10-minute flag has cleared, after 15 the 15-minute flag, and
        // after 30 the 30-minute flag; no alert starts while any flag is set.
        assertEquals("false true true", app.getdontshowalert10min() + " " + app.getdontshowalert15min() + " " + app.getdontshowalert30min());
        run(5);
        assertEquals("false false true", app.getdontshowalert10min() + " " + app.getdontshowalert15min() + " " + app.getdontshowalert30min());
        run(15);
        assertEquals(false, app.getdontshowalert30min());
        assertEquals("", startedActivities());
        // Three minutes after the last flag clears, the first default alert appears: a with minute
        // 3.
        run(3);
        assertEquals("a3", startedActivities());
    }

    @Test
    public void aRingingCallSkipsAlerts() throws Exception {
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Drains the activities started so far, so only the alerts are compared.
        startedActivities();
        assertEquals("", alertsFor(null, 0, 0));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // When the call state goes back to idle, the shared wasRinging flag must read false.
        assertEquals(false, PhoneStateChangeListener.wasRinging);
    }

    @Test
    public void lockingCancelsTheCountdowns() throws Exception {
        service = startService(AlertService.class);
        run(2);
        // The shadow reports a locked screen as keyguard restricted input mode; from then on no
        // alert may start.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        run(28);
        assertEquals("", startedActivities());
    }

    @Test
    public void destroyingTheServiceStopsItsCountdowns() throws Exception {
        service = startService(AlertService.class);
        run(1);
        // onDestroy is called directly; 30 minutes of looper time afterwards shows that no
        // countdown posted earlier still fires.
        service.onDestroy();
        idleFor(Duration.ofMinutes(30));
        assertEquals("", startedActivities());
    }
}
