package com.valdenia.election.net;

/**
 * One survey file listed by the survey server (Survey/ListSurveyFile).
 */
public class SurveyFiles {

	private String fileName;

	private String description;

	public String getFileName() {
		return fileName;
	}

	public String getDescription() {
		return description;
	}
}
