/* Stand-in for achartengine (not served by any registry): the members the app's chart package calls. */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private float labelsTextSize = 10;
	private float startAngle;
	private boolean displayValues;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	/**
	 * This setter, like setLegendTextSize, setClickEnabled and setZoomButtonsVisible below,
	 * ignores its argument in this stub, whereas achartengine's DefaultRenderer records each
	 * value.
	 */
	public void setChartTitleTextSize(float size) {
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float angle) {
		this.startAngle = angle;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setDisplayValues(boolean display) {
		this.displayValues = display;
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}
}
