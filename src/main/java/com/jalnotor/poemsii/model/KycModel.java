/*
 * Mutable holder of five strings for a user's status record. It is built either with all values or
 * empty, then adjusted through setters.
 */
package com.jalnotor.poemsii.model;

public class KycModel
{	
	String KYCUserID;
	String KYCStatus;
	String KYCExpire;
	String KYCURL;
	String KYCText;

	public KycModel(String KYCUserID, String KYCStatus, String KYCExpire, String KYCURL,String KYCText)
	{
		this.KYCUserID = KYCUserID;
		this.KYCStatus = KYCStatus;
		this.KYCExpire = KYCExpire;
		this.KYCURL = KYCURL;
		this.KYCText = KYCText;
	}

	/**
	 * Starts every field as an empty string rather than null. Callers of a default instance can
	 * compare or concatenate the values without null checks, until a setter stores null.
	 */
	public KycModel()
	{
		this.KYCUserID = "";
		this.KYCStatus = "";
		this.KYCExpire = "";
		this.KYCURL = "";
		this.KYCText = "";
	}

	public String getKYCUserID()
	{
		return KYCUserID;
	}

	public void setKYCUserID(String KYCUserID)
	{
		this.KYCUserID = KYCUserID;
	}

	public String getKYCStatus()
	{
		return KYCStatus;
	}

	public void setKYCStatus(String KYCStatus)
	{
		this.KYCStatus = KYCStatus;
	}

	public String getKYCExpire()
	{
		return KYCExpire;
	}

	public void setKYCExpire(String KYCExpire)
	{
		this.KYCExpire = KYCExpire;
	}

	public String getKYCURL()
	{
		return KYCURL;
	}

	public void setKYCURL(String KYCURL)
	{
		this.KYCURL = KYCURL;
	}

	public String getKYCText()
	{
		return KYCText;
	}

	public void setKYCText(String KYCText)
	{
		this.KYCText = KYCText;
	}
	
	
}
