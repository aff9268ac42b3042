/*
 * Builds the parts that AChartEngine charts in subclasses are drawn from. buildBarDataset turns
 * parallel titles and value arrays into XY series. buildBarRenderer makes one coloured series
 * renderer per colour, and setChartSettings fills in the titles, axis ranges and colours. Series
 * and renderers are matched by index, so colors is meant to have one entry per title.
 */
package com.valdenia.election.chart;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Shared dataset and renderer builders for the charts.
 */
public abstract class AbstractDemoChart implements IDemoChart {

	/**
	 * One series renderer per colour.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		// Renderers are added in colour order, so colors[0] draws the first series added to the
		// dataset.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * One bar series per title, holding the values at the same index.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// values.get(i) feeds titles[i], so values needs at least titles.length entries or get
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < titles.length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			for (double value : values.get(i))
				series.add(value);
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
}
