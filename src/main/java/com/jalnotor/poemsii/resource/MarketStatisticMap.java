package com.jalnotor.poemsii.resource;

import java.util.HashMap;

/**
 * Maps market ids to market statistic names.
 * @category Class.
 * @package resource
 */
public class MarketStatisticMap extends HashMap{

	/**
	 * MarketStatisticMap construct constant map for mapping key-value.
	 */
	public MarketStatisticMap(){
		// Keys must match exactly, case included. For example, "SET50@XBKK" gives "SET50R".
		put("SET@XBKK", "SETR") ;
		put("SET50@XBKK","SET50R");
		put("SET100@XBKK","SET100R");
		put("SETHD@XBKK","SETHDR");
		put("MAI@XBKK","MAIR");
	}
}
