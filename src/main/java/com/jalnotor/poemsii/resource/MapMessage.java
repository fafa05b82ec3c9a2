package com.jalnotor.poemsii.resource;

import com.jalnotor.poemsii.map.PriceDepthMap;
import com.jalnotor.poemsii.map.TopMap;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps field tags of message frames to field names.
 * @category Class.
 * @package resource
 */
public abstract class MapMessage extends FormatAndCheckColor {

	/**
	 * Shared by every method below and read only after construction. Each map turns a tag string
	 * into the field name written as "i".
	 */
	private static MarketTickerMap hMarketTickerMap = new MarketTickerMap();
	private static PriceDepthMap hDepthMap = new PriceDepthMap();
	private static StockInfoMap hStockInfoMap = new StockInfoMap();
	private static TickerMap hTickerMap = new TickerMap();
	private static TopMap hTopMap = new TopMap();
	private static MarketStatusMap hMarketStatusMap = new MarketStatusMap();
	private static MarketStatMap hMarketStatMap = new MarketStatMap();

	/**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapMarketTicker(JSONObject jsonObj) {
		// Each mapped pair is appended as the text of one HashMap plus a comma. The last comma is
		// cut off on return.
		String sfid = "";
		try {
			// The test looks at the whole serialized object, not its keys, so a value containing
			// "10" also passes. If key "10" or "11" is then missing, getString throws and "" is
			// returned.
			if(jsonObj.toString().contains("10") && jsonObj.toString().contains("11")){
				// One map is reused for every pair. The two puts replace "i" and "v" each time, so
				// each toString shows only the current pair, in HashMap order rather than
				// insertion order.
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				JSONArray key = new JSONArray(jsonObj.getString("10"));
				JSONArray val = new JSONArray(jsonObj.getString("11"));
				for(int i=0 ; i < key.length() ; i++){
					// A tag not in the map gives null and is written as "i=null". Such pairs are
					// kept here, while the array variant skips them.
					fidMsg.put("i",(String)hMarketTickerMap.get(key.getString(i)));
					// If "11" holds fewer items than "10", getString throws and the pairs built so
					// far are still returned.
					fidMsg.put("v",val.getString(i));
					sfid+=fidMsg.toString()+",";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Drops the trailing comma, so two pairs give "{...},{...}". With no pairs the result is
		// "".
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapMarketTicker(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			// Arrays of different lengths yield "". A null array throws, and the catch below turns
			// that into "" as well.
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					// Tags are compared as text through String.valueOf, so Integer 17 and "17"
					// both find "P63". Pairs with an unknown tag or a null value are skipped.
					if(hMarketTickerMap.get(String.valueOf(objKey[i])) != null && objVal[i] != null){
						// Keys and values carry their own quotes, but HashMap.toString still joins
						// them with '='. An entry reads like {"i"="P63", "v"="12.5"}, and the key
						// order is HashMap's.
						fidMsg.put("\"i\"","\""+(String)hMarketTickerMap.get(String.valueOf(objKey[i]))+"\"");
						fidMsg.put("\"v\"","\""+objVal[i]+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}
    
	/**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
    public static String mapTicker(JSONObject jsonObj) {
		String sfid = "";
		try {
			// Only frames for the quote shown now pass. "01" must equal, ignoring case, the
			// instrument id of Resource.activeQuote. When that lookup gives null, equalsIgnoreCase
			// returns false and the result is "".
			if(jsonObj.toString().contains("01")){
				if(jsonObj
						.getString("01")
						.equalsIgnoreCase(Resource.hSymbolToInstrumentId.get(Resource.activeQuote))){
					HashMap<String, Object> fidMsg = new HashMap<String, Object>();
					JSONArray key = new JSONArray(jsonObj.getString("10"));
					JSONArray val = new JSONArray(jsonObj.getString("11"));
					for(int i=0 ; i < key.length() ; i++){
						// Names come from hTickerMap, the map of the ticker frame.
						// Unknown tags are written as i=null.
						fidMsg.put("i",(String)hTickerMap.get(key.getString(i)));
						fidMsg.put("v",val.getString(i));
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapTicker(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					// Names come from hMarketTickerMap. Unknown tags and null values are skipped.
					if(hMarketTickerMap.get(String.valueOf(objKey[i])) != null && objVal[i] != null){
						fidMsg.put("\"i\"","\""+(String)hMarketTickerMap.get(String.valueOf(objKey[i]))+"\"");
						fidMsg.put("\"v\"","\""+objVal[i]+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}
    
    /**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapDepth(JSONObject jsonObj) {
		String sfid = "";
		try {
			if(jsonObj.toString().contains("01")){
				// The same active-quote filter as mapTicker applies, so frames for any other
				// instrument give "".
				if(jsonObj
						.getString("01")
						.equalsIgnoreCase(Resource.hSymbolToInstrumentId.get(Resource.activeQuote))){
					HashMap<String, Object> fidMsg = new HashMap<String, Object>();
					JSONArray key = new JSONArray(jsonObj.getString("10"));
					JSONArray val = new JSONArray(jsonObj.getString("11"));
					for(int i=0 ; i < key.length() ; i++){
						// Names come from hDepthMap. Unknown tags give i=null.
						fidMsg.put("i",(String)hDepthMap.get(key.getString(i)));
						fidMsg.put("v",val.getString(i));
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * A "null" value is sent as "0".
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapDepth(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					// Unlike the other array variants, a null value does not skip the pair.
					if(hDepthMap.get(String.valueOf(objKey[i])) != null){
						fidMsg.put("\"i\"","\""+(String)hDepthMap.get(String.valueOf(objKey[i]))+"\"");
						// String.valueOf turns null into "null", so a null value, or any text
						// equal to "null" ignoring case, is sent as "0". For example, a mapped tag
						// with value null gives "v"="0".
						fidMsg.put("\"v\"","\""+(String.valueOf(objVal[i]).equalsIgnoreCase("null")?"0":objVal[i])+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}
    
    /**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapStockInfo(JSONObject jsonObj) {
		String sfid = "";
		try {
			if(jsonObj.toString().contains("01")){
				if(jsonObj
						.getString("01")
						.equalsIgnoreCase(Resource.hSymbolToInstrumentId.get(Resource.activeQuote))){
					HashMap<String, Object> fidMsg = new HashMap<String, Object>();
					JSONArray key = new JSONArray(jsonObj.getString("10"));
					JSONArray val = new JSONArray(jsonObj.getString("11"));
					for(int i=0 ; i < key.length() ; i++){
						// Unknown tags are skipped before "11" is read. A short "11" array
						// therefore throws only when a mapped tag points past its end.
						if(((String)hStockInfoMap.get(key.getString(i))) != null){
							fidMsg.put("\"i\"","\""+(String)hStockInfoMap.get(key.getString(i))+"\"");
							fidMsg.put("\"v\"","\""+val.getString(i)+"\"");
							sfid+=fidMsg.toString()+",";
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapStockInfo(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					if(hStockInfoMap.get(String.valueOf(objKey[i])) != null && objVal[i] != null){
						fidMsg.put("\"i\"","\""+(String)hStockInfoMap.get(String.valueOf(objKey[i]))+"\"");
						fidMsg.put("\"v\"","\""+objVal[i]+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapTop(JSONObject jsonObj) {
		String sfid = "";
		try {
			// This only checks that "01" appears somewhere in the text. Frames for every
			// instrument are mapped.
			if(jsonObj.toString().contains("01")){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				JSONArray key = new JSONArray(jsonObj.getString("10"));
				JSONArray val = new JSONArray(jsonObj.getString("11"));
				for(int i=0 ; i < key.length() ; i++){
					// The lookup result is concatenated as text, so an unknown tag is written as
					// "i"="null".
					fidMsg.put("\"i\"","\""+(String)hTopMap.get(key.getString(i))+"\"");
					fidMsg.put("\"v\"","\""+val.getString(i)+"\"");
					sfid+=fidMsg.toString()+",";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapTop(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					if(hTopMap.get(String.valueOf(objKey[i])) != null && objVal[i] != null){
						fidMsg.put("\"i\"","\""+(String)hTopMap.get(String.valueOf(objKey[i]))+"\"");
						fidMsg.put("\"v\"","\""+objVal[i]+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapWatchlistStockInfo(JSONObject jsonObj) {
		String sfid = "";
		try {
			// There is no instrument filter. Names come from hStockInfoMap, and unknown tags are
			// written as "null".
			if(jsonObj.toString().contains("01")){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				JSONArray key = new JSONArray(jsonObj.getString("10"));
				JSONArray val = new JSONArray(jsonObj.getString("11"));
				for(int i=0 ; i < key.length() ; i++){
					fidMsg.put("\"i\"","\""+(String)hStockInfoMap.get(key.getString(i))+"\"");
					fidMsg.put("\"v\"","\""+val.getString(i)+"\"");
					sfid+=fidMsg.toString()+",";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapWatchlistStockInfo(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					if(hStockInfoMap.get(String.valueOf(objKey[i])) != null && objVal[i] != null){
						fidMsg.put("\"i\"","\""+(String)hStockInfoMap.get(String.valueOf(objKey[i]))+"\"");
						fidMsg.put("\"v\"","\""+objVal[i]+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapMarketInfo(JSONObject jsonObj) {
		String sfid = "";
		try {
			// The mapping is the same as mapWatchlistStockInfo(JSONObject), also using
			// hStockInfoMap.
			if(jsonObj.toString().contains("01")){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				JSONArray key = new JSONArray(jsonObj.getString("10"));
				JSONArray val = new JSONArray(jsonObj.getString("11"));
				for(int i=0 ; i < key.length() ; i++){
					fidMsg.put("\"i\"","\""+(String)hStockInfoMap.get(key.getString(i))+"\"");
					fidMsg.put("\"v\"","\""+val.getString(i)+"\"");
					sfid+=fidMsg.toString()+",";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapMarketInfo(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					if(hStockInfoMap.get(String.valueOf(objKey[i])) != null && objVal[i] != null){
						fidMsg.put("\"i\"","\""+(String)hStockInfoMap.get(String.valueOf(objKey[i]))+"\"");
						fidMsg.put("\"v\"","\""+objVal[i]+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}
    
    /**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapMarketStatus(JSONObject jsonObj) {
		String sfid = "";
		try {
			if(jsonObj.toString().contains("01")){
				// Only a frame whose "01" equals this fixed id, ignoring case, is mapped. Any
				// other frame yields "".
				if(jsonObj
						.getString("01")
						.equalsIgnoreCase("SET_STOCK_COMMON_STOCK_1_TRANSPARENT_ONLY")){
					HashMap<String, Object> fidMsg = new HashMap<String, Object>();
					JSONArray key = new JSONArray(jsonObj.getString("10"));
					JSONArray val = new JSONArray(jsonObj.getString("11"));
					for(int i=0 ; i < key.length() ; i++){
						fidMsg.put("\"i\"","\""+(String)hMarketStatusMap.get(key.getString(i))+"\"");
						fidMsg.put("\"v\"","\""+val.getString(i)+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapMarketStatus(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					if(hMarketStatusMap.get(String.valueOf(objKey[i])) != null && objVal[i] != null){
						fidMsg.put("\"i\"","\""+(String)hMarketStatusMap.get(String.valueOf(objKey[i]))+"\"");
						fidMsg.put("\"v\"","\""+objVal[i]+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame from JSON.
	 * @param jsonObj this is JSON format of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapMarketStat(JSONObject jsonObj) {
		String sfid = "";
		try {
			if(jsonObj.toString().contains("01")){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				// There is no instrument filter. Names come from hMarketStatMap, and unknown tags
				// are written as "null".
				JSONArray key = new JSONArray(jsonObj.getString("10"));
				JSONArray val = new JSONArray(jsonObj.getString("11"));
				for(int i=0 ; i < key.length() ; i++){
					fidMsg.put("\"i\"","\""+(String)hMarketStatMap.get(key.getString(i))+"\"");
					fidMsg.put("\"v\"","\""+val.getString(i)+"\"");
					sfid+=fidMsg.toString()+",";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}

	/**
	 * This method receives message frame as key and value arrays.
	 * @param objKey field tags of message frame.
	 * @param objVal field values of message frame.
	 * @return String return message frame that modify ID and symbol.
	 */
	public static String mapMarketStat(Object[] objKey, Object[] objVal) {
		String sfid = "";
		try {
			if(objKey.length == objVal.length){
				HashMap<String, Object> fidMsg = new HashMap<String, Object>();
				for(int i=0 ; i < objKey.length ; i++){
					if(hMarketStatMap.get(String.valueOf(objKey[i])) != null && objVal[i] != null){
						fidMsg.put("\"i\"","\""+(String)hMarketStatMap.get(String.valueOf(objKey[i]))+"\"");
						fidMsg.put("\"v\"","\""+objVal[i]+"\"");
						sfid+=fidMsg.toString()+",";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sfid.length() > 0 ? sfid.substring(0, sfid.length()-1) : "";
	}
}
