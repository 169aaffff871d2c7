/*
 * Tracks phone call state in one flag that is raised while a call rings or is active and lowered
 * when the line goes idle.
 */
package com.zalrazo.chinup;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateChangeListener extends PhoneStateListener{

    /**
     * Static, so every listener instance and any other class share the one value.
     */
    public static boolean wasRinging = false;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                wasRinging = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //If RINGING is seen immediately preceding OFFHOOK the call is incoming
                if(!wasRinging)
                {
                    //Otherwise it's an outgoing call
                }
                // Stays true through the whole call until CALL_STATE_IDLE clears it.
                wasRinging = true;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                wasRinging = false;
                break;
        }

    }

}
