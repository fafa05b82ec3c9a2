/*
 * One inbox message: numeric id, type, title, description, time text and read flag. These are set
 * by the six-argument constructor or by setters. The lastMsgID field is assigned only by its own
 * setter.
 */
package com.jalnotor.poemsii.model;

public class InboxModel {

	/**
	 * Neither constructor takes lastMsgID, so it stays 0 until setLastMsgID is called.
	 */
	int lastMsgID;
	int id;
	String TitleInbox ;
	String Description;
	String Time ;
	String Type;
	boolean isRead;

	public InboxModel(int id, String type, String titleInbox, String description, String time, boolean isread) {
		this.id = id;
		this.Type = type;
		this.TitleInbox = titleInbox;
		this.Description = description;
		this.Time = time;
		this.isRead = isread;

	}

	public InboxModel() {
	}

	public void setTitleInbox(String title_inbox) {
		TitleInbox = title_inbox;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setDescription(String desc_inbox) {
		Description = desc_inbox;
	}

	public void setType(String icon_type) {
		this.Type = icon_type;
	}

	public void setId(int id_inbox) {
		this.id = id_inbox;
	}

	public int getLastMsgID() {
		return lastMsgID;
	}

	public void setRead(boolean isread) {
		this.isRead = isread;
	}

	public int getID() {
		return id;
	}

	/**
	 * Returns the Type field, the same value that setType stores, under a different name.
	 */
	public String getIconType() {
		return Type;
	}

	public String getTitleInbox() {
		return TitleInbox;
	}

	public String getTime() {
		return Time;
	}

	public String getDescInbox() {
		return Description;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setLastMsgID(int lastMsgID) {
		this.lastMsgID = lastMsgID;
	}
	

}
