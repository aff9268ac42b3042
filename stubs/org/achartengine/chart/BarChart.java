/* Stand-in for achartengine (not served by any registry): draws one bar per value of each series. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends AbstractChart {

	public enum Type {
		DEFAULT, STACKED, HEAPED
	}

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		if (renderer.isApplyBackgroundColor())
			canvas.drawColor(renderer.getBackgroundColor());
		float left = 40, top = 20, right = width - 10, bottom = height - 40;
		double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
		double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setTextSize(renderer.getLabelsTextSize());
		int seriesCount = dataset.getSeriesCount();
		double xScale = (right - left) / (xMax - xMin);
		double yScale = (bottom - top) / (yMax - yMin);
		float barWidth = (float) (xScale / (1 + renderer.getBarSpacing()) / Math.max(1, seriesCount));
		for (int s = 0; s < seriesCount; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double x = series.getX(i);
				if (x < xMin || x > xMax)
					continue;
				float cx = (float) (left + (x - xMin) * xScale) + (s - seriesCount / 2f) * barWidth;
				float barTop = (float) (bottom - (Math.min(series.getY(i), yMax) - yMin) * yScale);
				paint.setColor(r.getColor());
				canvas.drawRect(cx, barTop, cx + barWidth, bottom, paint);
				paint.setColor(renderer.getLabelsColor());
				if (r.isDisplayChartValues())
					canvas.drawText(String.valueOf((long) series.getY(i)), cx, barTop - 4, paint);
				String label = renderer.getXTextLabel(x);
				if (label != null)
					canvas.drawText(label, cx, bottom + renderer.getLabelsTextSize() + 4, paint);
			}
		}
	}
}
