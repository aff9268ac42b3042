/*
 * Shows a paged, searchable list of voters read through VoterDao, and sends each tap either to a
 * voter detail screen or to adding the tapped voter to a family. onCreate reads the intent extras,
 * binds the adapter to the shared voters list and starts the first search. Each text change,
 * family change or removal clears that list and calls searchVoter, which cancels the running
 * SearchVoterTask, resets the EndlessScrollListener and loads offset 1. Scrolling near the end
 * loads further pages, and each finished page starts a TotalVoterTask that writes the total count
 * into the title. Results from child screens update the tapped row in place.
 */
package com.valdenia.election.searchvoter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.adapters.VoterArrayAdapter;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.BaseVoterBean;
import com.valdenia.election.survey.VoterDetailActivityForSurvey;
import com.valdenia.election.views.KTBTextView;
import com.valdenia.election.views.MButton;

import java.util.ArrayList;

public class SearchVoterActivity extends BaseActivity implements ActionBar.OnNavigationListener {

	/**
	 * Request code for the detail screen; onActivityResult does not check the request code, so it
	 * reads the color, dead, prabhavshali and refresh extras from any result that carries data.
	 */
	public static final int PICK_COLOR = 1;
	private String[] menuItems;
	/**
	 * Used both as the request code in addMemberToFamily and as the result code the add-member
	 * instance sets; onActivityResult compares it with the result code.
	 */
	private static final int SELECT_FAMILY = 2;

	private ListView voterListView;
	/**
	 * Backs the adapter, so list positions match adapter rows; searches clear it, and each
	 * SearchVoterTask appends its page to it.
	 */
	public ArrayList<BaseVoterBean> voters;
	private VoterArrayAdapter adapter;
	private EndlessScrollListener scrl;
	private EditText searchString;
	/**
	 * The last tapped row, kept so onActivityResult can update that row's view and bean without
	 * reloading.
	 */
	protected int selectedPosition;
	private View selectedView;
	public VoterDao voterDao;
	/**
	 * constraint is passed to the DAO as a filter fragment, and onActivityResult replaces it to
	 * restrict the list to one family.
	 */
	private String constraint, surveyFlag;
	private String listType;
	private TotalVoterTask totalvoterTask;
	private SearchVoterTask searchvoterTask;
	int counter = 1;
	private boolean isAphabetically;
	private boolean showFamilyCreate, addSelectedMemberToFamily;
	private String familyOf;
	ProgressBar searchProgress;
	private MButton btnAddMemberToFamily;
	private Intent returnIntent;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs ExceptionHandler as the default uncaught handler for every thread in the
		// process.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_search_voter);
		setTypeFace();
		listType = getIntent().getStringExtra("listType");
		setActionBarTitle(listType, R.layout.titleview);
		voterDao = new VoterDao(getApplicationContext());
		appInfo = voterDao.getApplicationInformation();
		constraint = getIntent().getStringExtra("constraint");
		surveyFlag = getIntent().getStringExtra("surveyFlag");
		isAphabetically = getIntent().getBooleanExtra("isAphabetically", false);
		showFamilyCreate = getIntent().getBooleanExtra("showFamilyCreate", false);
		addSelectedMemberToFamily = getIntent().getBooleanExtra("addSelectedMemberToFamily", false);
		familyOf = getIntent().getStringExtra("familyOf");
		voterListView = (ListView) findViewById(R.id.voterListView);
		searchString = (EditText) findViewById(R.id.searchString);
		searchProgress = (ProgressBar) findViewById(R.id.searchProgress);
		btnAddMemberToFamily = (MButton) findViewById(R.id.btnAddMemberToFamily);
		voterListView.setVerticalFadingEdgeEnabled(false);
		scrl = new EndlessScrollListener();
		searchString.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cleared first so the new results replace the old rows instead of being appended
				// to them.
				voters.clear();
				searchVoter();
			}
		});
		voters = new ArrayList<BaseVoterBean>();
		// Photo directory is external storage plus /election/.photos/ plus the election id.
		adapter = new VoterArrayAdapter(getApplicationContext(), R.layout.search_voter_view, voters, Environment.getExternalStorageDirectory() + "/election/.photos/" + appInfo.getElectionid(),
				appInfo);
		voterListView.setAdapter(adapter);

		voterListView.setOnScrollListener(scrl);
		voterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, final android.view.View view, final int position, long id) {
				String voterId;
				// In add-member mode a tap asks for confirmation to add the tapped voter to
				// familyOf instead of opening the details.
				if (addSelectedMemberToFamily) {
					Toast.makeText(getApplicationContext(), "Add to current family", Toast.LENGTH_LONG).show();
					voterId = voters.get(position).getId();
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(SearchVoterActivity.this);
						alert.setTitle(rajyogLabels.get("add_member_to_family"));
						alert.setMessage("Are U Sure?");

						alert.setPositiveButton(rajyogLabels.get("yes"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								String s = voterDao.addToFamily(familyOf, voterId);
								// A result of "0" is reported as a problem; any other value is
								// shown and returned as familyId.
								if (!s.equals("0"))
									Toast.makeText(SearchVoterActivity.this, "Added Successfully " + s, Toast.LENGTH_LONG).show();
								else
									Toast.makeText(SearchVoterActivity.this, "Problem", Toast.LENGTH_LONG).show();
								returnIntent.putExtra("familyId", s);
								// The caller gets SELECT_FAMILY as the result code, which makes it
								// reload the list for the returned family; this screen stays open.
								setResult(SELECT_FAMILY, returnIntent);
								return;
							}
						});

						alert.setNegativeButton(rajyogLabels.get("no"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
							}
						});

						alert.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intent;
					// The survey detail screen is chosen only when the extra is the exact string
					// "true" and appInfo enables surveys.
					if (surveyFlag != null && surveyFlag.equals("true") && appInfo.isSurvey()) {
						intent = new Intent(view.getContext(), VoterDetailActivityForSurvey.class);
					} else {
						intent = new Intent(view.getContext(), VoterDetailActivity.class);
					}
					intent.putExtra("id", "" + voters.get(position).getId());
					startActivityForResult(intent, PICK_COLOR);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}

				// Stored in both modes, so onActivityResult always refers to the most recent tap.
				selectedView = view;
				selectedPosition = position;
			}
		});
		searchVoter();
		// Family view mode: shows the add button and enables the long-press removal menu.
		if (showFamilyCreate) {
			btnAddMemberToFamily.setVisibility(View.VISIBLE);
			registerForContextMenu(voterListView);
		}
		// returnIntent is created only in the two family modes, which are the modes that set a
		// result.
		if (addSelectedMemberToFamily || showFamilyCreate)
			returnIntent = new Intent();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SELECT_FAMILY) {
			String familyId = data.getStringExtra("familyId");
			if (familyId != null) {
				// Doubles any single quote so it cannot end the literal, e.g. O'Neil becomes
				// O''Neil; ids equal to '0' are excluded.
				constraint = "and familyid='" + familyId.replace("'", "''") + "' and familyid!='0'";
				// Reports result code 8 to this screen's own caller, carrying returnIntent.
				setResult(8, returnIntent);
			}
			voters.clear();
			searchVoter();
		}
		if (data != null) {
			String s = data.getStringExtra("color");
			if (s != null) {
				// Resolves the color name to a resource by its lowercase name, e.g. "Red" looks up
				// the color resource red.
				int c = getResources().getIdentifier(s.toLowerCase(), "color", getPackageName());
				System.out.println(c);
				// Updates both the row view and the bean, so the value survives when the adapter
				// binds the row again.
				KTBTextView k = (KTBTextView) selectedView.findViewById(R.id.color);
				k.setBackgroundColor(getResources().getColor(c));
				voters.get(selectedPosition).setColor(s);
			}
			String d = data.getStringExtra("dead");
			if (d != null) {
				KTBTextView k = (KTBTextView) selectedView.findViewById(R.id.mrut);
				k.setText(d);
				voters.get(selectedPosition).setDead(d);
			}
			String prab = data.getStringExtra("prabhavshali");
			if (prab != null) {
				KTBTextView k = (KTBTextView) selectedView.findViewById(R.id.star);
				k.setText(prab);
				voters.get(selectedPosition).setImportant(prab);
			}
			String refresh = data.getStringExtra("refresh");
			// Closes this screen and opens a new one with only the "total" list type; the filter
			// and mode extras are not carried over.
			if (refresh != null) {
				finish();
				final Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SearchVoterActivity.class);
				intent.putExtra("listType", rajyogLabels.get("total"));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
			}

		}
	}

	/**
	 * Requests the next page when the end of the list comes within visibleThreshold rows. Example
	 * with threshold 50: 100 items, 10 visible, first visible 40 gives 100-10=90 <= 40+50, so a
	 * load starts.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		private int visibleThreshold = 50;
		private int currentPage = 0;
		private int previousTotal = 0;
		private boolean loading = true;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// A request counts as finished only when the item count grows; if a page adds no rows,
			// loading stays true and no further page is requested.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					// The first load through searchVoter makes this 1, so the first scroll request
					// sends offset "2".
					currentPage++;
				}
			}
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// Kept as the current task, so a new search cancels it. The page number is sent as
				// the DAO's offset argument, with the current search text and filter.
				searchvoterTask = new SearchVoterTask();
				searchvoterTask.execute("" + (currentPage + 1), searchString.getText().toString(), constraint);
				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * A fresh listener resets the page count and loading state for the new query, and cancelling
	 * the old task keeps its results out of the cleared list.
	 */
	protected void searchVoter() {
		adapter.notifyDataSetChanged();
		scrl = new EndlessScrollListener();
		voterListView.setOnScrollListener(scrl);
		if (searchvoterTask != null) {
			searchvoterTask.cancelU();
		}
		searchvoterTask = new SearchVoterTask();
		searchvoterTask.execute("1", searchString.getText().toString(), constraint);
	}

	/**
	 * Uses its own cancel flag rather than AsyncTask.cancel, so a cancelled task is only prevented
	 * from querying and from publishing its results.
	 */
	private class SearchVoterTask extends AsyncTask<String, Void, String> {
		private ArrayList<BaseVoterBean> voterst = new ArrayList<BaseVoterBean>();
		String error;
		private boolean cancel;

		@Override
		protected String doInBackground(String... params) {
			try {
				String offset = params[0];
				String searchLetter = params[1];
				String constraint = params[2];
				// Waits 500 ms when the election type is 1 and 10 ms otherwise, then checks
				// cancel, so tasks replaced during fast typing skip the query.
				if (appInfo.getElectiontype() == 1)
					Thread.sleep(500);
				else
					Thread.sleep(10);
				if (!cancel)
					voterst = voterDao.getVoters(offset, searchLetter, constraint, appInfo.isSpecialSearch(), isAphabetically);
			} catch (Exception e) {
				e.printStackTrace();
				error = e.getMessage();
			}
			// The result string is unused; the page arrives through voterst, and error holds the
			// exception message.
			return "";
		}

		public void cancelU() {
			cancel = true;
			// Shows "..." in place of the count while the new search runs, and stops the pending
			// count from overwriting the title.
			setActionBarTitle(rajyogLabels.get("total") + " : ..." + " , " + getIntent().getStringExtra("listType"), R.layout.titleview);
			if (totalvoterTask != null)
				totalvoterTask.cancelU();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a task that was not cancelled appends its page and then starts the count for
			// the same text and constraint.
			if (!cancel) {
				voters.addAll(voterst);
				adapter.notifyDataSetChanged();
				searchProgress.setVisibility(View.INVISIBLE);
				totalvoterTask = new TotalVoterTask();
				totalvoterTask.execute("1", searchString.getText().toString(), constraint);
			}
		}

		@Override
		protected void onPreExecute() {
			searchProgress.setVisibility(View.VISIBLE);
		}

	}

	private class TotalVoterTask extends AsyncTask<String, Void, String> {
		private int totalVoters;
		private boolean cancel;

		@Override
		protected String doInBackground(String... params) {
			try {
				String offset = params[0];
				String searchLetter = params[1];
				String constraint = params[2];
				// If this throws, totalVoters stays 0 and the title shows 0.
				totalVoters = voterDao.getTotalVoters(offset, searchLetter, constraint, appInfo.isSpecialSearch());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		public void cancelU() {
			cancel = true;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!cancel)
				setActionBarTitle(rajyogLabels.get("total") + " : " + totalVoters + " , " + getIntent().getStringExtra("listType"), R.layout.titleview);
		}

		@Override
		protected void onPreExecute() {
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Returning false reports the navigation event as not handled.
		return false;
	}

	/**
	 * Opens another instance of this screen in add-member mode for the same family, without a
	 * constraint extra, so it lists every voter; its SELECT_FAMILY result triggers the reload in
	 * onActivityResult.
	 */
	public void addMemberToFamily(View v) {
		try {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SearchVoterActivity.class);
			intent.putExtra("listType", listType);
			intent.putExtra("SurveyFlag", "false");
			intent.putExtra("familyOf", familyOf);
			intent.putExtra("addSelectedMemberToFamily", true);
			startActivityForResult(intent, SELECT_FAMILY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		BaseVoterBean senderId;
		if (v.getId() == R.id.voterListView) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			senderId = voters.get(info.position);

			menu.setHeaderTitle(senderId.getLastName() + " " + senderId.getFirstName() + " " + senderId.getMiddleName());
			// One entry with item id 0; onContextItemSelected does not check the id and treats any
			// selection as removal.
			menuItems = new String[] { "Remove From Family" };
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final String voterId = voters.get(info.position).getId();

		// The voter whose id equals familyOf cannot be removed from the family.
		if (voterId.equals(familyOf)) {
			Toast.makeText(getApplicationContext(), "Cannot remove self", Toast.LENGTH_LONG).show();
			return true;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Remove From Family");
		alert.setMessage("Are U Sure?");

		alert.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				voterDao.removeFromFamily(voterId);
				Toast.makeText(getApplicationContext(), "Removed", Toast.LENGTH_LONG).show();
				// Reloads from offset 1 so the removed voter disappears from the list.
				voters.clear();
				searchVoter();
			}
		});

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		alert.show();
		return true;
	}
}
