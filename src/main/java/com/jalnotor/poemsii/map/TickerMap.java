/*
 * Maps four ticker field codes to R-prefixed keys, a subset of MarketTickerMap's entries.
 */
package com.jalnotor.poemsii.map;

import java.util.HashMap;

public class TickerMap extends HashMap {
	public TickerMap() {
		put("17", "R17");
		put("16", "R16");
		put("18", "R18");
		put("15", "R15");
	}
}
