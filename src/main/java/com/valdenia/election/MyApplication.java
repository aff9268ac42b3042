/*
 * Application object holding one RajyogLabels table that callers can read or replace.
 */
package com.valdenia.election;

import android.app.Application;

import com.valdenia.election.model.RajyogLabels;

public class MyApplication extends Application {

	RajyogLabels rajyogLabels = new RajyogLabels();

	public  RajyogLabels getRajyogLabels() {
		return rajyogLabels;
	}

	public void setRajyogLabels(RajyogLabels rajyogLabels) {
		this.rajyogLabels = rajyogLabels;
	}

}
