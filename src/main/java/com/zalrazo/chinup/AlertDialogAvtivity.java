/*
 * Shows one reminder screen chosen by the "color" string extra: either a short timed alert or a
 * blocking choice dialog. Codes "a", "b" and "c" tint the layout, show the "minute" extra, vibrate
 * and may play a bundled sound, then a main-thread Handler stops everything and closes the
 * activity after 1000 ms. Codes "d", "e", "Lunchd", "Familyd" and "Meetingd" hide the text views
 * and show a non-cancelable AlertDialog whose buttons finish the activity. Where a dialog has a
 * declining button, and for the lone "e" button, the click also calls one of the Chinup
 * application's setdontshowalert methods with true. The sound plays only when BAL.isRinging
 * reports the stored setting as on.
 */
package com.zalrazo.chinup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlertDialogAvtivity extends Activity {

    /**
     * Application object, cast in onCreate; only the dialog button handlers use it.
     */
    Chinup ch;
    RelativeLayout rlsample;
    TextView txtminutes,txtstuck,txtbottom;
    float f = 120;
    Vibrator vibrator;
    /**
     * Stateless helper; used here only to read the "ringing" preference.
     */
    BAL bal = new BAL();
    Uri  ringpath = null;
    Ringtone ringtone = null;
    /**
     * Boxed value of the "minute" extra; Bundle.getLong returns 0 when the key is absent, so the
     * screen then shows 0.
     */
    Long minute;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because window features cannot be requested once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_alertdialog);
            ch = (Chinup) getApplication();

            rlsample = (RelativeLayout)findViewById(R.id.rlsample);
            txtminutes = (TextView)findViewById(R.id.txtminutes);
            txtstuck = (TextView)findViewById(R.id.txtstuck);
            txtbottom = (TextView)findViewById(R.id.txtbottom);
            vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

            // The launching intent must carry a "color" string, since each branch calls equals on
            // it. A value matching none of the codes leaves the bare layout on screen with no
            // timer or dialog scheduled.
            String color = getIntent().getExtras().getString("color");
            minute = getIntent().getExtras().getLong("minute");

            String packagename = getApplicationContext().getPackageName();

            // Builds a resource URI from the package name and the raw sound's id, so the tone is
            // the bundled file and not the path stored through BAL.AddRingtone.
            ringpath = Uri.parse("android.resource://"+packagename +"/" +R.raw.t_rex_roar);
            if(ringpath != null)
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringpath);

            // A single 400 ms pulse; the 1000 ms close timer outlasts it, and cancel() there stops
            // anything still running.
            if(color.equals("a"))
            {
                rlsample.setBackgroundColor(getResources().getColor(R.color.blue_transparent));
                txtminutes.setText(String.valueOf(minute));
                txtminutes.setTextColor(Color.BLACK);
                vibrator.vibrate(400);
                // The sound plays only when the "ringing" preference is true; that preference
                // defaults to false, so an alert stays silent until it has been turned on.
                if(ringtone != null && bal.isRinging(getApplicationContext()))
                    ringtone.play();

                // The Handler is created on the main thread inside onCreate, so the runnable runs
                // on the UI thread, where finish() is called.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        vibrator.cancel();
                        if(ringtone != null)
                            ringtone.stop();
                        // Skips finish() if the activity is already closing when the timer fires.
                        if (!isFinishing()) {
                            finish();
                        }                    }
                };
                handler.postDelayed(runnable, 1000);
            }
            if(color.equals("b"))
            {
                rlsample.setBackgroundColor(getResources().getColor(R.color.yellow_transparent));
                txtminutes.setText(String.valueOf(minute));
                txtminutes.setTextColor(Color.BLACK);
                // The pattern alternates off and on times in milliseconds: start at once, buzz
                // 400, pause 200, buzz 400, a total of 1000 ms that matches the close delay. A
                // repeat index of -1 plays it once.
                long pattern[] = {0, 400, 200, 400};
                vibrator.vibrate(pattern, -1);
                if(ringtone != null && bal.isRinging(getApplicationContext()))
                    ringtone.play();
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        vibrator.cancel();
                        if(ringtone != null)
                            ringtone.stop();
                        finish();
                    }
                };
                handler.postDelayed(runnable, 1000);

            }
            // Same steps as "b" with a red tint, except that the minute text keeps the layout's
            // own color instead of being set to black.
            if(color.equals("c"))
            {
                rlsample.setBackgroundColor(getResources().getColor(R.color.red_transparent));
                txtminutes.setText(String.valueOf(minute));
                long pattern[] = {0, 400, 200, 400};
                vibrator.vibrate(pattern, -1);
                if(ringtone != null && bal.isRinging(getApplicationContext()))
                    ringtone.play();
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        vibrator.cancel();
                        if(ringtone != null)
                            ringtone.stop();
                        finish();
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
            // Dialog codes hide all three texts, so only the layout and the dialog remain.
            // setCancelable(false) forces a button choice, because back presses and outside taps
            // cannot dismiss the dialog.
            if(color.equals("d"))
            {
                txtstuck.setVisibility(View.GONE);
                txtminutes.setVisibility(View.GONE);
                txtbottom.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.label_put_phone_aside));
                builder.setPositiveButton("I will keep my phone aside", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton("I am using my phone for work", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the negative button sets this flag on the application; the positive
                        // button just closes the dialog and the activity.
                        ch.setdontshowalert30min(true);
                        dialog.dismiss();
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }

            // Single-button acknowledgement; pressing OK sets the same 30 minute flag as the "d"
            // work choice.
            if(color.equals("e"))
            {
                txtstuck.setVisibility(View.GONE);
                txtminutes.setVisibility(View.GONE);
                txtbottom.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Chinup");
                builder.setMessage("You said you would keep your phone aside. We leave it up to you.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ch.setdontshowalert30min(true);
                        dialog.dismiss();
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
            // Fixed long message; declining sets the 30 minute flag, as in "d".
            if(color.equals("Lunchd"))
            {
                txtstuck.setVisibility(View.GONE);
                txtminutes.setVisibility(View.GONE);
                txtbottom.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Chinup");
                builder.setMessage("Looking at the digital screen for long hours cause immense strain to your eyes. Find some one who can talk to you. Put the device aside.");
                builder.setPositiveButton("I will keep my phone aside", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton("I don’t care about my health", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ch.setdontshowalert30min(true);
                        dialog.dismiss();
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
            if(color.equals("Familyd")) {
                txtstuck.setVisibility(View.GONE);
                txtminutes.setVisibility(View.GONE);
                txtbottom.setVisibility(View.GONE);
                // The text comes from the "message" extra, so the sender decides the wording; the
                // "urgent" choice sets the 15 minute flag instead of the 30 minute one.
                String message = getIntent().getExtras().getString("message");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Chinup");
                builder.setMessage(message);
                builder.setPositiveButton("I will keep my phone aside", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton("I am doing something urgent", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ch.setdontshowalert15min(true);
                        dialog.dismiss();
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }

            // Same shape as "Familyd", but declining sets the 10 minute flag.
            if(color.equals("Meetingd")) {
                txtstuck.setVisibility(View.GONE);
                txtminutes.setVisibility(View.GONE);
                txtbottom.setVisibility(View.GONE);
                String message = getIntent().getExtras().getString("message");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Chinup");
                builder.setMessage(message);
                builder.setPositiveButton("Yes it is, I will keep my phone aside", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton("I am working on stuff related to the meeting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ch.setdontshowalert10min(true);
                        dialog.dismiss();
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
