/*
 * Holds one row of market figures for a symbol, with every value kept as a String so it can be
 * shown as received, plus two boolean flags that are set and read separately. Fields start at
 * display defaults such as "0.00", "0" or "-", so a row that was never filled still renders. Some
 * accessors turn empty input into a default. Some getters do it when read and rewrite the stored
 * field, while the percent, value and lot setters do it when written, so where the rule lives
 * differs from field to field.
 */
package com.jalnotor.poemsii.model;

public class TopAndWatchlistModel {

     /**
      * Every field has a non-null default, which the empty-string checks below depend on. Passing
      * null to a setter whose value is later checked makes equalsIgnoreCase throw
      * NullPointerException.
      */
     private String symbol  = "";
     private String flag = "";
     private String market = "";
     private String prior = "0.00";
     private String settlement = "-";
     private String prjPrc1 = "0.00";
     private String prjPrc2 = "0.00";
     private String prjPrcC = "0.00";
     private String prjVol1 = "0.00";
     private String prjVol2 = "0.00";
     private String prjVolC = "0.00";
     private String last = "0.00";
     private String hi = "0.00";
     private String lo = "0.00";
     private String chg = "0.00";
     private String perChg = "0.00";
     private String value = "0.00";
     private String lot = "0";
     private String value_buy = "0.00";
     private String lot_buy = "0";
     private String value_sell = "0.00";
     private String lot_sell = "0";
     private String time = "00:00:00";
     private String mktStatus = "";

     private boolean bActiveBuy = false;
     private boolean bActiveSell = false;

     public String getValue_buy() {
         return value_buy;
     }

     public void setValue_buy(String value_buy) {
         this.value_buy = value_buy;
     }

     public String getLot_buy() {
         return lot_buy;
     }

     public void setLot_buy(String lot_buy) {
         this.lot_buy = lot_buy;
     }

     public String getValue_sell() {
         return value_sell;
     }

     public void setValue_sell(String value_sell) {
         this.value_sell = value_sell;
     }

     public String getLot_sell() {
         return lot_sell;
     }

     public void setLot_sell(String lot_sell) {
         this.lot_sell = lot_sell;
     }

     public TopAndWatchlistModel() {
     }

     public String getSymbol() {
         return symbol;
     }

     public void setSymbol(String symbol) {
         this.symbol = symbol;
     }

     public String getFlag() {
         return flag;
     }

     public void setFlag(String flag) {
         this.flag = flag;
     }

     public String getMarket() {
         return market;
     }

     public void setMarket(String market) {
         this.market = market;
     }

     /**
      * An empty prior is replaced with "0" and the field itself is overwritten, so reading changes
      * stored state. The result is "0", not the "0.00" default.
      */
     public String getPrior() {
         if(prior.equalsIgnoreCase("")) {
             prior="0";
         }
         return prior;
     }

     public void setSettlement(String settlement) {
         this.settlement = settlement;
     }

     /**
      * Settlement uses "-" rather than "0" as its empty placeholder, matching its initial value.
      */
     public String getSettlement() {
         if(settlement.equalsIgnoreCase("")) {
             settlement="-";
         }
         return settlement;
     }

     public String getPrjPrc1() {
         return prjPrc1;
     }

     public void setPrjPrc1(String prjPrc1) {
         this.prjPrc1 = prjPrc1;
     }

     public String getPrjPrc2() {
         return prjPrc2;
     }

     public void setPrjPrc2(String prjPrc2) {
         this.prjPrc2 = prjPrc2;
     }

     public String getPrjPrcC() {
         return prjPrcC;
     }

     public void setPrjPrcC(String prjPrcC) {
         this.prjPrcC = prjPrcC;
     }

     public String getPrjVol1() {
         return prjVol1;
     }

     public void setPrjVol1(String prjVol1) {
         this.prjVol1 = prjVol1;
     }

     public String getPrjVol2() {
         return prjVol2;
     }

     public void setPrjVol2(String prjVol2) {
         this.prjVol2 = prjVol2;
     }

     public String getPrjVolC() {
         return prjVolC;
     }

     public void setPrjVolC(String prjVolC) {
         this.prjVolC = prjVolC;
     }

     public void setPrior(String prior) {
         this.prior = prior;
     }

     /**
      * This is the same empty-to-"0" rewrite on read as getPrior, and hi, lo and chg follow it
      * too.
      */
     public String getLast() {
         if(last.equalsIgnoreCase("")) {
             last="0";
         }
         return last;
     }

     public void setLast(String last) {
         this.last = last;
     }

     public String getHi() {
         if(hi.equalsIgnoreCase("")) {
             hi="0";
         }
         return hi;
     }

     public void setHi(String hi) {
         this.hi = hi;
     }

     public String getLo() {
         if(lo.equalsIgnoreCase("")) {
             lo="0";
         }
         return lo;
     }

     public void setLo(String lo) {
         this.lo = lo;
     }

     public String getChg() {
         if(chg.equalsIgnoreCase("")) {
             chg="0";
         }
         return chg;
     }

     public void setChg(String chg) {
         this.chg = chg;
     }

     /**
      * Returns the already formatted text built by setPerChg, so the percent sign is present
      * unless the stored value is "-".
      */
     public String getPerChg() {
         return perChg;
     }

     /**
      * Normalizes on write: empty input becomes "0.00", and "%" is appended unless the input is
      * exactly "-" (ignoring case). For example, "1.25" gives "1.25%", "" gives "0.00%", and "-"
      * stays "-". Callers should pass the bare number, since the sign is always added.
      */
     public void setPerChg(String chgPercent) {
         if(chgPercent.equalsIgnoreCase("")) {
             chgPercent="0.00";
         }
         this.perChg = chgPercent+(!chgPercent.equalsIgnoreCase("-")?"%":"");
     }

     public String getValue() {
         return value;
     }

     /**
      * Empty input is stored as "0" rather than the "0.00" default, so a value that was emptied
      * displays differently from one never set.
      */
     public void setValue(String value) {
         this.value = value.equalsIgnoreCase("")?"0":value;
     }

     public String getLot() {
         return lot;
     }

     /**
      * Empty lot text is stored as "0", which matches the field's initial value.
      */
     public void setLot(String lot) {
         this.lot = lot.equalsIgnoreCase("")?"0":lot;
     }

     public void setTime(String time) {
         this.time = time;
     }

     public String getTime(){
         return time;
     }

     public void setMktStatus(String strMktStatus) {
         mktStatus = strMktStatus;
     }

     public String getMktStatus(){
         return mktStatus;
     }

     /**
      * This flag is independent of bActiveSell, and nothing in this class stops both from being
      * true at once.
      */
     public boolean isbActiveBuy() {
         return bActiveBuy;
     }

     public void setbActiveBuy(boolean bActiveBuy) {
         this.bActiveBuy = bActiveBuy;
     }

     public boolean isbActiveSell() {
         return bActiveSell;
     }

     public void setbActiveSell(boolean bActiveSell) {
         this.bActiveSell = bActiveSell;
     }
 }
