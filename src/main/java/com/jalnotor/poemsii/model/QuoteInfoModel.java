/*
 * Holds one instrument's quote as mostly string fields with display defaults. The isSet flag
 * splits it into an equity layout keyed by the instrument ID and a derivatives layout keyed by
 * sSeries. Values come in through the JSON constructor, which reads single-letter keys, or through
 * the setters, many of which come in pairs that write the same field. getQuoteData reads the
 * fields the flag selects and renders them as i/v pairs, each tagged with an R code, inside a map
 * string with s, k and fids entries. The flag must be set before getQuoteData runs, because it
 * picks both the market label and the set of codes emitted.
 */
package com.jalnotor.poemsii.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No field is final, and every field starts with a non-null value. getQuoteData can therefore
 * concatenate all of them even when only a few were filled, as long as no setter has stored null.
 */
public class QuoteInfoModel {


    /**
     * Lot size comes from JSON key L on both paths. Only the equity layout of getQuoteData emits
     * it, as R11, turned into a quoted decimal string such as "100".
     */
    int iLotSize=0;
    /**
     * iMarket, PrioritySort, iGroup and iCommodity are read and written only through their own
     * accessors here. Neither the JSON constructor nor getQuoteData touches them.
     */
    int iMarket=0;
    int PrioritySort=0;
    int iGroup=0;
    int iCommodity=0;

    // TFEX Data
    String sUnderlying="",sSeries="",sPrevFixPrice="0.00",sSettlementPrice="0.00",sOpenINT="0", sExpiryDate= "00/00/0000",
            sMultiplier="-",sTickSize="0.1",sBasis="-",sDelta="-",sIntrVal="-",sBreakEven="-",sGearingRatio="-",
            sEffGearing="-",sBigLot="-",sIV="-";
    /**
     * Despite the s prefix this is an int. The derivatives JSON path fills it from key D, and
     * getQuoteData wraps it in quotes, so the default 2 goes out as "2" under R206.
     */
    int sDecimalInPrice=2;
    /**
     * These fields start empty rather than "-". Of them, only sMarketID, sSector and sIndustry
     * reach getQuoteData, as R3, R4 and R5, and only in the equity layout.
     */
    String sMarketID="",sInstrumentRef="",sInstrumentType="",sSector="",sIndustry="",sPE="",sYield="" ;

    /**
     * sSymbol and sInstrumentID default to "-", so an equity quote built without an identifier
     * still emits R1 as "-". sSecurityType and sIPOPrice are stored but never written into
     * getQuoteData's output.
     */
    String sSecurityType="",sSymbol="-",sInstrumentID="-",sFullName="-",sIPOPrice="0.00";

    /**
     * Every price and volume field starts as "0.00", volumes included, so an unfilled volume
     * renders as "0.00" rather than "0". They are plain strings, and the only one parsed as a
     * number is sVal, in getDoubleVal.
     */
    String sPrior="0.00",sOpenPrice1="0.00",sOpenPrice2="0.00",sNightPrice="0.00",sProjectOpenPrice1="0.00",
            sProjectOpenPrice2="0.00",sProjectClosePrice="0.00",sClosePrice="0.00",sProjOpenClose="0.00",
            sProjVol="0.00",sOpenVolume1="0.00",sOpenVolume2="0.00",sProjectOpenVolume1="0.00",
            sProjectOpenVolume2="0.00",sProjectCloseVolume="0.00",sAvg="0.00",sCeiling="0.00",sFloor="0.00",sHi="0.00",sLo="0.00",
            sStepSize="0.00",sVal="0.00",sVol="0.00",sLast="0.00",
            sBidPrc="0.00",sBidVol="0.00",sAskPrc="0.00",sAskVol="0.00",
            sChange="0.00",sPerChange="0.00",TSFCRate="0.00",MarginRate="0.00",ParPrice="0.00",
            Turnover="0.00";

    /**
     * sTime defaults to "00:00:00". sFlag and sMktStatus start empty and are emitted as empty
     * strings until set.
     */
    String sFlag="",sMktStatus="",sTime="00:00:00";

    /**
     * sStockUp, sStockDown and sStockPar are emitted only for the equity instrument whose ID
     * equals SET, ignoring case. sblVal and sblDeal are appended to every quote as R306 and R307,
     * whatever the flag.
     */
    String sStockUp="0.00",sStockDown="0.00",sStockPar="0.00", sblVal="0.00",sblDeal="0.00";

    /**
     * Selects the layout in both the JSON constructor and getQuoteData. It defaults to false, so
     * an instance from the no-argument constructor produces the TFEX layout unless setSet or
     * setIsSET is called.
     */
    boolean isSet;





    /**
     * Leaves every field at its declared default, including isSet as false.
     */
    public QuoteInfoModel() {

    }


    /**
     * sSymbol and sInstrumentID are both set. sSeries stays "".
     */
    public QuoteInfoModel(String sInstrumentID, boolean isSET){

        // With isSET false, the identifier still goes only to sSymbol and sInstrumentID.
        // getQuoteData would then report both k and R2 from the empty sSeries.
        this.isSet=isSET;

        setSymbol(sInstrumentID);
        setInstrumentID(sInstrumentID);

    }


    /**
     * Reads the keys that match isSET. getString and getInt throw JSONException when a key is
     * missing, and the catch below ends parsing. Fields set before the failing key keep their new
     * values, and all later ones keep their defaults.
     */
    public QuoteInfoModel(JSONObject responseData, boolean isSET) {

        isSet=isSET;
        try {
            if(isSET){

                // Key S feeds both sSymbol and sInstrumentID, so this path leaves them equal.
                // getQuoteData uses sSymbol for R1, and sInstrumentID for k and for the SET
                // comparison.
                setSymbol(responseData.getString("S"));
                setInstrumentID(responseData.getString("S"));
                setFullName(responseData.getString("N"));
                setPrior(responseData.getString("P"));
                setCeiling(responseData.getString("C"));
                setFloor(responseData.getString("F"));
                setsSecurityType(responseData.getString("R"));
                setsInstrumentType(responseData.getString("T"));
                setsMarketID(responseData.getString("M"));
                setsSector(responseData.getString("G") != null ? responseData.getString("G") : "");
                setsIndustry(responseData.getString("I"));
                // getInt fails with JSONException when L cannot be read as a number, which skips
                // every equity field after it.
                setiLotSize(responseData.getInt("L"));
                setTSFCRate(responseData.getString("A"));
                setMarginRate(responseData.getString("B"));
                // Key E feeds both ParPrice and sIPOPrice, so the two match after this constructor
                // completes normally.
                setParPrice(responseData.getString("E"));
                setsIPOPrice(responseData.getString("E"));
                setTurnover(responseData.getString("H"));
            }else {
                // The derivatives path stores S only in sSeries, leaving sSymbol and sInstrumentID
                // at "-". getQuoteData keys a derivatives quote by sSeries, so this is the value
                // that identifies it.
                setSeries(responseData.getString("S"));
                setsInstrumentType(responseData.getString("T"));
                setFloor(responseData.getString("F"));
                setCeiling(responseData.getString("C"));
                setPrior(responseData.getString("P"));
                setiLotSize(responseData.getInt("L"));
                // Z and D, for tick size and price decimals, are read only on this path. D must be
                // integer-valued for getInt, or parsing stops before any later field.
                setsTickSize(responseData.getString("Z"));
                setsDecimalInPrice(responseData.getInt("D"));
            }

        } catch (JSONException e) {
            // The exception is only printed. The constructor still returns a partly filled object,
            // and the caller gets no signal that parsing stopped.
            e.printStackTrace();
        }

    }


    // GetSet
    public boolean isSet() {
        // isSet, getIsSET, setSet and setIsSET all read or write this one flag.
        return isSet;
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    public String getsUnderlying() {
        // Many fields have two accessor pairs, one with the s prefix and one without, such as
        // getsUnderlying and getUnderlying. Both reach the same field, so a change to either pair
        // must be mirrored in the other. sUnderlying is emitted as R216 only in the derivatives
        // layout.
        return sUnderlying;
    }

    public void setsUnderlying(String sUnderlying) {
        this.sUnderlying = sUnderlying;
    }

    public String getsSeries() {
        // Shares sSeries with getSeries and setSeries; for a derivatives quote this value becomes
        // both k and R2.
        return sSeries;
    }

    public void setsSeries(String sSeries) {
        this.sSeries = sSeries;
    }

    public String getsPrevFixPrice() {
        // sPrevFixPrice, reachable here and through getPrevFixPrice, is not written by
        // getQuoteData.
        return sPrevFixPrice;
    }

    public void setsPrevFixPrice(String sPrevFixPrice) {
        this.sPrevFixPrice = sPrevFixPrice;
    }

    public String getsSymbol() {
        // Shares sSymbol with getSymbol and setSymbol; it appears in output only as R1 in the
        // equity layout.
        return sSymbol;
    }

    public void setsSymbol(String sSymbol) {
        this.sSymbol = sSymbol;
    }

    public String getsInstrumentID() {
        // getsInstrumentID and getInstrumentID, with their setters, share sInstrumentID. For an
        // equity quote, storing null here makes the SET comparison in getQuoteData throw
        // NullPointerException.
        return sInstrumentID;
    }

    public void setsInstrumentID(String sInstrumentID) {
        this.sInstrumentID = sInstrumentID;
    }

    public String getsFullName() {
        // sFullName is R2 in the equity layout, the code the derivatives layout uses for sSeries.
        return sFullName;
    }

    public void setsFullName(String sFullName) {
        this.sFullName = sFullName;
    }

    public String getsPrior() {
        // sPrior is R10 in both layouts.
        return sPrior;
    }

    public void setsPrior(String sPrior) {
        this.sPrior = sPrior;
    }

    public String getsNightPrice() {
        // sNightPrice is emitted as R218 only in the equity layout.
        return sNightPrice;
    }

    public void setsNightPrice(String sNightPrice) {
        this.sNightPrice = sNightPrice;
    }

    public String getsProjVol() {
        // sProjVol and sProjOpenClose have two accessor pairs each but are not emitted by
        // getQuoteData.
        return sProjVol;
    }

    public void setsProjVol(String sProjVol) {
        this.sProjVol = sProjVol;
    }

    public String getsCeiling() {
        // sCeiling and sFloor go out as R21 and R22 in both layouts, and the JSON constructor
        // fills them from C and F.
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
        // sHi and sLo are R13 and R14 in both layouts.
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
        // getsVal, getVal and getDoubleVal all read sVal, which both layouts emit as R102.
        return sVal;
    }

    public void setsVal(String sVal) {
        this.sVal = sVal;
    }

    public String getsVol() {
        // sVol is R101 in both layouts, with the default "0.00".
        return sVol;
    }

    public void setsVol(String sVol) {
        this.sVol = sVol;
    }

    public String getsLast() {
        // sLast is R15 in both layouts.
        return sLast;
    }

    public void setsLast(String sLast) {
        this.sLast = sLast;
    }

    public String getsChange() {
        // sChange is also reachable through getChage and setChage. Neither it nor sPerChange is
        // emitted by getQuoteData.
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

    public String getsFlag() {
        // sFlag is R8 in both layouts.
        return sFlag;
    }

    public void setsFlag(String sFlag) {
        this.sFlag = sFlag;
    }

    public String getsMarketID() {
        // sMarketID comes from JSON key M and is R3 in the equity layout only.
        return sMarketID;
    }

    public void setsMarketID(String sMarketID) {
        this.sMarketID = sMarketID;
    }

    public String getsInstrumentRef() {
        // sInstrumentRef has no JSON key and no R code here.
        return sInstrumentRef;
    }

    public void setsInstrumentRef(String sInstrumentRef) {
        this.sInstrumentRef = sInstrumentRef;
    }

    public String getsSector() {
        return sSector;
    }

    public void setsSector(String sSector) {
        this.sSector = sSector;
    }

    public String getsIndustry() {
        return sIndustry;
    }

    public void setsIndustry(String sIndustry) {
        this.sIndustry = sIndustry;
    }

    public String getsPE() {
        // sPE and sYield are held only for the accessors here and start empty.
        return sPE;
    }

    public void setsPE(String sPE) {
        this.sPE = sPE;
    }

    public String getsYield() {
        return sYield;
    }

    public void setsYield(String sYield) {
        this.sYield = sYield;
    }

    public String getInstrumentID() {
        return sInstrumentID;
    }

    public void setInstrumentID(String sInstrumentID) {
        this.sInstrumentID = sInstrumentID;
    }

    public String getsInstrumentType() {
        return sInstrumentType;
    }

    public void setsInstrumentType(String sInstrumentType) {
        // sInstrumentType is filled from key T on both JSON paths but never emitted.
        this.sInstrumentType = sInstrumentType;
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
        // For a derivatives quote, this field supplies k and R2, so it should be filled before
        // getQuoteData runs.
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
        // The value is an int, so it has no "-" or "0.00" default; an unset lot size renders as
        // "0".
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
        // Same field as getsSymbol.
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

    public String getsIPOPrice() {
        return sIPOPrice;
    }

    public void setsIPOPrice(String sIPOPrice) {
        this.sIPOPrice = sIPOPrice;
    }

    public String getPrior() {
        // Same field as getsPrior.
        return sPrior;
    }

    public void setPrior(String sPrior) {
        this.sPrior = sPrior;
    }


    public String getsOpenPrice1() {
        // Open prices 1 and 2 are R56 and R58, and open volumes 1 and 2 are R57 and R59, in both
        // layouts.
        return sOpenPrice1;
    }

    public void setsOpenPrice1(String sOpenPrice1) {
        this.sOpenPrice1 = sOpenPrice1;
    }

    public String getsOpenPrice2() {
        return sOpenPrice2;
    }

    public void setsOpenPrice2(String sOpenPrice2) {
        this.sOpenPrice2 = sOpenPrice2;
    }

    public String getsProjectOpenPrice1() {
        // Projected open prices 1 and 2 and the projected close are R50, R52 and R54, with their
        // volumes R51, R53 and R55.
        return sProjectOpenPrice1;
    }

    public void setsProjectOpenPrice1(String sProjectOpenPrice1) {
        this.sProjectOpenPrice1 = sProjectOpenPrice1;
    }

    public String getsProjectOpenPrice2() {
        return sProjectOpenPrice2;
    }

    public void setsProjectOpenPrice2(String sProjectOpenPrice2) {
        this.sProjectOpenPrice2 = sProjectOpenPrice2;
    }

    public String getsProjectClosePrice() {
        return sProjectClosePrice;
    }

    public void setsProjectClosePrice(String sProjectClosePrice) {
        this.sProjectClosePrice = sProjectClosePrice;
    }

    public String getsClosePrice() {
        // sClosePrice is R12 in the equity layout only.
        return sClosePrice;
    }

    public void setsClosePrice(String sClosePrice) {
        this.sClosePrice = sClosePrice;
    }

    public String getsProjOpenClose() {
        return sProjOpenClose;
    }

    public void setsProjOpenClose(String sProjOpenClose) {
        this.sProjOpenClose = sProjOpenClose;
    }

    public String getsOpenVolume1() {
        return sOpenVolume1;
    }

    public void setsOpenVolume1(String sOpenVolume1) {
        this.sOpenVolume1 = sOpenVolume1;
    }

    public String getsOpenVolume2() {
        return sOpenVolume2;
    }

    public void setsOpenVolume2(String sOpenVolume2) {
        this.sOpenVolume2 = sOpenVolume2;
    }

    public String getsProjectOpenVolume1() {
        return sProjectOpenVolume1;
    }

    public void setsProjectOpenVolume1(String sProjectOpenVolume1) {
        this.sProjectOpenVolume1 = sProjectOpenVolume1;
    }

    public String getsProjectOpenVolume2() {
        return sProjectOpenVolume2;
    }

    public void setsProjectOpenVolume2(String sProjectOpenVolume2) {
        this.sProjectOpenVolume2 = sProjectOpenVolume2;
    }

    public String getsProjectCloseVolume() {
        return sProjectCloseVolume;
    }

    public void setsProjectCloseVolume(String sProjectCloseVolume) {
        this.sProjectCloseVolume = sProjectCloseVolume;
    }

    public String getCeiling() {
        // Same field as getsCeiling.
        return sCeiling;
    }

    public void setCeiling(String sCeiling) {
        this.sCeiling = sCeiling;
    }

    public String getFloor() {
        // Same field as getsFloor.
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
        // sAvg is R20 in both layouts, also reachable through getsAvg.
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

    public String getsStepSize() {
        // sStepSize has no R code in getQuoteData.
        return sStepSize;
    }

    public void setsStepSize(String sStepSize) {
        this.sStepSize = sStepSize;
    }

    public String getVal() {
        return sVal;
    }

    public void setVal(String sVal) {
        this.sVal = sVal;
    }

    public double getDoubleVal(){
        // Parses the raw string, so "1234.50" gives 1234.5 and the default "0.00" gives 0.0. A
        // value with grouping commas, an empty string or "-" throws NumberFormatException, and
        // null throws NullPointerException.
        return Double.parseDouble(sVal);
    }

    public String getVol() {
        return sVol;
    }

    public void setVol(String sVol) {
        this.sVol = sVol;
    }

    public String getLast() {
        // Same field as getsLast.
        return sLast;
    }

    public void setLast(String sLast) {
        this.sLast = sLast;
    }

    public String getChage() {
        // getChage and setChage reach sChange, the same field as getsChange and setsChange.
        return sChange;
    }

    public void setChage(String sChange) {
        this.sChange = sChange;
    }


    public String getPerChange() {
        return sPerChange;
    }

    public void setPerChange(String sPerChange) {
        this.sPerChange = sPerChange;
    }

    public String getsAvg() {
        return sAvg;
    }

    public void setsAvg(String sAvg) {
        this.sAvg = sAvg;
    }

    public String getsBidPrc() {
        // Bid and ask price and volume go out as R30, R35, R40 and R45, in the equity layout only.
        return sBidPrc;
    }

    public void setsBidPrc(String sBidPrc) {
        this.sBidPrc = sBidPrc;
    }

    public String getsBidVol() {
        return sBidVol;
    }

    public void setsBidVol(String sBidVol) {
        this.sBidVol = sBidVol;
    }

    public String getsAskPrc() {
        return sAskPrc;
    }

    public void setsAskPrc(String sAskPrc) {
        this.sAskPrc = sAskPrc;
    }

    public String getsAskVol() {
        return sAskVol;
    }

    public void setsAskVol(String sAskVol) {
        this.sAskVol = sAskVol;
    }

    public String getFlag() {
        return sFlag;
    }

    public void setFlag(String sFlag) {
        this.sFlag = sFlag;
    }

    public boolean getIsSET() {
        // Same flag as isSet().
        return isSet;
    }

    public void setIsSET(boolean isSET) {
        this.isSet = isSET;
    }

    public String getsMktStatus() {
        // sMktStatus is R300 in the equity layout only.
        return sMktStatus;
    }

    public void setsMktStatus(String sMktStatus) {
        this.sMktStatus = sMktStatus;
    }

    public String getsTime() {
        // sTime is R18 in both layouts, with the default "00:00:00".
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public void  setsSettlementPrice(String sSettlementPrice){
        // sSettlementPrice is held but not emitted by getQuoteData.
        this.sSettlementPrice=sSettlementPrice;
    }
    public String getsSettlementPrice(){
        return sSettlementPrice;
    }

    public void  setsOpenINT(String sOpenINT){
        // sOpenINT is R217 in the derivatives layout, with the default "0".
        this.sOpenINT=sOpenINT;
    }
    public String getsOpenINT(){
        return sOpenINT;
    }

    public String getsExpiryDate() {
        // The expiry date is stored as text and emitted as R203 unchanged, so the default
        // "00/00/0000" goes out as is.
        return sExpiryDate;
    }

    public void setsExpiryDate(String sExpiryDate) {
        this.sExpiryDate = sExpiryDate;
    }

    public String getsMultiplier() {
        // The multiplier (R204) and the other derivative analytics default to "-", not "0.00".
        return sMultiplier;
    }

    public void setsMultiplier(String sMultiplier) {
        this.sMultiplier = sMultiplier;
    }

    public String getsDelta() {
        // Delta, intrinsic value, break-even, gearing and effective gearing map to R214, R210,
        // R211, R212 and R213, in the derivatives layout only.
        return sDelta;
    }

    public void setsDelta(String sDelta) {
        this.sDelta = sDelta;
    }

    public String getsIntrVal() {
        return sIntrVal;
    }

    public void setsIntrVal(String sIntrVal) {
        this.sIntrVal = sIntrVal;
    }

    public String getsBreakEven() {
        return sBreakEven;
    }

    public void setsBreakEven(String sBreakEven) {
        this.sBreakEven = sBreakEven;
    }

    public String getsGearingRatio() {
        return sGearingRatio;
    }

    public void setsGearingRatio(String sGearingRatio) {
        this.sGearingRatio = sGearingRatio;
    }

    public String getsEffGearing() {
        return sEffGearing;
    }

    public void setsEffGearing(String sEffGearing) {
        this.sEffGearing = sEffGearing;
    }

    public void setsBigLot(String sBigLot) {
        // sBigLot is R305 and sIV is R221, in the derivatives layout only.
        this.sBigLot = sBigLot;
    }


    public String getsBigLot(){
        return sBigLot;
    }

    public void setsIV(String sIV) {
        this.sIV = sIV;
    }

    public String getsIV(){
        return sIV;
    }


    public String getsTickSize() {
        // Tick size defaults to "0.1", is filled from key Z and goes out as R205.
        return sTickSize;
    }

    public void setsTickSize(String sTickSize) {
        this.sTickSize = sTickSize;
    }

    public int getsDecimalInPrice() {
        return sDecimalInPrice;
    }

    public void setsDecimalInPrice(int sDecimalInPrice) {
        this.sDecimalInPrice = sDecimalInPrice;
    }

    public String getsBasis() {
        // sBasis is R209 in the derivatives layout.
        return sBasis;
    }

    public void setsBasis(String sBasis) {
        this.sBasis = sBasis;
    }

    public String getTSFCRate() {
        // TSFCRate and MarginRate are R26 and R27 in the equity layout. Turnover and ParPrice are
        // filled from JSON but never emitted.
        return TSFCRate;
    }

    public void setTSFCRate(String TSFCRate) {
        this.TSFCRate = TSFCRate;
    }

    public String getTurnover() {
        return Turnover;
    }

    public void setTurnover(String turnover) {
        Turnover = turnover;
    }

    public String getMarginRate() {
        return MarginRate;
    }

    public void setMarginRate(String marginRate) {
        MarginRate = marginRate;
    }

    public String getParPrice() {
        return ParPrice;
    }

    public void setParPrice(String parPrice) {
        ParPrice = parPrice;
    }

    public String getsStockUp() {
        // The stock up, down and par counts are emitted as R331, R332 and R333, and only when the
        // instrument ID matches SET.
        return sStockUp;
    }

    public void setsStockUp(String sStockUp) {
        this.sStockUp = sStockUp;
    }
    public String getsStockDown() {
        return sStockDown;
    }

    public void setsStockDown(String sStockDown) {
        this.sStockDown = sStockDown;
    }
    public String getsStockPar() {
        return sStockPar;
    }

    public void setsStockPar(String sStockPar) {
        this.sStockPar = sStockPar;
    }


    /**
     *
     * Builds the quote data as a map string with its fid entries
     *
     * */


    public String  getQuoteData(){

        // The top-level map's keys already carry their own quote marks. Its toString renders
        // braces around key=value entries joined by ", ", in HashMap iteration order rather than
        // the order of the puts.
        Map<String, String> quoteInfoMap=new HashMap<>();
        // Holds only the fids entry, which is later copied into quoteInfoMap with putAll.
        Map<String, String> fids=new HashMap<>();

    // One map is reused for every field. Each pair of puts overwrites i and v, so it always holds
    // exactly two entries, and its toString at that moment is appended. For sPrior "25.50", the
    // piece is braces holding i="R10" and v="25.50", followed by a comma.
    Map<String, String> innerMap=new HashMap<>();
    // Starts null, and each branch's first entry assigns it rather than appending. Only after that
    // assignment do the += steps run, so commonData is never null when they do.
    String commonData=null;

        // Both the market label and the list of R codes depend on this flag. Codes R8, R10, R13 to
        // R15, R18, R20 to R22, R50 to R59, R101 and R102 appear in both branches.
        if(isSet){
            
            quoteInfoMap.put("\"s\"","\"SET\"");
            // With the no-argument constructor, sInstrumentID keeps "-", so "k" here is "-"
            // unless setInstrumentID was called.
            quoteInfoMap.put("\"k\"","\""+sInstrumentID+"\"");
            // R1 carries the symbol. The derivatives branch has no R1 and puts its series under
            // R2, the code used here for the full name.
            innerMap.put("i","\"R1\"");
            innerMap.put("v","\""+sSymbol+"\"");
            commonData=innerMap.toString()+",";

            //full Name

            innerMap.put("i","\"R2\"");
            innerMap.put("v","\""+sFullName+"\"");
            commonData+=innerMap.toString()+",";
            // Industry

            innerMap.put("i","\"R5\"");
            innerMap.put("v","\""+sIndustry+"\"");
            commonData+=innerMap.toString()+",";
            // Sector

            innerMap.put("i","\"R4\"");
            innerMap.put("v","\""+sSector+"\"");
            commonData+=innerMap.toString()+",";
            // TSFCRate

            innerMap.put("i","\"R26\"");
            innerMap.put("v","\""+TSFCRate+"\"");
            commonData+=innerMap.toString()+",";

            // MarginRate

            innerMap.put("i","\"R27\"");
            innerMap.put("v","\""+MarginRate+"\"");
            commonData+=innerMap.toString()+",";
            //prior

            innerMap.put("i","\"R10\"");
            innerMap.put("v","\""+sPrior+"\"");
            commonData+=innerMap.toString()+",";

            innerMap.put("i","\"R8\"");
            innerMap.put("v","\""+sFlag+"\"");
            commonData+=innerMap.toString()+",";


            innerMap.put("i","\"R21\"");
            innerMap.put("v","\""+sCeiling+"\"");
            commonData+=innerMap.toString()+",";

                    innerMap.put("i","\"R22\"");
                    innerMap.put("v","\""+sFloor+"\"");
                    commonData+=innerMap.toString()+",";

                    innerMap.put("i","\"R20\"");
                    innerMap.put("v","\""+sAvg+"\"");
                    commonData+=innerMap.toString()+",";

                    innerMap.put("i","\"R13\"");
                    innerMap.put("v","\""+sHi+"\"");
                    commonData+=innerMap.toString()+",";

                    innerMap.put("i","\"R14\"");
                    innerMap.put("v","\""+sLo+"\"");
                    commonData+=innerMap.toString()+",";

                    innerMap.put("i","\"R11\"");
                    // iLotSize is an int concatenated into the quotes, so 100 becomes "100".
                    innerMap.put("v","\""+iLotSize+"\"");
                    commonData+=innerMap.toString()+",";

// Val
                    innerMap.put("i","\"R102\"");
                    innerMap.put("v","\""+sVal+"\"");
                    commonData+=innerMap.toString()+",";

                    innerMap.put("i","\"R101\"");
                    innerMap.put("v","\""+sVol+"\"");
                    commonData+=innerMap.toString()+",";

            // Last

                    innerMap.put("i","\"R15\"");
                    innerMap.put("v","\""+sLast+"\"");
                    commonData+=innerMap.toString()+",";
            // sOpenPrice1

                    innerMap.put("i","\"R56\"");
                    innerMap.put("v","\""+sOpenPrice1+"\"");
                    commonData+=innerMap.toString()+",";
            // sOpenPrice2

                    innerMap.put("i","\"R58\"");
                    innerMap.put("v","\""+sOpenPrice2+"\"");
                    commonData+=innerMap.toString()+",";

            // sNightPrice

                    innerMap.put("i","\"R218\"");
                    innerMap.put("v","\""+sNightPrice+"\"");
                    commonData+=innerMap.toString()+",";
            // sProjectOpenPrice1

                    innerMap.put("i","\"R50\"");
                    innerMap.put("v","\""+sProjectOpenPrice1+"\"");
                    commonData+=innerMap.toString()+",";

            // sProjectOpenPrice2

                    innerMap.put("i","\"R52\"");
                    innerMap.put("v","\""+sProjectOpenPrice2+"\"");
                    commonData+=innerMap.toString()+",";

            // sProjectClosePrice

                    innerMap.put("i","\"R54\"");
                    innerMap.put("v","\""+sProjectClosePrice+"\"");
                    commonData+=innerMap.toString()+",";

            // Close

                    innerMap.put("i","\"R12\"");
                    innerMap.put("v","\""+sClosePrice+"\"");
                    commonData+=innerMap.toString()+",";

            // sOpenVolume1

                    innerMap.put("i","\"R57\"");
                    innerMap.put("v","\""+sOpenVolume1+"\"");
                    commonData+=innerMap.toString()+",";

                    // sOpenVolume2

                    innerMap.put("i","\"R59\"");
                    innerMap.put("v","\""+sOpenVolume2+"\"");
                    commonData+=innerMap.toString()+",";

                    // sProjectOpenVolume1

                    innerMap.put("i","\"R51\"");
                    innerMap.put("v","\""+sProjectOpenVolume1+"\"");
                    commonData+=innerMap.toString()+",";

                    // sProjectOpenVolume2

                    innerMap.put("i","\"R53\"");
                    innerMap.put("v","\""+sProjectOpenVolume2+"\"");
                    commonData+=innerMap.toString()+",";
                    // sProjectCloseVolume

                    innerMap.put("i","\"R55\"");
                    innerMap.put("v","\""+sProjectCloseVolume+"\"");
                    commonData+=innerMap.toString()+",";



            innerMap.put("i","\"R30\"");
            // Bid and ask depth appear only in this equity branch.
            innerMap.put("v","\""+sBidPrc+"\"");
            commonData+=innerMap.toString()+",";


            innerMap.put("i","\"R35\"");
            innerMap.put("v","\""+sBidVol+"\"");
            commonData+=innerMap.toString()+",";


            innerMap.put("i","\"R40\"");
            innerMap.put("v","\""+sAskPrc+"\"");
            commonData+=innerMap.toString()+",";


            innerMap.put("i","\"R45\"");
            innerMap.put("v","\""+sAskVol+"\"");
            commonData+=innerMap.toString()+",";

            //Market Status
            innerMap.put("i","\"R300\"");
            innerMap.put("v","\""+sMktStatus+"\"");
            commonData+=innerMap.toString()+",";
            //Market ID
            innerMap.put("i","\"R3\"");
            innerMap.put("v","\""+sMarketID+"\"");
            commonData+=innerMap.toString()+",";
            //Market Time
            innerMap.put("i","\"R18\"");
            innerMap.put("v","\""+sTime+"\"");
            commonData+=innerMap.toString()+",";

            // equalsIgnoreCase means "set" or "Set" also match. If sInstrumentID is null, this
            // call throws NullPointerException.
            if(sInstrumentID.equalsIgnoreCase("SET")) {
                //Set Stock Up
                innerMap.put("i", "\"R331\"");
                innerMap.put("v", "\"" + sStockUp + "\"");
                commonData += innerMap.toString() + ",";
                //Set Stock Down
                innerMap.put("i", "\"R332\"");
                innerMap.put("v", "\"" + sStockDown + "\"");
                commonData += innerMap.toString() + ",";
                //Set Stock Par
                innerMap.put("i", "\"R333\"");
                innerMap.put("v", "\"" + sStockPar + "\"");
                commonData += innerMap.toString() + ",";
            }

        }else {
            // The derivatives quote is labelled TFEX and keyed by sSeries. That field stays empty
            // unless setSeries, setsSeries or the JSON constructor filled it.
            quoteInfoMap.put("\"s\"","\"TFEX\"");
            quoteInfoMap.put("\"k\"","\""+sSeries+"\"");
            innerMap.put("i","\"R2\"");
            innerMap.put("v","\""+sSeries+"\"");
            commonData=innerMap.toString()+",";
// Prior

            innerMap.put("i","\"R10\"");
            innerMap.put("v","\""+sPrior+"\"");
            commonData+=innerMap.toString()+",";
            //// sOpenINT

            innerMap.put("i","\"R217\"");
            innerMap.put("v","\""+sOpenINT+"\"");
            commonData+=innerMap.toString()+",";
            //// sExpiryDate

            innerMap.put("i","\"R203\"");
            innerMap.put("v","\""+sExpiryDate+"\"");
            commonData+=innerMap.toString()+",";
            //// sMultiplier

            innerMap.put("i","\"R204\"");
            innerMap.put("v","\""+sMultiplier+"\"");
            commonData+=innerMap.toString()+",";
            //// sDelta

            innerMap.put("i","\"R214\"");
            innerMap.put("v","\""+sDelta+"\"");
            commonData+=innerMap.toString()+",";
            //// sGearingRatio

            innerMap.put("i","\"R212\"");
            innerMap.put("v","\""+sGearingRatio+"\"");
            commonData+=innerMap.toString()+",";
            //// sEffGearing

            innerMap.put("i","\"R213\"");
            innerMap.put("v","\""+sEffGearing+"\"");
            commonData+=innerMap.toString()+",";
            //// sBreakEven

            innerMap.put("i","\"R211\"");
            innerMap.put("v","\""+sBreakEven+"\"");
            commonData+=innerMap.toString()+",";
            //// sIntrVal

            innerMap.put("i","\"R210\"");
            innerMap.put("v","\""+sIntrVal+"\"");
            commonData+=innerMap.toString()+",";
            //// sTickSize

            innerMap.put("i","\"R205\"");
            innerMap.put("v","\""+sTickSize+"\"");
            commonData+=innerMap.toString()+",";
            //// sDecimalInPrice

            innerMap.put("i","\"R206\"");
            // sDecimalInPrice is an int, so the default 2 is emitted as "2".
            innerMap.put("v","\""+sDecimalInPrice+"\"");
            commonData+=innerMap.toString()+",";
            //// sBigLot

            innerMap.put("i","\"R305\"");
            innerMap.put("v","\""+ sBigLot+"\"");
            commonData+=innerMap.toString()+",";
            //// sIV
            innerMap.put("i","\"R221\"");
            innerMap.put("v","\""+sIV+"\"");
            commonData+=innerMap.toString()+",";
            //// sBasis
            innerMap.put("i","\"R209\"");
            innerMap.put("v","\""+sBasis+"\"");
            commonData+=innerMap.toString()+",";
            //// sUnderlying
            innerMap.put("i","\"R216\"");
            innerMap.put("v","\""+sUnderlying+"\"");
            commonData+=innerMap.toString()+",";

            // From here the derivatives branch repeats the shared codes in the same order as the
            // equity branch, but without R11, R12, R218 and the bid/ask codes.
            innerMap.put("i","\"R8\"");
            innerMap.put("v","\""+sFlag+"\"");
            commonData+=innerMap.toString()+",";


            innerMap.put("i","\"R21\"");
            innerMap.put("v","\""+sCeiling+"\"");
            commonData+=innerMap.toString()+",";

            innerMap.put("i","\"R22\"");
            innerMap.put("v","\""+sFloor+"\"");
            commonData+=innerMap.toString()+",";

            innerMap.put("i","\"R20\"");
            innerMap.put("v","\""+sAvg+"\"");
            commonData+=innerMap.toString()+",";

            innerMap.put("i","\"R13\"");
            innerMap.put("v","\""+sHi+"\"");
            commonData+=innerMap.toString()+",";

            innerMap.put("i","\"R14\"");
            innerMap.put("v","\""+sLo+"\"");
            commonData+=innerMap.toString()+",";

            // Val
            innerMap.put("i","\"R102\"");
            innerMap.put("v","\""+sVal+"\"");
            commonData+=innerMap.toString()+",";

            innerMap.put("i","\"R101\"");
            innerMap.put("v","\""+sVol+"\"");
            commonData+=innerMap.toString()+",";

            // Last
            innerMap.put("i","\"R15\"");
            innerMap.put("v","\""+sLast+"\"");
            commonData+=innerMap.toString()+",";

            // sOpenPrice1
            innerMap.put("i","\"R56\"");
            innerMap.put("v","\""+sOpenPrice1+"\"");
            commonData+=innerMap.toString()+",";
            // sOpenPrice2
            innerMap.put("i","\"R58\"");
            innerMap.put("v","\""+sOpenPrice2+"\"");
            commonData+=innerMap.toString()+",";

            // sProjectOpenPrice1
            innerMap.put("i","\"R50\"");
            innerMap.put("v","\""+sProjectOpenPrice1+"\"");
            commonData+=innerMap.toString()+",";
            // sProjectOpenPrice2
            innerMap.put("i","\"R52\"");
            innerMap.put("v","\""+sProjectOpenPrice2+"\"");
            commonData+=innerMap.toString()+",";
            // sProjectClosePrice
            innerMap.put("i","\"R54\"");
            innerMap.put("v","\""+sProjectClosePrice+"\"");
            commonData+=innerMap.toString()+",";

            // sOpenVolume1
            innerMap.put("i","\"R57\"");
            innerMap.put("v","\""+sOpenVolume1+"\"");
            commonData+=innerMap.toString()+",";

            // sOpenVolume2
            innerMap.put("i","\"R59\"");
            innerMap.put("v","\""+sOpenVolume2+"\"");
            commonData+=innerMap.toString()+",";
            // sProjectOpenVolume1
            innerMap.put("i","\"R51\"");
            innerMap.put("v","\""+sProjectOpenVolume1+"\"");
            commonData+=innerMap.toString()+",";
            // sProjectOpenVolume2
            innerMap.put("i","\"R53\"");
            innerMap.put("v","\""+sProjectOpenVolume2+"\"");
            commonData+=innerMap.toString()+",";
            // sProjectCloseVolume
            innerMap.put("i","\"R55\"");
            innerMap.put("v","\""+sProjectCloseVolume+"\"");
            commonData+=innerMap.toString()+",";

            // Time is the last branch-specific code here. This layout has no R300 or R3.
            innerMap.put("i","\"R18\"");
            innerMap.put("v","\""+sTime+"\"");
            commonData+=innerMap.toString()+",";
        }

        // These two entries are appended after either branch, so every quote's fids list ends with
        // R306 and then R307.
        innerMap.put("i","\"R306\"");
        innerMap.put("v","\""+sblVal+"\"");
        commonData+=innerMap.toString()+",";

        innerMap.put("i","\"R307\"");
        innerMap.put("v","\""+sblDeal+"\"");
        commonData+=innerMap.toString()+",";

        // Every piece ends in a comma, so dropping the last character leaves the pieces
        // comma-joined: "A,B,C," becomes "[A,B,C]". commonData is never empty here, because at
        // least R306 and R307 were appended, so the substring stays in range.
        fids.put("\"fids\"","["+commonData.substring(0,commonData.length()-1)+"]");

        quoteInfoMap.putAll(fids);
        // The result is a HashMap's toString, so s, k and fids come out in HashMap iteration
        // order. A reader of this string should locate entries by key, not by position.
        return quoteInfoMap.toString();

    }



}
