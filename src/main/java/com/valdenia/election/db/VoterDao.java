/*
 * Provides every read and write the app makes against its local SQLite database: voter rows, the
 * new_voters register, app and activation settings, language labels, assembly parts and printer
 * logs. The constructor opens one SQLiteDatabase through DBConnection and caches the language
 * prefix, the language name and the user email from the "settings" preferences. Each method then
 * builds SQL from those values and its arguments, runs it on that shared handle, and copies cursor
 * rows into model beans or lists. Localized columns are chosen by prepending the prefix, so prefix
 * "e" reads e_first_name, while search filters and name ordering always use the e_ columns.
 * Because the prefix is copied at construction, a VoterDao built before initializeLanguageAndLable
 * changes BaseActivity.LANG_PREF keeps reading the old columns, so a new instance is needed after
 * a language switch.
 */
package com.valdenia.election.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.activation.ActivationBean;
import com.valdenia.election.data.MasterDataImportActivityOnline;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;
import com.valdenia.election.model.ActivationDetails;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.model.AssemblyPartBeanForUpdate;
import com.valdenia.election.model.BaseVoterBean;
import com.valdenia.election.model.CastBean;
import com.valdenia.election.model.CountByBean;
import com.valdenia.election.model.LanguageBean;
import com.valdenia.election.model.NewVoter;
import com.valdenia.election.model.NishaniBean;
import com.valdenia.election.model.PhotoDownloadBean;
import com.valdenia.election.model.PrintersConnected;
import com.valdenia.election.model.ProfesionBean;
import com.valdenia.election.model.RajyogLabels;
import com.valdenia.election.model.VoterBean;
import com.valdenia.election.net.AppInfoFromServer;
import com.valdenia.election.net.AssemblyPartFromServer;
import com.valdenia.election.net.Printers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VoterDao {
	/**
	 * Used to read preferences in the constructor and to show Toast messages from the update
	 * methods.
	 */
	Context context;
	private DBConnection con;
	/**
	 * The single database handle opened in the constructor and shared by every method; this class
	 * never closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * langPref is the column prefix and language the language name, both copied from BaseActivity
	 * when this object is built; language names the description column read by getColors.
	 */
	private String langPref, language;
	/**
	 * The signed-in email from the "settings" preferences, or an empty string when none is saved;
	 * it is written to last_modified_by, bluetooth_printed_by and registered_by.
	 */
	private String userEmailId;
	/**
	 * Opens the database and takes a snapshot of the language and user settings; later changes to
	 * BaseActivity.LANG_PREF or to the saved email do not reach this instance.
	 */
	public VoterDao(Context context) {
		this.context = context;
		con = new DBConnection(context);
		db = con.openDataBase();
		langPref = BaseActivity.LANG_PREF;
		language = BaseActivity.LANG_NAME;
		userEmailId = context.getSharedPreferences(
				"settings", Context.MODE_PRIVATE).getString("emailId","");
	}
	
	/**
	 * Normalizes spelling variants in search text before matching: each "oo" becomes "u", then
	 * each "ee" becomes "i", then each "w" becomes "v". Example: "Sweeta" gives "Swita" and then
	 * "Svita". The replacements are case-sensitive, so "W" is left alone, and containsMatch does
	 * not change the result.
	 */
	public String replaceText(String text,boolean containsMatch){
		return text.replace("oo","u").replace("ee","i").replace("w","v");
	}
	
	/**
	 * Returns one page of at most 200 voters with localized names, filtered by the search words
	 * and an optional extra condition. getTotalVoters builds the same filter, so a caller can
	 * divide its count by 200 to size the pager.
	 */
	public ArrayList<BaseVoterBean> getVoters(String pageNo, String search,String fromClause,boolean containsMatch,boolean byName){
		ArrayList<BaseVoterBean> list = new ArrayList<>();
		// Pages are numbered from 1: page 3 gives skip = (3-1)*200 = 400, and "limit 400,200"
		// returns matches 401 to 600. A pageNo that is not an integer throws NumberFormatException
		// before any query runs.
		int skip = (Integer.parseInt(pageNo)-1)*200;
		// "srno=srno" is a base test that lets every later filter start with " and "; since
		// NULL=NULL is not true in SQL, rows whose srno is null never appear in these pages.
		String sql ="SELECT id,srno,draft_srno,"+langPref+"_last_name last_name,"
		+langPref+"_first_name first_name,"
		+langPref+"_middle_name middle_name,dead,repeated,important,dead,booth_no,color,part_no,assembly_no,"
				+ langPref+"_village village,vcardid,assembly_mapping from voters v where srno=srno ";
		
		// A null search throws here; an empty one skips name filtering, so only fromClause narrows
		// the rows.
		if(!search.isEmpty()){
			// Single quotes are doubled so a name containing an apostrophe stays inside the SQL
			// literal. Each space-separated word adds its own "and (...)" group, so every word
			// must match, while within one word any name field, an exact srno or a vcardid prefix
			// is enough. Example: "abc xyz" needs a row matching "abc" and also "xyz". Two spaces
			// in a row yield an empty word, whose group matches any row with a non-null name.
			String[] splitSearch = replaceText(search,containsMatch).replace("'", "''").split(" ");
			for (String words : splitSearch) {
				
				// containsMatch finds the word anywhere inside a name; otherwise a name must start
				// with it. srno is always an exact match and vcardid always a prefix match.
				if (containsMatch) {
					sql += " and (e_last_name like '%" + words
							+ "%' or e_first_name like '%" + words
							+ "%' or e_middle_name like '%" + words
							+ "%' or srno='" + words + "' or vcardid like '" + words
							+ "%')";
				} else {
					sql += " and (e_last_name like '" + words
							+ "%' or e_first_name like '" + words
							+ "%' or e_middle_name like '" + words + "%' " +
							"or srno='" + words + "' or vcardid like '" + words + "%')";
				}
			}
		}
		
		// The fragment is appended verbatim after the filters and before ORDER BY, so it must be a
		// complete continuation such as " and part_no=12".
		if(fromClause!=null){
			sql+=fromClause;
		}
		// Name order uses the e_ columns whatever the display language; otherwise rows come in
		// list order of part, booth and serial number. The same offset applies in both cases.
		if(byName){
			sql+=" order by e_last_name,e_first_name,e_middle_name limit "+skip+",200";
		}else{
			sql+=" order by part_no,booth_no,srno limit "+skip+",200";
		}
		
		System.out.println(sql);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
	            do {
	                
	                BaseVoterBean voter = new BaseVoterBean();
	                // Columns are read by their aliases, so last_name, first_name and middle_name
	                // hold the langPref variants selected above.
	                voter.setId(cursor.getString(cursor.getColumnIndex("id")));
	                voter.setSrno(cursor.getString(cursor.getColumnIndex("srno")));
	                voter.setDraft_srno(cursor.getString(cursor.getColumnIndex("draft_srno")));
	                voter.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
	                voter.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
	                voter.setMiddleName(cursor.getString(cursor.getColumnIndex("middle_name")));
	                voter.setColor(cursor.getString(cursor.getColumnIndex("color")));
	                voter.setDead(cursor.getString(cursor.getColumnIndex("dead")));
	                voter.setRepeated(cursor.getString(cursor.getColumnIndex("repeated")));
	                voter.setImportant(cursor.getString(cursor.getColumnIndex("important")));
	                voter.setPartNo(cursor.getString(cursor.getColumnIndex("part_no")));
	                voter.setAssemblyno(cursor.getString(cursor.getColumnIndex("assembly_no")));
	                voter.setVillage(cursor.getString(cursor.getColumnIndex("village")));
	                voter.setBoothno(cursor.getString(cursor.getColumnIndex("booth_no")));
	                voter.setVcardid(cursor.getString(cursor.getColumnIndex("vcardid")));
	                voter.setAssemblyMapping(cursor.getString(cursor.getColumnIndex("assembly_mapping")));
	                list.add(voter);
	            } while (cursor.moveToNext());
				}
				else {
					// No match leaves the list empty; callers get an empty page, never null.
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
		return list;
	}
	
	/**
	 * Counts the voters matching the search words and fromClause without any limit; its filter
	 * text must stay in step with getVoters or page counts and page contents disagree. Example:
	 * 450 matches make three pages of 200, 200 and 50.
	 */
	public  int getTotalVoters(String boothno, String search,String fromClause,boolean containsMatch) {
		
		int totalVoter=0;
		
		String sql = "SELECT count(*) from voters v where v.id=v.id ";	

		if(!search.isEmpty()){
			String[] splitSearch = replaceText(search,containsMatch).replace("'", "''").split(" ");
				for (String words : splitSearch) {
					if (containsMatch) {
						sql += " and (e_last_name like '%" + words
								+ "%' or e_first_name like '%" + words
								+ "%' or e_middle_name like '%" + words
								+ "%' or srno='" + words + "' or vcardid like '" + words
								+ "%')";
					} 
					else {
					sql += " and (e_last_name like '" + words
							+ "%' or e_first_name like '" + words
							+ "%' or e_middle_name like '" + words
							+ "%' or srno='" + words
							+ "' or vcardid like '" + words
							+ "%')";
					}
				}
				
			}
		
			if(fromClause!=null)
			sql+=fromClause;
			
			Cursor cursor = db.rawQuery(sql, null);
			try {
				if (cursor != null) {
			
					if(cursor.moveToFirst()){
						// count(*) always yields exactly one row, so moveToFirst succeeds even
						// when the count is zero.
						totalVoter=cursor.getInt(0);
					}
					else {
						Log.w("data", "data does not available");
					}
			}
				} finally {
					cursor.close();
				}
		return totalVoter;
	}

	/**
	 * Loads the full record of one voter id, with display fields in the langPref language and the
	 * e_ names alongside. voterId is placed in the SQL unquoted, so it must be a plain id value;
	 * when no row matches, a blank VoterBean comes back rather than null.
	 */
	public  VoterBean getVoterInfo(String voterId) {
		VoterBean voter = new VoterBean();
		String sql = "select id,srno,draft_srno,"+langPref+"_last_name last_name," +
				"v."+langPref+"_first_name first_name,"+langPref+"_middle_name middle_name," +
				"sex ," +
				"age ," +
				"vcardid ," +
				"house_no ," +
				"v."+langPref+"_address address ," +
				langPref+"_newaddress newaddress ," +
				"repeated ," +
						"dead,mobile_no1,mobile_no2,emailid,"+langPref+"_assemblyname assemblyname,demands,dob,"
						+langPref+"_cast_name cast_name,"+langPref+"_profession_name profession_name  ,important  ,familyid  ,color,"
						+ langPref+"_village village,"+langPref+"_taluka taluka,booth_no,"+langPref+"_boothaddress boothaddress," +
						"part_no,assembly_no,society,flat_no,extra_info1,extra_info2,extra_info3,extra_info4,extra_info5," +
								"extra_check1,extra_check2,assembly_no,voted,boothid,"+langPref+"_gat gat,"
								+langPref+"_gan gan,e_last_name,e_first_name,e_middle_name,assembly_mapping,bluetooth_print_location from voters v where v.id="+voterId+"";
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
				
				voter.setId(cursor.getString(cursor.getColumnIndex("id")));
				voter.setSrno(cursor.getString(cursor.getColumnIndex("srno")));
				voter.setDraft_srno(cursor.getString(cursor.getColumnIndex("draft_srno")));
				voter.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
				voter.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
				
				voter.setMiddleName(cursor.getString(cursor.getColumnIndex("middle_name")));
				voter.seteLastName(cursor.getString(cursor.getColumnIndex("e_last_name")));
				voter.seteFirstName(cursor.getString(cursor.getColumnIndex("e_first_name")));
				voter.seteMiddleName(cursor.getString(cursor.getColumnIndex("e_middle_name")));
				
				voter.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				
				voter.setAge(cursor.getString(cursor.getColumnIndex("age")));
				voter.setVcardid(cursor.getString(cursor.getColumnIndex("vcardid")));
				voter.setBoothno(cursor.getString(cursor.getColumnIndex("booth_no")));
				voter.setBoothid(cursor.getString(cursor.getColumnIndex("boothid")));
				voter.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
				voter.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				
				voter.setRepeated(cursor.getString(cursor.getColumnIndex("repeated")));
				voter.setDead(cursor.getString(cursor.getColumnIndex("dead")));
				voter.setMobno1(cursor.getString(cursor.getColumnIndex("mobile_no1")));
				voter.setMobno2(cursor.getString(cursor.getColumnIndex("mobile_no2")));
				
				voter.setEmailid(cursor.getString(cursor.getColumnIndex("emailid")));
				voter.setNeweaddress(cursor.getString(cursor.getColumnIndex("newaddress")));
				voter.setDob(cursor.getString(cursor.getColumnIndex("dob")));
				voter.setCastName(cursor.getString(cursor.getColumnIndex("cast_name")));
				voter.setProfessionName(cursor.getString(cursor.getColumnIndex("profession_name")));
				 voter.setDemands(cursor.getString(cursor.getColumnIndex("demands")));
				voter.setImportant(cursor.getString(cursor.getColumnIndex("important")));
				voter.setFamilyid(cursor.getString(cursor.getColumnIndex("familyid")));
				voter.setColor(cursor.getString(cursor.getColumnIndex("color")));
				voter.setVillage(cursor.getString(cursor.getColumnIndex("village")));
				voter.setAssemblyname(cursor.getString(cursor.getColumnIndex("assemblyname")));
				voter.setTaluka(cursor.getString(cursor.getColumnIndex("taluka")));
				voter.setPartNo(cursor.getString(cursor.getColumnIndex("part_no")));
				voter.setAssemblyno(cursor.getString(cursor.getColumnIndex("assembly_no")));
				voter.setVoted(cursor.getString(cursor.getColumnIndex("voted")));
				voter.setAssemblyno(cursor.getString(cursor.getColumnIndex("assembly_no")));
				voter.setSociety(cursor.getString(cursor.getColumnIndex("society")));
				voter.setFlatinfo(cursor.getString(cursor.getColumnIndex("flat_no")));
				voter.setExtrainfo1(cursor.getString(cursor.getColumnIndex("extra_info1")));
				voter.setExtrainfo2(cursor.getString(cursor.getColumnIndex("extra_info2")));
				// Reading extra_info3 to extra_info5 sits in its own try, so a failure there
				// leaves those three fields unset but still fills the rest of the bean.
				try{
				voter.setExtrainfo3(cursor.getString(cursor.getColumnIndex("extra_info3")));
				voter.setExtrainfo4(cursor.getString(cursor.getColumnIndex("extra_info4")));
				voter.setExtrainfo5(cursor.getString(cursor.getColumnIndex("extra_info5")));
				}catch(Exception e){
					e.printStackTrace();
				}
				voter.setExtracheck1(cursor.getString(cursor.getColumnIndex("extra_check1")));
				voter.setExtracheck2(cursor.getString(cursor.getColumnIndex("extra_check2")));
				voter.setGat(cursor.getString(cursor.getColumnIndex("gat")));
				voter.setGan(cursor.getString(cursor.getColumnIndex("gan")));
				
				voter.setBoothAddress(cursor.getString(cursor.getColumnIndex("boothaddress")));
				voter.setAssemblyMapping(cursor.getString(cursor.getColumnIndex("assembly_mapping")));
				// bluetooth_print_location is selected only in this lookup; getFamilyVoters reads
				// the same columns without it.
				voter.setPrintLocation(cursor.getString(cursor.getColumnIndex("bluetooth_print_location")));
				
				cursor.close();
				}else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
		return voter;
	}
	
	/**
	 * Returns every voter matching a caller-written condition, with the same fields as
	 * getVoterInfo except the print location. The argument follows "where" directly, so it must be
	 * a whole condition such as "familyid=123"; an empty string makes the SQL invalid and rawQuery
	 * throws to the caller.
	 */
	public ArrayList<VoterBean> getFamilyVoters(String where) {
		ArrayList<VoterBean> list = new ArrayList<>();
		String sql = "select id,srno,draft_srno,"+langPref+"_last_name last_name," +
				"v."+langPref+"_first_name first_name,"+langPref+"_middle_name middle_name," +
				"sex ," +
				"age ," +
				"vcardid ," +
				"house_no ," +
				"v."+langPref+"_address address ," +
				langPref+"_newaddress newaddress ," +
				"repeated ," +
						"dead,mobile_no1,mobile_no2,emailid,"+langPref+"_assemblyname assemblyname,demands,dob,"
						+langPref+"_cast_name cast_name,"+langPref+"_profession_name profession_name  ,important  ,familyid  ,color,"
						+ langPref+"_village village,"+langPref+"_taluka taluka,booth_no,"+langPref+"_boothaddress boothaddress," +
						"part_no,assembly_no,society,flat_no,extra_info1,extra_info2,extra_info3,extra_info4,extra_info5," +
								"extra_check1,extra_check2,assembly_no,voted,boothid,"+langPref+"_gat gat,"
								+langPref+"_gan gan,e_last_name,e_first_name,e_middle_name,assembly_mapping from voters v where "+where;
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
					do {
				VoterBean voter = new VoterBean();
				voter.setId(cursor.getString(cursor.getColumnIndex("id")));
				voter.setSrno(cursor.getString(cursor.getColumnIndex("srno")));
				voter.setDraft_srno(cursor.getString(cursor.getColumnIndex("draft_srno")));
				voter.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
				voter.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
				
				voter.setMiddleName(cursor.getString(cursor.getColumnIndex("middle_name")));
				voter.seteLastName(cursor.getString(cursor.getColumnIndex("e_last_name")));
				voter.seteFirstName(cursor.getString(cursor.getColumnIndex("e_first_name")));
				voter.seteMiddleName(cursor.getString(cursor.getColumnIndex("e_middle_name")));
				
				voter.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				
				voter.setAge(cursor.getString(cursor.getColumnIndex("age")));
				voter.setVcardid(cursor.getString(cursor.getColumnIndex("vcardid")));
				voter.setBoothno(cursor.getString(cursor.getColumnIndex("booth_no")));
				voter.setBoothid(cursor.getString(cursor.getColumnIndex("boothid")));
				voter.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
				voter.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				
				voter.setRepeated(cursor.getString(cursor.getColumnIndex("repeated")));
				voter.setDead(cursor.getString(cursor.getColumnIndex("dead")));
				voter.setMobno1(cursor.getString(cursor.getColumnIndex("mobile_no1")));
				voter.setMobno2(cursor.getString(cursor.getColumnIndex("mobile_no2")));
				
				voter.setEmailid(cursor.getString(cursor.getColumnIndex("emailid")));
				voter.setNeweaddress(cursor.getString(cursor.getColumnIndex("newaddress")));
				voter.setDob(cursor.getString(cursor.getColumnIndex("dob")));
				voter.setCastName(cursor.getString(cursor.getColumnIndex("cast_name")));
				voter.setProfessionName(cursor.getString(cursor.getColumnIndex("profession_name")));
				 voter.setDemands(cursor.getString(cursor.getColumnIndex("demands")));
				voter.setImportant(cursor.getString(cursor.getColumnIndex("important")));
				voter.setFamilyid(cursor.getString(cursor.getColumnIndex("familyid")));
				voter.setColor(cursor.getString(cursor.getColumnIndex("color")));
				voter.setVillage(cursor.getString(cursor.getColumnIndex("village")));
				voter.setAssemblyname(cursor.getString(cursor.getColumnIndex("assemblyname")));
				voter.setTaluka(cursor.getString(cursor.getColumnIndex("taluka")));
				voter.setPartNo(cursor.getString(cursor.getColumnIndex("part_no")));
				voter.setAssemblyno(cursor.getString(cursor.getColumnIndex("assembly_no")));
				voter.setVoted(cursor.getString(cursor.getColumnIndex("voted")));
				voter.setAssemblyno(cursor.getString(cursor.getColumnIndex("assembly_no")));
				voter.setSociety(cursor.getString(cursor.getColumnIndex("society")));
				voter.setFlatinfo(cursor.getString(cursor.getColumnIndex("flat_no")));
				voter.setExtrainfo1(cursor.getString(cursor.getColumnIndex("extra_info1")));
				voter.setExtrainfo2(cursor.getString(cursor.getColumnIndex("extra_info2")));
				try{
				voter.setExtrainfo3(cursor.getString(cursor.getColumnIndex("extra_info3")));
				voter.setExtrainfo4(cursor.getString(cursor.getColumnIndex("extra_info4")));
				voter.setExtrainfo5(cursor.getString(cursor.getColumnIndex("extra_info5")));
				}catch(Exception e){
					e.printStackTrace();
				}
				voter.setExtracheck1(cursor.getString(cursor.getColumnIndex("extra_check1")));
				voter.setExtracheck2(cursor.getString(cursor.getColumnIndex("extra_check2")));
				voter.setGat(cursor.getString(cursor.getColumnIndex("gat")));
				voter.setGan(cursor.getString(cursor.getColumnIndex("gan")));
				
				voter.setBoothAddress(cursor.getString(cursor.getColumnIndex("boothaddress")));
				voter.setAssemblyMapping(cursor.getString(cursor.getColumnIndex("assembly_mapping")));
				
				list.add(voter);
				}while (cursor.moveToNext());
				cursor.close();
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
		return list;
	}

/**
 *This method is used to updated particular filed 
 * @param ids, which rows need to changed 
 * @param column, column name 
 * @param value
 */
	public void updateColumn(String ids,String column,String value){
		try {
			// Spins without sleeping until no other thread holds the database lock, then writes;
			// the calling thread does nothing else until then.
			while(db.isDbLockedByOtherThreads()){
				
			}
			// The value and the user's email are bound as parameters, while ids and column are
			// placed in the text, so ids must be a comma-separated list such as "4,9,12" and
			// column a real voters column. A failure shows a Toast, which needs a thread with a
			// Looper.
			String sql = "update voters set "+column+"=?,last_modified_by=? where id in ("+ids+")";
			System.out.println(sql);
			db.execSQL(sql, new Object[] { value, userEmailId });
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Not Updated! Please Retry",
					Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/**
	 * Marks a batch of voters as printed over Bluetooth, stamping the user's email and, when
	 * known, the print location. An empty list throws IndexOutOfBoundsException at get(0), which
	 * the catch turns into the "Not Updated" Toast.
	 */
	public void updatePrintLog(ArrayList<VoterBean> voterIds,String printLocation){
		try {
			while(db.isDbLockedByOtherThreads()){
				
			}
			// Joins the bean ids into one IN list: ids 5, 8 and 13 become "5,8,13".
			String ids =voterIds.get(0).getId();
			for (int i = 1; i < voterIds.size(); i++) {
				ids+=","+voterIds.get(i).getId();
			}
			String sql = "update voters set bluetooth_printed=1,bluetooth_printed_by='"+userEmailId+"'";
			String extra="";
			// A null or empty location leaves bluetooth_print_location as it was on those rows, so
			// an earlier location survives a reprint.
			if(printLocation!=null && !printLocation.isEmpty()){
				sql+=",bluetooth_print_location='"+printLocation+"'";
			}
			else{
				extra="Printing !"+" Location Unavailable";
			}
			sql += " where id in (" + ids + ")";
			System.out.println(sql);
			db.execSQL(sql);
			// The success Toast is shown only after execSQL returns, so it follows a completed
			// write.
			Toast.makeText(context,
					"Printing ! ",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,
					"Not Updated! Please Retry"+e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	
	}

	/**
	 * Resets the voted flag of every voter to 'No'; updateVoted sets it to 'Voted', and these are
	 * the two values this class writes to that column.
	 */
	public  void clearvoted() {
		System.out.println("update voters set voted='No'");
		db.execSQL("update voters set voted='No'");	
	}

	/**
	 * Builds a two-entry summary of how many voters have had their slip printed and how many have
	 * not.
	 */
	public  ArrayList<CountByBean> getSlipReport( ) {
		ArrayList<CountByBean> result = new ArrayList<>();
		try {
		// A row whose bluetooth_printed is NULL satisfies neither condition, because NULL compared
		// with 1 is not true, so the two counts can add up to less than getTotalVoters().
		String[] queries = new String[] {
								"select count(*) from voters where bluetooth_printed=1 ",
		"select count(*) from voters where bluetooth_printed!=1",
		};
		String[] labels = new String[] {
				"Printed","Not Printed"
		};
		
		// Each count query returns one row, so the result holds one entry per label in label
		// order; the outer catch drops any error silently and returns what was gathered so far.
		for (int i = 0; i < queries.length; i++) {
			String query=queries[i];
			Cursor cursor = db.rawQuery(query, null);
			try {
				if (cursor != null) {
					if(cursor.moveToFirst()){
						do {
							CountByBean data = new CountByBean();
							data.setValue(labels[i]);
							data.setDisplayValue(labels[i]);
							data.setVoterCount(cursor.getInt(0));
							result.add(data);
						}while (cursor.moveToNext());
					}
					else {
						Log.w("data", "data does not available");
					}
				}
			} finally {
				
				cursor.close();
			}
		}
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Groups voters by a field and returns, per group, a value to filter on, a display text, the
	 * voter count and the assembly number. These come from cursor columns 0 to 3, so every branch
	 * below must select them in exactly that order.
	 */
	public  ArrayList<CountByBean> getCountBy(String column,String where,boolean includeAll,boolean including) {
		ArrayList<CountByBean> result = new ArrayList<>();
		String lang = column;
		
		// includeAll groups on the column name as given; otherwise the langPref variant is
		// grouped, so column "village" with prefix "e" groups e_village.
		if(includeAll){
			lang=column;
		}else{
			lang= langPref+"_"+column;
		}
		String sql="";
		// Colors join the color table to show the description in the current language; where is
		// matched as a substring of the color code, and including sorts by count, largest first.
		if(column.equals("color")){
			sql="SELECT v.color,c."+BaseActivity.LANG_NAME+"_description,count(v.color) c,assembly_no from voters v,color c where v.color =c.color and "
					+ " v.color like '%"+where+"%' group by v.color ";
			if(including)
				sql+= " order by  c desc";
		}
		else if(column.equals("boothaddress")){
			// Booth groups are keyed by boothid and displayed as the booth number and address
			// joined by "~", such as "12~" followed by the address; where matches the English
			// address as a substring or the booth number exactly.
			sql="SELECT v.boothid,v.booth_no||'~'||v."+langPref+"_boothaddress,count(v.id) c,v.assembly_no from voters v "
					+" where v.e_boothaddress like '%"+where+"%' or v.booth_no='"+where+"' group by assembly_no,part_no,booth_no " +
							"order by assembly_no,part_no,booth_no";
		}
		else if (column.equals("part_no")) {
			// Part groups display as the assembly name, the part number in parentheses, then the
			// list description, for example "<assembly> ( 7 ) <description>". SQLite reads the
			// double-quoted pieces as strings because no column has those names. The inner join
			// leaves out voters whose part has no assembly_parts row.
			sql = "SELECT v." + column + "," + langPref+"_assemblyname||\" ( \"||v.part_no||\" ) \"" 
			+ " ||" + langPref+"_list_description,count(v.part_no) c,v.assembly_no from voters v,assembly_parts ap " +
					"where v.id=v.id and v.assembly_no=ap.assembly_no and v.part_no=ap.part_no ";
			if (where != null && !where.equals("")) {
				sql += " and v.part_no= '" + where + "'";
			}

			sql += " group by v.assembly_no,v.part_no order by v.assembly_no,v.part_no";
		}
			else{
			
			// The generic branch shows the grouped value as both value and display, skips empty
			// strings, filters on the English column (or the plain column under includeAll), and
			// sorts by count when including is set; gan otherwise follows part_no order.
			sql = "SELECT "+lang+","+lang+",count("+lang+") c,assembly_no from voters v where v.id=v.id " +
					"and "+lang+"!=''";
			if(where!=null && !where.equals("")){
				sql+=" and "+(includeAll?column:"e_"+column)+" like '%"+where+"%'";
			}
			sql+=" group by "+lang+"";
			if(including)
				sql+= " order by c desc";
			else if(column.equals("gan")){
				sql+=" order by part_no";
			}

			}
		System.out.println(sql);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
					do {
			CountByBean data = new CountByBean();
			// Column 0 is the filter value and column 1 the text shown to the user; for most
			// branches they are the same value.
			data.setValue(cursor.getString(0));
			data.setDisplayValue(cursor.getString(1));
			data.setVoterCount(cursor.getInt(2));
			data.setAssemblyno(cursor.getString(3));
			result.add(data);
					}while (cursor.moveToNext());
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cursor.close();
			}

		return result;
	}
	
	/**
	 * Returns every color code paired with its description in the language named by the language
	 * field, as name/value pairs ready for a picker.
	 */
	public ArrayList<NameValuePair> getColors() {
		ArrayList<NameValuePair> list = new ArrayList<>();
		String sql = "SELECT color,"+language+"_description FROM color";
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
					do {
						list.add(new BasicNameValuePair(cursor.getString(0), cursor.getString(1)));
					}while (cursor.moveToNext());
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
		return list;
	}
	
	/**
	 * Collects the ids of voters in the same part whose names suggest
	 * they belong to the family of the given voter
	 */
	public String getVoterFamilyFromPart(String id, String part) {
		// Gathers ids of family members of a voter within one part by name matching, in three
		// rounds. First the voter itself is loaded; then voters with the same last name whose
		// middle name equals the voter's first or middle name, or whose first name equals its
		// middle name; then, for each voter found so far, anyone with that last name whose first
		// or middle name equals either name of that voter. Ids already collected are excluded in
		// each round, and the last round stops once 15 voters are held.
		String ids = id;
		// A CopyOnWriteArrayList lets the third round add to the list while iterating it; the loop
		// walks a snapshot, so voters added during that round are not themselves expanded.
		List<VoterBean> list = new CopyOnWriteArrayList<VoterBean>();

		String query1 = "Select id,srno,house_no," + langPref + "_last_name last_name,"
				+ langPref + "_first_name first_name," + langPref + "_middle_name middle_name from voters where id='" + id + "' and part_no="
				+ part;
		// part is placed unquoted and compared with part_no, so it must be a plain number.
		Cursor c1 = db.rawQuery(query1, null);
		String firstName = null;
		String middleName = null;
		String lastName = null;

		if(c1!=null && c1.moveToFirst()){
			do{
				String houseno = c1.getString(c1.getColumnIndex("house_no"));
				firstName = c1.getString(c1
						.getColumnIndex("first_name"));
				middleName = c1.getString(c1
						.getColumnIndex("middle_name"));
				lastName = c1.getString(c1
						.getColumnIndex("last_name"));
				VoterBean vb1 = new VoterBean();
				vb1.setFirstName(firstName);
				vb1.setMiddleName(middleName);
				vb1.setLastName(lastName);
				vb1.setHouseNo(houseno);
				vb1.setId(id);
				vb1.setSrno(c1.getString(c1.getColumnIndex("srno")));
				list.add(vb1);

			}while (c1.moveToNext());
		}
		else{
			// When the voter is not in this part, ids starts empty and no seed entry is added to
			// the list.
			ids = "";
			
		}

		if (c1 != null) {
			c1.close();
			c1 = null;

		}

		// The first and middle name columns here carry no alias, so the reads below use
		// langPref+"_first_name" and langPref+"_middle_name" as their names.
		String query2 = "Select id,srno,house_no,"+langPref+"_last_name last_name,"+langPref+"_first_name,"+langPref+"_middle_name from " +
				"voters where "+langPref+"_last_name='" + lastName + "' and ("+langPref+"_middle_name='" + middleName + "' or  "+langPref+"_middle_name='" + firstName + "' or "+langPref+"_first_name='" + middleName + "')and id not in (" + ids
				+ ") and part_no=" + part;

		Cursor c2 = db.rawQuery(query2, null);

		if(c2!=null && c2.moveToFirst()){
			do{
				VoterBean bean = new VoterBean();
				bean.setId(c2.getString(c2.getColumnIndex("id")));
				bean.setHouseNo(c2.getString(c2.getColumnIndex("house_no")));
				bean.setFirstName(c2.getString(c2.getColumnIndex(langPref+"_first_name")));
				bean.setMiddleName(c2.getString(c2.getColumnIndex(langPref+"_middle_name")));
				bean.setLastName(c2.getString(c2.getColumnIndex("last_name")));
				bean.setSrno(c2.getString(c2.getColumnIndex("srno")));
				list.add(bean);
				// Each new id is appended to ids so the third round's "not in" clause skips it.
				ids += "," + bean.getId();
			}while (c2.moveToNext());
		}
		else {
			Log.w("data", "data does not available");
		}

		if (c2 != null) {
			c2.close();
			c2 = null;

		}

		outer:for (VoterBean voterBean : list) {
			String beanFirstName = voterBean.getFirstName();
			String beanMiddleName = voterBean.getMiddleName();
			String beanLastName = voterBean.getLastName();

			// A voter matches when the last name agrees and its first or middle name equals either
			// name of the voter being expanded: with last name K, first name R and middle name S,
			// any other K whose first or middle name is R or S is added.
			String query3 = "Select id,srno,house_no,"
					+ ""+langPref+"_last_name last_name,"
					+""+langPref+"_first_name first_name,"+langPref+"_middle_name middle_name from voters where"
					+ " "+langPref+"_last_name='" + beanLastName + "' and ("+langPref+"_first_name='"
					+ beanFirstName + "' or "+langPref+"_first_name='" + beanMiddleName
					+ "' or "+langPref+"_middle_name='" + beanFirstName
					+ "' or  "+langPref+"_middle_name='" + beanMiddleName
					+ "') and id not in(" + ids+") and part_no="+part;

			Cursor c3 = db.rawQuery(query3, null);
			
			if(c3!=null && c3.moveToFirst()){
				do{
					VoterBean bean = new VoterBean();
					bean.setId(c3.getString(c3.getColumnIndex("id")));
					bean.setSrno(c3.getString(c3.getColumnIndex("srno")));
					bean.setHouseNo(c3.getString(c3.getColumnIndex("house_no")));
					bean.setFirstName(c3.getString(c3.getColumnIndex("first_name")));
					bean.setMiddleName(c3.getString(c3.getColumnIndex("middle_name")));
					bean.setLastName(c3.getString(c3.getColumnIndex("last_name")));
					list.add(bean);
					ids+=","+bean.getId();
					// The cap counts the seed and everyone from round two, so round two alone may
					// already pass 15; the size is only checked here.
					if(list.size()>=15){
						break outer;
					}
						
				}while (c3.moveToNext());
				}
			
			if (c3 != null) {
					c3.close();
					c3 = null;
				}
			
			
			
		}
		
		// The returned string starts with id and then lists the id of each collected voter, in the
		// order found.
		String result = id;
		for (VoterBean voterBean2 : list) {
			System.out.println(voterBean2.getLastName() + " " + voterBean2.getFirstName() + " " + voterBean2.getMiddleName());
			result+=","+voterBean2.getId();
		}

		return result;

	}
	
	/**
	 * Same three-round family search as getVoterFamilyFromPart, but restricted to voters whose
	 * langPref village equals the given village, and the final round stops at 10 voters instead of
	 * 15.
	 */
	public String getVoterFamilyFromVillage(String id, String village) {
		String ids = id;
		List<VoterBean> list = new CopyOnWriteArrayList<VoterBean>();

		String query1 = "Select id,srno,house_no," + langPref + "_last_name last_name,"
				+ langPref + "_first_name first_name," + langPref + "_middle_name middle_name from voters where id='" + id + "' and "+langPref+"_village='"+village+"'";
		// village is quoted and compared with the localized village column, so it must be spelled
		// as it appears in the current display language.
		Cursor c1 = db.rawQuery(query1, null);
		String firstName = null;
		String middleName = null;
		String lastName = null;

		if(c1!=null && c1.moveToFirst()){
			do{
		String houseno = c1.getString(c1
				.getColumnIndex("house_no"));
		firstName = c1.getString(c1
				.getColumnIndex("first_name"));
		middleName = c1.getString(c1
				.getColumnIndex("middle_name"));
		lastName = c1.getString(c1
				.getColumnIndex("last_name"));
		VoterBean vb1 = new VoterBean();
		vb1.setFirstName(firstName);
		vb1.setMiddleName(middleName);
		vb1.setLastName(lastName);
		vb1.setHouseNo(houseno);
		vb1.setId(id);
		vb1.setSrno(c1.getString(c1.getColumnIndex("srno")));
		list.add(vb1);
		
			}while (c1.moveToNext());
		}
		else
			ids="";

		if (c1 != null) {
			c1.close();
			c1 = null;

		}

		// As in the part version, the first and middle name columns carry no alias, so they are
		// read back by their prefixed names.
		String query2 = "Select id,srno,house_no,"+langPref+"_last_name last_name,"+langPref+"_first_name,"+langPref+"_middle_name from voters where "+langPref+"_last_name='" + lastName + "'" +
				" and ("+langPref+"_middle_name='" + middleName + "' or  "+langPref+"_middle_name='" + firstName + "' or "+langPref+"_first_name='" + middleName + "')" +
				"and id not in (" + ids
				+ ") and "+langPref+"_village='"+village+"'";

		Cursor c2 = db.rawQuery(query2, null);

		if(c2!=null && c2.moveToFirst()){
			do{
		VoterBean bean = new VoterBean();
		bean.setId(c2.getString(c2.getColumnIndex("id")));
		bean.setHouseNo(c2.getString(c2.getColumnIndex("house_no")));
		bean.setFirstName(c2.getString(c2.getColumnIndex(langPref+"_first_name")));
		bean.setMiddleName(c2.getString(c2.getColumnIndex(langPref+"_middle_name")));
		bean.setLastName(c2.getString(c2.getColumnIndex("last_name")));
		bean.setSrno(c2.getString(c2.getColumnIndex("srno")));
		list.add(bean);
		ids+=","+bean.getId();
		
	}while (c2.moveToNext());
		}
		else {
			Log.w("data", "data does not available");
		}

		if (c2 != null) {
			c2.close();
			c2 = null;

		}
		
		outer:for (VoterBean voterBean : list) {
			
			String beanFirstName = voterBean.getFirstName();
			String beanMiddleName = voterBean.getMiddleName();
			String beanLastName = voterBean.getLastName();

			String query3 = "Select id,srno,house_no,"
					+ ""+langPref+"_last_name last_name,"
					+""+langPref+"_first_name first_name,"+langPref+"_middle_name middle_name from voters where"
					+ " "+langPref+"_last_name='" + beanLastName + "' and ("+langPref+"_first_name='"
					+ beanFirstName + "' or "+langPref+"_first_name='" + beanMiddleName
					+ "' or "+langPref+"_middle_name='" + beanFirstName
					+ "' or  "+langPref+"_middle_name='" + beanMiddleName
					+ "') and id not in(" + ids + ") and "+langPref+"_village='" + village
					+ "'";

			Cursor c3 = db.rawQuery(query3, null);
			
			if(c3!=null && c3.moveToFirst()){
						
				do{	
			 VoterBean vb1 = new VoterBean();
			 vb1.setId(c3.getString(c3.getColumnIndex("id")));
			 vb1.setSrno(c3.getString(c3.getColumnIndex("srno")));
			 vb1.setHouseNo(c3.getString(c3.getColumnIndex("house_no")));
			 vb1.setFirstName(c3.getString(c3.getColumnIndex("first_name")));
			 vb1.setMiddleName(c3.getString(c3.getColumnIndex("middle_name")));
			 vb1.setLastName(c3.getString(c3.getColumnIndex("last_name")));
			 list.add(vb1);
				ids+=","+vb1.getId();
				
				// Reaching 10 voters ends all remaining rounds at once through the labelled break.
				if(list.size()>=10){
					
					break outer;
				}
			}while (c3.moveToNext());
		}

					
					if (c3 != null) {
						c3.close();
						c3 = null;
					}
						
		}
		
		String result = id;
		for (VoterBean voterBean2 : list) {
			System.out.println(voterBean2.getLastName() + " " + voterBean2.getFirstName() + " " + voterBean2.getMiddleName());
			result+=","+voterBean2.getId();
		}

		return result;

	}
	
	/**
	 * Marks the app activated with the CPUID and stores
	 * the activation details into activation_details table
	 * @param cpuId
	 * @param username
	 * @param contactNo
	 * @param email
	 * @param candidateName
	 */
	
	public void  activateApp(String cpuId,String username,String contactNo,String email,String candidateName) {
		// The UPDATE has no WHERE, so every activation row gets activated=1 and the cpuId. The
		// INSERT names no columns, so its values follow the table's column order: 'Mobile', the
		// cpuId, candidate name, user name, email, contact number and 0, which stays until
		// activationDetailsSent sets it to 1.
		try {
		String update = "UPDATE activation SET activated = 1 ,cpuid = '"+cpuId+"'";
		db.execSQL(update);
		// The details table is emptied first so it holds exactly one row afterwards; a failure
		// after this delete leaves it empty.
		db.execSQL("delete from activation_details");
		update = "INSERT INTO [activation_details] values('Mobile','"+cpuId+"','"+candidateName+
				"','"+username+"','"+email+"','"+contactNo+"',0)";
		db.execSQL(update);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}
	/**
	 * Retrieve Activation information from activation table
	 * @return
	 */
	public ActivationBean getActivationInfo() {
		
		// Reads the first activation row, turning integer flags equal to 1 into true; with no row
		// the bean keeps its defaults. reactivate and updateAppInfo can clear activated, which
		// this then reports as false.
		ActivationBean activation = new ActivationBean();
		String sql = "select key_mobile,activated,activation_type,blocked from activation";
		
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
				activation.setBlocked(cursor.getInt(cursor.getColumnIndex("blocked"))==1);
				activation.setActivated(cursor.getInt(cursor.getColumnIndex("activated"))==1);
				activation.setActivationType(cursor.getInt(cursor.getColumnIndex("activation_type")));
				activation.setKey(cursor.getString(cursor.getColumnIndex("key_mobile")));
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cursor.close();
			}

		return activation;
	}

	
	/**
	 * Get Application details from applicationinfo table
	 * @return
	 */
	public AppInfoBean getApplicationInformation() {
		// Fills one AppInfoBean from the first row of applicationinfo, memberinfo and activation,
		// plus the distinct assembly names from assembly_parts. Any failure in the later
		// memberinfo, activation or assembly reads is printed and leaves the rest of the bean
		// unfilled.
		AppInfoBean appInfo = new AppInfoBean();
		try {
			String pref = BaseActivity.LANG_PREF;

			String sql = "select app_id,electiontype,election_id,prabhagno,"+ pref +"_electionname "
					+ "electionname,brandname,election_identifier,is_survey,data_server_url,survey_server_url,photo_server_url,"
					+ ""+ pref +"_message_start message_start,"+ pref +"_message_end message_end,marketed_by"
					+ ",is_photo_allowed,is_secure_download,contactno,is_surname_available,is_bluetooth_printer from applicationinfo";

			Cursor cursor = db.rawQuery(sql, null);
			try {
				if (cursor != null) {
					if(cursor.moveToFirst()){
					appInfo.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
					appInfo.setElectiontype(cursor.getInt(cursor.getColumnIndex("electiontype")));
					appInfo.setElectionid(cursor.getInt(cursor.getColumnIndex("election_id")));
					appInfo.setPrabhagno(cursor.getString(cursor.getColumnIndex("prabhagno")));
					appInfo.setElectionname(cursor.getString(cursor.getColumnIndex("electionname")));
					appInfo.setBrandname(cursor.getString(cursor.getColumnIndex("brandname")));
					appInfo.setElectionIdentifier(cursor.getString(cursor.getColumnIndex("election_identifier")));
					appInfo.setSurvey(cursor.getInt(cursor.getColumnIndex("is_survey"))==1);
					appInfo.setPhotoAllowed(cursor.getInt(cursor.getColumnIndex("is_photo_allowed"))==1);
					appInfo.setSecureDownload(cursor.getInt(cursor.getColumnIndex("is_secure_download"))==1);
					appInfo.setBluetoothPrint(cursor.getInt(cursor.getColumnIndex("is_bluetooth_printer"))==1);
					appInfo.setSurnameAvailable(cursor.getInt(cursor.getColumnIndex("is_surname_available"))==1);

					appInfo.setDataServerUrl(cursor.getString(cursor.getColumnIndex("data_server_url")));
					appInfo.setSurveyServerUrl(cursor.getString(cursor.getColumnIndex("survey_server_url")));
					appInfo.setPhotoServerUrl(cursor.getString(cursor.getColumnIndex("photo_server_url")));
					appInfo.setMessageStart(cursor.getString(cursor.getColumnIndex("message_start")));
					appInfo.setMessageEnd(cursor.getString(cursor.getColumnIndex("message_end")));
					appInfo.setMarketedBy(cursor.getString(cursor.getColumnIndex("marketed_by")));
					appInfo.setContactno(cursor.getString(cursor.getColumnIndex("contactno")));
					}
				}
				}
				finally {
					cursor.close();
				}
			
			// developed_by and, below, middle_name_seperator with is_special_search are read in
			// their own try blocks, so if these queries fail the fields already read are kept.
			try {			
				cursor  = db.rawQuery("select developed_by from applicationinfo", null);
				
				try {
					if(cursor!=null){
						if(cursor.moveToFirst()){
							appInfo.setDevelopedBy(cursor.getString(cursor.getColumnIndex("developed_by")));
						}
						
					}
					
				} finally{
					cursor.close();
				}
				
			} catch (Exception e) {
				
			}
			
			try {			
				cursor  = db.rawQuery("select middle_name_seperator,is_special_search from applicationinfo", null);
				
				try {
					if(cursor!=null){
						if(cursor.moveToFirst()){
							appInfo.setMiddleNameSeperator(cursor.getString(cursor.getColumnIndex("middle_name_seperator")));
							appInfo.setSpecialSearch(cursor.getInt(cursor.getColumnIndex("is_special_search"))==1);
						}						
					}				
				} finally{
					cursor.close();
				}			
			} catch (Exception e) {	
				e.printStackTrace();
			}
			
			
			sql = "select "+ pref +"_membername  membername,"+ pref +"_symbol symbol,"+ pref +"_partyname partyname from memberinfo";

			cursor = db.rawQuery(sql, null);
			
			if (cursor != null) {
				if(cursor.moveToFirst()){
				appInfo.setMember1name(cursor.getString(cursor.getColumnIndex("membername")));
				appInfo.setSymbol(cursor.getString(cursor.getColumnIndex("symbol")));
				appInfo.setPartyName(cursor.getString(cursor.getColumnIndex("partyname")));
				}
			}			
			
			cursor.close();
			cursor = null;

			cursor = db.rawQuery("select key_mobile,key_desktop from activation",
					null);
		
			if (cursor != null) {
				if(cursor.moveToFirst()){
				appInfo.setActivationKey(cursor.getString(cursor.getColumnIndex("key_mobile")));
				appInfo.setActivationKeyDesktop(cursor.getString(cursor.getColumnIndex("key_desktop")));
				}
			}			
			
			cursor.close();
			cursor = null;
			
			sql = "Select distinct "+ pref +"_assembly_name  from assembly_parts";

			cursor = db.rawQuery(sql, null);
			
			// Distinct assembly names are joined with "--" after each one, so "A" and "B" give
			// "A--B--"; no rows give an empty string.
			String assemblies="";
			if (cursor != null) {
				if(cursor.moveToFirst()){
				do {
					assemblies+=cursor.getString(0)+"--";					
				} while (cursor.moveToNext());
				}
			}
			appInfo.setAssemblyname(assemblies);
			cursor.close();
			cursor = null;
			
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		 return appInfo;
					
	}
	 
	
	/**
	 * Initialize LANG_NAME ,LANG_PREF and 
	 * global labels for application
	 */
	
	public void initializeLanguageAndLable(){
		// Reads the row marked selected in languages and copies its prefix and name into
		// BaseActivity's static fields; with no selected row those fields keep their previous
		// values.
		Cursor cursor = db.rawQuery("SELECT name,prefix FROM languages where selected=1", null);
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()){
				BaseActivity.LANG_PREF=cursor.getString(cursor.getColumnIndex("prefix"));
				BaseActivity.LANG_NAME=cursor.getString(cursor.getColumnIndex("name"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// Labels are read from the column named after the selected language, so a language named X
		// reads X_label, and each keyy maps to that text.
		String sql = "SELECT keyy,"+BaseActivity.LANG_NAME+"_label as label FROM labels";
		cursor = db.rawQuery(sql, null);
		// A new RajyogLabels replaces the old map before filling, so an empty labels table leaves
		// the app with no labels; getAssemblies and the pickers that follow depend on its "all"
		// key.
		BaseActivity.rajyogLabels = new RajyogLabels();
		
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
					do {
						BaseActivity.rajyogLabels.put(cursor.getString(cursor.getColumnIndex("keyy")), cursor.getString(cursor.getColumnIndex("label")));
					} while (cursor.moveToNext());

				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
	}
	
	/**
	 * get Profession list from profession_master table
	 * @return
	 */
	
	public ArrayList<ProfesionBean> getProfessions() {
		// Builds the profession picker list: a "Select" entry first, then the union of master
		// professions and those already on voter rows, shown in the langPref language. UNION drops
		// rows identical across both sources, but entries differing in any of the three name
		// columns stay separate.
		ArrayList<ProfesionBean> list = new ArrayList<>();
		
		ProfesionBean bean = new ProfesionBean();
		bean.setProfessionName("Select");
		list.add(bean);
		String sql = "select distinct "+langPref+"_profession_name profession_name," +
		"l_profession_name,e_profession_name from profession_master union select distinct "
		+ ""+langPref+"_profession_name profession_name,l_profession_name,e_profession_name from voters where e_profession_name!=''";
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
					do {
					ProfesionBean profession = new ProfesionBean();
					profession.seteProfessionName(cursor.getString(cursor.getColumnIndex("e_profession_name")));
					profession.setlProfessionName(cursor.getString(cursor.getColumnIndex("l_profession_name")));
					profession.setProfessionName(cursor.getString(cursor.getColumnIndex("profession_name")));
					list.add(profession);
					} while (cursor.moveToNext());
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
		return list;
	}
	
	/**
	 * get Cast list from cast_master
	 * @return
	 */
	
	public ArrayList<CastBean> getCasts() {
	// Same shape for castes: "Select" first, then master castes united with the castes already on
	// voter rows, shown in the langPref language.
	ArrayList<CastBean> list = new ArrayList<>();
	CastBean cast = new CastBean();
	cast.setCastName("Select");
	list.add(cast);
	String sql = "select distinct "+langPref+"_cast_name cast_name,"
	+ "l_cast_name,e_cast_name from cast_master union select distinct "+langPref+"_cast_name " +
			"cast_name,l_cast_name,e_cast_name from voters where e_cast_name!=''";
	Cursor cursor = db.rawQuery(sql, null);
	try {
		if (cursor != null) {
			if(cursor.moveToFirst()){
		do {
			CastBean bean = new CastBean();
			bean.setlCastName(cursor.getString(cursor.getColumnIndex("l_cast_name")));
			bean.seteCastName(cursor.getString(cursor.getColumnIndex("e_cast_name")));
			bean.setCastName(cursor.getString(cursor.getColumnIndex("cast_name")));
			list.add(bean);
		} while (cursor.moveToNext());
			}
			else {
				Log.w("data", "data does not available");
			}
		
		}
		} finally {
			cursor.close();
		}
	return list;
	}
	
	/**
	 * get part_no and assembly_no pairs
	 * of downloaded parts
	 * @return
	 */
	
	public ArrayList<String> getDownloadedLists() {

		// Lists each downloaded part as "assembly-part" after trimming, for example "45-12", one
		// entry per distinct pair in voters; a null number throws at trim.
		ArrayList<String> data = new ArrayList<>();
		String query = "SELECT  distinct assembly_no,part_no from voters";
		Cursor cursor = db.rawQuery(query, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
			do {
				data.add(cursor.getString(0).trim() + "-"
						+ cursor.getString(1).trim());
			} while (cursor.moveToNext());
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}

		return data;

	}
	
	/**
	 * Deletes voters whose named column equals the value inside one assembly, so ("part_no", "12",
	 * "45") removes part 12 of assembly 45. Errors are printed, not thrown.
	 */
	public void deleteMasterData(String conditionColumn,String conditionValue,String asssemblyNo){
	
		try {
			String sql = "delete from voters where "+conditionColumn+"='"+conditionValue+"' and assembly_no='"+asssemblyNo+"'";
			db.execSQL(sql);
			System.out.println(sql);
	} catch (Exception e) {
		e.printStackTrace();
		
	}
	
	}
	
	
	/**
	 * Drop all Indices
	 */
	public  void dropIndex() {
		// The names must match those built in createIndex; each drop has its own try, so an index
		// that does not exist is logged and the rest are still dropped.
		String[] indexList={"`id`","`srno`","`part_no`","`name`","`full_name`","`vcard`"};
		System.out.println("Dropping Index");
					for (String index : indexList) {
						try {
							System.out.println("Dropping - "+index);
							db.execSQL(
							"DROP INDEX "+index);
							} catch (Exception e) {
							e.printStackTrace();
						}
					}
	}

	/**
	 * Add Indices
	 * @param download
	 * @param update
	 */
	public  void createIndex(MasterDataImportActivityOnline.DownloadTask download,UpdateMasterDataActivityOnline.UpdateTask update) {
		// Creates the six voters indexes, including one on the e_ name columns that getVoters
		// sorts by. CREATE INDEX without IF NOT EXISTS fails on a name already in use, so
		// dropIndex is expected to run first; any such failure is logged and the loop moves on.
		String[] indexList={
				"`id` ON `voters` (`id` ASC)",
				"`srno` ON `voters` (`srno` ASC)",
				"`part_no` ON `voters` (`part_no`)",
				"`name` ON `voters` (`e_last_name` ASC,`e_first_name` ASC,`e_middle_name` ASC)",
				"`full_name` ON `voters` (`full_name`)",
				"`vcard` ON `voters` (`vcardid`)"};
		try {
			System.out.println("Creating Index");
			int i=1;
			for (String index : indexList) {
				try {
					if(download!=null){
						// The counter advances once per non-null task, so with one task the text
						// runs from "1\6" to "6\6"; with both tasks each index advances it by two.
						download.ShowOptimizationProgress(i++ +"\\"+indexList.length);
					}
					if(update!=null){
						update.ShowOptimizationProgress(i++ +"\\"+indexList.length);
					}
				} catch (Exception e) {
					// a failing progress display does not stop indexing
				}
				try {
					System.out.println("Indexing - "+index);
					db.execSQL(
							"CREATE INDEX " + index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.out.println("Indexed");
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	
	/**
	 * get assembly numbers
	 * from assembly_parts table
	 * @return
	 */
	
	public ArrayList<String> getAssemblies() {
		// Returns the "all" label first and then each assembly number that has a selected part;
		// getVillages and getAssemblyParts treat that same label as "no assembly filter". The
		// labels must already be loaded by initializeLanguageAndLable.
		ArrayList<String> list = new ArrayList<>();
		String query = "select distinct assembly_no from assembly_parts where" +
				" selected=1";
		System.out.println(query);
		Cursor cursor = db.rawQuery(query, null);
		try {
			list.add(BaseActivity.rajyogLabels.get("all"));
			if (cursor != null) {
				if(cursor.moveToFirst()){
			do {
				String assembly = cursor.getString(cursor.getColumnIndex("assembly_no"));
				list.add(assembly);
			} while (cursor.moveToNext());
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
		return list;
	}
	
	/**
	 * get villages to based on assembly_no
	 * from assembly_parts Table
	 * @param assemblyNo
	 * @return
	 */
	public ArrayList<String> getVillages(String assemblyNo){
		ArrayList<String> list = new ArrayList<>();
		String query;
		if(assemblyNo.equals(BaseActivity.rajyogLabels.get("all"))){
			query = "select "
						+ "distinct "+langPref+"_village village from assembly_parts where " +
						"selected=1";
						
		}
		else
		{
			// Any value other than the "all" label is placed unquoted, so it must be a plain
			// assembly number.
			query = "select "
						+ "distinct "+langPref+"_village village from assembly_parts where selected=1" +
						" and assembly_no="+assemblyNo+"";
		}
		
		Cursor cursor = db.rawQuery(query, null);
		try {
			// The "all" entry is added before the villages so the picker's first choice clears the
			// village filter.
			list.add(BaseActivity.rajyogLabels.get("all"));
			if (cursor != null) {
				if(cursor.moveToFirst()){
			do {
			String village = cursor.getString(cursor.getColumnIndex("village"));
			list.add(village);
			} while (cursor.moveToNext());
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
		return list;
	}
	
	/**
	 * Returns selected parts ordered by assembly and part, optionally narrowed to one assembly and
	 * one village; passing the "all" label for either skips that filter.
	 */
	public ArrayList<AssemblyPartBean> getAssemblyParts( String assembly_no,
			String village,boolean containsMatch)  {
		ArrayList<AssemblyPartBean> APList = new ArrayList<>();
		String query;
		if(assembly_no.equals(BaseActivity.rajyogLabels.get("all")))
			query ="select "+langPref+"_village  village,part_no,assembly_no,"
    				+langPref+"_assembly_name assembly_name,dataversion from assembly_parts where selected=1";
		else
		query = "select "+langPref+"_village  village,part_no,assembly_no,"
				+langPref+"_assembly_name assembly_name,dataversion from assembly_parts where " +
				"selected=1 and assembly_no="+assembly_no;
		
		if(!village.equals(BaseActivity.rajyogLabels.get("all"))){
			// containsMatch matches the village as a substring of the English name; otherwise it
			// must equal the langPref village exactly.
			if(containsMatch)
			query+=" and e_village like'%"+village+"%'";
			else
			query+=" and "+langPref+"_village='"+village+"'";
				
		}
		query+=" order by assembly_no,part_no";
		Cursor cursor = db.rawQuery(query, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
			do {
				AssemblyPartBean ap = new AssemblyPartBean();
				ap.setVillage(cursor.getString(cursor.getColumnIndex("village")));
				ap.setPartno(cursor.getInt(cursor.getColumnIndex("part_no")));
				ap.setAssemblyno(cursor.getInt(cursor.getColumnIndex("assembly_no")));
				ap.setDataversion(cursor.getInt(cursor.getColumnIndex("dataversion")));
				ap.setAssemblyName(cursor.getString(cursor.getColumnIndex("assembly_name")));
				APList.add(ap);
			} while (cursor.moveToNext());
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} finally {
				cursor.close();
			}
		return APList;
	}
	
		
	
	/**
	 * Mark voted for voters
	 * @param ids
	 */
	public  void updateVoted(String ids) {
		// ids is a comma-separated id list; SQLite table names ignore case, so "Voters" is the
		// voters table.
		String sql="update Voters set voted='Voted' where id in ("+ids+")";
		System.out.println(sql);
		
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get Languages available
	 * @return
	 */
	public  ArrayList<LanguageBean> getlLanguages() {
		// Lists every language with its prefix and selected flag; an error returns the entries
		// read so far.
		ArrayList<LanguageBean> list = new ArrayList<>();
	String sql = "select name,description,prefix,selected from languages";
	Cursor cursor = db.rawQuery(sql,null);
	try {
		if (cursor != null) {
			if(cursor.moveToFirst()){
	do {
		LanguageBean lang = new LanguageBean();
		lang.setName(cursor.getString(cursor.getColumnIndex("name")));
		lang.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		lang.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
		lang.setSelected(cursor.getInt(cursor.getColumnIndex("selected"))==1);
		
		list.add(lang);
	} while (cursor.moveToNext());
			}
			else {
				Log.w("data", "data does not available");
			}
		
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	return list;
	}
	
	/**
	 * Mark selected language
	 * @param language
	 */
	
	public  void selectlanguage(LanguageBean language) {
		// Clears every selected flag and then sets the one named language; if the name matches no
		// row, none stays selected and initializeLanguageAndLable keeps the previous language.
		try {
			db.execSQL("update languages set selected=0 ");
			
			String sql="update languages set selected=1 where name='"+language.getName()+"'";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * get symbol of Election
	 * @return
	 */
	public  NishaniBean getNishani() {
		// Returns both symbol columns of the first memberinfo row, or a blank bean when there is
		// none.
		NishaniBean bean = new NishaniBean();
		Cursor cursor = db.rawQuery("select l_symbol,e_symbol from memberinfo", null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
					bean.setlSymbol(cursor.getString(cursor.getColumnIndex("l_symbol")));
					bean.seteSymbol(cursor.getString(cursor.getColumnIndex("e_symbol")));
				}
				else {
					Log.w("data", "data does not available");
				}
			
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bean;
	}

	/**
	 * Update symbol of Election
	 * @param eSymbol
	 * @param lSymbol
	 */
	public  void updateNishani(String eSymbol, String lSymbol) {
		try {
			// With no WHERE, every memberinfo row gets both symbols.
			String sql="update memberinfo set e_symbol='"+eSymbol+"',l_symbol='"+lSymbol+"'";
			db.execSQL(sql);
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	}
	
	/**
	 * Copies an app-info response from the server into the local tables in separate steps:
	 * application info, name separator settings, activation, member info, blocked and activated
	 * printers, and the selected assembly parts. Each step has its own try, so one failing step
	 * does not stop the later ones.
	 */
	public void updateAppInfo(AppInfoFromServer server,
			AppInfoBean oldApp,boolean autoBluetooth) {
			try {
				ContentValues cv = new ContentValues();
	    		cv.put("l_electionname", server.customer_info.l_electionname);
	    		cv.put("e_electionname", server.customer_info.e_electionname);
	    		cv.put("l_message_start", server.customer_info.l_messagestart);
	    		cv.put("e_message_start", server.customer_info.e_messagestart);
	    		cv.put("l_message_end", server.customer_info.l_messageend);
	    		cv.put("e_message_end", server.customer_info.e_messageend);
	    		cv.put("election_identifier", server.customer_info.election_identifier);
	    		cv.put("is_survey", server.customer_info.is_survey);
	    		cv.put("is_photo_allowed", server.customer_info.is_photo_allowed);
	    		cv.put("is_secure_download", server.customer_info.is_secure_download);
	    		cv.put("marketed_by", server.customer_info.marketed_by);
	    		cv.put("contactno", server.customer_info.contactno);
	    		cv.put("survey_server_url", server.customer_info.survey_server_url);
	    		cv.put("data_server_url", server.customer_info.data_server_url);
	    		cv.put("photo_server_url", server.customer_info.photo_server_url);
	    		cv.put("prabhagno", server.customer_info.prabhagno);
	    		cv.put("is_surname_available", server.customer_info.is_surname_available);
	    		cv.put("is_bluetooth_printer", server.customer_info.is_bluetooth_printer);	    		
	    		// An empty where clause makes update() change every applicationinfo row.
	    		db.update("applicationinfo", cv, "", null);
	    		
	    		cv = new ContentValues();
	    		cv.put("developed_by", server.customer_info.developed_by);	    		
	    		db.update("applicationinfo", cv, "", null);
	    		
			} catch (Exception e) {
				e.printStackTrace();
			}
	    		
	    		try {
	    			ContentValues cv = new ContentValues();
	    			cv.put("middle_name_seperator", server.customer_info.middle_name_seperator);	    		
		    		cv.put("is_special_search", server.customer_info.is_special_search);
		    		db.update("applicationinfo", cv, "", null);
				} catch (Exception e) {
					
				}
				
				try {
					ContentValues cv = new ContentValues();
					cv.put("key_mobile", server.customer_info.activationkey_mobile);
					cv.put("key_desktop", server.customer_info.activationkey_desktop);
					// blocked is stored as true when either of the server's two blocked flags is
					// set.
					cv.put("blocked", server.customer_info.is_blocked || server.customer_info.is_blocked_single);
		    		// A non-blank mobile key that differs from the stored one clears activated, so
		    		// the app must be activated again; a blank key sets activation_type to "1"
		    		// instead. A null stored key throws at equals, and the whole activation update
		    		// is then skipped.
		    		if(server.customer_info.activationkey_mobile!=null && !server.customer_info.activationkey_mobile.trim().isEmpty()){		    	
		    			if(!(oldApp.getActivationKey().equals(server.customer_info.activationkey_mobile)))
		    				cv.put("activated",false);
		    		}
		    		else{
		    			cv.put("activation_type", "1");
		    		}
		    		db.update("activation", cv, "", null);
				} catch (Exception e) {
					e.printStackTrace();
				}

	    		try {
	    			ContentValues cv = new ContentValues();
		    		cv.put("l_membername", server.customer_info.l_name);
		    		cv.put("e_membername", server.customer_info.e_name);
		    		cv.put("l_partyname", server.customer_info.l_partyname);
		    		cv.put("e_partyname", server.customer_info.e_partyname);
		    		cv.put("l_symbol", server.customer_info.l_symbol);
		    		cv.put("e_symbol", server.customer_info.e_symbol);
		    		db.update("memberinfo", cv, "", null);
				} catch (Exception e) {
					e.printStackTrace();
				}

	    		try {
	    			for (Printers printer : server.blocked_printers) {
	    				try {
	    					// A true status adds the MAC and a false one removes it; each printer
	    					// has its own try, so a failing insert skips only that printer.
	    					if(printer.status){
	    						db.execSQL("insert into blocked_printers values(?)", new Object[]{printer.printer_mac});
	    					} else {
	    						db.execSQL("delete from blocked_printers where printer_mac=?", new Object[]{printer.printer_mac});
	    					}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

	    		
	    		try {
	    			for (Printers printer : server.activated_printers) {
	    				try {
	    					// Same add-or-remove handling for activated printers, storing the
	    					// printer name with the MAC.
	    					if(printer.status){
	    						db.execSQL("insert into activated_printers(printer_mac,printer_name) values(?,?)", new Object[]{printer.printer_mac, printer.printer_name});
	    					}
	    					else{
	    						db.execSQL("delete from activated_printers where printer_mac=?", new Object[]{printer.printer_mac});
	    					}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

	    		
	    		try {
	    			// The part selection runs in one transaction: every part is first deselected,
	    			// then each part sent by the server is reselected and given its village names
	    			// when present. Any exception before setTransactionSuccessful rolls all of it
	    			// back, including the deselection.
	    			db.beginTransaction();
	    			ContentValues cv = new ContentValues();
	    			cv.put("selected", false);
	    			db.update("assembly_parts", cv, "", null);
	    			ContentValues cv2 ;

	    			for (AssemblyPartFromServer part : server.assemblly_parts) {
	    				cv2=new ContentValues();
	    				cv2.put("selected", true);
	    				
	    				if(part.l_village!=null){
	    					cv2.put("l_village", part.l_village);
	    				}
	    				
	    				
	    				if(part.e_village!=null){
	    					cv2.put("e_village", part.e_village);
	    				}
	    				
	    				int updated = db.update("assembly_parts", cv2, "assembly_no="+part.assembly_no+" and part_no="+part.part_no, null);
	    				System.out.println("Updated true "+part.assembly_no+" : "+updated);
	    				
	    				if(autoBluetooth){
	    					// With autoBluetooth set, a server part with no local row is inserted
	    					// as selected, with blanks for missing names; without it such parts
	    					// are not added.
	    					if(updated==0){
	    						try {
	    							ContentValues cv3 = new ContentValues();
	    							cv3.put("assembly_no", part.assembly_no);
	    							cv3.put("part_no", part.part_no);
	    							cv3.put("l_village", part.l_village==null?"":part.l_village);
	    							cv3.put("e_village", part.e_village==null?"":part.e_village);
	    							cv3.put("l_assembly_name", part.l_assembly_name==null?"":part.l_assembly_name);
	    							cv3.put("e_assembly_name", part.e_assembly_name==null?"":part.e_assembly_name);
	    							cv3.put("l_list_description", part.l_list_description);
	    							cv3.put("e_list_description", part.e_list_description);
	    							cv3.put("date_published", part.date_published);
	    							cv3.put("idversion", part.idversion);
	    							cv3.put("dataversion", part.dataversion);
	    							cv3.put("photoversion", part.photoversion);
	    							cv3.put("selected", true);
	    							
	    							db.insert("assembly_parts", "", cv3);
	    						} catch (Exception e) {
	    							e.printStackTrace();
	    						}
	    							
	    							
	    						
	    					}
	    				}
	    				
	    			}
	    				
	    				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Ends the transaction only when one is open, which covers a failure inside
				// beginTransaction itself.
				if (db.inTransaction()) {
					db.endTransaction();
				}
			}


	}
	
	/**
	 * Returns the dataversion of a selected part that has voter rows on the device, or -1 when the
	 * part is not selected or none of its voters are downloaded, because the join with voters
	 * needs at least one matching row.
	 */
	public  int getDatavesrionForAssemblyPart(int assemblyno,int partno) {
		int dataversion = -1;
		String sql="select distinct dataversion from assembly_parts ap,voters v "
				+ "where v.assembly_no=ap.assembly_no and v.part_no=ap.part_no and ap.assembly_no="+assemblyno+" and ap.part_no="+partno+" and selected=1";
		
		 Cursor cursor = db.rawQuery(sql,null);
		
			try {
				
				if (cursor != null) {
					if(cursor.moveToFirst()){
						dataversion = cursor.getInt(cursor.getColumnIndex("dataversion"));
					}
					else {
						Log.w("data", "data does not available");
					}
				
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
		
		return dataversion;
		
	}
	
	/**
	 * Returns the stored idversion of a part, or -1 when no row exists; unlike the dataversion
	 * lookup it needs neither downloaded voters nor the selected flag.
	 */
	public  int getIdvesrionForAssemblyPart(int assemblyno,int partno) {
		int idversion = -1;
		String sql="select idversion from assembly_parts where assembly_no="+assemblyno+" and part_no="+partno+"";
		Cursor cursor = db.rawQuery(sql,null);
		
			try {
				
				if (cursor != null) {
					if(cursor.moveToFirst()){
						idversion = cursor.getInt(cursor.getColumnIndex("idversion"));
					}
					else {
						Log.w("data", "data does not available");
					}
				
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
		
		return idversion;
		
	}
	
	/**
	 * Writes the server's descriptions, publish date and three version numbers onto the matching
	 * part row; a part with no row is not inserted.
	 */
	public void updateAssemblyPart(AssemblyPartFromServer assemblyPart){
		try {
			 ContentValues cv = new ContentValues();
	    		cv.put("l_list_description", assemblyPart.l_list_description);
	    		cv.put("e_list_description", assemblyPart.e_list_description);
	    		cv.put("date_published", assemblyPart.date_published);
	    		cv.put("idversion", assemblyPart.idversion);
	    		cv.put("dataversion", assemblyPart.dataversion);
	    		cv.put("photoversion", assemblyPart.photoversion);
	    		db.update("assembly_parts", cv, "assembly_no="+assemblyPart.assembly_no+" and part_no="+assemblyPart.part_no, null);
	    		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes the same columns as the other overload, taking the server-side values held in the
	 * update bean.
	 */
	public void updateAssemblyPart(AssemblyPartBeanForUpdate assemblyPart){
		try {
			 ContentValues cv = new ContentValues();
	    		cv.put("l_list_description", assemblyPart.getServerLListDesc());
	    		cv.put("e_list_description", assemblyPart.getServerEListDesc());
	    		cv.put("date_published", assemblyPart.getServerDatePublished());
	    		cv.put("dataversion", assemblyPart.getServerDataversion());	    		
	    		cv.put("idversion", assemblyPart.getServerIdversion());	    		
	    		cv.put("photoversion", assemblyPart.getPhotoVersion());
	    		db.update("assembly_parts", cv, "assembly_no="+assemblyPart.getAssemblyno()+" and part_no="+assemblyPart.getPartno(), null);
	    		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists "part-village" strings for each distinct pair in voters, with the village in the
	 * langPref language; errors return what was read so far.
	 */
	public ArrayList<String> getDownloadedAssemblyPartsList() {

		ArrayList<String> list = new ArrayList<>();
		try {
			String query = "select distinct part_no," + langPref
					+ "_village as village from voters";
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						list.add(cursor.getString(cursor.getColumnIndex("part_no")) + "-"
								+ cursor.getString(cursor.getColumnIndex("village")));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			
		}

		return list;

	}
	
	/**
	 * Returns the selected parts that also have voter rows on the device, with their versions.
	 * Keys such as "45_12" are first built from the assembly and part numbers in voters.
	 */
	public ArrayList<AssemblyPartBean> getDownloadedAssemblyParts() {
		ArrayList<String> list = new ArrayList<>();

		try {
			String query = "select distinct assembly_no,part_no from voters";
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
								list.add(cursor.getString(cursor.getColumnIndex("assembly_no"))
								+ "_" + cursor.getString(cursor.getColumnIndex("part_no")));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {

		}
		
		ArrayList<AssemblyPartBean> APList = new ArrayList<>();
		String query;
		query = "select distinct "
				+ ""+langPref+"_village village,part_no,assembly_no,"
				+langPref+"_assembly_name assembly_name,dataversion,idversion from assembly_parts where selected=1";

		query += " order by assembly_no,part_no";
		Cursor cursor = db.rawQuery(query, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						 // An assembly_parts row is kept only when its "assembly_part" key was
						 // seen among the voters, so selected but undownloaded parts are left out.
						 if(list.contains(cursor.getString(cursor.getColumnIndex("assembly_no"))
								+ "_" + cursor.getString(cursor.getColumnIndex("part_no")))){
						AssemblyPartBean ap = new AssemblyPartBean();
						ap.setVillage(cursor.getString(cursor
								.getColumnIndex("village")));
						ap.setPartno(cursor.getInt(cursor
								.getColumnIndex("part_no")));
						ap.setAssemblyno(cursor.getInt(cursor
								.getColumnIndex("assembly_no")));
						ap.setDataversion(cursor.getInt(cursor
								.getColumnIndex("dataversion")));
						ap.setIdversion(cursor.getInt(cursor.getColumnIndex("idversion")));
						ap.setAssemblyName(cursor.getString(cursor
								.getColumnIndex("assembly_name")));
						APList.add(ap);
						 }
					} while (cursor.moveToNext());
				} else {
					Log.w("data", "data does not available");
				}

			}
		} finally  {
			cursor.close();
		}
		return APList;
	}
	
	/**
	 * Counts all voter rows with no filter, unlike the overload that applies search words.
	 */
	public int getTotalVoters() {
		int total=0;
		Cursor cursor = db.rawQuery("select count(*) from voters", null);
		if (cursor != null) {
			if(cursor.moveToFirst()){
				total = cursor.getInt(0);
			}
			else {
				Log.w("data", "data does not available");
			}
		}
		cursor.close();
		return total;
	}
	
/**
 * Lists one entry per voter of the given part with the part's photoversion, for the photo
 * download; only a selected part returns rows.
 */
public ArrayList<PhotoDownloadBean> getPhotosToDownload(AssemblyPartBean APBean ) {
		
		ArrayList<PhotoDownloadBean> APList = new ArrayList<>();
		String query;
		query = "select distinct v.part_no,booth_no,v.assembly_no,v.srno,vcardid,assembly_mapping,ap.photoversion "
				+ "from assembly_parts ap,voters v where v.assembly_no=ap.assembly_no and v.part_no=ap.part_no and selected=1"

		+" and v.assembly_no="+APBean.getAssemblyno()+" and v.part_no="+APBean.getPartno();
		
		query += " order by v.assembly_no,v.part_no";
		Cursor cursor = db.rawQuery(query, null);
		try {
			if (cursor != null) {
				if(cursor.moveToFirst()){
			do {
				PhotoDownloadBean ap = new PhotoDownloadBean();
				ap.setAssemblyNo(cursor.getInt(cursor.getColumnIndex("assembly_no")));
				ap.setPartNo(cursor.getInt(cursor.getColumnIndex("part_no")));
				ap.setBoothno(cursor.getInt(cursor
						.getColumnIndex("booth_no")));
				ap.setSrno(cursor.getInt(cursor
						.getColumnIndex("srno")));
				ap.setPhotoversion(cursor.getInt(cursor
						.getColumnIndex("photoversion")));
				ap.setVcardid(cursor.getString(cursor.getColumnIndex("vcardid")));
				ap.setAssemblyMapping(cursor.getString(cursor
						.getColumnIndex("assembly_mapping")));
				
				APList.add(ap);
			} while (cursor.moveToNext());
				}
				else {
					Log.w("data", "data does not available");
				}
			}
			} finally {
				cursor.close();
			}
		return APList;
	}

/**
 * Returns the stored activation details, or a bean with defaults when the table is empty or a read
 * fails.
 */
public ActivationDetails getActivationDetails(){
	ActivationDetails bean = new ActivationDetails();
	Cursor cursor = db.rawQuery("SELECT *  FROM activation_details", null);
	
	if(cursor!=null){
		try {
			if(cursor.moveToFirst()){
				bean.setDeviceType(cursor.getString(cursor.getColumnIndex("device_type")));
				bean.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				bean.setCandidateName(cursor.getString(cursor.getColumnIndex("candidate_name")));
				bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				bean.setEmailId(cursor.getString(cursor.getColumnIndex("email_id")));
				bean.setContactno(cursor.getString(cursor.getColumnIndex("contactno")));
				bean.setUpdated(cursor.getInt(cursor.getColumnIndex("updated"))==1);
			}
		} catch (Exception e) {}
		
	}
	return bean;
}
/**
 * Marks the details row as sent, which getActivationDetails reports through its updated flag.
 */
public void activationDetailsSent(){
	db.execSQL("UPDATE activation_details SET updated = 1");
}
/**
 * Clears activated on every row, so getActivationInfo reports the app as not activated until
 * activateApp runs again.
 */
public void reactivate(){
	db.execSQL("UPDATE activation SET activated = 0");
}

/**
 * Lists registered new voters ordered by village; a non-empty search matches name or village as
 * substrings after doubling quotes. A null search throws inside the try and yields an empty list.
 */
public ArrayList<NewVoter> getNewVoters(String search) {
    ArrayList<NewVoter> list = new ArrayList<>();
    try {
        String escapedSearch = search.replace("'", "''");
        String sql = "select * from new_voters" + (!search.equals("") ? " where name like '%" + escapedSearch + "%' or village like '%" + escapedSearch + "%'" : "") + " order by village";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor != null) {
                if(cursor.moveToFirst()){
						do {
							NewVoter newVoter = new NewVoter();
							newVoter.setId(cursor.getString(cursor.getColumnIndex("id")));
							newVoter.setName(cursor.getString(cursor.getColumnIndex("name")));
							newVoter.setVillage(cursor.getString(cursor.getColumnIndex("village")));
							newVoter.setMobile_no(cursor.getString(cursor.getColumnIndex("mobile_no")));
							list.add(newVoter);
						} while (cursor.moveToNext());
						}
						else {
							Log.w("data", "data does not available");
						}
            }
        } finally {
            cursor.close();
        }
    } catch (Exception e) {
			e.printStackTrace();
		}
    return list;
}

public boolean registerNewVoter(String id, String name, String village, String address, String mobileNo, String remarks, String dob, String education, String age, String gender, String color, String wardGat) {
    try {
        String sql = "INSERT INTO [new_voters](id,name,village,address,mobile_no,dob,remark,age,gender,education,color,ward_gat,registered_by) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // A null id is replaced by the current time in milliseconds; the user's email goes into
        // registered_by. Returns false when the insert fails.
        db.execSQL(sql, new Object[]{(id == null ? String.valueOf(System.currentTimeMillis()) : id), name, village, address, mobileNo, dob, remarks, age, gender, education, color, wardGat, userEmailId});
        return true;
    } catch (Exception e) {
			e.printStackTrace();
			return false;
		}
}

public boolean updateNewVoter(String id, String name, String village, String address, String mobileNo, String remarks, String dob, String education, String age, String gender, String color, String wardGat) {
    try {
        String sql = "update [new_voters] set name=?,village=?,address=?,mobile_no=?,remark=?,dob=?,age=?,gender=?,education=?,color=?,ward_gat=? where id=?";
        // All values are bound; registered_by and the id stay unchanged, and an id that matches no
        // row still returns true.
        db.execSQL(sql, new Object[]{name, village, address, mobileNo, remarks, dob, age, gender, education, color, wardGat, id});
        return true;
    } catch (Exception e) {
			e.printStackTrace();
			return false;
		}
}

/**
 * Looks up one new voter by bound id; a missing id gives a blank bean.
 */
public NewVoter getNewVoterInfo(String id) {
    NewVoter newVoter = new NewVoter();
    String sql = "select * from new_voters where id=?";
    Cursor cursor = db.rawQuery(sql, new String[]{id});
    try {
        if (cursor != null) {
            if(cursor.moveToFirst()){
							newVoter.setId(cursor.getString(cursor.getColumnIndex("id")));
							newVoter.setName(cursor.getString(cursor.getColumnIndex("name")));
							newVoter.setVillage(cursor.getString(cursor.getColumnIndex("village")));
							newVoter.setAddress(cursor.getString(cursor.getColumnIndex("address")));
							newVoter.setMobile_no(cursor.getString(cursor.getColumnIndex("mobile_no")));
							newVoter.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
							newVoter.setDob(cursor.getString(cursor.getColumnIndex("dob")));
							newVoter.setAge(cursor.getString(cursor.getColumnIndex("age")));
							newVoter.setGender(cursor.getString(cursor.getColumnIndex("gender")));
							newVoter.setEducation(cursor.getString(cursor.getColumnIndex("education")));
							newVoter.setColor(cursor.getString(cursor.getColumnIndex("color")));
							newVoter.setWardGat(cursor.getString(cursor.getColumnIndex("ward_gat")));
						}
						else {
							Log.w("data", "data does not available");
						}
        }
    } finally {
        cursor.close();
    }
    return newVoter;
}

/**
 * Deletes by bound id; an id that matches no row changes nothing.
 */
public void deleteNewVoter(String id) {
    try {
        String sql = "delete from [new_voters] where id=?";
        db.execSQL(sql, new Object[]{id});
    } catch (Exception e) {
			e.printStackTrace();
		}
}

public void deleteVoters(String partNo, String fromSrno, String toSrno) {
	// The range includes both ends: part 5 with 10 to 20 removes serials 10 through 20 of that
	// part. Errors are not caught and reach the caller.
	String sql = "delete from [voters] where part_no="+partNo+" and srno>="+fromSrno+" and srno<="+toSrno;
	db.execSQL(sql);
}

/**
 * MACs are uppercased so callers can compare them with uppercase addresses; an error returns an
 * empty or partial list.
 */
public ArrayList<String> getBlockedPrinters() {
    ArrayList<String> list = new ArrayList<>();
    try {
        Cursor cursor = db.rawQuery("SELECT printer_mac FROM blocked_printers", null);
        if (cursor != null) {
            if(cursor.moveToFirst()){
					do {
						list.add(cursor.getString(cursor.getColumnIndex("printer_mac")).toUpperCase());
					} while (cursor.moveToNext());
					}
        }
    } catch (Exception e) {
			
		}
    return list;
}

/**
 * Same as getBlockedPrinters for the activated list, also uppercased.
 */
public ArrayList<String> getActivatedPrinters() {
    ArrayList<String> list = new ArrayList<>();
    try {
        Cursor cursor = db.rawQuery("SELECT printer_mac FROM activated_printers", null);
        if (cursor != null) {
            if(cursor.moveToFirst()){
					do {
						list.add(cursor.getString(cursor.getColumnIndex("printer_mac")).toUpperCase());
					} while (cursor.moveToNext());
					}
        }
    } catch (Exception e) {
			
		}
    return list;
}

/**
 * Records a printer connection: an existing row for the MAC gets the new time and count and
 * updated=0 so it is sent again, returning "Updated"; otherwise a row is inserted and "Logged"
 * returned. When the table does not exist it is created and "Exception" is returned without
 * storing this entry, so the next call inserts it.
 */
public String logPrinterConnected(PrintersConnected data) {
    try {
        String checkSql = "SELECT * FROM printers_connected where printer_mac=?";
        Cursor cursor = db.rawQuery(checkSql, new String[]{String.valueOf(data.printer_mac)});
        if (cursor != null && cursor.moveToFirst()) {
            String sql = "update printers_connected set connected_datetime=?,printing_count=?,updated=0 where printer_mac=?";
            db.execSQL(sql, new Object[]{data.connected_datetime, data.printing_count, data.printer_mac});
            return "Updated";
        }
        ContentValues cv = new ContentValues();
        cv.put("deviceid", data.deviceid);
        cv.put("username", data.username);
        cv.put("email_id", data.email_id);
        cv.put("printer_mac", data.printer_mac);
        cv.put("printer_name", data.printer_name);
        cv.put("connected_datetime", data.connected_datetime);
        cv.put("printing_count", data.printing_count);
        cv.put("updated", false);
        db.insert("printers_connected", null, cv);
        return "Logged";
    } catch (Exception e) {
			e.printStackTrace();
			try {
                if (e.getMessage().contains("no such table")) {
                    String createTable = "CREATE TABLE \"printers_connected\" (\t`deviceid`\tTEXT,\t`username`\tTEXT,\t`email_id`\tTEXT,\t`printer_mac`\tTEXT,\t`printer_name`\tINTEGER,\t`connected_datetime`\tTEXT,\t`printing_count`\tTEXT,\t`updated`\tINTEGER)";
                    db.execSQL(createTable);
                }
            } catch (Exception f) {
                e.printStackTrace();
            }
			return "Exception";
		}
}

/**
 * Returns the printer logs not yet marked sent; logPrinterConnectedUpdated marks them after
 * upload. Constructor arguments follow the order device id, MAC, name, user, email, time, count.
 */
public ArrayList<PrintersConnected> getPrinterConnectedLog() {

		ArrayList<PrintersConnected> logData = new ArrayList<>();
		try {
			String sql = "select * FROM printers_connected where updated=0";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						logData.add(new PrintersConnected(
								cursor.getString(cursor.getColumnIndex("deviceid")),
								cursor.getString(cursor.getColumnIndex("printer_mac")),
								cursor.getString(cursor.getColumnIndex("printer_name")),
								cursor.getString(cursor.getColumnIndex("username")),
								cursor.getString(cursor.getColumnIndex("email_id")),
								cursor.getString(cursor.getColumnIndex("connected_datetime")),
								cursor.getString(cursor.getColumnIndex("printing_count"))
						));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logData;
	}

/**
 * Sets updated=1 for the MAC, so its row leaves getPrinterConnectedLog until logPrinterConnected
 * resets it.
 */
public void logPrinterConnectedUpdated(String mac) {
    try {
        db.execSQL("update printers_connected set updated=1 where printer_mac=?", new Object[]{mac});
    } catch (Exception e) {
			e.printStackTrace();
		}
}

/**
 * Counts voters under a caller-written condition placed straight after "where"; an empty condition
 * makes the query throw.
 */
public int getRecordCounts(String where) {
    String sql = "SELECT count(*) from voters where " + where;
    int count = 0;
    Cursor cursor = db.rawQuery(sql, null);
    try {
        if (cursor != null) {
            if(cursor.moveToFirst()){
					count = cursor.getInt(0);
				}
				else {
					Log.w("data", "data does not available");
				}
        }
    } finally {
        cursor.close();
    }
    return count;
}

/**
 * Joins voterId2 to voterId's family. If the first voter's familyid is "0" or its row is absent, a
 * new id from the current time is assigned to it first; the second voter then takes the same id
 * and every member is flagged family_changed=1. Returns that family id, or "0" on failure, which
 * includes a null familyid read from the row.
 */
public String addToFamily(String voterId, String voterId2) {
    Cursor cursor;
		try {
        cursor = db.rawQuery("select familyid from voters where id=" + voterId, null);
        String familyid;
        if (cursor != null && cursor.moveToFirst()) {
           familyid=cursor.getString(0);
        }
        else{
        		familyid="0";
        }

        if(familyid.equals("0")){
        		familyid=""+System.currentTimeMillis();
        		db.execSQL("update voters set familyid="+familyid+" where id="+voterId);
        }
        
        db.execSQL("update voters set familyid="+familyid+" where id="+voterId2);

        db.execSQL("update voters set family_changed=1 where familyid="+familyid);
        
        return familyid;
    } catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

/**
 * Moves a voter out of its family by giving it a new time-based id and flagging it and the
 * remaining members as changed; returns the old family id, or "0" when it had none or the call
 * failed.
 */
public String removeFromFamily(String voterId) {
    Cursor cursor;
		try {
        cursor = db.rawQuery("select familyid from voters where id=" + voterId, null);
        String familyid;
        if (cursor != null && cursor.moveToFirst()) {
           familyid=cursor.getString(0);
        }
        else{
        		familyid="0";
        }
        
        if(!familyid.equals("0")){
        		db.execSQL("update voters set familyid="+System.currentTimeMillis()+",family_changed=1 where id="+voterId);
        		db.execSQL("update voters set family_changed=1 where familyid="+familyid);
        }
        return familyid;
    } catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

/**
 * Adds a printer; when the table does not exist it is created with printer_mac as primary key and
 * the insert is tried once more. A duplicate MAC fails with a different message and is only
 * printed.
 */
public void ActivatedPrinters(String printer_mac, String printer_name) {
	String sql = "insert into activated_printers(printer_mac,printer_name) values(?,?)";
	Object[] bindArgs = new Object[]{printer_mac, printer_name};
	try {
		db.execSQL(sql, bindArgs);
	} catch (Exception e) {
		e.printStackTrace();
		try {
            if (e.getMessage().contains("no such table")) {
                String createTable = "CREATE TABLE \"activated_printers\" (\t`printer_mac`\tTEXT,\t`printer_name`\tTEXT,\tPRIMARY KEY(printer_mac))";
                db.execSQL(createTable);
                db.execSQL(sql, bindArgs);
            }
        } catch (Exception f) {
            f.printStackTrace();
        }
	}
}

/**
 * Runs any statement given by the caller and prints it first; errors are printed, not thrown.
 */
public void executeQuery(String sql) {
    try {
        System.out.println(sql);
        db.execSQL(sql);
    } catch (Exception e) {
			e.printStackTrace();
		}
}
}
