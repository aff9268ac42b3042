/*
 * Edits the two symbol strings held by VoterDao. onCreate loads the current pair into two text
 * fields. updateNishani writes both fields back and then reloads the inherited appInfo from the
 * DAO.
 */
package com.valdenia.election.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.NishaniBean;

public class NishaniActivity extends BaseActivity {
	
	VoterDao voterDao;
	EditText enishani, lnishani;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nishani);
		// Title text is looked up in the inherited label map under the key "symbol".
		setActionBarTitle(rajyogLabels.get("symbol"), R.layout.titleview);
		enishani = (EditText) findViewById(R.id.enishani);
		lnishani = (EditText) findViewById(R.id.lnishani);
		voterDao = new VoterDao(getApplicationContext());
		NishaniBean oldNishani = voterDao.getNishani();
		enishani.setText(oldNishani.geteSymbol());
		lnishani.setText(oldNishani.getlSymbol());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void updateNishani(View v) {
		voterDao.updateNishani(enishani.getText().toString(), lnishani
				.getText().toString());
		showToast("Saved Successfully");
		// Reloaded after the update so the inherited cached application information reflects the
		// values just saved.
		appInfo = voterDao.getApplicationInformation();
	}
}
