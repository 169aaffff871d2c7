/*
 * Sets up the Facebook SDK when the process starts and holds state that activities share. That
 * state is a static visibility flag switched by activityResumed and activityPaused, three
 * alert-suppression flags with getters and setters, and one progress dialog that is replaced on
 * each showprogress call.
 */
package com.zalrazo.chinup;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;

import com.facebook.FacebookSdk;

public class Chinup extends Application {
	private ProgressDialog myprogressdialog;
	private static Intent myServiceIntent;
	/**
	 * Static, so all activities share one flag. It is true from an activityResumed call until the
	 * next activityPaused call.
	 */
	private static boolean activityVisible;
	/**
	 * Kept only in memory on the application object, so all three go back to false whenever the
	 * process restarts.
	 */
	private boolean dontShowAlert30min = false;
	private boolean dontShowAlert15min = false;
	private boolean dontShowAlert10min = false;
	
	public boolean getdontshowalert30min() {
		
		return dontShowAlert30min;
	}

	public void setdontshowalert30min(boolean dontShowAlert) {
		this.dontShowAlert30min = dontShowAlert;
	}
	
	public boolean getdontshowalert15min() {
		
		return dontShowAlert15min;
	}

	public void setdontshowalert15min(boolean dontShowAlert) {
		this.dontShowAlert15min = dontShowAlert;
	}
	

	public boolean getdontshowalert10min() {
		
		return dontShowAlert10min;
	}

	public void setdontshowalert10min(boolean dontShowAlert) {
		this.dontShowAlert10min = dontShowAlert;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	
	//show progressbar
	public void showprogress(boolean flag, Activity act) {
		// A dialog still showing from an earlier call is closed before it is replaced.
		if (myprogressdialog != null) {
			myprogressdialog.dismiss();
		}
		// flag decides whether back can cancel the dialog. The dialog is tied to act's window, so
		// act must be a running activity.
		myprogressdialog = new ProgressDialog(act);
		myprogressdialog.setMessage(getString(R.string.lable_pls_wait));
		myprogressdialog.setCancelable(flag);
		myprogressdialog.show();
	}

	public static Intent getMyServiceInstance() {
		return myServiceIntent;
	}
	
	//dismiss progressbar 
	public void dismissprogress() {
		// Closes the dialog from the last showprogress call, but the field still refers to it
		// afterwards.
		myprogressdialog.dismiss();
	}

	//methodes for get and set activity visibility in android
	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
}
