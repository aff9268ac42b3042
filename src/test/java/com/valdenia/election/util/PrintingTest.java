package com.valdenia.election.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.optiquall.print.Bluetooth;
import com.optiquall.print.DeviceListActivity;
import com.printer.BluetoothPrinter;
import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.TestServer;
import com.valdenia.election.searchvoter.VoterDetailActivity;
import com.valdenia.election.settings.PrintSettingsActivity;
import com.valdenia.election.settings.SMSSettingsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String MAC = "AA:BB:CC:DD:EE:01";

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		TestData.runTasksAtOnce();
		// the printer module is licensed in this test's own database
		TestData.sql("update applicationinfo set is_bluetooth_printer=1");
		TestData.context().getSharedPreferences("settings", 0).edit().putString("emailId", "worker@example.org")
				.putString("imei", "IMEI1").commit();
		TestData.voter(1, "Kulkarni", "Madhav", "Shridhar", "familyid", 77, "l_boothaddress", "Zilla School");
		TestData.voter(2, "Kulkarni", "Leela", "Madhav", "familyid", 77);
		// printers start unconnected
		ReflectionHelpers.callInstanceMethod(BluetoothPrinter.INSTANCE, "disconnectFromPrinter");
		ReflectionHelpers.setStaticField(Bluetooth.class, "service", null);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = adapter.getRemoteDevice(MAC);
		shadowOf(printer).setName("MPT-II");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
	}

	private static VoterDetailActivity detail() {
		return Robolectric.buildActivity(VoterDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
	}

	/** Answers the Bluetooth requests as a user does: switch it on, pick the paired printer. */
	private static void connectMpt(VoterDetailActivity detail) throws Exception {
		Intent request = shadowOf(detail).getNextStartedActivity();
		if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.getAction())) {
			shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
			request = shadowOf(detail).getNextStartedActivity();
		}
		DeviceListActivity devices = (DeviceListActivity) TestData.start(request);
		((ListView) ((android.view.ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
		shadowOf(detail).receiveResult(request, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
	}

	private static String file(String path) throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), path).toPath()), "ISO-8859-1");
	}

	@Test
	public void anMptSlipGoesToThePrinterAndTheVotersAreMarkedPrinted() throws Exception {
		TestData.sql("insert into activated_printers values (?, 'MPT-II')", MAC);
		TestServer server = new TestServer(folder.getRoot());
		try {
			VoterDetailActivity detail = detail();
			detail.printFamilyByHouse(null);
			connectMpt(detail);
			assertTrue(Bluetooth.isPrinterConnected(detail, detail));
			detail.printFamilyByHouse(null);

			String sent = file("election/printer/mpt.prn");
			// GS v 0 with 47 bytes a row: the 380-dot slip cut to 376, a multiple of 8
			assertEquals("\u001Dv0\u0000\u002F\u0000", sent.substring(0, 6));
			int rows = (sent.charAt(6) & 0xFF) + 256 * (sent.charAt(7) & 0xFF);
			assertEquals(8 + 47 * rows, sent.length());
			assertEquals("1|worker@example.org", TestData.value("select group_concat(distinct bluetooth_printed||'|'||bluetooth_printed_by) from voters"));
			TestData.waitFor(() -> new File(folder.getRoot(), "printers.log").exists());
			String log = new String(Files.readAllBytes(new File(folder.getRoot(), "printers.log").toPath()));
			assertTrue(log, log.contains("printer_mac=" + MAC) && log.contains("printing_count=2"));
			assertEquals(2, detail.getSharedPreferences("settings", 0).getInt("printing_count" + MAC, 0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void withNoServerThePrinterLogIsKeptLocally() throws Exception {
		TestData.sql("insert into activated_printers values (?, 'MPT-II')", MAC);
		TestData.sql("update applicationinfo set app_id='offline'");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			VoterDetailActivity detail = detail();
			detail.Print(null);
			connectMpt(detail);
			detail.Print(null);
			TestData.waitFor(() -> "1".equals(TestData.value("select count(*) from printers_connected")));
			assertEquals(MAC + "|1|0", TestData.value("select printer_mac||'|'||printing_count||'|'||updated from printers_connected"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void anUnactivatedPrinterIsRefusedByTheServer() throws Exception {
		TestServer server = new TestServer(folder.getRoot());
		try {
			VoterDetailActivity detail = detail();
			detail.Print(null);
			connectMpt(detail);
			detail.Print(null);
			assertFalse(new File(Environment.getExternalStorageDirectory(), "election/printer/mpt.prn").exists());
			android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Printer Not Activated Yet!", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestData.idle();
			assertEquals("Printer " + MAC + " Is Not Allowed, Please Contact Us", ShadowToast.getTextOfLatestToast());
			assertFalse(Bluetooth.activatedPrinters.contains(MAC));
			assertEquals("0", TestData.value("select count(*) from activated_printers"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void printingNeedsTheModule() {
		TestData.sql("update applicationinfo set is_bluetooth_printer=0");
		detail().Print(null);
		assertEquals("Module Not Activated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBtpSlipConnectsFirstThenPrintsTheLinesTheSettingsChose() throws Exception {
		PrintSettingsActivity settings = Robolectric.buildActivity(PrintSettingsActivity.class).setup().get();
		settings.findViewById(R.id.printer3).performClick();
		settings.findViewById(R.id.chkDescription).performClick();
		settings.findViewById(R.id.chkParty).performClick();
		settings.findViewById(R.id.chkHeaderImage).performClick();
		new File(Environment.getExternalStorageDirectory(), "election/.1/slipheader.png").createNewFile();
		assertEquals("3", settings.getSharedPreferences("settings", 0).getString("printer", ""));
		// no draft serial number: the serial number is printed alone
		TestData.sql("update voters set draft_srno=''");

		VoterDetailActivity detail = detail();
		detail.Print(null);
		TestData.idle();
		String slip = file("election/printer/btp.txt");
		assertFalse(slip, slip.contains("Ward 1") || slip.contains("Party :") || slip.contains("slipheader"));
		assertTrue(slip, slip.contains("Candidate : Candidate\nSymbol : Symbol\n"));
		assertTrue(slip, slip.contains("Name : Kulkarni Madhav  Shridhar\nPart No : 1\nSr No : 1\nAge : 30\nSex : M\n"
				+ "Voting Centre : Booth No-1 ; Zilla School\n"));
		// the BTP print is counted under the printer it is reported as (the imei)
		TestData.waitFor(() -> detail.getSharedPreferences("settings", 0).getInt("printing_countIMEI1", 0) == 1);
		assertEquals(1, detail.getSharedPreferences("settings", 0).getInt("printing_countIMEI1", 0));
	}

	@Test
	public void printSettingsAreSavedAndReadBackAndThePreviewShowsTheHeader() throws Exception {
		PrintSettingsActivity settings = Robolectric.buildActivity(PrintSettingsActivity.class).setup().get();
		settings.findViewById(R.id.chkBooth).performClick();
		settings.findViewById(R.id.printer1).performClick();
		File header = new File(Environment.getExternalStorageDirectory(), "election/.1/slipheader.png");
		header.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(header)) {
			Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		settings = Robolectric.buildActivity(PrintSettingsActivity.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.chkBooth)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.chkSymbol)).isChecked());
		assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.printer1)).isChecked());
		ImageView preview = (ImageView) settings.findViewById(R.id.imageView2);
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
		assertEquals(5, shown.getWidth() / shown.getHeight()); // the 200 x 40 header, not the 384 x 96 default
	}

	@Test
	public void smsSettingsChooseTheLinesOfTheSms() {
		SMSSettingsActivity sms = Robolectric.buildActivity(SMSSettingsActivity.class).setup().get();
		ListView rows = (ListView) sms.findViewById(R.id.settings_ListView);
		rows.performItemClick(null, 1, 1); // middle name off
		rows.performItemClick(null, 6, 6); // assembly name on
		assertFalse(sms.getSharedPreferences("settings", 0).getBoolean("sms_middle_name", true));
		VoterDetailActivity detail = detail();
		detail.shareInfo("sms");
		String text = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
		assertTrue(text, text.startsWith("Ward 1\n Assembly\nKulkarni Madhav\n"));
		assertFalse(text, text.contains("Shridhar"));
	}

	@Test
	public void slipRules() {
		// a long name wraps into lines under 30 characters
		ArrayList<String> lines = PrintUtils.getLines("Name : Venkatanarasimharajuvaripeta Subrahmanyam Lakshminarayana");
		assertEquals(3, lines.size());
		for (String line : lines)
			assertTrue(line, line.length() <= 34);
		// the slip is resized to the 384-dot printer width; a narrower one is cut to a multiple of 8
		assertEquals(384, PrintUtils.getResizedBitmap(Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888)).getWidth());
		assertEquals(376, PrintUtils.getResizedBitmap(Bitmap.createBitmap(380, 100, Bitmap.Config.ARGB_8888)).getWidth());
	}
}
