package com.jalnotor.poemsii.resource;

import java.util.HashMap;

/**
 * Maps field tags of market status messages to field names.
 * @category Class.
 * @package resource
 */
public class MarketStatusMap extends HashMap{

	/**
	 * MarketStatusMap construct constant map for mapping key-value.
	 */
	public MarketStatusMap(){
		// MapMessage skips any other tag in arrays and writes it as null in JSON.
		put("0", "OrderBookRuleGroup");
		put("2", "P57");
		put("3", "P47");
	}
}
