package com.jalnotor.poemsii.resource;

import java.util.HashMap;

/**
 * Maps field tags of market ticker messages to field names.
 * @category Class.
 * @package resource
 */
public class MarketTickerMap extends HashMap{

	/**
	 * MarketTickerMap construct constant map for mapping key-value.
	 */
	public MarketTickerMap(){
		// Insertion order has no effect. MapMessage.mapTicker(Object[], Object[]) also reads this map.
		put("17", "P63");
		put("16", "P10");
		put("1", "P3");
		put("19", "P11");
		put("18", "P47");
		put("21", "P44");
		put("20", "P78");
		put("22", "P45");
		put("24", "P17");
		put("10", "P18");
		put("15", "P9");
	}
}
