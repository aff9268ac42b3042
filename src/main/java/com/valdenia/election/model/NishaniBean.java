/*
 * Holds a pair of symbol strings, lSymbol and eSymbol, each with a plain getter and setter.
 */
package com.valdenia.election.model;

public class NishaniBean {
	private String lSymbol;
	private String eSymbol;
	public String getlSymbol() {
		return lSymbol;
	}
	public void setlSymbol(String lSymbol) {
		this.lSymbol = lSymbol;
	}
	public String geteSymbol() {
		return eSymbol;
	}
	public void seteSymbol(String eSymbol) {
		this.eSymbol = eSymbol;
	}
}
