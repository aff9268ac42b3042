/*
 * Holds one text line with its language; the split parts are stored separately, and this class
 * does not derive them from the line.
 */
package com.valdenia.election.searchvoter;

import java.util.ArrayList;

public class Line {
	public String line;
	public ArrayList<String> lineParts;
	public String language;
	/**
	 * lineParts stays null until setLineParts is called.
	 */
	public Line(String line, String language) {
		super();
		this.line = line;
		this.language = language;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public ArrayList<String> getLineParts() {
		return lineParts;
	}
	public void setLineParts(ArrayList<String> lineParts) {
		this.lineParts = lineParts;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
}
