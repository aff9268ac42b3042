/*
 * Describes one assembly part as a mutable bean: part and assembly numbers, two version counters,
 * the assembly name and a village, each with a plain getter and setter.
 */
package com.valdenia.election.model;

public class AssemblyPartBean {
	private int partno;
	private int assemblyno;
	/**
	 * dataversion and idversion start at 0 and are only stored here, never compared or
	 * incremented.
	 */
	private int dataversion;
	private int idversion;
	private String assemblyName;
	private String village;
	
	public String getVillage() {
		return village;
	}
	public void setVillage(String village) {
		this.village = village;
	}
	public int getPartno() {
		return partno;
	}
	public void setPartno(int partno) {
		this.partno = partno;
	}
	public int getAssemblyno() {
		return assemblyno;
	}
	public void setAssemblyno(int assemblyno) {
		this.assemblyno = assemblyno;
	}
	public int getDataversion() {
		return dataversion;
	}
	public void setDataversion(int dataversion) {
		this.dataversion = dataversion;
	}
	public int getIdversion() {
		return idversion;
	}
	public void setIdversion(int idversion) {
		this.idversion = idversion;
	}
	public String getAssemblyName() {
		return assemblyName;
	}
	public void setAssemblyName(String assemblyName) {
		this.assemblyName = assemblyName;
	}
	
}
