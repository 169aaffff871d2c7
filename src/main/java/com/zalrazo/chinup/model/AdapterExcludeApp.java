package com.zalrazo.chinup.model;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrazo.chinup.DataBaseHandler;
import com.zalrazo.chinup.R;

/**
 * Exclude-apps screen shown over Settings. It lists the user apps with a check box each;
 * ApplicationAdapter stores the choice.
 */
public class AdapterExcludeApp extends BaseFragment {
    ListView allapplist;
    DataBaseHandler handler;

    /**
     * On pause the shared title goes back to Settings, the screen underneath.
     */
    @Override
    public void onPause() {
        super.onPause();
        TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        mTitleTextView.setText(getString(R.string.title_activity_setting));
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        mTitleTextView.setText(getString(R.string.title_activity_exclude));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exclude_app, null, false);
        handler = new DataBaseHandler(getActivity());
        allapplist = (ListView) v.findViewById(R.id.listapp);
        allapplist.setAdapter(new ApplicationAdapter(getActivity(), handler.getexcludedapp()));
        return v;
    }
}
