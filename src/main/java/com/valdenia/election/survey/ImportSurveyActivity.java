/*
 * Lets the user pick a survey zip from local storage or from a server listing, checks that it
 * belongs to this application, offers the fields it carries as checkboxes, and writes those fields
 * into the local voters table. Each zip entry goes through dec, which drops a fixed header, before
 * Apache POI parses it as a workbook. AnalyzeTask reads app_info.xls and sets surveyAppId,
 * assemblyPartsFromExcel and, through its checkboxes, selectedOptions, so it must finish before
 * ImportTask runs. ImportTask then issues one UPDATE per selected field per row of every
 * assembly_part workbook. FilesListTask and DownloadTask fetch a listing and a chosen file, then
 * hand the downloaded path to AnalyzeTask. The shared stop flag, set on back press, ends the entry
 * loops early.
 */
package com.valdenia.election.survey;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.net.SurveyFiles;
import com.valdenia.election.views.KTBTextView;
import com.valdenia.fileexplorer.FileChooser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ImportSurveyActivity extends BaseActivity {

	/**
	 * Request code that lets onActivityResult tell a FileChooser result apart from other results.
	 */
	private static int RESULT_SELECT_FILE = 1;
	private ViewGroup layout = null;
	private ViewGroup layoutFiles = null;
	private KTBTextView importResult;
	VoterDao voterDao;
	private RadioButton overwrite;
	private EditText surveyKey;
	/**
	 * One dialog shared by AnalyzeTask and ImportTask; AnalyzeTask shows it and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Application id from the survey file, set by AnalyzeTask; importSheet compares it with this
	 * application's id to decide whether voter ids can be matched directly.
	 */
	String surveyAppId;
	/**
	 * One bean per row of the assembly_parts sheet; importSheet looks up each workbook here and
	 * skips any workbook whose assembly and part are not listed.
	 */
	private ArrayList<AssemblyPartBean> assemblyPartsFromExcel;
	/**
	 * Field names to import, filled from the checkboxes in AnalyzeTask.onPostExecute; ImportTask
	 * only reads it with contains.
	 */
	private ArrayList<String> selectedOptions;
	/**
	 * Local path of the last downloaded zip, written by DownloadTask and passed to AnalyzeTask
	 * afterwards.
	 */
	public String surveyfp;
	private Button btnDownload;
	/**
	 * Held so that onBackPressed can raise the stop flag on the running import.
	 */
	private ImportTask importTask;
	private String username;
	/**
	 * Device id from preferences; FilesListTask uses it to filter the server file list.
	 */
	private String Imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_import);

		setActionBarTitle("Import Survey", R.layout.titleview);
		// Makes sure the temp folder exists on external storage; mkdirs returns false without
		// failing when it already exists.
		new File(Environment.getExternalStorageDirectory() + "/temp/").mkdirs();

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Analyzing...");
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		importResult = (KTBTextView) findViewById(R.id.importResult);
		overwrite = (RadioButton) findViewById(R.id.overwrite);
		surveyKey = (EditText) findViewById(R.id.txtSurveyKey);
		layout = (ViewGroup) findViewById(R.id.ll);
		layoutFiles = (ViewGroup) findViewById(R.id.filesll);
		// The inner ImportTask declares its own colIndexes map, which hides this list inside that
		// task.
		colIndexes = new ArrayList<Integer>();
		voterDao = new VoterDao(getApplicationContext());

		// Mode 0 is private mode; the user name and device id were stored elsewhere under the
		// settings preferences.
		SharedPreferences settings = getSharedPreferences("settings", 0);
		username = settings.getString("userName", "");
		Imei = settings.getString("imei", "");

		btnDownload = (Button) findViewById(R.id.btnDownload);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Clears the option views from any earlier analysis and resets stop, so an earlier back press
	 * does not cut off the next analysis. It then opens FileChooser in the election folder, and
	 * the result arrives in onActivityResult.
	 */
	public void selectFile(View v) {
		layout.removeAllViews();
		colIndexes = new ArrayList<Integer>();
		stop = false;
		new File(
				Environment.getExternalStorageDirectory() + "/election")
				.mkdirs();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), FileChooser.class);
		intent.putExtra("currentpath", Environment.getExternalStorageDirectory() + "/election");
		startActivityForResult(intent, RESULT_SELECT_FILE);

	}

	/**
	 * Only fetches the server file list when the survey module is active for this application;
	 * otherwise it just shows a toast.
	 */
	public void downloadFile(View v) {
		if (appInfo.isSurvey()) {
			new FilesListTask().execute("");
		} else {
			Toast.makeText(getApplicationContext(), "Module Not Activated",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Clears earlier options, then downloads the chosen server file; DownloadTask starts
	 * AnalyzeTask itself on success.
	 */
	private void downloadFileAndAnalyse(String fname) {
		layout.removeAllViews();
		colIndexes = new ArrayList<Integer>();
		new File(Environment.getExternalStorageDirectory() + "/election").mkdirs();
		new DownloadTask(fname).execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == RESULT_SELECT_FILE) {
			// -1 is Activity.RESULT_OK; the full path is the chosen directory and file name joined
			// by a slash.
			if (resultCode == -1) {
				if (intent != null) {
					String fileName = intent.getStringExtra("GetPath");
					String fname = intent.getStringExtra("GetFileName");
					System.out.println(fileName + "/" + fname);
					new AnalyzeTask().execute(fileName + "/" + fname);
					importResult.setText("");
				}
			}
		}
	}

	/**
	 * Checks a survey zip and builds the list of importable fields. The result is "Valid File"
	 * only when app_info.xls was found and all of its sheets were read without an exception.
	 */
	private class AnalyzeTask extends AsyncTask<String, Void, String> {

		private String filePath = "";
		private String message = "";
		private ArrayList<String> importOptions;

		@Override
		protected void onPreExecute() {
			mProgressDialog.setMessage("Analyzing...");
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			this.filePath = args[0];
			System.out.println("FilePath : " + filePath);
			try {
				importOptions = new ArrayList<>();
				// Only names ending in .zip are opened; anything else is rejected without being
				// read.
				if (filePath.endsWith(".zip")) {

					// The entries are walked in order through the ZipInputStream, while ZipFile
					// provides a fresh stream for the matching entry.
					ZipFile zipFile = new ZipFile(filePath);
					ZipInputStream zin = new ZipInputStream(new FileInputStream(filePath));
					ZipEntry ze = null;
					System.out.println("chk1" + stop);
					stop = false;
					// Stays the result unless app_info.xls is found and read completely, or the
					// key check fails.
					message = "Invalid File";
					while (((ze = zin.getNextEntry()) != null) && !stop) {
						System.out.println(ze.getName());
						if (ze.getName().equals("app_info.xls")) {
							HSSFWorkbook wb = new HSSFWorkbook(dec(zipFile.getInputStream(ze)));
							Iterator<Row> iterator = wb.getSheet("applicationinfo").iterator();
							// The first row is a header; the second holds the source app id in
							// column 0 and the survey key in column 4.
							iterator.next();
							Row testRow = iterator.next();
							surveyAppId = readCell(testRow, 0);

							// A file from another application is accepted only when the key typed
							// into the screen equals column 4; otherwise both zip handles are
							// closed and the task stops here.
							if (!surveyAppId.equals(appInfo.getAppId())) {
								String key2 = (readCell(testRow, 4));
								if (!surveyKey.getText().toString().equals(key2)) {
									message = "Cannot Import! Survey File Is Not From Same Application ! Enter Survey Key And Retry";
									zin.close();
									zipFile.close();
									return message;
								}
							}

							// Header row skipped; every later row becomes an assembly and part
							// entry with its data and id versions.
							iterator = wb.getSheet("assembly_parts").iterator();
							assemblyPartsFromExcel = new ArrayList<AssemblyPartBean>();
							iterator.next();
							while (iterator.hasNext()) {
								Row testRow2 = iterator.next();
								AssemblyPartBean assemblyPartBean = new AssemblyPartBean();
								// Every data row must hold numeric assembly, part, data version
								// and id version cells; a bad value leaves the file invalid.
								assemblyPartBean.setAssemblyno(Integer.parseInt(readCell(testRow2, 0)));
								assemblyPartBean.setPartno(Integer.parseInt(readCell(testRow2, 1)));
								assemblyPartBean.setDataversion(Integer.parseInt(readCell(testRow2, 2)));
								assemblyPartBean.setIdversion(Integer.parseInt(readCell(testRow2, 3)));
								assemblyPartsFromExcel.add(assemblyPartBean);

							}

							// The second row of ExportSetting holds one flag per column, and each
							// column reading exactly "True" adds one option name. For example,
							// "True" in column 2 adds color. Columns 17, 22 and 23 are not read,
							// and only column 25 ignores case.
							iterator = wb.getSheet("ExportSetting").iterator();
							iterator.next();
							if (iterator.hasNext()) {
								Row testRow3 = iterator.next();
								System.out.println(readCell(testRow3, 0));
								if (readCell(testRow3, 0).equals("True")) {
									importOptions.add("mobile_no1");
								}
								if (readCell(testRow3, 1).equals("True")) {
									importOptions.add("mobile_no2");
								}
								if (readCell(testRow3, 2).equals("True")) {
									importOptions.add("color");
								}
								if (readCell(testRow3, 3).equals("True")) {
									importOptions.add("dead");
								}
								if (readCell(testRow3, 4).equals("True")) {
									importOptions.add("addresschange");
								}
								if (readCell(testRow3, 5).equals("True")) {
									importOptions.add("societyflat");
								}
								if (readCell(testRow3, 6).equals("True")) {
									importOptions.add("demands");
								}
								if (readCell(testRow3, 7).equals("True")) {
									importOptions.add("dob");
								}
								if (readCell(testRow3, 8).equals("True")) {
									importOptions.add("important");
								}

								if (readCell(testRow3, 9).equals("True")) {
									importOptions.add("cast");
								}
								if (readCell(testRow3, 10).equals("True")) {
									importOptions.add("profession");
								}
								// Custom Fields
								if (readCell(testRow3, 11).equals("True")) {
									importOptions.add("extra_info1");
								}
								if (readCell(testRow3, 12).equals("True")) {
									importOptions.add("extra_check1");
								}
								if (readCell(testRow3, 13).equals("True")) {
									importOptions.add("extra_info2");
								}
								if (readCell(testRow3, 14).equals("True")) {
									importOptions.add("extra_check2");
								}
								// An exception here only drops the remaining flags of this group;
								// options already added stay.
								try {
									if (readCell(testRow3, 15).equals("True")) {
										importOptions.add("emailid");
									}
									if (readCell(testRow3, 16).equals("True")) {
										importOptions.add("voted");
									}
									if (readCell(testRow3, 18).equals("True")) {
										importOptions.add("new_voters");
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								try {
									if (readCell(testRow3, 19).equals("True")) {
										importOptions.add("extra_info3");
									}
									if (readCell(testRow3, 20).equals("True")) {
										importOptions.add("extra_info4");
									}
									if (readCell(testRow3, 21).equals("True")) {
										importOptions.add("extra_info5");
									}
									if (readCell(testRow3, 24).equals("True")) {
										importOptions.add("modified_families");
									}
									if (readCell(testRow3, 25).equalsIgnoreCase("True")) {
										importOptions.add("all_families");
									}
									
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								// These three bookkeeping names are always offered, whatever the
								// flags say.
								importOptions.add("last_modified_by");
								importOptions.add("bluetooth_print_location");
								importOptions.add("bluetooth_printed");

							}
							// Reached only after all three sheets were read without an exception.
							message = "Valid File";
						}
					}

					zin.close();
					zipFile.close();
				} else {
					message = "Invalid File";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return message;
		}

		@Override
		protected void onPostExecute(final String res) {
			importResult.setText(message);
			mProgressDialog.dismiss();
			if (res.equals("Valid File") && !stop) {
				selectedOptions = new ArrayList<>();
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(40, 0, 40, 0);

				Button btnSubmit = new Button(getApplicationContext());
				btnSubmit.setText("Start Survey Import");
				btnSubmit.setLayoutParams(lp);
				btnSubmit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (selectedOptions.size() == 0) {
							Toast.makeText(getApplicationContext(), "Please Select Options", Toast.LENGTH_LONG).show();
						} else {
							// Uses filePath from this task, so the import reads the same zip that
							// was analysed.
							importTask = new ImportTask();
							importTask.execute(filePath);
						}

					}
				});

				layout.addView(btnSubmit);

				for (int i = 0; i < importOptions.size(); i++) {
					final CheckBox cb = new CheckBox(getApplicationContext());
					cb.setLayoutParams(lp);
					cb.setText(importOptions.get(i));
					cb.setTextColor(Color.RED);

					if (importOptions.get(i).equals("all_families")) {
						cb.setChecked(false);
					} else {
						cb.setChecked(true);
						selectedOptions.add(cb.getText().toString());
					}
					// Keeps selectedOptions in step with the box: checking adds its label and
					// unchecking removes it.
					cb.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (cb.isChecked()) {
								selectedOptions.add(cb.getText().toString());
							} else {
								selectedOptions.remove(cb.getText());
							}

						}
					});
					layout.addView(cb);
				}
				// The bookkeeping names are added once more after the loop, on top of the copies
				// added by their checked boxes.
				selectedOptions.add("last_modified_by");
				selectedOptions.add("bluetooth_print_location");
				selectedOptions.add("bluetooth_printed");
			} else {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Prints the cell texts of one row to standard output, separated by tabs.
	 */
	private void printRow(ArrayList<String> row) {
		for (int i = 0; i < row.size(); i++) {
			System.out.print(row.get(i) + "\t");
		}
		System.out.println();
	}

	/**
	 * Collects the text of each cell in order. POI's cellIterator skips cells that were never
	 * defined, so list positions match sheet columns only when the row has no gaps. importSheet
	 * uses these positions as column indexes.
	 */
	private ArrayList<String> readRow(Row testRow) {
		ArrayList<String> row = new ArrayList<String>();
		Row myrow = testRow;
		Iterator<Cell> cellIterator = myrow.cellIterator();
		while (cellIterator.hasNext()) {
			String str = cellIterator.next().toString();
			row.add(str);
		}
		return row;
	}

	/**
	 * Forces the cell to string type so that numbers come back as text, for example 12 as "12",
	 * and trims it. A missing cell gives "". A caller that passes a null Integer for a missing
	 * header fails while unboxing, before this method runs.
	 */
	private String readCell(Row testRow, int index) {
		String str = "";
		Row myrow = testRow;
		Cell cell = myrow.getCell(index);
		if (cell != null) {
			cell.setCellType(Cell.CELL_TYPE_STRING);
			str = cell.toString().trim();

		}
		return str;
	}

	ArrayList<Integer> colIndexes;
	/**
	 * Raised by ImportTask.stopt from onBackPressed and cleared by selectFile and AnalyzeTask;
	 * both entry loops and ImportTask.onPostExecute check it.
	 */
	private boolean stop;

	private class ImportTask extends AsyncTask<String, String, String> {

		/**
		 * Maps header names to column positions for the sheet being imported; it is rebuilt for
		 * each sheet and read by importSurveyColumn.
		 */
		private HashMap<String, Integer> colIndexes;
		private String query;
		private String sql;
		/**
		 * Rows processed across all sheets; it is not reset between sheets, so the progress text
		 * keeps climbing.
		 */
		private int count;
		private ArrayList<String> rowValues;

		public ImportTask() {

		}

		@Override
		protected void onPreExecute() {
			importResult.setText("Importing.....");
		}

		@Override
		protected void onProgressUpdate(String... message) {
			importResult.setText("Imported Count :" + message[0]);
		}

		/**
		 * Only raises the flag; the entry loop sees it before the next entry, and the sheet in
		 * progress runs to its end.
		 */
		public void stopt() {
			stop = true;
		}

		/**
		 * Walks every zip entry. app_info.xls supplies the new_voters sheet when that option is
		 * selected, and every other entry is treated as a voters workbook. Each branch asks
		 * DBConnection for an open database.
		 */
		@Override
		protected String doInBackground(String... args) {
			try {
				DBConnection db = new DBConnection(getApplicationContext());
				File fname = new File(args[0]);
				ZipFile zipFile = new ZipFile(fname);
				ZipInputStream zin = new ZipInputStream(new FileInputStream(fname));
				ZipEntry ze = null;
				count = 0;
				publishProgress("0");
				while (((ze = zin.getNextEntry()) != null) && !stop) {
					System.out.println(ze.getName());
					// Every entry is decoded and parsed, including app_info.xls, before its name
					// is checked.
					HSSFWorkbook wb = new HSSFWorkbook(dec(zipFile.getInputStream(ze)));
					mProgressDialog.dismiss();
					if (ze.getName().equals("app_info.xls")) {
						if (selectedOptions.contains("new_voters")) {
							importNewVoters(wb.getSheet("new_voters"), db.openDataBase());
						}

					} else {
						importSheet(ze.getName(), wb.getSheet("voters"), db.openDataBase());
					}
				}
				zin.close();
				zipFile.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception ends the whole import as "error"; sheets whose transactions
				// already committed stay written.
				return "error";
			}
			return "success";
		}

		/**
		 * Maps header names to positions, then passes twelve named cells of each row to
		 * voterDao.registerNewVoter. Any exception ends the remaining rows of this sheet and is
		 * only printed, so the import moves on to the next entry.
		 */
		private void importNewVoters(HSSFSheet sheet2, SQLiteDatabase openDataBase) {
			try {
				Iterator<Row> iterator = sheet2.iterator();
				if (iterator.hasNext()) {
					ArrayList<String> headerRow = readRow(iterator.next());
					HashMap<String, Integer> headerMap = new HashMap<>();
					for (int i = 0; i < headerRow.size(); i++) {
						headerMap.put(headerRow.get(i), i);
					}
					while (iterator.hasNext()) {
						Row testRow = iterator.next();

						voterDao.registerNewVoter(readCell(testRow, headerMap.get("id")), readCell(testRow, headerMap.get("name")),
								readCell(testRow, headerMap.get("village")), readCell(testRow, headerMap.get("address")),
								readCell(testRow, headerMap.get("mobile_no")), readCell(testRow, headerMap.get("remark")),
								readCell(testRow, headerMap.get("dob")), readCell(testRow, headerMap.get("education")),
								readCell(testRow, headerMap.get("age")), readCell(testRow, headerMap.get("gender")),
								readCell(testRow, headerMap.get("color")), readCell(testRow, headerMap.get("ward_gat")));

					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		// Escapes single quotes so a cell value can be embedded in a quoted SQL literal.
		private String escapeSql(String value) {
			return value.replace("'", "''");
		}

		/**
		 * The entry name without .xls gives the assembly and part, for example "12_34.xls" gives
		 * assembly 12 and part 34. A workbook not listed in app_info is skipped.
		 */
		private void importSheet(String name, HSSFSheet sheet2, SQLiteDatabase openDataBase) {
			System.out.println("Importing : " + name);
			AssemblyPartBean assemblyPart = getAassemblyPartBeanFromExcel(name.replace(".xls", ""));
			if (assemblyPart == null) {
				return;
			}
			// Ids are matched directly only when the file comes from this application and the
			// local id version for that assembly and part equals the file's id version.
			boolean areIDsMatching=false;
			if(surveyAppId.equals(appInfo.getAppId()))
				if (voterDao.getIdvesrionForAssemblyPart(assemblyPart.getAssemblyno(), assemblyPart.getPartno()) == assemblyPart.getIdversion()) {
					areIDsMatching = true;
				}

			Iterator<Row> iterator = sheet2.iterator();
			if (iterator.hasNext()) {
				// Each sheet runs in its own transaction, which is committed only after every row
				// is processed; one that fails is rolled back and the database closed.
				openDataBase.beginTransaction();
				try {
					colIndexes = new HashMap<String, Integer>();
					ArrayList<String> headerRow = readRow(iterator.next());
					for (int i = 0; i < headerRow.size(); i++) {
						colIndexes.put(headerRow.get(i), i);
					}
					while (iterator.hasNext()) {
						Row testRow = iterator.next();

						// Chooses how to find the voter. It uses the id when ids match. Otherwise
						// it uses vcardid if present, else full_name, else the three English name
						// parts; for example, a blank vcardid and full_name "A B" gives
						// full_name='A B'. A missing header throws here, which rolls the sheet
						// back and ends the import.
						String whereClause = "";

						if (areIDsMatching) {
							whereClause = "id='" + escapeSql(readCell(testRow, colIndexes.get("id"))) + "'";
						} else {
							String vcardId = readCell(testRow, colIndexes.get("vcardid"));
							if (!vcardId.trim().isEmpty()) {
								whereClause = " vcardid='" + escapeSql(vcardId) + "'";
							
							} else {

								String fullname = readCell(testRow, colIndexes.get("full_name"));
								if (!fullname.trim().isEmpty()) {
									whereClause = " full_name='" + escapeSql(fullname) + "'";
								} else {
									String ln = readCell(testRow, colIndexes.get("e_last_name"));
									String mn = readCell(testRow, colIndexes.get("e_middle_name"));
									String fn = readCell(testRow, colIndexes.get("e_first_name"));
									whereClause = " e_last_name='" + escapeSql(ln) + "' and e_first_name='" + escapeSql(fn) + "' and e_middle_name='" + escapeSql(mn) + "'";
								}

								// When the name match finds more than one voter, the village is added
								// if that gives exactly one match; otherwise the part number narrows
								// it instead, as it does when the sheet has no e_village column.
								if (voterDao.getRecordCounts(whereClause) > 1) {
									if (colIndexes.containsKey("e_village")) {
										String districtNycip = readCell(testRow, colIndexes.get("e_village"));
										String tempWhere = whereClause + " and e_village='" + escapeSql(districtNycip) + "'";
										if (voterDao.getRecordCounts(tempWhere) == 1) {
											whereClause = tempWhere;
										} else {
											whereClause += " and part_no='" + escapeSql(readCell(testRow, colIndexes.get("part_no"))) + "'";
										}
									} else {
										whereClause += " and part_no='" + escapeSql(readCell(testRow, colIndexes.get("part_no"))) + "'";
									}
								}
							}
						}

						// Each field is a separate UPDATE. Unless the overwrite radio is checked,
						// the overwrite clause limits it to voters whose field still holds its
						// default, here an empty mobile_no1.
						importSurveyColumn(selectedOptions.contains("mobile_no1"), new String[] { "mobile_no1" }, whereClause, "mobile_no1=''", testRow,
								openDataBase);
						importSurveyColumn(selectedOptions.contains("mobile_no2"), new String[] { "mobile_no2" }, whereClause, "mobile_no2=''", testRow,
								openDataBase);
						importSurveyColumn(selectedOptions.contains("emailid"), new String[] { "emailid" }, whereClause, "emailid=''", testRow,
								openDataBase);
						// Color's default is 'white', so only voters still white receive the
						// imported color.
						importSurveyColumn(selectedOptions.contains("color"), new String[] { "color" }, whereClause, "color='white'", testRow,
								openDataBase);
						importSurveyColumn(selectedOptions.contains("dead"), new String[] { "dead" }, whereClause, "dead=''", testRow, openDataBase);
						// One option can write several columns; the first column decides whether
						// the row is written and which default is checked.
						importSurveyColumn(selectedOptions.contains("addresschange"), new String[] { "addresschange", "l_newaddress", "e_newaddress" },
								whereClause, "addresschange=''", testRow, openDataBase);
						// society and flat_no are written by two separate updates, so each is
						// skipped or written on its own value.
						importSurveyColumn(selectedOptions.contains("societyflat"), new String[] { "society" }, whereClause, "society=''", testRow, openDataBase);
						importSurveyColumn(selectedOptions.contains("societyflat"), new String[] { "flat_no" }, whereClause, "flat_no=''", testRow,
								openDataBase);
						importSurveyColumn(selectedOptions.contains("demands"), new String[] { "demands" }, whereClause, "demands=''", testRow, openDataBase);
						importSurveyColumn(selectedOptions.contains("dob"), new String[] { "dob" }, whereClause, "dob=''", testRow, openDataBase);
						importSurveyColumn(selectedOptions.contains("important"), new String[] { "important" }, whereClause, "important=''", testRow,
								openDataBase);
						// Custom Fields
						importSurveyColumn(selectedOptions.contains("extra_info1"), new String[] { "extra_info1" }, whereClause, "extra_info1=''", testRow,
								openDataBase);
						importSurveyColumn(selectedOptions.contains("extra_info2"), new String[] { "extra_info2" }, whereClause, "extra_info2=''", testRow,
								openDataBase);
						importSurveyColumn(selectedOptions.contains("extra_check1"), new String[] { "extra_check1" }, whereClause, "extra_check1=''",
								testRow, openDataBase);
						importSurveyColumn(selectedOptions.contains("extra_check2"), new String[] { "extra_check2" }, whereClause, "extra_check2=''",
								testRow, openDataBase);

						// Both English and local names are written, but only the English one is
						// checked for its default.
						importSurveyColumn(selectedOptions.contains("cast"), new String[] { "e_cast_name", "l_cast_name" }, whereClause, "e_cast_name=''",
								testRow, openDataBase);
						importSurveyColumn(selectedOptions.contains("profession"), new String[] { "e_profession_name", "l_profession_name" }, whereClause,
								"e_profession_name=''", testRow, openDataBase);

						// voted is written only when the cell reads "Yes", and without overwrite
						// only over voters still marked 'No'.
						importSurveyColumn(
								(selectedOptions.contains("voted") && readCell(testRow, colIndexes.get("voted")).equals("Yes") ? true : false),
								new String[] { "voted" }, whereClause, "voted='No'", testRow, openDataBase);

						// An exception in this group skips the rest of it but not the row or the
						// other groups; it is not printed.
						try {
							importSurveyColumn(selectedOptions.contains("extra_info3"), new String[] { "extra_info3" }, whereClause,
									"(extra_info3='' or extra_info3 ISNULL)", testRow, openDataBase);
							importSurveyColumn(selectedOptions.contains("extra_info4"), new String[] { "extra_info4" }, whereClause,
									"(extra_info4='' or extra_info4 ISNULL)", testRow, openDataBase);
							importSurveyColumn(selectedOptions.contains("extra_info5"), new String[] { "extra_info5" }, whereClause,
									"(extra_info5='' or extra_info5 ISNULL)", testRow, openDataBase);
						} catch (Exception e) {
						}

						try {
							importSurveyColumn(selectedOptions.contains("last_modified_by"), new String[] { "last_modified_by" }, whereClause,
									"(last_modified_by='' or last_modified_by ISNULL)", testRow, openDataBase);
							importSurveyColumn(selectedOptions.contains("bluetooth_print_location"), new String[] { "bluetooth_print_location" }, whereClause,
									"(bluetooth_print_location='' or bluetooth_print_location ISNULL)", testRow, openDataBase);
							importSurveyColumn(selectedOptions.contains("bluetooth_printed"), new String[] { "bluetooth_printed", "bluetooth_printed_by" },
									whereClause, "(bluetooth_printed='0' or bluetooth_printed ISNULL)", testRow, openDataBase);
							// modified_families imports rows whose family_changed is "1", and
							// all_families imports rows whose familyid is not "0". Both write
							// family_changed and familyid, over voters with family_changed=0
							// unless overwrite is checked.
							if ((selectedOptions.contains("modified_families") && readCell(testRow, colIndexes.get("family_changed")).equals("1"))
									|| (selectedOptions.contains("all_families") && !readCell(testRow, colIndexes.get("familyid")).equals("0"))) {
								importSurveyColumn(true, new String[] { "family_changed", "familyid" }, whereClause, "family_changed=0",
										testRow, openDataBase);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Incremented before it is published, so the display is the number of rows
						// processed.
						publishProgress("" + (++count));
					}

					// Marks the transaction for commit; without this call, endTransaction in the
					// finally block rolls the sheet back.
					openDataBase.setTransactionSuccessful();
				} finally {
					openDataBase.endTransaction();
					openDataBase.close();
				}

			}

		}

		/**
		 * Builds "UPDATE voters SET c1='v1',c2='v2' WHERE match" and appends " and " plus the
		 * overwrite clause when overwrite is unchecked. Rows are skipped when the first column is
		 * blank, color is "white" or bluetooth_printed is "0". For example, addresschange "Y" with
		 * id 5 gives ... SET addresschange='Y',l_newaddress=...,e_newaddress=... WHERE id='5' and
		 * addresschange=''.
		 */
		private void importSurveyColumn(boolean insertableTrue, String[] coloums, String whereClause, String overwriteClause, Row testRow,
				SQLiteDatabase openDataBase) {
			if (!insertableTrue) {
				return;
			}
			try {
				if (readCell(testRow, colIndexes.get(coloums[0])).equals("")) {
					return;
				}
				if (coloums[0].equals("color") && readCell(testRow, colIndexes.get(coloums[0])).equals("white")) {
					return;
				}
				try {
					if (coloums[0].equals("bluetooth_printed") && readCell(testRow, colIndexes.get(coloums[0])).equals("0")) {

						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				
				try {
					String statement = coloums[0] + "='" + escapeSql(readCell(testRow, colIndexes.get(coloums[0]))) + "'";
					// An extra column whose cell cannot be read is printed and left out of the SET
					// list; the other columns are still written.
					for (int i = 1; i < coloums.length; i++) {
						try {
							statement += "," + coloums[i] + "='" + escapeSql(readCell(testRow, colIndexes.get(coloums[i]))) + "'";
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					query = "UPDATE voters SET " + statement + "  WHERE " + (overwrite.isChecked()? whereClause
							: whereClause + " and " + overwriteClause);
					// Runs inside the sheet's transaction; a failed statement is printed and the
					// next field goes on.
					openDataBase.execSQL(query);
					
					System.out.println(query);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		/**
		 * Expects a name of the form assembly_part with integers on both sides. Any other form
		 * throws before a transaction begins, which ends the import as "error". A null result
		 * means the pair is not listed.
		 */
		private AssemblyPartBean getAassemblyPartBeanFromExcel(String fileName) {

			int assembly = Integer.parseInt(fileName.split("_")[0]);
			int partNo = Integer.parseInt(fileName.split("_")[1]);

			for (AssemblyPartBean assemblyPartBean : assemblyPartsFromExcel) {
				if (assembly == assemblyPartBean.getAssemblyno() && partNo == assemblyPartBean.getPartno()) {
					return assemblyPartBean;
				}
			}

			return null;

		}

		@Override
		protected void onPostExecute(String res) {
			// The outcome is appended after the last progress count, and nothing is appended once
			// the user has stopped the import.
			if (res.trim().equals("success") && !stop) {
				importResult.setText(importResult.getText() + " - " + "Data Imported Successfully");
			} else if (!stop) {
				importResult.setText(importResult.getText() + " - " + "Import Failed! Please Retry");
			}
		}
	}

	/**
	 * True only when external storage is mounted read-only.
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only when external storage is mounted with write access.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("BackPressed");
		// Stops the import, if one started, at the next zip entry; the activity itself is already
		// finishing.
		if (importTask != null)
			importTask.stopt();
	}

	// Skips the 1030-byte header in front of the workbook data.
	public InputStream dec(InputStream fis) {
		try {
			// The rest of the entry is copied into memory so POI gets a fresh stream starting
			// right after the header. On any exception null is returned.
			ByteArrayOutputStream blueFilm = new ByteArrayOutputStream();
			// The buffer is sized from available() at entry, and never below 1 KB, so a read
			// always has room and the loop reaches -1.
			byte buffer[] = new byte[Math.max(fis.available(), 1024)];
			int l;
			byte buffer2[] = new byte[1030];
			fis.read(buffer2);
			while ((l = fis.read(buffer)) != -1) {
				blueFilm.write(buffer, 0, l);
			}
			ByteArrayInputStream output = new ByteArrayInputStream(blueFilm.toByteArray());
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads one named server file to surveytemp.zip in the external storage root. An empty
	 * result means success, "nerror" means the host was not found, and "na" means no data or
	 * another failure.
	 */
	private class DownloadTask extends AsyncTask<String, String, String> {
		String result = "";
		String fileName;

		public DownloadTask(String fname) {
			this.fileName = fname;
		}

		@Override
		protected void onProgressUpdate(String... message) {
			importResult.setText("Downloading (" + message[0] + ") : ");
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				int size = 0;

				publishProgress("0");
				surveyfp = Environment.getExternalStorageDirectory() + "/surveytemp.zip";
				OutputStream output = new FileOutputStream(surveyfp);

				// The query carries the app id, a fixed key and the file name; only spaces are
				// encoded, as %20.
				String datalocation = appInfo.getSurveyServerUrl() + "/Survey/DownloadFile?app_id=" + appInfo.getAppId() + "&key=" + "SURVEY_DOWNLOAD_KEY"
						+ "&" + "fileName=" + fileName;
				URL u = new URL(datalocation.replace(" ", "%20"));
				u.openConnection();
				InputStream input = u.openStream();

				byte buffer[] = new byte[10000];
				while ((size = input.read(buffer)) != -1) {
					output.write(buffer, 0, size);

					System.out.println(size);
					// Adds whole kilobytes per read using integer division, so reads of 10000,
					// 10000 and 500 bytes give 10+10+0 = 20. A read under 1000 bytes adds nothing.
					count += size / 1000;
					publishProgress(count + " kb");

				}

				input.close();

				output.close();
				// A zero total counts as no file, so a download made only of reads under 1000
				// bytes also reports "na".
				if (count == 0) {
					result = "na";
				}
			} catch (UnknownHostException uhe) {
				uhe.printStackTrace();
				result = "nerror";
			} catch (Exception ne) {
				ne.printStackTrace();
				result = "na";
			}

			return result;
		}

		/**
		 * Running kilobyte total for this download, used in the progress text and in the
		 * empty-file check.
		 */
		int count = 0;

		@Override
		protected void onPreExecute() {
			btnDownload.setEnabled(false);

		}

		@Override
		protected void onPostExecute(String res) {
			// Re-enables the button; any result other than "nerror" or "na" is the empty success
			// value, so the downloaded file goes to AnalyzeTask.
			btnDownload.setEnabled(true);
			if (res.equals("nerror")) {
				importResult.setText("Unable to Connect Server ! Check Internet");
			} else if (res.equals("na")) {
				importResult.setText("No Survey File Available for You");
			} else {

				new AnalyzeTask().execute(surveyfp);
				importResult.setText("");
			}

		}

	}

	/**
	 * Fetches the survey file list for this application. A null list gives "nerror", an exception
	 * gives "na", and success leaves the result empty.
	 */
	private class FilesListTask extends AsyncTask<String, String, String> {
		String result = "";
		private SurveyFiles[] files;

		@Override
		protected String doInBackground(String... args) {
			try {
				files = new NetworkUtil().getSurveyFilesFromServer(appInfo.getAppId(), "", appInfo.getSurveyServerUrl());
				if (files == null) {
					result = "nerror";
				}

			} catch (Exception ne) {
				ne.printStackTrace();
				result = "na";
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			// Disables the button while the list loads so the task cannot be started twice.
			btnDownload.setEnabled(false);

			btnDownload.setBackgroundColor(Color.GRAY);
			btnDownload.setText("Wait! Loading.....");

		}

		@Override
		protected void onPostExecute(String res) {
			try {

				btnDownload.setEnabled(true);

				btnDownload.setBackground(getResources().getDrawable(R.drawable.color_spectrum));
				btnDownload.setText("From Server");
				if (res.equals("nerror")) {
					importResult.setText("Unable to Connect Server ! Check Internet");
				} else if (res.equals("na")) {
					importResult.setText("No Survey Files Available for You");
				} else {
					layoutFiles.removeAllViews();

					// With is_import_from_server set, every file is shown; otherwise only names
					// that contain "Survey_", the app id and the device id, compared
					// case-insensitively. For example, app id A1 and device D9 keep names that
					// contain "survey_a1_d9".
					boolean isAdmin = settings.getBoolean("is_import_from_server", false);
					String prefix = "Survey_" + appInfo.getAppId() + "_" + Imei;

					boolean haveFiles = false;
					if (files != null) {
						LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						lp.setMargins(20, 2, 20, 2);
						for (int i = 0; i < files.length; i++) {
							if (isAdmin || files[i].getFileName().toLowerCase().contains(prefix.toLowerCase())) {

								final Button b = new Button(getApplicationContext());
								String text = files[i].getFileName();
								b.setLayoutParams(lp);
								// The label is the text after the last underscore plus the
								// description, for example "Survey_A1_D9_north.zip" shows as
								// "north.zip - " followed by the description.
								b.setText(text.substring(text.lastIndexOf("_") + 1) + " - " + files[i].getDescription());
								// The tag keeps the full server file name, because the label holds
								// only its tail.
								b.setTag(files[i].getFileName());
								b.setTextColor(Color.BLACK);
								b.setBackgroundColor(Color.GRAY);

								b.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										downloadFileAndAnalyse(b.getTag().toString());

									}
								});
								layoutFiles.addView(b);
								haveFiles = true;
							}
						}
					}
					// Shown when the list is empty or every file was filtered out.
					if (!haveFiles) {
						Toast.makeText(getApplicationContext(), "No Files Available", Toast.LENGTH_LONG).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
