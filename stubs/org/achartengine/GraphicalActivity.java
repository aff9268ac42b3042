/* Stand-in for achartengine (not served by any registry): shows the chart handed in the "chart" extra. */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.chart.AbstractChart;

public class GraphicalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(ChartFactory.TITLE));
		setContentView(new GraphicalView(this, (AbstractChart) getIntent().getSerializableExtra(ChartFactory.CHART)));
	}
}
