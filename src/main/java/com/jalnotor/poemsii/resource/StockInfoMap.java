/*
 * Builds a fixed lookup from numeric field tags, held as strings, to the names MapMessage writes
 * as the "i" entry of each output pair. MapMessage keeps one shared instance for stock info,
 * watchlist stock info and market info frames.
 */
package com.jalnotor.poemsii.resource;

import java.util.HashMap;

/**
 * Maps field tags of stock info messages to field names.
 * @category Class.
 * @package resource
 */
public class StockInfoMap extends HashMap{

	/**
	 * StockInfoMap construct constant map for mapping key-value.
	 */
	public StockInfoMap(){
		// Keys are strings, so array-overload tags match only after String.valueOf;
		// mapWatchlistStockInfo and mapMarketInfo (JSON forms) write a missing tag's name as null.
		put("0", "P1");
		put("1", "MARKET_ID");
		put("2", "SECTOR");
		put("3", "INDUSTRY");
		put("4", "P3");
		put("10", "P18");
		put("11", "P49");
		put("13", "P7");
		put("14", "P8");
		put("15", "P9");
		put("16", "LAST QTY");
		put("17", "P63");
		put("18", "P47");
		put("19", "P11");
		put("20", "P78");
		put("21", "P44");
		put("22", "P45");
		put("24", "P17");
		put("30", "Bid 1");
		put("35", "Bid Vol 1");
		put("40", "P6");
		put("45", "P16");
		put("46", "P65");
		put("50", "P49");
		put("51", "P91");
		put("52", "P52");
		put("53", "P92");
		put("54", "P53");
		put("55", "P95");
		put("56", "P14");
		put("57", "P93");
		put("58", "P15");
		put("59", "P94");
		put("60", "SPLIT");
		put("61", "TTF_FLAG");
		put("62", "NVDR_FLAG");
		put("63", "ALLOW_SHORT_SELL");
		put("64", "ALLOW_SHORT_SELL_ON_NVDR");
		put("65", "MIC");
		put("66", "STABILIZATION_FLAG");
		put("80", "P61");
		put("81", "P62");
		// Tags 82 and 101 both give P10, as 11 and 50 both give P49, so one frame can emit two
		// pairs with the same name.
		put("82", "P10");
		put("83", "VALUE_BUY");
		put("84", "VALUE_SELL");
		put("85", "VALUE_TRADE_REPORT");
		put("86", "DEAL_BUY");
		put("87", "DEAL_SELL");
		put("88", "DEAL_TRADE_REPORT");
		put("90", "P57");
		put("91", "BUY_PRICE_TYPE");
		put("92", "SELL_PRICE_TYPE");
		put("93", "TRENDY_0");
		put("94", "TRENDY_1");
		put("95", "TRENDY_2");
		put("96", "TRENDY_3");
		put("97", "TRENDY_4");
		put("98", "TRENDY_5");
		put("101", "P10");
		put("102", "P12");
		put("103", "TOTAL_DEAL");
		put("104", "BROKER_TURNOVER_FLAG");
		put("105", "EXCHANGE_TURNOVER_FLAG");
		put("106", "TOTAL VOLUME");
		put("107", "LAST_TRANSACTION_TYPE");
		put("108", "NOTIFICATION_TYPE");
		// HashMap keeps no insertion order, so placement here has no effect.
		put("74", "P96");
		
	}
}
