/*
 * Builds the menu of voter list kinds and opens the matching screen when one is tapped. Entries
 * are label texts from the inherited label map; which ones appear depends on the stored
 * application information (election id, surname and survey flags). A tap is dispatched by
 * comparing the tapped text with each label. It then opens the advanced search, a count list for
 * one column through startListByActivity, or the voter search with a fixed SQL condition through
 * startSearchVoterActivity.
 */
package com.valdenia.election.lists;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.adapters.ListsArrayAdapter;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.searchvoter.AdvanceSearchVoterActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;

import java.util.ArrayList;

public class ListsTypesActivity extends BaseActivity {

	private ListView listsListView;
	public VoterDao voterDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lists);
		setActionBarTitle(rajyogLabels.get("lists"), R.layout.titleview);

		voterDao = new VoterDao(getApplicationContext());
		// The loaded information is kept in the inherited appInfo field and decides which entries
		// are added below.
		appInfo = voterDao.getApplicationInformation();
		listsListView = (ListView) findViewById(R.id.listsListView);

		ArrayList<String> list = new ArrayList<String>();
		list.add(rajyogLabels.get("advance_search"));
		list.add(rajyogLabels.get("by_village"));

		// Election 1011 shows the gan list in place of the part number list; 1021 shows part
		// number followed by gan.
		if (appInfo.getElectionid() == 1011) {
			list.add(rajyogLabels.get("by_gan"));
		} else {
			list.add(rajyogLabels.get("by_part_no"));
		}
		if (appInfo.getElectionid() == 1021) {
			list.add(rajyogLabels.get("by_gan"));
		}
		list.add(rajyogLabels.get("by_address"));

		if (appInfo.isSurnameAvailable()) {
			list.add(rajyogLabels.get("by_last_name"));
		}
		list.add(rajyogLabels.get("by_boothaddress"));
		list.add(rajyogLabels.get("by_color"));
		list.add(rajyogLabels.get("by_age"));
		if (appInfo != null && appInfo.isSurvey()) {
			list.add(rajyogLabels.get("by_cast_name"));
			list.add(rajyogLabels.get("by_profession_name"));
		}
		list.add(rajyogLabels.get("dead"));
		list.add(rajyogLabels.get("repeated"));
		list.add(rajyogLabels.get("important"));
		list.add(rajyogLabels.get("mobile_no_list"));
		list.add(rajyogLabels.get("slip_print_report"));
		list.add(rajyogLabels.get("voted"));
		list.add(rajyogLabels.get("by_newaddress"));
		list.add(rajyogLabels.get("by_society"));
		 // Elections 1003 and 1 get gat and gan entries appended at the end of the menu.
		 if(appInfo!=null && ((appInfo.getElectionid() == 1003 || appInfo.getElectionid() == 1))){
			 list.add(rajyogLabels.get("by_gat"));
			 list.add(rajyogLabels.get("by_gan"));
		 }
		// A final reference lets the click listener read the list.
		final ArrayList<String> listf = list;

		ListsArrayAdapter adapter = new ListsArrayAdapter(getApplicationContext(), R.layout.lists_view, listf);
		listsListView.setAdapter(adapter);

		listsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {

				// Matching is by label text, not by position, so menu order can change without
				// touching this dispatch; if two keys share the same text, the first branch that
				// matches wins.
				if (listf.get(index).equals(rajyogLabels.get("advance_search"))) {
					Intent searchvoterIntent = new Intent();
					searchvoterIntent.setClass(getApplicationContext(), AdvanceSearchVoterActivity.class);
					startActivity(searchvoterIntent);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (listf.get(index).equals(rajyogLabels.get("by_village"))) {
					startListByActivity("village", listf.get(index), false, true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_alphabets"))) {
					startSearchVoterActivity(listf.get(index), null, true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_part_no"))) {
					// Arguments are column, title, ignoreLanguage and isNumeric; part_no ignores
					// language, so ListByActivity queries the bare column name.
					startListByActivity("part_no", listf.get(index), true,false);
				} else if (listf.get(index).equals(rajyogLabels.get("by_gat"))){
					startListByActivity("gat", listf.get(index), false,true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_gan"))) {
					startListByActivity("gan", listf.get(index), false,false);
				} else if (listf.get(index).equals(rajyogLabels.get("by_address"))) {
					startListByActivity("address", listf.get(index), false,true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_last_name"))) {
					startListByActivity("last_name", listf.get(index), false,true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_boothaddress"))) {
					startListByActivity("boothaddress", listf.get(index), false,false);
				} else if (listf.get(index).equals(rajyogLabels.get("by_color"))) {
					startListByActivity("color", listf.get(index), true,true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_age"))) {
					// The age list reuses the advanced search screen, told by the by_age extra.
					Intent searchvoterIntent = new Intent();
					searchvoterIntent.setClass(getApplicationContext(), AdvanceSearchVoterActivity.class);
					searchvoterIntent.putExtra("by_age", true);
					startActivity(searchvoterIntent);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (listf.get(index).equals(rajyogLabels.get("dead"))) {
					// Conditions start with "and " because the search screen appends them to its
					// own query; an empty dead field means the voter is not marked dead.
					startSearchVoterActivity(listf.get(index), "and dead!=''", false);
				}
				// This and the next if begin new chains, so they are tested even after a branch
				// above has run; each still needs the tapped text to equal its own label.
				if (listf.get(index).equals(rajyogLabels.get("repeated"))) {
					// Rows whose last name is 'deleted' are left out of the repeated list.
					startSearchVoterActivity(listf.get(index), "and repeated!='' and l_last_name!='deleted'", false);
				}
				if (listf.get(index).equals(rajyogLabels.get("important"))) {
					startSearchVoterActivity(listf.get(index), "and important='*'", false);
				} else if (listf.get(index).equals(rajyogLabels.get("mobile_no_list"))) {
					// The parentheses keep the search screen's own conditions applying to both
					// numbers.
					startSearchVoterActivity(listf.get(index), "and (mobile_no1!='' or mobile_no2!='') ", false);
				} else if (listf.get(index).equals(rajyogLabels.get("by_cast_name"))) {
					startListByActivity("cast_name", listf.get(index), false,true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_profession_name"))) {
					startListByActivity("profession_name", listf.get(index), false,true);
				} else if (listf.get(index).equals(rajyogLabels.get("voted"))) {
					// voted and slip_print_report ignore language and ask for numeric ordering;
					// slip_print_report is loaded by its own report query in ListByActivity.
					startListByActivity("voted", listf.get(index), true,true);
				} else if (listf.get(index).equals(rajyogLabels.get("slip_print_report"))) {
					startListByActivity("slip_print_report", listf.get(index), true,true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_newaddress"))) {
					startListByActivity("newaddress", listf.get(index), false,true);
				} else if (listf.get(index).equals(rajyogLabels.get("by_society"))) {
					// Society ignores language but is not ordered numerically.
					startListByActivity("society", listf.get(index), true,false);
				}
			}
		});
	}

	/**
	 * The condition may be null, and alphabetically travels under the extra key "isAphabetically",
	 * spelled as it stands.
	 */
	protected void startSearchVoterActivity(String listType, String searchQuery, boolean alphabetically) {
		Intent searchvoterIntent;
		searchvoterIntent = new Intent(getApplicationContext(), SearchVoterActivity.class);
		searchvoterIntent.putExtra("listType", listType);
		searchvoterIntent.putExtra("constraint", searchQuery);
		searchvoterIntent.putExtra("surveyFlag", "false");
		searchvoterIntent.putExtra("isAphabetically", alphabetically);
		startActivity(searchvoterIntent);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}

	/**
	 * isNumeric is sent as the "orderBy" extra, which ListByActivity passes on to its count query.
	 */
	protected void startListByActivity(String listType, String listTitle, boolean ignoreLanguage,boolean isNumeric) {
		Intent listByIntent;
		listByIntent = new Intent(getApplicationContext(), ListByActivity.class);
		listByIntent.putExtra("listByColumn", listType);
		listByIntent.putExtra("listType", listTitle);
		listByIntent.putExtra("orderBy", isNumeric);
		listByIntent.putExtra("ignoreLanguage", ignoreLanguage);
		startActivity(listByIntent);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}

	/**
	 * This override only passes the change to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
