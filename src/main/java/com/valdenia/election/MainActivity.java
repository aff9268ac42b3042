/*
 * Home screen: on creation it loads the app information bean from VoterDao into the shared static
 * field and chooses one of three layouts by brand name. It then sets the fonts, the title, the
 * menu grid and the footer texts. The grid holds localized labels, and a tap is routed by
 * comparing the tapped label with the label table. This starts the search, lists, survey, charts
 * or settings screen, or opens the language picker. Picking a language stores the choice, reloads
 * the labels and restarts this screen so every text is rebuilt.
 */
package com.valdenia.election;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valdenia.election.adapters.MainGridAdapter;
import com.valdenia.election.adapters.MainGridAdapterMinister;
import com.valdenia.election.adapters.MainGridAdapterSattadhish;
import com.valdenia.election.chart.ChartMainActivity;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.lists.ListsTypesActivity;
import com.valdenia.election.model.LanguageBean;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.settings.SettingsActivity;
import com.valdenia.election.survey.SurveyOptionsActivity;
import com.valdenia.election.util.MyUtility;
import com.valdenia.election.views.ExpandableHeightGridView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

	/**
	 * Application context kept statically; changeLanguage uses it to build the restart intent.
	 */
	private static Context context ;
	DBConnection con;
	private ArrayList<String> gridValues;
	private ExpandableHeightGridView gridView;
	VoterDao voterDao;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installed first, so crashes during the loading below go to the app's handler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		context = getApplicationContext();

		voterDao = new VoterDao(getApplicationContext());
		// Every later step reads appInfo, so this load must come first; its brand name must be
		// non-null for the comparisons that follow.
		appInfo = voterDao.getApplicationInformation();

		if(appInfo.getBrandname().equals("Minister"))
			setContentView(R.layout.activity_main_minister);
		else if(appInfo.getBrandname().equals("Sattadhish"))
			setContentView(R.layout.activity_main_sattadhish);
		else
			setContentView(R.layout.activity_main);

		setTypeFace();
		// The typeface is set before the title; setActionBarTitle also opens the settings editor
		// for this screen.
		setActionBarTitle(BaseActivity.appInfo.getMember1name(),R.layout.titleview) ;

		setupGrid();

		TextView developed = (TextView) findViewById(R.id.developed_by);
		// An explicit developer credit wins. Otherwise one brand gets fixed text and the rest get
		// text built from the brand name, e.g. brand "Election" gives "Election Software" and
		// brand "Votes" gives "Votes Election".
		if (appInfo.getDevelopedBy() != null &&
				!appInfo.getDevelopedBy().isEmpty()) {
			developed.setText(appInfo.getDevelopedBy());
		} else {
			if (appInfo.getBrandname().equals("BjpITCell")) {
				developed.setText("BJP IT Cell,Nagpur City");
			} else {
				developed.setText(appInfo.getBrandname() + (appInfo.getBrandname().equals("Election") ? " Software" : " Election"));
			}
		}

		TextView marketedBy = (TextView) findViewById(R.id.marketed_by);
		// Blank or whitespace-only text hides the field instead of leaving an empty line.
		if (appInfo.getMarketedBy() != null &&
				!appInfo.getMarketedBy().trim().isEmpty()) {
			marketedBy.setText(appInfo.getMarketedBy());
		} else {
			marketedBy.setVisibility(View.GONE);
		}

		((TextView)findViewById(R.id.election_name)).setText(appInfo.getPrabhagno());
		((TextView)findViewById(R.id.assembly_name)).setText(appInfo.getAssemblyname() + " " + rajyogLabels.get("assembly"));

		TextView activated_for = (TextView) findViewById(R.id.activated_for);
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String placeName = settings.getString("userName", "");
		// userName defaults to empty, so before it is saved this shows only the prefix.
		activated_for.setText("Activated For : " + placeName + (MyUtility.isBlankApk(getApplicationContext()) ? " - blank-data-apk" : ""));


	}

	private void setupGrid() {

		// The order of additions is the grid order; for the two special brands the charts entry is
		// left out, so their grid has five cells and the others have six.
		gridValues = new ArrayList<String>();

		gridValues.add(rajyogLabels.get("search"));
		gridValues.add(rajyogLabels.get("lists"));

		gridValues.add(rajyogLabels.get("survey"));

		if(!appInfo.getBrandname().equals("Minister") &&
				!appInfo.getBrandname().equals("Sattadhish"))
			gridValues.add(rajyogLabels.get("charts"));

		gridValues.add(rajyogLabels.get("other"));
		gridValues.add(rajyogLabels.get("language"));

		if(!appInfo.getBrandname().equals("Minister") &&
				!appInfo.getBrandname().equals("Sattadhish"))
			if(appInfo.isSurvey())
				;

		gridView = (ExpandableHeightGridView) findViewById(R.id.homeGridView);
		gridView.setExpanded(true);

		// The adapter matches the layout chosen in onCreate for the same brand.
		if(appInfo.getBrandname().equals("Minister"))
			gridView.setAdapter(new MainGridAdapterMinister(this,gridValues,appInfo));
		else if(appInfo.getBrandname().equals("Sattadhish"))
			gridView.setAdapter(new MainGridAdapterSattadhish(this,gridValues,appInfo));
		else
			gridView.setAdapter(new MainGridAdapter(this,gridValues,appInfo));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Reloads the shared static bean in case it has been cleared since onCreate.
				if (appInfo == null) {
					appInfo = voterDao.getApplicationInformation();
				}
				// Routing goes by label text, not position, so moving cells needs no change here;
				// if two keys had the same text, the first matching branch wins.
				if (gridValues.get(position).equals(rajyogLabels.get("search"))) {
					Intent myInt = new Intent();
					myInt.setClass(getApplicationContext(), SearchVoterActivity.class);
					// The search screen receives the "total" label as its list type and the string
					// "false" as its survey flag.
					myInt.putExtra("listType", rajyogLabels.get("total"));
					myInt.putExtra("SurveyFlag","false");
					startActivity(myInt);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}
				else if (gridValues.get(position).equals(rajyogLabels.get("lists"))) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ListsTypesActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}
				else if (gridValues.get(position).equals(rajyogLabels.get("survey"))) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), SurveyOptionsActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}
				else if (gridValues.get(position).equals(rajyogLabels.get("charts"))) {

					Intent appControlIntent = new Intent();
					appControlIntent.setClass(getApplicationContext(),ChartMainActivity.class);
					startActivity(appControlIntent);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (gridValues.get(position).equals(rajyogLabels.get("other"))) {

					Intent appControlIntent = new Intent();
					appControlIntent.setClass(getApplicationContext(),SettingsActivity.class);
					startActivity(appControlIntent);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}else if (gridValues.get(position).equals(rajyogLabels.get("language"))) {
					changeLanguage();
				}
			}
		});
	}

	protected void changeLanguage() {

		// Builds a single-choice list of the languages stored in the database and preselects the
		// selected one.
		final ArrayList<LanguageBean>languages = voterDao.getlLanguages();

		String[] langArr = new String[languages.size()];
		// Stays 0 when no language is marked selected; if several are marked, the last one wins.
		int check = 0;
		for (int i = 0; i < languages.size(); i++) {
			if (languages.get(i).isSelected())
				check = i;
			langArr[i] = languages.get(i).getDescription();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Select Language");
		builder.setSingleChoiceItems(langArr, check,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The chosen index maps straight back into languages, because langArr was
						// filled in the same order.
						voterDao.selectlanguage(languages.get(arg1));
						// Labels are reloaded before the restart, so the new screen reads the new
						// language.
						voterDao.initializeLanguageAndLable();

						// A fresh MainActivity is started and this one is finished, because the
						// grid and texts were built from the old labels in onCreate.
						Intent i = new Intent(context,MainActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
						MainActivity.this.finish();
					}
				});

		builder.create().show();

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

}
