/*
 * Fills a grid: each label goes into the gridText view of a main_grid_item cell, bound by
 * ArrayAdapter's own getView.
 */
package com.valdenia.election.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valdenia.election.R;
import com.valdenia.election.model.AppInfoBean;

import java.util.ArrayList;

/**
 * Home grid cells: one labelled tile per feature.
 */
public class MainGridAdapter extends ArrayAdapter<String> {

	public MainGridAdapter(Context context, ArrayList<String> labels, AppInfoBean appInfo) {
		super(context, R.layout.main_grid_item, R.id.gridText, labels);
	}
}
