package com.valdenia.election.chart;

import android.content.Context;
import android.content.Intent;

/**
 * Defines an interface that must be implemented to provide a demo chart.
 */
public interface IDemoChart {
	/** The chart title key. */
	public static final String NAME = "name";
	/** The chart description key. */
	public static final String DESC = "desc";

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	String getName();

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	String getDesc();

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the built intent
	 */
	Intent execute(Context context);
}
