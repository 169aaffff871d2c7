/*
 * Polls a schedule table every five seconds and, while the device is unlocked, shows timed
 * reminder dialogs by starting AlertDialogAvtivity with a "color" extra. A java.util.Timer only
 * posts each poll to a main-thread Handler. There the first schedule row's start and end times are
 * compared with the current HH.MM time to pick a status, or the no-rows or outside-window case.
 * Each case starts its own 30-minute CountDownTimer, which cancels the other mode timers on its
 * ticks and fires alerts at fixed elapsed minutes, using the shared isAlert flags so each slot
 * fires once per run. Suppression flags read through ch cancel the mode timers for a while, and
 * locking the screen cancels every timer once.
 */
package com.zalrazo.chinup;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * All mutable fields below are read and written only on the main thread: the background Timer does
 * nothing but post to mHandler, and every CountDownTimer is created on the main thread, so its
 * callbacks run there too.
 */
@SuppressLint("ServiceCast")
public class AlertService extends Service {
	/**
	 * Supplies the schedule rows through getscheduletiming and the writable database used to mark
	 * a row over.
	 */
	DataBaseHandler handler;
	/**
	 * Reopened on every unlocked poll and closed at the end of that poll.
	 */
	Cursor cursor;
	/**
	 * Created along with the service on the main thread, so Runnables posted to it run on the main
	 * looper.
	 */
	private Handler mHandler = new Handler();
	boolean isTimerStarted = false;
	String starttime, endtime;
	/**
	 * Rewritten on every unlocked poll before the mode chain reads it: the first row's status
	 * while the current time is inside its window, "" when it is outside or there are no rows.
	 */
	String curstatus = "";

	/**
	 * One flag per alert slot, shared by all runs: a slot fires only while its flag is false and
	 * then sets it, so each minute's dialog appears once per run. Runs cancel each other on tick,
	 * and assignfalse reopens every slot when that happens.
	 */
	boolean isAlerta = false;
	boolean isAlertb = false;
	boolean isAlertc = false;
	boolean isAlertd = false;
	boolean isAlerte = false;
	boolean isAlertf = false;

	boolean isLunch = false;
	boolean isFamily = false;
	boolean isBreak = false;
	boolean isMeeting = false;
	boolean isnoschedule = false;
	boolean isnullschedule = false;
	/**
	 * Starts true so that the no-schedule branch waits until a poll has found a row and the
	 * current time outside its window.
	 */
	boolean isSchedule = true;
	/**
	 * Runs TimeDisplayTimerTask on its own thread until onDestroy cancels it.
	 */
	private Timer mBackGroundTimer = new Timer();
	/**
	 * Poll period in milliseconds, so one poll every 5 s.
	 */
	public static final long NOTIFY_INTERVAL = 5000;
	public static final long COUNTDOWN_INTERVAL = 1800000;
	/**
	 * Suppression countdown lengths: 900000 ms is 15 min, 600000 ms is 10 min, 1800000 ms is 30
	 * min. The 30-minute value is also the length of every no-rows, no-schedule and mode run.
	 */
	public static final long COUNTDOWN_INTERVAL_TEMPFAMILY = 900000;
	public static final long COUNTDOWN_INTERVAL_TEMPMEETING = 600000;
	public static final long COUNTDOWN_INTERVAL_TEMPLUNCH = 1800000;

	/**
	 * Set true at the end of each unlocked poll and cleared by the first locked poll, so the
	 * lock-time cancelling runs once per lock and not every five seconds.
	 */
	boolean isLocked;
	/**
	 * A null field means no timer of that kind is running; the mode chain starts a timer only
	 * while its field is null.
	 */
	CountDownTimer lunchtimer;
	CountDownTimer breaktimer;
	CountDownTimer familytimer;
	CountDownTimer temptimer;
	CountDownTimer meetingtimer;
	CountDownTimer noscheduletimer;
	CountDownTimer nulltimer;
	/**
	 * Application object whose 10-, 15- and 30-minute suppression flags are read on each poll and
	 * cleared by temptimer.
	 */
	Chinup ch;
	long seconds;
	/**
	 * Opened only to mark a row over, and closed right after the update.
	 */
	SQLiteDatabase db;
	String status;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and restarts polling.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		// handler and ch are assigned before the timer is scheduled because every poll uses both.
		handler = new DataBaseHandler(getApplicationContext());
		ch = (Chinup) getApplication();
		// A delay of 0 makes the first poll run at once; each run only posts to mHandler, so it
		// returns quickly on the timer thread.
		mBackGroundTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0,
				NOTIFY_INTERVAL); // fixed rate
	}

	@Override
	public void onDestroy() {
		// Stops the polling and every countdown, so a dead service shows no more alerts.
		mBackGroundTimer.cancel();
		// Drops poll Runnables already posted but not yet run, so none of them starts a timer
		// after the cancelling below.
		mHandler.removeCallbacksAndMessages(null);
		// Any of these may be null if its run never started or was already cleared.
		for (CountDownTimer timer : new CountDownTimer[] { lunchtimer, breaktimer, familytimer,
				temptimer, meetingtimer, noscheduletimer, nulltimer }) {
			if (timer != null) {
				timer.cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's own thread and hands one Runnable per period to mHandler.
	 */
	class TimeDisplayTimerTask extends TimerTask {
		@SuppressLint("ResourceAsColor")
		@Override
		public void run() {
			// Check the schedule on the main thread
			mHandler.post(new Runnable() {
				@SuppressLint({ "ResourceAsColor", "NewApi" })
				@Override
				public void run() {

					// Schedule work happens only while the keyguard is not restricting input; the
					// locked case is handled after this block.
					KeyguardManager myKeyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
					if (!myKeyManager.inKeyguardRestrictedInputMode()) {

						// Only the row count and the first row are read.
						cursor = handler.getscheduletiming();
						int rowcount = cursor.getCount();

						// While a suppression flag on ch is true, every mode timer is cancelled
						// and temptimer counts down to clear the flag. Its ticks are empty and
						// only onFinish matters: 600000 ms later setdontshowalert10min(false)
						// runs.
						if (ch.getdontshowalert10min()) {
							tempassign();

							temptimer = new CountDownTimer(
									COUNTDOWN_INTERVAL_TEMPMEETING,
									60000) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									ch.setdontshowalert10min(false);
								}
							}.start();
						}

						// Same handling for the 15-minute flag, which is cleared after 900000 ms.
						if (ch.getdontshowalert15min()) {
							tempassign();
							temptimer = new CountDownTimer(
									COUNTDOWN_INTERVAL_TEMPFAMILY,
									60000) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									ch.setdontshowalert15min(false);
								}
							}.start();
						}

						// Same handling for the 30-minute flag, cleared after 1800000 ms. This
						// flag also blocks the no-rows run and every branch of the mode chain
						// below, while the 10- and 15-minute flags do not.
						if (ch.getdontshowalert30min()) {
							tempassign();
							temptimer = new CountDownTimer(
									COUNTDOWN_INTERVAL_TEMPLUNCH,
									60000) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									ch.setdontshowalert30min(false);
								}
							}.start();
						}

						// No schedule rows: nulltimer runs the default alert sequence, unless the
						// 30-minute suppression is on. The status of a removed row is cleared, so
						// its mode timer does not start again.
						if (rowcount == 0) {
							curstatus = "";

							// At most one no-rows run exists at a time; a run already going is
							// left alone.
							if (nulltimer == null) {
								if (!ch.getdontshowalert30min()) {
									// CountDownTimer calls onTick at once on start, with
									// millisUntilFinished near 1800000, which is minute 0; later
									// ticks come about every 60000 ms.
									nulltimer = new CountDownTimer(
											COUNTDOWN_INTERVAL_TEMPLUNCH,
											60000) {

										@SuppressLint("ResourceAsColor")
										public void onTick(long millisUntilFinished) {
											isnullschedule = true;
											if (lunchtimer != null) {
												// Each other timer found running is cancelled and
												// nulled, and the alert flags it may have set are
												// reset so this run's slots start open.
												assignfalse();

												lunchtimer.cancel();
												lunchtimer = null;
											}
											if (breaktimer != null) {
												assignfalse();

												breaktimer.cancel();
												breaktimer = null;
											}
											if (familytimer != null) {
												assignfalse();

												familytimer.cancel();
												familytimer = null;
											}
											if (noscheduletimer != null) {
												assignfalse();

												noscheduletimer.cancel();
												noscheduletimer = null;
											}

											if (meetingtimer != null) {
												assignfalse();

												meetingtimer.cancel();
												meetingtimer = null;
											}

											isnullschedule = true;
											/*
											 * Alerts at minutes 3 (a), 5 (b),
											 * 7 (c), 10 (d), 23 (c) and 25 (e)
											 */
											long difference = COUNTDOWN_INTERVAL_TEMPLUNCH
													- millisUntilFinished;
											// For example, when millisUntilFinished is about
											// 1620000 the difference is 180000 ms and toMinutes
											// gives 3, which fires slot a. toMinutes truncates, so
											// 239000 ms still counts as minute 3; the isAlert flag
											// keeps a second tick in that minute from firing
											// again.
											long minutes = TimeUnit.MILLISECONDS
													.toMinutes(difference);

											seconds = difference / 1000;

											if (minutes == 3 && isAlerta == false) {
												isAlerta = true;
												// The slot flag is set before this check, so an
												// alert skipped while the phone was ringing is not
												// shown later in the same run.
												if (PhoneStateChangeListener.wasRinging == false) {
													Intent mainIntent = new Intent(
															AlertService.this,
															AlertDialogAvtivity.class);
													// FLAG_ACTIVITY_NEW_TASK is needed to start an
													// activity from a service context.
													// FLAG_ACTIVITY_CLEAR_TASK clears the dialog's
													// existing task first, so a new alert replaces one
													// still open.
													mainIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_CLEAR_TASK);

													mainIntent
															.putExtra("color", "a");
													mainIntent.putExtra("minute",
															minutes);
													startActivity(mainIntent);
												}
											}

											if (minutes == 5 && isAlertb == false) {
												isAlertb = true;

												if (PhoneStateChangeListener.wasRinging == false) {
													Intent mainIntent = new Intent(
															AlertService.this,
															AlertDialogAvtivity.class);
													mainIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_CLEAR_TASK);

													mainIntent
															.putExtra("color", "b");
													mainIntent.putExtra("minute",
															minutes);

													startActivity(mainIntent);
												}
											}
											if (minutes == 7 && isAlertc == false) {
												isAlertc = true;

												if (PhoneStateChangeListener.wasRinging == false) {
													Intent mainIntent = new Intent(
															AlertService.this,
															AlertDialogAvtivity.class);
													mainIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_CLEAR_TASK);

													mainIntent
															.putExtra("color", "c");
													mainIntent.putExtra("minute",
															minutes);

													startActivity(mainIntent);
												}
											}

											if (minutes == 10 && isAlertd == false) {
												isAlertd = true;

												if (PhoneStateChangeListener.wasRinging == false) {
													Intent mainIntent = new Intent(
															AlertService.this,
															AlertDialogAvtivity.class);
													mainIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_CLEAR_TASK);

													// Slots d and e put no "minute" extra on their
													// intents.
													mainIntent
															.putExtra("color", "d");

													startActivity(mainIntent);
												}
											}
											// The 23-minute slot reuses color "c" but has its own
											// flag, isAlerte.
											if (minutes == 23 && isAlerte == false) {
												isAlerte = true;

												if (PhoneStateChangeListener.wasRinging == false) {
													Intent mainIntent = new Intent(
															AlertService.this,
															AlertDialogAvtivity.class);
													mainIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_CLEAR_TASK);

													mainIntent
															.putExtra("color", "c");
													mainIntent.putExtra("minute",
															minutes);
													startActivity(mainIntent);
												}
											}

											if (minutes == 25 && isAlertf == false) {
												isAlertf = true;

												if (PhoneStateChangeListener.wasRinging == false) {
													Intent mainIntent = new Intent(
															AlertService.this,
															AlertDialogAvtivity.class);
													mainIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_CLEAR_TASK);

													mainIntent
															.putExtra("color", "e");

													startActivity(mainIntent);
												}
												isnullschedule = true;
											}
										}

										// Clearing the field and the flags lets the next poll that
										// still finds no rows start a fresh 30-minute run with
										// every slot open.
										public void onFinish() {

											nulltimer.cancel();
											nulltimer = null;
											isAlerta = false;
											isAlertb = false;
											isAlertc = false;
											isAlertd = false;
											isAlerte = false;
											isAlertf = false;
											isTimerStarted = false;

										}

									}.start();
								}
							}
						}
						if (rowcount != 0) {
							// A schedule row exists, so the no-rows run stops, and the flags it
							// set are reset for whichever mode timer starts next.
							if (nulltimer != null) {
								assignfalse();

								nulltimer.cancel();
								nulltimer = null;
							}
							// Only the first row decides the current status.
							cursor.moveToFirst();

							// Only the first row is checked
							int i = 0;
							if (i < cursor.getCount()) {

								// getColumnIndexOrThrow throws IllegalArgumentException if the
								// cursor lacks the named column.
								String id_sc = String.valueOf(cursor.getInt(cursor
										.getColumnIndexOrThrow("_id")));
								starttime = cursor
										.getString(cursor
												.getColumnIndexOrThrow("startingtime"));

								endtime = cursor.getString(cursor
										.getColumnIndexOrThrow("endingtime"));

								status = cursor
										.getString(cursor
												.getColumnIndexOrThrow("reasonofschedule"));

								// The current time is built as HH.MM text and parsed to a float,
								// like the stored times. For example, 9:05 becomes "09.05", or
								// 9.05f, which lies between a start of "08.30" (8.3) and an end of
								// "17.00" (17.0). addZeero keeps the minutes at two digits, so
								// 9:05 does not become "9.5", which would read as 9:50.
								// Float.valueOf throws NumberFormatException for a stored time
								// that is not a number.
								final Calendar mcurrentTime = Calendar
										.getInstance();
								int hour = mcurrentTime
										.get(Calendar.HOUR_OF_DAY);
								int minute = mcurrentTime.get(Calendar.MINUTE);
								String curtime = addZeero(hour) + "." + addZeero(minute);

								float flcurtime = Float.valueOf(curtime);

								float flstarttime = Float.valueOf(starttime);
								float flendtime = Float.valueOf(endtime);

								// Both ends are inclusive, so the status holds through the end
								// minute itself.
								if ((flstarttime <= flcurtime)
										&& (flendtime >= flcurtime)) {
									curstatus = status;
									isSchedule = true;
									// During the end minute the row's flag column is set to
									// "over". Polls come every five seconds, so this update runs
									// on each poll within that minute.
									if (flendtime == flcurtime) {
										db = handler.getWritableDatabase();
										ContentValues cv = new ContentValues();
										cv.put("flag", "over");
										// The row is matched by its _id, which is passed as a
										// bound argument.
										db.update("scheduletime", cv,
												"_id" + "=?",
												new String[] { id_sc });
										db.close();
									}
								} else {
									// Outside the window the status is cleared and isSchedule goes
									// false, which sends the chain below to the no-schedule
									// branch.
									isSchedule = false;
									curstatus = "";
								}
							}

							cursor.moveToNext();
						}

						// At most one branch of this chain runs per poll. A branch starts its
						// timer only while that field is null and the 30-minute suppression is
						// off, so a run already going for the same status is not restarted.
						if (curstatus.equals("Lunch") && lunchtimer == null
								&& !ch.getdontshowalert30min()) {
							// This timer is started on the first poll that sees status "Lunch";
							// its field stays set while it runs.
							lunchtimer = new CountDownTimer(
									COUNTDOWN_INTERVAL_TEMPLUNCH,
									60000) {

								public void onTick(
										long millisUntilFinished) {
									isLunch = true;
									// Any other timer still running is cancelled and nulled, with
									// the alert flags reset first so this run's slots are not
									// blocked by the old run.
									if (meetingtimer != null) {
										assignfalse();

										meetingtimer.cancel();
										meetingtimer = null;
									}

									if (breaktimer != null) {
										assignfalse();

										breaktimer.cancel();
										breaktimer = null;
									}
									if (familytimer != null) {
										assignfalse();

										familytimer.cancel();
										familytimer = null;
									}

									if (noscheduletimer != null) {
										assignfalse();

										noscheduletimer.cancel();
										noscheduletimer = null;
									}

									if (nulltimer != null) {
										assignfalse();

										nulltimer.cancel();
										nulltimer = null;
									}

									/*
									 * Alerts at minutes 5 (a), 7 (b), 9 (c),
									 * 15 (Lunchd), 20 (c) and 25 (e)
									 */
									long difference = COUNTDOWN_INTERVAL_TEMPLUNCH
											- millisUntilFinished;
									// For example, at millisUntilFinished about 900000 the
									// difference is 900000 ms, which is minute 15, and that fires
									// the "Lunchd" dialog with the lunch message.
									long minutes = TimeUnit.MILLISECONDS
											.toMinutes(difference);

									seconds = difference / 1000;
									if (minutes == 5 && isAlerta == false) {
										isAlerta = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											// Mode alerts add only FLAG_ACTIVITY_NEW_TASK, unlike
											// the no-rows and no-schedule runs, so an open dialog
											// task is not cleared first.
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent
													.putExtra("color", "a");
											mainIntent.putExtra("minute",
													minutes);

											startActivity(mainIntent);
										}
									}

									if (minutes == 7 && isAlertb == false) {
										isAlertb = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent
													.putExtra("color", "b");
											mainIntent.putExtra("minute",
													minutes);
											startActivity(mainIntent);
										}
									}
									if (minutes == 9 && isAlertc == false) {
										isAlertc = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mainIntent
													.putExtra("color", "c");
											mainIntent.putExtra("minute",
													minutes);

											startActivity(mainIntent);
										}
									}

									if (minutes == 15 && isAlertd == false) {
										isAlertd = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											// "Lunchd" carries a "message" extra from the
											// label_lunch_dialog_message string resource and no
											// "minute" extra.
											mainIntent.putExtra("color",
													"Lunchd");
											mainIntent
													.putExtra(
															"message",
															getString(R.string.label_lunch_dialog_message));

											startActivity(mainIntent);
										}
									}

									if (minutes == 20 && isAlerte == false) {
										isAlerte = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent
													.putExtra("color", "c");
											mainIntent.putExtra("minute",
													minutes);

											startActivity(mainIntent);
										}
									}

									if (minutes == 25 && isAlertf == false) {
										isAlertf = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mainIntent
													.putExtra("color", "e");

											startActivity(mainIntent);
										}
										isLunch = true;
									}
								}

								// Reopens every alert slot when the 30 minutes end, so a later run
								// starts with all alerts open.
								public void onFinish() {
									isAlerta = false;

									isAlertb = false;
									isAlertc = false;
									isAlertd = false;
									isAlerte = false;
									isAlertf = false;
									isTimerStarted = false;
								}

							}.start();
						} else if (curstatus.equals("Break") && breaktimer == null
								&& !ch.getdontshowalert30min()) {
							// This break run is started on the first poll that sees status
							// "Break".
							breaktimer = new CountDownTimer(
									COUNTDOWN_INTERVAL_TEMPLUNCH,
									60000) {

								public void onTick(
										long millisUntilFinished) {
									// This timer cancels the other timers the same way as the
									// other modes: for each one still running it resets the alert
									// flags, then cancels and nulls it.
									isBreak = true;
									if (lunchtimer != null) {
										assignfalse();

										lunchtimer.cancel();
										lunchtimer = null;
									}
									if (meetingtimer != null) {
										assignfalse();

										meetingtimer.cancel();
										meetingtimer = null;
									}
									if (familytimer != null) {
										assignfalse();

										familytimer.cancel();
										familytimer = null;
									}

									if (noscheduletimer != null) {
										assignfalse();

										noscheduletimer.cancel();
										noscheduletimer = null;
									}
									if (nulltimer != null) {
										assignfalse();

										nulltimer.cancel();
										nulltimer = null;
									}
									/*
									 * Alerts at minutes 5 (a), 7 (b), 9 (c),
									 * 15 (Lunchd), 20 (c) and 25 (Lunchd)
									 */
									long difference = COUNTDOWN_INTERVAL_TEMPLUNCH
											- millisUntilFinished;
									long minutes = TimeUnit.MILLISECONDS
											.toMinutes(difference);

									seconds = difference / 1000;
									if (minutes == 5 && isAlerta == false) {
										isAlerta = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "a");
											mainIntent.putExtra(
													"minute",
													minutes);
											startActivity(mainIntent);
										}
									}

									if (minutes == 7 && isAlertb == false) {
										isAlertb = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "b");
											mainIntent.putExtra(
													"minute",
													minutes);
											startActivity(mainIntent);
										}
									}
									if (minutes == 9 && isAlertc == false) {
										isAlertc = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mainIntent.putExtra(
													"color", "c");
											mainIntent.putExtra(
													"minute",
													minutes);
											startActivity(mainIntent);
										}
									}

									if (minutes == 15
											&& isAlertd == false) {
										isAlertd = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											// The 15-minute "Lunchd" alert in this run carries no
											// "message" extra, while the 25-minute one below does.
											mainIntent.putExtra(
													"color",
													"Lunchd");

											startActivity(mainIntent);
										}
									}

									if (minutes == 20 && isAlerte == false) {
										isAlerte = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "c");
											mainIntent.putExtra(
													"minute",
													minutes);

											startActivity(mainIntent);
										}
									}

									if (minutes == 25 && isAlertf == false) {
										isAlertf = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color",
													"Lunchd");
											mainIntent
													.putExtra(
															"message",
															getString(R.string.label_lunch_dialog_message));

											startActivity(mainIntent);
										}
										isBreak = true;
									}
								}

								public void onFinish() {
									breaktimer.cancel();
									isAlerta = false;

									isAlertb = false;
									isAlertc = false;
									isAlertd = false;
									isAlerte = false;
									isAlertf = false;
									isTimerStarted = false;
								}

							}.start();
						} else if (curstatus.equals("Family") && familytimer == null
								&& !ch.getdontshowalert30min()) {
							// This family run is started on the first poll that sees status
							// "Family".
							familytimer = new CountDownTimer(
									COUNTDOWN_INTERVAL_TEMPLUNCH,
									60000) {

								public void onTick(
										long millisUntilFinished) {
									if (lunchtimer != null) {
										assignfalse();

										lunchtimer.cancel();
										lunchtimer = null;
									}
									if (breaktimer != null) {
										assignfalse();

										breaktimer.cancel();
										breaktimer = null;
									}
									if (meetingtimer != null) {
										assignfalse();

										meetingtimer.cancel();
										meetingtimer = null;
									}

									if (noscheduletimer != null) {
										assignfalse();

										noscheduletimer.cancel();
										noscheduletimer = null;
									}
									if (nulltimer != null) {
										assignfalse();

										nulltimer.cancel();
										nulltimer = null;
									}

									isFamily = true;

									/*
									 * Alerts at minutes 3 (b), 5 (c),
									 * 7 (Familyd), 10 (c) and 13 (e)
									 */
									long difference = COUNTDOWN_INTERVAL_TEMPLUNCH
											- millisUntilFinished;
									long minutes = TimeUnit.MILLISECONDS
											.toMinutes(difference);

									seconds = difference / 1000;
									// This run uses flags isAlertb to isAlertf for its five
									// alerts; its last alert comes at minute 13, although the
									// timer runs the full 1800000 ms.
									if (minutes == 3 && isAlertb == false) {
										isAlertb = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "b");
											mainIntent.putExtra(
													"minute",
													minutes);

											startActivity(mainIntent);
										}
									}

									if (minutes == 5 && isAlertc == false) {
										isAlertc = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "c");
											mainIntent.putExtra(
													"minute",
													minutes);

											startActivity(mainIntent);
										}
									}

									if (minutes == 7 && isAlertd == false) {
										isAlertd = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											// "Familyd" carries the label_family_dialog_message
											// string and no "minute" extra.
											mainIntent.putExtra(
													"color",
													"Familyd");

											mainIntent
													.putExtra(
															"message",
															getString(R.string.label_family_dialog_message));

											startActivity(mainIntent);
										}
									}

									if (minutes == 10 && isAlerte == false) {
										isAlerte = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "c");
											mainIntent.putExtra(
													"minute",
													minutes);

											startActivity(mainIntent);
										}
									}

									if (minutes == 13 && isAlertf == false) {
										isAlertf = true;
										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "e");

											startActivity(mainIntent);
										}
										isFamily = true;
									}
								}

								public void onFinish() {
									familytimer.cancel();
									isAlerta = false;

									isAlertb = false;
									isAlertc = false;
									isAlertd = false;
									isAlerte = false;
									isAlertf = false;
									isTimerStarted = false;
								}

							}.start();
						} else if (curstatus.equals("Meeting") && meetingtimer == null
								&& !ch.getdontshowalert30min()) {
							// This meeting run is started on the first poll that sees status
							// "Meeting".
							meetingtimer = new CountDownTimer(
									COUNTDOWN_INTERVAL_TEMPLUNCH,
									60000) {

								public void onTick(
										long millisUntilFinished) {
									isMeeting = true;
									if (lunchtimer != null) {
										assignfalse();

										lunchtimer.cancel();
										lunchtimer = null;
									}
									if (breaktimer != null) {
										assignfalse();

										breaktimer.cancel();
										breaktimer = null;
									}
									if (familytimer != null) {
										assignfalse();

										familytimer.cancel();
										familytimer = null;
									}

									if (noscheduletimer != null) {
										assignfalse();

										noscheduletimer.cancel();
										noscheduletimer = null;
									}
									if (nulltimer != null) {
										assignfalse();

										nulltimer.cancel();
										nulltimer = null;
									}

									/*
									 * Alerts at minutes 2 (c), 5 (Meetingd),
									 * 8 (c) and 10 (e)
									 */
									long difference = COUNTDOWN_INTERVAL_TEMPLUNCH
											- millisUntilFinished;
									long minutes = TimeUnit.MILLISECONDS
											.toMinutes(difference);

									seconds = difference / 1000;

									// This run uses flags isAlertc to isAlertf; its last alert
									// comes at minute 10 of the 30-minute run.
									if (minutes == 2 && isAlertc == false) {
										isAlertc = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "c");
											mainIntent.putExtra(
													"minute",
													minutes);

											startActivity(mainIntent);
										}
									}

									if (minutes == 5 && isAlertd == false) {
										isAlertd = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color",
													"Meetingd");
											// "Meetingd" carries the label_meeting_dialog_message
											// string and no "minute" extra.
											mainIntent
													.putExtra(
															"message",
															getString(R.string.label_meeting_dialog_message));

											startActivity(mainIntent);
										}
									}

									if (minutes == 8 && isAlerte == false) {
										isAlerte = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											mainIntent.putExtra(
													"color", "c");
											mainIntent.putExtra(
													"minute",
													minutes);

											startActivity(mainIntent);
										}
									}
									if (minutes == 10 && isAlertf == false) {
										isAlertf = true;

										if (PhoneStateChangeListener.wasRinging == false) {
											Intent mainIntent = new Intent(
													AlertService.this,
													AlertDialogAvtivity.class);
											mainIntent
													.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mainIntent.putExtra(
													"color", "e");

											startActivity(mainIntent);
										}
										isMeeting = true;
									}
								}

								public void onFinish() {
									meetingtimer.cancel();
									isAlerta = false;

									isAlertb = false;
									isAlertc = false;
									isAlertd = false;
									isAlerte = false;
									isAlertf = false;
									isTimerStarted = false;
								}

							}.start();
						} else if (!isSchedule && noscheduletimer == null
								&& !ch.getdontshowalert30min()) {
							// Reached when curstatus matched no mode and isSchedule is false. Only
							// the row check sets it false, when the current time is outside the
							// first row's window.
							noSchedule();
						}

						// Closes this poll's cursor; setting isLocked then arms the one-time
						// cleanup for the next locked poll.
						cursor.close();
						isLocked = true;
					}

					// The keyguard state is read again, so a lock that happened during the work
					// above is handled in this same poll.
					KeyguardManager myKeyManager1 = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
					if (myKeyManager1.inKeyguardRestrictedInputMode()) {

						if (isTimerStarted) {
							isTimerStarted = false;
						}

						// Every timer, temptimer included, is cancelled and nulled once per lock.
						// A suppression flag whose countdown is cancelled here stays set on ch, so
						// the next unlocked poll starts a fresh temptimer for it.
						if (isLocked) {
							if (lunchtimer != null) {
								lunchtimer.cancel();
								lunchtimer = null;
							}
							if (meetingtimer != null) {
								meetingtimer.cancel();
								meetingtimer = null;
							}
							if (breaktimer != null) {
								breaktimer.cancel();
								breaktimer = null;
							}
							if (familytimer != null) {
								familytimer.cancel();
								familytimer = null;
							}

							if (noscheduletimer != null) {
								noscheduletimer.cancel();
								noscheduletimer = null;
							}
							if (nulltimer != null) {
								nulltimer.cancel();
								nulltimer = null;
							}
							if (temptimer != null) {
								temptimer.cancel();
								temptimer = null;
							}
							isLocked = false;
						}
					}
				}

				// Cancels and nulls all six mode timers but not temptimer, and leaves the alert
				// flags as they are; it is called before each suppression countdown starts.
				public void tempassign() {
					if (nulltimer != null) {
						nulltimer.cancel();
						nulltimer = null;
					}

					if (noscheduletimer != null) {
						noscheduletimer.cancel();
						noscheduletimer = null;
					}
					if (lunchtimer != null) {
						lunchtimer.cancel();
						lunchtimer = null;
					}
					if (breaktimer != null) {
						breaktimer.cancel();
						breaktimer = null;
					}
					if (familytimer != null) {
						familytimer.cancel();
						familytimer = null;
					}
					if (meetingtimer != null) {
						meetingtimer.cancel();
						meetingtimer = null;
					}

				}

				// Reopens all six alert slots; it is called before a running timer is cancelled so
				// the new run's alerts are not blocked.
				public void assignfalse() {
					isAlerta = false;

					isAlertb = false;
					isAlertc = false;
					isAlertd = false;
					isAlerte = false;
					isAlertf = false;
				}

				// Pads a value to two digits: 7 gives "07" and 12 gives "12". It is used for both
				// hour and minute so the HH.MM float compares correctly with the stored times.
				public String addZeero(int input) {
					String str;
					if (input >= 10) {
						str = Integer.toString(input);

					} else {
						str = "0" + Integer.toString(input);
					}
					return str;
				}

				// Starts the outside-window run, with the same 30-minute length and alert minutes
				// as the no-rows run; the caller has already checked that noscheduletimer is null.
				public void noSchedule() {
					noscheduletimer = new CountDownTimer(
							COUNTDOWN_INTERVAL_TEMPLUNCH,
							60000) {

						@SuppressLint("ResourceAsColor")
						public void onTick(long millisUntilFinished) {
							isnoschedule = true;
							if (breaktimer != null) {
								assignfalse();

								breaktimer.cancel();
								breaktimer = null;
							}
							if (familytimer != null) {
								assignfalse();

								familytimer.cancel();
								familytimer = null;
							}
							if (meetingtimer != null) {
								assignfalse();

								meetingtimer.cancel();
								meetingtimer = null;
							}
							if (lunchtimer != null) {
								assignfalse();

								lunchtimer.cancel();
								lunchtimer = null;
							}

							if (nulltimer != null) {
								assignfalse();

								nulltimer.cancel();
								nulltimer = null;
							}
							// Setting isSchedule back to true keeps the chain's last branch from
							// starting another run until a later poll again finds the time outside
							// the window.
							isSchedule = true;

							/*
							 * Alerts at minutes 3 (a), 5 (b), 7 (c), 10 (d),
							 * 23 (c) and 25 (e)
							 */
							long difference = COUNTDOWN_INTERVAL_TEMPLUNCH
									- millisUntilFinished;
							long minutes = TimeUnit.MILLISECONDS
									.toMinutes(difference);

							seconds = difference / 1000;

							// Like the no-rows run, these alerts clear the dialog's task before
							// showing the new one.
							if (minutes == 3 && isAlerta == false) {
								isAlerta = true;
								if (PhoneStateChangeListener.wasRinging == false) {
									Intent mainIntent = new Intent(
											AlertService.this,
											AlertDialogAvtivity.class);
									mainIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);

									mainIntent.putExtra("color", "a");
									mainIntent.putExtra("minute", minutes);
									startActivity(mainIntent);
								}
							}

							if (minutes == 5 && isAlertb == false) {
								isAlertb = true;

								if (PhoneStateChangeListener.wasRinging == false) {
									Intent mainIntent = new Intent(
											getApplicationContext(),
											AlertDialogAvtivity.class);
									mainIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);

									mainIntent.putExtra("color", "b");
									mainIntent.putExtra("minute", minutes);
									startActivity(mainIntent);
								}
							}

							if (minutes == 7 && isAlertc == false) {
								isAlertc = true;

								if (PhoneStateChangeListener.wasRinging == false) {
									Intent mainIntent = new Intent(
											getApplicationContext(),
											AlertDialogAvtivity.class);
									mainIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);

									mainIntent.putExtra("color", "c");
									mainIntent.putExtra("minute", minutes);

									startActivity(mainIntent);
								}
							}

							if (minutes == 10 && isAlertd == false) {
								isAlertd = true;

								if (PhoneStateChangeListener.wasRinging == false) {
									Intent mainIntent = new Intent(
											getApplicationContext(),
											AlertDialogAvtivity.class);
									mainIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);

									mainIntent.putExtra("color", "d");

									startActivity(mainIntent);
								}
							}
							if (minutes == 23 && isAlerte == false) {
								isAlerte = true;

								if (PhoneStateChangeListener.wasRinging == false) {
									Intent mainIntent = new Intent(
											getApplicationContext(),
											AlertDialogAvtivity.class);
									mainIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);

									mainIntent.putExtra("color", "c");
									mainIntent.putExtra("minute", minutes);
									startActivity(mainIntent);
								}
							}

							if (minutes == 25 && isAlertf == false) {
								isAlertf = true;

								if (PhoneStateChangeListener.wasRinging == false) {
									Intent mainIntent = new Intent(
											getApplicationContext(),
											AlertDialogAvtivity.class);
									mainIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);

									mainIntent.putExtra("color", "e");

									startActivity(mainIntent);
								}
							}
						}

						// Nulling the field and reopening the slots lets the chain start a new
						// no-schedule run on a later poll.
						public void onFinish() {

							noscheduletimer.cancel();
							noscheduletimer = null;
							isAlerta = false;

							isAlertb = false;
							isAlertc = false;
							isAlertd = false;
							isAlerte = false;
							isAlertf = false;
							isTimerStarted = false;

						}
					}.start();
				}
			});
		}
	}
}
