/*
 * Fragment that loads a bundled HTML help page into a WebView and writes the host activity's
 * shared title on resume and again on pause. It keeps no cached root view, so each onCreateView
 * call inflates a new view and reloads the page.
 */
package com.zalrazo.chinup.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrazo.chinup.Chinup;
import com.zalrazo.chinup.R;

public class AdapterHelp extends BaseFragment {

    WebView textwebview;

    Context context;
    Chinup ch;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();

        final TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        // On pause the title becomes the setting title string, and it stays that way unless the
        // next screen to resume sets its own.
        mTitleTextView.setText(getString(R.string.title_activity_setting));
    }

    @Override
    public void onResume() {
        super.onResume();

        final TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        mTitleTextView.setText(getString(R.string.title_activity_help));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, null, false);

        ch = GetCH();

        context = getActivity().getApplicationContext();

        assign(v);

        return v;
    }

    public void assign(View v) {
        textwebview = (WebView) v.findViewById(R.id.textwebview);
        textwebview.setBackgroundColor(Color.TRANSPARENT);
        String url = "file:///android_asset/help.html";
        textwebview.loadUrl(url);
    }
}
