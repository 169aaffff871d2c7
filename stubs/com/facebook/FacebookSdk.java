package com.facebook;

import android.content.Context;

/**
 * Stand-in for the sign-in SDK. Initialising it does nothing, and nobody is ever signed in.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
