/* Stand-in for achartengine (not served by any registry): builds the chart views and intents. */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	public static final String CHART = "chart";
	public static final String TITLE = "title";

	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		if (dataset.getSeriesCount() != renderer.getSeriesRendererCount())
			throw new IllegalArgumentException("Dataset and renderer should have the same number of series");
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(CHART, new BarChart(dataset, renderer, type));
		intent.putExtra(TITLE, renderer.getChartTitle());
		return intent;
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		if (series.getItemCount() != renderer.getSeriesRendererCount())
			throw new IllegalArgumentException("Series and renderer should have the same number of items");
		return new GraphicalView(context, new PieChart(series, renderer));
	}
}
