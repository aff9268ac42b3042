package com.valdenia.election.model;

/**
 * One row of table languages; the selected one gives the label and column prefix in use.
 */
public class LanguageBean {
	private String name;
	private String description;
	private String prefix;
	private boolean selected;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
