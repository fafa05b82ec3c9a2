/*
 * Mutable market statistics: six double volume and total fields and three string fields, each with
 * a getter and setter. The constructor zeroes the doubles and sets the strings to "0", so a fresh
 * object reads as all zeros rather than null.
 */
package com.jalnotor.poemsii.model;

public class MarketStatModel
{
	double upVol;
	double downVol;
	double noChgVol;
	double totalVal;
	double totalVol;
	double totalTrade;
	/**
	 * upShare, downShare and noChg are text, so any sum or comparison with the double fields needs
	 * a parse first. Their setters store whatever is passed, including null.
	 */
	String upShare;
	String downShare;
	String noChg;

	public MarketStatModel()
	{
		upVol = 0D;
		downVol = 0D;
		noChgVol = 0D;
		totalVal = 0D;
		totalVol = 0D;
		totalTrade = 0D;
		upShare = "0";
		downShare = "0";
		noChg = "0";
	}

	public double getUpVol()
	{
		return upVol;
	}

	public void setUpVol(double upVol)
	{
		this.upVol = upVol;
	}

	public double getDownVol()
	{
		return downVol;
	}

	public void setDownVol(double downVol)
	{
		this.downVol = downVol;
	}

	public double getNoChgVol()
	{
		return noChgVol;
	}

	public void setNoChgVol(double noChgVol)
	{
		this.noChgVol = noChgVol;
	}

	public double getTotalVal()
	{
		return totalVal;
	}

	public void setTotalVal(double totalVal)
	{
		this.totalVal = totalVal;
	}

	public double getTotalVol()
	{
		return totalVol;
	}

	public void setTotalVol(double totalVol)
	{
		this.totalVol = totalVol;
	}

	public double getTotalTrade()
	{
		return totalTrade;
	}

	public void setTotalTrade(double totalTrade)
	{
		this.totalTrade = totalTrade;
	}

	public String getUpShare()
	{
		return upShare;
	}

	public void setUpShare(String upShare)
	{
		this.upShare = upShare;
	}

	public String getDownShare()
	{
		return downShare;
	}

	public void setDownShare(String downShare)
	{
		this.downShare = downShare;
	}

	public String getNoChg()
	{
		return noChg;
	}

	public void setNoChg(String noChg)
	{
		this.noChg = noChg;
	}

}
