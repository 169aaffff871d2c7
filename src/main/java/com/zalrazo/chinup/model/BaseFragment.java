/*
 * Base class for fragments shown inside CH_Dashboard; its helpers pass navigation requests to that
 * activity and hand out the activity's Chinup instance. Each helper except ToggleSlider does
 * nothing when the fragment is detached or is hosted by another activity.
 */
package com.zalrazo.chinup.model;

import android.support.v4.app.Fragment;

import com.zalrazo.chinup.BAL;
import com.zalrazo.chinup.CH_Dashboard;
import com.zalrazo.chinup.Chinup;
import com.zalrazo.chinup.R;

public class BaseFragment extends Fragment {
    /**
     * Shared helper object that subclasses use; ProfileFragment calls it to hide the keyboard and
     * to build the email intent.
     */
    BAL bal = new BAL();
    /**
     * Returns null both when the fragment is detached and when the host is not a CH_Dashboard, so
     * callers must handle null.
     */
    protected Chinup GetCH() {
        Chinup ch = null;
        if (getActivity() == null) {
            ch = null;
        } else if (getActivity() instanceof CH_Dashboard) {
            CH_Dashboard ca = (CH_Dashboard) getActivity();
            ch = ca.ch;
        }
        return ch;
    }

    protected void switchFragment(Fragment fragment,String title,Boolean backstack) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof CH_Dashboard) {
            CH_Dashboard ca = (CH_Dashboard) getActivity();
            ca.switchContent(fragment,title,backstack);
        }
    }

    protected void popbackmanual() {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof CH_Dashboard) {
            CH_Dashboard ca = (CH_Dashboard) getActivity();
            ca.popbackcontent();
        }
    }

    protected void hideshowFragment(Fragment fragmenthide, Fragment fragmentshow, String title) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof CH_Dashboard) {
            CH_Dashboard ca = (CH_Dashboard) getActivity();
            ca.hideshowcontent(fragmenthide, fragmentshow, title);
        }
    }

    protected void removeFragment(Fragment fragmentremove, Fragment showfrag, String title){
        if (getActivity() == null)
            return;
        if(getActivity() instanceof  CH_Dashboard){
            CH_Dashboard ca = (CH_Dashboard) getActivity();
            ca.removecontent(fragmentremove, showfrag, title);
        }
    }

    /**
     * Casts without checking, so it needs an attached CH_Dashboard host and throws otherwise.
     */
    protected void ToggleSlider() {
        CH_Dashboard ca = (CH_Dashboard) getActivity();
        ca.closesilder();
    }

    public void ShowExcludeApp() {
        // getString needs the fragment to be attached, so this throws before the null check in
        // hideshowFragment can apply. The current fragment is hidden rather than removed.
        Fragment frag = new AdapterExcludeApp();
        hideshowFragment(BaseFragment.this, frag, getString(R.string.title_activity_exclude));
    }

    public void ShowHelp() {
        Fragment frag = new AdapterHelp();
        hideshowFragment(BaseFragment.this, frag, getString(R.string.title_activity_help));
    }
}
