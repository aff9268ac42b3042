/*
 * Tests the voter detail screen against three seeded voters. It covers the shown fields, edits
 * saved to the voters table, a phone number picked from a contact, dialing, the related voter
 * lists the screen opens, and the share text for each target. Contacts is a stub phone book
 * registered under the authority the picked contact URI points to. Edits go through taps and
 * TestData.answer for prompts, and each change is read back with SQL, so the asserts check the
 * stored row rather than the screen.
 */
package com.valdenia.election.searchvoter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdenia.election.R;
import com.valdenia.election.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoterDetailTest {

	/** The phone book the contact picker returns a number from. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			cursor.addRow(new Object[] { "+91 98220-12345" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
		TestData.voter(1, "Shinde", "Ganesh", "Rao", "house_no", "7B", "mobile_no1", "9000000001", "familyid", 55,
				"voted", "Yes", "l_gat", "Gat 3");
		TestData.voter(2, "Shinde", "Meera", "Ganesh", "house_no", "7B", "familyid", 55);
		TestData.voter(3, "More", "Anand", "Ram", "boothid", 9, "l_address", "Hill Road");
	}

	private static VoterDetailActivity open(String id) {
		return Robolectric.buildActivity(VoterDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheVoterAndSavesEachChange() {
		VoterDetailActivity detail = open("1");
		assertEquals("Shinde Ganesh  Rao", text(detail, R.id.voterName));
		assertEquals("7B", text(detail, R.id.houseNo));
		assertEquals("1 : School", text(detail, R.id.votingCenter));
		assertEquals("9000000001", text(detail, R.id.phoneMumber));
		assertEquals("Gat 3", text(detail, R.id.gat));
		assertTrue(((android.widget.ToggleButton) detail.findViewById(R.id.votedToggle)).isChecked());

		// Voter 1 starts as voted Yes, so this click turns the toggle off and stores No.
		detail.findViewById(R.id.votedToggle).performClick();
		((RadioButton) detail.findViewById(R.id.mrutYes)).setChecked(true);
		detail.findViewById(R.id.toggleStarVoter).performClick();
		detail.findViewById(R.id.color).performClick();
		SearchVoterTest.choose("Green");
		detail.findViewById(R.id.newaddress).performClick();
		TestData.answer("Flat 2, Lake View");
		detail.findViewById(R.id.phoneMumber).performClick();
		TestData.answer("98765");
		// The five-digit number is refused with a toast and not stored; the ten-digit one after it
		// is stored.
		assertEquals("Invalid Mobile No", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.phoneMumber).performClick();
		TestData.answer("9876543210");
		detail.findViewById(R.id.phoneother).performClick();
		TestData.answer("020123");

		// Reads one row as a pipe-joined string. The new address lands in both the l_ and e_
		// columns, and the dead and address-change flags hold the marker values shown.
		assertEquals("No|ú|*|green|Flat 2, Lake View|Flat 2, Lake View|ù|9876543210|020123", TestData.value(
				"select voted||'|'||dead||'|'||important||'|'||color||'|'||l_newaddress||'|'||e_newaddress||'|'||addresschange"
						+ "||'|'||mobile_no1||'|'||mobile_no2 from voters where id=1"));

		detail.findViewById(R.id.phoneMumber).performClick();
		TestData.answer("");
		// An empty answer clears the stored mobile number rather than being refused.
		assertEquals("", TestData.value("select mobile_no1 from voters where id=1"));
	}

	@Test
	public void aPickedContactNumberIsSavedAndCallOpensTheDialer() {
		// Registers the stub under the authority used by the result URI below, so resolving the
		// picked contact reaches it.
		Robolectric.setupContentProvider(Contacts.class, "test.contacts");
		VoterDetailActivity detail = open("1");
		detail.pickPhoneNumber2(null);
		Intent pick = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.contacts/1")));
		// From +91 98220-12345 the test expects only the ten digits 9822012345 to be stored.
		assertEquals("9822012345", TestData.value("select mobile_no2 from voters where id=1"));

		detail.makeCall(null);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialer gets voter 1's first mobile number.
		assertEquals("tel:9000000001", dial.getDataString());

		open("3").makeCall(null);
		// Voter 3 has no number, so a toast shows instead of a dial intent.
		assertEquals("Please Enter Valid Phone Number", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void relatedListsOpenTheirVoters() {
		// Meera's son, spelt otherwise in English: family by name finds him through the local names
		TestData.voter(4, "Shinde", "Anil", "Meera", "e_last_name", "Shindhe", "e_middle_name", "Mira", "l_address", "Hill Road", "boothid", 9);
		VoterDetailActivity detail = open("1");
		// Counts pair by index with the lists below: family, family by name, repeated voting, same
		// address and same centre.
		int[][] expected = { { 2 }, { 3 }, { 1 }, { 2 }, { 2 } };
		Runnable[] lists = { () -> detail.showFamily(null), () -> detail.showFamilyByName(null),
				() -> detail.showRepeatedVoting(null), () -> detail.showVotersOnAddress(null), () -> detail.showVotersOnCentre(null) };
		for (int i = 0; i < lists.length; i++) {
			lists[i].run();
			// Each list is opened from the intent the detail screen just started, and idled before
			// its rows are counted.
			SearchVoterActivity list = SearchVoterTest.open(shadowOf(detail).getNextStartedActivity());
			assertEquals("list " + i, expected[i][0], SearchVoterTest.rows(list).getAdapter().getCount());
		}
	}

	@Test
	public void shareHandsTheTextToEachIntentAsTheSmsSettingsChoose() {
		TestData.sql("update applicationinfo set l_message_end='Vote for progress'");
		VoterDetailActivity detail = open("1");
		detail.shareInfo((android.view.View) null);
		// The targets in order are SMS, a web link to the messaging app, a voter slip text and
		// email.
		LinearLayout targets = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();

		targets.getChildAt(0).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS goes to voter 1's first mobile number. The message end set above appears after a
		// dash at the end of the body.
		assertEquals("9000000001", sms.getStringExtra("address"));
		String text = sms.getStringExtra("sms_body");
		assertTrue(text, text.startsWith("Ward 1\nShinde Ganesh  Rao\nPart No  : 1\nSr No : 1\nVoter Id : ABC1\nVoting Centre : 1 - School"));
		assertTrue(text, text.endsWith("Candidate : Candidate\nSymbol : Symbol\nParty : Party\n\n-Vote for progress"));

		targets.getChildAt(1).performClick();
		Intent whatsapp = shadowOf(detail).getNextStartedActivity();
		// The link puts 91 in front of the ten-digit number, and the shared text is the SMS body
		// under a heading line.
		assertTrue(whatsapp.getDataString().startsWith("http://api.whatsapp.com/send?phone=919000000001&text="));
		assertEquals("Your Voter Slip \n" + text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

		targets.getChildAt(2).performClick();
		String slip = shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(slip, slip.contains("Your Voting Details") && slip.contains("Shinde Ganesh"));

		targets.getChildAt(3).performClick();
		Intent email = shadowOf(detail).getNextStartedActivity();
		assertEquals("mailto:", email.getDataString());
		assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));

		// lines switched off in the SMS settings leave the text
		detail.getSharedPreferences("settings", 0).edit().putBoolean("sms_middle_name", false)
				.putBoolean("sms_voting_Center", false).putBoolean("sms_Candidate_Name", false).commit();
		detail.shareInfo("sms");
		text = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
		assertFalse(text, text.contains("Rao") || text.contains("School") || text.contains("Candidate :"));
	}

	@Test
	public void aLongSmsIsSplitInTwoWhenTheSplitSettingIsOn() {
		// A three-line message start pushes the body past 201 characters, the limit the first
		// split part is checked against.
		TestData.sql("update applicationinfo set l_message_start=?", "Line one of the campaign message for the voters of the ward\n"
				+ "Line two of the campaign message for the voters of the ward\nLine three of the campaign message for the voters");
		VoterDetailActivity detail = open("1");
		detail.shareInfo("sms");
		String whole = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
		assertTrue(whole.length() > 201);

		detail.getSharedPreferences("settings", 0).edit().putBoolean("split_sms", true).commit();
		detail.shareInfo("sms");
		// With split_sms on, a dialog offers the two parts as buttons, and each click starts its
		// own SMS.
		LinearLayout parts = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		parts.getChildAt(0).performClick();
		String first = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
		parts.getChildAt(1).performClick();
		String second = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
		assertTrue(first.length() <= 201);
		// Nothing is lost in the split: the two parts joined give the whole text back.
		assertEquals(whole, first + second);
	}
}
