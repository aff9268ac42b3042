/*
 * Tests the survey export and import round trip. export writes a zip named from the user name and
 * IMEI in settings. anotherDatabase replaces the database with the same two voters minus their
 * survey values. chosen and importFrom feed a file to the import screen and press its first
 * option, and the tests read the imported values back with SQL. The setup's part is assembly 12,
 * part 1, which names the part entry 12_1.xls. Failure cases cover an unwritable export folder, a
 * renamed entry and a file that isn't a zip; one test uploads to and downloads from a local test
 * server.
 */
package com.valdenia.election.survey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.TestServer;
import com.valdenia.election.db.DBConnection;
import com.valdenia.fileexplorer.FileChooser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SurveyFilesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The idversion is a parameter, so an imported database can hold the same part under another
	 * version.
	 */
	private static final String PART = "insert into assembly_parts (assembly_no, part_no, idversion, dataversion, selected) values (12, 1, ?, 1, 1)";

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
		TestData.context().getSharedPreferences("settings", 0).edit().putString("userName", "Booth4").putString("imei", "IMEI1").commit();
		TestData.sql(PART, 1);
		TestData.voter(1, "Salunke", "Raj", "Hari", "mobile_no1", "9000000001", "color", "red", "demands", "Road");
		TestData.voter(2, "Salunke", "Rani", "Raj", "familyid", 7);
	}

	private static File export() {
		ExportSurveyActivity export = (ExportSurveyActivity) start(SurveyTest.menu("Export Survey"));
		// all families first, then modified ones only: the second export holds no family left over
		((RadioButton) export.findViewById(R.id.rdbAllFamilies)).setChecked(true);
		export.backupData(null);
		TestData.idle();
		((RadioButton) export.findViewById(R.id.rdbModifiedFamilies)).setChecked(true);
		export.backupData(null);
		TestData.idle();
		// Named from part 1, the imei IMEI1 and the user name Booth4 stored in setUp.
		return new File(Environment.getExternalStorageDirectory(), "election/export/Survey_1_IMEI1_Booth4.zip");
	}

	private static Activity start(Intent intent) {
		try {
			return TestData.start(intent);
		} catch (Exception e) {
			// Wraps the checked exception so helpers can call it without declaring throws.
			throw new AssertionError(e);
		}
	}

	/** The same voters in a fresh database of the app, without their survey values. */
	private static void anotherDatabase(int idversion, int firstId) throws Exception {
		// Deleting the file before creating the database again drops all earlier rows, survey
		// values included.
		DBConnection.getDatabaseFile(TestData.context()).delete();
		TestData.createDatabase();
		TestData.sql(PART, idversion);
		// Voter ids ABC1 and ABC2 let rows be matched when the ids differ from the exported ones.
		TestData.voter(firstId, "Salunke", "Raj", "Hari", "vcardid", "ABC1");
		TestData.voter(firstId + 1, "Salunke", "Rani", "Raj", "vcardid", "ABC2");
	}

	/** The import screen with this file picked in the file chooser and analysed. */
	private static ImportSurveyActivity chosen(File zip) {
		ImportSurveyActivity screen = (ImportSurveyActivity) start(SurveyTest.menu("Import Survey"));
		screen.selectFile(null);
		Intent choose = shadowOf(screen).getNextStartedActivity();
		// Feeds the chooser's result extras directly, without opening the chooser screen.
		shadowOf(screen).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra("GetPath", zip.getParent()).putExtra("GetFileName", zip.getName()));
		TestData.idle();
		return screen;
	}

	private static String importFrom(ImportSurveyActivity screen) {
		LinearLayout options = (LinearLayout) screen.findViewById(R.id.ll);
		// Presses the first option button. The import runs in the background, so the helper idles
		// before reading the result.
		options.getChildAt(0).performClick();
		TestData.idle();
		return ((TextView) screen.findViewById(R.id.importResult)).getText().toString();
	}

	@Test
	public void anExportImportsBackIntoAnotherDatabaseWithItsSurveyValues() throws Exception {
		File zip = export();
		List<String> names = new ArrayList<String>();
		try (ZipFile file = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(file.entries())) {
				names.add(entry.getName());
				try (InputStream in = file.getInputStream(entry)) {
					byte[] head = new byte[1030];
					// Each entry must begin with 1030 zero bytes. readNBytes returns fewer at the
					// end of the stream, which fails the count.
					assertEquals(1030, in.readNBytes(head, 0, 1030));
					assertArrayEquals(new byte[1030], head);
				}
			}
		}
		// The app info entry comes first, then the part file.
		assertEquals(List.of("app_info.xls", "12_1.xls"), names);

		anotherDatabase(1, 1);
		ImportSurveyActivity screen = (ImportSurveyActivity) start(SurveyTest.menu("Import Survey"));
		screen.selectFile(null);
		Intent choose = shadowOf(screen).getNextStartedActivity();
		FileChooser chooser = (FileChooser) start(choose);
		ListView entries = (ListView) chooser.findViewById(R.id.fileList);
		entries.performItemClick(null, 1, 1); // the export folder, after ".."
		// The second click at row 1 picks the zip inside the export folder.
		entries.performItemClick(null, 1, 1);
		shadowOf(screen).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		TestData.idle();
		assertEquals("Valid File", ((TextView) screen.findViewById(R.id.importResult)).getText().toString());
		// Only one row is counted as imported.
		assertEquals("Imported Count :1 - Data Imported Successfully", importFrom(screen));
		assertEquals("9000000001|red|Road", TestData.value("select mobile_no1||'|'||color||'|'||demands from voters where id=1"));
		// Voter 2's row ends with an empty mobile and demands, and color white.
		assertEquals("|white|", TestData.value("select mobile_no1||'|'||color||'|'||demands from voters where id=2"));
	}

	@Test
	public void withOtherIdsTheRowsAreMatchedByVoterId() throws Exception {
		File zip = export();
		File kept = folder.newFile("Survey.zip");
		java.nio.file.Files.copy(zip.toPath(), kept.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Idversion 2 and ids 101 and 102 mean no id matches the export, so voter 1's values must
		// reach id 101 through voter id ABC1.
		anotherDatabase(2, 101);
		ImportSurveyActivity screen = chosen(kept);
		importFrom(screen);
		assertEquals("9000000001", TestData.value("select mobile_no1 from voters where id=101"));
	}

	@Test
	public void anImportThatFailsSaysSo() throws Exception {
		File zip = export();
		// the part's entry loses its "<assembly>_<part>" name
		File broken = folder.newFile("Broken.zip");
		try (ZipFile in = new ZipFile(zip); java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(broken))) {
			for (ZipEntry entry : Collections.list(in.entries())) {
				// Only the part entry is renamed; its bytes are copied unchanged.
				out.putNextEntry(new ZipEntry(entry.getName().equals("12_1.xls") ? "part.xls" : entry.getName()));
				out.write(in.getInputStream(entry).readAllBytes());
			}
		}
		anotherDatabase(1, 1);
		ImportSurveyActivity screen = chosen(broken);
		assertTrue(importFrom(screen).endsWith(" - Import Failed! Please Retry"));
	}

	@Test
	public void anExportThatCannotBeWrittenSaysSo() throws Exception {
		File election = new File(Environment.getExternalStorageDirectory(), "election");
		election.mkdirs();
		// A plain file named export blocks the folder. The export then fails with a toast, and the
		// post button stays disabled.
		new File(election, "export").createNewFile();
		ExportSurveyActivity export = (ExportSurveyActivity) start(SurveyTest.menu("Export Survey"));
		export.backupData(null);
		TestData.idle();
		assertEquals("Export Failed! Please Retry", ShadowToast.getTextOfLatestToast());
		assertFalse(export.findViewById(R.id.posttoserver).isEnabled());
	}

	@Test
	public void aFileThatIsNotAZipIsRefused() throws Exception {
		ImportSurveyActivity screen = (ImportSurveyActivity) start(SurveyTest.menu("Import Survey"));
		screen.selectFile(null);
		Intent choose = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra("GetPath", folder.getRoot().getPath()).putExtra("GetFileName", folder.newFile("notes.txt").getName()));
		TestData.idle();
		assertEquals("Invalid File", ((TextView) screen.findViewById(R.id.importResult)).getText().toString());
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.ll)).getChildCount());
	}

	@Test
	public void theServerTakesTheExportAndGivesItBackToImport() throws Exception {
		TestServer server = new TestServer(folder.getRoot());
		try {
			File zip = export();
			ExportSurveyActivity export = (ExportSurveyActivity) start(SurveyTest.menu("Export Survey"));
			export.posttoserver(null);
			// Posting is refused before the survey module is switched on in applicationinfo.
			assertEquals("Module Not Activated", ShadowToast.getTextOfLatestToast());

			// Points the survey server URL at the local test server's port.
			TestData.sql("update applicationinfo set is_survey=1, survey_server_url=?", "http://127.0.0.1:" + server.server.getPort());
			export = (ExportSurveyActivity) start(SurveyTest.menu("Export Survey"));
			export.backupData(null);
			TestData.idle();
			export.posttoserver(null);
			TestData.idle();
			assertEquals("File Uploaded Successfully", ShadowToast.getTextOfLatestToast());
			// The server stores the upload under survey/ with the same length as the local zip.
			assertEquals(zip.length(), new File(folder.getRoot(), "survey/" + zip.getName()).length());

			export.sendtowhatsapp(null);
			// With no messaging app installed nothing is started. After installing it, the zip is
			// shared through the file provider URI.
			assertNull(shadowOf(export).getNextStartedActivity());
			SurveyTest.installWhatsapp();
			export.sendtowhatsapp(null);
			Intent share = shadowOf(export).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("com.whatsapp", share.getPackage());
			assertEquals("application/zip", share.getType());
			assertEquals("content://com.valdenia.election.fileprovider/external/election/export/" + zip.getName(),
					share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

			// The fresh database needs the server settings again. The download then lists the one
			// uploaded file as a button.
			anotherDatabase(1, 1);
			TestData.sql("update applicationinfo set is_survey=1, survey_server_url=?", "http://127.0.0.1:" + server.server.getPort());
			ImportSurveyActivity screen = (ImportSurveyActivity) start(SurveyTest.menu("Import Survey"));
			screen.downloadFile(null);
			TestData.idle();
			LinearLayout files = (LinearLayout) screen.findViewById(R.id.filesll);
			assertEquals(1, files.getChildCount());
			((Button) files.getChildAt(0)).performClick();
			TestData.idle();
			assertEquals("Valid File", ((TextView) screen.findViewById(R.id.importResult)).getText().toString());
			importFrom(screen);
			assertEquals("9000000001", TestData.value("select mobile_no1 from voters where id=1"));
		} finally {
			server.stop();
		}
	}
}
