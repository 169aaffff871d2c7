/*
 * Runs the main screen: a navigation drawer whose header rows swap fragments into the content
 * frame, a banner ad, and dialogs that show a quote reminder or today's call time and app usage
 * time. On first launch it starts three services and schedules two daily repeating broadcasts, one
 * at 9:00 AM and one at 10:30 PM. The same two dialogs can come from intent extras read in
 * onResume or from two receivers that are registered in each onResume and unregistered in each
 * onPause. getCallDetails fills the call-time fields, getAllAppusageTime sums stored usage rows,
 * and timeformat turns both totals into HH:MM:SS text.
 */
package com.zalrazo.chinup;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrazo.chinup.model.AdapterAbout;
import com.zalrazo.chinup.model.AdapterAppUsage;
import com.zalrazo.chinup.model.AdapterDashboard;
import com.zalrazo.chinup.model.AdapterSetting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CH_Dashboard extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set true in onStart and onResume and false in onPause. Because it is public and static, code
	 * outside this activity can read it to see whether the dashboard is in front.
	 */
	public static boolean notification = false;

	DrawerLayout drawer;
	AdView ad;
	EditText txtsuggestionbox;
	/**
	 * Only onRestart sets this, and nothing here sets it back to false.
	 */
	boolean isrestarted = false;
	/**
	 * Call durations in seconds. getCallDetails rebuilds the two parts each time it runs, and
	 * totalcalltime is their sum, taken just before a usage dialog is built.
	 */
	int incomingcalltime = 0, outgoingcalltime = 0, totalcalltime = 0;
	DataBaseHandler handler;
	private Toolbar toolbar;
	/**
	 * Fragment first placed in the content frame. It is saved into and restored from the
	 * instance-state bundle under the key mContent, and falls back to a new AdapterDashboard.
	 */
	private Fragment mContent;
	TextView txtpushcount;
	/**
	 * Built in onCreate. Each unregisterReceiver in onPause needs a matching register in onResume,
	 * because unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	IntentFilter quoteFilter,usageFilter;
	BroadcastReceiver quoteReceiver,usageReceiver;

	public CH_Dashboard() {
		 super(R.string.title_activity_dashboard);
	}
	@Override
	protected void onResume() {
		// Marks the app as visible through the static flag in Chinup before any dialog below is
		// shown.
		Chinup.activityResumed();
		notification = true;
		
		registerReceiver(quoteReceiver, quoteFilter);
		registerReceiver(usageReceiver, usageFilter);
		
		// A launch from a notification carries fromNotification1 (quote reminder) or
		// fromNotification2 (daily usage totals). Only the first extra found is acted on, and it is
		// removed so that a later resume does not show its dialog again.
		if (getIntent() != null) {
			if (getIntent().getStringExtra("fromNotification1") != null) {
				getIntent().removeExtra("fromNotification1");
				
				new AlertDialog.Builder(CH_Dashboard.this)
				.setTitle(Html.fromHtml("<center><b>chinup</b></center>"))
				.setMessage("Please check todays quote")
				.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						}).show();
				
				
			} else if (getIntent().getStringExtra("fromNotification2") != null) {
				getIntent().removeExtra("fromNotification2");
				
				// getCallDetails must run first because it refills the two fields summed two lines
				// down. Call durations are seconds, so they are converted to milliseconds for
				// timeformat, while getAllAppusageTime already returns milliseconds.
				getCallDetails();
				long totalApptimemillis = getAllAppusageTime();
				totalcalltime = incomingcalltime + outgoingcalltime;
				long totalcalltimemillis = TimeUnit.SECONDS.toMillis(totalcalltime);
				final Dialog dialog = new Dialog(CH_Dashboard.this);
				dialog.setTitle(Html
						.fromHtml("<center><b>chinup</b></center>"));
				dialog.setContentView(R.layout.toataltime_popup);
				// Not cancelable, so the ok button is the only way to close it.
				dialog.setCancelable(false);
				TextView txttotalcallusage = (TextView) dialog
						.findViewById(R.id.txttotalcallusage);
				TextView txttotalappusage = (TextView) dialog
						.findViewById(R.id.txttotalappusage);
				Button btnok = (Button) dialog.findViewById(R.id.btnok);
				// set text
				txttotalcallusage.setText(timeformat(totalcalltimemillis));
				txttotalappusage.setText(timeformat(totalApptimemillis));
				btnok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();
				
			
			}

		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		Chinup.activityPaused();
		notification = false;
		unregisterReceiver(quoteReceiver);
		unregisterReceiver(usageReceiver);
		super.onPause();
	}


	@Override
	protected void onStart() {

		super.onStart();

		// Usage statistics need API 21, so on older systems the check is skipped entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			final UsageStatsManager usm = (UsageStatsManager) this
					.getSystemService(Context.USAGE_STATS_SERVICE);

			// Asks for daily buckets from epoch zero until now. An empty list is taken to mean
			// usage access has not been granted, so the dialog sends the user to the system
			// usage-access settings screen.
			final List<UsageStats> queryUsageStats = usm.queryUsageStats(
					UsageStatsManager.INTERVAL_DAILY, 0, System
							.currentTimeMillis());

			if (queryUsageStats.isEmpty()) {
				new AlertDialog.Builder(CH_Dashboard.this)
						.setTitle(
								Html.fromHtml("<center><b>chinup</b></center>"))
						.setMessage(
								"Due to your Android System version, You currently can not access the usage information. \n"
										+ "Please provide permission to track app usage by switching on button infront of chinup."
										+ "\nPlease click ok to enable.\n")
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										Intent intent = new Intent(

										"android.settings.USAGE_ACCESS_SETTINGS");
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);

									}
								}).show();

			}
		}
		//  setnotification
		notification = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isrestarted = true;
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first, and that uses up the back press.
		if (drawer.isDrawerOpen(Gravity.LEFT)) {
			drawer.closeDrawer(Gravity.LEFT);
			return;
		}
		final int backCount = getSupportFragmentManager()
				.getBackStackEntryCount();
		// With nothing on the fragment back stack, back asks for confirmation before finishing.
		// Otherwise the default handling pops the top back-stack entry.
		if (backCount == 0) {
			new AlertDialog.Builder(CH_Dashboard.this)
					.setTitle(getString(R.string.app_name))
					.setMessage(getString(R.string.lable_exit))
					.setIcon(R.mipmap.ic_launcher)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									finish();
								}
							}).setNegativeButton("No", null).show();
		} else {
			super.onBackPressed();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a recreation, the fragment stored by onSaveInstanceState is reused instead of
		// building a new dashboard.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		if (mContent == null) {
			mContent = new AdapterDashboard();
		}
		handler =new DataBaseHandler(getApplicationContext());
		setContentView(R.layout.content_frame);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle keeps the drawer indicator in step with open and close events, and syncState
		// applies the drawer's current state to it.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, 0, 0);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		View hView = navigationView
				.inflateHeaderView(R.layout.slider_left_sub);

		// Wires the drawer header rows and the suggestion box so their clicks reach onClick in
		// this activity.
		assign(hView);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		 ad = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		ad.loadAd(adRequest);

		// The left toolbar button toggles the drawer. The right one only shows a notice. Both
		// print and swallow any exception.
		ImageButton leftimg = (ImageButton) findViewById(R.id.slider1);
		leftimg.setVisibility(View.VISIBLE);

		getSupportActionBar().setHomeButtonEnabled(false);
		ImageButton imageright = (ImageButton) findViewById(R.id.slider2);
		leftimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					if (drawer.isDrawerOpen(Gravity.LEFT)) {
						drawer.closeDrawer(Gravity.LEFT);
					} else {
						drawer.openDrawer(Gravity.LEFT);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		imageright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							CH_Dashboard.this);
					builder.setMessage("Coming Soon...");
					builder.setTitle(CH_Dashboard.this
							.getString(R.string.app_name));
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					builder.show();

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		// set default for dashboard
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		 SharedPreferences prefs = PreferenceManager
                 .getDefaultSharedPreferences(this);
      // The flag is absent on a fresh install and reads as false, so clearing app data makes this
      // block run again.
      if (!prefs.getBoolean("first_time", false)) {
          // one time setup: mark first time as run, start services and alarms
          SharedPreferences.Editor editor = prefs.edit();
          editor.putBoolean("first_time", true);
          editor.commit();
          Intent alertintent = new Intent(getApplicationContext(),
          		AlertService.class);
          startService(alertintent);
          Intent intentservice = new Intent(getApplicationContext(),
          		BackgroundService.class);
          startService(intentservice);
          Intent excludeservice = new Intent(getApplicationContext(),
          		ExcludeService.class);
          startService(excludeservice);
          // Both alarms use request code 0 but target different receiver classes, so they stay two
          // separate pending intents.
          startAt9();
          startAt1030();
          
          
          
      }
     
      //  receiver for notification1         
      quoteFilter = new IntentFilter();
		// While it is registered, a broadcast with this action shows the same reminder as the
		// fromNotification1 path in onResume.
		quoteFilter.addAction("android.media.action.DISPLAY_NOTIFICATION1");
		quoteFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(quoteReceiver, quoteFilter);
		// Shows the quote reminder each time the matching broadcast arrives while the activity is
		// resumed.
		quoteReceiver = new BroadcastReceiver() {

	            @Override
	            public void onReceive(Context context, Intent intent) {
	                   // show quote reminder
	                   
	                   new AlertDialog.Builder(CH_Dashboard.this)
						.setTitle(Html.fromHtml("<center><b>chinup</b></center>"))
						.setMessage("Please check todays quate")
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).show();
	            }
		};
		
		//  receiver for notification2         
        usageFilter = new IntentFilter();
		usageFilter.addAction("android.media.action.DISPLAY_NOTIFICATION2");
		usageFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(usageReceiver, usageFilter);
		// Does the same work as the fromNotification2 path in onResume: it recounts today's calls,
		// sums stored app usage and shows both totals in a dialog that only its ok button closes.
		usageReceiver = new BroadcastReceiver() {

	            @Override
	            public void onReceive(Context context, Intent intent) {

	                    // fetch usage data & show totals
	                   getCallDetails();
	                   long totalApptimemillis = getAllAppusageTime();
	   				totalcalltime = incomingcalltime + outgoingcalltime;
	   				long totalcalltimemillis = TimeUnit.SECONDS.toMillis(totalcalltime);
	   				final Dialog dialog = new Dialog(CH_Dashboard.this);
	   				dialog.setTitle(Html
	   						.fromHtml("<center><b>chinup</b></center>"));
	   				dialog.setContentView(R.layout.toataltime_popup);
	   				dialog.setCancelable(false);
	   				TextView txttotalcallusage = (TextView) dialog
	   						.findViewById(R.id.txttotalcallusage);
	   				TextView txttotalappusage = (TextView) dialog
	   						.findViewById(R.id.txttotalappusage);
	   				Button btnok = (Button) dialog.findViewById(R.id.btnok);
	   				// set text
	   				txttotalcallusage.setText(timeformat(totalcalltimemillis));
	   				txttotalappusage.setText(timeformat(totalApptimemillis));
	   				btnok
	   						.setOnClickListener(new View.OnClickListener() {
	   							@Override
	   							public void onClick(View v) {
	   								dialog.dismiss();

	   							}
	   						});
	   				dialog.show();
	            }
		};

		
	}

	/**
	 * Schedules a TimeAlarmMorning broadcast every 24 hours, starting at the next 9:00:00 AM in
	 * the default time zone. Calendar.HOUR is the 12-hour field, so AM_PM chooses the half of the
	 * day. For example, called at 8:00 it first fires today at 9:00; called at 11:00 that time has
	 * passed, so a day is added and it starts tomorrow at 9:00. RTC does not wake a sleeping
	 * device, and from API 19 repeating alarms are inexact.
	 */
	public void startAt9() {
        Intent alarmIntent = new Intent(CH_Dashboard.this,
        		TimeAlarmMorning.class);
        // FLAG_UPDATE_CURRENT reuses the existing pending intent for this receiver, so a second
        // call replaces the alarm instead of adding another one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                CH_Dashboard.this, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        firingCal.set(Calendar.HOUR, 9);
        firingCal.set(Calendar.MINUTE, 0);
        firingCal.set(Calendar.SECOND, 0);
        firingCal.set(Calendar.AM_PM, Calendar.AM);
        long intendedTime = firingCal.getTimeInMillis();
        long currentTime = currentCal.getTimeInMillis();
        // An intended time equal to now still counts as upcoming.
        if (intendedTime >= currentTime) {
            manager.setRepeating(AlarmManager.RTC, intendedTime,
                    AlarmManager.INTERVAL_DAY, pendingIntent);// set repeating
                                                                // every 24
                                                                // hours
        } else {
            firingCal.add(Calendar.DAY_OF_MONTH, 1);
            intendedTime = firingCal.getTimeInMillis();
            manager.setRepeating(AlarmManager.RTC, intendedTime,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Same scheduling as startAt9 but for TimeAlarmEvening at 10:30:00 PM, since hour 10 with PM
     * in the 12-hour fields is 22:30. Called at 23:00, that time has passed, so the first
     * broadcast is tomorrow at 22:30.
     */
    public void startAt1030() {
        Intent alarmIntent = new Intent(CH_Dashboard.this,
        		TimeAlarmEvening.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                CH_Dashboard.this, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        firingCal.set(Calendar.HOUR, 10);
        firingCal.set(Calendar.MINUTE, 30);
        firingCal.set(Calendar.SECOND, 0);
        firingCal.set(Calendar.AM_PM, Calendar.PM);
        long intendedTime = firingCal.getTimeInMillis();
        long currentTime = currentCal.getTimeInMillis();
        if (intendedTime >= currentTime) {
            manager.setRepeating(AlarmManager.RTC, intendedTime,
                    AlarmManager.INTERVAL_DAY, pendingIntent);// set repeating
                                                                // every 24
                                                                // hours
        } else {
            firingCal.add(Calendar.DAY_OF_MONTH, 1);
            intendedTime = firingCal.getTimeInMillis();
            manager.setRepeating(AlarmManager.RTC, intendedTime,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

	/**
	 * Recounts today's incoming and outgoing call seconds from the system call log into the two
	 * fields. Both are zeroed first, so they stay zero without READ_CALL_LOG permission. If a row
	 * fails to parse, they keep whatever partial sums were reached, because any exception is
	 * printed and swallowed.
	 */
	private void getCallDetails() {
		try {

			Cursor managedCursor;
			incomingcalltime = 0;
			outgoingcalltime = 0;
			if (ActivityCompat.checkSelfPermission(
					getApplicationContext(),
					android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
				managedCursor = getContentResolver().query(
						CallLog.Calls.CONTENT_URI, null, null, null, null);

				int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
				int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
				int duration = managedCursor
						.getColumnIndex(CallLog.Calls.DURATION);

				SimpleDateFormat df = null;
				Date currentdate = null;

				String dateString = null;
				// Days are compared as dd/MM/yy text in the default time zone, so a call counts as
				// today's when its start time falls on the current calendar day. A call that began
				// before midnight counts in full on the earlier day.
				df = new SimpleDateFormat("dd/MM/yy");
				Date callDayTime = null;
				currentdate = new Date();
				dateString = df.format(currentdate);

				String callType;

				String callDate;

				String callDuration;

				while (managedCursor.moveToNext()) {

					callType = managedCursor.getString(type);
					// DATE holds the call's start time in epoch milliseconds, stored as text here
					// and parsed.
					long timestamp = Long.parseLong(managedCursor
							.getString(date));
					callDayTime = new Date(timestamp);
					callDate = df.format(callDayTime);

					// Only incoming and outgoing rows are summed. Missed, rejected and other types
					// match no case and are ignored.
					switch (Integer.parseInt(callType)) {

					case CallLog.Calls.INCOMING_TYPE:

						if (dateString.equalsIgnoreCase(callDate)) {
							// DURATION is the call length in whole seconds.
							callDuration = managedCursor.getString(duration);
							incomingcalltime += Integer
									.parseInt(callDuration);
						}
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						if (dateString.equalsIgnoreCase(callDate)) {
							callDuration = managedCursor.getString(duration);
							outgoingcalltime += Integer
									.parseInt(callDuration);
						}
						break;
					}
				}
				managedCursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Sums the totalappusage column of every row from DataBaseHandler.getappusageitem, treats the
	 * total as seconds and returns milliseconds. For example, rows of 120 and 45 give 165 s,
	 * returned as 165000. A null or empty cursor gives 0, and a non-numeric value throws
	 * NumberFormatException to the caller.
	 */
	public long getAllAppusageTime() {
		long totaltime = 0;
		Cursor cursor = handler.getappusageitem();
		if (cursor != null && cursor.moveToFirst()) {

			do {

				long totalappusage = Long.parseLong(cursor.getString(cursor
						.getColumnIndexOrThrow("totalappusage")));

				totaltime += totalappusage;

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		long appusagemillis = TimeUnit.SECONDS.toMillis(totaltime);
		return appusagemillis;
	}

	  public String timeformat(long millis){
		   String timeString;
		   // Splits a millisecond count into zero-padded HH:MM:SS. Hours count whole days too.
		   // Example: 3725000 ms gives 01:02:05, and 90000000 ms (25 h) gives 25:00:00.
		   long secs = (millis / 1000) % 60;
		    long minutes = (millis / (1000 * 60)) % 60;
		    long hours = millis / (1000 * 60 * 60);
		    // Each part is padded by hand: zero becomes 00, values under 10 get a leading zero,
		    // and hours of 100 or more print in full.
		    timeString = ((hours == 0) ? "00" : (hours < 10) ? "0"+hours : String.valueOf(hours)) + ":" 
		    		+ ((minutes == 0) ? "00" : (minutes < 10) ? "0"+minutes : String.valueOf(minutes)) + ":" 
		    		+ ((secs == 0) ? "00" : (secs < 10) ? "0"+secs : String.valueOf(secs));
		    
		   return timeString;
		}

	/**
	 * Finds the five drawer rows and the suggestion button in the inflated header and sends all
	 * their clicks to this activity's onClick, which tells them apart by view id. It also keeps
	 * the suggestion box for onClick and sendemail.
	 */
	protected void assign(View v) {
		LinearLayout lldashboard = (LinearLayout) v
				.findViewById(R.id.lldashboard);
		LinearLayout llappusage = (LinearLayout) v
				.findViewById(R.id.llappusage);
		LinearLayout llsetting = (LinearLayout) v.findViewById(R.id.llsetting);
		LinearLayout llaboutapp = (LinearLayout) v
				.findViewById(R.id.llaboutapp);
		LinearLayout llschedule = (LinearLayout) v
				.findViewById(R.id.llschedule);

		txtsuggestionbox = (EditText) v.findViewById(R.id.txtsuggestionbox);
		Button btnsugg_done = (Button) v.findViewById(R.id.btnsugg_done);
		lldashboard.setOnClickListener(this);
		llappusage.setOnClickListener(this);
		llsetting.setOnClickListener(this);
		llaboutapp.setOnClickListener(this);
		llschedule.setOnClickListener(this);
		btnsugg_done.setOnClickListener(this);
	}

	/**
	 * Hides the soft keyboard of the focused view, and does nothing when no view has focus.
	 */
	protected void hidekeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores mContent under the key that onCreate reads back. putFragment requires the
		// fragment to be currently added to this fragment manager.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * Sets the title text and adds showfragment over whatever the content frame already holds. The
	 * step is recorded on the back stack, so a back press or removecontent takes it off again.
	 */
	public void hideshowcontent(Fragment hidefragment, Fragment showfragment,
			String Title) {

		TextView mTitleTextView = (TextView) findViewById(R.id.title_text);
		mTitleTextView.setText(Title);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_frame, showfragment).addToBackStack("myfrag")
				.commit();
	}

	/**
	 * Sets the title, then removes removefragment and shows fragshow in one transaction. Finally
	 * it pops the top back-stack entry, the kind of entry that hideshowcontent pushes.
	 */
	public void removecontent(Fragment removefragment, Fragment fragshow,
			String Title) {
		TextView mTitleTextView = (TextView) findViewById(R.id.title_text);
		mTitleTextView.setText(Title);
		getSupportFragmentManager().beginTransaction().remove(removefragment)
				.show(fragshow).commit();
		getSupportFragmentManager().popBackStack();
	}

	public void closesilder() {

	}

	/**
	 * Handles every click wired in assign. The drawer is toggled first on each click, then the
	 * view id picks the action: four rows swap in a new fragment with its title through
	 * switchContent, the schedule row shows a notice, and the suggestion button either emails the
	 * typed text or marks the empty field with an error.
	 */
	@Override
	public void onClick(View v) {
		Fragment fragment = null;
		try {
			if (drawer.isDrawerOpen(Gravity.LEFT)) {
				drawer.closeDrawer(Gravity.LEFT);
			} else {
				drawer.openDrawer(Gravity.LEFT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (v.getId() == R.id.lldashboard) {
			fragment = new AdapterDashboard();

			switchContent(fragment,
					getString(R.string.title_activity_dashboard), true);

		} else if (v.getId() == R.id.llschedule) {
			new android.app.AlertDialog.Builder(this)
					.setMessage("Coming Soon...")
					.setTitle(getString(R.string.app_name))
					.setIcon(R.mipmap.ic_launcher)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).show();
		} else if (v.getId() == R.id.llappusage) {
			fragment = new AdapterAppUsage();
			switchContent(fragment,
					getString(R.string.title_activity_appusage), true);

		} else if (v.getId() == R.id.llsetting) {

			fragment = new AdapterSetting();
			switchContent(fragment,
					getString(R.string.title_activity_setting), true);

		} else if (v.getId() == R.id.llaboutapp) {

			fragment = new AdapterAbout();
			switchContent(fragment,
					getString(R.string.title_activity_aboutapp), true);

		} else if (v.getId() == R.id.btnsugg_done) {
			// TextUtils.isEmpty treats null and zero length as empty, so text made only of spaces
			// still counts and is sent.
			if (!TextUtils.isEmpty(txtsuggestionbox.getText())) {

				bal.hidesoftkeyboard(
						getApplicationContext(),
						txtsuggestionbox.getWindowToken());

				sendemail(txtsuggestionbox.getText().toString());

			} else {
				txtsuggestionbox
						.setError(getString(R.string.error_field_req_suggestion));
				txtsuggestionbox.requestFocus();
			}

		}
	}

	/**
	 * Builds the mail intent through bal.sendemail with the suggestion subject and address
	 * resources, then opens a chooser. The box is cleared only after the chooser starts, so if
	 * ActivityNotFoundException is thrown the text stays in the box and the exception is printed.
	 */
	private void sendemail(String Suggestiontext) {

		Intent emailIntent = bal.sendemail(getApplicationContext(),
				Suggestiontext, getString(R.string.suggestion_subject),
				getString(R.string.suggestion_email));
		try {

			startActivity(Intent.createChooser(emailIntent,
					getApplicationContext().getString(R.string.Email_chooser)));
			txtsuggestionbox.setText("");

		} catch (ActivityNotFoundException ex) {

			ex.printStackTrace();
		}

	}
}
