/*
 * Robolectric tests of startup and the home screen. The first runs SplashScreen with permissions
 * granted and AsyncTasks run inline, then checks the database, a label, the stored version and
 * that Activation follows and stays. The others build a database through TestData and drive
 * MainActivity's grid: one switches language and checks labels and voter data, the other checks
 * the header and the screens the first five cells open.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.valdenia.election.activation.Activation;
import com.valdenia.election.chart.ChartMainActivity;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.lists.ListsTypesActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.settings.SettingsActivity;
import com.valdenia.election.survey.SurveyOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashCreatesTheDatabaseLoadsLabelsAndOpensActivation() {
		Application app = (Application) TestData.context();
		// Granted up front so SplashScreen finds every permission already given.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		// Runs each AsyncTask at once on the calling thread, so the splash work is done before
		// setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

		assertTrue(DBConnection.getDatabaseFile(app).exists());
		assertEquals("Advance Search", BaseActivity.rajyogLabels.get("advance_search"));
		assertEquals(2, app.getSharedPreferences("settings", 0).getInt("dbVersionInApp", 0));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Activation.class.getName(), next.getComponent().getClassName());

		// the shipped database holds no key, so the licence check keeps the user on its screen
		Activation activation = Robolectric.buildActivity(Activation.class, next).setup().get();
		assertFalse(activation.isFinishing());
		assertEquals(null, shadowOf(activation).getNextStartedActivity());
	}

	@Test
	public void aLanguageChosenOnHomeIsUsedAtOnce() throws Exception {
		TestData.createDatabase();
		// Gives search a local label and reloads the labels, so the first cell shows the local
		// text while that language is selected.
		TestData.sql("update labels set local_label=? where keyy='search'", "शोध");
		new VoterDao(TestData.context()).initializeLanguageAndLable();
		// Adds voter 1 with Patil in English and a local value in l_last_name, so the final check
		// shows the English column is read after the switch.
		TestData.voter(1, "Patil", "Ram", "Hari", "l_last_name", "पाटील");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.homeGridView);
		assertEquals("शोध", grid.getAdapter().getItem(0));

		// Cell 5 is the sixth grid entry. Its dialog lists languages, and item 1 picks the English
		// one, as the LANG_PREF check shows.
		grid.performItemClick(null, 5, 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals("e", BaseActivity.LANG_PREF);
		// The switch starts a new MainActivity, which must show English labels without the app
		// restarting.
		MainActivity again = (MainActivity) TestData.start(shadowOf(main).getNextStartedActivity());
		assertEquals("Search", ((GridView) again.findViewById(R.id.homeGridView)).getAdapter().getItem(0));
		assertEquals("Patil", new VoterDao(again).getVoters("1", "", null, false, false).get(0).getLastName());
	}

	@Test
	public void homeShowsItsHeaderAndEachGridEntryOpensItsScreen() throws Exception {
		TestData.createDatabase();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("Ward 1", ((TextView) main.findViewById(R.id.election_name)).getText().toString());
		assertEquals("Election Software", ((TextView) main.findViewById(R.id.developed_by)).getText().toString());
		GridView grid = (GridView) main.findViewById(R.id.homeGridView);
		// Six cells: the loop below opens the first five, and the sixth is the language entry used
		// in the previous test.
		assertEquals(6, grid.getAdapter().getCount());

		@SuppressWarnings("unchecked")
		Class<? extends android.app.Activity>[] screens = new Class[] { SearchVoterActivity.class, ListsTypesActivity.class, SurveyOptionsActivity.class,
				ChartMainActivity.class, SettingsActivity.class };
		// Each click must start the screen at the same index in screens, and that screen must
		// build without throwing.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertNotNull(Robolectric.buildActivity(screens[i], started).setup().get());
		}
	}
}
