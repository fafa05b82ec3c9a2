package com.jalnotor.poemsii.resource;

import java.util.HashMap;

/**
 * Maps field tags of ticker messages to field names.
 * @category Class.
 * @package resource
 */
public class TickerMap extends HashMap{

	/**
	 * TickerMap construct constant map for mapping key-value.
	 */
	public TickerMap(){
		// Tags "22" and "24" both map to "P45", so both produce entries with the same name.
		put("15", "P9");
		put("18", "P47");
		put("16", "P10");
		put("17", "P63");
		put("19", "P11");
		put("20", "P78");
		put("24", "P45");
		put("21", "P44");
		put("22", "P45");
		put("10", "P18");
	}
}
