/*
 * Settings screen for ringing: a slider bound to the ring stream's volume, a toggle for the
 * ringing setting, and saving of a picked ringtone. onCreateView builds the view once and reuses
 * it later. assign wires the rows and sets the toggle from bal's saved state, and onClick routes
 * taps by view id to the dialogs and setters. A ringtone pick comes back through onActivityResult
 * under request code 10 and is saved through bal with its title.
 */
package com.zalrazo.chinup.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalrazo.chinup.Chinup;
import com.zalrazo.chinup.R;

public class AdapterSetting extends BaseFragment implements View.OnClickListener {

    /**
     * The root view is cached across view recreation, so assign runs only once per fragment
     * instance.
     */
    View _rootView;
    Chinup ch;
    LinearLayout llvolume, llexcludeapp, llhelp;
    RelativeLayout llringtone;
    ToggleButton btnselected;
    Context context;
    Uri uri;
    String ringTitle;
    /**
     * Only its stream type is set, on each slider move.
     */
    MediaPlayer mediaPlayer;

    private AudioManager audioManager = null;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        mTitleTextView.setText(getString(R.string.title_activity_setting));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only request code 10 is handled as a ringtone pick; any other code shows a toast.
        if (requestCode == 10) {
            try {
                uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The silent choice gives no uri, and so no ringtone or title.
                if ((uri != null)) {
                    Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                    ringTitle = ringtone.getTitle(getActivity());
                    String ringTonePath = uri.toString();
                    System.out.println("ringTonePath............." + ringTonePath);
                    // The ringtone is saved as its uri string together with its display title.
                    bal.AddRingtone(getActivity(), ringTonePath, ringTitle);

                } else {
                    Toast.makeText(getActivity(), "No Ringtone Path Found!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Wrong Code", Toast.LENGTH_LONG).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once. Later calls reuse it, first detaching it from
        // its old parent, because a view can have only one parent and adding it again would throw.
        if (_rootView == null) {
            View v = inflater.inflate(R.layout.fragment_setting, null, false);
            _rootView = v;
            ch = GetCH();
            context = getActivity().getApplicationContext();
            assign(v);


        } else {
            if (_rootView.getParent() != null)
                ((ViewGroup) _rootView.getParent()).removeView(_rootView);
        }

        return _rootView;
    }

    public void assign(View v) {
        llvolume = (LinearLayout) v.findViewById(R.id.llvolume);
        llringtone = (RelativeLayout) v.findViewById(R.id.llringtone);
        llexcludeapp = (LinearLayout) v.findViewById(R.id.llexcludeapp);
        llhelp = (LinearLayout) v.findViewById(R.id.llhelp);
        btnselected = (ToggleButton) v.findViewById(R.id.btnselected);

        mediaPlayer = new MediaPlayer();
        llvolume.setOnClickListener(this);
        llringtone.setOnClickListener(this);
        llexcludeapp.setOnClickListener(this);
        llhelp.setOnClickListener(this);
        btnselected.setOnClickListener(this);

        // The toggle starts from the saved state.
        if (bal.isRinging(context)) {
            btnselected.setChecked(true);
        } else {
            btnselected.setChecked(false);
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llvolume) {
            ShowDialog();
        }

        if (v.getId() == R.id.btnselected) {
            // A ToggleButton has already flipped when the click arrives, so isChecked gives the
            // new value to save.
            if (btnselected.isChecked()) {
                bal.setRingtoneSetting(context, true);
            } else {
                bal.setRingtoneSetting(context, false);
            }
        }

        if (v.getId() == R.id.llexcludeapp) {
            ShowExcludeApp();

        }

        if (v.getId() == R.id.llhelp) {
            ShowHelp();

        }


    }

    /**
     * Shows a slider over the ring stream's volume range, from 0 to its maximum, starting at the
     * current level.
     */
    public void ShowDialog() {
        AlertDialog.Builder popDialog = new AlertDialog.Builder(getActivity());
        final SeekBar seek = new SeekBar(getActivity());
        seek.setPadding(15, 10, 15, 10);
        popDialog.setTitle(getString(R.string.label_volume));
        popDialog.setView(seek);
        try {

            seek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            seek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each move sets the volume at once with flags 0, so no system volume UI
                    // appears and nothing waits for Ok.
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Button OK
        popDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            // Ok only closes the dialog, since every slider change was already applied.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        popDialog.create();
        popDialog.show();
    }


}
