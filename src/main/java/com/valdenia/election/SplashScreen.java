/*
 * Start-up screen that shows an optional custom splash image, asks for the required runtime
 * permissions one at a time, then prepares the database and moves on to activation. A background
 * task waits a fixed delay and then polls until every permission is granted. Its completion step
 * on the UI thread sets up the database, loads the language labels and applies schema changes when
 * the stored version differs from currentdbVersion. The settings editor created in onCreate is
 * shared by setupDB and that completion step, and the task starts only after the editor exists.
 */
package com.valdenia.election;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.valdenia.election.activation.Activation;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SplashScreen extends Activity {

	
	private static final int MY_PERMISSIONS_REQUEST = 1;
	DBConnection con ;
	VoterDao voterDao ;
	/**
	 * Each entry must be granted before the app continues; refusing any single one ends the
	 * process.
	 */
	String[] permisionsRequired = new String[]{
			Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        	Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

	private SharedPreferences.Editor e;
	/**
	 * Schema version this build expects; raising it needs a matching block in ExecuteDbUpdate.
	 */
	int currentdbVersion = 2;

	private LinearLayout splashlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);

		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		splashlayout = (LinearLayout) findViewById(R.id.splashlayout);


		try {
			voterDao = new VoterDao(getApplicationContext());
			// A splash.png in the app-id folder under external storage replaces the default
			// background; any exception here is ignored and the default background stays.
			File imgFile = new File(Environment.getExternalStorageDirectory() + "/election/."+ voterDao.getApplicationInformation().getAppId()+"/"+"splash.png");
			if(imgFile.exists()){
					FileInputStream in = new FileInputStream(imgFile);
					Drawable a = Drawable.createFromStream(in, null);
					in.close();
					splashlayout.setBackground(a);
			}
		} catch (Exception e) {
		}

		// Asks for the first missing permission; onRequestPermissionsResult then asks for the
		// next, so the list is walked one entry at a time.
		requestPermissions();

		// Must exist before the task starts, because setupDB and onPostExecute write through it.
		e = getSharedPreferences("settings",MODE_PRIVATE).edit();

		new AsyncTaskRunner().execute("");

	}

	/**
	 * Returns false at the first missing permission; if the check throws, the error is printed and
	 * true is returned.
	 */
	protected boolean isPermissionsGranted() {
		boolean granted = true;
		try {
			for (String permission : permisionsRequired) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return granted;
	}

	/**
	 * Requests only the first missing permission and returns; nothing happens when all are
	 * granted.
	 */
	protected  void requestPermissions() {
		try {
			for (String permission : permisionsRequired) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{permission}, MY_PERMISSIONS_REQUEST);
					return;
				}
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		try {
			switch (requestCode) {
				case MY_PERMISSIONS_REQUEST: {
					// A single refusal ends the app at once, since it cannot run without all these
					// permissions.
					// An interrupted request has no results and is asked again.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
						finish();
						System.exit(0);
					}
					// After a grant, this asks for the next missing permission, and the chain ends
					// once none remain.
					requestPermissions();
					return;
				}
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * When createDataBase returns false, the current version is stored at once, so the version
	 * check in onPostExecute finds the two equal and runs no migration; an IOException is only
	 * printed.
	 */
	private void setupDB() {
		try {
			con  = new DBConnection(getApplicationContext());
			boolean isExist = con.createDataBase();
			if(!isExist) {
				e.putInt("dbVersionInApp", currentdbVersion) ;
				e.commit() ;
			}
		} catch (IOException e) {
			e.printStackTrace();

		}

	}
	@Override
	public void onBackPressed() {
		// Back is swallowed, so the splash cannot be left before setup finishes.
		System.out.println("Back Pressed") ;
		
	}
	
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {

		private String resp;
	
		
		/**
		 * Runs off the UI thread, so the waits don't freeze the screen: a fixed 2000 ms pause,
		 * then a check every 100 ms until every permission is granted.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
			      Thread.sleep(SPLASH_TIME_OUT);
				while(!isPermissionsGranted()) {
					System.out.println("Not Granted : Sleeping....");
					Thread.sleep(100);
				}
				
			} catch (InterruptedException e) {	e.printStackTrace();} catch (Exception e) { e.printStackTrace(); }
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				setupDB();

				voterDao  = new VoterDao(getApplicationContext());
				voterDao.initializeLanguageAndLable();

				// Reads 0 when no version was ever stored, which makes ExecuteDbUpdate run every
				// block.
				int dbVersion= getSharedPreferences("settings",0).getInt("dbVersionInApp", 0) ;


				try {
					// Example: a stored 1 with a current 2 runs only the version-2 block, then
					// stores 2 so the next launch skips it.
					if (currentdbVersion != dbVersion) {
						ExecuteDbUpdate(dbVersion);
						e.putInt("dbVersionInApp", currentdbVersion);
						e.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Once setup is done, the activation screen follows, and finish keeps the splash
				// off the back stack.
				Intent i = new Intent(SplashScreen.this, Activation.class);

				startActivity(i);                        
				finish();

			} catch (Exception e) {
				e.printStackTrace();
				
			}
				    
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * Migrations are cumulative: each block runs when the stored version is below its number, and
	 * each adds the same columns to voters and temp_voters. Any exception is caught here, and the
	 * statements after it are skipped.
	 */
	private void ExecuteDbUpdate(int dbVersion) {
		try {
			if(dbVersion < 1) {
				voterDao.executeQuery("alter table voters add column bluetooth_print_location TEXT default ''");
				voterDao.executeQuery("alter table temp_voters add column bluetooth_print_location TEXT default ''");

				voterDao.executeQuery("alter table voters add column last_modified_by TEXT default ''");
				voterDao.executeQuery("alter table temp_voters add column last_modified_by TEXT default ''");

				voterDao.executeQuery("alter table voters add column bluetooth_printed INTEGER DEFAULT 0");
				voterDao.executeQuery("alter table temp_voters add column bluetooth_printed INTEGER DEFAULT 0");

				voterDao.executeQuery("alter table voters add column family_changed INTEGER DEFAULT 0");
				voterDao.executeQuery("alter table temp_voters add column family_changed INTEGER DEFAULT 0");

			}
			if(dbVersion < 2) {
				voterDao.executeQuery("alter table voters add column bluetooth_printed_by TEXT default ''");
				voterDao.executeQuery("alter table temp_voters add column bluetooth_printed_by TEXT default ''");

			}
		}catch (Exception e) {
		e.printStackTrace();
	}
	}
	 
	/**
	 * Fixed delay in milliseconds before the permission polling starts.
	 */
	private static int SPLASH_TIME_OUT = 2000;
}
