/*
 * chooseBackup makes sure the backup folder exists on external storage and opens FileChooser
 * there. onActivityResult joins the folder and file name it returns and passes the path to
 * restore. restore swaps in the database file, reloads the labels and app info from it, and
 * restarts MainActivity on top. Any exception keeps this screen open with the message shown.
 */
package com.valdenia.election.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.MainActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnectionForBackup;
import com.valdenia.election.db.VoterDao;
import com.valdenia.fileexplorer.FileChooser;

import java.io.File;

/**
 * Puts a backup made by BackupActivity back in place of the database, then reopens the home
 * screen with the restored labels and app info.
 */
public class RestoreActivity extends BaseActivity {

	/**
	 * Request code that ties FileChooser's answer to this screen in onActivityResult.
	 */
	private static final int PICK_BACKUP = 1;
	private TextView txtStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore);
		setTypeFace();
		setActionBarTitle(rajyogLabels.get("restore"), R.layout.titleview);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
	}

	public void chooseBackup(View v) {
		File home = new File(Environment.getExternalStorageDirectory() + "/election/backup");
		// mkdirs does nothing when the folder already exists, so a first run can browse an empty
		// folder.
		home.mkdirs();
		Intent intent = new Intent(getApplicationContext(), FileChooser.class);
		intent.putExtra("currentpath", home.getPath());
		startActivityForResult(intent, PICK_BACKUP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns no RESULT_OK and leaves the database untouched.
		if (requestCode == PICK_BACKUP && resultCode == RESULT_OK)
			restore(data.getStringExtra("GetPath") + "/" + data.getStringExtra("GetFileName"));
	}

	private void restore(String path) {
		try {
			new DBConnectionForBackup(getApplicationContext()).restore(path);
			VoterDao voterDao = new VoterDao(getApplicationContext());
			// Labels and app info are reloaded after the file swap, so they come from the restored
			// database rather than the old one.
			voterDao.initializeLanguageAndLable();
			appInfo = voterDao.getApplicationInformation();
			showToast("Restore Completed Successfully");
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			txtStatus.setText("Restore Failed - " + e.getMessage());
			showToast("Restore Failed");
		}
	}
}
