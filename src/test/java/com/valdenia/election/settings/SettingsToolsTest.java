/*
 * Tests the settings tools reached through TestData.settingsEntry. It covers deleting voters by
 * serial range, backup and restore through the file chooser, backups and restores that fail,
 * re-activation, the terms, help and symbol screens, and the crash report. Each test starts from
 * eleven voters: ten in the default part and voter 11 in part 2. The tests check both the screen's
 * status text and the database.
 */
package com.valdenia.election.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdenia.election.MainActivity;
import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.activation.Activation;
import com.valdenia.election.activation.TermsCondition;
import com.valdenia.election.crashreport.SendCrashedReportActivity;
import com.valdenia.election.data.BackupActivity;
import com.valdenia.election.data.RestoreActivity;
import com.valdenia.election.help.VoterHelpActivity;
import com.valdenia.election.searchvoter.VoterDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsToolsTest {

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
		for (int i = 1; i <= 10; i++)
			TestData.voter(i, "Pawar", "N" + i, "M");
		TestData.voter(11, "Kale", "Ram", "Vinod", "part_no", 2);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void deleteVotersDeletesTheSerialRangeOfThePart() throws Exception {
		DeleteVotersActivity screen = (DeleteVotersActivity) TestData.settingsEntry("Delete Voters");
		((EditText) screen.findViewById(R.id.txtDeleteFrom)).setText("3");
		// With only From filled the delete is refused and no row is removed.
		screen.deleteVoters(null);
		assertEquals("Plese Provide from and to", text(screen, R.id.txtStatus));
		assertEquals("11", TestData.value("select count(*) from voters"));

		((EditText) screen.findViewById(R.id.txtDeleteTo)).setText("5");
		screen.deleteVoters(null);
		assertEquals("Deleted Successfully", text(screen, R.id.txtStatus));
		// Range 3 to 5 removes voters 3, 4 and 5. Voter 11, in part 2, stays.
		assertEquals("1,2,6,7,8,9,10,11", TestData.value("select group_concat(id) from (select id from voters order by id)"));
	}

	@Test
	public void aBackupRestoredAfterAChangeBringsTheOldDataBack() throws Exception {
		BackupActivity backup = (BackupActivity) TestData.settingsEntry("Backup");
		((EditText) backup.findViewById(R.id.backupName)).setText("before");
		backup.backUp(null);
		TestData.idle();
		File[] files = new File(Environment.getExternalStorageDirectory(), "election/backup").listFiles();
		assertEquals(1, files.length);
		// The file name starts with Backup_ and the typed name; the rest of the name isn't
		// checked.
		assertTrue(files[0].getName().startsWith("Backup_before_"));

		// Both the voters and the member name change, so the restore can be seen to bring each
		// back.
		TestData.sql("delete from voters");
		TestData.sql("update memberinfo set l_membername='Changed'");

		RestoreActivity restore = (RestoreActivity) TestData.settingsEntry("Restore");
		restore.chooseBackup(null);
		Intent choose = shadowOf(restore).getNextStartedActivity();
		com.valdenia.fileexplorer.FileChooser chooser = (com.valdenia.fileexplorer.FileChooser) TestData.start(choose);
		ListView entries = (ListView) chooser.findViewById(R.id.fileList);
		// Picks row 1 of the chooser list as the backup to restore.
		entries.performItemClick(null, 1, 1);
		shadowOf(restore).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		assertEquals("11", TestData.value("select count(*) from voters"));
		Intent home = shadowOf(restore).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// After the restore the app returns home, and the reloaded app info has the member name
		// from before the change.
		assertEquals("Candidate", MainActivity.appInfo.getMember1name());
	}

	@Test
	public void aBackupThatCannotBeWrittenSaysSo() throws Exception {
		// A plain file takes the backup folder's path, so the backup can't write there and reports
		// failure.
		new File(Environment.getExternalStorageDirectory(), "election").mkdirs();
		new File(Environment.getExternalStorageDirectory(), "election/backup").createNewFile();
		BackupActivity backup = (BackupActivity) TestData.settingsEntry("Backup");
		backup.backUp(null);
		TestData.idle();
		assertEquals("Backup Failed! Please Retry", text(backup, R.id.txtStatus));
	}

	@Test
	public void restoringAMissingFileLeavesTheDataAndSaysSo() throws Exception {
		RestoreActivity restore = (RestoreActivity) TestData.settingsEntry("Restore");
		restore.chooseBackup(null);
		Intent choose = shadowOf(restore).getNextStartedActivity();
		shadowOf(restore).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra("GetPath", "/nowhere").putExtra("GetFileName", "Backup_x"));
		assertTrue(text(restore, R.id.txtStatus).startsWith("Restore Failed"));
		assertEquals("11", TestData.value("select count(*) from voters"));
	}

	@Test
	public void reActivateAsksForTheKeyAgain() throws Exception {
		TestData.sql("update activation set activated=1");
		Activation activation = (Activation) TestData.settingsEntry("Re-Activate");
		// Opening the entry clears the activated flag and leaves the activation screen open.
		assertEquals("0", TestData.value("select activated from activation"));
		assertFalse(activation.isFinishing());
		((EditText) activation.findViewById(R.id.txtActivationKey)).setText("GUESS");
		activation.activate(null);
		// A wrong key starts no activity.
		assertNull(shadowOf(activation).getNextStartedActivity());
	}

	@Test
	public void termsSymbolAndHelpOpen() throws Exception {
		Activity terms = TestData.settingsEntry("Terms And Conditions");
		assertEquals(TermsCondition.class, terms.getClass());
		assertTrue(text(terms, R.id.termsText).contains("licensed"));
		VoterHelpActivity help = (VoterHelpActivity) TestData.settingsEntry("Help");
		assertTrue(text(help, R.id.help1).startsWith("Search:"));
		assertTrue(text(help, R.id.help44).startsWith("Backup:"));

		NishaniActivity symbol = (NishaniActivity) TestData.settingsEntry("Symbol");
		// The symbol screen shows the stored symbol, Symbol, before it is changed.
		assertEquals("Symbol", ((EditText) symbol.findViewById(R.id.lnishani)).getText().toString());
		((EditText) symbol.findViewById(R.id.lnishani)).setText("Lotus");
		((EditText) symbol.findViewById(R.id.enishani)).setText("Lotus");
		symbol.updateNishani(null);
		VoterDetailActivity detail = Robolectric.buildActivity(VoterDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
		detail.shareInfo("sms");
		// The new symbol reaches voter 1's SMS share text.
		assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body").contains("Symbol : Lotus"));
	}

	@Test
	public void anUncaughtExceptionBringsTheCrashReport() throws Exception {
		// The default handler is saved and put back in finally. The test reads a handler after
		// starting MainActivity, and the default handler is JVM-wide, so later tests would
		// otherwise inherit it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Calls the handler directly instead of throwing, so the test thread keeps running.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			Intent report = shadowOf(main.getApplication()).getNextStartedActivity();
			assertEquals(SendCrashedReportActivity.class.getName(), report.getComponent().getClassName());
			SendCrashedReportActivity screen = (SendCrashedReportActivity) TestData.start(report);
			assertTrue(text(screen, R.id.textView2).contains("IllegalStateException: boom"));
			screen.emailCrashReport(null);
			Intent email = shadowOf(screen).getNextStartedActivity();
			// The report email has a fixed mailto address, and its body carries the exception
			// message.
			assertEquals("mailto:reports@appmail.example", email.getDataString());
			assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
