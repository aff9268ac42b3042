/*
 * Shows, for one voter column named by the launching intent, a list of values with their counts,
 * and narrows it as the user types. Rows are loaded by a background task that sleeps before
 * querying, so each keystroke cancels the pending task and starts a new one. Tapping a row builds
 * an SQL condition starting with "and " and opens the voter search screen with it. For the
 * village, part number and booth address columns, a long press offers a delete that removes that
 * value's master data and then reloads the list.
 */
package com.valdenia.election.lists;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.adapters.ListByArrayAdapter;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CountByBean;
import com.valdenia.election.searchvoter.SearchVoterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListByActivity extends BaseActivity {
	private ListView listByListView;
	private EditText searchString;
	ProgressBar searchProgress;
	private VoterDao voterDao;

	public ArrayList<CountByBean> listby;
	private String listByColumn;
	private boolean orderBy;
	private boolean ignoreLanguage;
	private ListByArrayAdapter adapter;
	private ListByTask listByTask;
	private String pcolumnName;
	private String langPref;
	private String[] menuItems;

	/**
	 * Only these column names get a context menu, so only they can be deleted from this screen.
	 */
	private List<String> validForDelete = Arrays.asList("village", "part_no", "boothaddress");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_by);
		langPref = LANG_PREF;
		setTypeFace();
		listByColumn = getIntent().getStringExtra("listByColumn");
		orderBy = getIntent().getBooleanExtra("orderBy", false);
		ignoreLanguage = getIntent().getBooleanExtra("ignoreLanguage", false);
		setActionBarTitle(getIntent().getStringExtra("listType"), R.layout.titleview);

		listByListView = (ListView) findViewById(R.id.listByListView);
		searchString = (EditText) findViewById(R.id.searchString);
		searchProgress = (ProgressBar) findViewById(R.id.searchProgress);

		listby = new ArrayList<CountByBean>();
		voterDao = new VoterDao(getApplicationContext());
		adapter = new ListByArrayAdapter(getApplicationContext(), R.layout.list_by_view, listby);
		listByListView.setAdapter(adapter);
		if (validForDelete.contains(listByColumn)) {
			registerForContextMenu(listByListView);
		}
		// Created here so that onResume and the text watcher always have a task to cancel before
		// the first load.
		listByTask = new ListByTask();

		// The column name used in conditions gets a language prefix unless the caller asked to
		// ignore language; with prefix L, "village" becomes "L_village", while "part_no" with
		// ignoreLanguage stays "part_no".
		if (ignoreLanguage) {
			pcolumnName = listByColumn;
		} else {
			pcolumnName = langPref + "_" + listByColumn;
		}
		listByListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
				Intent searchvoterIntent = new Intent(view.getContext(), SearchVoterActivity.class);

				// The condition is chosen by column: color uses the bare column name; boothaddress
				// matches boothid and assembly_no; part_no also matches assembly_no;
				// slip_print_report maps the value "Printed" to bluetooth_printed=1 and any other
				// value to !=1; all other columns use the prefixed name. Values go through
				// sqlLiteral, so O'Hara becomes 'O''Hara'.
				String constraint = listByColumn.equals("color") ? "and " + listByColumn + "=" + sqlLiteral(listby.get(index).getValue()) : listByColumn.equals("boothaddress") ? "and boothid=" + sqlLiteral(listby.get(index).getValue()) + " and assembly_no=" + sqlLiteral(listby.get(index).getAssemblyno())
						: listByColumn.equals("part_no") ? "and part_no =" + sqlLiteral(listby.get(index).getValue()) + " and assembly_no=" + sqlLiteral(listby.get(index).getAssemblyno())
								: listByColumn.equals("slip_print_report") ? ( listby.get(index).getValue().equals("Printed")? "and bluetooth_printed=1":"and bluetooth_printed!=1") : "and " + pcolumnName + "=" + sqlLiteral(listby.get(index).getValue());
				searchvoterIntent.putExtra("constraint", constraint);
				// The next screen's title is this screen's title, a comma, then the string
				// returned by the row's setDisplayValue.
				searchvoterIntent.putExtra("listType", getIntent().getStringExtra("listType") + " , " + listby.get(index).setDisplayValue());
				searchvoterIntent.putExtra("surveyFlag", "false");
				startActivity(searchvoterIntent);
				overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
			}
		});
		searchString.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// A started AsyncTask cannot be run again, so each change makes a new task after
				// flagging the old one; a flagged task that is still in its sleep skips the query.
				listByTask.cancelU();
				listByTask = new ListByTask();
				listByTask.execute(new String[] { listByColumn, searchString.getText().toString() });

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * String.valueOf turns a null value into the text "null" before it is quoted and escaped.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only one item, "Delete", is added, with id 0; menuItems is kept so onContextItemSelected
		// can map the id back to its name.
		if (v.getId() == R.id.listByListView) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(listby.get(info.position).getValue());
			menuItems = new String[] { "Delete" };
			int menuItemIndex = 0;
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, menuItemIndex, menuItemIndex, menuItems[i]);
				menuItemIndex++;
			}
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		String menuItemName = menuItems[menuItemIndex];
		// Value and assembly number are read now and held in finals, because the dialog's listener
		// runs later.
		final String listItemName = listby.get(info.position).getValue();
		final String assemblyno = listby.get(info.position).getAssemblyno();
		System.out.println(menuItemName + " : " + listItemName);
		AlertDialog.Builder alertConfirmDelete = new AlertDialog.Builder(this);
		alertConfirmDelete.setTitle("Confirm");
		alertConfirmDelete.setMessage("Are U Sure To Delete ?");
		alertConfirmDelete.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Booth rows are keyed by boothid, so a prefixed boothaddress column is swapped
				// for boothid, matching the condition built on click.
				String fixedcolumn = pcolumnName;
				if (pcolumnName.endsWith("boothaddress")) {
					fixedcolumn = "boothid";
				}
				voterDao.deleteMasterData(fixedcolumn, listItemName, assemblyno);
				// Reloads with an empty filter, whatever text is in the search box.
				listByTask = new ListByTask();
				listByTask.execute(new String[] { listByColumn, "" });
			}
		});

		alertConfirmDelete.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertConfirmDelete.show();
		return true;
	}

	/**
	 * Takes the column name and the search text as its two parameters and loads count rows into
	 * its own list; the shared list is only changed on the UI thread in onPostExecute.
	 */
	private class ListByTask extends AsyncTask<String, Void, String> {
		private ArrayList<CountByBean> listbyt;
		private boolean cancel;

		@Override
		protected String doInBackground(String... params) {
			try {
				// The 800 ms pause acts as a debounce: fast typing flags each task before it
				// reaches the database.
				Thread.sleep(800);
				if (!cancel) {
					// The slip print report comes from its own query and ignores the search text.
					if (listByColumn.equals("slip_print_report")) {
						listbyt = new VoterDao(getApplicationContext()).getSlipReport();
					} else {
						listbyt = new VoterDao(getApplicationContext()).getCountBy(params[0], params[1], ignoreLanguage, orderBy);
					}
				}
			} catch (Exception e) {
				// Any failure, including an interrupted sleep, leaves listbyt null; onPostExecute
				// then shows the error toast.
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			searchProgress.setVisibility(View.VISIBLE);
		}

		/**
		 * Only sets the flag; it does not stop a query already running, but onPostExecute then
		 * discards its rows.
		 */
		public void cancelU() {
			cancel = true;
		}

		@Override
		protected void onPostExecute(String result) {
			// When the task was cancelled, the list keeps its old rows and the progress bar stays
			// visible. The adapter is notified either way.
			if (!cancel) {
				try {
					listby.clear();
					// A failed query leaves listbyt null, and addAll then throws: the list is
					// left empty and the failure is told.
					listby.addAll(listbyt);
					searchProgress.setVisibility(View.GONE);
				} catch (Exception e) {
					searchProgress.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Unable To Load List", Toast.LENGTH_SHORT).show();
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return to this screen, so counts reflect deletes or
		// edits made elsewhere.
		listByTask.cancelU();
		listByTask = new ListByTask();
		listByTask.execute(new String[] { listByColumn, "" });
	}
}
