/*
 * Shows the split-SMS layout and adds nothing beyond what BaseActivity provides.
 */
package com.valdenia.election.searchvoter;

import android.os.Bundle;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

public class SplitSmsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_sms);
	}

}
