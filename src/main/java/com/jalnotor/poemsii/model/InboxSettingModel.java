/*
 * Inbox preference for one type. The type and title are fixed by the constructor, while the notify
 * and subscribe flags can be changed through setters.
 */
package com.jalnotor.poemsii.model;

public class InboxSettingModel
{

	String inboxType;
	String titleTypeInbox;
	boolean isNotify;
	boolean isSubscribe;
	/**
	 * Nothing in this class assigns URLImage. getURLImage returns null unless another class in the
	 * package writes the field directly.
	 */
	String URLImage;

	public InboxSettingModel(String typeInbox, String titleTypeInbox, boolean notify, boolean subscribe)
	{

		this.inboxType = typeInbox;
		this.titleTypeInbox = titleTypeInbox;
		this.isNotify = notify;
		this.isSubscribe = subscribe;

	}

	public String getURLImage()
	{
		return URLImage;
	}

	public String getTitle()
	{
		return titleTypeInbox;
	}

	public String getInboxType()
	{
		return inboxType;
	}
	
	public void setSubscribe(boolean subscribe)
	{
		this.isSubscribe = subscribe;
	}

	public boolean getSubscribe()
	{
		return isSubscribe;
	}
	
	public void setNotify(boolean notify)
	{
		this.isNotify = notify;
	}

	public boolean getNotify()
	{
		return isNotify;
	}

}
