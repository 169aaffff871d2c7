/*
 * Keeps the app's local SQLite store of three tables: a user registration profile, a list of timed
 * schedule entries with a reason and a status flag, and per-app usage rows with an exclusion
 * marker and time. It offers inserts and queries over these tables. The insert methods and the
 * methods that return a single value open the database, do their work and close it again. The
 * methods that return a Cursor leave both the cursor and the database open, so the caller must
 * read and close the cursor. onCreate builds all three tables on a fresh install, and onUpgrade
 * runs instead when an older database file is found.
 */
package com.zalrazo.chinup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrazo.chinup.database.Schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataBaseHandler extends SQLiteOpenHelper {

    //database
    protected static final String DATABASE_NAME= "Chinup";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database
     * file is opened; a fresh install goes straight to onCreate at this version.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * Kept for onUpgrade, which reads the defaultapps string array from the app resources.
     */
    Context mContext;

    //Registration table details
    protected static final String TABLENAME = "registration";
    protected static final String ID = "id";
    protected static final String FULLNAME = "fullname";
    protected static final String AGE = "age";
    protected static final String GENDER = "gender";
    protected static final String EMAIL = "email";
    protected static final String STUDENT = "student";
    protected static final String HOMEMAKER = "homemaker";
    protected static final String PROFESSION = "profession";
    protected static final String SUN = "sun";
    protected static final String MON = "mon";
    protected static final String TUE = "tue";
    protected static final String WED = "wed";
    protected static final String THU = "thu";
    protected static final String FRI = "fri";
    protected static final String SAT = "sat";
    protected static final String SPORTS = "sports";
    protected static final String TRAVEL = "travel";
    protected static final String MUSIC = "music";
    /**
     * The stored column name is this exact string, so changing it would stop the code from finding
     * the column in databases already created.
     */
    protected static final String GLOBALAFFAIRS = "globalaffailrs";
    protected static final String ENTERPRENEURSHIP = "enterpreneurship";
    protected static final String COOKING = "cooking";
    protected static final String READING = "reading";
    protected static final String MOVIE = "movie";
    protected static final String MOBILENAME = "mobilename";
    protected static final String DATE = "date";

    //Schedule table details
    public static final String TABLE_SCHEDULE = "scheduletime";
    protected static final String STARTTIME = "startingtime";
    protected static final String ENDTIME = "endingtime";
    protected static final String REASONOFSCHEDULE = "reasonofschedule";
    /**
     * Named _id, the column name Android's CursorAdapter needs in a cursor it binds.
     */
    protected static final String ID_SCHEDULE = "_id";
    protected static final String FLAG = "flag";

    //Appdetail table details
    protected static final String TABLE_APPDETAIL = "appdetail";
    protected static final String ID_APP = "_id";
    protected static final String APPNAME = "appname";
    protected static final String APPICON = "appicon";
    protected static final String PACKAGENAME = "packagename";
    protected static final String FOREGROUND_DIFF = "foregrounddiff";
    protected static final String FOREGROUND_MIN = "foregroundmin";
    protected static final String START_TIME = "starttime";
    protected static final String STOP_TIME = "stoptime";
    protected static final String TOTALAPPUSAGE = "totalappusage";
    public static final String EXCLUDED = "excluded";
    protected static final String APPSTATE = "appstate";
    /**
     * Holds the time an app was excluded, as text; ExcludeService parses it with the pattern
     * yyyy/MM/dd HH:mm:ss and clears it once it is an hour or more old.
     */
    public static final String EXCLUDED_TIME = "excluded_time";

    public DataBaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    BAL bal = new BAL();

    /**
     * Runs once when no database file exists yet. The column order written here fixes the indexes
     * that later code reads by position: in registration the date column is index 24, in
     * scheduletime start, end and reason are 1 to 3, and in appdetail totalappusage is 8 and
     * excluded_time is 11.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //create table registration
        String sql_registration = "CREATE TABLE " + TABLENAME + "( " +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FULLNAME + " TEXT, " +
                AGE + " NUMBER, " +
                GENDER + " NUMBER, " +
                EMAIL + " TEXT, " +
                STUDENT + " NUMBER, " +
                HOMEMAKER + " NUMBER, " +
                PROFESSION + " NUMBER, " +
                SUN + " NUMBER, " +
                MON + " NUMBER, " +
                TUE + " NUMBER, " +
                WED + " NUMBER, " +
                THU + " NUMBER, " +
                FRI + " NUMBER, " +
                SAT + " NUMBER, " +
                SPORTS + " NUMBER, " +
                TRAVEL + " NUMBER, " +
                MUSIC + " NUMBER, " +
                GLOBALAFFAIRS + " NUMBER, " +
                ENTERPRENEURSHIP + " NUMBER, " +
                COOKING + " NUMBER, " +
                READING + " NUMBER, " +
                MOVIE + " NUMBER, " +
                MOBILENAME + " TEXT, " +
                DATE + " STRING " +
                " ) ";

        //create table schedule
        String sql_schedule = "CREATE TABLE " + TABLE_SCHEDULE + "( " +
                ID_SCHEDULE + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                STARTTIME + " TEXT, " +
                ENDTIME + " TEXT, " +
                REASONOFSCHEDULE + " TEXT, " +
                FLAG + " STRING " +
                " ) ";

        //create table appdetails
        String sql_appdetail = "CREATE TABLE " + TABLE_APPDETAIL + "(" +
                ID_APP + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                APPNAME + " TEXT, " +
                APPICON + " STRING, " +
                PACKAGENAME + " TEXT, " +
                FOREGROUND_DIFF + " INTEGER, " +
                FOREGROUND_MIN + " INTEGER, " +
                START_TIME + " INTEGER, " +
                STOP_TIME + " INTEGER, " +
                TOTALAPPUSAGE + " INTEGER, " +
                EXCLUDED + " INTEGER, " +
                APPSTATE + " INTEGER, " +
                EXCLUDED_TIME + " TEXT " +
                " ) ";

        // SQLiteOpenHelper runs onCreate inside a transaction, so if one of these statements fails
        // none of the tables is kept.
        db.execSQL(sql_registration);
        db.execSQL(sql_schedule);
        db.execSQL(sql_appdetail);
    }

    /**
     * Called by SQLiteOpenHelper when the stored version is lower than DATABASE_VERSION. It adds
     * the excluded_time column to appdetail, which ALTER TABLE ADD COLUMN places after the
     * existing columns. Then, for every package name in the defaultapps resource array, it sets
     * excluded to 0 and excluded_time to an empty string.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String sql_appdetail = "ALTER TABLE " + TABLE_APPDETAIL + " ADD COLUMN " + EXCLUDED_TIME
                + " TEXT";
        db.execSQL(sql_appdetail);

        List<String> defaultappsarray = Arrays.asList(mContext.getResources()
                .getStringArray(R.array.defaultapps));
        // Each package is updated in its own try block, so a failure on one name is printed and
        // the loop goes on; a name that matches no row updates nothing.
        for(int i=0;i<defaultappsarray.size();i++) {
            try {
                ContentValues values = new ContentValues();
                values.put(DataBaseHandler.EXCLUDED, 0);
                values.put(DataBaseHandler.EXCLUDED_TIME, "");
                db.update(DataBaseHandler.TABLE_APPDETAIL, values, DataBaseHandler.PACKAGENAME + "=?",
                        new String[]{defaultappsarray.get(i)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Inserts one registration row from string arguments. Columns declared NUMBER have numeric
     * affinity in SQLite, so a value such as "25" is stored as the integer 25. A null argument is
     * stored as NULL.
     */
    public void addUser(String fullname, String age, String gender, String email, String student,
                        String homemaker, String profession, String sun, String mon, String tue,
                        String wed, String thu, String fri, String sat, String sports, String travel,
                        String music, String globalaffailrs, String enteprenurship, String cooking,
                        String reading, String movie, String mobilename, String date) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(FULLNAME, fullname);
        values.put(AGE, age);
        values.put(GENDER, gender);
        values.put(EMAIL, email);
        values.put(STUDENT, student);
        values.put(HOMEMAKER, homemaker);
        values.put(PROFESSION, profession);
        values.put(SUN, sun);
        values.put(MON, mon);
        values.put(TUE, tue);
        values.put(WED, wed);
        values.put(THU, thu);
        values.put(FRI, fri);
        values.put(SAT, sat);
        values.put(SPORTS, sports);
        values.put(TRAVEL, travel);
        values.put(MUSIC, music);
        values.put(GLOBALAFFAIRS, globalaffailrs);
        values.put(ENTERPRENEURSHIP, enteprenurship);
        values.put(COOKING, cooking);
        values.put(READING, reading);
        values.put(MOVIE, movie);
        values.put(MOBILENAME, mobilename);
        values.put(DATE, date);


        // insert returns the new row id, or -1 on failure, and that result is not passed back to
        // the caller.
        db.insert(TABLENAME, null, values);
        db.close();
    }

    /**
     * Appends one scheduletime row; the fourth argument goes into the flag column, which
     * getscheduletiming tests against 'over'. Because _id is AUTOINCREMENT, the newest row has the
     * highest id, which getschedulestarttime and getscheduleendtime use to find the latest entry.
     */
    public void addSchedule(String starttime, String endtime, String schedule, String inquew) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(STARTTIME, starttime);
        values.put(ENDTIME, endtime);
        values.put(REASONOFSCHEDULE, schedule);
        values.put(FLAG, inquew);

        db.insert(TABLE_SCHEDULE, null, values);
        db.close();
    }

    /**
     * Inserts an appdetail row, with the last argument filling excluded_time. No check is made for
     * an existing row with the same package; callers that want one row per package can test with
     * packageExists first.
     */
    public void addAppDetail(String appname, String appicon, String packagename, int timediff,
                             int foregroundMin, int startTime, int stopTime, long totalappusage,
                             int excluded,int appstate, String time) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(APPNAME, appname);
        cv.put(APPICON, appicon);
        cv.put(PACKAGENAME, packagename);
        cv.put(FOREGROUND_DIFF, timediff);
        cv.put(FOREGROUND_MIN, foregroundMin);
        cv.put(START_TIME, startTime);
        cv.put(STOP_TIME, stopTime);
        cv.put(TOTALAPPUSAGE, totalappusage);
        cv.put(EXCLUDED, excluded);
        cv.put(APPSTATE, appstate);
        cv.put(EXCLUDED_TIME, time);

        db.insert(TABLE_APPDETAIL, null, cv);
        db.close();
    }

    /**
     * Walks every appdetail row, reading the app name and package name columns, and returns
     * nothing.
     */
    public void getData()
    {
        String selectQuery = "SELECT  * FROM " + TABLE_APPDETAIL;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                cursor.getString(1);
                cursor.getString(3);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    public String Tablename()
    {
        return TABLE_SCHEDULE;
    }

    /**
     * Reads all scheduletime rows in table order into Schedule objects, taking start, end and
     * reason from positions 1, 2 and 3; _id and flag are not copied. An empty table gives an empty
     * list, never null.
     */
    public List<Schedule> getSchedule() {
        Schedule schedule = null;
        List<Schedule> Scheduledetails = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_SCHEDULE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()) {
            do {
                schedule = new Schedule();

                schedule.setStart(cursor.getString(1));
                schedule.setEnd(cursor.getString(2));
                schedule.setReason(cursor.getString(3));
                Scheduledetails.add(schedule);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return Scheduledetails;
    }

    /**
     * Returns up to five apps that are not excluded and have positive usage, highest usage first.
     * With seven such rows of usage 50, 40, 30, 20, 10, 5 and 1, the cursor holds the rows of 50
     * down to 10.
     */
    public Cursor getappusageitem()
    {
        String sql = "select _id,appname,totalappusage,packagename from " + TABLE_APPDETAIL
                + " where totalappusage > 0 and excluded = 0 order by totalappusage desc limit 5;";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * This lookup and the three after it differ only in the reason text they match exactly, here
     * 'Lunch'. Each returns the start and end columns of every matching row in an open cursor.
     */
    public Cursor getlunchtiming()
    {
        String sql = "select startingtime,endingtime from " +TABLE_SCHEDULE
                + " where reasonofschedule = 'Lunch';";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    public Cursor getbreaktiming()
    {
        String sql = "select startingtime,endingtime from " +TABLE_SCHEDULE
                + " where reasonofschedule = 'Break';";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    public Cursor getfamilytiming()
    {
        String sql = "select startingtime,endingtime from " +TABLE_SCHEDULE
                + " where reasonofschedule = 'Family';";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    public Cursor getmeetingtiming()
    {
        String sql = "select startingtime,endingtime from " +TABLE_SCHEDULE
                + " where reasonofschedule = 'Meeting';";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Returns every column of schedule rows whose flag is not 'over'. In SQL a NULL flag does not
     * satisfy !=, so rows inserted with a null flag are left out as well.
     */
    public Cursor getscheduletiming()
    {
        String sql = "select * from " +TABLE_SCHEDULE
                + " where flag != 'over';";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Returns 1 when at least one appdetail row has this package name, else 0. The name is passed
     * as a bound argument rather than spliced into the SQL text.
     */
    public int packageExists(String packagename) {
        String selectQuery = "SELECT  * FROM " + TABLE_APPDETAIL + " where packagename = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{packagename});
        int exists = 0;

        if (cursor.getCount() > 0) {
            exists = 1;
        } else {
            exists = 0;
        }

        cursor.close();
        db.close();
        return exists;
    }

    /**
     * Returns the date column, index 24 in the onCreate layout, from the last registration row
     * read. With several rows the last one wins, and with none the result is an empty string.
     */
    public String getdate()
    {
        String dbdate = new String();
        String sql = "select * from " + TABLENAME + ";";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()&& cursor != null) {
            do {
                dbdate = cursor.getString(24);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbdate;
    }

    /**
     * Averages totalappusage, column 8, over apps that are not excluded and have positive usage,
     * using integer division: usages 10, 20 and 25 give 55 / 3 = 18.
     */
    public long getaverageappusage()
    {
        String sql = "select * from " + TABLE_APPDETAIL + " where totalappusage > 0 and excluded = 0;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        long appusage = 0,totalappusage=0,counter=0;
        cursor.moveToFirst();
        if (cursor.moveToFirst()&& cursor != null) {
            do {
                appusage = cursor.getLong(8);
                totalappusage = totalappusage + appusage;
                counter++;
            } while (cursor.moveToNext());
        }

        // With no matching rows both the total and the counter stay 0, so this branch keeps the
        // division below from dividing by zero.
        if(totalappusage==0)
        {
            appusage = 0;
        }
        else
        {
            appusage=totalappusage/counter;
        }
        cursor.close();
        db.close();
        return appusage;
    }

    /**
     * Returns every appdetail row whose appstate is 0, in an open cursor the caller must close.
     */
    public Cursor getexcludedapp()
    {
        String sql = "select * from " + TABLE_APPDETAIL
                + " where appstate=0;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Reads the ending time of the row with the largest _id, which under AUTOINCREMENT is the last
     * one inserted; an empty table returns an empty string.
     */
    public String getscheduleendtime()
    {
        String endtime= "";
        String sql = "select endingtime from " + TABLE_SCHEDULE + " where _id = "
                + "(select max(_id) from " + TABLE_SCHEDULE + ");";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor!=null&& cursor.moveToFirst()) {
            do {
                endtime = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return endtime;
    }

    /**
     * Same lookup as getscheduleendtime, but for the starting time of the latest schedule row.
     */
    public String getschedulestarttime()
    {
        String starttime= "";
        String sql = "select startingtime from " + TABLE_SCHEDULE + " where _id = "
                + "(select max(_id) from " + TABLE_SCHEDULE + ");";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor!=null && cursor.moveToFirst()) {
            do {
                starttime = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return starttime;
    }

}
