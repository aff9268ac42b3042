/*
 * Menu screen for survey tasks. It builds a list of option labels, shows it through
 * ListsArrayAdapter and dispatches each tap by comparing the tapped label's text. The survey entry
 * opens SearchVoterActivity in survey mode only when the application information from VoterDao
 * reports the module as active. Export and Import open their own screens, New Voters opens
 * NewVotersActivity, View Voted opens ListByActivity on the voted column, and Clear Voted Marking
 * asks for confirmation before calling VoterDao.clearvoted. The last three entries are added only
 * when the brand name is not "Minister".
 */
package com.valdenia.election.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.adapters.ListsArrayAdapter;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.lists.ListByActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;

import java.util.ArrayList;

public class SurveyOptionsActivity extends BaseActivity {

	private ListView listsListView;
	VoterDao voterDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lists);
		voterDao = new VoterDao(getApplicationContext());
		// appInfo is loaded before the list is built because both the brand check and the survey
		// click handler read it.
		appInfo = voterDao.getApplicationInformation();
		setTypeFace();
		setActionBarTitle(rajyogLabels.get("survey"), R.layout.titleview);
		listsListView = (ListView) findViewById(R.id.listsListView);
		final ArrayList<String> list = new ArrayList<String>();
		list.add(rajyogLabels.get("survey"));
		list.add("Export Survey");
		list.add("Import Survey");
		// Any exception here, such as a null appInfo or brand name, is swallowed, and the list
		// keeps only the three common entries.
		try {
		if(!appInfo.getBrandname().equals("Minister")){
			list.add("New Voters");
			list.add("View Voted");
			list.add("Clear Voted Marking");
		}
		}catch (Exception e) {
		}
		
		ListsArrayAdapter adapter = new ListsArrayAdapter(
				getApplicationContext(), R.layout.lists_view, list);
		listsListView.setAdapter(adapter);
		listsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View v,
							int position, long id) {
						// Dispatch uses label text rather than position, because the list length
						// depends on the brand. The survey label comes from rajyogLabels under the
						// same key used to build the list, so the two always match.
						if (list.get(position).equals(
								rajyogLabels.get("survey"))) {
							// A null appInfo falls through to the "Module Not Activated" toast,
							// just as an inactive module does.
							if (appInfo != null && appInfo.isSurvey()) {
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										SearchVoterActivity.class);
								intent.putExtra("listType",
										rajyogLabels.get("total"));
								intent.putExtra("surveyFlag", "true");
								startActivity(intent);
								overridePendingTransition(R.anim.slide_out,
										R.anim.slide_in);
							} else {
								Toast.makeText(getApplicationContext(),
										"Module Not Activated", Toast.LENGTH_LONG)
										.show();
							}
						} else if (list.get(position).equals(
								"Export Survey")) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									ExportSurveyActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_out,
									R.anim.slide_in);
						} else if (list.get(position).equals(
								"Import Survey")) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									ImportSurveyActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_out,
									R.anim.slide_in);
						}else if (list.get(position).equals("View Voted")) {
							// The tapped label is passed as listType, and both ignoreLanguage and
							// orderBy are true.
							startListByActivity("voted", list.get(position),
									true, true);
						} else if (list.get(position).equals("Clear Voted Marking")) {
							clearVoted();
						} else if (list.get(position).equals(
								"Save Survey Location")) {
							overridePendingTransition(R.anim.slide_out,
									R.anim.slide_in);
						} else if (list.get(position).equals(
								"View Location History")) {
							overridePendingTransition(R.anim.slide_out,
									R.anim.slide_in);
						} else if (list.get(position).equals(
								"New Voters")) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									NewVotersActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_out,
									R.anim.slide_in);
						} 

					}
				});
	}
	protected void clearVoted() {
		// Creates a fresh VoterDao for the dialog's callback; the marking is cleared only when Yes
		// is pressed.
		voterDao = new VoterDao(getApplicationContext());
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Confirm");
		alert.setMessage("Are U Sure Clear Voted Marking ?");
		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						voterDao.clearvoted();
						Toast.makeText(getApplicationContext(),
								"Done Successfully",
								Toast.LENGTH_LONG).show();
					}
				});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

	protected void startSearchVoterActivity(String listType, String constraint) {
		Intent intent = new Intent(getApplicationContext(),
				SearchVoterActivity.class);
		intent.putExtra("listType", listType);
		intent.putExtra("constraint", constraint);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}

	/**
	 * Packs the four arguments as extras under their own names and opens ListByActivity with the
	 * usual slide animation.
	 */
	protected void startListByActivity(String listByColumn, String listType,
			boolean ignoreLanguage, boolean orderBy) {
		Intent intent = new Intent(getApplicationContext(), ListByActivity.class);
		intent.putExtra("listByColumn", listByColumn);
		intent.putExtra("listType", listType);
		intent.putExtra("orderBy", orderBy);
		intent.putExtra("ignoreLanguage", ignoreLanguage);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
