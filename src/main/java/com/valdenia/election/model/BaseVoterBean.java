/*
 * Holds the fields shared by voter records, every one a String: ids, serial numbers, name parts,
 * location numbers and status markers. VoterBean builds on it with contact and profile details.
 * Beyond plain getters and setters, getSrnoWithFinal combines srno and draft_srno into one display
 * serial.
 */
package com.valdenia.election.model;

public class BaseVoterBean {
	private String id;
	private String srno;
	/**
	 * Starts as an empty string, so getSrnoWithFinal shows srno alone until a draft value is set.
	 */
	private String draft_srno="";
	private String lastName;
	private String firstName;
	private String middleName;
	private String village;
	private String assemblyMapping;
	/**
	 * partNo, assemblyno and boothno are Strings here, while PhotoDownloadBean holds the same
	 * kinds of numbers as ints, so moving values between them needs parsing.
	 */
	private String partNo;
	private String assemblyno;
	private String boothno;
	private String vcardid;
	/**
	 * Status fields are free Strings; the setters enforce no accepted values.
	 */
	private String repeated;
	private String dead;
	private String important;
	private String color;

	
	public String getVcardid() {
		return vcardid;
	}
	public void setVcardid(String vcardid) {
		this.vcardid = vcardid;
	}
	public String getAssemblyMapping() {
		return assemblyMapping;
	}
	public void setAssemblyMapping(String assemblyMapping) {
		this.assemblyMapping = assemblyMapping;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSrno() {
		return srno;
	}
	// Appends "/draft_srno" when the draft serial number is set (not empty or "0") and differs from srno
	public String getSrnoWithFinal() {
		// If draft_srno has been set to null, equals throws. The catch then prints the stack trace
		// and the method returns "0". Example: srno "12" with draft "15" gives "12/15". Draft "",
		// "0" or "12" gives "12".
		try {
			// Comparison is on exact text: srno "12" with draft "012" gives "12/012". With srno
			// null, an empty or "0" draft short-circuits before srno.equals and concatenation
			// yields "null", while a draft such as "15" reaches srno.equals, throws, and ends in
			// "0".
			return  srno+((draft_srno.isEmpty() || draft_srno.equals("0") || srno.equals(draft_srno))?"":"/"+draft_srno);
		}catch(Exception e){
			e.printStackTrace();
		}
		return "0";
	}
	public void setSrno(String srno) {
		this.srno = srno;
	}
	
	public String getDraft_srno() {
		return draft_srno;
	}
	public void setDraft_srno(String draft_srno) {
		this.draft_srno = draft_srno;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getMiddleName() {
		return middleName;
	}
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getRepeated() {
		return repeated;
	}
	public void setRepeated(String repeated) {
		this.repeated = repeated;
	}
	public String getDead() {
		return dead;
	}
	public void setDead(String dead) {
		this.dead = dead;
	}
	public String getImportant() {
		return important;
	}
	public void setImportant(String important) {
		this.important = important;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getVillage() {
		return village;
	}
	public void setVillage(String village) {
		this.village = village;
	}
	public String getPartNo() {
		return partNo;
	}
	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}
	public String getAssemblyno() {
		return assemblyno;
	}
	public void setAssemblyno(String assemblyno) {
		this.assemblyno = assemblyno;
	}
	public String getBoothno() {
		return boothno;
	}
	public void setBoothno(String boothno) {
		this.boothno = boothno;
	}
	
	
}
