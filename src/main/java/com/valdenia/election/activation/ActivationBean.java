package com.valdenia.election.activation;

/**
 * The activation row: the mobile key and whether the app is activated or blocked.
 */
public class ActivationBean {
	private boolean blocked;
	private boolean activated;
	private int activationType;
	private String key;
	public boolean isBlocked() {
		return blocked;
	}
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	public boolean isActivated() {
		return activated;
	}
	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	public void setActivationType(int activationType) {
		this.activationType = activationType;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
