/*
 * Contact entry with a name, display text, link and icon URL. It is filled either by the
 * four-argument constructor or by setters on an empty instance.
 */
package com.jalnotor.poemsii.model;

public class ContactModel {

	String contactName;
	String contactDisplay;
	String contactLink;
	String contactIconUrl;

	/**
	 * The arguments come in the order title, link, display text, icon. Swapping two of the strings
	 * still compiles but stores them in the wrong fields.
	 */
	public ContactModel(String title, String contact_link, String contact_display, String contact_icon) {
		this.contactName = title;
		this.contactLink = contact_link;
		this.contactDisplay = contact_display;
		this.contactIconUrl = contact_icon;
	}

	public ContactModel() {

	}

	/**
	 * Returns the same field as getContact_icon.
	 */
	public String getIcon(){
		return this.contactIconUrl;
	}

	public String getTitle() {
		return  this.contactName;
	}
	
	public String getContact_link() {
		return contactLink;
	}
	

	public String getContact_display() {
		return contactDisplay;
	}

	public String getContact_icon() {
		return contactIconUrl;
	}
	
	/**
	 * Writes contactName, the same field that setTitle writes. There is no setter for
	 * contactDisplay, so that field is set only through the constructor.
	 */
	public void setImg(String mContactName) {
		contactName = mContactName;
	}
	
	public void setTitle(String mContactLink) {
		contactName = mContactLink;
	}
	
	public void setContact_link(String mContactLink) {
		contactLink = mContactLink;
	}


	public void setContact_icon(String mContactLink) {
		contactIconUrl = mContactLink;
	}
}
