/*
 * Holds the device id, device type, candidate and user contact details, and an updated flag.
 * Values are set and read only through these accessors.
 */
package com.valdenia.election.model;

/**
 * The activation_details row that is sent to the server once after activation.
 */
public class ActivationDetails {
	/**
	 * Has a setter but no getter in this class.
	 */
	private String deviceType;
	private String deviceid;
	private String candidateName;
	private String username;
	private String emailId;
	private String contactno;
	/**
	 * Read through isUpdated and written through setUpdated; it starts false, as any boolean field
	 * does.
	 */
	private boolean updated;
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public String getCandidateName() {
		return candidateName;
	}
	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getContactno() {
		return contactno;
	}
	public void setContactno(String contactno) {
		this.contactno = contactno;
	}
	public boolean isUpdated() {
		return updated;
	}
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}
}
