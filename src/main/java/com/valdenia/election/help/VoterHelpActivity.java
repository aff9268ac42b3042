/*
 * Shows a static help screen: it sets the layout and typeface, titles the action bar with the
 * "help" entry of the inherited label map, and fills eight text views from string resources.
 */
package com.valdenia.election.help;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

public class VoterHelpActivity extends BaseActivity {

	int shift = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setTypeFace();
		// The title text comes from the label map, but the help texts below come from string
		// resources, so the two can follow different language settings.
		setActionBarTitle(rajyogLabels.get("help"), R.layout.titleview);

		TextView help1 = (TextView) findViewById(R.id.help1);
		TextView help2 = (TextView) findViewById(R.id.help2);
		TextView help3 = (TextView) findViewById(R.id.help3);
		TextView help4 = (TextView) findViewById(R.id.help4);
		TextView help41 = (TextView) findViewById(R.id.help41);
		TextView help42 = (TextView) findViewById(R.id.help42);
		TextView help43 = (TextView) findViewById(R.id.help43);
		TextView help44 = (TextView) findViewById(R.id.help44);

		// Each view is filled from the resource of the same suffix, for example help41 gets
		// label_help41.
		help1.setText(getResources().getString(R.string.label_help1));
		help2.setText(getResources().getString(R.string.label_help2));
		help3.setText(getResources().getString(R.string.label_help3));
		help4.setText(getResources().getString(R.string.label_help4));
		help41.setText(getResources().getString(R.string.label_help41));
		help42.setText(getResources().getString(R.string.label_help42));
		help43.setText(getResources().getString(R.string.label_help43));
		help44.setText(getResources().getString(R.string.label_help44));

	}

	/**
	 * This override only passes the change to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
