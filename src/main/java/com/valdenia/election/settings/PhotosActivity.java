/*
 * Manages the election's photo files in a per-election directory on external storage.
 * DeletePhotoTask removes that directory tree recursively. DownloadPhotoTask walks each downloaded
 * assembly part, asks the DAO which photos it needs, and fetches each missing file on its own
 * worker thread, with at most four running at once. While either task runs, the downloading flag
 * makes back and up navigation ask for confirmation. The stop flag, set through stopt, ends the
 * download loop early. Both buttons are disabled when a task starts and re-enabled in its
 * onPostExecute.
 */
package com.valdenia.election.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.model.PhotoDownloadBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotosActivity extends BaseActivity {

	private TextView txtStatus, txtMsg;
	private Button btnDelete, btnDownload;
	private CheckBox chkDownloadFinalPhotos;
	private CheckBox chkMatchOnVcard;
	/**
	 * Set true only through stopt. The download loop checks it to leave a part's photo list and to
	 * stop waiting on the thread limit.
	 */
	private boolean stop;
	VoterDao voterDao;
	private String photosHome;
	/**
	 * True from a task's onPreExecute until its onPostExecute; showCloseWarning uses it to decide
	 * whether to ask before closing.
	 */
	public boolean downloading;
	/**
	 * Read once in onCreate and used only as the denominator of the download progress text.
	 */
	private int totalVoters;
	public DownloadPhotoTask downLoadPhotoTask;
	private DeletePhotoTask deletePhotoTask;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_setting);

		setActionBarTitle(rajyogLabels.get("photo"), R.layout.titleview);


		txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtMsg = (TextView) findViewById(R.id.showmsg);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDownload = (Button) findViewById(R.id.btnDownload);
		chkDownloadFinalPhotos = (CheckBox) findViewById(R.id.chkDownloadFinalPhotos);
		chkMatchOnVcard = (CheckBox) findViewById(R.id.chkMatchOnVcard);
		// Path is external storage + "/election/.photos/" + election id. It is created up front so
		// the tasks can rely on it.
		photosHome = Environment.getExternalStorageDirectory()+ "/election/" + ".photos"+"/"+appInfo.getElectionid();
		new File(photosHome).mkdirs();

		voterDao = new VoterDao(getApplicationContext());
		totalVoters = voterDao.getTotalVoters();

	}


	/**
	 * Buttons are disabled only when YES starts the delete task; NO leaves everything as it was.
	 */
	public void deletePhotos(View view) {
		AlertDialog.Builder dailog = new AlertDialog.Builder(PhotosActivity.this);
		dailog.setTitle("Confirm");
		dailog.setMessage("Are you sure to delete existing photos ?");
		dailog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dailog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePhotoTask = new DeletePhotoTask();	
				deletePhotoTask.execute();
				btnDelete.setEnabled(false);
				btnDownload.setEnabled(false);

			}
		});	
		dailog.show();
		return;
	}


	public void downloadPhotos(View view) {
		if(appInfo.isPhotoAllowed()){
			downLoadPhotoTask = new DownloadPhotoTask();
			downLoadPhotoTask.execute();
			btnDelete.setEnabled(false);
			btnDownload.setEnabled(false);
		}else{
			Toast.makeText(getApplicationContext(), "Not Allowed ! Contact Admin" , Toast.LENGTH_LONG).show();			
		}
	}

	/**
	 * Converts free blocks to whole megabytes with truncating integer division, for example 2560
	 * blocks of 4096 bytes give 10485760 bytes, which is 10 MB.
	 */
	public static long getInternalFreeSpace(String path){  

		StatFs stat = new StatFs(path);   
		long availableBlocks = stat.getAvailableBlocks();  
		long blockSize = stat.getBlockSize();  
		long inMB = availableBlocks * blockSize / 1024/1024 ;
		Log.e("", "Available MB : "+inMB);
		return inMB; 
	}


	@Override
	public void onBackPressed() {
		showCloseWarning();
	}

	/**
	 * count is the number of downloads started in the current run, shown in progress. threadCount
	 * is the number of download threads still running.
	 */
	int count = 1;
	final AtomicInteger threadCount = new AtomicInteger();
	/**
	 * Returns true for every menu item, so any item goes through the same close confirmation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		showCloseWarning();
		return true;
	}

	/**
	 * Closes at once when no task is running. Otherwise it asks first, and on YES signals the
	 * download task, if one was created, before finishing.
	 */
	private void showCloseWarning() {
		AlertDialog.Builder dailog = new AlertDialog.Builder(PhotosActivity.this);
		dailog.setTitle("Confirm");
		dailog.setMessage("Are you sure to go back?");
		dailog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dailog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("BackPressed");
				if(downLoadPhotoTask != null){
					downLoadPhotoTask.stopt();
				}
				finish();
			}
		});	
		if(downloading ){
			dailog.show();
		}else{
			finish();
		}
	}



	/*** For Delete Photos **/
	public class DeletePhotoTask extends AsyncTask<String, String, String> {
		String response = "";
		int number;
		/**
		 * Shadows the activity's count and numbers the deleted entries for progress.
		 */
		int count = 1;
		@Override
		protected void onPreExecute() {
			downloading = true;
		}

		public void stopt(){
			stop = true;
		}

		@Override
		protected void onProgressUpdate(String... statuses) {
			txtStatus.setText("Deleted.." + statuses[0]);
		}

		/**
		 * Depth first: children are deleted before their parent because File.delete removes only
		 * an empty directory. It returns false at the first child that fails, leaving the rest in
		 * place.
		 */
		public boolean deleteDir(File dir) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			publishProgress(""+count++) ;
			return dir.delete();
		}

		@Override
		protected String doInBackground(String... params) {
			// The deleteDir result is not used, so onPostExecute reports success either way. Later
			// downloads recreate the removed directory through mkdirs on each part folder.
			deleteDir(new File(photosHome));
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			((TextView) findViewById(R.id.showmsg)).setText("Done Successfully!");
			downloading = false;
			btnDelete.setEnabled(true);
			btnDownload.setEnabled(true);
		}
	}



	/**
	 * For Download Photos 
	 */
	public class DownloadPhotoTask extends AsyncTask<String, String, String> {
		String response = "";
		int number;

		@Override
		protected void onPreExecute() {
			downloading = true;
		}

		public void stopt(){
			stop = true;
		}

		@Override
		protected void onProgressUpdate(String... statuses) {
			// "NA" updates carry a failed photo's identifier and overwrite the previous one; all
			// other updates show started/total.
			if(statuses[0].equals("NA")){
				txtMsg.setText("Not Downloaded : " + statuses[1]);
			}else{
				txtStatus.setText("Downloading.." + statuses[0]+"/"+totalVoters);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			ArrayList<AssemblyPartBean> assemblyParts = new VoterDao(getApplicationContext()).getDownloadedAssemblyParts();
			count = 1;
			// Shows 0/total before the first photo starts.
			publishProgress(""+0);

			for (final AssemblyPartBean part : assemblyParts) {
				ArrayList<PhotoDownloadBean> photosToDownload = voterDao.getPhotosToDownload(part);

				// One folder per part, named "<assemblyno>_<partno>".
				final String photoFinalPath = photosHome + "/"+ part.getAssemblyno() + "_" + part.getPartno();
				new File(photoFinalPath).mkdirs();

				for (final PhotoDownloadBean photo : photosToDownload) {
					try {

						// Only the inner loop breaks. Each later part still gets its list fetched
						// and its folder made, then breaks at its first photo.
						if(stop){
							break; 
						}
						
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								String imgName = "", finalName = "", finalPathName ="";
								try {
									
									// With vcard matching, the local and remote names are the
									// same: v_ plus the vcard id, or the assembly mapping when the
									// id is empty, with '/' turned into '_'. Otherwise the local
									// name uses the booth, and the remote name uses booth "0" when
									// final photos is checked. For example, booth 5, serial 12,
									// final checked gives local /v_5_12.jpg and remote
									// /v_0_12.jpg.
									if(chkMatchOnVcard.isChecked()){
										imgName = "/v_" + (photo.getVcardid().isEmpty()?photo.getAssemblyMapping():photo.getVcardid()).replace('/', '_') + ".jpg";
										finalName = imgName; 
									}else{
										imgName = "/v_" + photo.getBoothno() + "_" + photo.getSrno() + ".jpg";
										finalName = "/v_" + ( chkDownloadFinalPhotos.isChecked() ? "0" :photo.getBoothno()) + "_" + photo.getSrno() + ".jpg";
									}

									finalPathName = photoFinalPath + imgName;
									System.out.println(finalPathName);
									
									// Existing files are skipped, so a repeated run fetches only
									// what is still missing.
									if(new File(finalPathName).exists()){
										// already downloaded
									}else{
										URL url;
										url = new URL(appInfo.getPhotoServerUrl()
												+ "/photos/"+appInfo.getElectionIdentifier()+"/"
												+ part.getAssemblyno() + "/dv"+photo.getPhotoversion()+"/" 
												+ part.getAssemblyno() + "_" + part.getPartno()+"/"+ finalName);

										url.openConnection();

										// use downloadurl to get a inputstream, and outputstream to write it to a local file
										try (InputStream is = url.openStream();
												OutputStream os = new FileOutputStream(finalPathName)) {

											// finally,download the image file
											byte[] b = new byte[10000];
											int length;
											while ((length = is.read(b)) != -1) {
												os.write(b, 0, length);
											}
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
									publishProgress("NA",photo.getPartNo()+"_"+photo.getSrno());
									new File(finalPathName).delete();
								}
								// Runs after both success and failure, so the thread limit and the
								// final wait can move on.
								threadCount.decrementAndGet();
							}
						});
						// counted before it starts, so the limit and the final wait both see it
						threadCount.incrementAndGet();
						t.start();
						// allow at most 4 downloads at a time
						while(true){
							// Blocks the loop while four or more downloads are running; a stop
							// request ends the wait early.
							if(threadCount.get()>=4 && !stop){
								Thread.sleep(100);
							}else{
								break;
							}
						}
						// Counts downloads started, not downloads finished.
						publishProgress(""+count++);
					} catch (Exception ex) {
						ex.printStackTrace();
						publishProgress("NA",photo.getPartNo()+"_"+photo.getSrno());
					}
				}
			}
			// Done only when the last started downloads have ended too
			try {
				// Does not check stop; it waits for every thread already started to end.
				while(threadCount.get()>0){
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			((TextView) findViewById(R.id.showmsg)).setText("Done Successfully!");
			// Clears the flag so back navigation closes without asking and both buttons work
			// again.
			downloading = false;
			btnDelete.setEnabled(true);
			btnDownload.setEnabled(true);

		}
	}
}
