/*
 * Holds one cast name in three String fields, castName, eCastName and lCastName, with plain
 * accessors.
 */
package com.valdenia.election.model;

public class CastBean {
	private String castName;
	private String eCastName;
	private String lCastName;
	public String getlCastName() {
		return lCastName;
	}
	public void setlCastName(String lCastName) {
		this.lCastName = lCastName;
	}
	public String geteCastName() {
		return eCastName;
	}
	public void seteCastName(String eCastName) {
		this.eCastName = eCastName;
	}
	/**
	 * Returns castName only, with no fallback to eCastName or lCastName when it is null.
	 */
	@Override
	public String toString() {
		return castName;
	}
	public String getCastName() {
		return castName;
	}
	public void setCastName(String castName) {
		this.castName = castName;
	}
	
	
}
