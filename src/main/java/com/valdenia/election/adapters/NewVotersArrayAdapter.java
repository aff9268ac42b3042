/*
 * Binds each NewVoter to a row. ArrayAdapter inflates or recycles the view and writes toString
 * into newVoterName. getView then overwrites that field with the name and fills the village and
 * mobile fields.
 */
package com.valdenia.election.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdenia.election.R;
import com.valdenia.election.model.NewVoter;

import java.util.List;

/**
 * New voter rows: name, village and mobile number.
 */
public class NewVotersArrayAdapter extends ArrayAdapter<NewVoter> {
	public NewVotersArrayAdapter(Context context, int textViewResourceId, List<NewVoter> voters) {
		super(context, textViewResourceId, R.id.newVoterName, voters);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		NewVoter voter = getItem(position);
		((TextView) view.findViewById(R.id.newVoterName)).setText(voter.getName());
		((TextView) view.findViewById(R.id.newVoterVillage)).setText(voter.getVillage());
		((TextView) view.findViewById(R.id.newVoterMobile)).setText(voter.getMobile_no());
		// All three fields are set on each call, so a recycled row never keeps text from an
		// earlier voter.
		return view;
	}
}
