/*
 * Checks what the chart screens draw by rendering them onto a canvas that records each text
 * instead of painting it, then comparing the recorded strings in drawing order. Three voters are
 * seeded: two Patils and one Kale, with only voter 1 red and female. The chart menu grid opens the
 * bar chart at position 0 and the pie charts at positions 1 and 2.
 */
package com.valdenia.election.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valdenia.election.R;
import com.valdenia.election.TestData;

import org.achartengine.GraphicalActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	/** Keeps every text a chart draws. */
	static class TextCanvas extends Canvas {
		final List<String> texts = new ArrayList<String>();

		TextCanvas() {
			// The bitmap matches the 480 by 800 box that drawn lays the chart out in.
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}
	}

	private static List<String> drawn(View chart) {
		// A view that was never laid out has zero size and draws nothing, so it gets the canvas's
		// size first.
		chart.layout(0, 0, 480, 800);
		TextCanvas canvas = new TextCanvas();
		chart.draw(canvas);
		return canvas.texts;
	}

	@Before
	public void setUp() throws Exception {
		TestData.createDatabase();
		// Voter 1 alone is red and female, while the others keep the defaults from TestData.voter,
		// giving White 2 and Red 1 by colour, and M 2 and F 1 by sex.
		TestData.voter(1, "Patil", "Ram", "Hari", "color", "red", "sex", "F");
		TestData.voter(2, "Patil", "Sham", "Hari");
		TestData.voter(3, "Kale", "Ram", "Vinod");
	}

	@Test
	public void theBarChartShowsTheCountPerSurname() throws Exception {
		ChartMainActivity charts = Robolectric.buildActivity(ChartMainActivity.class).setup().get();
		((GridView) charts.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		Intent bar = shadowOf(charts).getNextStartedActivity();
		// The bar chart screen comes from the chart library, so it is built directly from the
		// intent the menu started.
		GraphicalActivity screen = Robolectric.buildActivity(GraphicalActivity.class, bar).setup().get();
		List<String> texts = drawn(screen.findViewById(android.R.id.content));
		// Surnames come larger count first, each count drawn before its label: Patil with 2, then
		// Kale with 1.
		assertEquals(List.of("2", "Patil", "1", "Kale"), texts);
	}

	@Test
	public void thePieChartsShowTheCountPerColourAndSex() throws Exception {
		ChartMainActivity charts = Robolectric.buildActivity(ChartMainActivity.class).setup().get();
		for (int position = 1; position <= 2; position++) {
			((GridView) charts.findViewById(R.id.gridView1)).performItemClick(null, position, position);
			PieChartBuilder pie = (PieChartBuilder) TestData.start(shadowOf(charts).getNextStartedActivity());
			List<String> texts = drawn(((LinearLayout) pie.findViewById(R.id.chart)).getChildAt(0));
			// The drawn texts serve as the failure message, so a mismatch shows what was actually
			// drawn.
			assertTrue(texts.toString(), position == 1 ? texts.equals(List.of("White (2)", "Red (1)")) : texts.equals(List.of("M (2)", "F (1)")));
		}
		// a colour with no colour resource still gets its slice
		TestData.sql("insert into color values ('saffron', 'Saffron', 'Saffron')");
		// Voter 3 moves from white to saffron, giving three slices, White 1, Red 1 and Saffron 1,
		// and so three labels.
		TestData.sql("update voters set color='saffron' where id=3");
		((GridView) charts.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		PieChartBuilder pie = (PieChartBuilder) TestData.start(shadowOf(charts).getNextStartedActivity());
		assertEquals(3, drawn(((LinearLayout) pie.findViewById(R.id.chart)).getChildAt(0)).size());
	}
}
