/*
 * Maps price-depth field codes to R-prefixed keys for mapTfexDepth, which leaves out any code
 * missing here. Lookups use each code's string form, so 30 and "30" both match.
 */
package com.jalnotor.poemsii.map;

import java.util.HashMap;

public class PriceDepthMap extends HashMap {
	public PriceDepthMap() {
		put("1", "R1");
		put("30", "R30");
		put("31", "R31");
		put("32", "R32");
		put("33", "R33");
		put("34", "R34");
		put("35", "R35");
		put("36", "R36");
		put("37", "R37");
		put("38", "R38");
		put("39", "R39");
		put("40", "R40");
		put("41", "R41");
		put("42", "R42");
		put("43", "R43");
		put("44", "R44");
		put("45", "R45");
		put("46", "R46");
		put("47", "R47");
		put("48", "R48");
		put("49", "R49");
		put("303", "R303");
		put("308", "R308");
	}
}
