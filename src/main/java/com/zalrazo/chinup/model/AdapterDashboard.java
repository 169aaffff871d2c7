/*
 * Builds a summary screen with a banner slide-in, a delayed wave animation, today's total call
 * time from the system call log, the summed app-usage time from the local database and a quote
 * split into text and attribution. onCreateView inflates and wires the layout only on its first
 * call and caches it in _rootView. assign then runs each step once: getCallDetails fills the
 * call-time fields, assign adds them, and timeformat renders every total. onResume resets the host
 * activity's shared title each time.
 */
package com.zalrazo.chinup.model;

import android.Manifest;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrazo.chinup.Chinup;
import com.zalrazo.chinup.DataBaseHandler;
import com.zalrazo.chinup.R;
import com.zalrazo.chinup.smily.Face;
import com.zalrazo.chinup.smily.WaveHelper;
import com.zalrazo.chinup.smily.WaveView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AdapterDashboard extends BaseFragment {
    /**
     * Because assign runs only when this is first built, the totals shown come from that moment
     * and are not refreshed when the fragment returns.
     */
    View _rootView;
    Chinup ch;
    Context context;
    DataBaseHandler handler;
    private WaveHelper mWaveHelper;
    private TextView txttotalcallusage, txttotalappusage;
    private TextView txtquates, txtquatessub;

    RelativeLayout rltopbanner;
    Button btn1, btn2, btn3, btn4, btn5;
    SeekBar seekBar;
    Face face;

    int incomingcalltime=0;
    int outgoingcalltime=0;
    int totalcalltime=0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();

        // title_text belongs to the host activity and is shared with the other fragments, so it is
        // set again on each resume.
        final TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        mTitleTextView.setText(getString(R.string.title_activity_dashboard));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (_rootView == null) {
            View v = inflater.inflate(R.layout.fragment_dashboard, null, false);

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

        handler = new DataBaseHandler(getActivity());
        rltopbanner = (RelativeLayout) v.findViewById(R.id.rltopbanner);
        txttotalcallusage = (TextView) v.findViewById(R.id.txttotalcallusage);
        txttotalappusage = (TextView) v.findViewById(R.id.txttotalappusage);

        txtquates = (TextView) v.findViewById(R.id.txtquates);
        txtquatessub = (TextView) v.findViewById(R.id.txtquatessub);

        WaveView waveView = (WaveView) v.findViewById(R.id.wave);

        SlideToAbove();

        mWaveHelper = new WaveHelper(waveView, getActivity().getApplicationContext());

        // The wave starts 700 ms after assign, posted through the wave view so it runs on the main
        // thread.
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWaveHelper.start();
            }
        }, 700); // 0.7 second

        //CallUsage
        //Read call log and find out how much total minute has been spent on calls for current day
        getCallDetails();

        getAllAppusageTime();

        // This must follow getCallDetails, which fills both fields. For example, 90 incoming
        // seconds plus 45 outgoing seconds gives 135, shown as 00:02:15.
        totalcalltime = incomingcalltime+outgoingcalltime;

        long totalcalltimemillis = TimeUnit.SECONDS.toMillis(totalcalltime);

        txttotalcallusage.setText(timeformat(totalcalltimemillis));

        getQuotes();
    }

    public void SlideToAbove() {
        // Moves the banner vertically from three parent heights above its place down to its place,
        // with no horizontal movement.
        Animation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -3.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        slideUp.setDuration(600);
        // Fill-after holds the end position until onAnimationEnd clears the animation, which
        // leaves the banner at its laid-out spot.
        slideUp.setFillAfter(true);

        rltopbanner.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rltopbanner.clearAnimation();
            }
        });
    }

    /**
     * Sums today's incoming and outgoing call durations into the two fields, resetting them first
     * so a repeated run starts from zero. Without READ_CALL_LOG granted, both fields stay 0. An
     * exception ends the loop, is only printed, and leaves the sums reached so far.
     */
    private void getCallDetails() {
        try {
            incomingcalltime=0;
            outgoingcalltime=0;

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                // Null projection, selection and sort order fetch every column of every row, and
                // the loop below filters the rows by date.
                Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);

                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

                //CallUsage
                //Read call log and find out how much total minute has been spent on calls for current day
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
                Date now = new Date();
                // Days are matched by comparing dd/MM/yy strings in the default time zone. A call
                // at 23:59 yesterday formats to a different string and is skipped, while any call
                // from today counts.
                String currentdate = dateFormat.format(now);

                while (managedCursor.moveToNext()) {

                    String callType = managedCursor.getString(type);

                    String dateval = managedCursor.getString(date);
                    // DATE holds epoch milliseconds. The code reads it as a string, parses it, and
                    // formats it like currentdate.
                    long timstamp = Long.parseLong(dateval);
                    Date callDate = new Date(timstamp);
                    String dateString = dateFormat.format(callDate);

                    int dircode = Integer.parseInt(callType);
                    switch (dircode) {
                        case CallLog.Calls.INCOMING_TYPE:
                            // Only calls of the current day are counted
                            if (currentdate.equalsIgnoreCase(dateString)) {
                                String incomingcallDuration = managedCursor.getString(duration);
                                // DURATION is in seconds, so the sums stay in seconds until assign
                                // converts them.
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
            e.printStackTrace();
        }
    }

    /**
     * Sums the totalappusage column over every row from getappusageitem, treats the result as
     * seconds and shows it. A null or empty cursor shows 00:00:00. A value that Long.parseLong
     * cannot read throws NumberFormatException out of this method.
     */
    public void getAllAppusageTime() {

        long totaltime = 0;

        Cursor c = handler.getappusageitem();

        if (c != null && c.moveToFirst()) {
            do {

                long totalappusage = Long.parseLong(c.getString(c.getColumnIndexOrThrow("totalappusage")));
                totaltime = totaltime + totalappusage;

            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        long appusagemillis = TimeUnit.SECONDS.toMillis(totaltime);
        txttotalappusage.setText(timeformat(appusagemillis));
    }

    /**
     * Turns milliseconds into hh:mm:ss, two digits at least per field, with hours counting whole
     * days too. For example, 3675000 gives "01:01:15".
     */
    public String timeformat(long time){

        // Split into hours, minutes and seconds
        String timeString = "";
        long sec = ((time / 1000) % 60);
        long min = ((time / (1000 * 60)) % 60);
        // Hours are not reduced modulo 24, and a count of 100 or more prints all its digits, so
        // 360000000 ms gives "100:00:00".
        long hrs = time / (1000 * 60 * 60);

        timeString = ( hrs == 0 ? "00" : (hrs < 10 ? "0" + hrs : String.valueOf(hrs)) )
                     + ":"
                     + ( min == 0 ? "00" : (min < 10 ? "0" + min : String.valueOf(min)) )
                     + ":"
                     + ( sec == 0 ? "00" : (sec < 10 ? "0" + sec : String.valueOf(sec)) );

        return timeString;
    }

    /**
     * Shows the stored quote split at hyphens into text and attribution, or two fixed string
     * resources when the stored quote is empty.
     */
    public void getQuotes() {
        try {
            String strquotes = bal.getQuates(getActivity().getApplicationContext());

            // A null result makes equals throw here, and the catch below then leaves both views
            // unchanged.
            if (strquotes.equals("")) {

                txtquates.setText(getString(R.string.label_chinup));
                txtquatessub.setText(" - " + getString(R.string.label_chinup2));
            } else {
                // For "Quote text-Author" the views get "Quote text" and " - Author". Parts after
                // the second are dropped, and with no hyphen at all neither view changes.
                String[] separated = strquotes.split("-");
                if (separated.length > 1) {
                    txtquates.setText(separated[0]);
                    txtquatessub.setText(" - " + separated[1]);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
