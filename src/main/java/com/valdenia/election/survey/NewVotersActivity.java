/*
 * Lists new-voter records and filters them as the user types. A tap on a row opens
 * NewVoterRegisterrActivity in edit mode, and registerNewVoter opens it in new mode. Each search
 * runs in a NewVoterTask that waits 800 ms, queries VoterDao off the UI thread and copies the
 * result into listnewvoters, the list the adapter displays. Typing and onResume both flag the
 * running task as cancelled and start a new one, so only the newest task changes the list;
 * onResume passes an empty search, which refreshes the list after an edit or delete.
 */
package com.valdenia.election.survey;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.adapters.NewVotersArrayAdapter;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.NewVoter;

import java.util.ArrayList;

public class NewVotersActivity extends BaseActivity {
	private NewVoterTask newVotersTask;
	private ListView newVotersListView;
	public ArrayList<NewVoter> listnewvoters;
	ProgressBar searchProgress;
	private NewVotersArrayAdapter adapter;
	private EditText searchString;
	private VoterDao voterDao;
	private String langPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_voters);
		langPref = LANG_PREF;
		setTypeFace();
		Intent intent = getIntent();
		setActionBarTitle("New Voters",
				R.layout.titleview);
		newVotersListView = (ListView) findViewById(R.id.newVotersListView);
		searchString = (EditText) findViewById(R.id.searchString);
		searchProgress = (ProgressBar) findViewById(R.id.searchProgress);
		listnewvoters = new ArrayList<NewVoter>();
		voterDao = new VoterDao(getApplicationContext());
		adapter = new NewVotersArrayAdapter(getApplicationContext(),
				R.layout.new_voters_view, listnewvoters);
		newVotersListView.setAdapter(adapter);
		// A task exists from the start, so the first cancelU call in the text watcher or in
		// onResume always has an object to flag.
		newVotersTask = new NewVoterTask();
		
		newVotersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), NewVoterRegisterrActivity.class);
				intent.putExtra("action", "edit");
				// position indexes listnewvoters, the same list the adapter shows, so the tapped
				// row's id is passed to the edit screen.
				intent.putExtra("id", listnewvoters.get(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
			}
		});
		searchString.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke flags the previous task and starts another with the current text.
				newVotersTask.cancelU();
				newVotersTask = new NewVoterTask();
				newVotersTask.execute(searchString.getText().toString());
			}
		});
	}

	/**
	 * cancel is only a flag: it is checked before the query and again before results are applied,
	 * and it does not stop the thread.
	 */
	private class NewVoterTask extends AsyncTask<String, Void, String> {
		private boolean cancel;
		private ArrayList<NewVoter> newVotert;

		@Override
		protected String doInBackground(String... listType) {
			try {
				// The 800 ms pause debounces typing. A task flagged during the wait skips the
				// query entirely; for example, three quick keystrokes lead only the last task to
				// query.
				Thread.sleep(800);
				if (!cancel) {
					VoterDao voterDao = new VoterDao(getApplicationContext());
					newVotert = voterDao.getNewVoters(listType[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			searchProgress.setVisibility(View.VISIBLE);
		}

		public void cancelU() {
			this.cancel = true;
		}

		@Override
		protected void onPostExecute(String unused) {
			// A cancelled task leaves the list and the progress bar alone, because the newer task
			// that replaced it shows and hides the bar itself.
			if (!cancel) {
				listnewvoters.clear();
				// If the query threw, newVotert is null and the list stays empty.
				if (newVotert != null) {
					listnewvoters.addAll(newVotert);
				}
				searchProgress.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload the full list of new voters
		newVotersTask.cancelU();
		newVotersTask = new NewVoterTask();
		// Passes an empty search string to reload the list each time the screen returns to the
		// foreground.
		newVotersTask.execute("");
	}

	public void registerNewVoter(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(),
				NewVoterRegisterrActivity.class);
		intent.putExtra("action", "new");
		startActivity(intent);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}
}
