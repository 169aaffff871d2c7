package com.zalrazo.chinup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Host of the dashboard screens: swaps the fragment in R.id.content_frame and keeps the title in
 * R.id.title_text.
 */
public class BaseActivity extends AppCompatActivity {
	private int mTitleRes;
	public Chinup ch;
	BAL bal = new BAL();

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ch = (Chinup) getApplication();
		setTitle(mTitleRes);
	}

	/**
	 * The toolbar shows the title in its own R.id.title_text, so its built-in title is hidden.
	 */
	@Override
	public void setSupportActionBar(Toolbar toolbar) {
		super.setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * Replaces the content with fragment. With backstack true the replace goes on the back stack,
	 * so Back returns to the screen before.
	 */
	public void switchContent(Fragment fragment, String title, boolean backstack) {
		TextView mTitleTextView = (TextView) findViewById(R.id.title_text);
		mTitleTextView.setText(title);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment);
		if (backstack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public void popbackcontent() {
		getSupportFragmentManager().popBackStack();
	}
}
