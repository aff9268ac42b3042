package com.valdenia.election.chart;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valdenia.election.R;

/**
 * Chart menu cells: one labelled tile per chart.
 */
public class ImageAdapter extends ArrayAdapter<String> {

	public ImageAdapter(Context context, String[] labels) {
		super(context, R.layout.main_grid_item, R.id.gridText, labels);
	}
}
