/*
 * Turns a voter search form into an SQL condition string and opens SearchVoterActivity with it.
 * onCreate binds the form views and loads appInfo, which advanceSearch and replaceText read for
 * the election identifier, so both rely on onCreate having run. Each filled box adds one clause,
 * quotes in the input are doubled, and name text is first normalised outside KarnatakaAssembly.
 */
package com.valdenia.election.searchvoter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;

public class AdvanceSearchVoterActivity extends BaseActivity {
	private EditText txtlastName;
	private EditText txtFirstName;
	private EditText txtMiddleName;
	private EditText txtVcardid;
	private EditText txtFromAge;
	private EditText txtToAge;
	private EditText txtPartNo;
	private EditText txtMobileNo;
	private EditText txtHouseHo;
	private TextView lbllastName;
	private TextView lblFirstName;
	private TextView lblMiddleName;
	private TextView lblVcardid;
	private TextView lblPartNo;
	private TextView lblMobileNo;
	private TextView lblHouseNo;
	
	public VoterDao voterDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the process-wide default handler, so uncaught exceptions on any thread reach
		// ExceptionHandler, not only those from this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_advanced_search);
		
		setActionBarTitle(rajyogLabels.get("advance_search"),R.layout.titleview);
		voterDao=new VoterDao(getApplicationContext());
		// advanceSearch and replaceText dereference appInfo, so a null here would make them throw.
		appInfo = voterDao.getApplicationInformation();
		txtlastName = (EditText) findViewById(R.id.txtlastName);
		txtFirstName = (EditText) findViewById(R.id.txtFirstName);
		txtMiddleName = (EditText) findViewById(R.id.txtMiddleName);
		txtVcardid = (EditText) findViewById(R.id.txtVcardid);
		txtFromAge = (EditText) findViewById(R.id.txtFromAge);
		txtToAge = (EditText) findViewById(R.id.txtToAge);
		txtPartNo = (EditText) findViewById(R.id.txtPartNo);
		txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		txtHouseHo = (EditText) findViewById(R.id.txtHouseHo);
		
		lbllastName = (TextView) findViewById(R.id.lbllastName);
		lblFirstName = (TextView) findViewById(R.id.lblFirstName);
		lblMiddleName = (TextView) findViewById(R.id.lblMiddleName);
		lblVcardid = (TextView) findViewById(R.id.lblVcardid);
		lblPartNo = (TextView) findViewById(R.id.lblPartNo);
		lblMobileNo = (TextView) findViewById(R.id.lblMobileNo);
		lblHouseNo = (TextView) findViewById(R.id.lblHouseNo);
		
		// Defaults to false when the starting intent has no by_age extra.
		Boolean byAge = getIntent().getBooleanExtra("by_age", false);
		
		if(byAge){
			
			// Hides every input and label held in fields except the two age boxes.
			txtlastName.setVisibility(View.GONE);
			txtFirstName.setVisibility(View.GONE);
			txtMiddleName.setVisibility(View.GONE);
			txtVcardid.setVisibility(View.GONE);
			txtPartNo.setVisibility(View.GONE);
			txtMobileNo.setVisibility(View.GONE);
			txtHouseHo.setVisibility(View.GONE);
			lbllastName.setVisibility(View.GONE);
			lblFirstName.setVisibility(View.GONE);
			lblMiddleName.setVisibility(View.GONE);
			lblVcardid.setVisibility(View.GONE);
			lblPartNo.setVisibility(View.GONE);
			lblMobileNo.setVisibility(View.GONE);
			lblHouseNo.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Called with the view that triggered the search; its context is used to start the result
	 * screen.
	 */
	public void advanceSearch(View v) {
		
		// Stays empty when no box is filled; each clause starts with " and ", so the result is a
		// chain of AND conditions with no WHERE of its own.
		String dynamicSql="";
		
		if(!txtlastName.getText().toString().equals("")) {
			// For KarnatakaAssembly the last-name text is matched against all three name columns;
			// the ORs are parenthesised so they form one AND term.
			if(appInfo.getElectionIdentifier().equals("KarnatakaAssembly")){
				dynamicSql+=" and (e_last_name like '%"+escapeQuotes(replaceText(txtlastName.getText().toString()))+"%'"
								+ " or e_first_name like '%"+escapeQuotes(replaceText(txtlastName.getText().toString()))+"%'"
								+ " or e_middle_name like '%"+escapeQuotes(replaceText(txtlastName.getText().toString()))+"%')";
					
			}else{
			
				// Elsewhere the text is normalised first, so Goonee is searched as e_last_name
				// like '%Guni%'.
				dynamicSql+=" and e_last_name like '%"+escapeQuotes(replaceText(txtlastName.getText().toString()))+"%' ";
			}
		}
		if(!txtFirstName.getText().toString().equals("")) {
			dynamicSql+=" and e_first_name like '%"+escapeQuotes(replaceText(txtFirstName.getText().toString()))+"%' ";
		}
		if(!txtMiddleName.getText().toString().equals("")) {
			dynamicSql+=" and e_middle_name like '%"+escapeQuotes(replaceText(txtMiddleName.getText().toString()))+"%' ";
		}
		if(!txtVcardid.getText().toString().equals("")) {
			// The card id is matched anywhere in vcardid and is not passed through replaceText.
			dynamicSql+=" and vcardid like '%"+escapeQuotes(txtVcardid.getText().toString())+"%' ";
		}
		if(!txtFromAge.getText().toString().equals("")) {
			// Both age bounds are inclusive, so 18 to 25 keeps ages 18 through 25; the values are
			// sent as quoted text.
			dynamicSql+=" and age>= '"+escapeQuotes(txtFromAge.getText().toString())+"' ";
		}
		if(!txtToAge.getText().toString().equals("")) {
			dynamicSql+=" and age<= '"+escapeQuotes(txtToAge.getText().toString())+"' ";
		}
		if(!txtPartNo.getText().toString().equals("")) {
			dynamicSql+=" and part_no='"+escapeQuotes(txtPartNo.getText().toString())+"' ";
		}
		if(!txtMobileNo.getText().toString().equals("")) {
			// A number matches if it is in either mobile column; the parentheses keep the OR
			// inside one AND term.
			dynamicSql+=" and (mobile_no1='"+escapeQuotes(txtMobileNo.getText().toString())+"' or mobile_no2='"+escapeQuotes(txtMobileNo.getText().toString())+"' )";
		}
		if(!txtHouseHo.getText().toString().equals("")) {
			dynamicSql+=" and house_no='"+escapeQuotes(txtHouseHo.getText().toString())+"' ";
		}
	
		Intent searchVoterList = new Intent(v.getContext(), SearchVoterActivity.class);
		// The fragment travels as the constraint extra, and surveyFlag is passed as the string
		// false, not as a boolean.
		searchVoterList.putExtra("constraint", dynamicSql);
		searchVoterList.putExtra("listType", rajyogLabels.get("advance_search"));
		searchVoterList.putExtra("surveyFlag", "false");
		startActivity(searchVoterList);
		overridePendingTransition(R.anim.slide_out,R.anim.slide_in);
		
	}
	
	// Doubles single quotes so user input stays inside the SQL string literal
	private String escapeQuotes(String text){
		// For example, it's becomes it''s inside the LIKE pattern.
		return text.replace("'", "''");
	}
	
	/**
	 * Outside KarnatakaAssembly, maps oo to u, ee to i, then w to v, case-sensitively and in that
	 * order; Sweety becomes Swity, then Svity.
	 */
	public String replaceText(String text){
		if(appInfo.getElectionIdentifier().equals("KarnatakaAssembly")){
			return text;
		}else{
			text=text.replace("oo", "u");
			text=text.replace("ee", "i");
			text=text.replace("w", "v");
			
			return text;
		}
	}
}
