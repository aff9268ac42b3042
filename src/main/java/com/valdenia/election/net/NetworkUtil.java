/*
 * Talks to the voter-portal web service over plain HTTP GET: each public method builds a query
 * string, opens an HttpURLConnection asking for JSON, reads the whole body through getBytes and
 * either returns it as text or parses it with Gson into the response classes of this package.
 * Failures inside each request block are printed and turned into a fallback value: null for the
 * parsing methods, and an empty string or a message for the sending ones. The key query parameter
 * comes from InfoRequestKey, InfoUpdateKey or a fixed literal, depending on the call.
 */
package com.valdenia.election.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdenia.election.model.ActivationDetails;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.PrintersConnected;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Utility class to get info from server
 *
 */
public class NetworkUtil { 
	
	//HASH Key for communcation
	private static String InfoUpdateKey="INFO_UPDATE_KEY";
	/**
	 * An instance field, so the static sendPrinterConnected cannot read it; that method uses
	 * InfoUpdateKey.
	 */
	String InfoRequestKey="INFO_REQUEST_KEY";
	
	/**
	 * It download the application info from server
	 * @param LastSyncTime last sync time
	 * @return AppInfoFromServer object
	 */
	public AppInfoFromServer getAppInfoFromServer(String AppID,String deviceID,boolean is_blank_apk,String LastSyncTime) { 

		// Booleans concatenate as text, so is_blank_apk adds is_blank_apk=true or
		// is_blank_apk=false.
		String FinalURLRequest="http://cpanel.voter-portal.example"
					+ "/api/MobileService/ApplicationInfo?app_id="+AppID+"&"
					+ "deviceid="+deviceID+"&key="+InfoRequestKey+"&is_blank_apk="+is_blank_apk;
		
		
		AppInfoFromServer appInfo = null;
		try {
			//Check for last sync time, else load new data from server
			if(LastSyncTime!=null) {
				FinalURLRequest=FinalURLRequest+"&last_sync_time="+LastSyncTime;
			}
			
			HttpURLConnection conn;
				
			URL url = new URL(FinalURLRequest);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			
			// For a 4xx or 5xx status getInputStream throws an IOException, which the catch below
			// turns into a null result.
			ByteArrayOutputStream bo =getBytes(conn.getInputStream());		
			// The bytes are decoded with the platform default charset.
			@SuppressWarnings("deprecation")
			String s = new String(bo.toByteArray());				

			GsonBuilder gsonb = new GsonBuilder();			
	        Gson gson = gsonb.create();
		
	        // Gson ignores JSON keys that have no matching field, and an empty body yields null.
	        appInfo = gson.fromJson(s, AppInfoFromServer.class);
	        
		} catch (Exception e) {
			// Any failure leaves appInfo null, so callers must check it before use.
			e.printStackTrace(); 
		}		
		
		return appInfo;
		
    }
	
	
	
	public Labels[] getLabelsoFromServer(AppInfoBean appInfo) { 

		// The election identifier is read before the try, so appInfo must not be null; the key
		// here is a fixed literal.
		String FinalURLRequest="http://cpanel.voter-portal.example"
					+ "/api/MobileService/Labels?db_type=mobile&election_identifier="+appInfo.getElectionIdentifier()+"&key=LABELS_KEY";
		
		
		Labels[] labels = null;
		try {
			
			HttpURLConnection conn;
				
			URL url = new URL(FinalURLRequest);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			
			ByteArrayOutputStream bo =getBytes(conn.getInputStream());		
			@SuppressWarnings("deprecation")
			String s = new String(bo.toByteArray());				

			GsonBuilder gsonb = new GsonBuilder();			
	        Gson gson = gsonb.create();
		
	        // Expects a JSON array; a single object or a failed parse leaves labels null.
	        labels = gson.fromJson(s, Labels[].class);
	        
		} catch (Exception e) {
			e.printStackTrace(); 
		}		
		
		return labels;
		
    }
	
	/**
	 * For a network stream, reads 1024-byte chunks until read returns -1, appends each chunk to
	 * the buffer and closes the stream; an IOException propagates to the caller's catch.
	 */
	private static ByteArrayOutputStream getBytes(InputStream is) throws IOException {

	    ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
	    
	    int buffSize = 1024;
	    byte[] buff = new byte[buffSize];

	    int len = 0;
	    if(!(is instanceof ByteArrayInputStream)) {
		    while ((len = is.read(buff, 0, buffSize)) != -1) {
		        byteBuff.write(buff, 0, len);
		    }
		    byteBuff.toByteArray();
	    } else {
	    	int byteReaded = is.available();
	    	byte[] data = new byte[byteReaded];
	    	is.read(data, 0, byteReaded);
	    }
	    is.close();
	    
	    return byteBuff;
	}

	
	public String sendActivationDetails(ActivationDetails activationDetails,String app_id,boolean is_blank_apk){
		
		// User-entered values go through Uri.encode, so a space in a name becomes %20 and an & or
		// = cannot split the query.
		String URLPath="http://cpanel.voter-portal.example/api/MobileService/AppDownloadsEntry?key="+InfoUpdateKey
				+"&appId="+app_id+"&deviceType=Mobile&deviceId="+Uri.encode(activationDetails.getDeviceid())
				+"&userName="+Uri.encode(activationDetails.getUsername())+"&emailId="+Uri.encode(activationDetails.getEmailId())+
				"&contactNo="+Uri.encode(activationDetails.getContactno())+"&candidateName="+Uri.encode(activationDetails.getCandidateName())
				+"&is_blank_apk="+is_blank_apk;
		try {

			// Replaces spaces left in the unencoded parts, such as app_id; the encoded parts
			// already contain none.
			URLPath=URLPath.replace(" ", "%20");
			URL url = new URL(URLPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bo =getBytes(conn.getInputStream());		
			String s = new String(bo.toByteArray());
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		// An empty return can mean either a failure or an empty response body.
		return "";
	}
	
	public String sendSurveyLocationToServer(String app_id,String deviceId,double latitude,double longitude){
		// Coordinates are appended with Double.toString, so 18.52 becomes latitude=18.52; app_id
		// and deviceId get no encoding, only the space replacement below.
		String URLPath="http://cpanel.voter-portal.example/api/MobileService/SaveSurveyLocation?key="+InfoRequestKey
				+"&appId="+app_id+"&deviceId="+deviceId
				+"&latitude="+latitude+"&longitude="+longitude;

		try {

			URLPath=URLPath.replace(" ", "%20");
			URL url = new URL(URLPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bo =getBytes(conn.getInputStream());		
			String s = new String(bo.toByteArray());
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return "";
	}
	
	public SurveyLocations[] getLocationHistoryJson(String app_id,String deviceId){
		
		String URLPath="http://cpanel.voter-portal.example/api/MobileService/GetLocationHistoryJson?"
				+ "key="+InfoRequestKey+"&appId="+app_id+"&deviceId="+deviceId;
		
		try {
			URLPath=URLPath.replace(" ", "%20");
			URL url = new URL(URLPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bo =getBytes(conn.getInputStream());		
			String s = new String(bo.toByteArray());				

			GsonBuilder gsonb = new GsonBuilder();			
	        Gson gson = gsonb.create();
	        
	        // Null when the request or the parse fails; an empty JSON array gives a zero-length
	        // array.
	        SurveyLocations[] surveyLocations = (SurveyLocations[])gson.fromJson(s, SurveyLocations[].class);
			return surveyLocations;
		} catch (Exception e) {
			e.printStackTrace();
			
		} 
		
		return null;
	}
	
	
	public SurveyFiles[] getSurveyFilesFromServer(String app_id,String deviceId,String server_url){
		
		// The host comes from server_url rather than the fixed portal address, and this endpoint's
		// key parameter is spelled Key.
		String URLPath=server_url+"/Survey/ListSurveyFile?app_id="+app_id+"&Key="+InfoRequestKey;
		
		SurveyFiles[] surveyfiles = null;

		try {
			
			HttpURLConnection conn;
				
			URL url = new URL(URLPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			
			ByteArrayOutputStream bo =getBytes(conn.getInputStream());		
			@SuppressWarnings("deprecation")
			String s = new String(bo.toByteArray());				

			GsonBuilder gsonb = new GsonBuilder();			
	        Gson gson = gsonb.create();
		
	        surveyfiles = gson.fromJson(s, SurveyFiles[].class);
	        
		} catch (Exception e) {
			e.printStackTrace(); 
		}		
		
		return surveyfiles;
	}
	
	
	/**
	 * Static, so it touches only static members: InfoUpdateKey and getBytes.
	 */
	public static String sendPrinterConnected(AppInfoBean appInfo,PrintersConnected printersConnected){
		
		// Every text value goes through Uri.encode; printing_count is appended without encoding.
		String URLPath="http://cpanel.voter-portal.example/api/MobileService/AddPrinterConnected?key="+InfoUpdateKey
				+"&app_id="+appInfo.getAppId()+"&deviceid="+Uri.encode(printersConnected.getDeviceid())
				+"&username="+Uri.encode(printersConnected.getUsername())+"&email_id="+Uri.encode(printersConnected.getEmail_id())
				+"&printer_mac="+Uri.encode(printersConnected.getPrinter_mac())+"&connected_datetime="+Uri.encode(printersConnected.getConnected_datetime())
				+"&printing_count="+printersConnected.getPrinting_count()+"&printer_name="+Uri.encode(printersConnected.getPrinter_name());
		try {

			URLPath=URLPath.replace(" ", "%20");
			URL url = new URL(URLPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			
			ByteArrayOutputStream bo =getBytes(conn.getInputStream());		
			String s = new String(bo.toByteArray());
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		
		return "";
	}
	
	/**
	 * Sends status=true for the given printer; the MAC, name and device id get no encoding beyond
	 * the space replacement below, so a name like BT Printer is sent as BT%20Printer.
	 */
	public  String ActivatePrinter(AppInfoBean appInfo,String printer_mac,String printer_name,String deviceid){
		
		String URLPath="http://cpanel.voter-portal.example/api/MobileService/ActivatePrinter?key="+InfoUpdateKey
				+"&app_id="+appInfo.getAppId()+"&printer_mac="+printer_mac
				+"&status=true&printer_name="+printer_name+"&deviceid="+deviceid;
		try {

			URLPath=URLPath.replace(" ", "%20");
			URL url = new URL(URLPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			
			ByteArrayOutputStream bo =getBytes(conn.getInputStream());		
			String s = new String(bo.toByteArray());
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other senders, a failure returns this message rather than an empty
			// string, so callers receive either the body or this text.
			return "Unable to Connect Server! Please Check Internet";
		}
		
		
		
	}
}
