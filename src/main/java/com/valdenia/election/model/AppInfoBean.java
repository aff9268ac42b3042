/*
 * Holds one set of application and election settings as a mutable bean: identifiers, display
 * texts, member and party details, server URLs, two activation keys and several boolean feature
 * flags. Every property is a private field with a plain getter and setter that store and return
 * the value as given, with no checks, copies or derived values, so null or empty strings pass
 * straight through. A fresh instance holds null for strings, 0 for ints and false for flags,
 * except symbol and middleNameSeperator, which start with set values.
 */
package com.valdenia.election.model;

public class AppInfoBean {
	private String appId;
	/**
	 * electiontype and electionid are ints, so an unset value reads as 0 rather than null and
	 * cannot be told apart from a real 0.
	 */
	private int electiontype;
	private int electionid;
	private String electionname;
	/**
	 * A String identifier kept apart from the int electionid; nothing here ties the two together,
	 * so setting one leaves the other unchanged.
	 */
	private String electionIdentifier;
	private String prabhagno;
	private String brandname;
	private String member1name;
	private String member2name;
	/**
	 * Stored independently of member1name and member2name; setting it to true does not check that
	 * a second member name exists.
	 */
	private boolean bothmembers;
	private String member1gat;
	private String member2gat;
	/**
	 * Starts as an empty string, so getSymbol on a fresh instance returns "" rather than null;
	 * setSymbol(null) still stores null.
	 */
	private String symbol="";
	private boolean survey;
	/**
	 * The survey, data and photo URLs are three separate fields, each returned exactly as set,
	 * with no format or trailing-slash handling.
	 */
	private String surveyServerUrl;
	private String dataServerUrl;
	private String photoServerUrl;
	private String messageStart;
	private String messageEnd;
	private String marketedBy;
	private String assemblyname;
	private boolean photoAllowed;
	private String contactno;
	private boolean secureDownload;
	private String partyName;
	/**
	 * activationKey and activationKeyDesktop are independent; neither setter touches the other
	 * field.
	 */
	private String activationKey;
	/**
	 * For the flag fields named with an "is" prefix (isBluetoothPrint, isSurnameAvailable,
	 * isSpecialSearch) the accessors drop that prefix, so tools that derive bean property names
	 * from getters and setters see bluetoothPrint, surnameAvailable and specialSearch.
	 */
	private boolean isBluetoothPrint;
	private boolean isSurnameAvailable;
	private String activationKeyDesktop;
	/**
	 * Defaults to a single space instead of null, so a new instance returns " " until another
	 * separator, an empty string or null is set.
	 */
	private String middleNameSeperator=" ";
	private boolean isSpecialSearch;
	private String developedBy;
	
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public int getElectiontype() {
		return electiontype;
	}
	public void setElectiontype(int electiontype) {
		this.electiontype = electiontype;
	}
	public int getElectionid() {
		return electionid;
	}
	public void setElectionid(int electionid) {
		this.electionid = electionid;
	}
	public String getElectionname() {
		return electionname;
	}
	public void setElectionname(String electionname) {
		this.electionname = electionname;
	}
	public String getPrabhagno() {
		return prabhagno;
	}
	public void setPrabhagno(String prabhagno) {
		this.prabhagno = prabhagno;
	}
	public String getBrandname() {
		return brandname;
	}
	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getMember1name() {
		return member1name;
	}
	public void setMember1name(String member1name) {
		this.member1name = member1name;
	}
	public String getMember2name() {
		return member2name;
	}
	public void setMember2name(String member2name) {
		this.member2name = member2name;
	}
	public boolean isBothmembers() {
		return bothmembers;
	}
	public void setBothmembers(boolean bothmembers) {
		this.bothmembers = bothmembers;
	}
	public String getMember1gat() {
		return member1gat;
	}
	public void setMember1gat(String member1gat) {
		this.member1gat = member1gat;
	}
	public String getMember2gat() {
		return member2gat;
	}
	public void setMember2gat(String member2gat) {
		this.member2gat = member2gat;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getElectionIdentifier() {
		return electionIdentifier;
	}
	public void setElectionIdentifier(String electionIdentifier) {
		this.electionIdentifier = electionIdentifier;
	}
	public boolean isSurvey() {
		return survey;
	}
	public void setSurvey(boolean survey) {
		this.survey = survey;
	}
	public String getSurveyServerUrl() {
		return surveyServerUrl;
	}
	public void setSurveyServerUrl(String surveyServerUrl) {
		this.surveyServerUrl = surveyServerUrl;
	}
	public String getDataServerUrl() {
		return dataServerUrl;
	}
	public void setDataServerUrl(String dataServerUrl) {
		this.dataServerUrl = dataServerUrl;
	}
	public String getMessageStart() {
		return messageStart;
	}
	public void setMessageStart(String messageStart) {
		this.messageStart = messageStart;
	}
	public String getMessageEnd() {
		return messageEnd;
	}
	public void setMessageEnd(String messageEnd) {
		this.messageEnd = messageEnd;
	}
	public String getMarketedBy() {
		return marketedBy;
	}
	public void setMarketedBy(String marketedBy) {
		this.marketedBy = marketedBy;
	}
	public String getAssemblyname() {
		return assemblyname;
	}
	public void setAssemblyname(String assemblyname) {
		this.assemblyname = assemblyname;
	}
	public boolean isPhotoAllowed() {
		return photoAllowed;
	}
	public void setPhotoAllowed(boolean photoAllowed) {
		this.photoAllowed = photoAllowed;
	}
	public String getContactno() {
		return contactno;
	}
	public void setContactno(String contactno) {
		this.contactno = contactno;
	}
	public boolean isSecureDownload() {
		return secureDownload;
	}
	public void setSecureDownload(boolean secureDownload) {
		this.secureDownload = secureDownload;
	}
	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public String getActivationKey() {
		return activationKey;
	}
	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}
	public String getPhotoServerUrl() {
		return photoServerUrl;
	}
	public void setPhotoServerUrl(String photoServerUrl) {
		this.photoServerUrl = photoServerUrl;
	}
	public boolean isBluetoothPrint() {
		return isBluetoothPrint;
	}
	/**
	 * The parameter shares the field's name, so this. is needed; without it the assignment would
	 * only change the parameter.
	 */
	public void setBluetoothPrint(boolean isBluetoothPrint) {
		this.isBluetoothPrint = isBluetoothPrint;
	}
	public boolean isSurnameAvailable() {
		return isSurnameAvailable;
	}
	public void setSurnameAvailable(boolean isSurnameAvailable) {
		this.isSurnameAvailable = isSurnameAvailable;
	}
	public String getActivationKeyDesktop() {
		return activationKeyDesktop;
	}
	public void setActivationKeyDesktop(String activationKeyDesktop) {
		this.activationKeyDesktop = activationKeyDesktop;
	}
	public String getMiddleNameSeperator() {
		return middleNameSeperator;
	}
	public void setMiddleNameSeperator(String middleNameSeperator) {
		this.middleNameSeperator = middleNameSeperator;
	}
	public boolean isSpecialSearch() {
		return isSpecialSearch;
	}
	public void setSpecialSearch(boolean isSpecialSearch) {
		this.isSpecialSearch = isSpecialSearch;
	}
	public String getDevelopedBy() {
		return developedBy;
	}
	public void setDevelopedBy(String developedBy) {
		this.developedBy = developedBy;
	}
	
	
}
