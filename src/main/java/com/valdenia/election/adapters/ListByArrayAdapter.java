/*
 * Binds each count to a row. ArrayAdapter inflates or recycles the view, then getView overwrites
 * both text fields with the display value and the voter count.
 */
package com.valdenia.election.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdenia.election.R;
import com.valdenia.election.model.CountByBean;

import java.util.List;

/**
 * Grouped list rows: the value and the number of voters that have it.
 */
public class ListByArrayAdapter extends ArrayAdapter<CountByBean> {
	public ListByArrayAdapter(Context context, int textViewResourceId, List<CountByBean> counts) {
		// listByValue is the view ArrayAdapter fills with toString, which getView then replaces.
		super(context, textViewResourceId, R.id.listByValue, counts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		CountByBean count = getItem(position);
		((TextView) view.findViewById(R.id.listByValue)).setText(count.setDisplayValue());
		((TextView) view.findViewById(R.id.listByCount)).setText(String.valueOf(count.getVoterCount()));
		return view;
	}
}
