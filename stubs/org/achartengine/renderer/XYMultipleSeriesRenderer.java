/* Stand-in for achartengine (not served by any registry): the members the app's chart package calls. */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private double xMin = Double.NaN;
	private double xMax = Double.NaN;
	private double yMin = Double.NaN;
	private double yMax = Double.NaN;
	private double barSpacing;
	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();

	/**
	 * Here and in the other empty setters, such as setXTitle, setXLabels and setZoomEnabled, this
	 * stub drops the argument, whereas achartengine's renderer keeps each value for drawing.
	 */
	public void setOrientation(Orientation orientation) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMin(double min) {
		this.xMin = min;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setXAxisMax(double max) {
		this.xMax = max;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMin(double min) {
		this.yMin = min;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setYAxisMax(double max) {
		this.yMax = max;
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public String getXTextLabel(double x) {
		return xTextLabels.get(x);
	}
}
