/*
 * Robolectric tests of the survey module, each starting from the fresh database that setUp fills
 * with two voters, one caste and one profession. Most tests reach a screen through menu(), which
 * taps a labelled row of the survey options list and returns the intent that tap started. Each
 * test then drives the screen's dialogs, toggles and spinners through TestData helpers and checks
 * toasts, result extras and the saved rows. Dialog answers and idle() calls must follow the action
 * that opened the dialog, because the screens save from their listeners.
 */
package com.valdenia.election.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.lists.ListByActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.searchvoter.SearchVoterTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	/**
	 * Runs before every test, so no test sees rows or settings left by another.
	 */
	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
		TestData.voter(1, "Deshmukh", "Anil", "Ravi", "voted", "Yes", "boothid", 7);
		TestData.voter(2, "Deshmukh", "Sunil", "Ravi", "boothid", 7);
		TestData.sql("insert into cast_master values ('Maratha', 'Maratha')");
		TestData.sql("insert into profession_master values ('Farmer', 'Farmer')");
	}

	static Intent menu(String row) {
		SurveyOptionsActivity menu = Robolectric.buildActivity(SurveyOptionsActivity.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.listsListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).equals(row))
				list.performItemClick(null, i, i);
		// Lets work posted by the click run before the started activity is read.
		TestData.idle();
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Casts the view to TextView, so the id must name a TextView or one of its subclasses.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theSurveyEntryNeedsTheModuleAndTheOtherEntriesOpenTheirScreens() throws Exception {
		// is_survey is still unset here, so the Survey row only shows a toast.
		assertEquals(null, menu("Survey"));
		assertEquals("Module Not Activated", ShadowToast.getTextOfLatestToast());

		TestData.sql("update applicationinfo set is_survey=1");
		SearchVoterActivity list = SearchVoterTest.open(menu("Survey"));
		Intent detail = SearchVoterTest.tap(list, 0);
		assertEquals(VoterDetailActivityForSurvey.class.getName(), detail.getComponent().getClassName());

		assertEquals(ExportSurveyActivity.class.getName(), menu("Export Survey").getComponent().getClassName());
		assertEquals(ImportSurveyActivity.class.getName(), menu("Import Survey").getComponent().getClassName());
		assertEquals(NewVotersActivity.class.getName(), menu("New Voters").getComponent().getClassName());
		// The View Voted list is asserted to hold two rows, although only voter 1 has voted='Yes'.
		ListByActivity voted = (ListByActivity) TestData.start(menu("View Voted"));
		assertEquals(2, ((ListView) voted.findViewById(R.id.listByListView)).getAdapter().getCount());

		menu("Clear Voted Marking");
		// Clearing needs the confirmation; the update runs only after its positive button is
		// clicked and the tasks are idled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestData.idle();
		assertEquals("0", TestData.value("select count(*) from voters where voted='Yes'"));
	}

	@Test
	public void everySurveyFieldIsSavedAndShownAgain() throws Exception {
		TestData.sql("update applicationinfo set is_survey=1");
		VoterDetailActivityForSurvey detail = (VoterDetailActivityForSurvey) TestData.start(
				new Intent(TestData.context(), VoterDetailActivityForSurvey.class).putExtra("id", "1"));
		// Each changeX(null) opens an input dialog that the next TestData.answer fills. The
		// five-digit number is refused with a toast, so the first phone number is asked for again.
		detail.changePhoneNumber1(null);
		TestData.answer("12345");
		assertEquals("Invalid Mobile No", ShadowToast.getTextOfLatestToast());
		detail.changePhoneNumber1(null);
		TestData.answer("9123456780");
		detail.changePhoneNumber2(null);
		TestData.answer("9123456781");
		detail.changeEmailId(null);
		TestData.answer("anil@example.org");
		detail.changeAddress(null);
		// The apostrophe checks that quoted text survives the SQL save.
		TestData.answer("Plot 9, D'Souza Lane");
		detail.changeSociety(null);
		TestData.answer("Shanti Nagar");
		detail.changeFlatNo(null);
		TestData.answer("B-12");
		detail.changeDemands(null);
		TestData.answer("Water supply");
		detail.changeExtraInfo1(null);
		TestData.answer("Info one");
		detail.changeExtraInfo5(null);
		TestData.answer("Info five");
		detail.findViewById(R.id.color).performClick();
		SearchVoterTest.choose("Yellow");
		((RadioButton) detail.findViewById(R.id.mrutYes)).setChecked(true);
		((RadioButton) detail.findViewById(R.id.extracheckYES)).setChecked(true);
		((RadioButton) detail.findViewById(R.id.extracheck2NO)).setChecked(true);
		detail.findViewById(R.id.toggleStarVoter).performClick();
		// Voter 1 started as voted, so this toggle turns the stored value to No.
		detail.findViewById(R.id.votedToggle).performClick();
		((Spinner) detail.findViewById(R.id.castSpinner)).setSelection(1);
		((Spinner) detail.findViewById(R.id.professionSpinner)).setSelection(1);
		// Runs the spinner selection listeners before the date dialog opens.
		TestData.idle();
		detail.onClick(detail.findViewById(R.id.dob1));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so (1980, 0, 5) is stored as 5-Jan-1980.
		date.updateDate(1980, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestData.idle();

		// The star toggle reports "*" to the caller under the extra "prabhavshali" and also saves
		// it as important.
		assertEquals("*", shadowOf(detail).getResultIntent().getStringExtra("prabhavshali"));
		// Joining the columns with '|' checks every survey field in one comparison. The empty
		// field between Yes and * is extra_check2 after its NO button was chosen.
		assertEquals("9123456780|9123456781|anil@example.org|Plot 9, D'Souza Lane|Shanti Nagar|B-12|Water supply|Info one|Info five|yellow|ú|Yes||*|No|Maratha|Farmer|5-Jan-1980",
				TestData.value("select mobile_no1||'|'||mobile_no2||'|'||emailid||'|'||e_newaddress||'|'||society||'|'||flat_no||'|'||demands"
						+ "||'|'||extra_info1||'|'||extra_info5||'|'||color||'|'||dead||'|'||extra_check1||'|'||extra_check2||'|'||important"
						+ "||'|'||voted||'|'||e_cast_name||'|'||l_profession_name||'|'||dob from voters where id=1"));

		// A second screen for the same id shows that the values come back from the database, not
		// from the first screen's views.
		VoterDetailActivityForSurvey again = (VoterDetailActivityForSurvey) TestData.start(
				new Intent(TestData.context(), VoterDetailActivityForSurvey.class).putExtra("id", "1"));
		assertEquals("9123456780", text(again, R.id.phoneMumber));
		assertEquals("Shanti Nagar", text(again, R.id.society));
		assertEquals("5-Jan-1980", text(again, R.id.dob));
		assertEquals("Maratha", text(again, R.id.castt));
		assertEquals("Yellow", text(again, R.id.color));
		assertTrue(((RadioButton) again.findViewById(R.id.extracheckYES)).isChecked());

		// the family and centre lists it opens
		again.showVotersOnCentre(null);
		// The centre list holds every voter with the same boothid, and the repeated-voting list
		// holds one row.
		assertEquals(2, SearchVoterTest.rows(SearchVoterTest.open(shadowOf(again).getNextStartedActivity())).getAdapter().getCount());
		again.showRepeatedVoting(null);
		assertEquals(1, SearchVoterTest.rows(SearchVoterTest.open(shadowOf(again).getNextStartedActivity())).getAdapter().getCount());
	}

	@Test
	public void aSurveySlipGoesToWhatsappWholeWithItsHeaderImage() throws Exception {
		// The ampersand checks that the name is not cut when it is put into the text query of the
		// chat URI.
		TestData.sql("update voters set l_last_name='Jagtap & Sons', e_last_name='Jagtap & Sons' where id=1");
		VoterDetailActivityForSurvey detail = (VoterDetailActivityForSurvey) TestData.start(
				new Intent(TestData.context(), VoterDetailActivityForSurvey.class).putExtra("id", "1"));
		// With no header image the slip goes to WhatsApp as text in the intent data.
		detail.ShareWhatsapSlip(1);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertTrue(chat.getData().getQueryParameter("text").contains("Jagtap & Sons"));

		// Once a header image exists, the share starts nothing until an activity that takes shared
		// files is installed. After that it sends the image as a content URI from the app's file
		// provider.
		java.io.File header = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "election/.1/slipheader.png");
		header.getParentFile().mkdirs();
		header.createNewFile();
		detail.ShareWhatsapSlip(1);
		assertNull(shadowOf(detail).getNextStartedActivity());
		installWhatsapp();
		detail.ShareWhatsapSlip(1);
		Intent image = shadowOf(detail).getNextStartedActivity();
		assertEquals("content://com.valdenia.election.fileprovider/external/election/.1/slipheader.png",
				image.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	/**
	 * A WhatsApp that takes shared files. FileProvider keeps the storage roots it first saw, and
	 * each test has its own, so they are read again.
	 */
	static void installWhatsapp() throws Exception {
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		android.content.ComponentName share = new android.content.ComponentName("com.whatsapp", "com.whatsapp.Share");
		// Takes ACTION_SEND in the default category for any MIME type, so the image share resolves
		// to this activity.
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("*/*");
		shadowOf(TestData.context().getPackageManager()).addActivityIfNotPresent(share);
		shadowOf(TestData.context().getPackageManager()).addIntentFilterForActivity(share, filter);
	}

	@Test
	public void newVotersAreRegisteredListedEditedAndDeleted() throws Exception {
		NewVotersActivity list = (NewVotersActivity) TestData.start(menu("New Voters"));
		// The title sits in a custom action bar view, not in the activity label.
		assertEquals("New Voters", ((android.widget.TextView) list.getSupportActionBar().getCustomView().findViewById(R.id.titleview)).getText().toString());
		list.registerNewVoter(null);
		Intent newForm = shadowOf(list).getNextStartedActivity();
		NewVoterRegisterrActivity form = (NewVoterRegisterrActivity) TestData.start(newForm);
		((EditText) form.findViewById(R.id.txtName)).setText("Kiran Jagtap");
		// With only the name filled, the save is refused with a toast.
		form.save(null);
		assertEquals("Please fill all information", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.txtVillage)).setText("Wadgaon");
		((EditText) form.findViewById(R.id.txtAddress)).setText("Lane 3");
		((EditText) form.findViewById(R.id.txtMobileNo)).setText("9000011111");
		((EditText) form.findViewById(R.id.txtAge)).setText("19");
		form.findViewById(R.id.btnColor).performClick();
		SearchVoterTest.choose("blue");
		form.save(null);
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		// The age was typed as 19 and the colour chosen as blue.
		assertEquals("Kiran Jagtap|Wadgaon|19|blue", TestData.value("select name||'|'||village||'|'||age||'|'||color from new_voters"));

		((EditText) form.findViewById(R.id.txtName)).setText("Asha More");
		((EditText) form.findViewById(R.id.txtVillage)).setText("Shirur");
		((EditText) form.findViewById(R.id.txtAddress)).setText("Lane 4");
		((EditText) form.findViewById(R.id.txtMobileNo)).setText("9000022222");
		form.save(null);
		// the colour picked for the last voter does not carry over to the next
		assertEquals("white", TestData.value("select color from new_voters where name='Asha More'"));

		list = (NewVotersActivity) TestData.start(menu("New Voters"));
		ListView rows = (ListView) list.findViewById(R.id.newVotersListView);
		assertEquals(2, rows.getAdapter().getCount());
		((EditText) list.findViewById(R.id.searchString)).setText("shir");
		TestData.idle();
		assertEquals(1, rows.getAdapter().getCount());

		// Tapping a row opens the form filled with that voter, with Delete shown.
		rows.performItemClick(null, 0, 0);
		NewVoterRegisterrActivity edit = (NewVoterRegisterrActivity) TestData.start(shadowOf(list).getNextStartedActivity());
		assertEquals("Asha More", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.btnDelete).getVisibility());
		((EditText) edit.findViewById(R.id.txtName)).setText("Asha Kale");
		// This save updates the opened row instead of adding one, so one Asha Kale exists.
		edit.save(null);
		assertEquals("1", TestData.value("select count(*) from new_voters where name='Asha Kale'"));

		edit.delete(null);
		// The delete needs confirmation and idling; afterwards one of the two rows remains.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestData.idle();
		assertEquals("1", TestData.value("select count(*) from new_voters"));
	}
}
