package com.jalnotor.poemsii.resource;

import java.util.HashMap;

/**
 * Maps field tags of market statistic messages to field names.
 * @category Class.
 * @package resource
 */
public class MarketStatMap extends HashMap{

	/**
	 * MarketStatMap construct constant map for mapping key-value.
	 */
	public MarketStatMap(){
		// Keys are tags as decimal strings. A lookup needs "11", not an Integer, to find
		// "TOTAL_TRADES".
		put("1", "marketId") ;
		put("0","description");
		put("10","P12");
		put("11","TOTAL_TRADES");
		put("12","P73");
		put("13","UP_VOLUME");
		put("14","Down_VOLUME");
		put("15","NO_CHANGE_VOLUME");
		put("16","P70");
		put("17","P71");
		put("18","P72");
	}
}
