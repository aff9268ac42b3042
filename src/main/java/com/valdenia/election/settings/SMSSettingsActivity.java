/*
 * Shows SMS content options as a multiple-choice list and stores each tick as a boolean
 * preference. The on-screen label array and settigs_label line up by position, so row i is saved
 * under settigs_label[i], and the two arrays must change together. loadSettings sets the ticks
 * from preferences after the adapter is attached. Rows 3, 4 and 5 are held unticked while
 * isAcharsanhita is true.
 */
package com.valdenia.election.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

public class SMSSettingsActivity extends BaseActivity {

	private ListView settingsListView;
	private TextView tvAcharSanhita;
	ArrayAdapter<String> adapter;
	
	/**
	 * Preference keys, in the same order as the on-screen labels built in onCreate.
	 */
	String[] settigs_label = { "sms_description", "sms_middle_name", "sms_voting_Center", 
			"sms_Nishani", "sms_Party", "sms_Candidate_Name", "sms_assembly_name", "split_sms" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_settings);
		setTypeFace();
		setActionBarTitle(rajyogLabels.get("sms_settings"), R.layout.titleview);

		settingsListView = (ListView) findViewById(R.id.settings_ListView);
		tvAcharSanhita = (TextView) findViewById(R.id.tvAcharSanhita);

		// This local array shadows the inherited settings preferences only inside onCreate;
		// loadSettings is a separate method, so it still reads the preferences.
		String[] settings = new String[] { 
				"Description",
				rajyogLabels.get("middle_name"),
				rajyogLabels.get("boothaddress"), 
				rajyogLabels.get("symbol"),
				rajyogLabels.get("party_name"), 
				rajyogLabels.get("candidate_info"),
				rajyogLabels.get("assembly") + " " + rajyogLabels.get("name"),
				"split sms if more than 3 pages"
				};

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, settings);
		settingsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		settingsListView.setAdapter(adapter);

		settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				SparseBooleanArray checked = settingsListView.getCheckedItemPositions();

				// The symbol, party and candidate rows (3, 4 and 5) cannot be ticked while
				// isAcharsanhita is true; the tap is undone and nothing is saved.
				if(isAcharsanhita() && (position == 3 || position == 4 || position == 5)) {
					Toast.makeText(getApplicationContext(), "Cannot enable - आचार संहिता / Modal Of Conduct is active", Toast.LENGTH_LONG).show();
					settingsListView.setItemChecked(position, false);
				}
				else
					saveSetting(settigs_label[position], checked.valueAt(position));
			}
		});
		
		loadSettings();

		if (isAcharsanhita())
			tvAcharSanhita.setVisibility(View.VISIBLE);
		else
			tvAcharSanhita.setVisibility(View.GONE);
	}
	
	private void loadSettings() {
		
		// Defaults are true except for index 6 (assembly name) and index 7 (split sms), which
		// start unticked when never saved.
		for (int i = 0; i < settigs_label.length; i++) {
			if(isAcharsanhita() && (i == 3 || i == 4 || i == 5))
				settingsListView.setItemChecked(i, false);
			else
				settingsListView.setItemChecked(i, settings.getBoolean(settigs_label[i], (i!=6 && i!= 7)));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
