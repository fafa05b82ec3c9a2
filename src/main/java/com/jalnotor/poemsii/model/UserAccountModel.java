/*
 * Holds one trading account's attributes as text, either left at placeholder defaults or filled
 * from a JSON object. The JSON constructor copies fields one key at a time, so it stops at the
 * first key that cannot be read and the remaining fields keep their defaults. Every value is
 * stored as a String, including flag-like ones such as isStock and isDemo, and callers compare
 * them as text.
 */
package com.jalnotor.poemsii.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountModel {

    /**
     * Defaults are "N/A" except LoginName, which starts as "Demo", and isStock, which starts as
     * "1". A model built with the no-argument constructor therefore passes any check of isStock
     * against "1".
     */
    String sName_EN = "N/A" ,sName_TH = "N/A" ,CustCodeSBA = "N/A" ,LoginName = "Demo" ,CustCode = "N/A" ,Account = "N/A" ,sFrontAccount = "N/A" ,isStock = "1",
            sAcctType = "N/A" ,sAcctType2 = "N/A" ,sAcctTypeName = "N/A" ,sAcctTypeShortName = "N/A" ,sAcctTypeFullName = "N/A" ,isDemo = "N/A" ,
            internetTradable= "N/A",canShort= "N/A" ,forbidden= "N/A" ,CustGrp= "N/A" ,allowSmartOrder= "N/A" ,CashAmount= "N/A";

    public UserAccountModel() {

    }

    /**
     * A null object leaves every default in place. Keys are read in the order below with
     * getString, which throws JSONException for a missing key, and the catch only logs. For
     * example, an object lacking "Account" keeps the parsed sName_EN, sName_TH, LoginName and
     * CustCode, but leaves Account and every later field at "N/A". CustCodeSBA is not read here.
     */
    public UserAccountModel(JSONObject arrTemp) {
        if(arrTemp!=null){
            try {
                sName_EN = arrTemp.getString("sName_EN");
                sName_TH = arrTemp.getString("sName_TH");
                LoginName = arrTemp.getString("LoginName");
                CustCode = arrTemp.getString("CustCode");
                Account = arrTemp.getString("Account");
                sFrontAccount = arrTemp.getString("sFrontAccount");
                isStock = arrTemp.getString("isStock");
                sAcctType = arrTemp.getString("sAcctType");
                sAcctType2 = arrTemp.getString("sAcctType2");
                sAcctTypeName = arrTemp.getString("sAcctTypeName");
                sAcctTypeShortName = arrTemp.getString("sAcctTypeShortName");
                sAcctTypeFullName = arrTemp.getString("sAcctTypeFullName");
                isDemo = arrTemp.getString("isDemo");
                internetTradable = arrTemp.getString("internetTradable");
                canShort = arrTemp.getString("canShort");
                CustGrp = arrTemp.getString("CustGrp");
                allowSmartOrder = arrTemp.getString("allowSmartOrder");
                CashAmount = arrTemp.getString("CashAmount");
                // The forbidden field is read last, from the JSON key "forbiden", so if that key
                // is missing only this field keeps its default.
                forbidden = arrTemp.getString("forbiden");

            } catch (JSONException e) {
                Log.d("Add account",e.toString());
            }
        }
    }

    public String getsName_EN() {
        return sName_EN;
    }

    public void setsName_EN(String sName_EN) {
        this.sName_EN = sName_EN;
    }

    public String getsName_TH() {
        return sName_TH;
    }

    public void setsName_TH(String sName_TH) {
        this.sName_TH = sName_TH;
    }

    /**
     * Never filled from JSON, so it stays "N/A" unless setCustCodeSBA is called.
     */
    public String getCustCodeSBA() {
        return CustCodeSBA;
    }

    public void setCustCodeSBA(String custCodeSBA) {
        CustCodeSBA = custCodeSBA;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getCustCode() {
        return CustCode;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getsFrontAccount() {
        return sFrontAccount;
    }

    public void setsFrontAccount(String sFrontAccount) {
        this.sFrontAccount = sFrontAccount;
    }

    /**
     * Returned as text, and UserModel's filters compare it with "1".
     */
    public String getIsStock() {
        return isStock;
    }

    public void setIsStock(String isStock) {
        this.isStock = isStock;
    }

    public String getsAcctType() {
        return sAcctType;
    }

    public void setsAcctType(String sAcctType) {
        this.sAcctType = sAcctType;
    }

    public String getsAcctType2() {
        return sAcctType2;
    }

    public void setsAcctType2(String sAcctType2) {
        this.sAcctType2 = sAcctType2;
    }

    public String getsAcctTypeName() {
        return sAcctTypeName;
    }

    public void setsAcctTypeName(String sAcctTypeName) {
        this.sAcctTypeName = sAcctTypeName;
    }

    public String getsAcctTypeShortName() {
        return sAcctTypeShortName;
    }

    public void setsAcctTypeShortName(String sAcctTypeShortName) {
        this.sAcctTypeShortName = sAcctTypeShortName;
    }

    public String getsAcctTypeFullName() {
        return sAcctTypeFullName;
    }

    public void setsAcctTypeFullName(String sAcctTypeFullName) {
        this.sAcctTypeFullName = sAcctTypeFullName;
    }

    public String getIsDemo() {
        return isDemo;
    }

    public void setIsDemo(String isDemo) {
        this.isDemo = isDemo;
    }

    public String getInternetTradable() {
        return internetTradable;
    }

    public void setInternetTradable(String internetTradable) {
        this.internetTradable = internetTradable;
    }

    public String getCanShort() {
        return canShort;
    }

    public void setCanShort(String canShort) {
        this.canShort = canShort;
    }

    public String getForbidden() {
        return forbidden;
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
    }

    public String getCustGrp() {
        return CustGrp;
    }

    public void setCustGrp(String custGrp) {
        CustGrp = custGrp;
    }

    public String getAllowSmartOrder() {
        return allowSmartOrder;
    }

    public void setAllowSmartOrder(String allowSmartOrder) {
        this.allowSmartOrder = allowSmartOrder;
    }

    public String getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(String cashAmount) {
        CashAmount = cashAmount;
    }
}
