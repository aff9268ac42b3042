/*
 * One stored survey position with its update time, read from JSON.
 */
package com.valdenia.election.net;

public class SurveyLocations {

	public String updated_datetime;
	
	public double latitude;
	
	public double longitude;

}
