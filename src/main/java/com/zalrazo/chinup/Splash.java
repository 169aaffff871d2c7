/*
 * Decides at start-up where to send the user after a two-second splash. If BAL returns a stored
 * email, the dashboard opens at once; otherwise the appdetail table is emptied, and after four
 * more seconds every installed app is written back into it through DataBaseHandler.addAppDetail
 * before Login opens. The scan picks a pair of trailing flags per app: 0,0 for system apps listed
 * in R.array.defaultapps and for user apps other than this one, and 1,1 for all other system apps
 * and for this app itself.
 */
package com.zalrazo.chinup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.util.Arrays;
import java.util.List;

public class Splash extends Activity {
	private final int SPLASH_DISPLAY_LENGTH = 2000;
	private final int timerforprogressbar = 4000;
	ProgressDialog progressDialog;
	String name, icon, pacname;
	/**
	 * Set during the scan to this app's own package so it can be told apart from other user apps;
	 * public and static for other classes.
	 */
	public static String PACKAGE_NAME;
	DataBaseHandler handler;
	SQLiteDatabase db;
	BAL bal=new BAL();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		progressDialog = new ProgressDialog(this);
		handler = new DataBaseHandler(getApplicationContext());

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A user who left the splash screen meanwhile is shown nothing more.
				if (isFinishing()) {
					return;
				}

				// A non-null email is taken as an existing user, and the whole app scan is
				// skipped.
				if(bal.getuseremail(getApplicationContext())!=null)
				{
					Intent intlogin = new Intent(Splash.this,
							CH_Dashboard.class);
					finish();
					startActivity(intlogin);
				}
				else
				{
				// Shown during the second delay and the scan, and made non-cancelable so the scan
				// is not interrupted from the dialog.
				progressDialog.setMessage("please wait");
				progressDialog.show();
				progressDialog.setCancelable(false);
				try {
					db = handler.getReadableDatabase();
					String accinfo = "select * from "
							+ "appdetail";
					Cursor cursor = db.rawQuery(accinfo, null);
					if ((cursor != null) && (cursor.getCount() > 0)) {
						if (cursor.moveToFirst()) {
							do {

								// A DELETE with no WHERE empties the table, so the scan below
								// refills it from scratch rather than adding duplicates.
								db.execSQL("DELETE FROM "
										+ "appdetail");

							} while (cursor.moveToNext());
						}
					}
					cursor.close();
					db.close();
					System.out.println("delete TABLE_APPDETAIL");
				} catch (Exception e) {
					e.printStackTrace();
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						final PackageManager pm = getApplicationContext()
								.getPackageManager();
						// get a list of installed apps.
						List<ApplicationInfo> apps = pm
								.getInstalledApplications(0);
						PACKAGE_NAME = getApplicationContext().getPackageName();

						ApplicationInfo pi;

						List<String> defaultappsarray = Arrays
								.asList(getResources().getStringArray(
										R.array.defaultapps));

						for (ApplicationInfo packageInfo : apps) {

							try {
								// A label that cannot be loaded is stored as "No Name".
								name = packageInfo.loadLabel(pm).toString();
							} catch (Exception e) {
								name = "No Name";
							}
							// The icon is stored as the drawable's toString text, not as image
							// data.
							icon = packageInfo.loadIcon(getPackageManager())
									.toString();
							pacname = packageInfo.packageName;

							pi = null;
							try {
								pi = pm.getApplicationInfo(
										packageInfo.packageName, 0);
							} catch (PackageManager.NameNotFoundException e1) {
								// Removed while the scan ran, so it is not stored.
								continue;
							}
							// System apps are those carrying FLAG_SYSTEM; the branch below picks
							// the flag pair stored for each app.
							boolean isSystemApp = (pi.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

							if (isSystemApp) {
								if (defaultappsarray.contains(pacname)) {
									handler.addAppDetail(name, icon,
											pacname, 0, 0, 0, 0, 0, 0, 0,
											"");
								} else {
									handler.addAppDetail(name, icon,
											pacname, 0, 0, 0, 0, 0, 1, 1,
											"");
								}
							} else {
								if (packageInfo.packageName
										.equals(PACKAGE_NAME)) {
									handler.addAppDetail(name, icon,
											pacname, 0, 0, 0, 0, 0, 1, 1,
											"");
								} else {
									handler.addAppDetail(name, icon,
											pacname, 0, 0, 0, 0, 0, 0, 0,
											"");
								}
							}
						}

						progressDialog.dismiss();
						Intent intlogin = new Intent(Splash.this, Login.class);
						// finish runs before startActivity so the splash screen does not stay on
						// the back stack.
						finish();
						startActivity(intlogin);
					}
				}, timerforprogressbar);
				
			}
			}	
		}, SPLASH_DISPLAY_LENGTH);
	}
}
