/*
 * Market index snapshot kept as strings. Every field starts as an empty string, and the numeric
 * setters turn an empty input into "0" so that a set value is never blank.
 */
package com.jalnotor.poemsii.model;

public class MarketIndexModel
{

	private String name = "";
	private String prior = "";
	private String index = "";
	private String hi = "";
	private String lo = "";
	private String chg = "";
	private String perChg = "";
	private String value = "";
	private String volume = "";
	private String time = "";

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPrior()
	{
		return prior;
	}

	/**
	 * An empty argument is stored as "0": setPrior("") makes getPrior return "0", while
	 * setPrior("1,500.25") stores that text unchanged. A null argument throws NullPointerException
	 * from equalsIgnoreCase. The same rule applies to the index, hi, lo, chg, perChg, value and
	 * volume setters.
	 */
	public void setPrior(String prior)
	{
		this.prior = prior.equalsIgnoreCase("") ? "0":prior;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String index)
	{
		this.index = index.equalsIgnoreCase("") ? "0":index;
	}

	public String getHi()
	{
		return hi;
	}

	public void setHi(String hi)
	{
		this.hi = hi.equalsIgnoreCase("") ? "0":hi;
	}

	public String getLo()
	{
		return lo;
	}

	public void setLo(String lo)
	{
		this.lo = lo.equalsIgnoreCase("") ? "0":lo;
	}

	public String getChg()
	{
		return chg;
	}

	public void setChg(String chg)
	{
		this.chg = chg.equalsIgnoreCase("") ? "0":chg;
	}

	public String getPerChg()
	{
		return perChg;
	}

	public void setPerChg(String perChg)
	{
		this.perChg = perChg.equalsIgnoreCase("") ? "0":perChg;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value.equalsIgnoreCase("") ? "0":value;
	}

	public String getVolume()
	{
		return volume;
	}

	public void setVolume(String volume)
	{
		this.volume = volume.equalsIgnoreCase("") ? "0":volume;
	}

	public String getTime()
	{
		return time;
	}

	/**
	 * Name and time are stored exactly as given, so after a set they can be empty or null.
	 */
	public void setTime(String time)
	{
		this.time = time;
	}

}
