/*
 * Holds an assembly part's data and id version numbers from two sources side by side, one set
 * prefixed db and one prefixed server, plus server list descriptions, a publish date string and a
 * photo version. The bean does no comparison itself; it only stores what callers set.
 */
package com.valdenia.election.model;

public class AssemblyPartBeanForUpdate {
	private String assemblyName;
	private int partno;
	private int assemblyno;
	/**
	 * dbDataversion pairs with serverDataversion and dbIdversion with serverIdversion; each side
	 * is set on its own, so a side never filled reads as 0 in any comparison.
	 */
	private int dbDataversion;
	private int serverDataversion;
	private int dbIdversion;
	private int serverIdversion;
	private String serverEListDesc;
	private String serverLListDesc;
	/**
	 * The publish date is a raw String with no parsing or format check.
	 */
	private String serverDatePublished;
	/**
	 * Unlike data and id versions, the photo version has a single field with no db/server pair.
	 */
	private int photoVersion;
	

	public String getAssemblyName() {
		return assemblyName;
	}
	public void setAssemblyName(String assemblyName) {
		this.assemblyName = assemblyName;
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
	public int getDbDataversion() {
		return dbDataversion;
	}
	public void setDbDataversion(int dbDataversion) {
		this.dbDataversion = dbDataversion;
	}
	public int getServerDataversion() {
		return serverDataversion;
	}
	public void setServerDataversion(int serverDataversion) {
		this.serverDataversion = serverDataversion;
	}
	public int getDbIdversion() {
		return dbIdversion;
	}
	public void setDbIdversion(int dbIdversion) {
		this.dbIdversion = dbIdversion;
	}
	public int getServerIdversion() {
		return serverIdversion;
	}
	public void setServerIdversion(int serverIdversion) {
		this.serverIdversion = serverIdversion;
	}
	public String getServerEListDesc() {
		return serverEListDesc;
	}
	public void setServerEListDesc(String serverEListDesc) {
		this.serverEListDesc = serverEListDesc;
	}
	public String getServerLListDesc() {
		return serverLListDesc;
	}
	public void setServerLListDesc(String serverLListDesc) {
		this.serverLListDesc = serverLListDesc;
	}
	public String getServerDatePublished() {
		return serverDatePublished;
	}
	public void setServerDatePublished(String serverDatePublished) {
		this.serverDatePublished = serverDatePublished;
	}
	public int getPhotoVersion() {
		return photoVersion;
	}
	public void setPhotoVersion(int photoVersion) {
		this.photoVersion = photoVersion;
	}
	
}
