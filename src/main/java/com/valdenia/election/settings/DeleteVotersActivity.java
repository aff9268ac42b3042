/*
 * Lets the user pick a downloaded assembly part and delete the voters in a typed from/to range for
 * that part's assembly. onCreate fills the spinner from the DAO's list of downloaded parts and
 * keeps that same list in assemblyParts. deleteVoters indexes that list by the spinner's selected
 * position, takes the assembly number from the entry, and passes it with the two raw range strings
 * to VoterDao.deleteVoters. Every outcome is shown both as a toast and in the status text.
 */
package com.valdenia.election.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;

import java.util.ArrayList;

public class DeleteVotersActivity extends BaseActivity {

	private TextView txtStatus;
	private VoterDao voterDao;
	private Spinner partsSpinner;

	/**
	 * Same list that backs the spinner adapter, so the spinner's selected position is a valid
	 * index into it.
	 */
	private ArrayList<String> assemblyParts;

	EditText txtDeleteFrom, txtDeleteTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_voters);
		setActionBarTitle("Delete Voters", R.layout.titleview);

		txtDeleteFrom = (EditText) findViewById(R.id.txtDeleteFrom);
		txtDeleteTo = (EditText) findViewById(R.id.txtDeleteTo);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		partsSpinner = (Spinner) findViewById(R.id.partsSpinner);

		voterDao = new VoterDao(getApplicationContext());


		VoterDao dao = new VoterDao(getApplicationContext());
		assemblyParts = dao.getDownloadedAssemblyPartsList();

		ArrayAdapter<String> partNumbersAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, assemblyParts);
		partNumbersAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		partsSpinner.setAdapter(partNumbersAdapter);
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Click handler. Any exception, including a failed list lookup when the spinner is empty and
	 * reports position -1, is caught and shown as "Error - " plus the message.
	 */
	public void deleteVoters(View view) {
		try{
			int assemblyPartIndex = partsSpinner.getSelectedItemPosition();
			String formattedAssemblyPart = assemblyParts.get(assemblyPartIndex);
			// Keeps only the text before the first hyphen, for example "12-34" gives "12".
			String assemblyNo = formattedAssemblyPart.split("-")[0];
			// The part is looked up before the range is checked, so an empty spinner raises the
			// error message before the missing-range message can appear.
			if (txtDeleteFrom.getText().toString().isEmpty()
					|| txtDeleteTo.getText().toString().isEmpty()) {
				Toast.makeText(getApplicationContext(),
						"Plese Provide from and to", Toast.LENGTH_LONG).show();
				txtStatus.setText("Plese Provide from and to");
				return;
			}
			// From and to are passed exactly as typed; they are not parsed or ordered here.
			voterDao.deleteVoters(
					assemblyNo,
					txtDeleteFrom.getText().toString(),
					txtDeleteTo.getText().toString());
			Toast.makeText(getApplicationContext(), "Deleted Successfully",
					Toast.LENGTH_LONG).show();
			txtStatus.setText("Deleted Successfully");
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), 
					"Error - "+e.getMessage(),Toast.LENGTH_LONG).show();
			txtStatus.setText("Error - "+e.getMessage());
		}
	}


}
