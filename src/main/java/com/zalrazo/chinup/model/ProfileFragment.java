/*
 * Builds the side menu. Tapping dashboard, app usage, settings or about asks the host to switch to
 * a fresh fragment for that screen with back stack set to true, schedule shows a placeholder
 * dialog, and the suggestion box sends its text through an email chooser. onCreateView inflates
 * the layout, fetches the shared Chinup and the application context, then assign wires every
 * tappable view to this fragment's onClick, which dispatches on view id.
 */
package com.zalrazo.chinup.model;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalrazo.chinup.Chinup;
import com.zalrazo.chinup.R;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    Context context;
    Chinup ch;
    EditText txtsuggestionbox;
    Button btnsubmit;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.slider_left_sub, null);
        // GetCH yields null when the host is not a CH_Dashboard.
        ch = GetCH();
        context = getActivity().getApplicationContext();
        assign(v);
        return v;
    }

    /**
     * The inflated layout must contain all these ids; a missing one makes findViewById return null
     * and the matching setOnClickListener call below throw NullPointerException.
     */
    protected void assign(View v) {
        LinearLayout lldashboard = (LinearLayout) v.findViewById(R.id.lldashboard);
        LinearLayout llschedule = (LinearLayout) v.findViewById(R.id.llschedule);
        LinearLayout llappusage = (LinearLayout) v.findViewById(R.id.llappusage);
        LinearLayout llsetting = (LinearLayout) v.findViewById(R.id.llsetting);
        LinearLayout llaboutapp = (LinearLayout) v.findViewById(R.id.llaboutapp);
        txtsuggestionbox = (EditText) v.findViewById(R.id.txtsuggestionbox);
        btnsubmit = (Button) v.findViewById(R.id.btnsugg_done);

        lldashboard.setOnClickListener(this);
        llschedule.setOnClickListener(this);
        llappusage.setOnClickListener(this);
        llsetting.setOnClickListener(this);
        llaboutapp.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap builds a new fragment instance, so a screen's earlier state is not reused.
        if (v.getId() == R.id.lldashboard) {
            Fragment dashboard = new AdapterDashboard();
            switchFragment(dashboard, getString(R.string.title_activity_dashboard), true);
        } else if (v.getId() == R.id.llschedule) {
            // The dialog uses the activity rather than the application context, since an
            // AlertDialog needs an activity window to attach to.
            new AlertDialog.Builder(getActivity())
                    .setMessage("Coming Soon...")
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (v.getId() == R.id.llappusage) {
            Fragment appusage = new AdapterAppUsage();
            switchFragment(appusage, getString(R.string.title_activity_appusage), true);
        } else if (v.getId() == R.id.llsetting) {
            Fragment setting = new AdapterSetting();
            switchFragment(setting, getString(R.string.title_activity_setting), true);
        } else if (v.getId() == R.id.llaboutapp) {
            Fragment about = new AdapterAbout();
            switchFragment(about, getString(R.string.title_activity_aboutapp), true);
        } else if(v.getId() == R.id.btnsugg_done){
            // TextUtils.isEmpty is true only for null or zero length, so text made only of spaces
            // passes and is sent.
            if(!TextUtils.isEmpty(txtsuggestionbox.getText())){
                // The keyboard is hidden before the chooser opens over the fragment.
                bal.hidesoftkeyboard(getActivity().getApplicationContext(), txtsuggestionbox.getWindowToken());
                sendemail(txtsuggestionbox.getText().toString());
            }
            else{
                txtsuggestionbox.setError(getString(R.string.error_field_req_suggestion));
                txtsuggestionbox.requestFocus();
            }
        }
    }

    /**
     * bal.sendemail builds the intent from the text plus the subject and address strings, and the
     * intent is wrapped in a chooser titled with Email_chooser. The box is cleared only after the
     * chooser starts; if no activity can handle it, the exception is swallowed and the text stays.
     */
    private void sendemail(String Suggestiontext) {
        Intent emailIntent = bal.sendemail(getActivity().getApplicationContext(), Suggestiontext, getString(R.string.suggestion_subject), getString(R.string.suggestion_email));
        try {
            getActivity()
                    .startActivity(Intent
                            .createChooser(emailIntent,
                                    getActivity()
                                            .getApplicationContext()
                                            .getString(
                                                    R.string.Email_chooser)));
            txtsuggestionbox.setText("");
        } catch (ActivityNotFoundException ex) {

        }
    }
}
