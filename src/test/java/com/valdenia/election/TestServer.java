package com.valdenia.election;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import controlpanel.ControlPanelServer;

/**
 * The control-panel stand-in on a free loopback port, reached through the JVM's proxy settings,
 * with a data folder the test fills.
 */
public class TestServer {
	/** ward_code is a column the app's tables lack. The card id is blank: an empty value leaves its cell out. */
	public static final String[] COLUMNS = { "id", "srno", "draft_srno", "assembly_no", "part_no", "booth_no", "boothid",
			"vcardid", "full_name", "ward_code", "l_last_name", "e_last_name", "l_first_name", "e_first_name", "l_middle_name",
			"e_middle_name", "sex", "age", "l_village", "e_village" };

	public final File dir;
	public final ControlPanelServer server;

	public TestServer(File dir) throws Exception {
		this.dir = dir;
		write("customer.properties", "app_id=1\nelection_identifier=Election2024\nprabhagno=Ward 7\ne_name=Candidate Seven\n"
				+ "l_name=Candidate Seven\nvillage.12_1=Wadgaon\nsplash_image_path=splash.png\nslip_image_path=slip.png\n");
		server = new ControlPanelServer(0, dir);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	public void stop() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public File write(String path, String text) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A part file: a zip of one .xls workbook whose voters sheet holds one row per voter id. */
	public void part(int assembly, int part, int dataversion, String lastName, int... ids) throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		Sheet sheet = book.createSheet("voters");
		Row header = sheet.createRow(0);
		for (int c = 0; c < COLUMNS.length; c++)
			header.createCell(c).setCellValue(COLUMNS[c]);
		for (int r = 0; r < ids.length; r++) {
			int id = ids[r];
			String[] values = { "" + id, "" + id, "" + id, "" + assembly, "" + part, "1", "1", "", lastName + " Voter " + id, "W" + id,
					lastName, lastName, "Voter", "Voter", "" + id, "" + id, "F", "40", "Wadgaon", "Wadgaon" };
			Row row = sheet.createRow(r + 1);
			for (int c = 0; c < values.length; c++)
				if (!values[c].isEmpty())
					row.createCell(c).setCellValue(values[c]);
		}
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		book.write(xls);
		File zip = new File(dir, "data/Election2024/" + assembly + "/dv" + dataversion + "/" + assembly + "_" + part + ".zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(assembly + "_" + part + ".xls"));
			out.write(xls.toByteArray());
		}
	}
}
