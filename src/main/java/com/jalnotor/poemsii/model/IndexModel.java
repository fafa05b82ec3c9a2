/*
 * Keeps index figures as package-private strings, five of which getIndexData renders.
 */
package com.jalnotor.poemsii.model;

import java.util.Hashtable;

public class IndexModel
{

	String index, sNumUp, sLo, sNumPar, sPE, sHi, sNumDown, sChange, sPerChange, sVal, sVol, sTime, sYield, indexName;

	/**
	 * Puts hi, lo, value, volume and index into a Hashtable under fixed keys. It wraps that
	 * table's toString in brackets under a quoted "fids" key and returns the outer table's
	 * toString. Entry order follows Hashtable, and a null field makes put throw
	 * NullPointerException.
	 */
	public String getIndexData()
	{
		Hashtable indexChannel = new Hashtable();

		Hashtable Data = new Hashtable();
		Data.put("R13", sHi);
		Data.put("R14", sLo);
		Data.put("R102", sVal);
		Data.put("R101", sVol);
		Data.put("R15", index);

		indexChannel.put("\"fids\"", "[" + Data.toString() + "]");

		return indexChannel.toString();
	}

}
