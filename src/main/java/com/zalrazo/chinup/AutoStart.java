/*
 * Reacts only to the boot-completed broadcast: it starts AlertService, BackgroundService and
 * ExcludeService, registers a PhoneStateChangeListener for call-state events, and schedules two
 * daily alarms. startAt9 and startAt1030 follow one pattern: build today's firing time, move it a
 * day ahead if it has passed, and hand a broadcast PendingIntent to AlarmManager with a one-day
 * inexact repeat. Broadcasts with any other action start nothing.
 */
package com.zalrazo.chinup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;

public class AutoStart extends BroadcastReceiver
{
    @Override
    public void onReceive( Context context, Intent intent )
    {
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            Intent alertintent = new Intent(context, AlertService.class);
            context.startService(alertintent);
            Intent intentservice = new Intent(context, BackgroundService.class);
            context.startService(intentservice);
            Intent excludeservice = new Intent(context, ExcludeService.class);
            context.startService(excludeservice);
            PhoneStateChangeListener pscl = new PhoneStateChangeListener();

                /* Get the Telephony Manager */
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                /* Start listening to call events */
            telephony.listen(pscl, PhoneStateListener.LISTEN_CALL_STATE);
            startAt9(context);
            startAt1030(context);
        }
    }

    public void startAt9(Context context) {
        Intent alarmIntent = new Intent(context, TimeAlarmMorning.class);
        // startAt1030 also uses request code 0, but the two intents name different receiver
        // classes, so they yield separate PendingIntents. FLAG_UPDATE_CURRENT lets a later boot
        // reuse this one, and AlarmManager then replaces its alarm rather than adding a second.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        // HOUR is the 12-hour field, so the AM_PM value set below picks the half of the day.
        // MILLISECOND keeps the current value, so the alarm is set for 9:00:00 plus that
        // millisecond count.
        firingCal.set(Calendar.HOUR, 9); // At the hour you wanna fire
        firingCal.set(Calendar.MINUTE, 0); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.AM_PM, Calendar.AM); // Particular AMPM

        long intendedTime = firingCal.getTimeInMillis();
        long currentTime = currentCal.getTimeInMillis();

        // Example: on a boot at 14:00, today's 9:00 has passed, so the first alarm goes to 9:00
        // tomorrow. On a boot at 8:00, it stays at 9:00 today.
        if (intendedTime >= currentTime) {
            // RTC does not wake a sleeping device, and an inexact repeat lets the system batch
            // delivery, so the broadcast can arrive after the set time.
            alarmManager.setInexactRepeating(AlarmManager.RTC, intendedTime, AlarmManager.INTERVAL_DAY, pending);
        } else {
            firingCal.add(Calendar.DAY_OF_MONTH, 1);
            intendedTime = firingCal.getTimeInMillis();
            alarmManager.setInexactRepeating(AlarmManager.RTC, intendedTime, AlarmManager.INTERVAL_DAY, pending);
        }
    }
    public void startAt1030(Context context) {
        Intent alarmIntent = new Intent(context, TimeAlarmEvening.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        // 10 with PM gives 22:30; a boot after that moves the first run to tomorrow evening.
        firingCal.set(Calendar.HOUR, 10); // At the hour you wanna fire
        firingCal.set(Calendar.MINUTE, 30); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.AM_PM, Calendar.PM); // Particular AMPM

        long intendedTime = firingCal.getTimeInMillis();
        long currentTime = currentCal.getTimeInMillis();

        if (intendedTime >= currentTime) {
            alarmManager.setInexactRepeating(AlarmManager.RTC, intendedTime, AlarmManager.INTERVAL_DAY, pending);
        } else {
            firingCal.add(Calendar.DAY_OF_MONTH, 1);
            intendedTime = firingCal.getTimeInMillis();
            alarmManager.setInexactRepeating(AlarmManager.RTC, intendedTime, AlarmManager.INTERVAL_DAY, pending);
        }
    }
}
