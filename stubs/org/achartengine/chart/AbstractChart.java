/* Stand-in for achartengine (not served by any registry): the members the app's chart package calls. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;

import java.io.Serializable;

public abstract class AbstractChart implements Serializable {

	public abstract void draw(Canvas canvas, int width, int height, Paint paint);

	/** The item at a screen point of the last drawing, or null. */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
		return null;
	}
}
