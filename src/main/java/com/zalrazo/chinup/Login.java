/*
 * Shows the welcome layout without a title bar and starts Registration when btnregister is tapped,
 * without finishing this screen, so Back returns here.
 */
package com.zalrazo.chinup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Welcome screen for a new user. Its button opens Registration.
 */
public class Login extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		Button btnregister = (Button) findViewById(R.id.btnregister);
		btnregister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnregister) {
			startActivity(new Intent(Login.this, Registration.class));
		}
	}
}
