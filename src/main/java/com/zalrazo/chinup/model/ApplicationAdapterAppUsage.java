/*
 * Binds each cursor row of app usage to a list item showing the app name, its total usage as
 * hours:minutes:seconds, and the installed app's icon. The total is read as a string, parsed,
 * split into parts and padded before the icon lookup.
 */
package com.zalrazo.chinup.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrazo.chinup.BAL;
import com.zalrazo.chinup.R;

import java.util.concurrent.TimeUnit;

public class ApplicationAdapterAppUsage extends CursorAdapter {
    BAL bal = new BAL();

    public ApplicationAdapterAppUsage(Context context, Cursor c){
        super(context, c);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_app_usage, null);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView appName = (TextView)view.findViewById(R.id.txtappname);
        TextView txtappusage = (TextView) view.findViewById(R.id.txtappusage);
        ImageView applogo = (ImageView)view.findViewById(R.id.imglogo);

        appName.setText(cursor.getString(cursor.getColumnIndex("appname")));
        // usage is stored in seconds and shown as HH:mm:ss
        long totalappusage = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("totalappusage")));
        // The previous line throws if totalappusage is null or not a whole number. Hours count
        // whole days too, so 90061 seconds (25h 1m 1s) shows as 25:01:01.
        long appusagemillis= TimeUnit.SECONDS.toMillis(totalappusage);
        // Converting to milliseconds and dividing back by 1000 cancels out, so second is the total
        // mod 60; for 90061 that is 1, and minutes is 90061/60 = 1501, mod 60 = 1.
        long second = appusagemillis/1000 % 60;
        long minutes = appusagemillis/(60*1000)%60;
        long hours = appusagemillis/(60*60*1000);

        String zero = "00";
        StringBuilder b = new StringBuilder();
        // Each part becomes at least two digits: 0 maps to "00", 1 to 9 get a leading zero, and
        // larger values keep all their digits, so 125 hours shows as 125.
        b.append(hours == 0 ? zero : hours < 10 ? "0" + hours : String.valueOf(hours));
        b.append(":");
        b.append(minutes == 0 ? zero : minutes < 10 ? "0" + minutes : String.valueOf(minutes));
        b.append(":");
        b.append(second == 0 ? zero : second < 10 ? "0" + second : String.valueOf(second));
        String strtotalappusage = b.toString();
        txtappusage.setText(strtotalappusage);

        Drawable icon = null;
        // A package that is not installed leaves icon null, which clears the image on a reused
        // row.
        try {
            String packagename = cursor.getString(cursor.getColumnIndex("packagename"));
            icon = context.getPackageManager().getApplicationIcon(packagename);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        applogo.setImageDrawable(icon);
    }
}
