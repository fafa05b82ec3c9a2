/*
 * Mutable holder for one history row: seven history strings, a purpose and a security field, each
 * with a getter and setter, plus a boxed showFirstPage flag. Only the flag gets a value at
 * construction, and every string starts as null.
 */
package com.jalnotor.poemsii.model;

public class MMHistoryModel
{
	/**
	 * mmHistory01 and mmHistory02 are separate slots. Nothing in this class gives them a meaning,
	 * so their content depends entirely on whoever fills the object.
	 */
	private String mmHistory01;
	private String mmHistory02;
	private String mmHistoryDate;
	private String mmHistoryAmount;
	private String mmHistoryStatus;
	private String mmHistoryLastUpdate;
	private String mmHistoryRefNo;
	
	private String mmPurpose;
	private String security;
	
	/**
	 * The constructor sets this boxed Boolean to true, but setShowFirstPage accepts null. A caller
	 * that unboxes a null result, for example in an if test, gets a NullPointerException.
	 */
	private Boolean showFirstPage;
	

	public MMHistoryModel()
	{
		showFirstPage  = true;
	}

	public String getMmPurpose()
	{
		return mmPurpose;
	}

	public void setMmPurpose(String mmPurpose)
	{
		this.mmPurpose = mmPurpose;
	}

	public String getSecurity()
	{
		return security;
	}

	public void setSecurity(String security)
	{
		this.security = security;
	}

	public String getMmHistory01()
	{
		return mmHistory01;
	}

	public void setMmHistory01(String mmHistory01)
	{
		this.mmHistory01 = mmHistory01;
	}

	public String getMmHistory02()
	{
		return mmHistory02;
	}

	public void setMmHistory02(String mmHistory02)
	{
		this.mmHistory02 = mmHistory02;
	}

	public String getMmHistoryDate()
	{
		return mmHistoryDate;
	}

	public void setMmHistoryDate(String mmHistoryDate)
	{
		this.mmHistoryDate = mmHistoryDate;
	}

	public String getMmHistoryAmount()
	{
		return mmHistoryAmount;
	}

	public void setMmHistoryAmount(String mmHistoryAmount)
	{
		this.mmHistoryAmount = mmHistoryAmount;
	}

	public String getMmHistoryStatus()
	{
		return mmHistoryStatus;
	}

	public void setMmHistoryStatus(String mmHistoryStatus)
	{
		this.mmHistoryStatus = mmHistoryStatus;
	}

	public String getMmHistoryLastUpdate()
	{
		return mmHistoryLastUpdate;
	}

	public void setMmHistoryLastUpdate(String mmHistoryLastUpdate)
	{
		this.mmHistoryLastUpdate = mmHistoryLastUpdate;
	}

	public String getMmHistoryRefNo()
	{
		return mmHistoryRefNo;
	}

	public void setMmHistoryRefNo(String mmHistoryRefNo)
	{
		this.mmHistoryRefNo = mmHistoryRefNo;
	}

	public Boolean getShowFirstPage()
	{
		return showFirstPage;
	}

	public void setShowFirstPage(Boolean showFirstPage)
	{
		this.showFirstPage = showFirstPage;
	}
	
	
	
}
