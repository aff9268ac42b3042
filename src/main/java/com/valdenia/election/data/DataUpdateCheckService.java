/*
 * A started service that syncs app settings and checks for newer assembly part data.
 * onStartCommand loads the local app info from VoterDao, sets the image folder and the blank-APK
 * flag, then runs UpdateCheckTask. In the background the task sends any unsent activation details
 * and fetches app info from the server. It then stores customer flags and the sync time in the
 * "settings" preferences and compares each downloaded part's data version with the server's. It
 * also refreshes the images and starts a thread that reports printer logs. Back on the main thread
 * it may show a toast and open the online update screen, then it stops the service.
 */
package com.valdenia.election.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.ActivationDetails;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.model.PrintersConnected;
import com.valdenia.election.net.AppInfoFromServer;
import com.valdenia.election.net.AssemblyPartFromServer;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.util.MyUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 
 * {@link DataUpdateCheckService} is used for getting updated parts 
 * from server. It stops itself when the service completes its task
 * of getting updates.
 *
 */
public class DataUpdateCheckService extends Service 
{
	/**
	 * This holds the server response from the latest check. It is set in doInBackground and read
	 * later by getAssemblyPartFromServer and onPostExecute, so both depend on that fetch having
	 * run first.
	 */
	private AppInfoFromServer appInfoFromServer;
	private AppInfoBean appInfo;
	boolean is_blank_apk;

	int mStartMode;       // indicates how to behave if the service is killed
	IBinder mBinder;      // interface for clients that bind
	boolean mAllowRebind; // indicates whether onRebind should be used

	private VoterDao voterDao;
	/**
	 * The folder for the downloaded images is built in onStartCommand from the app id.
	 * processImageFile needs it to be set before it runs.
	 */
	private String splashImageHome;

	
	@Override
	public void onCreate() 
	{
		// The crash handler is installed for every thread that has no handler of its own,
		// including the printer-log thread started later.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
	}
	
	private class UpdateCheckTask extends AsyncTask<String, Void, Boolean> 
	{
		@Override
		protected void onPreExecute() 
		{			
		}

		@Override
		protected Boolean doInBackground(String ... params) {

			try 
			{
				// Activation details are sent only until the server answers "true", after which
				// they are marked as sent and later runs skip this block. Any failure here is
				// swallowed so that the update check below still runs.
				ActivationDetails activationDetails = voterDao.getActivationDetails();
				if(!activationDetails.isUpdated())
				{
					NetworkUtil networkUtil = new NetworkUtil();
					String result = networkUtil.sendActivationDetails(activationDetails, appInfo.getAppId(), is_blank_apk);
					if (result.equals("true")) 
					{
						voterDao.activationDetailsSent();
					} 
				}
			} catch (Exception e) 
			{	
			}
			
			boolean updateAvailable = false;
			
			try 
			{
				TelephonyManager tm = (TelephonyManager) DataUpdateCheckService.this.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceid = tm.getDeviceId();
				
				SharedPreferences settings = getSharedPreferences("settings", 0);
				// This is null on the first run. The server's last_sync_time is saved below and
				// sent with the next check.
				String lastSyncTime = settings.getString("last_sync_time", null);

				NetworkUtil networkUtil = new NetworkUtil();
				appInfoFromServer = networkUtil.getAppInfoFromServer(appInfo.getAppId(), deviceid, is_blank_apk, lastSyncTime);
				
				if (appInfoFromServer != null) 
				{		
					try 
					{
						SharedPreferences.Editor editor = getSharedPreferences("settings", 0).edit();
						editor.putBoolean("is_import_from_server", appInfoFromServer.customer_info.is_import_from_server);
						editor.putBoolean("is_achar_sanhita", appInfoFromServer.customer_info.is_achar_sanhita);
						editor.putBoolean("is_create_family_in_blank_apk", appInfoFromServer.customer_info.is_create_family_in_blank_apk);
						editor.putBoolean("is_save_print_location", appInfoFromServer.customer_info.is_save_print_location);
						editor.putBoolean("is_allow_all_printers", appInfoFromServer.customer_info.is_allow_all_printers);
						editor.putBoolean("is_show_print_location_in_mobile", appInfoFromServer.customer_info.is_show_print_location_in_mobile);
						editor.putBoolean("is_allow_slip_header_change_in_mobile", appInfoFromServer.customer_info.is_allow_slip_header_change_in_mobile);
						editor.putString("last_sync_time", appInfoFromServer.last_sync_time);
						editor.putBoolean("is_dont_share_candidate_info", appInfoFromServer.customer_info.is_dont_share_candidate_info);
						// commit writes synchronously, which only blocks this background thread.
						editor.commit();
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					// update app infromation 
					voterDao.updateAppInfo(appInfoFromServer, appInfo, false);
					
					// getAssembly parts downloaded in local db
					VoterDao vdao = new VoterDao(getApplicationContext());
					ArrayList<AssemblyPartBean> localList = vdao.getDownloadedAssemblyParts();
					
					// The loop stops at the first part whose local data version is below the
					// server's, and parts the server does not list are skipped. For example, local
					// version 3 against server version 4 sets updateAvailable.
					for (int i = 0; i < localList.size(); i++) 
					{		
						AssemblyPartBean localAssemblyPart = localList.get(i);
						// check for assembly part data versions
						AssemblyPartFromServer server = getAssemblyPartFromServer(localAssemblyPart);
						if(server != null)
						{
							if(localAssemblyPart.getDataversion() < server.dataversion)
							{
								updateAvailable = true;
								break;
							}
						}
					}
					
					// The images are refreshed after every successful fetch, whether or not an
					// update was found.
					processImageFiles(appInfoFromServer);
					
					try 
					{
						// The printer log upload runs on its own thread without being joined. The
						// task can therefore return and the service can call stopSelf before the
						// upload finishes.
						new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								ArrayList<PrintersConnected> printingLog = voterDao.getPrinterConnectedLog();
								for (PrintersConnected printerConnected : printingLog) 
								{
									// Each entry gets the count stored under "printing_count" plus
									// the printer MAC, with 0 as the default. The entry is marked
									// updated only when the server replies "true".
									printerConnected.printing_count = ""+getSharedPreferences("settings", 0).getInt("printing_count"+printerConnected.getPrinter_mac(), 0);
									String result;
									result = NetworkUtil.sendPrinterConnected(appInfo,printerConnected);
									
									if(result.equals("true"))
									{
										voterDao.logPrinterConnectedUpdated(printerConnected.getPrinter_mac());
									}
								}
							}
						}).start();
					} catch (Exception e) 
					{
						System.out.println(e);
					}
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}		
			
			// This stays false when the fetch returned null or threw, and onPostExecute then only
			// stops the service.
			return updateAvailable;
		}

		@Override
		protected void onPostExecute(Boolean updateAvailable) 
		{
			try 
			{
				System.out.println("updateAvailable : " + updateAvailable);
				if(updateAvailable)
				{
					Toast.makeText(getApplicationContext(), "Update Available", Toast.LENGTH_SHORT).show();
					// The update screen opens only when the server allows updates. The new-task
					// flag is required because the screen is started from a service context and
					// not from an activity.
					if(appInfoFromServer.customer_info.is_allowupdate)
					{
						Intent intended = new Intent(getApplicationContext(), UpdateMasterDataActivityOnline.class);
						intended.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intended);
					}
				}
				// The service stops itself after each check, whatever the result.
				stopSelf();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}	
	}

	/**
	 * A linear search that matches both the assembly number and the part number. It returns null
	 * when nothing matches, or when the server list is null, because the resulting exception is
	 * caught.
	 */
	public AssemblyPartFromServer getAssemblyPartFromServer(AssemblyPartBean localAssemblyPart)
	{
		try 
		{
			for (AssemblyPartFromServer server : appInfoFromServer.assemblly_parts) 
			{
				if(server.assembly_no == localAssemblyPart.getAssemblyno() && server.part_no == localAssemblyPart.getPartno())
				{
					return server;
				}
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Exceptions are swallowed, so a null customer_info skips the images without breaking the
	 * update check.
	 */
	public void processImageFiles(AppInfoFromServer appInfoFromServer)
	{
		try 
		{
			processImageFile("/splash.png",appInfoFromServer.customer_info.splash_image_path);
			processImageFile("/slipheader.png",appInfoFromServer.customer_info.slip_image_path);
		}catch (Exception e) {
		}
	}

	// Removes the local image when the server has none; otherwise downloads it once,
	// leaving a marker file named after the remote image so it is not fetched again.
	private void processImageFile(String fileName, String imagePath)
	{
		try 
		{
			// This is the fixed-name image file, for example splash.png inside splashImageHome,
			// and downloads are written into it.
			File file = new File(splashImageHome+fileName);
			
			if((imagePath==null || imagePath.isEmpty()) && file.exists())
			{
				file.delete();
			}
			
			if(imagePath==null || imagePath.isEmpty())
			{
				return;
			}
				
			// The marker file is named after the remote file, so a path ending in logo_v2.png
			// gives splashImageHome/logo_v2.png. A new remote name triggers a fresh download,
			// while a new image served under the same name is not fetched.
			File localImageFile = new File(splashImageHome+"/"+new File(imagePath).getName());
			
			if(!localImageFile.exists())
			{
				new File(splashImageHome).mkdirs();
				// The marker is created only after the download succeeds, so a failed download is
				// tried again on the next run.
				boolean success = download_file(imagePath, file);
				if(success)
					localImageFile.createNewFile();
			}
				
		} catch (Exception e) {
		}
	}
	
	/**
	 * Any connection or I/O failure returns false instead of throwing. Try-with-resources closes
	 * both streams, and the finally block disconnects even when the copy fails.
	 */
	public boolean download_file(String url, File out) throws MalformedURLException 
	{
		try
		{
			URL url1 = new URL(url);
			HttpURLConnection con = (HttpURLConnection) url1.openConnection();
			con.setRequestMethod("GET");
			try (InputStream is = con.getInputStream();
					FileOutputStream fos = new FileOutputStream(out)) {
				copy(is, fos, 10 * 1024);
			} finally {
				con.disconnect();
			}
			return true;
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The copy loops until read returns -1, and a read of 0 bytes simply writes nothing. Neither
	 * stream is closed here, because the caller owns both.
	 */
	public void copy(InputStream in, OutputStream out, int bufferSize) throws IOException
	{
		byte[] buffer = new byte[bufferSize];
		int bytesRead;
		while ((bytesRead = in.read(buffer)) >= 0) 
		{
			out.write(buffer, 0, bytesRead);
		}
		out.flush();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		try
		{
			voterDao = new VoterDao(getApplicationContext());
			appInfo = voterDao.getApplicationInformation();	
			
			// This is a per-app folder inside election whose name is a dot followed by the app id.
			splashImageHome=Environment.getExternalStorageDirectory()+"/election/."+appInfo.getAppId();
			
			is_blank_apk = MyUtility.isBlankApk(getApplicationContext());
			// If any step above throws, the task is never started, so the stopSelf call in
			// onPostExecute is not reached.
			new UpdateCheckTask().execute();
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return mStartMode;
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) 
	{
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) 
	{
	}

	@Override
	public void onDestroy() 
	{
	}
	
	public String updateType;
	public int listType;


}
