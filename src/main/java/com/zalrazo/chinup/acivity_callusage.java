/*
 * Shows the dialog_callusage layout as an activity and does nothing else.
 */
package com.zalrazo.chinup;

import android.app.Activity;
import android.os.Bundle;

public class acivity_callusage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_callusage);

    }
}
