/*
 * Builds a horizontal bar chart intent of voter counts grouped by the chartby field. execute reads
 * grouped counts from VoterDao, places each group's label on the category axis at positions 1 to n
 * and its count in one series, then returns an achartengine bar chart intent built with the
 * renderer and dataset helpers of AbstractDemoChart.
 */
package com.valdenia.election.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CountByBean;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Horizontal bar chart of voter counts.
 */
public class BarChart extends AbstractDemoChart {
	
	private String chartby;
	private String chartType;
	
	public BarChart(String chartby, String chartType) {
		super();
		this.chartby = chartby;
		this.chartType = chartType;
	}
	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	public String getName() {
		return "Sales horizontal bar chart";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	public String getDesc() {
		return "The monthly sales for the last 2 years (horizontal bar chart)";
	}

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the built intent
	 */
	public Intent execute(Context context) {
		String[] titles = new String[] { context.getResources().getString(R.string.label_chart_surname) };

		ArrayList<CountByBean> counts = new VoterDao(context).getCountBy(this.chartby,"", false, true);
		List<double[]> values = new ArrayList<double[]>();
		XYMultipleSeriesRenderer renderer = buildBarRenderer(new int[]{Color.CYAN});
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// The value axis tops out at the first entry's count plus ten percent, so a first count of
		// 500 gives 550; an empty result keeps 1000.
		double maxY = 1000;
		if (counts.size() > 0) {
			maxY = counts.get(0).getVoterCount() + 0.1*counts.get(0).getVoterCount();
		}
		// The category axis shows 0.5 to 12.5, about twelve bars at a time, and panning and
		// zooming along that axis reach the rest.
		setChartSettings(renderer, "", "", "", 0.5, 12.5, 0, maxY, Color.WHITE , Color.WHITE);
		renderer.setXLabels(1);
		renderer.setBarSpacing(0.5);
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(true, false);
		renderer.setZoomButtonsVisible(true);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.BLACK);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabels(10);
		double[] cnt = new double[counts.size()];
		for(int i=0; i<counts.size(); i++){
			// Labels start at position 1 so the first bar sits just inside the 0.5 lower bound of
			// the visible range.
			renderer.addXTextLabel(i+1, counts.get(i).setDisplayValue());
			cnt[i] = counts.get(i).getVoterCount();
		}
		values.add(cnt);
		// Turns on value labels for each series renderer, so each bar shows its count.
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			seriesRenderer.setDisplayChartValues(true);
		}
		context.setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
		return ChartFactory.getBarChartIntent(context, buildBarDataset(titles, values), renderer, org.achartengine.chart.BarChart.Type.DEFAULT);
	}

}
