/*
 * Stateless helper shared by the app's screens: a network check, toasts, a feedback email intent,
 * logging, and getters and setters over the private "User" preferences file. Each preference
 * method opens that file anew from the passed Context, so any Context of the app reads and writes
 * the same values. Setters commit synchronously. String getters turn a missing key into an empty
 * string, except getuseremail, which returns null.
 */
package com.zalrazo.chinup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BAL {
    /**
     * Returns true only when a ConnectivityManager exists, an active network is present, and that
     * network is both connected and available. Each failed check clears ret, so the order of the
     * checks does not change the result.
     */
    public boolean checkInternetConnection(Context context) {
        boolean ret = true;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo i = conMgr.getActiveNetworkInfo();
            if (i != null) {
                if (!i.isConnected())
                    ret = false;
                if (!i.isAvailable())
                    ret = false;
            }
            if (i == null)
                ret = false;
        } else
            ret = false;
        return ret;
    }


    /**
     * longmsg is a boxed Boolean that the if unboxes, so callers must pass a non-null value.
     */
    public void maketoast(Context context, String msg, Boolean longmsg) {
        if (longmsg)
            Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the intent without starting it; the caller must launch it. The body is followed by
     * two blank lines, then the name label with the stored full name, then the app and device
     * lines from getAppinfo.
     */
    public Intent sendemail(Context context, String emailbody, String subject, String Toemail) {
        String appinfo = getAppinfo(context);
        String Userinfo = context.getString(R.string.Emailfooter_username) + " " + getusername(context);

        String Deviceinfo = "\n\n" + Userinfo + "\n" + appinfo;
        String[] TO = {Toemail};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        // message/rfc822 steers the send toward email handlers on API 11 and above; older versions
        // fall back to text/plain.
        if (isAPI11plus())
            emailIntent.setType("message/rfc822");
        else
            emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailbody + Deviceinfo);
        return emailIntent;
    }

    /**
     * Builds four label and value lines (app version, API level, device, model), each ending in a
     * newline. If the package lookup throws, nothing has been appended yet, so the result is an
     * empty string.
     */
    public String getAppinfo(Context context) {
        String Appinfo = "";
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String api = Integer.toString(android.os.Build.VERSION.SDK_INT);
            String device = android.os.Build.DEVICE;
            String model = android.os.Build.MODEL;

            Appinfo += context.getString(R.string.Emailfooter_app_v) + " " + versionName + "\n";
            Appinfo += context.getString(R.string.Emailfooter_api) + " " + api + "\n";
            Appinfo += context.getString(R.string.Emailfooter_device) + " " + device + "\n";
            Appinfo += context.getString(R.string.Emailfooter_model) + " " + model + "\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Appinfo;

    }

    /**
     * Each argument gets a leading newline, so printLog("a", "b") logs "\na\nb" under the tag
     * ChinUP; with no arguments it logs an empty string.
     */
    public void printLog(String... msg) {
        String msgs = "";
        for (String i : msg) {
            msgs = msgs + "\n" + i;
        }
        Log.i("ChinUP", msgs);
    }

    public void AddUserdetails(Context context, String fullname, String gender, String email) {
        // All settings share the private "User" preferences file. commit writes
        // synchronously, and its result is ignored.
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        pref.edit()
                .putString("fullname", fullname)
                .putString("gender", gender)
                .putString("email", email)
                .commit();
    }

    public String getuseremail(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        // Unlike the other string getters, this returns null when no email has been stored.
        return pref.getString("email", null);
    }

    public String getusername(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String fullname = pref.getString("fullname", null);
        if (fullname == null)
            fullname = "";
        return fullname;
    }

    public String getgender(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String gender = pref.getString("gender", null);
        if (gender == null)
            gender = "";
        return gender;
    }

    /**
     * HONEYCOMB is API level 11, so this is true from level 11 upward.
     */
    public boolean isAPI11plus() {
        boolean result = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            result = true;
        }
        return result;

    }

    /**
     * Stores a ringtone location and its name under two keys; getpath and getringtone read them
     * back.
     */
    public void AddRingtone(Context context,String ringTonePath,String ringTone)
    {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        pref.edit()
                .putString("storedRingtoneLocation", ringTonePath)
                .putString("storedRingtone", ringTone)
                .commit();

    }

    public String getringtone(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String storedRingtone = pref.getString("storedRingtone", null);
        if (storedRingtone == null)
            storedRingtone = "";
        return storedRingtone;
    }

    public String getpath(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String storedRingtoneLocation = pref.getString("storedRingtoneLocation", null);
        if (storedRingtoneLocation == null)
            storedRingtoneLocation = "";
        return storedRingtoneLocation;
    }

    /**
     * Start and end times are stored as whatever strings the caller passes; no format is checked
     * here.
     */
    public void AddTiming(Context context, String Starttime, String Endtime) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        pref.edit()
                .putString("Starttime", Starttime)
                .putString("Endtime", Endtime)
                .commit();

    }

    /**
     * Sets the toggle that isRinging reads; AlertDialogAvtivity plays its sound only when this is
     * true.
     */
    public void setRingtoneSetting(Context context, boolean active) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        pref.edit()
                .putBoolean("ringing", active)
                .commit();
    }

    public boolean isRinging(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        // Defaults to false, so sound stays off until setRingtoneSetting(true) has been called.
        return pref.getBoolean("ringing", false);
    }

    public String getStarttime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String Starttime = pref.getString("Starttime", null);
        if (Starttime == null)
            Starttime = "";
        return Starttime;
    }


    /**
     * Double-brace initialization: an anonymous ArrayList subclass whose instance initializer adds
     * the single entry "email". The final modifier fixes only the reference, and the list itself
     * stays mutable.
     */
    protected static final List<String> PERMISSIONS = new ArrayList<String>() {{
        add("email");

    }};


    /**
     * Form-style URL encoding in UTF-8, so "a b&c" becomes "a+b%26c". UTF-8 is a charset every
     * Java platform must support, so the catch is not expected to run; if it did, an empty string
     * would be returned.
     */
    public static String enclodeurl(String input) {
        String output = "";
        try {
            output = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return output;

    }

    public String getEndtime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String Endtime = pref.getString("Endtime", null);
        if (Endtime == null)
            Endtime = "";
        return Endtime;
    }

    /**
     * Overwrites the whole stored quote string under one key; nothing is appended to the earlier
     * value.
     */
    public void AddQuates(Context context,String quates)
    {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        pref.edit()
                .putString("quatesfordisplay", quates)
                .commit();
    }

    public String getQuates(Context context) {
        SharedPreferences pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String quatesfordisplay = pref.getString("quatesfordisplay", null);
        if (quatesfordisplay == null)
            quatesfordisplay = "";
        return quatesfordisplay;
    }
    /**
     * Looks up the input method service from the given Context and asks it to hide the soft
     * keyboard for the window that windowToken identifies.
     */
    public void hidesoftkeyboard(Context context, IBinder windowToken)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);

    }
    public boolean isvalidemail(String email)
    {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
