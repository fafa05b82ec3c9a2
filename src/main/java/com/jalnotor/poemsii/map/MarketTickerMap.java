/*
 * Maps market ticker field codes to R-prefixed keys; mapTfexMarketTicker drops any code not listed
 * here.
 */
package com.jalnotor.poemsii.map;

import java.util.HashMap;

public class MarketTickerMap extends HashMap {
	public MarketTickerMap() {
		put("1", "R1");
		put("17", "R17");
		put("16", "R16");
		put("18", "R18");
		put("15", "R15");
		put("23", "R23");
		put("24", "R24");
	}
}
