/*
 * Checks a server for newer voter-list data for each locally downloaded assembly part, then
 * downloads each newer part as a zip and imports its "voters" sheet into temp_voters. Before
 * replacing the part's rows in voters, it carries locally entered survey fields over into the
 * fresh rows. onCreate starts UpdateCheckTask, which fills appInfoFromServer and selected in the
 * background; its onPostExecute draws one checkbox per selected part. The update button starts
 * disabled and is enabled when ExportSurveyActivity returns exported=true. UpdateTask then walks
 * selected in order, per part calling the download, importSheet, updateDataToTempVoters and
 * copyUpdatedTable steps, and rebuilds indexes at the end.
 */
package com.valdenia.election.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.model.AssemblyPartBeanForUpdate;
import com.valdenia.election.net.AppInfoFromServer;
import com.valdenia.election.net.AssemblyPartFromServer;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.survey.ExportSurveyActivity;
import com.valdenia.election.util.MyUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class UpdateMasterDataActivityOnline extends BaseActivity {
	/**
	 * Spinner shown while UpdateCheckTask runs and dismissed in its onPostExecute; UpdateTask also
	 * calls dismiss once per zip entry.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set by UpdateTask.stopt from the back-press dialog and checked only before each part starts,
	 * so a part already in progress runs to the end.
	 */
	private boolean stop;
	/**
	 * Holds one checkbox per entry of selected, at the same index, so a ("completed", i) progress
	 * update can find the row for part i.
	 */
	private ArrayList<CheckBox> cbs;
	private LinearLayout parts;
	private TextView importStatus;
	private ProgressBar progress;
	private Button btnUpdate, exportSurvey;
	/**
	 * Filled by UpdateCheckTask on its background thread, then read by showPartsForUpdate and by
	 * every step of UpdateTask.
	 */
	private ArrayList<AssemblyPartBeanForUpdate> selected;
	private UpdateTask updateTask;
	/**
	 * Stays null until the update check gets an answer; UpdateTask builds its download URLs from
	 * its customer_info.
	 */
	public AppInfoFromServer appInfoFromServer;
	VoterDao voterDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_masterdata_online);
		setActionBarTitle("List Update", R.layout.titleview);
		// appInfo must be loaded before UpdateCheckTask starts, because that task sends its app id
		// to the server.
		appInfo = new VoterDao(getApplicationContext()).getApplicationInformation();

		new File(Environment.getExternalStorageDirectory() + "/temp/").mkdirs();
		importStatus = (TextView) findViewById(R.id.importStatus);
		mProgressDialog = new ProgressDialog(UpdateMasterDataActivityOnline.this);
		mProgressDialog.setMessage("Checking For Update ...");
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		colIndexes = new ArrayList<Integer>();
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.INVISIBLE);
		parts = (LinearLayout) findViewById(R.id.parts);
		btnUpdate = (Button) findViewById(R.id.download);
		exportSurvey = (Button) findViewById(R.id.exportSurvey);
		// Disabling the button before starting stops a second UpdateTask from running alongside
		// the first; UpdateTask.onPostExecute enables it again.
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnUpdate.setEnabled(false);
				updateTask = new UpdateTask();
				updateTask.execute("");
			}
		});
		// Both buttons start disabled: exportSurvey is enabled only when an update is available,
		// and btnUpdate only after a successful export or a finished UpdateTask.
		btnUpdate.setEnabled(false);
		exportSurvey.setEnabled(false);

		voterDao = new VoterDao(getApplicationContext());
		new UpdateCheckTask().execute();
	}

	ArrayList<Integer> colIndexes;
	/**
	 * True from UpdateTask.onPreExecute to its onPostExecute; onBackPressed uses it to choose
	 * between finishing the activity and asking to stop.
	 */
	public boolean downloading;

	/**
	 * True only for MEDIA_MOUNTED_READ_ONLY; a missing or unmounted card also gives false.
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only for a fully writable MEDIA_MOUNTED state, so read-only storage counts as
	 * unavailable.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the part list from selected and must run on the UI thread after selected is filled.
	 * Each box is checked and disabled, so the user cannot leave a part out; UpdateTask always
	 * processes every entry.
	 */
	protected void showPartsForUpdate() {
		parts.removeAllViews();
		cbs = new ArrayList<CheckBox>();
		for (int i = 0; i < selected.size(); i++) {
			AssemblyPartBeanForUpdate ap = selected.get(i);
			LinearLayout l1 = new LinearLayout(UpdateMasterDataActivityOnline.this);
			l1.setOrientation(LinearLayout.VERTICAL);
			CheckBox cb = new CheckBox(getApplicationContext());
			// Label example: assembly name "North", part 12 and description "Suppl 1" give "North
			// - 12 -->Suppl 1".
			cb.setText(ap.getAssemblyName() + " - " + ap.getPartno() + " -->" + ap.getServerEListDesc());
			cb.setTextColor(Color.WHITE);
			cb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			cb.setChecked(true);
			cb.setEnabled(false);
			cbs.add(cb);
			parts.addView(cb);
		}
	}

	public class UpdateTask extends AsyncTask<String, String, String> {
		/**
		 * current names the part being processed and status names the phase; onProgressUpdate
		 * joins them into the status line. Both are written on the background thread.
		 */
		private String current, status = "";
		/**
		 * Running count of attempted row inserts, reset for each part and shown as the import
		 * progress.
		 */
		private int count;

		/**
		 * Publishes an ("Optimizing", m) pair; onProgressUpdate shows it as "Optimizing (m)". The
		 * task passes itself to voterDao.createIndex.
		 */
		public void ShowOptimizationProgress(String m) {
			publishProgress("Optimizing", m);
		}

		@Override
		protected void onProgressUpdate(String... interiProgress) {
			try {
				if (interiProgress[0].equals("completed")) {
					cbs.get(Integer.parseInt(interiProgress[1])).setTextColor(Color.GREEN);
					cbs.get(Integer.parseInt(interiProgress[1])).setEnabled(false);
				} else if (interiProgress[0].equals("Optimizing")) {
					importStatus.setText("Optimizing (" + interiProgress[1] + ")");
				} else {
					importStatus.setText(status + "(" + interiProgress[0] + ") : " + current);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void stopt() {
			stop = true;
		}

		@Override
		protected String doInBackground(String... param) {
			String result = "nerror";
			DBConnection dbc = null;
			try {
				dbc = new DBConnection(getApplicationContext());
				for (int i = 0; (i < selected.size() & !stop); i++) {
					try {
						AssemblyPartBeanForUpdate assemblyPartBean = selected.get(i);
						System.out.println(assemblyPartBean.getAssemblyno() + "_" + assemblyPartBean.getPartno());

						// The same zip path is reused and overwritten for every part.
						String filePath = Environment.getExternalStorageDirectory() + "/temp.zip";
						current = assemblyPartBean.getAssemblyName() + "-" + assemblyPartBean.getPartno();
						status = "Downloading";
						publishProgress("0");

						// Server path example: identifier E1, assembly 5, server data version 3
						// and part 12 give "E1/5/dv3/5_12.zip".
						String Path = appInfoFromServer.customer_info.election_identifier + "/" + assemblyPartBean.getAssemblyno() + "/dv"
								+ assemblyPartBean.getServerDataversion() + "/" + assemblyPartBean.getAssemblyno() + "_" + assemblyPartBean.getPartno()
								+ ".zip";
						// Every "/downloads/" in the configured data server URL is removed before
						// the download endpoint is appended, with the part path as the filePath
						// query value.
						String urlPath = appInfoFromServer.customer_info.data_server_url.replace("/downloads/", "") + "/Data/DownloadDataFile?key=YOUR_DOWNLOAD_KEY&filePath="
								+ Path;
						URL url = new URL(urlPath);

						url.openConnection();
						InputStream is = url.openStream();
						OutputStream output = new FileOutputStream(filePath);
						byte data[] = new byte[10000];
						// len grows by t/1000 rounded down per read, so a full 10000-byte read
						// adds 10 and a 999-byte tail adds 0; the shown kb figure is approximate.
						int len = 0, t = 0;
						while ((t = is.read(data)) != -1) {
							output.write(data, 0, t);
							System.out.println(t);
							len += t / 1000;
							publishProgress(len + " kb");
						}
						is.close();
						output.close();

						File ZipFile_ = new File(filePath);

						// The zip is opened twice: ZipInputStream walks the entries and ZipFile
						// supplies each entry's content.
						ZipFile zipfile = new ZipFile(ZipFile_);
						ZipInputStream zin = new ZipInputStream(new FileInputStream(ZipFile_));
						ZipEntry ze = null;
						count = 0;
						status = "Importing";
						publishProgress("0");

						SQLiteDatabase db;
						// temp_voters is emptied first, so after the import it holds only this
						// part's rows, which is what copyUpdatedTable copies wholesale.
						String sql = "delete from temp_voters";
						db = dbc.openDataBase();
						db.execSQL(sql);
						db.close();
						while ((ze = zin.getNextEntry()) != null) {
							System.out.println(ze.getName());
							// dec buffers the whole entry in memory, and the entry must parse as
							// an HSSF (.xls) workbook or the part fails.
							HSSFWorkbook wb = new HSSFWorkbook(dec(zipfile.getInputStream(ze)));
							mProgressDialog.dismiss();
							for (int k = 0; k < wb.getNumberOfSheets(); k++) {
								HSSFSheet sheet = wb.getSheetAt(k);
								// Only sheets named "voters" are imported. importSheet closes the
								// database it is given, so a fresh one is opened for each sheet.
								if (sheet.getSheetName().equals("voters")) {
									String table = "temp_voters";
									db = dbc.openDataBase();
									importSheet(table, sheet, db);
								}
							}

						}

						status = "Updating";
						publishProgress("");
						// Runs after the import so the new rows receive the survey data entered
						// locally on the old rows of this part.
						updateDataToTempVoters(assemblyPartBean);

						status = "Finalizing";
						publishProgress("");
						// If the swap into voters fails, the whole task stops with "nerror", and
						// neither this part nor any later part is marked as updated.
						if (!copyUpdatedTable(assemblyPartBean)) {
							return "nerror";
						}
						// The checkbox turns green before voterDao records the part's update bean.
						publishProgress("completed", i + "");
						voterDao.updateAssemblyPart(assemblyPartBean);
					} catch (Exception ex) {
						ex.printStackTrace();
						return "nerror";
					}
				}
				// The index rebuild also runs when stop cut the loop short; a failure here is only
				// logged, and the result is still "success".
				try {
					current = "";
					status = "Optimizing..Wait..For..Few..Minutes...";
					publishProgress("", "");
					voterDao.dropIndex();
					voterDao.createIndex(null, this);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				result = "success";
			} catch (Exception ex) {
				ex.printStackTrace();
				return "nerror";
			}
			return result;

		}

		/**
		 * The first sheet row is the header. Target columns come from a one-row query on the table
		 * named after the sheet, while rows are inserted into table, so both tables must share
		 * those column names. The method owns db: it always ends any open transaction and closes
		 * it.
		 */
		private void importSheet(String table, HSSFSheet mySheet, SQLiteDatabase db) {
			try {
				String sql = "";
				System.out.println("Importing : " + table);
				ArrayList<String> colnames = new ArrayList<String>();
				ArrayList<Integer> colindexes = new ArrayList<Integer>();
				Cursor rs = db.rawQuery("SELECT * FROM " + mySheet.getSheetName() + "  limit 0,1", null);
				List<String> exist_cols = Arrays.asList(rs.getColumnNames());
				String cols = "?";
				String colls = "";
				int colc = 1;
				Iterator<Row> rowIter = mySheet.iterator();
				if (rowIter.hasNext()) {
					ArrayList<String> s = readRow(rowIter.next());
					// The first header must be a known column or the sheet fails. Later unknown
					// headers are dropped: for headers [id, foo, full_name] with foo unknown,
					// colls is "id,full_name", cols is "?,?", colindexes is [0,2] and colc is 2.
					if (!exist_cols.contains(s.get(0))) {
						throw new IllegalArgumentException("Unknown column: " + s.get(0));
					}
					colls = s.get(0);
					colindexes.add(0);
					for (int i = 1; i < s.size(); i++) {
						if (exist_cols.contains(s.get(i))) {
							cols += ",?";
							colls += "," + s.get(i);
							colindexes.add(i);
							colc++;
						}
					}
				}

				// For an empty sheet colls stays empty, so compiling this insert throws and the
				// part fails.
				sql = "insert into " + table + "(" + colls + ") values(" + cols + ")";
				db.beginTransaction();
				System.out.println(sql);

				@SuppressWarnings("deprecation")
				SQLiteStatement st = db.compileStatement(sql);
				while (rowIter.hasNext()) {
					ArrayList<String> row = readRow(rowIter.next());
					for (int i = 0; i < colc; i++) {
						// Every value is bound as a string, and the literal text "NULL" is stored
						// as an empty string.
						if (row.get(colindexes.get(i)).equals("NULL")) {
							st.bindString(i + 1, "");
						} else {
							st.bindString(i + 1, row.get(colindexes.get(i)));
						}
					}
					// A row that fails to insert is logged and skipped, and the remaining rows
					// still commit with the sheet.
					try {
						count++;
						publishProgress("" + count);
						st.execute();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				System.out.println("Imported : " + count);
				// The whole sheet goes in under one transaction, which commits only when this
				// point is reached.
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception ex) {
				ex.printStackTrace();
				// the part is not replaced from a temp table that this sheet did not fill
				throw new RuntimeException(ex);
			} finally {
				// On the failure path the transaction is still open, so ending it here rolls the
				// sheet back.
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}

		@Override
		protected void onPreExecute() {

			progress.setVisibility(View.VISIBLE);
			UpdateMasterDataActivityOnline.this.downloading = true;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.setVisibility(View.INVISIBLE);
			UpdateMasterDataActivityOnline.this.downloading = false;
			btnUpdate.setEnabled(true);
			if (result.trim().equals("success")) {
				importStatus.setText("Done");
			} else if (result.trim().equals("nerror")) {
				Toast.makeText(UpdateMasterDataActivityOnline.this.getApplicationContext(), "Unable To Download File!", Toast.LENGTH_SHORT).show();
			} else if (result.trim().equals("not_allowed")) {
				Toast.makeText(UpdateMasterDataActivityOnline.this.getApplicationContext(), "Download Not allowed", Toast.LENGTH_SHORT).show();
			}
		}

		private ArrayList<String> readRow(Row next) {
			ArrayList<String> list = new ArrayList<String>();
			// one value for each header column, a blank cell included, so later values keep their columns
			int width = next.getSheet().getRow(0).getLastCellNum();
			for (int c = 0; c < width; c++) {
				Cell myCell = next.getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
				// Cells are read through toString, so numbers arrive in POI's text form rather
				// than as the sheet displays them.
				list.add(myCell.toString().trim());
			}
			return list;
		}

		// Doubles single quotes so the value can sit inside a quoted SQL literal; null becomes empty
		private String escape(String value) {
			return value == null ? "" : value.replace("'", "''");
		}

		/**
		 * Copies locally entered fields from the old voters rows of this part onto the matching
		 * new temp_voters rows. A voter row is picked when any listed field is filled, its color
		 * is not white, family_changed is 1 or familyid is nonzero.
		 */
		public void updateDataToTempVoters(AssemblyPartBeanForUpdate assemblyPartBean) {
			// When the local and server id versions are equal, rows are matched by id. Otherwise
			// they are matched by vcardid, then by full_name, then by the three English name
			// parts, each used only when the earlier key is blank.
			boolean id_version_same_idversion=assemblyPartBean.getDbIdversion() == assemblyPartBean.getServerIdversion();
			String tempCols="id";
			tempCols+=",full_name";
			tempCols+=",e_last_name";
			tempCols+=",e_first_name";
			tempCols+=",e_middle_name";
			tempCols+=",vcardid";
			tempCols+=",mobile_no1";
			tempCols+=",mobile_no2";
			tempCols+=",emailid";
			tempCols+=",color";
			tempCols+=",dead";
			tempCols+=",addresschange,l_newaddress,e_newaddress";
			tempCols+=",society,flat_no";
			tempCols+=",demands";
			tempCols+=",dob";
			tempCols+=",important";
			tempCols+=",extra_info1";
			tempCols+=",extra_check1";
			
			tempCols+=",extra_info2";
			tempCols+=",extra_check2";
			tempCols+=",extra_info3";
			tempCols+=",extra_info4";
			tempCols+=",extra_info5";
			tempCols+=",l_cast_name,e_cast_name";
			tempCols+=",l_profession_name,e_profession_name";
			tempCols+=",last_modified_by";
			tempCols+=",bluetooth_print_location";
			tempCols+=",bluetooth_printed";
			tempCols+=",familyid";
			tempCols+=",family_changed";
			
			String sql="select "+tempCols+" from voters where (";
			sql+=" mobile_no1!='' or";
			sql+=" mobile_no2!='' or";
			sql+=" emailid!='' or";
			sql+=" color!='white' or";
			sql+=" dead!='' or";
			sql+=" l_newaddress!='' or e_newaddress!='' or";
			sql+=" society!='' or";
			sql+=" flat_no!='' or";
			sql+=" demands!='' or";
			sql+=" dob!='' or";
			sql+=" important!='' or";
			sql+=" extra_info1!='' or";
			
			sql+=" extra_info2!='' or";
			sql+=" extra_info3!='' or";
			sql+=" extra_info4!='' or";
			sql+=" extra_info5!='' or";
			sql+=" extra_check1!='' or";
			sql+=" extra_check2!='' or";
			sql+=" l_cast_name!='' or e_cast_name!='' or";
			sql+=" l_profession_name!='' or e_profession_name!='' or";
			sql+=" family_changed=1 or familyid<>0";
			// Assembly and part numbers go straight into the SQL text; only this part's voters
			// rows are considered.
			sql+=") and assembly_no="+assemblyPartBean.getAssemblyno()+" and part_no="+assemblyPartBean.getPartno();
			System.out.println(sql);
		
			DBConnection dbc = new DBConnection(UpdateMasterDataActivityOnline.this.getApplicationContext());
			SQLiteDatabase db = dbc.openDataBase();
			Cursor c = db.rawQuery(sql, null);
			// With no matching rows nothing is updated. An error part way through stops the
			// remaining rows, but the rows already updated stay changed.
			if (c != null && c.moveToFirst()) {
				try {
					int updated = 0;
					do {
						sql = "update temp_voters set  ";
						sql += " mobile_no1='" + escape(c.getString(c.getColumnIndex("mobile_no1"))) + "',";
						sql += " mobile_no2='" + escape(c.getString(c.getColumnIndex("mobile_no2"))) + "',";
						sql += " emailid='" + escape(c.getString(c.getColumnIndex("emailid"))) + "',";
						sql += " color='" + escape(c.getString(c.getColumnIndex("color"))) + "',";
						sql += " dead='" + escape(c.getString(c.getColumnIndex("dead"))) + "',";
						sql += " l_newaddress='" + escape(c.getString(c.getColumnIndex("l_newaddress"))) + "',";
						sql += " e_newaddress='" + escape(c.getString(c.getColumnIndex("e_newaddress"))) + "',";
						sql += " addresschange='" + escape(c.getString(c.getColumnIndex("addresschange"))) + "',";
						sql += " society='" + escape(c.getString(c.getColumnIndex("society"))) + "',";
						sql += " flat_no='" + escape(c.getString(c.getColumnIndex("flat_no"))) + "',";
						sql += " demands='" + escape(c.getString(c.getColumnIndex("demands"))) + "',";
						sql += " dob='" + escape(c.getString(c.getColumnIndex("dob"))) + "',";
						sql += " important='" + escape(c.getString(c.getColumnIndex("important"))) + "',";

						sql += " extra_info1='" + escape(c.getString(c.getColumnIndex("extra_info1"))) + "',";
						sql += " extra_info2='" + escape(c.getString(c.getColumnIndex("extra_info2"))) + "',";
						sql += " extra_info3='" + escape(c.getString(c.getColumnIndex("extra_info3"))) + "',";
						sql += " extra_info4='" + escape(c.getString(c.getColumnIndex("extra_info4"))) + "',";
						sql += " extra_info5='" + escape(c.getString(c.getColumnIndex("extra_info5"))) + "',";
						
						sql += " extra_check1='" + escape(c.getString(c.getColumnIndex("extra_check1"))) + "',";
						sql += " extra_check2='" + escape(c.getString(c.getColumnIndex("extra_check2"))) + "',";
						
						sql += " l_cast_name='" + escape(c.getString(c.getColumnIndex("l_cast_name"))) + "' , e_cast_name='" + escape(c.getString(c.getColumnIndex("e_cast_name")))
								+ "',";
						sql += " l_profession_name='" + escape(c.getString(c.getColumnIndex("l_profession_name"))) + "', e_profession_name='"
								+ escape(c.getString(c.getColumnIndex("e_profession_name"))) + "',";
						sql += " last_modified_by='" + escape(c.getString(c.getColumnIndex("last_modified_by"))) + "',";
						sql += " bluetooth_print_location='" + escape(c.getString(c.getColumnIndex("bluetooth_print_location"))) + "',";
						// These three values are written without quotes, so they must be numeric
						// text; a null value becomes the SQL keyword null.
						sql += " bluetooth_printed=" + c.getString(c.getColumnIndex("bluetooth_printed")) + ",";
						sql += " familyid=" + c.getString(c.getColumnIndex("familyid")) + ",";
						sql += " family_changed=" + c.getString(c.getColumnIndex("family_changed"));
						if (id_version_same_idversion) {
							// Example: local id version 2 and server id version 2 match on id. If
							// the server version is 3, a row with vcardid "AB1" matches on
							// vcardid='AB1' instead.
							sql += " where id =" + c.getString(c.getColumnIndex("id"));
						} else {
							String vcardid = c.getString(c.getColumnIndex("vcardid"));
							if (vcardid != null && !vcardid.trim().isEmpty()) {
								sql += " where vcardid='" + escape(vcardid) + "'";
							} else {
								String full_name = c.getString(c.getColumnIndex("full_name"));
								if (full_name != null && !full_name.trim().isEmpty()) {
									// Matching on name alone can update several temp_voters rows
									// that share that name.
									sql += " where full_name='" + escape(c.getString(c.getColumnIndex("full_name"))) + "'";
								} else {
									sql += " where e_last_name='" + escape(c.getString(c.getColumnIndex("e_last_name"))) + "' and e_first_name='"
											+ escape(c.getString(c.getColumnIndex("e_first_name"))) + "' and e_middle_name='"
											+ escape(c.getString(c.getColumnIndex("e_middle_name"))) + "'";
								}
							}
						}
						System.out.println(sql);
						try {
							db.execSQL(sql);
							// An update that fails is logged and skipped; the counter is published
							// before it increments, so the first update shows 0.
							publishProgress("" + updated++);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} while (c.moveToNext());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			db.close();

		}
	}

	/**
	 * Inside one transaction, deletes this part's rows from voters and inserts every row of
	 * temp_voters. SELECT * relies on both tables having the same columns in the same order.
	 * Returns false after rolling back if either statement fails, leaving voters unchanged.
	 */
	public boolean copyUpdatedTable(AssemblyPartBeanForUpdate abean) {
		DBConnection dbc = new DBConnection(UpdateMasterDataActivityOnline.this.getApplicationContext());
		SQLiteDatabase db = dbc.openDataBase();
		boolean result;
		try {
			db.beginTransaction();
			String sql = "delete  from voters where assembly_no=" + abean.getAssemblyno() + " and part_no=" + abean.getPartno();
			db.execSQL(sql);
			sql = "INSERT into voters SELECT * FROM  temp_voters";
			db.execSQL(sql);
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception ex) {
			result = false;
			ex.printStackTrace();
		} finally {
			// setTransactionSuccessful is never reached on failure, so this endTransaction rolls
			// back both the delete and the insert.
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
		db.close();
		return result;

	}

	/**
	 * Reads the whole stream into memory and returns it as a ByteArrayInputStream. A read error
	 * returns null, and the input stream is left open. The buffer holds at least 1024 bytes and
	 * grows to data.available() when that is larger.
	 */
	public InputStream dec(InputStream data) {
		InputStream is = null;
		try {

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] dt = new byte[Math.max(data.available(), 1024)];
			int c = 0;
			while ((c = data.read(dt)) != -1) {
				out.write(dt, 0, c);
			}
			is = new ByteArrayInputStream(out.toByteArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;

	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Confirm");
		alert.setMessage("Stopping! Please Wait ..");
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (updateTask != null) {
					updateTask.stopt();
				}
			}
		});
		if (UpdateMasterDataActivityOnline.this.downloading) {
			alert.show();
		} else {
			finish();
		}
	}

	/**
	 * Fetches app info and picks the downloaded parts whose server data version is newer; a newer
	 * id version alone does not select a part.
	 */
	private class UpdateCheckTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// "nerror" is returned when the server gives no info or any step throws. With at least
			// one downloaded part, the final result is "expired" if the service is expired, else
			// "updateNotAllowed" if updates are off, else "updateAvailable" if any part is newer,
			// else "updateNotAvailable". With no downloaded parts it stays "updateNotAvailable".
			String result = "nerror";
			selected = new ArrayList<AssemblyPartBeanForUpdate>();
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = telephonyManager.getDeviceId();
				SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
				// The last sync time is sent as stored, null when it was never saved.
				String last_sync_string = prefs.getString("last_sync_time", null);
				appInfoFromServer = new NetworkUtil().getAppInfoFromServer(appInfo.getAppId(), deviceId, MyUtility.isBlankApk(getApplicationContext()),
						last_sync_string);
				if (appInfoFromServer != null) {
					result = "updateNotAvailable";
					VoterDao voterDao = new VoterDao(getApplicationContext());
					List<AssemblyPartBean> downloadedParts = voterDao.getDownloadedAssemblyParts();
					for (AssemblyPartBean ap : downloadedParts) {
						AssemblyPartFromServer apFromServer = getAssemblyPartFromServer(ap);
						if (apFromServer != null && ap.getDataversion() < apFromServer.dataversion) {
							AssemblyPartBeanForUpdate apu = new AssemblyPartBeanForUpdate();
							apu.setAssemblyName(ap.getAssemblyName());
							apu.setAssemblyno(ap.getAssemblyno());
							apu.setPartno(ap.getPartno());
							// The local id version is kept so updateDataToTempVoters can decide
							// whether ids still match between old and new rows.
							apu.setDbIdversion(ap.getIdversion());
							apu.setDbDataversion(ap.getDataversion());
							apu.setPhotoVersion(apFromServer.photoversion);
							apu.setServerDataversion(apFromServer.dataversion);
							apu.setServerIdversion(apFromServer.idversion);
							apu.setServerEListDesc(apFromServer.e_list_description);
							apu.setServerLListDesc(apFromServer.l_list_description);
							apu.setServerDatePublished(apFromServer.date_published);
							selected.add(apu);
							result = "updateAvailable";
						}
						if (!appInfoFromServer.customer_info.is_allowupdate) {
							result = "updateNotAllowed";
						}
						if (appInfoFromServer.customer_info.is_expired) {
							result = "expired";
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("result : " + result);
			mProgressDialog.dismiss();
			if (result.equals("nerror")) {
				Toast.makeText(getApplicationContext(), "Unable to connect server", Toast.LENGTH_SHORT).show();
				importStatus.setText("Unable to connect server ! Please Check Internet Connection");
			} else if (result.equals("expired")) {
				Toast.makeText(getApplicationContext(), "Service Expired", Toast.LENGTH_SHORT).show();
				importStatus.setText("Your Service Has Been Expired, Please Contact Us For Update");
			} else if (result.equals("updateNotAvailable")) {
				Toast.makeText(getApplicationContext(), "Update Not Available", Toast.LENGTH_SHORT).show();
				importStatus.setText("Update Not Available");
			} else if (result.equals("updateNotAllowed")) {
				Toast.makeText(getApplicationContext(), "Update Not Allowed For You", Toast.LENGTH_SHORT).show();
				importStatus.setText("Update Not Allowed For You");
				showPartsForUpdate();
			} else if (result.equals("updateAvailable")) {
				Toast.makeText(getApplicationContext(), "Update Available", Toast.LENGTH_SHORT).show();
				importStatus.setText("Update Available , Click To Update");
				exportSurvey.setEnabled(true);
				showPartsForUpdate();
			}

		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

	}

	/**
	 * Linear search returning the first server part with the same assembly and part numbers. It
	 * returns null when there is no match or when reading the server list throws.
	 */
	public AssemblyPartFromServer getAssemblyPartFromServer(AssemblyPartBean voterBean) {
		AssemblyPartFromServer result;
		try {
			result = null;
			for (AssemblyPartFromServer aps : appInfoFromServer.assemblly_parts) {
				if (aps.assembly_no == voterBean.getAssemblyno() && aps.part_no == voterBean.getPartno()) {
					result = aps;
					break;
				}
			}
		} catch (Exception eee) {
			result = null;
			eee.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens the survey export with exportForUpdate set; the outcome arrives in onActivityResult.
	 */
	public void exportSurvey(View v) {
		Intent i = new Intent(getApplicationContext(), ExportSurveyActivity.class);
		i.putExtra("exportForUpdate", true);
		startActivityForResult(i, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		if (data.getExtras().getBoolean("exported")) {
			btnUpdate.setEnabled(true);
		}
		}catch(Exception ex){
			
		}
	}
}
