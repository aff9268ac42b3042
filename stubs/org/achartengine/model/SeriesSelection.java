/* Stand-in for achartengine (not served by any registry): the members the app's chart package calls. */
package org.achartengine.model;

public class SeriesSelection {
	private final int pointIndex;

	public SeriesSelection(int pointIndex) {
		this.pointIndex = pointIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}
}
