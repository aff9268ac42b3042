/*
 * Holds one profession name in three String fields, professionName, lProfessionName and
 * eProfessionName, with plain accessors.
 */
package com.valdenia.election.model;

public class ProfesionBean {
	private String professionName;
	private String lProfessionName;
	private String eProfessionName;
	
	/**
	 * Gives professionName only; if that field is unset it returns null even when the other two
	 * names are filled.
	 */
	@Override
	public String toString() {
		return professionName;
	}
	
	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public String getlProfessionName() {
		return lProfessionName;
	}

	public void setlProfessionName(String lProfessionName) {
		this.lProfessionName = lProfessionName;
	}

	public String geteProfessionName() {
		return eProfessionName;
	}

	public void seteProfessionName(String eProfessionName) {
		this.eProfessionName = eProfessionName;
	}

	
	
}
