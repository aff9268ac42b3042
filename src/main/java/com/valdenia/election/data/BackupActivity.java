/*
 * Lets the user back up the database to external storage under a name they type. The backUp
 * handler starts a BackupTask. That task shows the shared spinner dialog, copies the database on a
 * background thread to a timestamped file under election/backup, and then dismisses the dialog.
 * Finally it writes either the file path or a failure message into the status view. The two static
 * helpers read the external storage state for the check before the task runs.
 */
package com.valdenia.election.data;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnectionForBackup;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class BackupActivity extends BaseActivity {

	private EditText backupName;
	private TextView backupAnalysis;
	private ProgressDialog mProgressDialog;
	ArrayAdapter<String> adapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        setTypeFace();
        
        setActionBarTitle(rajyogLabels.get("backup"), R.layout.titleview);
        
        backupName = (EditText) findViewById(R.id.backupName);
        backupAnalysis = (TextView) findViewById(R.id.txtStatus);
 
        // The dialog is created once here, and each BackupTask run shows it and dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Wait ...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
	
	private class BackupTask extends AsyncTask<String, Void, String> 
	{	
		/**
		 * Both fields are set in doInBackground and joined there to build the returned path.
		 */
		private String bname, homedir;
		
		@Override
		protected String doInBackground(String... params) 
	    {
			try
			{
				DBConnectionForBackup dbHandler = new DBConnectionForBackup(getApplicationContext());
				Format sdf = new SimpleDateFormat("E_dd_MM_yyyy_hh_mm_ss_a");
				Calendar cal = Calendar.getInstance();
				// The timestamp holds the weekday, day, month, year, 12-hour time and AM/PM
				// marker. Repeated backups with the same typed name therefore get different files
				// unless they fall within the same second.
				bname = params[0] +"_"+ sdf.format(cal.getTime());
				homedir = Environment.getExternalStorageDirectory()+"/election/backup";
				// This creates any missing parent folders, and its boolean result is not checked.
				new File(homedir).mkdirs();
				dbHandler.backup(homedir+"/"+bname);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
	        return homedir+"/"+bname;
	    }
		
		@Override
	    protected void onPreExecute() 
	    {
	    	// A missing or read-only storage state is only logged here. The dialog is still shown
	    	// and doInBackground still runs.
	    	if(!isExternalStorageAvailable() || isExternalStorageReadOnly())
	    		Log.e("", "Storage not available or read only");
	    	
	    	mProgressDialog.show();
	    }
	    
		@Override
	    protected void onPostExecute(String path) 
	    {
	    	mProgressDialog.dismiss();
	    	// A failed backup returns no path.
	    	if(path == null)
	    	{
	    		backupAnalysis.setText("Backup Failed! Please Retry");
	    		return;
	    	}
	    	backupAnalysis.setText("Backup Completed Successfully"+"\n"+"Location : "+path);
	    }
	}
	
	public void backUp(View v)
	{	
		BackupTask task = new BackupTask();
		// The typed name gets the prefix Backup_, so "ward12" becomes Backup_ward12_ followed by
		// the timestamp. An empty field gives a name that starts with Backup__.
		task.execute("Backup_"+backupName.getText().toString());
	}
	
	/**
	 * 
	 * @return True if the external storage is mounted read-only
	 */
	public static boolean isExternalStorageReadOnly()
	{
	    // Only the MEDIA_MOUNTED_READ_ONLY state gives true, so an unmounted or missing card
	    // counts as not read-only.
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState))
	    {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * 
	 * @return True if the external storage is available
	 */
    public static boolean isExternalStorageAvailable()
    {
        // A read-only mount reports a different state, so it returns false here.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState))
        {
            return true;
        }
        return false;
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) 
    {
		super.onConfigurationChanged(newConfig);
	}
}
