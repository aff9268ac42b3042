/*
 * Checks the list screens over four seeded voters in one assembly part: the menu of list types,
 * the grouped ListBy screens with their counts and typed filters, the voter lists they open, and
 * counts read straight from VoterDao. Taps go through tap, which finds a row by its shown text and
 * returns the intent that row started. Grouped screens are built from that intent after an idle,
 * and voter lists are opened and read through helpers in SearchVoterTest.
 */
package com.valdenia.election.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CountByBean;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.searchvoter.SearchVoterTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
		// This part row gives By Part No its single entry, shown as Assembly ( 1 ) Ward list.
		TestData.sql("insert into assembly_parts (assembly_no, part_no, l_assembly_name, e_assembly_name, l_list_description, selected) values (12, 1, 'Assembly', 'Assembly', 'Ward list', 1)");
		TestData.voter(1, "Patil", "Ram", "Hari", "voted", "Yes", "mobile_no1", "9000000001");
		// Each special list gets exactly one voter: voter 2 is dead, voter 3 important and voter 4
		// repeated. Voters 1 and 2 are the only ones with mobile numbers.
		TestData.voter(2, "Patil", "Sham", "Hari", "mobile_no2", "9000000002", "dead", "ú", "color", "red");
		TestData.voter(3, "Kale", "Ram", "Vinod", "l_village", "Village B", "e_village", "Village B", "important", "*", "society", "Sai Nagar");
		TestData.voter(4, "Joshi", "Amit", "Ravi", "repeated", "ý");
	}

	private static Intent tap(Activity screen, int listId, String label) {
		ListView list = (ListView) screen.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// CountByBean rows are matched by setDisplayValue, and plain rows by their string.
			String text = item instanceof CountByBean ? ((CountByBean) item).setDisplayValue() : (String) item;
			if (text.equals(label)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		// A missing label fails the test instead of returning null.
		throw new AssertionError("no row " + label);
	}

	private static ListByActivity listBy(Intent intent) {
		ListByActivity screen = Robolectric.buildActivity(ListByActivity.class, intent).setup().get();
		// The grouped counts load in the background, and idle lets their result reach the list.
		TestData.idle();
		return screen;
	}

	private static int count(Activity screen, int listId) {
		return ((ListView) screen.findViewById(listId)).getAdapter().getCount();
	}

	@Test
	public void eachListTypeOpensItsList() throws Exception {
		ListsTypesActivity types = Robolectric.buildActivity(ListsTypesActivity.class).setup().get();
		ListView menu = (ListView) types.findViewById(R.id.listsListView);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Each menu entry must start a screen that can be built and shown.
			menu.performItemClick(null, i, i);
			Intent opened = shadowOf(types).getNextStartedActivity();
			assertNotNull(menu.getAdapter().getItem(i).toString(), opened);
			assertNotNull(TestData.start(opened));
		}
		// One voter each in the Dead, Important and Repeated lists, as seeded.
		assertEquals(1, SearchVoterTest.rows(SearchVoterTest.open(tap(types, R.id.listsListView, "Dead"))).getAdapter().getCount());
		assertEquals(1, SearchVoterTest.rows(SearchVoterTest.open(tap(types, R.id.listsListView, "Important"))).getAdapter().getCount());
		assertEquals(1, SearchVoterTest.rows(SearchVoterTest.open(tap(types, R.id.listsListView, "Repeated"))).getAdapter().getCount());
	}

	@Test
	public void groupedListsCountFilterAndOpenTheirVoters() {
		ListsTypesActivity types = Robolectric.buildActivity(ListsTypesActivity.class).setup().get();
		ListByActivity villages = listBy(tap(types, R.id.listsListView, "By Village"));
		// Two villages: Village A with voters 1, 2 and 4, and Village B with voter 3.
		assertEquals(2, count(villages, R.id.listByListView));
		CountByBean first = (CountByBean) ((ListView) villages.findViewById(R.id.listByListView)).getAdapter().getItem(0);
		assertEquals("Village A", first.setDisplayValue());
		assertEquals(3, first.getVoterCount());

		((EditText) villages.findViewById(R.id.searchString)).setText("B");
		TestData.idle();
		// Typing B leaves only Village B.
		assertEquals(1, count(villages, R.id.listByListView));

		SearchVoterActivity voters = SearchVoterTest.open(tap(villages, R.id.listByListView, "Village B"));
		assertEquals(1, SearchVoterTest.rows(voters).getAdapter().getCount());
		// Village B's list holds only voter 3.
		assertEquals("3", SearchVoterTest.row(voters, 0).getId());

		ListByActivity parts = listBy(tap(types, R.id.listsListView, "By Part No"));
		// All four voters sit in the single part 12/1.
		assertEquals(4, ((CountByBean) ((ListView) parts.findViewById(R.id.listByListView)).getAdapter().getItem(0)).getVoterCount());
		assertEquals(4, SearchVoterTest.rows(SearchVoterTest.open(tap(parts, R.id.listByListView, "Assembly ( 1 ) Ward list"))).getAdapter().getCount());
	}

	@Test
	public void aTypedFilterWorksOnTheUnprefixedVotedAndSocietyLists() {
		ListsTypesActivity types = Robolectric.buildActivity(ListsTypesActivity.class).setup().get();
		ListByActivity voted = listBy(tap(types, R.id.listsListView, "Voted"));
		// Two groups, voter 1's Yes and the value the other three share; typing Ye keeps only Yes.
		assertEquals(2, count(voted, R.id.listByListView));
		((EditText) voted.findViewById(R.id.searchString)).setText("Ye");
		TestData.idle();
		assertEquals(1, count(voted, R.id.listByListView));

		ListByActivity society = listBy(tap(types, R.id.listsListView, "By Society"));
		((EditText) society.findViewById(R.id.searchString)).setText("Sai");
		TestData.idle();
		// Only voter 3 has a society, Sai Nagar.
		assertEquals(1, count(society, R.id.listByListView));
	}

	@Test
	public void theMobileListKeepsATypedSearchForBothNumbers() {
		ListsTypesActivity types = Robolectric.buildActivity(ListsTypesActivity.class).setup().get();
		SearchVoterActivity mobiles = SearchVoterTest.open(tap(types, R.id.listsListView, "Mobile No List"));
		// Only voters 1 and 2 have a mobile number; typing ram keeps Ram Patil, but not Sham Patil
		// or Ram Kale, who has no number.
		assertEquals(2, SearchVoterTest.rows(mobiles).getAdapter().getCount());
		((EditText) mobiles.findViewById(R.id.searchString)).setText("ram");
		TestData.idle();
		assertEquals(1, SearchVoterTest.rows(mobiles).getAdapter().getCount());
		assertEquals("1", SearchVoterTest.row(mobiles, 0).getId());
	}

	@Test
	public void countsByColourAndSlipReport() {
		VoterDao dao = new VoterDao(TestData.context());
		ArrayList<CountByBean> colours = dao.getCountBy("color", "", true, true);
		assertEquals("white", colours.get(0).getValue());
		// Three voters keep the default white, and voter 2 is red.
		assertEquals(3, colours.get(0).getVoterCount());
		assertEquals("Red", colours.get(1).setDisplayValue());
		TestData.sql("update voters set bluetooth_printed=1 where id in (1,2)");
		ArrayList<CountByBean> slips = dao.getSlipReport();
		assertEquals(2, slips.get(0).getVoterCount());
		// With voters 1 and 2 marked printed, the first two slip report rows each count two of the
		// four voters.
		assertEquals(2, slips.get(1).getVoterCount());
	}
}
