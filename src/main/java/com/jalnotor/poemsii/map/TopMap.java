/*
 * Maps field codes to R-prefixed keys for mapTfexTop and mapTfexMarketInfo, which do not skip
 * codes missing from this table.
 */
package com.jalnotor.poemsii.map;

import java.util.HashMap;

public class TopMap extends HashMap {
	public TopMap() {
		put("1", "R1");
		put("13", "R13");
		put("14", "R14");
		put("15", "R15");
		put("18", "R18");
		put("80", "R80");
		put("81", "R81");
		put("83", "R83");
		put("84", "R84");
		put("101", "R101");
		put("102", "R102");
	}
}
