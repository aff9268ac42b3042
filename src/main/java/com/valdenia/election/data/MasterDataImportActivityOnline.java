/*
 * Lets the user pick assembly parts (voter lists), then downloads, unpacks and imports each one
 * into the local SQLite database. On start, UpdateCheckTask asks the server for app and customer
 * info and loads the keys of parts already downloaded. The download button is enabled, and the
 * assembly spinner starts loading villages, only when the server answers and the service is not
 * expired. Picking a village, or typing a search, rebuilds the part checkboxes and the shared
 * selected and cbs lists. DownloadTask walks selected, fetches each part's zip, imports its voters
 * sheets and then rebuilds indexes. The downloading flag locks the list while it runs, and the
 * stop flag lets the close warning end the loop after the current part.
 */
package com.valdenia.election.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.net.AppInfoFromServer;
import com.valdenia.election.net.AssemblyPartFromServer;
import com.valdenia.election.net.NetworkUtil;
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

public class MasterDataImportActivityOnline extends BaseActivity{

	/**
	 * Indeterminate bar shown only while DownloadTask runs.
	 */
	private ProgressBar progress;
	private Button btndownload;

	private VoterDao voterDao;
	/**
	 * Set by DownloadTask.onPreExecute. While true, loadVillage does nothing and a close request
	 * shows the stop dialog instead of finishing.
	 */
	public boolean downloading;
	private EditText searchString;
	/**
	 * Parts ticked for download, kept in step with cbs. Each entry added here has its checkbox
	 * added to cbs at the same moment.
	 */
	private ArrayList<AssemblyPartBean> selected;
	private LinearLayout parts;
	private Spinner assemblySpinner;
	private Spinner villageSpinner;
	private ArrayList<String> villages;
	/**
	 * Starts as the "all" label until the assembly spinner reports a choice.
	 */
	protected String assemblyNo = rajyogLabels.get("all");
	
	private ProgressDialog mProgressDialog;
	private DownloadTask importTask;
	/**
	 * Read by the download loop before each part, so a stop request takes effect only after the
	 * part in progress ends.
	 */
	private boolean stop;
	private TextView importStatus;
	private AppInfoFromServer appInfoFromServer;
	/**
	 * Keys of the form "assemblyNo-partNo" for parts already in the database. They are filled by
	 * UpdateCheckTask and refreshed after each download run.
	 */
	private ArrayList<String> downloadedLists;
	private CheckBox chkSelectAll;
	private ArrayList<CheckBox> cbs;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        	setContentView(R.layout.activity_masterdata_import_online);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        setActionBarTitle(getResources().getString(R.string.label_import),R.layout.titleview);
        
        //Create Temp Folder
        File temp = new File(Environment.getExternalStorageDirectory()+"/temp/");
        // The temp folder is created up front. The downloaded zip itself goes to the storage root,
        // not to this folder.
        temp.mkdirs();
        
        voterDao = new VoterDao(getApplicationContext());
        villageSpinner = (Spinner) findViewById(R.id.villageSpinner);
        assemblySpinner = (Spinner) findViewById(R.id.assemblySpinner);
        importStatus = (TextView) findViewById(R.id.importStatus);
        chkSelectAll = (CheckBox) findViewById(R.id.selectAll);
        
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Analyzing...");
		// Progress dialog max value
		mProgressDialog.setMax(100);
		// Set ProgressDialog Style
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        colIndexes = new ArrayList<Integer>();
        
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.INVISIBLE);
				
		ArrayList<String> assemblies = new VoterDao(getApplicationContext()).getAssemblies();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, assemblies);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assemblySpinner.setAdapter(adapter);				
		
		// Villages load only once the download button is enabled, which happens after a successful
		// server check. Selections made before that only update assemblyNo.
		assemblySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {
	        	assemblyNo = assemblySpinner.getSelectedItem().toString();
	        	if(btndownload.isEnabled()){
	        		loadAssembly(assemblyNo);
	        	}
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    });
	
		parts = (LinearLayout) findViewById(R.id.parts);
		
		btndownload = (Button) findViewById(R.id.download);
		btndownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so a second tap cannot start a second task sharing selected and cbs. It
				// is re-enabled only when a run returns "success".
				btndownload.setEnabled(false);
				importTask = new DownloadTask();
				importTask.execute("");				
				
			}
		});
		
		btndownload.setEnabled(false);
		
		searchString = (EditText) findViewById(R.id.searchString);
		searchString.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Search mode with selectall false, so matching parts appear unticked.
				loadVillage(searchString.getText().toString(),true,false);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
		chkSelectAll.setChecked(true);
		chkSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to reload until a village list exists.
				if(villageSpinner.getSelectedItem()==null){
					return;
				}
				if(((CheckBox)v).isChecked()){
					loadVillage(villageSpinner.getSelectedItem().toString(),false,true);
				}else{
					loadVillage(villageSpinner.getSelectedItem().toString(),false,false);
				}
			}
		});
		
		
		importStatus.setText("Contacting To Server..");
		
		// The server check runs off the UI thread; its onPostExecute decides whether downloading
		// is allowed.
		new UpdateCheckTask().execute();
		
    }
    
    /**
     * Rebuilds the village spinner for the given assembly. Its selection listener reloads the
     * parts with everything preselected, and setting the adapter normally fires that listener for
     * the first village.
     */
    protected void loadAssembly(String assemblyNo) {
    	villages =  new VoterDao(getApplicationContext()).getVillages(assemblyNo);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, villages);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		villageSpinner.setAdapter(adapter);				
		
		villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {
	        	loadVillage(villageSpinner.getSelectedItem().toString(),false,true);
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    });
	}

	/**
	 * Rebuilds the part checkboxes for one village or search text, and replaces selected and cbs
	 * with fresh lists, so ticks from the previous list are lost. Any failure, such as
	 * downloadedLists not yet loaded, is swallowed and leaves the panel as far as it got.
	 */
	protected void loadVillage(String village,boolean search, boolean selectall) {
		// the download task reads selected and cbs until it ends
		if(downloading){
			return;
		}
		try{
			ArrayList<AssemblyPartBean> data = new VoterDao(getApplicationContext()).getAssemblyParts(assemblyNo, village,search);		
			parts.removeAllViews();
			selected = new ArrayList<AssemblyPartBean>();
			cbs = new ArrayList<CheckBox>();
			for(int i=0;i<data.size();i++){			
				final AssemblyPartBean assemblyPart = data.get(i);
				LinearLayout li = new LinearLayout(this);
				li.setOrientation(LinearLayout.VERTICAL);
							
				ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
					    ViewGroup.LayoutParams.WRAP_CONTENT,
					    ViewGroup.LayoutParams.WRAP_CONTENT);
			
				final CheckBox cb = new CheckBox(getApplicationContext());
				cb.setText(assemblyPart.getAssemblyName()+" - "+assemblyPart.getPartno()+" -->"+assemblyPart.getVillage());
				cb.setTextColor(Color.BLACK);
				cb.setLayoutParams(layoutParam);
				
				// Parts already downloaded are shown disabled and unticked and are never added to
				// selected, so they cannot be fetched again.
				if(downloadedLists.contains(assemblyPart.getAssemblyno()+"-"+assemblyPart.getPartno())){
					//already there,no need to download
					cb.setChecked(false);
					cb.setEnabled(false);					
					selected.remove(assemblyPart);
					cbs.remove(cb);
				}else if(selectall){					
					cb.setChecked(true);
					selected.add(assemblyPart);
					cbs.add(cb);
				}
				
				if(downloadedLists.contains(assemblyPart.getAssemblyno()+"-"+assemblyPart.getPartno())){
					cb.setTextColor(Color.GREEN);
					
				}else{
					cb.setTextColor(Color.WHITE);					
				}
				
				// Ticking adds the part and its checkbox together and unticking removes both. This
				// keeps index i of selected pointing at its own checkbox in cbs.
				cb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(((CheckBox)v).isChecked()){
							selected.add(assemblyPart);
							cbs.add(cb);
						}else{
							selected.remove(assemblyPart);
							cbs.remove(cb);
						}
					}
				});
				
				parts.addView(cb);
			}
		}catch(Exception e){
		}
		
	}

	/**
	 * Fetches server info on a background thread. The Boolean result is always false and unused;
	 * onPostExecute decides by whether appInfoFromServer was set.
	 */
	private class UpdateCheckTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				
				downloadedLists = new VoterDao(getApplicationContext()).getDownloadedLists();
				
				// The device id and the last stored sync time, which may be null, are sent with
				// the app id to identify this install to the server.
				String deviceID = ((TelephonyManager) MasterDataImportActivityOnline.this
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
				
				SharedPreferences settings = getSharedPreferences("settings", 0);
				String lastSyncTime = settings.getString("last_sync_time", null);
				appInfoFromServer = new NetworkUtil().getAppInfoFromServer(
						BaseActivity.appInfo.getAppId(), deviceID,MyUtility.isBlankApk(getApplicationContext()), lastSyncTime);
				
				// Server info is stored locally only when the server answered. On any exception
				// appInfoFromServer stays null and the UI reports a connection problem.
				if (appInfoFromServer != null) {
					
					voterDao.updateAppInfo(appInfoFromServer, appInfo,true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(appInfoFromServer == null){
				importStatus.setText("Unable to connect server ! Please Check Internet Connection");				
			}else if(appInfoFromServer.customer_info.is_expired){
				importStatus.setText("Your Service Has Been Expired, Please Contact Us For Update");					
			}else{
				importStatus.setText("Please select lists to download");
				btndownload.setEnabled(true);
				try{
					loadAssembly(assemblyNo);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * Downloads and imports every part in selected, publishing progress as string arrays that
	 * onProgressUpdate interprets by their first value.
	 */
	public class DownloadTask extends AsyncTask<String,String, String>{

		/**
		 * Label and part text used by the generic progress branch. Both are written on the worker
		 * thread and read on the UI thread.
		 */
		private String status = "";
		private int count;
		private String current;

		/**
		 * Public hook that publishes an "Optimizing" update with the given count; this task is
		 * handed to createIndex.
		 */
		public void ShowOptimizationProgress(String count) {
			publishProgress(new String[] { "Optimizing"	, count});									
		}
			
		@Override
		protected void onProgressUpdate(String... progress) {
			try{
				// Payload protocol: "completed" plus the loop index greys and greens that
				// checkbox; "Optimizing" plus a count shows it. Anything else is a counter, for
				// example status "Downloading", value "30 kb", current "12-5 Town" shows
				// "Downloading(30 kb) : 12-5 Town".
				if(progress[0].equals("completed")){
					cbs.get(Integer.parseInt(progress[1])).setTextColor(Color.GREEN);
					cbs.get(Integer.parseInt(progress[1])).setEnabled(false);
				}else if(progress[0].equals("Optimizing")){
					importStatus.setText("Optimizing (" + progress[1] + ")");				
				}else{
					importStatus.setText(status + "(" + progress[0]  + ") : " + current);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Only sets the flag; the loop notices it before starting the next part.
		 */
		public void stopt(){
			stop = true;
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				
				// Without server info nothing is fetched and the result is "nerror".
				if(appInfoFromServer != null){
					DBConnection connection = new DBConnection(getApplicationContext());
					// Each part has its own try block, so a failed download or import is logged
					// and the loop moves on to the next part.
					for(int i=0;i<selected.size() && !stop;i++){
						try{

							AssemblyPartBean assemblyPart = selected.get(i);
							AssemblyPartFromServer assemblyPartFromServer = getAssemblyPartFromServer(assemblyPart);
							// Parts with no matching server entry are skipped silently and are not
							// marked completed.
							if(assemblyPartFromServer != null){
								// Every part reuses the same zip path, overwriting the previous
								// part's file.
								String fromFileLoc = Environment.getExternalStorageDirectory()
										+ "/temp.zip";
								System.out.println(assemblyPart.getAssemblyno()+"_"+assemblyPart.getPartno());
								current = assemblyPart.getAssemblyno()+"-"+assemblyPart.getPartno()+" "+assemblyPart.getVillage();
								status = "Downloading";
								publishProgress(new String[] { "0"});
								
								// Builds identifier/assembly/dv<version>/assembly_part.zip. The
								// version comes from the server entry when updates are allowed,
								// else from the local record. For example, assembly 12 part 5
								// version 3 gives ".../12/dv3/12_5.zip".
								String remoteFilePath = appInfoFromServer.customer_info.election_identifier+"/"+assemblyPart.getAssemblyno()+"/dv"+(appInfoFromServer.customer_info.is_allowupdate ? assemblyPartFromServer.dataversion : assemblyPart.getDataversion())+"/"+assemblyPart.getAssemblyno()+"_"+assemblyPart.getPartno()+".zip";
								URL url = new URL(appInfoFromServer.customer_info.data_server_url.replace("/downloads/","")+"/Data/DownloadDataFile?key=YOUR_DOWNLOAD_KEY&filePath="+remoteFilePath);

								url.openConnection();

								try (InputStream is = url.openStream();
										OutputStream os = new FileOutputStream(fromFileLoc)) {

									byte[] buffer = new byte[10000];
									int length;
									int downloaded = 0;
									while ((length = is.read(buffer)) != -1) {
										os.write(buffer, 0, length);
										System.out.println(length);
										// Counts in whole thousands per read, so a full 10000-byte
										// read adds 10, while a read under 1000 bytes adds 0.
										downloaded = downloaded + length/1000;
										publishProgress(new String[] { downloaded+" kb"});
									}
								}

								File file = new File(fromFileLoc);							
								ZipFile zipFile = new ZipFile(file);						
								// The ZipInputStream only enumerates entries; each entry's bytes
								// are read through zipFile, which gives random access by entry.
								ZipInputStream zipinputstream = new ZipInputStream(new FileInputStream(file));

								count = 0;
								status = "Importing";
								publishProgress(new String[] { "0"});
								List<String> sheetNames = Arrays.asList("voters");
								ZipEntry zipentry;
								while ((zipentry = zipinputstream.getNextEntry()) != null){ 
									System.out.println(zipentry.getName());
									
									// Each entry is buffered fully in memory and parsed as an .xls
									// workbook.
									ByteArrayInputStream bin = (ByteArrayInputStream) dec(zipFile.getInputStream(zipentry));
									
									HSSFWorkbook workbook = new HSSFWorkbook(bin);
									mProgressDialog.dismiss();	
									
									for(int j=0;j<workbook.getNumberOfSheets();j++){									
										HSSFSheet sheet = workbook.getSheetAt(j);
										// Only sheets named "voters" are imported, into the table
										// of the same name. Each import opens its own database
										// handle, which importSheet closes.
										if(sheetNames.contains(sheet.getSheetName())){
											importSheet(sheet.getSheetName(),sheet,connection.openDataBase());
										}
									}						
								}
								zipinputstream.close();
								zipFile.close();
			
								// The index i picks the matching checkbox in cbs, since the two
								// lists are filled together.
								publishProgress(new String[] { "completed",i+""});
								
								// The local part record takes the server's version only when
								// updates are allowed, matching the version used in the download
								// path.
								if(appInfoFromServer.customer_info.is_allowupdate){
									voterDao.updateAssemblyPart(assemblyPartFromServer);													
								}
							}							
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					current = "";
					status = "Optimizing..Wait..For..Few..Minutes...";
					publishProgress(new String[] { "",""});
				
					// Indexes are dropped and rebuilt once after all parts rather than per part.
					voterDao.dropIndex();
					voterDao.createIndex(DownloadTask.this,null);
					
					// Refreshed so a later loadVillage marks the newly imported parts as
					// downloaded.
					downloadedLists = new VoterDao(getApplicationContext()).getDownloadedLists();
					return "success";
				}else{
					return "nerror";
				}
			}catch(Exception e){
				e.printStackTrace();
				return "nerror";
			}		
		}
		
		
		
		/**
		 * Finds the server entry with the same assembly and part numbers. It returns null when
		 * none matches or when the server list cannot be read.
		 */
		private AssemblyPartFromServer getAssemblyPartFromServer(AssemblyPartBean assemblyPart) {
			AssemblyPartFromServer partFromServer = null;
			try{
				for(AssemblyPartFromServer assemblyPartNow : appInfoFromServer.assemblly_parts){
					if(assemblyPartNow.assembly_no == assemblyPart.getAssemblyno() && assemblyPartNow.part_no == assemblyPart.getPartno()){
						partFromServer =  assemblyPartNow;
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return partFromServer;
		}

		/**
		 * Inserts every data row of the sheet into tableName inside one transaction. Only header
		 * columns that also exist in the SQLite table are kept. For example, header [id, name,
		 * extra] against a table with id and name gives cols "id,name", placeholders "?,?" and
		 * indexes [0,1].
		 */
		private void importSheet(String tableName, HSSFSheet sheet,
				SQLiteDatabase sdb) {		
				
			System.out.println("Importing : "+tableName);
			
			ArrayList<String> header = new ArrayList<String>();
			ArrayList<Integer> indexes = new ArrayList<Integer>();
			
			// Reading zero-or-one row just exposes the table's column names.
			Cursor colsCursor = sdb.rawQuery("SELECT * FROM "+sheet.getSheetName()+"  limit 0,1",null);
			List<String> sqliteCols = Arrays.asList(colsCursor.getColumnNames());
			colsCursor.close();			
				
		    Iterator<Row> rowIterator = sheet.iterator();
		    String cols = "";
		    String prepare = "?";
			if(rowIterator.hasNext()) {
			    header = readRow(rowIterator.next());
			    cols = "";
			    prepare = "";
			    for(int i=0;i<header.size();i++){
			    	if(sqliteCols.contains(header.get(i))){
			    		if(!indexes.isEmpty()){
			    			prepare += ",";
			    			cols += ",";
			    		}
			    		prepare += "?";
			    		cols += header.get(i);	
			    		indexes.add(i);
			    	}					    				    	
			    }
			}				
			sdb.beginTransaction();
			SQLiteStatement sql = null;
			try {
				String ins = "insert into "+tableName+"("+cols+") values("+prepare+")";
				System.out.println(ins);
				sql = sdb.compileStatement(ins);
			
				while(rowIterator.hasNext()) {
				
				    ArrayList<String> row = readRow(rowIterator.next());
			    
				    for(int k=0;k<indexes.size();k++){
				    	String cellVal = row.get(indexes.get(k));
				    	// Cells whose text is "NULL" are stored as empty strings, not as SQL NULL.
				    	if(cellVal.equals("NULL")){
				    		sql.bindString(k+1, "");
				    	}else{
				    		sql.bindString(k+1, cellVal);
				    	}
				    }

				    // A row whose insert throws is logged and skipped while the transaction
				    // continues. count is raised before execute, so it counts attempted rows.
				    try{
				    	if(tableName.equals("voters")){
					    	count++;
					    	publishProgress(new String[] {count+""});
					    }
					    sql.execute();
				    
				    }catch(Exception e){
				    	e.printStackTrace();
				    }
			    
				}			
			
				System.out.println("Imported : "+0);
			
				// Marked successful after the loop, so rows that inserted are committed even when
				// others failed.
				sdb.setTransactionSuccessful();
			} finally {
				if(sql != null){
					sql.close();
				}
				sdb.endTransaction();
				// The handle opened for this sheet is closed here, which is why the caller opens a
				// new one per sheet.
				sdb.close();
			}
		}

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			downloading = true;
			stop = false;
		}
		
		@Override
		protected void onPostExecute(String result) {

			progress.setVisibility(View.INVISIBLE);
			// Only "success" clears downloading and re-enables the button. Other results show a
			// toast and leave both as they are.
			if (result.trim().equals("success")) {
				downloading = false;
				btndownload.setEnabled(true);
				importStatus.setText("Done");
			} else if(result.trim().equals("nerror")){
				Toast.makeText(getApplicationContext(),
						"Unable To Download File!", Toast.LENGTH_SHORT).show();
			}else if(result.trim().equals("not_allowed")){
				Toast.makeText(getApplicationContext(),
						"Download Not allowed", Toast.LENGTH_SHORT).show();
			}

		}
		
		/**
		 * Returns the trimmed text of each cell in the row, reading as many cells as the sheet's
		 * first row has.
		 */
		private ArrayList<String> readRow(Row next) {
			ArrayList<String> row = new ArrayList<String>();
		    // one value for each header column, a blank cell included, so later values keep their columns
		    int width = next.getSheet().getRow(0).getLastCellNum();
		    for(int c=0;c<width;c++) {
		        Cell cell = next.getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
		        row.add(cell.toString().trim());
		    }
		    return row;
		}
	}

	ArrayList<Integer> colIndexes;
	
    /**
     * Reads the whole stream into memory and returns it as a ByteArrayInputStream. The buffer is
     * at least 1024 bytes. On any read error it returns null.
     */
    public InputStream dec(InputStream input) {
	    InputStream ins = null;
	    try {
		    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		    byte[] buffer = new byte[Math.max(input.available(), 1024)];
		    while (true) {
		        int read = input.read(buffer);
		        if (read == -1)
		            break;
		        bytes.write(buffer, 0, read);
		    }
		    ins = new ByteArrayInputStream(bytes.toByteArray());

	    } catch (Exception e) {
	        e.printStackTrace();
	    }


	    return ins;
	}

 // Checks if external storage is available for read and write 
 		public static boolean isExternalStorageAvailable() {
 			// True only for a read-write mount.
 			String state = Environment.getExternalStorageState();
 			if (Environment.MEDIA_MOUNTED.equals(state)) {
 				return true;
 			}
 			return false;
 		}

 		/* Checks if external storage is available to at least read */
 		public static boolean isExternalStorageReadOnly() {
 			// True only for a read-only mount; a read-write mount returns false.
 			String state = Environment.getExternalStorageState();
 			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
 				return true;
 			}
 			return false;
 		}

 		@Override
 		public void onBackPressed() {
 			 showCloseWarning();
 		}
 		
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Every menu item, including the title bar's home action, goes to the close warning
	        // and is reported as handled.
	        showCloseWarning();
	        return true;
	    }
	    
	    /**
	     * Finishes the activity at once when no download runs. Otherwise it shows a dialog whose
	     * button only asks the task to stop, leaving the activity open.
	     */
	    private void showCloseWarning(){
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Confirm");
			alertDialogBuilder.setMessage("Stopping! Please Wait ..");
			alertDialogBuilder.setNegativeButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if(importTask!=null){
								importTask.stopt();
							}
						}
					});			
			if(downloading){
				alertDialogBuilder.show();
			}else{
				finish();
			}
	    }
	}
