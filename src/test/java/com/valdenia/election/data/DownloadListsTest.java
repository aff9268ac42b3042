/*
 * Runs the Download Lists screen from Settings against a TestServer control panel rooted in a
 * temporary folder. Background tasks run at once, so each step's result arrives after the main
 * looper is idled. A test places a part file in the server folder, filters the screen to Wadgaon
 * by typing, chooses a part checkbox and presses Download, then checks the status text, the voters
 * table and how the part is shown. The server is stopped after each test, which also clears the
 * proxy properties it set.
 */
package com.valdenia.election.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadListsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		// This must come before any screen starts its tasks, so their work runs inline and only
		// their posted results wait for idle.
		TestData.runTasksAtOnce();
		// Starting the server sets the JVM proxy that the app's requests go through, and each test
		// gets a fresh folder.
		server = new TestServer(folder.getRoot());
	}

	@After
	public void tearDown() {
		// Clearing the proxy here keeps a later test from being routed to a stopped server.
		server.stop();
	}

	private static String status(MasterDataImportActivityOnline screen) {
		return ((TextView) screen.findViewById(R.id.importStatus)).getText().toString();
	}

	@Test
	public void theServerRefusesAndBehindItThePartDownloadsIntoVoters() throws Exception {
		// Part 12/1 at data version 2, holding voters 1, 2 and 3, all surnamed Jagtap.
		server.part(12, 1, 2, "Jagtap", 1, 2, 3);
		MasterDataImportActivityOnline screen = (MasterDataImportActivityOnline) TestData.settingsEntry("Download Lists");

		// The server's answer marks the service expired and the app blocked, yet it still fills
		// assembly_parts, so parts are listed while Download stays off.
		assertEquals("Your Service Has Been Expired, Please Contact Us For Update", status(screen));
		assertFalse(screen.findViewById(R.id.download).isEnabled());
		// Example: prabhagno is Ward 7 from customer.properties, and the activation row's blocked
		// flag is now 1.
		assertEquals("Ward 7|1", TestData.value("select prabhagno||'|'||(select blocked from activation) from applicationinfo"));
		// The village name Wadgaon comes from the village.12_1 entry in customer.properties.
		assertEquals("12|1|2|Wadgaon|1", TestData.value("select assembly_no||'|'||part_no||'|'||dataversion||'|'||e_village||'|'||selected from assembly_parts"));

		((EditText) screen.findViewById(R.id.searchString)).setText("Wad");
		// Typing Wad leaves the Wadgaon part as the only child.
		CheckBox part = (CheckBox) ((LinearLayout) screen.findViewById(R.id.parts)).getChildAt(0);
		part.performClick();
		// performClick calls the listener even on a disabled button, which is how the download
		// runs behind the expiry status.
		screen.findViewById(R.id.download).performClick();
		TestData.idle();

		assertEquals("Done", status(screen));
		assertEquals("3", TestData.value("select count(*) from voters where assembly_no=12 and part_no=1 and e_last_name='Jagtap'"));
		// A finished part turns green and can no longer be chosen.
		assertEquals(Color.GREEN, part.getCurrentTextColor());
		assertFalse(part.isEnabled());

		// a part already downloaded is shown green and cannot be chosen again
		screen = (MasterDataImportActivityOnline) TestData.settingsEntry("Download Lists");
		((EditText) screen.findViewById(R.id.searchString)).setText("Wad");
		part = (CheckBox) ((LinearLayout) screen.findViewById(R.id.parts)).getChildAt(0);
		assertFalse(part.isEnabled());
		assertEquals(Color.GREEN, part.getCurrentTextColor());
	}

	@Test
	public void withNoServerItSaysSoAndKeepsDownloadOff() throws Exception {
		// The server is stopped before the screen starts, so its first request fails.
		server.stop();
		MasterDataImportActivityOnline screen = (MasterDataImportActivityOnline) TestData.settingsEntry("Download Lists");
		assertEquals("Unable to connect server ! Please Check Internet Connection", status(screen));
		assertFalse(screen.findViewById(R.id.download).isEnabled());
		// with no villages loaded, Select All does nothing
		screen.findViewById(R.id.selectAll).performClick();
		// Select All adds no part rows.
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.parts)).getChildCount());
	}

	@Test
	public void aDownloadStoppedOnceStillDownloadsTheNextTime() throws Exception {
		server.part(12, 1, 2, "Jagtap", 1, 2);
		MasterDataImportActivityOnline screen = (MasterDataImportActivityOnline) TestData.settingsEntry("Download Lists");
		((EditText) screen.findViewById(R.id.searchString)).setText("Wad");
		// Download is pressed before any part is chosen, and Back is answered with the dialog's
		// negative button; the screen must still reach Done.
		screen.findViewById(R.id.download).performClick();
		screen.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestData.idle();
		assertEquals("Done", status(screen));

		((LinearLayout) screen.findViewById(R.id.parts)).getChildAt(0).performClick();
		// The second download, with the part now chosen, must still bring in both voters, so the
		// earlier run leaves nothing that blocks it.
		screen.findViewById(R.id.download).performClick();
		TestData.idle();
		assertEquals("2", TestData.value("select count(*) from voters"));
	}

	@Test
	public void anEmptyPartDownloadsNoVoters() throws Exception {
		// No ids, so the workbook holds only its header row.
		server.part(12, 1, 2, "Jagtap");
		MasterDataImportActivityOnline screen = (MasterDataImportActivityOnline) TestData.settingsEntry("Download Lists");
		((EditText) screen.findViewById(R.id.searchString)).setText("Wad");
		((LinearLayout) screen.findViewById(R.id.parts)).getChildAt(0).performClick();
		screen.findViewById(R.id.download).performClick();
		TestData.idle();
		assertEquals("Done", status(screen));
		// An empty sheet still ends in Done and adds no rows.
		assertEquals("0", TestData.value("select count(*) from voters"));
	}
}
