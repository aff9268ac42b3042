/*
 * Shows each string in the listText view of the given row layout, using ArrayAdapter's own binding
 * with no override.
 */
package com.valdenia.election.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valdenia.election.R;

import java.util.ArrayList;

/**
 * Menu rows: each row shows its label text.
 */
public class ListsArrayAdapter extends ArrayAdapter<String> {

	public ListsArrayAdapter(Context context, int textViewResourceId, ArrayList<String> list) {
		super(context, textViewResourceId, R.id.listText, list);
	}
}
