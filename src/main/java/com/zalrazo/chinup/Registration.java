/*
 * Runs a three-step sign-up form whose panels (general details, profession and weekdays,
 * interests) share one layout and are switched by visibility. onClick sends each Next button to a
 * validator, which reveals the following panel only when its fields pass, and onBackPressed walks
 * the panels in reverse. On submit, assignvalue turns every widget into "0"/"1" flags and display
 * strings, getRegisterDetails formats them into a request URL, and the UserRegister task fetches
 * that URL off the main thread through GETResponse. Only a reply of "sucess" stores the user in
 * the local database and BAL, then opens the dashboard.
 */
package com.zalrazo.chinup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Registration extends Activity implements View.OnClickListener {

    /**
     * Flag fields hold "1" or "0" as set by assignvalue and are written to the local database in
     * onPostExecute; interstarray holds the comma-joined interest names sent to the web service.
     */
    String cooking, reading, movie, sports, travel, music, globalaffairs,
            enterpreneurship, profession, homemaker, student, fullname, age,
            email, gender, mon, tue, wed, thu, fri, sat, sun, date,
            mobilename, interstarray;
    /**
     * Values placed in the request URL; each interest string is set only while its box is checked,
     * so it can keep an earlier value after the box is cleared.
     */
    String wsmobilename, wssports, wstravel, wsmusic, wsglobalaffairs,
            wsenterpreneurship, wscooking, wsreading, wsmovie, wsprofession,
            wsgender, wsstudent, wshomemaker;

    // Layout
    private RadioButton rdstudent, rdhomemaker, rdprofession, rdmale, rdfemale;
    private EditText textfullname, textage, textemail, textmobilename;
    private RadioGroup rdgrpprofession, rdgender;
    private Button btngeneralnext, btnprofessionnext, btnsubmit;
    ToggleButton btnsun, btnmon, btntue, btnwed, btnthu, btnfri, btnsat;
    private CheckBox chksports, chktravel, chkmusic, chkglogalaffairs,
            chkenterpreneurship, chkcooking, chkreading, chkmovies;
    private TextView txtprofession;
    private LinearLayout llselectedprofession;
    private RelativeLayout rlprofession, rlfinal, rlgeneraldetail;

    Date cDate;
    ArrayList<String> intrest;

    /**
     * Set to false in assign; none of the shown methods reads them.
     */
    boolean isGeneral, isProfession, isFinal;

    /**
     * Kept so onDestroy can cancel an in-flight request.
     */
    UserRegister userRegister;

    private DataBaseHandler db;

    BAL bal = new BAL();

    // time out
    int connecttimeoutMillis = 60 * 1000;
    int readtimeoutMillis = 2 * 60 * 1000;

    /**
     * Reads the stream line by line through an 8 KB buffer and appends each line without its
     * terminator, so a body "ok\nyes" becomes "okyes"; the stream is closed before returning.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream), 8 * 1024);
        String line = "", result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * The three checks run in sequence rather than as else-if, but each move hides the panel it
     * came from, so one press steps back exactly one panel: final to profession, or profession to
     * general. Only on the general panel does the activity itself close.
     */
    @Override
    public void onBackPressed() {

        if (rlgeneraldetail.getVisibility() == View.VISIBLE) {
            rlprofession.setVisibility(View.GONE);
            rlfinal.setVisibility(View.GONE);
            super.onBackPressed();
        }
        if (rlprofession.getVisibility() == View.VISIBLE) {
            rlgeneraldetail.setVisibility(View.VISIBLE);
            rlprofession.setVisibility(View.GONE);
        }
        if (rlfinal.getVisibility() == View.VISIBLE) {
            rlprofession.setVisibility(View.VISIBLE);
            rlfinal.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userRegister != null)
            userRegister.cancel(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features can only be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration);

        db = new DataBaseHandler(getApplicationContext());
        assign();

    }

    /**
     * Binds every view, routes the buttons and profession radios to onClick, shows only the
     * general panel, then pre-fills from stored profile data.
     */
    public void assign() {
        intrest = new ArrayList<String>();

        rlgeneraldetail = (RelativeLayout) findViewById(R.id.rlgeneraldetail);
        rlprofession = (RelativeLayout) findViewById(R.id.rlprofession);
        rlfinal = (RelativeLayout) findViewById(R.id.rlfinal);

        // For general details :
        textfullname = (EditText) findViewById(R.id.textfullname);

        textage = (EditText) findViewById(R.id.textage);
        textemail = (EditText) findViewById(R.id.textemail);
        rdgender = (RadioGroup) findViewById(R.id.rdgender);

        rdmale = (RadioButton) findViewById(R.id.rdmale);
        rdfemale = (RadioButton) findViewById(R.id.rdfemale);

        btngeneralnext = (Button) findViewById(R.id.btngeneralnext);

        // For profession details :
        llselectedprofession = (LinearLayout) findViewById(R.id.llselectedprofession);
        rdgrpprofession = (RadioGroup) findViewById(R.id.rdgrpprofession);

        rdstudent = (RadioButton) findViewById(R.id.rdstudent);
        rdhomemaker = (RadioButton) findViewById(R.id.rdhomemaker);
        rdprofession = (RadioButton) findViewById(R.id.rdprofession);
        txtprofession = (TextView) findViewById(R.id.txtprofession);

        btnsun = (ToggleButton) findViewById(R.id.btnsun);
        btnmon = (ToggleButton) findViewById(R.id.btnmon);
        btntue = (ToggleButton) findViewById(R.id.btntue);
        btnwed = (ToggleButton) findViewById(R.id.btnwed);
        btnthu = (ToggleButton) findViewById(R.id.btnthu);
        btnfri = (ToggleButton) findViewById(R.id.btnfri);
        btnsat = (ToggleButton) findViewById(R.id.btnsat);
        btnprofessionnext = (Button) findViewById(R.id.btnprofessionnext);

        // for Selected Intrests

        chksports = (CheckBox) findViewById(R.id.chksports);
        chktravel = (CheckBox) findViewById(R.id.chktravel);
        chkmusic = (CheckBox) findViewById(R.id.chkmusic);
        chkglogalaffairs = (CheckBox) findViewById(R.id.chkglogalaffairs);
        chkenterpreneurship = (CheckBox) findViewById(R.id.chkenterpreneurship);
        chkcooking = (CheckBox) findViewById(R.id.chkcooking);
        chkreading = (CheckBox) findViewById(R.id.chkreading);
        chkmovies = (CheckBox) findViewById(R.id.chkmovies);

        btnsubmit = (Button) findViewById(R.id.btnsubmit);

        // All eight interest boxes share one custom check drawable.
        chksports.setButtonDrawable(R.drawable.check_box_selector);
        chktravel.setButtonDrawable(R.drawable.check_box_selector);
        chkmusic.setButtonDrawable(R.drawable.check_box_selector);
        chkglogalaffairs.setButtonDrawable(R.drawable.check_box_selector);
        chkenterpreneurship.setButtonDrawable(R.drawable.check_box_selector);
        chkcooking.setButtonDrawable(R.drawable.check_box_selector);
        chkreading.setButtonDrawable(R.drawable.check_box_selector);
        chkmovies.setButtonDrawable(R.drawable.check_box_selector);

        btngeneralnext.setOnClickListener(this);
        btnprofessionnext.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);

        rdstudent.setOnClickListener(this);
        rdhomemaker.setOnClickListener(this);
        rdprofession.setOnClickListener(this);

        rlgeneraldetail.setVisibility(View.VISIBLE);
        rlprofession.setVisibility(View.GONE);
        rlfinal.setVisibility(View.GONE);

        isFinal = false;
        isGeneral = false;
        isProfession = false;

        valuefromsocial();

    }

    /**
     * Pre-fills name, email and gender from values BAL returns. "female" also contains "male", so
     * for "female" both blocks run and the second, running last, leaves the female button checked.
     */
    public void valuefromsocial() {

        fullname = bal.getusername(getApplicationContext());
        // age is read from the still-empty field here; assignvalue reads it again at submit time.
        age = textage.getText().toString();
        String reterngender = bal.getgender(getApplicationContext());
        if (reterngender.contains("male") || reterngender.contains("0")) {
            rdmale.setChecked(true);
            rdfemale.setChecked(false);
        }
        if (reterngender.contains("female") || reterngender.contains("1")) {
            rdfemale.setChecked(true);
            rdmale.setChecked(false);
        }

        email = bal.getuseremail(getApplicationContext());

        textfullname.setText(fullname);
        textemail.setText(email);
        llselectedprofession.setVisibility(View.GONE);

    }

    /**
     * Converts the current widget states into fields. It runs on submit and again when the reply
     * arrives, so the stored data reflects the views at that moment.
     */
    public void assignvalue() {
        fullname = textfullname.getText().toString();
        age = textage.getText().toString();
        // If neither gender button is checked, gender and wsgender keep their earlier values; the
        // general step does not advance in that state.
        if (rdmale.isChecked()) {
            gender = "0";
            wsgender = "Male";
        } else if (rdfemale.isChecked()) {
            gender = "1";
            wsgender = "Female";
        }
        email = textemail.getText().toString();

        if (rdstudent.isChecked()) {
            student = "1";
        } else {
            student = "0";
        }
        if (rdhomemaker.isChecked()) {
            homemaker = "1";
        } else {
            homemaker = "0";
        }
        if (rdprofession.isChecked()) {
            profession = "1";
        } else {
            profession = "0";
        }
        if (btnsun.isChecked()) {
            sun = "1";
        } else {
            sun = "0";
        }
        if (btnmon.isChecked()) {
            mon = "1";
        } else {
            mon = "0";
        }
        if (btntue.isChecked()) {
            tue = "1";
        } else {
            tue = "0";
        }
        if (btnwed.isChecked()) {
            wed = "1";
        } else {
            wed = "0";
        }
        if (btnthu.isChecked()) {
            thu = "1";
        } else {
            thu = "0";
        }
        if (btnfri.isChecked()) {
            fri = "1";
        } else {
            fri = "0";
        }
        if (btnsat.isChecked()) {
            sat = "1";
        } else {
            sat = "0";
        }

        // Cleared first so a repeated call does not duplicate names; they are added in a fixed
        // order regardless of when they were ticked.
        intrest.clear();
        if (chksports.isChecked()) {
            sports = "1";
            wssports = "sports";
            intrest.add(wssports);
        } else {
            sports = "0";
        }
        if (chktravel.isChecked()) {
            travel = "1";
            wstravel = "travel";
            intrest.add(wstravel);
        } else {
            travel = "0";
        }
        if (chkmusic.isChecked()) {
            music = "1";
            wsmusic = "music";
            intrest.add(wsmusic);
        } else {
            music = "0";
        }
        if (chkglogalaffairs.isChecked()) {
            globalaffairs = "1";
            wsglobalaffairs = "globalaffairs";
            intrest.add(wsglobalaffairs);
        } else {
            globalaffairs = "0";
        }
        if (chkenterpreneurship.isChecked()) {
            enterpreneurship = "1";
            wsenterpreneurship = "enterpreneurship";
            intrest.add(wsenterpreneurship);
        } else {
            enterpreneurship = "0";
        }
        if (chkcooking.isChecked()) {
            cooking = "1";
            wscooking = "cooking";
            intrest.add(wscooking);
        } else {
            cooking = "0";
        }
        if (chkreading.isChecked()) {
            reading = "1";
            wsreading = "reading";
            intrest.add(wsreading);
        } else {
            reading = "0";
        }
        if (chkmovies.isChecked()) {
            movie = "1";
            wsmovie = "movie";
            intrest.add(wsmovie);
        } else {
            movie = "0";
        }

        // Joins the names with commas and drops the trailing one: sports and music checked gives
        // "sports,music", and nothing checked gives "".
        StringBuilder sb = new StringBuilder();
        for (String d : intrest)
            sb.append(d).append(",");
        interstarray = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

        if (rdstudent.isChecked()) {
            wsprofession = "Student";
        } else if (rdhomemaker.isChecked()) {
            // Only this label is URL-encoded here, because it contains a space.
            wsprofession = BAL.enclodeurl("Home Maker");
        } else if (rdprofession.isChecked()) {
            wsprofession = "Profession";
        }

        cDate = new Date();
        // Produces a date such as 2000/01/31 for the local record.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        date = sdf.format(cDate);

    }

    /**
     * Validates the first panel and advances to the profession panel only when nothing failed.
     * Every check runs, so all errors show at once; focus goes to the last failing field, with
     * gender winning over email, age and name.
     */
    protected void Registergenrale() {
        try {
            // Clears earlier errors so fields corrected since the last attempt stop showing one.
            textfullname.setError(null);
            rdmale.setError(null);
            rdfemale.setError(null);
            textemail.setError(null);
            textage.setError(null);

            boolean cancel = false;
            View focusView = null;

            if (TextUtils.isEmpty(textfullname.getText())) {
                textfullname.setError(getString(R.string.error_field_required));
                focusView = textfullname;
                cancel = true;
            } else if (textfullname.length() < 1) {
                textfullname
                        .setError(getString(R.string.error_invalid_name_length));
                focusView = textfullname;
                cancel = true;
            } else if (textfullname.length() > 50) {
                textfullname
                        .setError(getString(R.string.error_invalid_name_maxlength));
                focusView = textfullname;
                cancel = true;
            }
            if (TextUtils.isEmpty(textage.getText())) {
                textage.setError(getString(R.string.error_field_required));
                focusView = textage;
                cancel = true;
            } else if (textage.length() > 2) {
                textage.setError("Age should be less than 100");
                focusView = textage;
                cancel = true;
            }

            if (TextUtils.isEmpty(textemail.getText())) {
                textemail.setError(getString(R.string.error_field_required));
                focusView = textemail;
                cancel = true;
            } else if (!bal.isvalidemail(textemail.getText().toString())) {
                textemail
                        .setError(getString(R.string.error_field_email_format));
                focusView = textemail;
                cancel = true;
            }

            // NO_ID means no radio button in the group is checked.
            if (rdgender.getCheckedRadioButtonId() == View.NO_ID) {
                // The group itself cannot show an error, so it is attached to the male button,
                // which also takes focus.
                rdmale.setError(getString(R.string.error_field_required));
                focusView = rdmale;
                cancel = true;
            }

            if (cancel) {
                focusView.requestFocus();
            } else {
                rlgeneraldetail.setVisibility(View.GONE);
                rlprofession.setVisibility(View.VISIBLE);
                rlfinal.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Requires one of the three profession radios before showing the final panel; the weekday
     * toggles are optional.
     */
    private void Registerprofession() {
        try {
            txtprofession.setError(null);

            boolean cancel = false;
            View focusView = null;

            if (rdgrpprofession.getCheckedRadioButtonId() == View.NO_ID) {
                txtprofession.setError(getString(R.string.error_field_required));
                focusView = txtprofession;
                cancel = true;
            }

            if (cancel) {
                focusView.requestFocus();
            } else {
                rlgeneraldetail.setVisibility(View.GONE);
                rlprofession.setVisibility(View.GONE);
                rlfinal.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Hides the soft keyboard for the window that holds v; failures are only logged.
     */
    private void hiddenKeyboard(View v) {
        try {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btngeneralnext) {
            hiddenKeyboard(v);
            Registergenrale();

        }
        if (v.getId() == R.id.btnprofessionnext) {
            hiddenKeyboard(v);
            Registerprofession();

        }
        if (v.getId() == R.id.btnsubmit) {
            hiddenKeyboard(v);
            // The request is attempted only when BAL reports a connection; otherwise a toast is
            // shown and the form stays put.
            if (bal.checkInternetConnection(getApplicationContext())) {
                getRegisterDetails();
            } else {
                bal.maketoast(getApplicationContext(),
                        getString(R.string.error_internet_not_avail), true);
            }

        }
        if (v.getId() == R.id.rdprofession) {
            llselectedprofession.setVisibility(View.VISIBLE);
        }
        if (v.getId() == R.id.rdstudent) {
            llselectedprofession.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.rdhomemaker) {
            llselectedprofession.setVisibility(View.GONE);

        }

    }

    /**
     * assignvalue must run first, because the format arguments come from the fields it fills. The
     * argument order must match the placeholders in R.string.wsregister. fullname and email are
     * passed through BAL.enclodeurl here; wsprofession already was.
     */
    public void getRegisterDetails() {
        assignvalue();
        String registerwsurl = String.format(getString(R.string.wsregister),
                BAL.enclodeurl(fullname), age, wsgender, BAL.enclodeurl(email), wsprofession,
                interstarray);
        // A new task is needed per submit, since an AsyncTask instance can execute only once.
        userRegister = new UserRegister();
        userRegister.execute(registerwsurl);

    }

    /**
     * Performs a blocking GET with the configured timeouts and returns the body as one string, or
     * "fail" if any exception occurs while connecting or reading.
     */
    public String GETResponse(Context context, String reqUrl) {
        String response = "fail";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(reqUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(connecttimeoutMillis);
            urlConnection.setReadTimeout(readtimeoutMillis);

            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            if (in != null) { // Makes sure that the InputStream is not null
                response = convertInputStreamToString(in);
            }
            in.close();

        } catch (Exception e) {
            return response;
        } finally {
            // Runs on both the success and the exception path, so the connection is released
            // either way.
            urlConnection.disconnect();
        }

        return response;
    }

    /**
     * Shows a non-cancelable progress dialog, runs the GET on a worker thread, then acts on the
     * reply on the main thread.
     */
    public class UserRegister extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Registration.this);
            dialog.setMessage(getString(R.string.lable_pls_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... url) {

            // The default holds when GETResponse throws, so onPostExecute always gets a non-null
            // string.
            String resultrespnce = "fail";

            try {
                resultrespnce = GETResponse(getApplicationContext(), url[0]);
            } catch (Exception e) {

            }
            return resultrespnce;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            dialog.dismiss();
            // The comparison is exact: "sucess" registers the user, "fail" shows a generic error,
            // and any other reply only closes the dialog.
            if (result.equals("sucess")) {
                // Re-reads the widgets so the stored record matches what is on screen now, not at
                // submit time.
                assignvalue();
                db.addUser(fullname, age, gender, email, student, homemaker,
                        profession, sun, mon, tue, wed, thu, fri, sat, sports,
                        travel, music, globalaffairs, enterpreneurship,
                        cooking, reading, movie, mobilename, date);
                bal.AddUserdetails(getApplicationContext(), fullname, gender,
                        email);

                Intent registerintent = new Intent(Registration.this,
                        CH_Dashboard.class);

                startActivity(registerintent);
                // Removes registration from the back stack so Back from the dashboard does not
                // return here.
                finish();
            } else if (result.equals("fail")) {
                bal.maketoast(getApplicationContext(),
                        getString(R.string.error_general), true);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Without this the non-cancelable dialog would stay up after cancel.
            dialog.dismiss();
        }

    }

}
