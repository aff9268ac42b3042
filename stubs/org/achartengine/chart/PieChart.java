/* Stand-in for achartengine (not served by any registry): draws one slice per category. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends AbstractChart {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private float centerX, centerY, radius;

	public PieChart(CategorySeries series, DefaultRenderer renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	private double total() {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++)
			total += series.getValue(i);
		return total;
	}

	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		centerX = width / 2f;
		centerY = height / 2f;
		radius = Math.min(width, height) * 0.35f;
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		double total = total();
		float angle = renderer.getStartAngle();
		paint.setTextSize(renderer.getLabelsTextSize());
		for (int i = 0; i < series.getItemCount(); i++) {
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
			float sweep = (float) (series.getValue(i) / total * 360);
			paint.setColor(r.getColor());
			paint.setStyle(Paint.Style.FILL);
			RectF slice = oval;
			if (r.isHighlighted()) {
				double mid = Math.toRadians(angle + sweep / 2);
				slice = new RectF(oval);
				slice.offset((float) Math.cos(mid) * 10, (float) Math.sin(mid) * 10);
			}
			canvas.drawArc(slice, angle, sweep, true, paint);
			double mid = Math.toRadians(angle + sweep / 2);
			String label = series.getCategory(i) + (renderer.isDisplayValues() ? " (" + (long) series.getValue(i) + ")" : "");
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(label, centerX + (float) Math.cos(mid) * (radius + 10), centerY + (float) Math.sin(mid) * (radius + 10), paint);
			angle += sweep;
		}
	}

	@Override
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
		double dx = x - centerX, dy = y - centerY;
		if (radius == 0 || Math.hypot(dx, dy) > radius)
			return null;
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle() + 720) % 360;
		double total = total(), start = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			start += series.getValue(i) / total * 360;
			if (angle < start)
				return new SeriesSelection(i);
		}
		return null;
	}
}
