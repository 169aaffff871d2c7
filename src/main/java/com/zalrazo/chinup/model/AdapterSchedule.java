/*
 * Lets the user build a list of timed schedule entries, each a start time, an end time and a type,
 * and keeps them in the scheduletime table through DataBaseHandler. onCreateView opens the handler
 * before assign, which wires the click listeners and draws one row for each stored entry. Times
 * are picked with a TimePickerDialog and held as "hh.mm" text. Validation checks the three entry
 * fields and passes them to AddLableDynamic, which stores the entry and adds its row. A row's
 * remove icon deletes the matching table row and the view, and onDestroy clears the timing through
 * bal before closing the handler.
 */
package com.zalrazo.chinup.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalrazo.chinup.Chinup;
import com.zalrazo.chinup.DataBaseHandler;
import com.zalrazo.chinup.R;
import com.zalrazo.chinup.database.Schedule;

import java.util.Calendar;

/**
 * The fields txtstarttime, txtendtime and txtscheduletype hold the entry being composed; entries
 * already added live as child rows of llschedule.
 */
public class AdapterSchedule extends BaseFragment implements View.OnClickListener {
    EditText txtscheduletype;
    LinearLayout newschedule;
    View rootview;
    Schedule_Popup schedule_popup;
    View vi;
    LayoutInflater myinflater;
    DataBaseHandler handler;
    SQLiteDatabase db;
    int index = 0;
    /**
     * Set to true in Validation once an entry passes its checks.
     */
    boolean saved = false;
    Spinner txtschedule;
    private ImageView btnaddnew;
    private EditText txtstarttime, txtendtime;
    private Button btnclear, btnaddschedule;
    /**
     * Starts at 1 in assign, rises with each row AddLableDynamic adds and falls with each row
     * removed; rows drawn by AddSimpleView do not raise it, though removing them lowers it.
     */
    int totalview;
    Chinup ch;
    LinearLayout llschedule;
    /**
     * The application context, used only to open the database handler.
     */
    Context context;
    RelativeLayout dynamiclayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_schedule, null, false);
        ch = GetCH();
        myinflater = inflater;
        context = getActivity().getApplicationContext();
        // The handler must exist before assign runs, because assign reads the stored schedule from
        // it.
        handler = new DataBaseHandler(context);
        assign(rootview);
        return rootview;

    }

    protected void assign(View v) {
        llschedule = (LinearLayout) v.findViewById(R.id.llschedule);
        txtstarttime = (EditText) v.findViewById(R.id.txtstarttime);
        txtendtime = (EditText) v.findViewById(R.id.txtendtime);
        txtscheduletype = (EditText) v.findViewById(R.id.txtscheduletype);
        btnaddnew = (ImageView) v.findViewById(R.id.btnaddnew);
        btnclear = (Button) v.findViewById(R.id.btnclear);
        btnaddschedule = (Button) v.findViewById(R.id.btnaddschedule);
        btnaddnew.setOnClickListener(this);
        btnclear.setOnClickListener(this);
        txtstarttime.setOnClickListener(this);
        txtendtime.setOnClickListener(this);
        btnaddschedule.setOnClickListener(this);
        txtscheduletype.setOnClickListener(this);
        totalview = 1;
        // Each stored entry becomes a row, except an entry whose start, end and reason are all
        // empty, which is skipped.
        for (Schedule sh : handler.getSchedule()) {
            String start = sh.getStart();
            String end = sh.getEnd();
            String reason = sh.getReson();
            if (start.equals("") && end.equals("") && reason.equals("")) {

            } else {
                AddSimpleView(start, end, reason);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Routes by view id; each check is separate, and any one click matches at most one of
        // them.
        if (v.getId() == R.id.btnaddnew) {
            Validation();
        }
        if (v.getId() == R.id.btnaddschedule) {
            // The success dialog appears only when all three entry fields are empty, so nothing
            // typed is left unadded; if any field still holds text, the user is told to press add
            // first. Pressing ok on success calls popbackmanual.
            if (txtstarttime.getText().toString().equals("") && txtendtime.getText().toString().equals("") && txtscheduletype.getText().toString().equals("")) {

                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name)).setMessage("You are Successfully Scheduled").setIcon(R.mipmap.ic_launcher).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        popbackmanual();
                    }
                }).show();
            } else {
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name)).setMessage("before scheduling please add your schedule clicking add button...!").setIcon(R.mipmap.ic_launcher).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }

        if (v.getId() == R.id.btnclear) {
            Clear();
        }
        // Both time fields open the picker, and SetDate chooses the picker's start point and bound
        // from what is already set.
        if (v.getId() == R.id.txtstarttime) {

            SetDate(txtstarttime);
        }
        if (v.getId() == R.id.txtendtime) {

            SetDate(txtendtime);
        }
        if (v.getId() == R.id.txtscheduletype) {
            scheduletypes(txtscheduletype);
        }

    }

    /**
     * Shows a dialog whose four type buttons each write a fixed name into editText and close it;
     * Cancel closes it with no change. It returns editText at once, before any choice is made, so
     * the return value carries no choice.
     */
    private EditText scheduletypes(final EditText editText) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scheduletype);
        // Not cancelable, so the back key or a tap outside won't close it; only its buttons do.
        dialog.setCancelable(false);

        Button btnLunch = (Button) dialog.findViewById(R.id.btnlunch);
        btnLunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("Lunch");
                dialog.dismiss();
            }
        });

        Button btnBreak = (Button) dialog.findViewById(R.id.btnbreak);
        btnBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("Break");
                dialog.dismiss();
            }
        });

        Button btnMeeting = (Button) dialog.findViewById(R.id.btnmeeting);
        btnMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("Meeting");
                dialog.dismiss();
            }
        });

        Button btnFamily = (Button) dialog.findViewById(R.id.btnfamily);
        btnFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("Family");
                dialog.dismiss();

            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btncancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();

            }
        });

        dialog.show();

        return editText;
    }


    /**
     * Opens a 24-hour picker and writes the chosen time into editText as "hh.mm" only if it passes
     * that case's bound. There are three cases: nothing stored and no start typed, a stored end
     * time but no start typed, or a start typed. The third case applies whichever field is being
     * set.
     */
    private EditText SetDate(final EditText editText) {
        int hour, min;
        Calendar mcurrentTime = Calendar.getInstance();
        // The latest stored end time from the handler; an empty string means there is none.
        String endtime = handler.getscheduleendtime();
        String starttime = txtstarttime.getText().toString();
        TimePickerDialog mTimePicker;

        // First case: the picker opens at the current time, and picks earlier than now are
        // refused.
        if (endtime.equals("") && starttime.equals("")) {

            hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            min = mcurrentTime.get(Calendar.MINUTE);
            // For example, 9:05 gives "09.05". Padding the minutes keeps float order equal to time
            // order; unpadded, 9:05 would read 9.5 and rank above 9.45.
            final String curtime = (addZeero(hour)) + "." + addZeero(min);
            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // Ignores the callback when the picker's view is not on screen.
                    if (!timePicker.isShown()) {
                        return;
                    }

                    final String timepicker = (addZeero(selectedHour)) + "." + addZeero(selectedMinute);

                    // For example, with now at 14.30 and a pick of 09.15, 9.15 < 14.3, so the
                    // start-time alert shows and the field is left unchanged.
                    if (Float.valueOf(timepicker) < (Float.valueOf(curtime))) {

                        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                        build.setMessage(getString(R.string.alertmsg_starttime));
                        build.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                    } else {
                        editText.setText((addZeero(selectedHour)) + "." + addZeero(selectedMinute));

                    }

                }
            }, hour, min, true);

        } else if (starttime.equals("")) {
            // Expects "hh.mm"; "14.30" splits into hour 14 and minute 30.
            String[] time = endtime.split("\\.");
            int dbhour = Integer.parseInt(time[0]);
            int dbmin = Integer.parseInt(time[1]);

            final String endtime1 = endtime;

            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    if (!timePicker.isShown()) {
                        return;
                    }
                    final String timepicker = (addZeero(selectedHour)) + "." + addZeero(selectedMinute);

                    // A pick equal to the stored end passes, so a new entry may start exactly when
                    // the last one ends.
                    if (Float.valueOf(timepicker) < (Float.valueOf(endtime1))) {
                        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                        build.setMessage(getString(R.string.alertmsg_starttime));
                        build.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        editText.setText((addZeero(selectedHour)) + "." + addZeero(selectedMinute));

                    }

                }
            }, dbhour, dbmin, true);


        } else {
            // Third case: the picker opens at the typed start, and a pick equal to or earlier than
            // it is refused with the end-time message. For example, with start 10.00, a pick of
            // 10.00 fails and 10.01 passes.
            String[] time = starttime.split("\\.");

            int dbhour = Integer.parseInt(time[0]);
            int dbmin = Integer.parseInt(time[1]);

            final String starttime1 = starttime;

            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    if (!timePicker.isShown()) {
                        return;
                    }
                    final String timepicker = (addZeero(selectedHour)) + "." + addZeero(selectedMinute);


                    if (Float.valueOf(timepicker) <= (Float.valueOf(starttime1))) {

                        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                        build.setMessage(getString(R.string.alertmsg_endtime));
                        build.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        editText.setText((addZeero(selectedHour)) + "." + addZeero(selectedMinute));

                    }

                }
            }, dbhour, dbmin, true);
        }

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

        return editText;
    }

    /**
     * Pads to two digits, so 7 gives "07" and 12 gives "12"; SetDate's float comparisons rely on
     * this.
     */
    public String addZeero(int input) {
        String str = null;
        if (input >= 10)
            str = Integer.toString(input);
        else
            str = "0" + Integer.toString(input);

        return str;
    }

    /**
     * Adds a user-entered row. If start is before end, it shows the row, passes the timing to bal,
     * stores the entry with status "inquew" and wires the remove icon. Otherwise it only shows a
     * toast and stores nothing.
     */
    public void AddLableDynamic(String starttime, String endtime, String txtscheduleitem) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vi = inflater.inflate(R.layout.list_schedule, null);
        //setting view ID
        EditText txtstarttime = (EditText) vi.findViewById(R.id.txtstarttime);
        EditText txtendtime = (EditText) vi.findViewById(R.id.txtendtime);
        EditText txtscheduletype = (EditText) vi.findViewById(R.id.txtscheduletype);
        dynamiclayout = (RelativeLayout) vi.findViewById(R.id.dynamiclayout);


        // Replacing ':' with '.' lets times in either "hh:mm" or "hh.mm" form parse as numbers;
        // "10:30" becomes 10.3.
        String startconverted = starttime.replace(":", ".");
        String endconverted = endtime.replace(":", ".");
        Log.i("end date", endconverted);


        double startValue = Double.parseDouble(startconverted);
        double endValue = Double.parseDouble(endconverted);

        // The comparison is strict, so equal times such as 10.00 to 10.00 are refused.
        if (startValue < endValue) {

            //setting data to view
            txtstarttime.setText(starttime);
            txtendtime.setText(endtime);
            txtscheduletype.setText(txtscheduleitem);

            bal.AddTiming(getActivity(), starttime, endtime);


            // The entry is stored before its row is shown, so the remove lookup below can find it
            // by its times.
            handler.addSchedule(starttime, endtime, txtscheduleitem, "inquew");
            ImageView btnremove = (ImageView) vi.findViewById(R.id.btnremove);
            btnremove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the row with this view's start and end times and deletes it. When
                    // none matches, id stays "" and the delete matches nothing. The view is
                    // removed either way.
                    String id = "";
                    db = handler.getWritableDatabase();
                    String query = "select _id from scheduletime where startingtime = ? and endingtime = ?;";
                    Cursor cursor = db.rawQuery(query, new String[]{starttime, endtime});
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // If several rows share these times, the loop keeps the last id, so
                            // one click deletes only one of them.
                            id = cursor.getString(cursor.getColumnIndex("_id"));

                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    db.delete("scheduletime", "_id = ?",
                            new String[]{id});
                    llschedule.removeView(vi);
                    totalview--;
                }
            });
            // Only rows added here raise totalview.
            totalview++;
            llschedule.addView(vi);
        } else {
            String msg = "Sorry you can not set less then " + starttime;
            bal.maketoast(getActivity(), msg, true);
        }

    }

    /**
     * Draws a row for an entry already in the table, with the same remove behaviour as
     * AddLableDynamic. It stores nothing, checks no times and leaves totalview unchanged.
     */
    public void AddSimpleView(String starttime, String endtime, String txtscheduleitem) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vi = inflater.inflate(R.layout.list_schedule, null);
        //setting view ID
        EditText txtstarttime = (EditText) vi.findViewById(R.id.txtstarttime);
        EditText txtendtime = (EditText) vi.findViewById(R.id.txtendtime);
        EditText txtscheduletype = (EditText) vi.findViewById(R.id.txtscheduletype);


        //setting data to view
        txtstarttime.setText(starttime);
        txtendtime.setText(endtime);
        txtscheduletype.setText(txtscheduleitem);


        ImageView btnremove = (ImageView) vi.findViewById(R.id.btnremove);
        btnremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same deletion rule as in AddLableDynamic: the row with this view's start and
                // end times is deleted.
                String id = "";
                db = handler.getWritableDatabase();
                String query = "select _id from scheduletime where startingtime = ? and endingtime = ?;";
                Cursor cursor = db.rawQuery(query, new String[]{starttime, endtime});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        id = cursor.getString(cursor.getColumnIndex("_id"));

                    } while (cursor.moveToNext());
                }
                cursor.close();

                db.delete("scheduletime", "_id = ?",
                        new String[]{id});
                llschedule.removeView(vi);
                totalview--;
            }
        });

        llschedule.addView(vi);
    }

    /**
     * Empties only the entry fields; rows already added stay.
     */
    public void Clear() {
        txtstarttime.setText("");
        txtendtime.setText("");
        txtscheduletype.setText("");
    }


    /**
     * Clears old errors, then flags each empty entry field. Focus goes to the last empty field
     * checked: with start and end both empty, the end field gets focus. An empty type also shows
     * an alert. Only when all three fields are filled is the entry added and the fields emptied.
     */
    public void Validation() {
        txtstarttime.setError(null);
        txtendtime.setError(null);
        txtscheduletype.setError(null);

        View focusview = null;
        boolean cancle = false;


        if (txtstarttime.getText().toString().equals("")) {
            txtstarttime.setError("Enter Starting time");
            focusview = txtstarttime;
            cancle = true;

        }

        if (txtendtime.getText().toString().equals("")) {
            txtendtime.setError("Enter End time");
            focusview = txtendtime;
            cancle = true;

        }

        if (txtscheduletype.getText().toString().equals("")) {
            new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alertmsg_scheduletype)).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
            txtscheduletype.setError("Select Type");
            focusview = txtscheduletype;
            cancle = true;
        }


        if (cancle) {
            focusview.requestFocus();
        } else {
            String StartTime = txtstarttime.getText().toString();
            String EndTime = txtendtime.getText().toString();
            saved = true;
            AddLableDynamic(StartTime, EndTime, txtscheduletype.getText().toString());
            Log.i("end date", StartTime);
            Log.i("end date", EndTime);
            // after add  data is make it's blank...!
            txtstarttime.setText("");
            txtendtime.setText("");
            txtscheduletype.setText("");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title view belongs to the activity, so it is reset each time this screen resumes.
        TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        mTitleTextView.setText(getString(R.string.title_activity_schedule));
    }

    @Override
    public void onDestroy() {
        // here we should make blank timing..!
        bal.AddTiming(getActivity(), null, null);
        // Closes the handler opened in onCreateView, after the timing is cleared.
        handler.close();
        super.onDestroy();
    }


/**
 * Builds rows from the stored schedule with the same loop and skip rule as assign, running that
 * loop in doInBackground.
 */
public class getDataFromTable extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (Schedule sh : handler.getSchedule()) {
            String start = sh.getStart();
            String end = sh.getEnd();
            String reason = sh.getReson();
            if (start.equals("") && end.equals("") && reason.equals("")) {

            } else {
                AddSimpleView(start, end, reason);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }
}
}
