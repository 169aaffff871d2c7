/*
 * Runs as a sticky background service that, every five minutes, re-includes apps whose exclusion
 * is an hour or more old. A Timer fires the check on its own thread, and each tick posts the
 * database work to mHandler, which belongs to the thread that created the service. The work
 * selects appdetail rows marked excluded with a non-empty excluded_time and measures their age
 * with hoursAgo. For each row at least one whole hour old, it sets excluded back to 0 and clears
 * the time, matching rows by app name.
 */
package com.zalrazo.chinup;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ExcludeService extends Service{

    DataBaseHandler handler;
    Context ctx;
    SQLiteDatabase db;

    private Handler mHandler = new Handler();
    private Timer mBackGroundTimer = new Timer();

    public static final long NOTIFY_INTERVAL = 300 * 1000; // 300 seconds, kept in miliseconds

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then starts a new timer.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        handler = new DataBaseHandler(getApplicationContext());
        ctx = getApplicationContext();

        // periodically re-include apps whose exclusion has expired
        mBackGroundTimer.scheduleAtFixedRate(
                new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
    }

    @Override
    public void onDestroy() {
        // A recreated service starts its own timer, so this one stops here.
        mBackGroundTimer.cancel();
        super.onDestroy();
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // run on the thread that owns mHandler
            mHandler.post(new Runnable() {

                @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
                @Override
                public void run() {
                    final String sql;

                    db = handler.getReadableDatabase();

                    sql = "select * from " + DataBaseHandler.TABLE_APPDETAIL + " where "
                            + DataBaseHandler.EXCLUDED + " = 1 AND "
                            + DataBaseHandler.EXCLUDED_TIME + " IS NOT NULL AND "
                            + DataBaseHandler.EXCLUDED_TIME + " != \"\"";
                    Cursor cursor = db.rawQuery(sql, null);
                    if(cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        do{
                            String appname = cursor.getString(1);   // column #1
                            // Position 11 is excluded_time in the appdetail layout built by
                            // onCreate.
                            String time = cursor.getString(11);

                            // hoursAgo truncates: a time 90 minutes back gives 5,400,000 /
                            // 3,600,000 = 1 and is re-included, while 59 minutes back gives 0 and
                            // waits for a later tick.
                            int value = hoursAgo(time);
                            if(value>0){
                                db = handler.getWritableDatabase();
                                ContentValues cv = new ContentValues();
                                cv.put(DataBaseHandler.EXCLUDED, 0);
                                cv.put(DataBaseHandler.EXCLUDED_TIME, "");

                                // Rows are matched by app name, so every row sharing that name is
                                // re-included together.
                                db.update(DataBaseHandler.TABLE_APPDETAIL, cv, DataBaseHandler.APPNAME + "=?",
                                        new String[]{appname});
                            }
                        }while (cursor.moveToNext());
                    }
                    cursor.close();
                    db.close();
                }
            });
        }
    }

    /**
     * Parses the yyyy/MM/dd HH:mm:ss text and returns the whole hours from then to now. If parsing
     * fails, the calendar keeps the current time, so the result is 0 and the app stays excluded; a
     * future time gives a negative count.
     */
    public static int hoursAgo(String datetime) {
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar now = Calendar.getInstance();

        final long hours = ( now.getTimeInMillis() - date.getTimeInMillis() ) / 1000 / 60 / 60;

        return (int) hours;
    }
}
