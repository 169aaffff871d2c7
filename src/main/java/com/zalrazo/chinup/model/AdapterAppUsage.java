package com.zalrazo.chinup.model;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrazo.chinup.Chinup;
import com.zalrazo.chinup.DataBaseHandler;
import com.zalrazo.chinup.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * App usage screen. It lists stored per-app usage from DataBaseHandler and shows today's incoming,
 * outgoing and total call time from the call log.
 */
public class AdapterAppUsage extends BaseFragment{
    View _rootView;
    Chinup ch;
    Context context;
    DataBaseHandler handler;
    ListView allapplist;

    ApplicationAdapterAppUsage listadaptor;

    /**
     * Both hold seconds, summed from CallLog.Calls.DURATION.
     */
    int incomingcalltime;
    int outgoingcalltime;
    int totalcalltime=0;

    TextView txtincomingcalltime,txtoutgoingcalltime,txttotalcalltime;

    Dialog d;
    Button btnok;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();

        final TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        mTitleTextView.setText(getString(R.string.title_activity_appusage));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (_rootView == null) {
            View v = inflater.inflate(R.layout.fragment_appusage, null, false);

            _rootView = v;

            ch = GetCH();

            context = getActivity().getApplicationContext();

            assign(v);

        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment.
            // However it is not allowed to be added twice even if the parent is same.
            // So we must remove _rootView from the existing parent view group
            // (it will be added back).
            if (_rootView.getParent() != null) {
                ((ViewGroup) _rootView.getParent()).removeView(_rootView);
            }
        }
        return _rootView;
    }

    public void assign(View v) {

        txtincomingcalltime = (TextView) v.findViewById(R.id.txtincomingcalltime);
        txtoutgoingcalltime = (TextView) v.findViewById(R.id.txtoutgoingcalltime);
        txttotalcalltime = (TextView) v.findViewById(R.id.txttotalcalltime);

        handler = new DataBaseHandler(getActivity());

        allapplist = (ListView) v.findViewById(R.id.listapp);

        // The list adapter is set only when getappusageitem() returns a cursor. Otherwise the list
        // stays empty.
        Cursor appusage = handler.getappusageitem();
        if (appusage != null) {
            listadaptor = new ApplicationAdapterAppUsage(getActivity(), appusage);
            allapplist.setAdapter(listadaptor);
        }

        //CallUsage
        //Read call log and find out how much total minute has been spent on calls for current day
        getCallDetails();

        // getCallDetails() must run first to fill the totals. They are in seconds and timeformat
        // expects milliseconds, so 75 s becomes 75000 ms and shows "00:01:15".
        long incomingmillis = TimeUnit.SECONDS.toMillis(incomingcalltime);
        long outgoingmillis = TimeUnit.SECONDS.toMillis(outgoingcalltime);

        // For example, 75 s incoming plus 3600 s outgoing gives 3675 s, shown as "01:01:15".
        totalcalltime = incomingcalltime + outgoingcalltime;

        long totalcalltimemillis = TimeUnit.SECONDS.toMillis(totalcalltime);

        txtoutgoingcalltime.setText(timeformat(outgoingmillis));
        txtincomingcalltime.setText(timeformat(incomingmillis));
        txttotalcalltime.setText(timeformat(totalcalltimemillis));
    }

    private void getCallDetails() {
        try {
            // Reset on every call, so running the method again does not add to the earlier totals.
            incomingcalltime = 0;
            outgoingcalltime = 0;

            // Without the READ_CALL_LOG permission nothing is queried and all three values show
            // "00:00:00".
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                // Every call in the log is read. The filter to today happens inside the loop.
                Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);

                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

                //CallUsage
                //Read call log and find out how much total minute has been spent on calls for current day
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
                Date now = new Date();
                // "Today" means the call's dd/MM/yy string, in the device's default time zone,
                // equals the current one. Call timestamps are milliseconds since the epoch.
                String currentdate = dateFormat.format(now);

                while (managedCursor.moveToNext()) {

                    String callType = managedCursor.getString(type);

                    String dateval = managedCursor.getString(date);
                    long timstamp = Long.parseLong(dateval);
                    Date callDate = new Date(timstamp);
                    String dateString = dateFormat.format(callDate);

                    int dircode = Integer.parseInt(callType);
                    // Types other than incoming and outgoing, missed included, add nothing.
                    switch (dircode) {
                        case CallLog.Calls.INCOMING_TYPE:
                            // Only calls of the current day are counted
                            if (currentdate.equalsIgnoreCase(dateString)) {
                                String incomingcallDuration = managedCursor.getString(duration);
                                incomingcalltime = incomingcalltime + Integer.parseInt(incomingcallDuration);
                            }
                            break;

                        case CallLog.Calls.OUTGOING_TYPE:
                            // Only calls of the current day are counted
                            if (currentdate.equalsIgnoreCase(dateString)) {
                                String callDuration = managedCursor.getString(duration);
                                outgoingcalltime = outgoingcalltime + Integer.parseInt(callDuration);
                            }
                            break;

                        case android.provider.CallLog.Calls.MISSED_TYPE:
                            // Missed call
                            break;
                    }
                }
                managedCursor.close();
            }

        } catch (Exception e) {
            // Any failure, such as a non-numeric column value, ends the scan. The sums made before
            // the failing row are kept.
            e.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss with two digits at least per field. Hours count whole days
     * too, so 25 hours shows as "25:00:00".
     */
    public String timeformat(long time) {

        // Split into hours, minutes and seconds
        String timeString = "";
        long sec = ((time / 1000) % 60);
        long min = ((time / (1000 * 60)) % 60);
        long hrs = time / (1000 * 60 * 60);

        timeString = (hrs == 0 ? "00" : (hrs < 10 ? "0" + hrs : String.valueOf(hrs)))
                + ":"
                + (min == 0 ? "00" : (min < 10 ? "0" + min : String.valueOf(min)))
                + ":"
                + (sec == 0 ? "00" : (sec < 10 ? "0" + sec : String.valueOf(sec)));

        return timeString;
    }
}
