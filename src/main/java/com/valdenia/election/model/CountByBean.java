/*
 * Pairs a grouping value and its display text with a voter count under one assembly number, as a
 * mutable bean.
 */
package com.valdenia.election.model;

public class CountByBean {
	private String assemblyno;
	/**
	 * value and displayValue are separate fields; setting one leaves the other unchanged, and
	 * voterCount starts at 0.
	 */
	private String value;
	private String displayValue;
	private int voterCount;
	// Despite its name, this returns the display value
	public String setDisplayValue() {
		return displayValue;
	}
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	public int getVoterCount() {
		return voterCount;
	}
	public void setVoterCount(int voterCount) {
		this.voterCount = voterCount;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getAssemblyno() {
		return assemblyno;
	}
	public void setAssemblyno(String assemblyno) {
		this.assemblyno = assemblyno;
	}
	
}
