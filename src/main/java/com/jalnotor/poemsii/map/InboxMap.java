/*
 * Maps inbox field codes to R-prefixed keys for mapInboxInfo.
 */
package com.jalnotor.poemsii.map;

import java.util.HashMap;

public class InboxMap extends HashMap {
	public InboxMap() {
		put("500", "R500");
		put("501", "R501");
		put("502", "R502");
	}
}
