/*
 * Shows a grid of three chart choices whose labels come from rajyogLabels. A tap on position 0
 * builds and starts the bar chart by last name through startChartByActivity, while positions 1 and
 * 2 start PieChartBuilder with a "chartBy" extra of "color" or "sex". OPERATIONS is static and is
 * refilled on each onCreate, and the click listener reads it back for the bar chart title.
 */
package com.valdenia.election.chart;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

public class ChartMainActivity extends BaseActivity  {

	private GridView gridView;
	static String[] OPERATIONS;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);

		setActionBarTitle(rajyogLabels.get("charts"), R.layout.titleview);

		// The order of these labels must match the position checks in the click listener.
		OPERATIONS = new String[] { rajyogLabels.get("by_last_name"), rajyogLabels.get("by_color"), rajyogLabels.get("sex")};
		
		gridView = (GridView) findViewById(R.id.gridView1);

		gridView.setAdapter(new ImageAdapter(this, OPERATIONS));

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Exceptions while starting a pie chart are caught and dropped, so a failed tap
				// leaves this screen with no message.
				try {
					if (position == 0) {
						startChartByActivity("last_name", OPERATIONS[position]);
					} else if (position == 1) {
						Intent intent = new Intent();
						intent.putExtra("chartBy", "color");
						intent.setClass(getApplicationContext(), PieChartBuilder.class);
						startActivity(intent);
					} else if (position == 2) {
						Intent intent = new Intent();
						intent.putExtra("chartBy", "sex");
						intent.setClass(getApplicationContext(), PieChartBuilder.class);
						startActivity(intent);	
					}
				} catch (Exception e) { 
				}    
			}
		});
	}

	/**
	 * Builds the bar chart intent from the database and starts it; any exception leaves the user
	 * on this screen with a message.
	 */
	protected void startChartByActivity(String chartBy, String chartType) {
		try {
			AbstractDemoChart chart = new BarChart(chartBy, chartType);
			Intent intent = chart.execute(getApplicationContext());
			startActivity(intent);	
			// The transition is applied right after startActivity so it animates the move to the
			// chart screen.
			overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Unable To Show Chart", Toast.LENGTH_SHORT).show();
		}    
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

}
