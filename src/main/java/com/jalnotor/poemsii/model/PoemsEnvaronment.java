/*
 * Gathers server addresses, web paths and other settings into one object that can be built in
 * three ways: empty, from 21 positional strings, or from a JSONObject. The positional constructor
 * also creates fresh QuoteInfoModel and QuoteBidOfferModel instances. The JSON constructor reads
 * most URLs by key with optString and gives the two OTP URLs fixed values. The fields token, hash,
 * appVersion, UDID, showTicker, activeQuote and activeMarket are filled by no constructor, only
 * through setters. Two getters build URLs by appending a fixed path to WebEnhance_URL, so they
 * depend on the JSON constructor having set that field.
 */
package com.jalnotor.poemsii.model;

import org.json.JSONObject;

public class PoemsEnvaronment {

    /**
     * The field initialiser runs in every constructor, and the field has only a getter, so every
     * instance returns "G".
     */
    String appSource = "G";
    String kSLSServer_URL;
    String kGateWay_URL;
    String kRSServer_URL;
    String kCometDServer_URL;
    String WEB_IP;
    String StockPick;
    /**
     * ForgotUserID_PATH and Remark_PATH are fixed suffixes, not full URLs; getForgotUserID_URL and
     * getRemark_url append them to WebEnhance_URL.
     */
    String ForgotUserID_PATH = "/Account/ForgotUserID";
    String ZeusEquity_URL;
    String ZeusDerivatives_URL;
    String ZeusNotification_URL;
    String ZeusNotificationService_URL;
    String KYCCheck;
    String Profile;
    String ForgotPassword_URL;
    String ForgotPin_URL;
    String Register_URL;
    String MMDeposit_URL;
    String StopOrderDocURL;
    String ConditionOrderDocURL;
    String FSM;
    String Remark_PATH = "/WithdrawRemark/WithdrawRemark.html";
    String Remark_url;

    String Announcement_URL;
    String lastUpdate;
    String token;
    String hash;
    String appVersion;
    String UDID;
    String showTicker;
    String activeQuote;
    String activeMarket;
    String SBP_Rec_URL;
    String ZeusSBP_URL;
    String WhealthTracker_URL;
    String WealthTracker_type;
    String ThirdKey;
    String BillPayment_URL;

    /**
     * OTPEN_URL and OTPTH_URL get fixed values only in the JSON constructor; the two validate URLs
     * get values only through their setters and are otherwise null.
     */
    String OTPEN_URL;
    String OTPTH_URL;
    String OTPEN_VALIDATE_URL;
    String OTPTH_VALIDATE_URL;

    String WebEnhance_URL;

    /**
     * Only the positional constructor creates these two models; after the empty or the JSON
     * constructor they stay null until their setters are called.
     */
    QuoteInfoModel actQuoteInfoModel;
    QuoteBidOfferModel actQuoteBidOfferModel;

    String FA2Web_URL;
    String FA2List_URL;

    String OpenATSURL;
    String OpenAccount_URL;

    String SupportWorking;

    /**
     * Leaves every field null except appSource and the two path constants, which come from their
     * initialisers.
     */
    public PoemsEnvaronment()
    {

    }
    /**
     * All 21 parameters are strings, so swapping two arguments still compiles and silently stores
     * each value in the wrong field; callers must keep the exact parameter order.
     */
    public PoemsEnvaronment(String kSLSServer_URL, String kGateWay_URL,String kRSServer_URL,String kCometDServer_URL
            ,String WEB_IP,String StockPick,String ZeusEquity_URL,String ZeusDerivatives_URL
            ,String ZeusNotification_URL,String ZeusNotificationService_URL,String KYCCheck,String Profile
            ,String ForgotPassword_URL,String ForgotPin_URL,String Register_URL,String MMDeposit_URL
            ,String StopOrderDocURL,String ConditionOrderDocURL,String FSM,String Announcement_URL
            ,String lastUpdate)
    {
        this.kSLSServer_URL = kSLSServer_URL;
        this.kGateWay_URL = kGateWay_URL;
        this.kRSServer_URL = kRSServer_URL;
        this.kCometDServer_URL = kCometDServer_URL;
        this.WEB_IP = WEB_IP;
        this.StockPick = StockPick;
        this.ZeusEquity_URL = ZeusEquity_URL;
        this.ZeusDerivatives_URL = ZeusDerivatives_URL;
        this.ZeusNotification_URL = ZeusNotification_URL;
        this.ZeusNotificationService_URL = ZeusNotificationService_URL;
        this.KYCCheck = KYCCheck;
        this.Profile = Profile;
        this.ForgotPassword_URL = ForgotPassword_URL;
        this.ForgotPin_URL = ForgotPin_URL;
        this.Register_URL = Register_URL;
        this.MMDeposit_URL = MMDeposit_URL;
        this.StopOrderDocURL = StopOrderDocURL;
        this.ConditionOrderDocURL = ConditionOrderDocURL;
        this.FSM = FSM;
        this.Announcement_URL = Announcement_URL;
        this.lastUpdate = lastUpdate;
        // Each positional-built instance gets its own new quote models here, not shared ones; the
        // setters can replace them later.
        actQuoteInfoModel = new QuoteInfoModel();
        actQuoteBidOfferModel = new QuoteBidOfferModel();
    }

    /**
     * A missing key leaves only its own field null, so the object is always built.
     * kCometDServer_URL and the two OTP validate URLs are never read here.
     */
    public PoemsEnvaronment(JSONObject envJson)
    {
        // Keys are read top to bottom, and a missing key leaves only its own field null. For
        // example, if "FSM" is absent, only FSM stays null.
        this.kSLSServer_URL = envJson.optString("kSLSServer_URL", null);
        // With org.json, optString returns the given null fallback both for an absent key and for
        // a JSON null, and it turns any other value into text; for example, the number 5 becomes
        // "5".
        this.kGateWay_URL = envJson.optString("kGateWay_URL", null);
        this.kRSServer_URL = envJson.optString("kRSServer_URL", null);
        this.WEB_IP = envJson.optString("WEB_IP", null);
        this.StockPick = envJson.optString("StockPick", null);
        this.ZeusEquity_URL = envJson.optString("ZeusEquity_URL", null);
        this.ZeusDerivatives_URL = envJson.optString("ZeusDerivatives_URL", null);
        this.ZeusNotification_URL = envJson.optString("ZeusNotification_URL", null);
        this.ZeusNotificationService_URL = envJson.optString("ZeusNotificationService_URL", null);
        this.KYCCheck = envJson.optString("KYCCheck", null);
        this.Profile = envJson.optString("Profile", null);
        this.ForgotPassword_URL = envJson.optString("ForgotPassword_URL", null);
        this.ForgotPin_URL = envJson.optString("ForgotPin_URL", null);
        // Register_URL is read from the key "RegisterSelect_URL", so a config that only has a
        // "Register_URL" key leaves this field null.
        this.Register_URL = envJson.optString("RegisterSelect_URL", null);
        this.MMDeposit_URL  = envJson.optString("MMDeposit_URL", null);
        this.StopOrderDocURL  = envJson.optString("StopOrderDocURL", null);
        this.ConditionOrderDocURL  = envJson.optString("ConditionOrderDocURL", null);
        this.FSM = envJson.optString("FSM", null);
        this.Announcement_URL = envJson.optString("Announcement_URL", null);
        this.lastUpdate = envJson.optString("lastUpdate", null);

        // From here on, fields are assigned without this., which has the same effect because no
        // parameter shares these names.
        SBP_Rec_URL = envJson.optString("SBP_Rec_URL", null);
        ZeusSBP_URL = envJson.optString("ZeusSBP_URL", null);

        // Neither key here matches its field's name: WhealthTracker_URL takes the "POEMS_URL" key
        // and WealthTracker_type takes the "WealthTracker" key.
        WhealthTracker_URL = envJson.optString("POEMS_URL", null);
        WealthTracker_type = envJson.optString("WealthTracker", null);

        ThirdKey = envJson.optString("ThirdKey", null);

        BillPayment_URL = envJson.optString("BillPayment_URL", null);

        // OTP endpoints are fixed here rather than read from the config
        OTPEN_URL = "https://otp.smsmkt.com/webservice/Services.php?method=requestOTP&project_key=YOUR_PROJECT_KEY";
        // OTPTH_URL holds only the service path, with none of the query that OTPEN_URL
        // carries.
        OTPTH_URL = "https://otp.smsmkt.com/webservice/Services.php";

        // WebEnhance_URL is assigned only here and has no setter, so getForgotUserID_URL and
        // getRemark_url give a full URL only on objects built by this constructor from a config
        // that has this key.
        WebEnhance_URL = envJson.optString("WebEnhance_URL", null);

        FA2Web_URL = envJson.optString("FA2Web_URL", null);

        FA2List_URL = envJson.optString("FA2List_URL", null);

        OpenAccount_URL = envJson.optString("OpenAccount_URL", null);
        // OpenATSURL is read from "OpenATS_URL", a key with an underscore that the field name
        // lacks.
        OpenATSURL = envJson.optString("OpenATS_URL", null);

        // SupportWorking stays a string even if the config holds a JSON boolean, since optString
        // turns true into "true".
        SupportWorking = envJson.optString("SupportWorking", null);
    }

    public String getkSLSServer_URL() {
        return kSLSServer_URL;
    }

    public void setkSLSServer_URL(String kSLSServer_URL) {
        this.kSLSServer_URL = kSLSServer_URL;
    }

    public String getkGateWay_URL() {
        return kGateWay_URL;
    }

    public void setkGateWay_URL(String kGateWay_URL) {
        this.kGateWay_URL = kGateWay_URL;
    }

    public String getkRSServer_URL() {
        return kRSServer_URL;
    }

    public void setkRSServer_URL(String kRSServer_URL) {
        this.kRSServer_URL = kRSServer_URL;
    }

    public String getkCometDServer_URL() {
        return kCometDServer_URL;
    }

    public void setkCometDServer_URL(String kCometDServer_URL) {
        this.kCometDServer_URL = kCometDServer_URL;
    }

    public String getWEB_IP() {
        return WEB_IP;
    }

    public void setWEB_IP(String WEB_IP) {
        this.WEB_IP = WEB_IP;
    }

    public String getStockPick() {
        return StockPick;
    }

    public void setStockPick(String stockPick) {
        StockPick = stockPick;
    }

    public String getZeusEquity_URL() {
        return ZeusEquity_URL;
    }

    public void setZeusEquity_URL(String zeusEquity_URL) {
        ZeusEquity_URL = zeusEquity_URL;
    }

    public String getZeusDerivatives_URL() {
        return ZeusDerivatives_URL;
    }

    public void setZeusDerivatives_URL(String zeusDerivatives_URL) {
        ZeusDerivatives_URL = zeusDerivatives_URL;
    }

    public String getZeusNotification_URL() {
        return ZeusNotification_URL;
    }

    public void setZeusNotification_URL(String zeusNotification_URL) {
        ZeusNotification_URL = zeusNotification_URL;
    }

    public String getZeusNotificationService_URL() {
        return ZeusNotificationService_URL;
    }

    public void setZeusNotificationService_URL(String zeusNotificationService_URL) {
        ZeusNotificationService_URL = zeusNotificationService_URL;
    }

    public String getKYCCheck() {
        return KYCCheck;
    }

    public void setKYCCheck(String KYCCheck) {
        this.KYCCheck = KYCCheck;
    }

    public String getProfile() {
        return Profile;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }

    public String getForgotPassword_URL() {
        return ForgotPassword_URL;
    }

    /**
     * Joins WebEnhance_URL and ForgotUserID_PATH; with WebEnhance_URL set to "base" it returns
     * "base/Account/ForgotUserID", and with WebEnhance_URL null, Java string concatenation gives
     * "null/Account/ForgotUserID" instead of throwing.
     */
    public String getForgotUserID_URL() {
        return WebEnhance_URL + ForgotUserID_PATH;
    }

    public void setForgotPassword_URL(String forgotPassword_URL) {
        ForgotPassword_URL = forgotPassword_URL;
    }

    public String getForgotPin_URL() {
        return ForgotPin_URL;
    }

    public void setForgotPin_URL(String forgotPin_URL) {
        ForgotPin_URL = forgotPin_URL;
    }

    public String getRegister_URL() {
        return Register_URL;
    }

    public void setRegister_URL(String register_URL) {
        Register_URL = register_URL;
    }

    public String getMMDeposit_URL() {
        return MMDeposit_URL;
    }

    public void setMMDeposit_URL(String MMDeposit_URL) {
        this.MMDeposit_URL = MMDeposit_URL;
    }

    public String getStopOrderDocURL() {
        return StopOrderDocURL;
    }

    public void setStopOrderDocURL(String stopOrderDocURL) {
        StopOrderDocURL = stopOrderDocURL;
    }

    public String getConditionOrderDocURL() {
        return ConditionOrderDocURL;
    }

    public void setConditionOrderDocURL(String conditionOrderDocURL) {
        ConditionOrderDocURL = conditionOrderDocURL;
    }

    public String getFSM() {
        return FSM;
    }

    public void setFSM(String FSM) {
        this.FSM = FSM;
    }

    public String getAnnouncement_URL() {
        return Announcement_URL;
    }

    public void setAnnouncement_URL(String announcement_URL) {
        Announcement_URL = announcement_URL;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String Udid) {
        UDID = Udid;
    }

    public String getShowTicker() {
        return showTicker;
    }

    public void setShowTicker(String showTicker) {
        this.showTicker = showTicker;
    }

    /**
     * Returns the stored instance itself, so changes made through it show up in this environment;
     * getActQuoteBidOfferModel works the same way.
     */
    public QuoteInfoModel getActQuoteInfoModel() {
        return actQuoteInfoModel;
    }

    public void setActQuoteInfoModel(QuoteInfoModel actQuoteInfoModel) {
        this.actQuoteInfoModel = actQuoteInfoModel;
    }

    public QuoteBidOfferModel getActQuoteBidOfferModel() {
        return actQuoteBidOfferModel;
    }

    public void setActQuoteBidOfferModel(QuoteBidOfferModel actQuoteBidOfferModel) {
        this.actQuoteBidOfferModel = actQuoteBidOfferModel;
    }

    public String getActiveQuote() {
        return activeQuote;
    }

    public void setActiveQuote(String activeQuote) {
        this.activeQuote = activeQuote;
    }

    public String getActiveMarket() {
        return activeMarket;
    }

    public void setActiveMarket(String activeMarket) {
        this.activeMarket = activeMarket;
    }

    public String getSBP_Rec_URL() {
        return SBP_Rec_URL;
    }

    public void setSBP_Rec_URL(String SBP_Rec_URL) {
        this.SBP_Rec_URL = SBP_Rec_URL;
    }

    public String getZeusSBP_URL() {
        return ZeusSBP_URL;
    }

    public void setZeusSBP_URL(String ZeusSBP_URL) {
        this.ZeusSBP_URL = ZeusSBP_URL;
    }

    /**
     * There is no setter for appSource, so this always returns the initialiser's "G".
     */
    public String getAppSource()
    {
        return appSource;
    }


    public String getWhealthTracker_URL() {
        return WhealthTracker_URL;
    }

    /**
     * Returns WealthTracker_type, filled from the "WealthTracker" key, and there is no setter for
     * it.
     */
    public String getWhealthTracker_type() {
        return WealthTracker_type;
    }

    public String getThirdKey() {
        return ThirdKey;
    }

    public void setThirdKey(String thirdkey) {
        this.ThirdKey = thirdkey;
    }

    /**
     * BillPayment_URL has no setter, so it is null unless the JSON constructor found its key.
     */
    public String getBillPayment_URL() {
        return BillPayment_URL;
    }

    /**
     * Returns the fixed value from the JSON constructor unless setOTPEN_URL has replaced it; after
     * the other constructors it is null.
     */
    public String getOTPEN_URL() {
        return OTPEN_URL;
    }

    public void setOTPEN_URL(String OTPEN_URL) {
        this.OTPEN_URL = OTPEN_URL;
    }

    public String getOTPTH_URL() {
        return OTPTH_URL;
    }

    public void setOTPTH_URL(String OTPTH_URL) {
        this.OTPTH_URL = OTPTH_URL;
    }

    public String getOTPEN_VALIDATE_URL() {
        return OTPEN_VALIDATE_URL;
    }

    public void setOTPEN_VALIDATE_URL(String OTPEN_VALIDATE_URL) {
        this.OTPEN_VALIDATE_URL = OTPEN_VALIDATE_URL;
    }

    public String getOTPTH_VALIDATE_URL() {
        return OTPTH_VALIDATE_URL;
    }

    public void setOTPTH_VALIDATE_URL(String OTPTH_VALIDATE_URL) {
        this.OTPTH_VALIDATE_URL = OTPTH_VALIDATE_URL;
    }

    /**
     * Follows the same rule as getForgotUserID_URL but with Remark_PATH: a base of "base" gives
     * "base/WithdrawRemark/WithdrawRemark.html", and a null base gives text starting with "null".
     */
    public String getRemark_url() {
        return WebEnhance_URL + Remark_PATH;
    }

    /**
     * This getter and the three below it have no setters, so their values come only from the JSON
     * constructor and stay null on objects built any other way.
     */
    public String getOpenAccountURL()
    {
        return OpenAccount_URL;
    }

    /**
     * Returns FA2List_URL, and get2FAWebURL below returns FA2Web_URL; the method names put the
     * digit first while the field names do not.
     */
    public String get2FAListURL()
    {
        return FA2List_URL;
    }

    public  String get2FAWebURL()
    {
        return FA2Web_URL;
    }

    public String getOpenATSURL()
    {
        return OpenATSURL;
    }

    public String getSupportWorking() {
        return SupportWorking;
    }

    public void setSupportWorking(String SupportWorking) {
        this.SupportWorking = SupportWorking;
    }
}
