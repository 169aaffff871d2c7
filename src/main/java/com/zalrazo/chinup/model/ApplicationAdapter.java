/*
 * Shows one list row per cursor record of an app, with its icon, name and an exclusion checkbox,
 * and writes each checkbox change back to the appdetail table. The constructor opens one writable
 * database, and every listener made in bindView shares it. bindView reads packagename, appname and
 * excluded from the current cursor row. The listener later picks the rows to update by the name
 * shown in the list row, so every appdetail row with that appname is changed.
 */
package com.zalrazo.chinup.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrazo.chinup.DataBaseHandler;
import com.zalrazo.chinup.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ApplicationAdapter extends CursorAdapter {
    int i = -1;
    Cursor cursor;
    private PackageManager packageManager = null;
    private ArrayList<ApplicationInfo> appsList = null;
    private Context context;
    DataBaseHandler handler;
    SQLiteDatabase db;
    String app;
    private boolean[] mCheckedState;
    ListView lv;
    ContentValues cv;

    /**
     * The database is opened here once and kept for the adapter's life; the listeners set up in
     * bindView all update through this handle.
     */
    public ApplicationAdapter(Context context, Cursor c){
        super(context, c);
        handler = new DataBaseHandler(context);
        db = handler.getWritableDatabase();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_exclude_app, null);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final TextView appName = (TextView)view.findViewById(R.id.txtappname);
        ImageView iconview = (ImageView)view.findViewById(R.id.imglogo);
        final CheckBox chkitem = (CheckBox) view.findViewById(R.id.chkitem);
        Drawable icon = null;
        try {
            // If the package is not installed, the error is printed and icon stays null, which
            // clears the image so a reused row shows no earlier icon.
            String packagename = cursor.getString(cursor.getColumnIndex("packagename"));
            icon = context.getPackageManager().getApplicationIcon(packagename);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        iconview.setImageDrawable(icon);

        appName.setText(cursor.getString(cursor.getColumnIndex("appname")));
        // Unlike the getColumnIndex calls above, this throws IllegalArgumentException when the
        // excluded column is missing.
        int checked = cursor.getInt(cursor.getColumnIndexOrThrow("excluded"));

        // Only 0 and 1 are mapped. Any other value leaves the checkbox as the reused view last had
        // it. A reused view's listener is dropped first, so setting the box writes nothing.
        chkitem.setOnCheckedChangeListener(null);
        if(checked == 0) {
            chkitem.setChecked(false);
        }
        else if(checked == 1){
            chkitem.setChecked(true);
        }

        // The name is read from the TextView when the box is clicked, so the update goes to
        // whatever app the row shows at that moment. Checking stores 1 and the current time;
        // unchecking stores 0 and an empty string.
        chkitem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ContentValues cv = new ContentValues();
                if(isChecked) {
                    app = appName.getText().toString();

                    cv.put("excluded", 1);
                    cv.put("excluded_time", now());
                    db.update("appdetail", cv, "appname=?", new String[] {app});
                }
                else{
                    app = appName.getText().toString();
                    cv.put("excluded", 0);
                    cv.put("excluded_time", "");
                    db.update("appdetail", cv, "appname=?", new String[] {app});
                }
            }
        });

    }

    /**
     * Formats the current moment in the default time zone as year/month/day followed by 24-hour
     * time, with every field zero-padded; a new formatter is made on each call.
     */
    public static String now() {
        Calendar currentDate = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateNow = formatter.format(currentDate.getTime());
        return dateNow;
    }
}
