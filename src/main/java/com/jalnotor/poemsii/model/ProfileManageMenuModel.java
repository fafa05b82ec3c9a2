/*
 * Holds one profile menu entry as four strings with plain getters and setters. Nothing is
 * validated or defaulted, so each field stays null until its setter runs, and menuIconUrl is kept
 * only as text because this class fetches nothing.
 */
package com.jalnotor.poemsii.model;

/**
 * One profile menu entry, from menuName, menuDisplay, menuLink and menuIconUrl of the menu
 * list.
 */
public class ProfileManageMenuModel {
	private String menuName;
	private String menuDisplay;
	private String menuLink;
	private String menuIconUrl;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuDisplay() {
		return menuDisplay;
	}

	public void setMenuDisplay(String menuDisplay) {
		this.menuDisplay = menuDisplay;
	}

	public String getMenuLink() {
		return menuLink;
	}

	public void setMenuLink(String menuLink) {
		this.menuLink = menuLink;
	}

	public String getMenuIconUrl() {
		return menuIconUrl;
	}

	public void setMenuIconUrl(String menuIconUrl) {
		this.menuIconUrl = menuIconUrl;
	}
}
