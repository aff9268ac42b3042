/*
 * Holds the keys of one voter photo record as a mutable bean: assembly, part and booth numbers, a
 * serial number, a photo version, a vcardid and an assembly mapping.
 */
package com.valdenia.election.model;

public class PhotoDownloadBean {
	private int assemblyNo;
	private int partNo;
	private int photoversion;
	private int boothno;
	/**
	 * srno is an int here but a String in BaseVoterBean, so values passing between them need
	 * conversion, and a form such as "007" becomes 7.
	 */
	private int srno;
	private String vcardid;
	private String assemblyMapping;
	
	public int getAssemblyNo() {
		return assemblyNo;
	}
	public void setAssemblyNo(int assemblyNo) {
		this.assemblyNo = assemblyNo;
	}
	public int getPartNo() {
		return partNo;
	}
	public void setPartNo(int partNo) {
		this.partNo = partNo;
	}
	public int getPhotoversion() {
		return photoversion;
	}
	public void setPhotoversion(int photoversion) {
		this.photoversion = photoversion;
	}
	public int getBoothno() {
		return boothno;
	}
	public void setBoothno(int boothno) {
		this.boothno = boothno;
	}
	public int getSrno() {
		return srno;
	}
	public void setSrno(int srno) {
		this.srno = srno;
	}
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
	
	
}
