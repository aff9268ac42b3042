/*
 * Shows a pie chart of voter counts grouped by the field named in the "chartBy" intent extra.
 * onCreate adds one slice per group to mSeries and one series renderer per slice to mRenderer, in
 * the same order; onResume builds the chart view from them once and later only repaints it. A tap
 * highlights the tapped slice, and the series and renderer are stored in the instance state bundle
 * and read back from it.
 */
package com.valdenia.election.chart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CountByBean;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Pie chart activity.
 */
public class PieChartBuilder extends Activity {
	/** Colors to be used for the pie slices. */
	private static int[] COLORS = { Color.GREEN, Color.BLUE, Color.MAGENTA, Color.CYAN };
	/**
	 * Grouped rows from VoterDao; each row supplies one slice's label, count and, for color
	 * charts, its color name.
	 */
	private ArrayList<CountByBean> data;
	/** The main series that will include all the data. */
	private CategorySeries mSeries = new CategorySeries("");
	/** The main renderer for the main dataset. */
	private DefaultRenderer mRenderer = new DefaultRenderer();

	/** The chart view that displays the data. */
	private GraphicalView mChartView;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// The platform calls this after onCreate and before onResume, so the restored series and
		// renderer replace the ones onCreate just filled and are the ones the chart view draws.
		mSeries = (CategorySeries) savedState.getSerializable("current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("current_renderer");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("current_series", mSeries);
		outState.putSerializable("current_renderer", mRenderer);

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xy_chart);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(180);
		mRenderer.setDisplayValues(true);

		Intent intent = getIntent();
		String chartBy = intent.getStringExtra("chartBy");
		VoterDao vdao = new VoterDao(getApplicationContext());
		data = vdao.getCountBy(chartBy, "", true, true);
		for (int i = 0; i < data.size(); i++) {
			int value;
			
			try{
				// A NumberFormatException from the count ends onCreate at once; slices added so
				// far stay and onResume still draws them.
				value = data.get(i).getVoterCount();
			}
			catch(NumberFormatException e)
			{
				return;
			}
			
			mSeries.add(data.get(i).setDisplayValue(), value);
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			if(chartBy.equals("color")){
				String colorStr = data.get(i).getValue().toLowerCase();
				// For color charts the slice uses the color resource named by the value; a value
				// with no such resource takes the next of the four colors.
				int color = this.getResources().getIdentifier(colorStr,"color", this.getPackageName());
				renderer.setColor(color != 0 ? this.getResources().getColor(color) : COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
			}else{
				// The item count is read after the slice is added, so slice n takes COLORS[(n - 1)
				// % 4]: the first slice is green and the fifth is green again.
				renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
			}
			// Renderer index equals slice index, which the click listener depends on when it
			// highlights by point index.
			mRenderer.addSeriesRenderer(renderer);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is created only on the first resume; later resumes repaint the existing view
		// instead of adding a second one to the layout.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			mChartView.setBackgroundColor(Color.BLACK);
			// Clicks must be enabled on the renderer for getCurrentSeriesAndPoint to report the
			// tapped slice.
			mRenderer.setClickEnabled(true);
			mChartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						for (int i = 0; i < mSeries.getItemCount(); i++) {
							// Highlights only the tapped slice and clears the highlight on all the
							// others, so one slice is marked at a time.
							mRenderer.getSeriesRendererAt(i).setHighlighted(i == seriesSelection.getPointIndex());
						}
						mChartView.repaint();
					}
				}
			});

			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
