/*
 * Shows the crash report passed in the launching intent's "Error" extra and lets the user send it
 * through a mail app. The text is kept in a field so the email button handler can reuse it.
 */
package com.valdenia.election.crashreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

public class SendCrashedReportActivity extends BaseActivity {

	Context context;
	String crashReport;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_error_fragment);
		setActionBarTitle("Crash Report", R.layout.titleview);
		try
		{
			context = getApplicationContext();
			// This is null when the intent has no "Error" extra, and the email intent then gets a
			// null body.
			crashReport = getIntent().getStringExtra("Error");
			System.out.println(crashReport);
			TextView tv2 = (TextView) findViewById(R.id.textView2);
			tv2.setText(crashReport);
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * This screen closes only after the mail app is started. If no activity can handle the intent,
	 * startActivity throws, the catch only logs it, and the screen stays open.
	 */
	public void emailCrashReport(View v)
	{
		try
		{
			Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:reports@appmail.example"));
			email.putExtra(Intent.EXTRA_SUBJECT, "App Crash Report");
			email.putExtra(Intent.EXTRA_TEXT, crashReport);
			startActivity(email);
			finish();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
}
