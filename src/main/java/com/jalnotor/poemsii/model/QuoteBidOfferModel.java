/*
 * Holds one instrument's quote as strings, together with five levels of bid and offer entries, and
 * serializes part of it into a text payload. Every constructor ends by filling bidoffer with five
 * new BidOfferModel objects. The numbered accessors for levels 1 to 5 read and write bidoffer[0]
 * to bidoffer[4], so they rely on that array existing. getQuoteData reads isSet, sInstrumentID,
 * sSeries, the two price-type strings and all twenty depth values, and renders them through
 * HashMap.toString.
 */
package com.jalnotor.poemsii.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteBidOfferModel {

	/**
	 * Fields start at "0", "-", "" or 0 rather than null, so getters return those defaults until a
	 * feed sets them. sChange is exposed through getChage and setChage.
	 */
	int iLotSize = 0;
	int iMarket = 0;
	int PrioritySort = 0;
	int iGroup = 0;
	int iCommodity = 0;
	String sUnderlying = "";
	String sSeries = "";
	String sOpenInt = "";
	String sPrevFixPrice = "0";
	String sSecurityType = "";
	String sSymbol = "-";
	String sInstrumentID = "-";
	String sFullName = "-";
	String sPrior = "0";
	String sProjOpenClose = "0";
    String sProjVol = "0";
    String sAvg = "0";
	String sCeiling = "0";
	String sFloor = "0";
	String sHi = "0";
	String sLo = "0";
	String sVal = "0";
	String sVol = "0";
	String sLast = "0";
	String sChange = "0";
	String sPerChange = "0";
	String sFlag = "";
	String sBidPriceType = "";
	String sOfferPriceType = "";
	/**
	 * Holds the five depth levels, index 0 being level 1. Only setBidOffer creates it, so it is
	 * null until a constructor reaches that call.
	 */
	BidOfferModel[] bidoffer;
	/**
	 * Stays false with the no-argument constructor. getQuoteData writes SET when it is true and
	 * TFEX otherwise.
	 */
	boolean isSet;

	public QuoteBidOfferModel() {
		setBidOffer();
	}

	/**
	 * Only the "S" entry of obj is read, as the series. If "S" is missing, getString throws
	 * JSONException before setBidOffer runs, so bidoffer stays null and any later depth accessor
	 * or getQuoteData throws NullPointerException.
	 */
	public QuoteBidOfferModel(JSONObject obj, boolean isSet) {
		this.isSet = isSet;
		try {
			setSeries(obj.getString("S"));

			setBidOffer();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets only the symbol; series, instrument ID and prices keep their defaults.
	 */
	public QuoteBidOfferModel(String symbol, boolean isSet) {
		this.isSet = isSet;
		setSymbol(symbol);

		setBidOffer();
	}

	public String getInstrumentID() {
		return sInstrumentID;
	}

	public void setInstrumentID(String sInstrumentID) {
		this.sInstrumentID = sInstrumentID;
	}

	/**
	 * Replaces the whole array, so calling it again discards earlier depth values. The loop fills
	 * every slot, so the numbered accessors never meet a null element.
	 */
	private void setBidOffer() {
		bidoffer = new BidOfferModel[5];
		for (int i = 0; i < bidoffer.length; i++) {
			bidoffer[i] = new BidOfferModel();
		}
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

	public String getUnderlying() {
		return sUnderlying;
	}

	public void setUnderlying(String sUnderlying) {
		this.sUnderlying = sUnderlying;
	}

	public String getSeries() {
		return sSeries;
	}

	public void setSeries(String sSeries) {
		this.sSeries = sSeries;
	}

	public String getPrevFixPrice() {
		return sPrevFixPrice;
	}

	public void setPrevFixPrice(String sPrevFixPrice) {
		this.sPrevFixPrice = sPrevFixPrice;
	}

	public int getiLotSize() {
		return iLotSize;
	}

	public void setiLotSize(int iLotSize) {
		this.iLotSize = iLotSize;
	}

	public String getsSecurityType() {
		return sSecurityType;
	}

	public void setsSecurityType(String sSecurityType) {
		this.sSecurityType = sSecurityType;
	}

	public String getSymbol() {
		return sSymbol;
	}

	public void setSymbol(String sSymbol) {
		this.sSymbol = sSymbol;
	}

	public String getFullName() {
		return sFullName;
	}

	public void setFullName(String sFullName) {
		this.sFullName = sFullName;
	}

	public String getPrior() {
		return sPrior;
	}

	public void setPrior(String sPrior) {
		this.sPrior = sPrior;
	}

	public String getCeiling() {
		return sCeiling;
	}

	public void setCeiling(String sCeiling) {
		this.sCeiling = sCeiling;
	}

	public String getFloor() {
		return sFloor;
	}

	public void setFloor(String sFloor) {
		this.sFloor = sFloor;
	}

	public String getProjOpenClose() {
		return sProjOpenClose;
	}

	public void setProjOpenClose(String sProjOpenClose) {
		this.sProjOpenClose = sProjOpenClose;
	}

    public String getProjVol() {
        return sProjVol;
    }

    public void setProjVol(String sProjVol) {
        this.sProjVol = sProjVol;
    }

	public String getAvg() {
		return sAvg;
	}

	public void setAvg(String sAvg) {
		this.sAvg = sAvg;
	}

	public String getHi() {
		return sHi;
	}

	public void setHi(String sHi) {
		this.sHi = sHi;
	}

	public String getLo() {
		return sLo;
	}

	public void setLo(String sLo) {
		this.sLo = sLo;
	}

	public String getVal() {
		return sVal;
	}

	public void setVal(String sVal) {
		this.sVal = sVal;
	}

	public String getVol() {
		return sVol;
	}

	public void setVol(String sVol) {
		this.sVol = sVol;
	}

	public String getLast() {
		return sLast;
	}

	public void setLast(String sLast) {
		this.sLast = sLast;
	}

	public String getChage() {
		return sChange;
	}

	public void setChage(String sChage) {
		this.sChange = sChage;
	}

	public String getPerChange() {
		return sPerChange;
	}

	public void setPerChange(String sPerChange) {
		this.sPerChange = sPerChange;
	}

	public String getFlag() {
		return sFlag;
	}

	public void setFlag(String sFlag) {
		this.sFlag = sFlag;
	}

	/**
	 * The level N accessors map to bidoffer[N-1]: BidPrc1 is bidoffer[0] and BidPrc5 is
	 * bidoffer[4]. The same mapping holds for BidVol, OfferPrc and OfferVol.
	 */
	public String getBidPrc1() {
		return bidoffer[0].getBid_price();
	}

	public void setBidPrc1(String value) {
		bidoffer[0].setBid_price(value);
	}

	public String getBidPrc2() {
		return bidoffer[1].getBid_price();
	}

	public void setBidPrc2(String value) {
		bidoffer[1].setBid_price(value);
	}

	public String getBidPrc3() {
		return bidoffer[2].getBid_price();
	}

	public void setBidPrc3(String value) {
		bidoffer[2].setBid_price(value);
	}

	public String getBidPrc4() {
		return bidoffer[3].getBid_price();
	}

	public void setBidPrc4(String value) {
		bidoffer[3].setBid_price(value);
	}

	public String getBidPrc5() {
		return bidoffer[4].getBid_price();
	}

	public void setBidPrc5(String value) {
		bidoffer[4].setBid_price(value);
	}

	public String getBidVol1() {
		return bidoffer[0].getBid_vol();
	}

	public void setBidVol1(String value) {
		bidoffer[0].setBid_vol(value);
	}

	public String getBidVol2() {
		return bidoffer[1].getBid_vol();
	}

	public void setBidVol2(String value) {
		bidoffer[1].setBid_vol(value);
	}

	public String getBidVol3() {
		return bidoffer[2].getBid_vol();
	}

	public void setBidVol3(String value) {
		bidoffer[2].setBid_vol(value);
	}

	public String getBidVol4() {
		return bidoffer[3].getBid_vol();
	}

	public void setBidVol4(String value) {
		bidoffer[3].setBid_vol(value);
	}

	public String getBidVol5() {
		return bidoffer[4].getBid_vol();
	}

	public void setBidVol5(String value) {
		bidoffer[4].setBid_vol(value);
	}

	public String getOfferPrc1() {
		return bidoffer[0].getOffer_price();
	}

	public void setOfferPrc1(String value) {
		bidoffer[0].setOffer_price(value);
	}

	public String getOfferPrc2() {
		return bidoffer[1].getOffer_price();
	}

	public void setOfferPrc2(String value) {
		bidoffer[1].setOffer_price(value);
	}

	public String getOfferPrc3() {
		return bidoffer[2].getOffer_price();
	}

	public void setOfferPrc3(String value) {
		bidoffer[2].setOffer_price(value);
	}

	public String getOfferPrc4() {
		return bidoffer[3].getOffer_price();
	}

	public void setOfferPrc4(String value) {
		bidoffer[3].setOffer_price(value);
	}

	public String getOfferPrc5() {
		return bidoffer[4].getOffer_price();
	}

	public void setOfferPrc5(String value) {
		bidoffer[4].setOffer_price(value);
	}

	public String getOfferVol1() {
		return bidoffer[0].getOffer_vol();
	}

	public void setOfferVol1(String value) {
		bidoffer[0].setOffer_vol(value);
	}

	public String getOfferVol2() {
		return bidoffer[1].getOffer_vol();
	}

	public void setOfferVol2(String value) {
		bidoffer[1].setOffer_vol(value);
	}

	public String getOfferVol3() {
		return bidoffer[2].getOffer_vol();
	}

	public void setOfferVol3(String value) {
		bidoffer[2].setOffer_vol(value);
	}

	public String getOfferVol4() {
		return bidoffer[3].getOffer_vol();
	}

	public void setOfferVol4(String value) {
		bidoffer[3].setOffer_vol(value);
	}

	public String getOfferVol5() {
		return bidoffer[4].getOffer_vol();
	}

	public void setOfferVol5(String value) {
		bidoffer[4].setOffer_vol(value);
	}

	/**
	 * The accessor names spell SET in capitals, so bean tools see a property named isSET rather
	 * than isSet.
	 */
	public boolean getIsSET() {
		return isSet;
	}

	public void setIsSET(boolean isSET) {
		this.isSet = isSET;
	}

	public String getsBidPriceType() {
		return sBidPriceType;
	}

	public void setsBidPriceType(String sBidPriceType) {
		this.sBidPriceType = sBidPriceType;
	}

	public String getsOfferPriceType() {
		return sOfferPriceType;
	}

	public void setsOfferPriceType(String sOfferPriceType) {
		this.sOfferPriceType = sOfferPriceType;
	}

	/**
	 * Builds the payload from two maps. params holds the keys s, k and fids, each written with
	 * literal quotes. fieldR1 is a single reused map whose i and v entries are overwritten before
	 * each snapshot. Each snapshot is fieldR1.toString(), which renders braces around key=value
	 * pairs joined by ", " in HashMap iteration order, and a comma is appended after it. Values
	 * are wrapped in quotes by concatenation, so a null value appears as the text null inside the
	 * quotes.
	 */
	public String getQuoteData () {
		
		String QuoteData = "";

		Map<String, String> params = new HashMap<String, String>();
		new HashMap<String, String>();
		Map<String, String> fieldR1 = new HashMap<String, String>();
		
		// The market value is written without quotes, unlike k and every fids value.
		params.put("\"s\"", isSet? "SET" : "TFEX");
		params.put("\"k\"", "\""+sInstrumentID+"\"");
		
		// Each snapshot must be taken right after its pair of puts. Because fieldR1 is reused,
		// toString captures its state at that moment, and taking the snapshots later would only
		// repeat the last pair.
		fieldR1.put("i", "\"R1\"");
		fieldR1.put("v", "\""+sSeries+"\"");		
		QuoteData += fieldR1.toString()+",";
		
		// R303 and R308 carry sBidPriceType and sOfferPriceType; with the defaults both become
		// empty quoted strings.
		fieldR1.put("i", "\"R303\"");
		fieldR1.put("v", "\""+sBidPriceType+"\"");
		QuoteData += fieldR1.toString()+",";

		fieldR1.put("i", "\"R308\"");
		fieldR1.put("v", "\""+sOfferPriceType+"\"");
		QuoteData += fieldR1.toString()+",";
		
		// R30 to R34 are the bid prices of levels 1 to 5, taken in order from bidoffer[0] to
		// bidoffer[4].
		fieldR1.put("i", "\"R30\""); //1st bid
		fieldR1.put("v", "\""+bidoffer[0].getBid_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R31\""); //2nd bid
		fieldR1.put("v", "\""+bidoffer[1].getBid_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R32\""); //3rd bid
		fieldR1.put("v", "\""+bidoffer[2].getBid_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R33\""); //4th bid
		fieldR1.put("v", "\""+bidoffer[3].getBid_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R34\""); //5th bid
		fieldR1.put("v", "\""+bidoffer[4].getBid_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		// R35 to R39 hold bid volumes, not prices, for levels 1 to 5.
		fieldR1.put("i", "\"R35\""); //1st bid
		fieldR1.put("v", "\""+bidoffer[0].getBid_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R36\""); //2nd bid
		fieldR1.put("v", "\""+bidoffer[1].getBid_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R37\""); //3rd bid
		fieldR1.put("v", "\""+bidoffer[2].getBid_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R38\""); //4th bid
		fieldR1.put("v", "\""+bidoffer[3].getBid_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R39\""); //5th bid
		fieldR1.put("v", "\""+bidoffer[4].getBid_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		// R40 to R44 are the offer prices of levels 1 to 5.
		fieldR1.put("i", "\"R40\""); //1st Offer
		fieldR1.put("v", "\""+bidoffer[0].getOffer_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R41\""); //2nd Offer
		fieldR1.put("v", "\""+bidoffer[1].getOffer_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R42\""); //3rd Offer
		fieldR1.put("v", "\""+bidoffer[2].getOffer_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R43\""); //4th Offer
		fieldR1.put("v", "\""+bidoffer[3].getOffer_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R44\""); //5th Offer
		fieldR1.put("v", "\""+bidoffer[4].getOffer_price()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		// R45 to R49 are the offer volumes of levels 1 to 5, the last of the 23 snapshots.
		fieldR1.put("i", "\"R45\""); //1st Offer
		fieldR1.put("v", "\""+bidoffer[0].getOffer_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R46\""); //2nd Offer
		fieldR1.put("v", "\""+bidoffer[1].getOffer_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R47\""); //3rd Offer
		fieldR1.put("v", "\""+bidoffer[2].getOffer_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R48\""); //4th Offer
		fieldR1.put("v", "\""+bidoffer[3].getOffer_vol()+"\"");
		QuoteData += fieldR1.toString()+",";
		
		fieldR1.put("i", "\"R49\""); //5th Offer
		fieldR1.put("v", "\""+bidoffer[4].getOffer_vol()+"\"");
		QuoteData += fieldR1.toString()+",";

		// drop the trailing comma
		QuoteData = QuoteData.substring(0, QuoteData.length()-1);
		
		// Each of the 23 snapshots ends with a comma, so QuoteData is never empty and the
		// substring above removes only the final comma. The list is then bracketed as the fids
		// value.
		params.put("\"fids\"", "["+QuoteData+"]");
		
		// For a default instance the result is braces holding "s"=TFEX, "k"="-" and "fids"=[...],
		// in whatever order HashMap iterates.
		return params.toString();
	}
}
