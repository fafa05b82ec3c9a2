/*
 * Holds one series quote row. The constructor fills the identifying fields and the price-limit
 * fields from a JSON object, and setters fill the rest. getQuoteData flattens the fields into a
 * message string keyed by numeric field codes. Price and volume values are kept as strings, and
 * five depth levels of bid and offer price and volume are stored as separate fields. getQuoteData
 * reads every string field except sUnderlying and sPrevFixPrice, so those it reads must all be
 * filled before it is called.
 */
package com.jalnotor.poemsii.model;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TfexModel {
	/**
	 * Fields have package access, so other classes in the model package can read them directly
	 * without going through the getters.
	 */
	int iMarket;
	int PrioritySort;
	int iGroup;
	int iCommodity;
	String sUnderlying;
	String sSeries;
	String sPrior;
	String sOpenInt;
	String sAvg;
	String sCeiling;
	String sFloor;
	String sHi;
	String sLo;
	String sVal;
	String sVol;
	String sLast;
	String sPrevFixPrice;
	String sChange;
	String sPerChange;
	String sBidPrc1, sBidPrc2, sBidPrc3, sBidPrc4, sBidPrc5;
	String sBidVol1, sBidVol2, sBidVol3, sBidVol4, sBidVol5;
	String sOfferPrc1, sOfferPrc2, sOfferPrc3, sOfferPrc4, sOfferPrc5;
	String sOfferVol1, sOfferVol2, sOfferVol3, sOfferVol4, sOfferVol5;
	/**
	 * The constructor does not read this from JSON; it stays 0 until setiLotSize is called.
	 */
	int  iLotSize;
	
	/**
	 * Reads the keys in a fixed order. getInt and getString throw JSONException on a missing key,
	 * and getInt also throws on a value that is not a number. The catch then skips every later
	 * setter: a missing "sSeries" leaves sSeries, sFloor, sCeiling, sLast, sUnderlying and
	 * sPrevFixPrice null, while the four ints read before it keep their values. No exception
	 * reaches the caller.
	 */
	public TfexModel(JSONObject jData){
		try {
			setiMarket(jData.getInt("iMarket"));
			setiGroup(jData.getInt("iGroup"));			
			setPrioritySort(jData.getInt("PrioritySort"));
			setiCommodity(jData.getInt("iCommodity"));
			setsSeries(jData.getString("sSeries"));			
			// JSON keys differ from the field names: nmrFloor, nmrCeilling, LastPrice and
			// underlying map to sFloor, sCeiling, sLast and sUnderlying.
			setsFloor(jData.getString("nmrFloor"));
			setsCeiling(jData.getString("nmrCeilling"));
			setsLast(jData.getString("LastPrice"));
			setsUnderlying(jData.getString("underlying"));
			setsPrevFixPrice(jData.getString("nmrPrevFixPrice"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	public int getiLotSize() {
		return iLotSize;
	}
	public void setiLotSize(int iLotSize) {
		this.iLotSize = iLotSize;
	}
	public int getiMarket() {
		return iMarket;
	}
	public void setiMarket(int iMarket) {
		this.iMarket = iMarket;
	}
	public int getPrioritySort() {
		return PrioritySort;
	}
	public void setPrioritySort(int prioritySort) {
		PrioritySort = prioritySort;
	}
	public int getiGroup() {
		return iGroup;
	}
	public void setiGroup(int iGroup) {
		this.iGroup = iGroup;
	}
	public int getiCommodity() {
		return iCommodity;
	}
	public void setiCommodity(int iCommodity) {
		this.iCommodity = iCommodity;
	}
	public String getsUnderlying() {
		return sUnderlying;
	}
	public void setsUnderlying(String sUnderlying) {
		this.sUnderlying = sUnderlying;
	}
	public String getsSeries() {
		return sSeries;
	}
	public void setsSeries(String sSeries) {
		this.sSeries = sSeries;
	}
	public String getsPrior() {
		return sPrior;
	}
	public void setsPrior(String sPrior) {
		this.sPrior = sPrior;
	}
	public String getsOpenInt() {
		return sOpenInt;
	}
	public void setsOpenInt(String sOpenInt) {
		this.sOpenInt = sOpenInt;
	}
	public String getsAvg() {
		return sAvg;
	}
	public void setsAvg(String sAvg) {
		this.sAvg = sAvg;
	}
	public String getsCeiling() {
		return sCeiling;
	}
	public void setsCeiling(String sCeiling) {
		this.sCeiling = sCeiling;
	}
	public String getsFloor() {
		return sFloor;
	}
	public void setsFloor(String sFloor) {
		this.sFloor = sFloor;
	}
	public String getsHi() {
		return sHi;
	}
	public void setsHi(String sHi) {
		this.sHi = sHi;
	}
	public String getsLo() {
		return sLo;
	}
	public void setsLo(String sLo) {
		this.sLo = sLo;
	}
	public String getsVal() {
		return sVal;
	}
	public void setsVal(String sVal) {
		this.sVal = sVal;
	}
	public String getsVol() {
		return sVol;
	}
	public void setsVol(String sVol) {
		this.sVol = sVol;
	}
	public String getsLast() {
		return sLast;
	}
	public void setsLast(String sLast) {
		this.sLast = sLast;
	}

	public String getsPrevFixPrice() {
		return sPrevFixPrice;
	}

	public void setsPrevFixPrice(String sPrevFixPrice) {
		this.sPrevFixPrice = sPrevFixPrice;
	}

	public String getsChange() {
		return sChange;
	}

	public void setsChange(String sChange) {
		this.sChange = sChange;
	}

	public String getsPerChange() {
		return sPerChange;
	}

	public void setsPerChange(String sPerChange) {
		this.sPerChange = sPerChange;
	}

	public String getsBidPrc1() {
		return sBidPrc1;
	}

	public void setsBidPrc1(String sBidPrc1) {
		this.sBidPrc1 = sBidPrc1;
	}

	public String getsBidPrc2() {
		return sBidPrc2;
	}

	public void setsBidPrc2(String sBidPrc2) {
		this.sBidPrc2 = sBidPrc2;
	}

	public String getsBidPrc3() {
		return sBidPrc3;
	}

	public void setsBidPrc3(String sBidPrc3) {
		this.sBidPrc3 = sBidPrc3;
	}

	public String getsBidPrc4() {
		return sBidPrc4;
	}

	public void setsBidPrc4(String sBidPrc4) {
		this.sBidPrc4 = sBidPrc4;
	}

	public String getsBidPrc5() {
		return sBidPrc5;
	}

	public void setsBidPrc5(String sBidPrc5) {
		this.sBidPrc5 = sBidPrc5;
	}

	public String getsBidVol1() {
		return sBidVol1;
	}

	public void setsBidVol1(String sBidVol1) {
		this.sBidVol1 = sBidVol1;
	}

	public String getsBidVol2() {
		return sBidVol2;
	}

	public void setsBidVol2(String sBidVol2) {
		this.sBidVol2 = sBidVol2;
	}

	public String getsBidVol3() {
		return sBidVol3;
	}

	public void setsBidVol3(String sBidVol3) {
		this.sBidVol3 = sBidVol3;
	}

	public String getsBidVol4() {
		return sBidVol4;
	}

	public void setsBidVol4(String sBidVol4) {
		this.sBidVol4 = sBidVol4;
	}

	public String getsBidVol5() {
		return sBidVol5;
	}

	public void setsBidVol5(String sBidVol5) {
		this.sBidVol5 = sBidVol5;
	}

	public String getsOfferPrc1() {
		return sOfferPrc1;
	}

	public void setsOfferPrc1(String sOfferPrc1) {
		this.sOfferPrc1 = sOfferPrc1;
	}

	public String getsOfferPrc2() {
		return sOfferPrc2;
	}

	public void setsOfferPrc2(String sOfferPrc2) {
		this.sOfferPrc2 = sOfferPrc2;
	}

	public String getsOfferPrc3() {
		return sOfferPrc3;
	}

	public void setsOfferPrc3(String sOfferPrc3) {
		this.sOfferPrc3 = sOfferPrc3;
	}

	public String getsOfferPrc4() {
		return sOfferPrc4;
	}

	public void setsOfferPrc4(String sOfferPrc4) {
		this.sOfferPrc4 = sOfferPrc4;
	}

	public String getsOfferPrc5() {
		return sOfferPrc5;
	}

	public void setsOfferPrc5(String sOfferPrc5) {
		this.sOfferPrc5 = sOfferPrc5;
	}

	public String getsOfferVol1() {
		return sOfferVol1;
	}

	public void setsOfferVol1(String sOfferVol1) {
		this.sOfferVol1 = sOfferVol1;
	}

	public String getsOfferVol2() {
		return sOfferVol2;
	}

	public void setsOfferVol2(String sOfferVol2) {
		this.sOfferVol2 = sOfferVol2;
	}

	public String getsOfferVol3() {
		return sOfferVol3;
	}

	public void setsOfferVol3(String sOfferVol3) {
		this.sOfferVol3 = sOfferVol3;
	}

	public String getsOfferVol4() {
		return sOfferVol4;
	}

	public void setsOfferVol4(String sOfferVol4) {
		this.sOfferVol4 = sOfferVol4;
	}

	public String getsOfferVol5() {
		return sOfferVol5;
	}

	public void setsOfferVol5(String sOfferVol5) {
		this.sOfferVol5 = sOfferVol5;
	}

	/**
	 * Builds the message as two Hashtables and returns Hashtable.toString, which gives
	 * "{key=value, ...}" with entries in hash order, not insertion order. Keys of the outer table
	 * carry literal double quotes, and so does the series value stored there. The field-code keys
	 * and values in hFid are left unquoted.
	 */
	public String getQuoteData(){
		Hashtable<String,Object> hMsg = new Hashtable<String, Object>(); 
		// Hashtable rejects null values with NullPointerException, so every field put into hFid
		// below must be non-null. After the constructor alone, sPrior, sOpenInt, sAvg, sHi, sLo,
		// sVal, sVol, sChange, sPerChange and all depth fields are still null.
		Hashtable<String,Object> hFid = new Hashtable<String, Object>();
		hMsg.put("\"s\"",  "\"SET\"");
		hMsg.put("\"k\"", "\""+sSeries+"\"");
		hFid.put("P3", sSeries);
		hFid.put("P18", sPrior);
		hFid.put("P49", sOpenInt);
		hFid.put("P44", sCeiling);
		hFid.put("P45", sFloor);
		hFid.put("P78", sAvg);
		hFid.put("P7", sHi);
		hFid.put("P8", sLo);
		hFid.put("P12", sVal);
		hFid.put("P10", sVol);
		hFid.put("P11", sChange);
		hFid.put("P17", sPerChange);
		hFid.put("P9", sLast);
		
		// Codes for the depth levels are not sequential: bid prices for levels 1 to 5 are P5, P33,
		// P34, P935 and P936, and levels 4 and 5 of every depth column use the 935 to 942 range.
		hFid.put("P5", sBidPrc1);
		hFid.put("P33", sBidPrc2);
		hFid.put("P34", sBidPrc3);
		hFid.put("P935", sBidPrc4);
		hFid.put("P936", sBidPrc5);
		hFid.put("P15", sBidVol1);
		hFid.put("P37", sBidVol2);
		hFid.put("P38", sBidVol3);
		hFid.put("P939", sBidVol4);
		hFid.put("P940", sBidVol5);
		
		hFid.put("P6", sOfferPrc1);
		hFid.put("P35", sOfferPrc2);
		hFid.put("P36", sOfferPrc3);
		hFid.put("P937", sOfferPrc4);
		hFid.put("P938", sOfferPrc5);
		hFid.put("P16", sOfferVol1);
		hFid.put("P39", sOfferVol2);
		hFid.put("P40", sOfferVol3);
		hFid.put("P941", sOfferVol4);
		hFid.put("P942", sOfferVol5);
		
		// The inner table's string is wrapped in square brackets and stored as a plain string
		// value, so it appears as "[{P3=..., ...}]" inside the outer result.
		hMsg.put("\"fids\"", "["+hFid.toString()+"]");
		
		// For series S1 the result has the shape {"k"="S1", "s"="SET", "fids"=[{...}]}, with the
		// three entries in whatever order their hashes give.
		return hMsg.toString();
	}
	
}
