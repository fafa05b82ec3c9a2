/*
 * Gson target for the gateway settings response. Each private String field is bound to a JSON key
 * by @SerializedName and exposed only through a getter. Gson fills the fields after the
 * no-argument constructor runs, so the rest of the code can only read them. Any key missing from
 * the JSON leaves its field null.
 */
package com.jalnotor.poemsii.model;

import com.google.gson.annotations.SerializedName;

public class InitialGatewayModel {

	public InitialGatewayModel() {
	}

	public String getFA2ListURL() {
		return fA2ListURL;
	}

	public String getKYCCheck() {
		return kYCCheck;
	}

	public String getPOEMSURL() {
		return pOEMSURL;
	}

	public String getKRSServerURL() {
		return kRSServerURL;
	}

	public String getProfile() {
		return profile;
	}

	public String getZeusSBPURL() {
		return zeusSBPURL;
	}

	public String getKSLSServerURL() {
		return kSLSServerURL;
	}

	public String getRegisterSelectURL() {
		return registerSelectURL;
	}

	public String getThirdKey() {
		return thirdKey;
	}

	public String getFA2WebURL() {
		return fA2WebURL;
	}

	public String getRegisterURL() {
		return registerURL;
	}

	public String getWebEnhanceURL() {
		return webEnhanceURL;
	}

	public String getOpenATSURL() {
		return openATSURL;
	}

	public String getConditionOrderDocURL() {
		return conditionOrderDocURL;
	}

	public String getStopOrderDocURL() {
		return stopOrderDocURL;
	}

	public String getSBPRecURL() {
		return sBPRecURL;
	}

	public String getOpenAccountURL() {
		return openAccountURL;
	}

	public String getFSM() {
		return fSM;
	}

	public String getMMDepositURL() {
		return mMDepositURL;
	}

	public String getForgotPasswordURL() {
		return forgotPasswordURL;
	}

	public String getZeusEquityURL() {
		return zeusEquityURL;
	}

	public String getZeusNotificationURL() {
		return zeusNotificationURL;
	}

	public String getForgotPinURL() {
		return forgotPinURL;
	}

	public String getBillPaymentURL() {
		return billPaymentURL;
	}

	public String getStockPick() {
		return stockPick;
	}

	public String getWEBIP() {
		return wEBIP;
	}

	public String getAnnouncementURL() {
		return announcementURL;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * This getter keeps the lowercase k and the underscore of its JSON key in its name, unlike the
	 * other getters. Callers must use this exact spelling.
	 */
	public String getkGateWay_URL() {
		return kGateWayURL;
	}

	public String getKCometDServerURL() {
		return kCometDServerURL;
	}

	public String getWealthTracker() {
		return wealthTracker;
	}

	public String getZeusDerivativesURL() {
		return zeusDerivativesURL;
	}

	/**
	 * Gson matches the annotation string, not the field name, and the match is case-sensitive.
	 * That is why "kRSServer_URL", "kSLSServer_URL", "kGateWay_URL", "kCometDServer_URL" and
	 * "lastUpdate" keep a lowercase start while most other keys are capitalised. Renaming a field
	 * changes nothing about parsing. Changing an annotation string leaves that field null with no
	 * error.
	 */
	@SerializedName("FA2List_URL")
	private String fA2ListURL;

	@SerializedName("KYCCheck")
	private String kYCCheck;

	@SerializedName("POEMS_URL")
	private String pOEMSURL;

	@SerializedName("kRSServer_URL")
	private String kRSServerURL;

	@SerializedName("Profile")
	private String profile;

	@SerializedName("ZeusSBP_URL")
	private String zeusSBPURL;

	@SerializedName("kSLSServer_URL")
	private String kSLSServerURL;

	@SerializedName("RegisterSelect_URL")
	private String registerSelectURL;

	@SerializedName("ThirdKey")
	private String thirdKey;

	@SerializedName("FA2Web_URL")
	private String fA2WebURL;

	@SerializedName("Register_URL")
	private String registerURL;

	@SerializedName("WebEnhance_URL")
	private String webEnhanceURL;

	@SerializedName("OpenATS_URL")
	private String openATSURL;

	@SerializedName("ConditionOrderDocURL")
	private String conditionOrderDocURL;

	@SerializedName("StopOrderDocURL")
	private String stopOrderDocURL;

	@SerializedName("SBP_Rec_URL")
	private String sBPRecURL;

	@SerializedName("OpenAccount_URL")
	private String openAccountURL;

	/**
	 * Every field here, including FSM, Profile, ThirdKey, StockPick and WealthTracker, is typed
	 * String. If a JSON object or array appears under one of these keys, Gson throws instead of
	 * filling the field.
	 */
	@SerializedName("FSM")
	private String fSM;

	@SerializedName("MMDeposit_URL")
	private String mMDepositURL;

	@SerializedName("ForgotPassword_URL")
	private String forgotPasswordURL;

	@SerializedName("ZeusEquity_URL")
	private String zeusEquityURL;

	@SerializedName("ZeusNotification_URL")
	private String zeusNotificationURL;

	@SerializedName("ForgotPin_URL")
	private String forgotPinURL;

	@SerializedName("BillPayment_URL")
	private String billPaymentURL;

	@SerializedName("StockPick")
	private String stockPick;

	@SerializedName("WEB_IP")
	private String wEBIP;

	@SerializedName("Announcement_URL")
	private String announcementURL;

	/**
	 * lastUpdate is kept as raw text, and no date parsing happens in this class.
	 */
	@SerializedName("lastUpdate")
	private String lastUpdate;

	@SerializedName("kGateWay_URL")
	private String kGateWayURL;

	@SerializedName("kCometDServer_URL")
	private String kCometDServerURL;

	@SerializedName("WealthTracker")
	private String wealthTracker;

	@SerializedName("ZeusDerivatives_URL")
	private String zeusDerivativesURL;
}
