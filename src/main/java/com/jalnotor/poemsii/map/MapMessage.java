/*
 * Turns parallel JSON arrays of field codes and values into comma-joined text entries, renaming
 * each code through one of five static lookup tables. Each method first checks that both arrays
 * have the same length. It then walks them by index and reuses one HashMap whose "i" and "v" keys
 * are overwritten for each field before its toString is appended. Unequal lengths give an empty
 * string. An exception is printed, and the trailing comma is trimmed last from whatever text was
 * gathered.
 */
package com.jalnotor.poemsii.map;

import com.jalnotor.poemsii.resource.FormatAndCheckColor;

import java.util.HashMap;

import org.json.JSONArray;

public abstract class MapMessage extends FormatAndCheckColor {
	/**
	 * The tables are built once when the class loads and are shared by every call; no method here
	 * writes to them.
	 */
	private static MarketTickerMap hMarketTickerMap = new MarketTickerMap();
	private static PriceDepthMap hPriceDepthMap = new PriceDepthMap();
	private static StockInfoMap hStockInfoMap = new StockInfoMap();
	private static TopMap hTopMap = new TopMap();
	private static InboxMap hInboxMap = new InboxMap();
	
	/**
	 * With codes ["1","99"] and values ["5.2","x"], code 99 is absent from MarketTickerMap and is
	 * skipped, so the result is one entry like {"i"="R1", "v"="5.2"}. The = and comma separators
	 * come from HashMap.toString, whose entry order is not fixed.
	 */
	public static String mapTfexMarketTicker(JSONArray arr_Express, JSONArray arr_Value) {
		String result = "";
		
		try {
			if (arr_Express.length() == arr_Value.length()) {
				// One map serves all fields; this works because both keys are replaced before each
				// toString.
				HashMap map = new HashMap();
				
				for (int i = 0; i < arr_Express.length(); i++) {
					if (hMarketTickerMap.get(arr_Express.get(i).toString()) != null) {
						map.put("\"i\"", "\"" + hMarketTickerMap.get(arr_Express.getString(i)) + "\"");
						map.put("\"v\"", "\"" + arr_Value.getString(i) + "\"");
						
						result += map.toString() + ",";
					}
				}
			} else {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Drops the trailing comma. A result left empty by no matches, mismatched lengths or an
		// immediate failure stays empty.
		return (result.length() > 0) ? result.substring(0, result.length() - 1) : "";
	}
	
	public static String mapTfexDepth(JSONArray arr_Express, JSONArray arr_Value) {
		String result = "";
		
		try {
			if (arr_Express.length() == arr_Value.length()) {
				HashMap map = new HashMap();
				
				for (int i = 0; i < arr_Express.length(); i++) {
					if (hPriceDepthMap.get(arr_Express.get(i).toString()) != null) {
						map.put("\"i\"", "\"" + hPriceDepthMap.get(arr_Express.getString(i)) + "\"");
						map.put("\"v\"", "\"" + arr_Value.getString(i) + "\"");
						
						result += map.toString() + ",";
					}
				}
			} else {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (result.length() > 0) ? result.substring(0, result.length() - 1) : "";
	}
	
	public static String mapTfexInfo(JSONArray arr_Express, JSONArray arr_Value) {
		String result = "";
		
		try {
			if (arr_Express.length() == arr_Value.length()) {
				HashMap map = new HashMap();
				
				for (int i = 0; i < arr_Express.length(); i++) {
					if (hStockInfoMap.get(arr_Express.get(i).toString()) != null) {
						map.put("\"i\"", "\"" + hStockInfoMap.get(arr_Express.getString(i)) + "\"");
						map.put("\"v\"", "\"" + arr_Value.getString(i) + "\"");
						
						result += map.toString() + ",";
					}
				}
			} else {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (result.length() > 0) ? result.substring(0, result.length() - 1) : "";
	}
	
	/**
	 * Unlike the filtered methods, every code is emitted, and a code absent from TopMap gives the
	 * text null after "i".
	 */
	public static String mapTfexTop(JSONArray arr_Express, JSONArray arr_Value) {
		String result = "";
		
		try {
			if (arr_Express.length() == arr_Value.length()) {
				HashMap map = new HashMap();
				// rows are only kept when every entry could be read
				String rows = "";
				
				for (int i = 0; i < arr_Express.length(); i++) {
					map.put("\"i\"", "\"" + hTopMap.get(arr_Express.getString(i)) + "\"");
					map.put("\"v\"", "\"" + arr_Value.getString(i) + "\"");
					
					rows += map.toString() + ",";
				}
				result = rows;
			} else {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (result.length() > 0) ? result.substring(0, result.length() - 1) : "";
	}
	
	/**
	 * Produces the same output as mapTfexTop, including its TopMap lookup and its all-or-nothing
	 * result.
	 */
	public static String mapTfexMarketInfo(JSONArray arr_Express, JSONArray arr_Value) {
		String result = "";
		
		try {
			if (arr_Express.length() == arr_Value.length()) {
				HashMap map = new HashMap();
				// rows are only kept when every entry could be read
				String rows = "";
				
				for (int i = 0; i < arr_Express.length(); i++) {
					map.put("\"i\"", "\"" + hTopMap.get(arr_Express.getString(i)) + "\"");
					map.put("\"v\"", "\"" + arr_Value.getString(i) + "\"");
					
					rows += map.toString() + ",";
				}
				result = rows;
			} else {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (result.length() > 0) ? result.substring(0, result.length() - 1) : "";
	}
	
	/**
	 * Returns a placeholder row with a dash for R1 and zeros for five other keys. Its keys and
	 * values are unquoted, so the text looks like {R1=-, R13=0, ...} in hash order.
	 */
	public static String mapTopEmptyRow() {
		HashMap map = new HashMap();
		map.put("R1", "-");
		map.put("R13", "0");
		map.put("R14", "0");
		map.put("R15", "0");
		map.put("R101", "0");
		map.put("R102", "0");
		
		return map.toString();
	}
	
	/**
	 * Same as mapTfexInfo, except that codes are read with getString and a field is kept only when
	 * its value string is also non-null.
	 */
	public static String mapWatchlistTfexInfo(JSONArray arr_Express, JSONArray arr_Value) {
		String result = "";
		
		try {
			if (arr_Express.length() == arr_Value.length()) {
				HashMap map = new HashMap();
				
				for (int i = 0; i < arr_Express.length(); i++) {
					if (hStockInfoMap.get(arr_Express.getString(i)) != null && arr_Value.getString(i) != null) {
						map.put("\"i\"", "\"" + hStockInfoMap.get(arr_Express.getString(i)) + "\"");
						map.put("\"v\"", "\"" + arr_Value.getString(i) + "\"");
						
						result += map.toString() + ",";
					}
				}
			} else {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (result.length() > 0) ? result.substring(0, result.length() - 1) : "";
	}
	
	public static String mapInboxInfo(JSONArray arr_Express, JSONArray arr_Value) {
		String result = "";
		
		try {
			if (arr_Express.length() == arr_Value.length()) {
				HashMap map = new HashMap();
				
				for (int i = 0; i < arr_Express.length(); i++) {
					// Only the codes listed in InboxMap survive.
					if (hInboxMap.get(arr_Express.get(i).toString()) != null) {
						map.put("\"i\"", "\"" + hInboxMap.get(arr_Express.getString(i)) + "\"");
						map.put("\"v\"", "\"" + arr_Value.getString(i) + "\"");
						
						result += map.toString() + ",";
					}
				}
			} else {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (result.length() > 0) ? result.substring(0, result.length() - 1) : "";
	}
}
