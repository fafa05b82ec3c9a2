package com.jalnotor.poemsii.model;

/**
 * One choice of the default page setting: its icon (a drawable name) and its page name.
 */
public class SettingPoemsPageModel {
	private String icon;
	private String name;

	public SettingPoemsPageModel(String icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
