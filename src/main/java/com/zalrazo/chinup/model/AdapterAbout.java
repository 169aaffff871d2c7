/*
 * Fragment for an about screen that shows a version label and link icons, and opens a link in a
 * browsing activity when an icon is tapped. onCreateView inflates the layout only while _rootView
 * is null and reuses it after that, so assign wires the views and listeners once per fragment
 * instance. onResume writes the screen title into a title_text view owned by the host activity.
 * The other fragments write the same view, so the fragment resumed last decides the title.
 */
package com.zalrazo.chinup.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrazo.chinup.Chinup;
import com.zalrazo.chinup.R;

public class AdapterAbout extends BaseFragment implements View.OnClickListener {
    /**
     * Once set, later onCreateView calls detach this view from its old parent and return it
     * instead of inflating again.
     */
    View _rootView;
    Chinup ch;
    Context context;

    private TextView txtversion, txtsupportemail;
    private ImageView imgfb, imggplus, imgtweet, imgemail;
    Intent intent;
    String versionname;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();

        final TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        mTitleTextView.setText(getString(R.string.title_activity_aboutapp));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (_rootView == null) {
            View v = inflater.inflate(R.layout.fragment_about, null, false);

            _rootView = v;

            ch = GetCH();

            context = getActivity().getApplicationContext();

            assign(v);

        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment.
            // However it is not allowed to be added twice even if the parent is same.
            // So we must remove _rootView from the existing parent view group
            // (it will be added back).
            if (_rootView.getParent() != null) {
                ((ViewGroup) _rootView.getParent()).removeView(_rootView);
            }
        }
        return _rootView;
    }

    public void assign(View v) {

        txtversion = (TextView) v.findViewById(R.id.txtversion);
        txtsupportemail = (TextView) v.findViewById(R.id.txtsupportemail);

        imgfb = (ImageView) v.findViewById(R.id.imgfb);
        imggplus = (ImageView) v.findViewById(R.id.imggplus);
        imgtweet = (ImageView) v.findViewById(R.id.imgtwitter);
        imgemail = (ImageView) v.findViewById(R.id.imgemail);

        // All four icons share this fragment as their listener, and onClick tells them apart by
        // view id. The lines below then hide three of them, so imgfb is the only icon this code
        // leaves visible.
        imgfb.setOnClickListener(this);
        imggplus.setOnClickListener(this);
        imgtweet.setOnClickListener(this);
        imgemail.setOnClickListener(this);

        //Hide Gplus, Twitter and Email
        imggplus.setVisibility(View.GONE);
        imgtweet.setVisibility(View.GONE);
        imgemail.setVisibility(View.GONE);

        //Get versionname
        versionname = "1.2";
        // The label is built from the literal just above, not from package info, so it shows "V
        // 1.2" until that literal is edited.
        txtversion.setText("V " + versionname);
    }

    @Override
    public void onClick(View v) {
        // A new VIEW intent in the BROWSABLE category is built on each click, with the link taken
        // from a string resource. startActivity throws ActivityNotFoundException when no installed
        // activity can handle the link.
        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        if (v.getId() == R.id.imgfb) {
            intent.setData(Uri.parse(getString(R.string.link_fb)));
            startActivity(intent);
        }

        if (v.getId() == R.id.imggplus) {
            intent.setData(Uri.parse(getString(R.string.link_gplus)));
            startActivity(intent);
        }

        // The twitter icon was looked up by R.id.imgtwitter, so that id is matched here, not the
        // field name.
        if (v.getId() == R.id.imgtwitter) {
            intent.setData(Uri.parse(getString(R.string.link_tweet)));
            startActivity(intent);
        }

        if (v.getId() == R.id.imgemail) {
        }
    }
}
