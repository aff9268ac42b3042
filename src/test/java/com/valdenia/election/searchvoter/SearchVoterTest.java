/*
 * Tests the voter list screen and the voter queries behind it. The static helpers open a list from
 * an intent and wait for its background load, read its rows and title, tap a row to get the next
 * started intent, and press a named button in the latest dialog. AdvanceSearchTest and
 * VoterDetailTest reuse these helpers. Each test builds its own voters on a fresh database. It
 * then checks paging at 200 rows a page, search text matching, ordering by name, and adding to or
 * removing from a family, in both the list and the stored rows.
 */
package com.valdenia.election.searchvoter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.BaseVoterBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchVoterTest {

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
	}

	public static SearchVoterActivity open(Intent intent) {
		SearchVoterActivity search = Robolectric.buildActivity(SearchVoterActivity.class, intent).setup().get();
		// Rows load in the background, so idling here lets callers count them straight after
		// opening.
		TestData.idle();
		return search;
	}

	/**
	 * Builds a list of type Total with an optional search constraint; passing null still puts the
	 * extra, with a null value.
	 */
	public static Intent list(String constraint) {
		return new Intent(TestData.context(), SearchVoterActivity.class).putExtra("listType", "Total")
				.putExtra("constraint", constraint);
	}

	public static ListView rows(SearchVoterActivity search) {
		return (ListView) search.findViewById(R.id.voterListView);
	}

	public static BaseVoterBean row(SearchVoterActivity search, int position) {
		return (BaseVoterBean) rows(search).getAdapter().getItem(position);
	}

	public static String title(SearchVoterActivity search) {
		return ((TextView) search.getSupportActionBar().getCustomView().findViewById(R.id.titleview)).getText().toString();
	}

	public static Intent tap(SearchVoterActivity search, int position) {
		ListView list = rows(search);
		// Passes a real row view, as a tap would, rather than null.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(search).getNextStartedActivity();
	}

	public static void choose(String buttonText) {
		LinearLayout buttons = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Clicks every button whose text matches, so duplicate labels would all be pressed; a
		// label that matches none does nothing.
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (((Button) buttons.getChildAt(i)).getText().toString().equals(buttonText))
				buttons.getChildAt(i).performClick();
	}

	@Test
	public void typingFiltersPagesAndTheDetailChangeShowsOnTheRow() {
		for (int i = 1; i <= 205; i++)
			TestData.voter(i, "Patil", "Ram", "Shankar");
		TestData.voter(300, "Kale", "Sita", "Ravi");
		SearchVoterActivity search = open(list(null));
		// There are 206 voters, but the first page holds 200 rows while the title counts all 206.
		assertEquals(200, rows(search).getAdapter().getCount());
		assertEquals("Total : 206 , Total", title(search));
		// a tap on the long title shows it whole, with an Ok button
		search.getSupportActionBar().getCustomView().findViewById(R.id.titleview).performClick();
		assertEquals("Ok", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		((EditText) search.findViewById(R.id.searchString)).setText("kale");
		TestData.idle();
		assertEquals(1, rows(search).getAdapter().getCount());
		assertEquals("Total : 1 , Total", title(search));

		((EditText) search.findViewById(R.id.searchString)).setText("patil");
		TestData.idle();
		assertEquals(200, rows(search).getAdapter().getCount());
		// a search typed while the next page loads shows none of that page
		android.widget.AbsListView.OnScrollListener more = ReflectionHelpers.getField(search, "scrl");
		more.onScroll(rows(search), 190, 10, 200);
		((EditText) search.findViewById(R.id.searchString)).setText("kale");
		// The page asked for before this search must not land, so the Kale result stays at one
		// row.
		TestData.idle();
		assertEquals(1, rows(search).getAdapter().getCount());
		((EditText) search.findViewById(R.id.searchString)).setText("patil");
		TestData.idle();
		more = ReflectionHelpers.getField(search, "scrl");
		more.onScroll(rows(search), 190, 10, 200);
		TestData.idle();
		// 200 first-page rows plus the 5 left over from the 205 Patil voters.
		assertEquals(205, rows(search).getAdapter().getCount());

		Intent details = tap(search, 0);
		assertEquals(VoterDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("id"));
		VoterDetailActivity detail = Robolectric.buildActivity(VoterDetailActivity.class, details).setup().get();
		detail.findViewById(R.id.color).performClick();
		choose("Red");
		detail.findViewById(R.id.toggleStarVoter).performClick();
		((android.widget.RadioButton) detail.findViewById(R.id.mrutYes)).setChecked(true);
		// The detail screen's result is fed back by hand, and the list updates row 0 in place from
		// it. The asserts below check that row along with the stored color.
		shadowOf(search).receiveResult(details, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

		assertEquals("red", row(search, 0).getColor());
		assertEquals("*", row(search, 0).getImportant());
		assertEquals("ú", row(search, 0).getDead());
		assertEquals("red", TestData.value("select color from voters where id=1"));
	}

	@Test
	public void searchTextRules() {
		TestData.voter(1, "Jadhav", "Sunil", "Shivaji");
		TestData.voter(2, "Dhavale", "Anil", "Ramesh");
		TestData.voter(3, "Kale", "Vinod", "D'Souza");
		VoterDao dao = new VoterDao(TestData.context());
		// w is searched as v, oo as u and ee as i
		assertEquals("1", dao.getVoters("1", "jadhaw sunil", null, false, false).get(0).getId());
		assertEquals("1", dao.getVoters("1", "Soonil", null, false, false).get(0).getId());
		// names match from their start, unless the special (contains) search is on
		assertEquals(1, dao.getVoters("1", "dhav", null, false, false).size());
		// The contains search also finds Jadhav, so it returns two rows against one for the
		// start-of-name match.
		assertEquals(2, dao.getVoters("1", "dhav", null, true, false).size());
		// serial numbers match exactly, voter ids from their start
		assertEquals("3", dao.getVoters("1", "3", null, false, false).get(0).getId());
		// All three voter ids begin with ABC, so every voter matches.
		assertEquals(3, dao.getVoters("1", "ABC", null, false, false).size());
		// The apostrophe in the search text still finds the one D'Souza row.
		assertEquals(1, dao.getVoters("1", "d'souza", null, false, false).size());
		assertEquals(2, dao.getTotalVoters("1", "dhav", null, true));
	}

	@Test
	public void pagingAndOrder() {
		for (int i = 1; i <= 401; i++)
			TestData.voter(i, i % 2 == 0 ? "Bhosale" : "Ahire", "N" + i, "M");
		VoterDao dao = new VoterDao(TestData.context());
		ArrayList<BaseVoterBean> third = dao.getVoters("3", "", null, false, false);
		// At 200 a page, 401 voters fill pages 1 and 2 and leave only voter 401 on page 3.
		assertEquals(1, third.size());
		assertEquals("401", third.get(0).getId());
		// by name, all 201 Ahire rows come first
		assertEquals("Ahire", dao.getVoters("2", "", null, false, true).get(0).getLastName());
		assertEquals("Bhosale", dao.getVoters("2", "", null, false, true).get(1).getLastName());
	}

	@Test
	public void aFamilyGetsAMemberAddedAndOneRemovedButNotItself() {
		TestData.voter(1, "Pawar", "Raju", "Manik", "familyid", 100);
		TestData.voter(2, "Pawar", "Sunita", "Raju", "familyid", 100);
		TestData.voter(3, "Kamble", "Vijay", "Ram");
		// Stored before any screen is built; the add-member button is then asserted visible with
		// this setting on.
		TestData.context().getSharedPreferences("settings", 0).edit().putBoolean("is_create_family_in_blank_apk", true).commit();
		VoterDetailActivity detail = Robolectric.buildActivity(VoterDetailActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		detail.showFamily(null);
		Intent familyList = shadowOf(detail).getNextStartedActivity();
		SearchVoterActivity family = open(familyList);
		assertEquals(2, rows(family).getAdapter().getCount());
		assertEquals(View.VISIBLE, family.findViewById(R.id.btnAddMemberToFamily).getVisibility());

		family.findViewById(R.id.btnAddMemberToFamily).performClick();
		Intent pick = shadowOf(family).getNextStartedActivity();
		SearchVoterActivity all = open(pick);
		assertEquals(3, rows(all).getAdapter().getCount());
		// Row 2 of the full list is voter 3, the one outside the family. Confirming the dialog
		// moves it into family 100.
		tap(all, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestData.idle();
		assertEquals("100", TestData.value("select familyid from voters where id=3"));
		// The pick list's result goes back to the family list, which reloads to three members.
		shadowOf(family).receiveResult(pick, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		TestData.idle();
		assertEquals(3, rows(family).getAdapter().getCount());

		// Row 0 is voter 1, whose detail opened this family. Removing it is refused with a toast,
		// though the menu call still returns true.
		assertTrue(removeRow(family, 0));
		assertEquals("Cannot remove self", ShadowToast.getTextOfLatestToast());
		// Row 1 asks for confirmation first. After it, voter 2 leaves the list and is marked
		// family_changed.
		removeRow(family, 1);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestData.idle();
		assertEquals(2, rows(family).getAdapter().getCount());
		assertEquals("1", TestData.value("select family_changed from voters where id=2"));
	}

	private static boolean removeRow(SearchVoterActivity family, final int position) {
		// Stands in for a long press: the menu item carries an AdapterContextMenuInfo with the row
		// position and no target view.
		return family.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
	}
}
