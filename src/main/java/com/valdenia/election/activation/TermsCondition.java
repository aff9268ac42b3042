/*
 * Shows the terms layout in the shared typeface, with a title taken from the loaded rajyogLabels
 * under key tc.
 */
package com.valdenia.election.activation;

import android.os.Bundle;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

/**
 * Shows the licence terms.
 */
public class TermsCondition extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		setTypeFace();
		setActionBarTitle(rajyogLabels.get("tc"), R.layout.titleview);
	}
}
