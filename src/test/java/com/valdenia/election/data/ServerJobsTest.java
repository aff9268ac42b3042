/*
 * Covers the jobs that talk to the control panel: updating a downloaded part, the background sync
 * service, refreshing labels, and downloading or deleting photos. Each test starts with the
 * shipped database, tasks that run at once, a TestServer in a temporary folder, a record that part
 * 12/1 was downloaded at data version 2, and three Jagtap voters, with voter 2 carrying survey
 * answers. A test places files in the server folder and drives a screen or service. It then idles
 * the main looper and reads the database, files under external storage, the server's log files and
 * toasts.
 */
package com.valdenia.election.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.valdenia.election.MainActivity;
import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.TestServer;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.PrintersConnected;
import com.valdenia.election.settings.PhotosActivity;
import com.valdenia.election.settings.SettingsActivity;
import com.valdenia.election.survey.ExportSurveyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
		// The server comes after the database, and its start points the JVM proxy at it.
		server = new TestServer(folder.getRoot());
		// part 12/1 was downloaded at data version 2
		TestData.sql("insert into assembly_parts (assembly_no, part_no, e_assembly_name, idversion, dataversion, photoversion, selected) values (12, 1, 'Assembly 12', 1, 2, 1, 1)");
		// Voter 1 gets srno 5, which the photo file name v_1_5.jpg uses later.
		TestData.voter(1, "Jagtap", "Voter", "1", "srno", 5);
		// These survey columns on voter 2 are the ones an update must keep.
		TestData.voter(2, "Jagtap", "Voter", "2", "mobile_no1", "9000000002", "color", "red", "demands", "Road");
		TestData.voter(3, "Jagtap", "Voter", "3");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void exportThenUpdateReplacesThePartAndKeepsTheSurveyColumns() throws Exception {
		// Version 3 renames the surname to Jagtaap and carries ids 1, 2 and 4, so voter 3 should
		// disappear and voter 4 should appear.
		server.part(12, 1, 3, "Jagtaap", 1, 2, 4);
		// Since || with NULL gives NULL in SQLite, the trailing | in the later check needs dob to
		// be empty text, not null, after the update.
		TestData.sql("update voters set dob=null where id=2");
		UpdateMasterDataActivityOnline update = (UpdateMasterDataActivityOnline) TestData.settingsEntry("Update Lists");
		assertEquals("Your Service Has Been Expired, Please Contact Us For Update",
				((TextView) update.findViewById(R.id.importStatus)).getText().toString());
		// Download stays off until the survey has been exported.
		assertFalse(update.findViewById(R.id.download).isEnabled());

		update.exportSurvey(null);
		Intent exportIntent = shadowOf(update).getNextStartedActivity();
		ExportSurveyActivity export = (ExportSurveyActivity) TestData.start(exportIntent);
		export.backupData(null);
		TestData.idle();
		// Robolectric does not deliver the export screen's result on its own, so its result code
		// and intent are handed back here, and that is what enables Download.
		shadowOf(update).receiveResult(exportIntent, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());
		assertTrue(update.findViewById(R.id.download).isEnabled());

		update.findViewById(R.id.download).performClick();
		TestData.idle();

		// Only ids 1, 2 and 4 carry the new surname, so the whole part was replaced.
		assertEquals("1,2,4", TestData.value("select group_concat(id) from (select id from voters where e_last_name='Jagtaap' order by id)"));
		// Voter 2's mobile, colour and demands survive the replacement.
		assertEquals("9000000002|red|Road|", TestData.value("select mobile_no1||'|'||color||'|'||demands||'|'||dob from voters where id=2"));
		// New voter 4 takes sex F and age 40 from the sheet.
		assertEquals("F|40", TestData.value("select sex||'|'||age from voters where id=4"));
		// The stored part moves to data version 3.
		assertEquals("3", TestData.value("select dataversion from assembly_parts"));
	}

	@Test
	public void backgroundSyncSendsStoresFetchesAndTells() throws Exception {
		// The server has data version 3 while the stored part is at 2, which is what the Update
		// Available toast reports.
		server.part(12, 1, 3, "Jagtap", 1);
		server.write("images/splash.png", "splash-bytes");
		server.write("images/slip.png", "slip-bytes");
		VoterDao dao = new VoterDao(TestData.context());
		// A user name with & and spaces checks that the value reaches the server log as typed.
		dao.activateApp("device-1", "Booth 4 & 5", "9000000000", "worker@example.org", "Candidate");
		dao.logPrinterConnected(new PrintersConnected("device-1", "AA:BB", "MPT #2", "Booth 4", "worker@example.org", "18-Dec-2026", "3"));

		// One start command runs a single sync pass.
		Robolectric.buildService(DataUpdateCheckService.class).create().startCommand(0, 1);
		TestData.idle();

		String sent = new String(Files.readAllBytes(new File(folder.getRoot(), "downloads.log").toPath()));
		assertTrue(sent, sent.contains("userName=Booth 4 & 5"));
		assertEquals("0", TestData.value("select updated from activation_details"));
		assertEquals("Ward 7|1", TestData.value("select prabhagno||'|'||(select blocked from activation) from applicationinfo"));
		assertTrue(TestData.context().getSharedPreferences("settings", 0).contains("last_sync_time"));
		File home = new File(Environment.getExternalStorageDirectory(), "election/.1");
		assertEquals("splash-bytes", new String(Files.readAllBytes(new File(home, "splash.png").toPath())));
		// The server's slip.png is stored under the name slipheader.png.
		assertEquals("slip-bytes", new String(Files.readAllBytes(new File(home, "slipheader.png").toPath())));
		assertEquals("Update Available", ShadowToast.getTextOfLatestToast());
		// The printer upload finishes on another thread, so this polls for up to five seconds
		// until its flag turns 1.
		TestData.waitFor(() -> "1".equals(TestData.value("select updated from printers_connected")));
		assertEquals("1", TestData.value("select updated from printers_connected"));
		String printers = new String(Files.readAllBytes(new File(folder.getRoot(), "printers.log").toPath()));
		assertTrue(printers, printers.contains("printer_mac=AA:BB") && printers.contains("printer_name=MPT #2"));
	}

	@Test
	public void updateLabelsReplacesTheLabelsAndRestartsHome() throws Exception {
		// Two labels, each with four tab-separated columns.
		server.write("labels.tsv", "search\tShodh\tKhoj\tFind Voters\nlists\tYadi\tSuchi\tAll Lists\n");
		// Update Labels starts no screen at once, so settingsEntry returns Settings.
		SettingsActivity settings = (SettingsActivity) TestData.settingsEntry("Update Labels");
		TestData.idle();
		assertEquals("2", TestData.value("select count(*) from labels"));
		// Home is restarted, and its first grid entry shows the new label's second column, Shodh.
		MainActivity home = (MainActivity) TestData.start(shadowOf(settings).getNextStartedActivity());
		assertEquals("Shodh", ((GridView) home.findViewById(R.id.homeGridView)).getAdapter().getItem(0));
	}

	@Test
	public void withNoServerTheLabelsStayAndItSaysSo() throws Exception {
		server.stop();
		// The label count before the attempt; it must be the same afterwards.
		String labels = TestData.value("select count(*) from labels");
		TestData.settingsEntry("Update Labels");
		TestData.idle();
		assertEquals("Labels Not Updated! Please Retry", ShadowToast.getTextOfLatestToast());
		assertEquals(labels, TestData.value("select count(*) from labels"));
	}

	@Test
	public void photosOfTheChosenPartsAreDownloadedAndDeleted() throws Exception {
		// Photos are allowed, and the photo server URL points straight at the TestServer's port.
		TestData.sql("update applicationinfo set is_photo_allowed=1, election_identifier='Election2024', photo_server_url=?",
				"http://127.0.0.1:" + server.server.getPort());
		// The path is built from the election, assembly 12, photo version 1, part 12_1, and voter
		// 1 with srno 5.
		server.write("photos/Election2024/12/dv1/12_1/v_1_5.jpg", "photo-of-1");
		PhotosActivity photos = (PhotosActivity) TestData.settingsEntry("Photos");
		photos.downloadPhotos(null);
		File photo = new File(Environment.getExternalStorageDirectory(), "election/.photos/1/12_1/v_1_5.jpg");
		// 10 is the length of photo-of-1, so this waits for the whole file.
		TestData.waitFor(() -> photo.exists() && photo.length() == 10);
		assertEquals("photo-of-1", new String(Files.readAllBytes(photo.toPath())));
		// Waits until the status lists photos that were not downloaded.
		TestData.waitFor(() -> ((TextView) photos.findViewById(R.id.showmsg)).getText().toString().contains("Not Downloaded : 1_3"));

		photos.deletePhotos(null);
		// The positive button confirms the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestData.idle();
		assertFalse(photo.exists());
	}

	@Test
	public void photosAreRefusedWithoutTheModule() throws Exception {
		// The shipped applicationinfo does not allow photos, so the request is refused with a
		// toast.
		PhotosActivity photos = (PhotosActivity) TestData.settingsEntry("Photos");
		photos.downloadPhotos(null);
		assertEquals("Not Allowed ! Contact Admin", ShadowToast.getTextOfLatestToast());
	}
}
