/*
 * Keeps today's foreground time of each tracked package up to date in the database. onCreate opens
 * DataBaseHandler and starts a timer that fires at once and then every NOTIFY_INTERVAL. Each tick
 * only posts its work through mHandler, so the usage query and the writes run on the thread that
 * built the service and not on the timer's own thread. onDestroy cancels the timer, and
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.zalrazo.chinup;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records each app's usage: every poll takes today's usage stats from the system and writes each
 * package's foreground time, in seconds, into totalappusage of its appdetail row.
 */
public class BackgroundService extends Service {

    /**
     * Opened in onCreate; each poll uses it to check for appdetail rows and to update them.
     */
    DataBaseHandler handler;

    private Handler mHandler = new Handler();
    /**
     * Cancelled in onDestroy; a cancelled java.util.Timer cannot be scheduled again, so polling
     * restarts only with a new service instance.
     */
    private Timer mBackGroundTimer = new Timer();

    /**
     * 60 * 1000 = 60000 ms, one minute between polls.
     */
    public static final long NOTIFY_INTERVAL = 60 * 1000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        handler = new DataBaseHandler(getApplicationContext());
        // A delay of 0 runs the first poll at once; at a fixed rate, later polls are timed from
        // the start, so a late poll is followed by catch-up runs.
        mBackGroundTimer.scheduleAtFixedRate(new UsageTimerTask(), 0, NOTIFY_INTERVAL);
    }

    @Override
    public void onDestroy() {
        mBackGroundTimer.cancel();
        super.onDestroy();
    }

    class UsageTimerTask extends TimerTask {

        @Override
        public void run() {
            // run on the thread that owns mHandler
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                    // Local midnight today, so the query covers today only: at 14:25:10 the window
                    // runs from 00:00:00.000 of the same day to now.
                    Calendar midnight = Calendar.getInstance();
                    midnight.set(Calendar.HOUR_OF_DAY, 0);
                    midnight.set(Calendar.MINUTE, 0);
                    midnight.set(Calendar.SECOND, 0);
                    midnight.set(Calendar.MILLISECOND, 0);
                    // The list can be empty, for example without usage access, and then nothing is
                    // written.
                    List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                            midnight.getTimeInMillis(), System.currentTimeMillis());
                    for (UsageStats usage : stats) {
                        // packageExists closes the database, so it is opened again for each write.
                        if (handler.packageExists(usage.getPackageName()) == 1) {
                            ContentValues cv = new ContentValues();
                            // Milliseconds become whole seconds, truncated, so 125900 ms is stored
                            // as 125.
                            cv.put(DataBaseHandler.TOTALAPPUSAGE, usage.getTotalTimeInForeground() / 1000);
                            // This replaces the stored value rather than adding to it, so each
                            // poll leaves today's running total; packages without an appdetail row
                            // were skipped by the check above.
                            handler.getWritableDatabase().update(DataBaseHandler.TABLE_APPDETAIL, cv,
                                    DataBaseHandler.PACKAGENAME + "=?", new String[]{usage.getPackageName()});
                        }
                    }
                }
            });
        }
    }
}
