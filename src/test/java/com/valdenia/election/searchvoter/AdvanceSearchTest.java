/*
 * Drives the advance voter search end to end on four seeded voters. open finds a Lists menu row by
 * its label and launches the search screen from the intent that row starts. search fills the
 * chosen fields, runs the search and counts the rows of the voter list it opens. One screen is
 * reused across searches in a test, so search clears every field first. The expected counts rest
 * on the ages 25, 61, 19 and 40 and the house numbers 12, 12 and 14.
 */
package com.valdenia.election.searchvoter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.lists.ListsTypesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSearchTest {

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
		TestData.voter(1, "Kadam", "Sachin", "Vasant", "age", 25, "house_no", "12", "mobile_no2", "9811111111");
		TestData.voter(2, "Kadam", "Sunita", "Sachin", "age", 61, "house_no", "12");
		TestData.voter(3, "Kadam", "Rohan", "Sachin", "age", 19, "house_no", "14", "part_no", 2);
		TestData.voter(4, "Mane", "Sachin", "Dattu", "age", 40, "vcardid", "XYZ9");
	}

	/** Opens the advance search from the Lists menu entry with the given label. */
	private static AdvanceSearchVoterActivity open(String label) {
		ListsTypesActivity lists = Robolectric.buildActivity(ListsTypesActivity.class).setup().get();
		ListView menu = (ListView) lists.findViewById(R.id.listsListView);
		// The label must equal a row exactly. With no match no activity is started, and the next
		// started intent is null.
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (menu.getAdapter().getItem(i).equals(label))
				menu.performItemClick(null, i, i);
		Intent intent = shadowOf(lists).getNextStartedActivity();
		return Robolectric.buildActivity(AdvanceSearchVoterActivity.class, intent).setup().get();
	}

	private static int search(AdvanceSearchVoterActivity screen, int[] fields, String... values) {
		// Blanks all nine fields before each search, so values left from the previous call on the
		// same screen don't narrow this one.
		for (int id : new int[] { R.id.txtlastName, R.id.txtFirstName, R.id.txtMiddleName, R.id.txtVcardid, R.id.txtFromAge,
				R.id.txtToAge, R.id.txtPartNo, R.id.txtMobileNo, R.id.txtHouseHo })
			((EditText) screen.findViewById(id)).setText("");
		// Values pair with fields by index, so values needs at least as many entries as fields.
		for (int i = 0; i < fields.length; i++)
			((EditText) screen.findViewById(fields[i])).setText(values[i]);
		screen.advanceSearch(screen.findViewById(R.id.txtlastName));
		SearchVoterActivity list = SearchVoterTest.open(shadowOf(screen).getNextStartedActivity());
		return SearchVoterTest.rows(list).getAdapter().getCount();
	}

	@Test
	public void eachFieldNarrowsTheList() {
		AdvanceSearchVoterActivity screen = open("Advance Search");
		assertEquals(3, search(screen, new int[] { R.id.txtlastName }, "kadam"));
		// Kadam matches voters 1 to 3. Adding middle name Sachin drops voter 1, whose middle name
		// is Vasant, which leaves 2.
		assertEquals(2, search(screen, new int[] { R.id.txtlastName, R.id.txtMiddleName }, "kadam", "sachin"));
		assertEquals(2, search(screen, new int[] { R.id.txtFirstName }, "sachin"));
		assertEquals(1, search(screen, new int[] { R.id.txtVcardid }, "xyz"));
		assertEquals(1, search(screen, new int[] { R.id.txtPartNo }, "2"));
		assertEquals(1, search(screen, new int[] { R.id.txtMobileNo }, "9811111111"));
		// House 12 is shared by voters 1 and 2 only.
		assertEquals(2, search(screen, new int[] { R.id.txtHouseHo }, "12"));
		// ages compare as numbers: 9 < 19 < 25
		assertEquals(3, search(screen, new int[] { R.id.txtFromAge, R.id.txtToAge }, "19", "60"));
	}

	@Test
	public void byAgeShowsOnlyTheAgeRange() {
		AdvanceSearchVoterActivity screen = open("By Age");
		assertEquals(View.GONE, screen.findViewById(R.id.txtlastName).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtFromAge).getVisibility());
		// With only From Age 60 filled, voter 2 (age 61) is the one match, so an empty To Age sets
		// no upper bound here.
		assertEquals(1, search(screen, new int[] { R.id.txtFromAge }, "60"));
	}
}
