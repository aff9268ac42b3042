/*
 * Shows a menu of tools and opens the matching screen for the tapped entry. Entries are matched by
 * their translated text from rajyogLabels, not by position, so the list order can change freely,
 * but each branch must look up the same key the list was built from. The Update Labels entry runs
 * SyncLabelsTask, which replaces the local labels table from the server off the main thread and
 * then restarts MainActivity. authenticate shows a password dialog that opens the online download
 * screen when the entered text matches the stored activation key.
 */
package com.valdenia.election.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.MainActivity;
import com.valdenia.election.R;
import com.valdenia.election.activation.Activation;
import com.valdenia.election.activation.ActivationBean;
import com.valdenia.election.activation.TermsCondition;
import com.valdenia.election.adapters.ListsArrayAdapter;
import com.valdenia.election.data.BackupActivity;
import com.valdenia.election.data.MasterDataImportActivityOnline;
import com.valdenia.election.data.RestoreActivity;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.help.VoterHelpActivity;
import com.valdenia.election.net.Labels;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.searchvoter.AdvanceSearchVoterActivity;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity {
	private ListView listsListView;
	VoterDao voterDao;
	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lists);
		setTypeFace();
		voterDao = new VoterDao(getApplicationContext());
		appInfo = voterDao.getApplicationInformation();
		setActionBarTitle(rajyogLabels.get("other"), R.layout.titleview);

		listsListView = (ListView) findViewById(R.id.listsListView);

		final ArrayList<String> list = new ArrayList<String>();

		list.add(rajyogLabels.get("advance_search"));
		list.add(rajyogLabels.get("download_list"));
		list.add(rajyogLabels.get("update_list"));
		list.add(rajyogLabels.get("sms_settings"));
		list.add(rajyogLabels.get("print_setting"));
		list.add(rajyogLabels.get("photo"));
		list.add(rajyogLabels.get("Delete Voters"));
		list.add(rajyogLabels.get("backup"));
		list.add(rajyogLabels.get("restore"));
		list.add(rajyogLabels.get("re-activate"));
		list.add(rajyogLabels.get("tc"));
		list.add(rajyogLabels.get("symbol"));
		list.add(rajyogLabels.get("help"));

		list.add(rajyogLabels.get("Update Labels"));

		// The adapter holds the same list object the click listener reads, so the positions it
		// reports index straight into that list.
		ListsArrayAdapter adapter = new ListsArrayAdapter(getApplicationContext(), R.layout.lists_view, list);

		listsListView.setAdapter(adapter);

		listsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// The first two checks are independent ifs; from update_list onward a single
				// else-if chain picks at most one screen.
				if (list.get(position).equals(rajyogLabels.get("advance_search"))) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), AdvanceSearchVoterActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}
				if (list.get(position).equals(rajyogLabels.get("download_list"))) {
					startActivity(new Intent(getApplicationContext(), MasterDataImportActivityOnline.class));
				}
				if (list.get(position).equals(rajyogLabels.get("update_list"))) {
					startActivity(new Intent(getApplicationContext(), UpdateMasterDataActivityOnline.class));
				} else if (list.get(position).equals(rajyogLabels.get("sms_settings"))) {
					startActivity(new Intent(getApplicationContext(), SMSSettingsActivity.class));
				} else if (list.get(position).equals(rajyogLabels.get("print_setting"))) {
					startActivity(new Intent(getApplicationContext(), PrintSettingsActivity.class));
				} else if (list.get(position).equals(rajyogLabels.get("photo"))) {
					startActivity(new Intent(getApplicationContext(), PhotosActivity.class));
				} else if (list.get(position).equals(rajyogLabels.get("backup"))) {
					startActivity(new Intent(getApplicationContext(), BackupActivity.class));
				} else if (list.get(position).equals(rajyogLabels.get("restore"))) {
					startActivity(new Intent(getApplicationContext(), RestoreActivity.class));
				} else if (list.get(position).equals(rajyogLabels.get("symbol"))) {
					startActivity(new Intent(getApplicationContext(), NishaniActivity.class));
				} else if (list.get(position).equals(rajyogLabels.get("re-activate"))) {
					// Clears activation through the DAO, opens Activation and finishes this screen
					// so that Back does not return here.
					voterDao.reactivate();
					startActivity(new Intent(getApplicationContext(), Activation.class));
					finish();
				} else if (list.get(position).equals(rajyogLabels.get("tc"))) {
					startActivity(new Intent(getApplicationContext(), TermsCondition.class));
				} else if (list.get(position).equals(rajyogLabels.get("help"))) {
					startActivity(new Intent(getApplicationContext(), VoterHelpActivity.class));
				} else if (list.get(position).equals(rajyogLabels.get("Delete Voters")))
					startActivity(new Intent(getApplicationContext(), DeleteVotersActivity.class));
				else if (list.get(position).equals(rajyogLabels.get("Update Labels")))
					syncLabels();
			}
		});

	}

	/**
	 * Compares the entered text with the stored activation key, ignoring case. A match opens
	 * MasterDataImportActivityOnline, otherwise a Wrong Key toast is shown, and Cancel just closes
	 * the dialog.
	 */
	protected void authenticate() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Key For Download");
		final EditText key = new EditText(this);
		key.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		builder.setView(key);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			ActivationBean activationBean;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The activation record is read at the moment of the tap, not when the dialog is
				// built.
				activationBean = voterDao.getActivationInfo();
				if (activationBean.getKey().equalsIgnoreCase(key.getText().toString()))
					startActivity(new Intent(getApplicationContext(), MasterDataImportActivityOnline.class));
				else
					Toast.makeText(getApplicationContext(), "Wrong Key !", Toast.LENGTH_LONG).show();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void syncLabels() {

		new SyncLabelsTask().execute();

	}

	/**
	 * Runs the download and the table rewrite on a background thread; doInBackground returns
	 * true when the labels were replaced, and onPostExecute tells when they were not.
	 */
	private class SyncLabelsTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			try {

				NetworkUtil networkUtil = new NetworkUtil();
				// Uses the appInfo loaded in onCreate to identify this installation to the server.
				Labels[] labels = networkUtil.getLabelsoFromServer(appInfo);

				DBConnection dbConnection = new DBConnection(getApplicationContext());
				SQLiteDatabase db = dbConnection.openDataBase();
				// Old rows are deleted only when the server returned at least one label, so an
				// empty reply leaves the existing labels in place.
				// One transaction, so a failed insert leaves the old labels in place.
				db.beginTransaction();
				try {
					if (labels.length > 0)
						db.execSQL("delete from labels");

					// Values are bound positionally in the table's column order: key, then local,
					// Hindi and English text.
					for (Labels label : labels) {
						// bound parameters so label texts with quotes are stored as-is
						db.execSQL("insert into labels values(?,?,?,?)", new Object[] { label.keyy, label.local_label,
								label.hindi_label, label.english_label });
						System.out.println(label.keyy);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				// Reloads the labels in use from the rewritten table before the database is
				// closed.
				voterDao.initializeLanguageAndLable();
				db.close();
				return true;

			} catch (Exception ex) {
				// Any failure, including a network error, is logged, and the task still
				// completes normally.
				ex.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread whatever happened in the background, restarting MainActivity
			// and finishing this screen so the app is rebuilt with the labels now loaded.
			if (!result) {
				Toast.makeText(getApplicationContext(), "Labels Not Updated! Please Retry", Toast.LENGTH_LONG).show();
			}
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
			finish();
		}
	}

}
