/*
 * Passes its arguments straight to MainGridAdapter, so its cells look and bind the same as the
 * base grid's.
 */
package com.valdenia.election.adapters;

import android.content.Context;

import com.valdenia.election.model.AppInfoBean;

import java.util.ArrayList;

/**
 * Home grid cells for the Minister brand.
 */
public class MainGridAdapterMinister extends MainGridAdapter {

	public MainGridAdapterMinister(Context context, ArrayList<String> labels, AppInfoBean appInfo) {
		super(context, labels, appInfo);
	}
}
