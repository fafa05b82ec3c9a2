/*
 * Settings are stored and read through static get/set pairs over Android SharedPreferences, each
 * pair bound to one fixed key, except the core-data update time pair, whose key the caller passes
 * in. Values are spread over four preference files named by the SHARE_* constants. Each file's
 * handle is opened lazily by whichever accessor runs first, then cached in a static field that all
 * later calls reuse. Setters write with commit(), which stores the change before returning, and
 * getters fall back to a per-key default when nothing is stored. removeAll takes no Context and
 * depends on earlier accessors having already opened the string and boolean handles.
 */
package com.jalnotor.poemsii.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Holds no instance state; every member is static, so the four cached handles are shared by all
 * callers in the process.
 */
public class SpUtil {
    /**
     * These strings are used only as preference file names; the same key string in two different
     * files names two independent values.
     */
    public final static String SHARE_STRING = "share_string";
    /**
     * The file name is kept exactly as spelled, since opening a differently named file would start
     * empty and the stored tab and price-bottom values would no longer be found.
     */
    public final static String SHARE_INT = "share_init";
    public final static String SHARE_BOOLEAN = "share_boolean";
    public final static String SHARE_LONG = "share_long";
    /**
     * Each handle stays null until the first accessor for its file runs; after that, the Context
     * argument of later calls is not used for that file.
     */
    public static SharedPreferences sharedPrefsPoemsInt;
    public static SharedPreferences sharedPrefsPoemsString;
    /**
     * Besides booleans, this handle also stores int keys (the inbox ids) and string keys (widget
     * market list, PIN and fingerprint entries), so clearing this file in removeAll clears those
     * as well.
     */
    public static SharedPreferences sharedPrefsPoemsBoolean;
    /**
     * Holds only the app-open timestamp, and removeAll does not clear it.
     */
    public static SharedPreferences sharedPrefsPoemsLong;

    /**
     * The inbox id is an int but goes into the file named SHARE_BOOLEAN; getIDCurrentInbox reads
     * the same key from the same file, so both must keep using this handle for the value to read
     * back.
     */
    public static void setIDCurrentInbox(Context context, int id) {
        // Every accessor repeats this null check before touching its handle, so any accessor can
        // safely be the first call made in the process.
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // commit() writes synchronously and returns true or false, but that result is not passed
        // back to the caller.
        sharedPrefsPoemsBoolean.edit().putInt("inbox_poems_current_id", id).commit();
    }

    public static int getIDCurrentInbox(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Returns 0 when no id has been stored, for example on first launch or after removeAll has
        // cleared this file.
        return sharedPrefsPoemsBoolean.getInt("inbox_poems_current_id", 0);
    }

    public static void setLastMsgIDInbox(Context context, int id) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Kept under its own key, so writing the last id never changes the current id and the
        // reverse.
        sharedPrefsPoemsBoolean.edit().putInt("inbox_poems_last_id", id).commit();
    }

    public static int getLastMsgIDInbox(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Like the current id, an unset last id reads as 0, so before either setter runs a caller
        // comparing the two sees them as equal.
        return sharedPrefsPoemsBoolean.getInt("inbox_poems_last_id", 0);
    }

    public static int getCurrentTab(Context context) {
        if (sharedPrefsPoemsInt == null)
            sharedPrefsPoemsInt = context.getSharedPreferences(SHARE_INT,
                    Context.MODE_PRIVATE);

        // With nothing stored the tab defaults to 2; because removeAll does not clear the int
        // file, a chosen tab survives it.
        return sharedPrefsPoemsInt.getInt("default_page_with_tab", 2);
    }

    public static void setCurrentTab(Context context, int id) {
        if (sharedPrefsPoemsInt == null)
            sharedPrefsPoemsInt = context.getSharedPreferences(SHARE_INT,
                    Context.MODE_PRIVATE);

        // Overwrites any earlier tab value; there is no range check, so any int is stored as
        // given.
        sharedPrefsPoemsInt.edit().putInt("default_page_with_tab", id).commit();
    }

    public static String getUserId(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Returns the empty string rather than null when no user id is stored, so callers can test
        // with isEmpty().
        return sharedPrefsPoemsString.getString("UserId", "");
    }

    public static void setUserId(Context context, String id) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // In SharedPreferences, putString with a null value removes the key, after which getUserId
        // returns the empty default.
        sharedPrefsPoemsString.edit().putString("UserId", id).commit();
    }

    // deviceID
    public static String getDeviceId(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // An unset device id reads as the empty string.
        return sharedPrefsPoemsString.getString("DeviceId", "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("DeviceId", deviceId).commit();
    }

    public static String getActiveAccountType(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // The account type defaults to the empty string, while getActiveAccount below defaults to
        // "0"; callers that test for "not set" need the matching value for each.
        return sharedPrefsPoemsString.getString("ActiveAccountType", "");
    }

    public static void setActiveAccountType(Context context, String activeAcctCode) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // The parameter name differs from the key, but it is stored under "ActiveAccountType", the
        // key getActiveAccountType reads.
        sharedPrefsPoemsString.edit().putString("ActiveAccountType", activeAcctCode)
                .commit();
    }
    public static int getCurrentPriceBottom(Context context) {
        if (sharedPrefsPoemsInt == null)
            sharedPrefsPoemsInt = context.getSharedPreferences(SHARE_INT,
                    Context.MODE_PRIVATE);

        // The key is spelled "cureent_price_bottom" in both the getter and setter, and both must
        // match for the value to read back; when unset it is 1.
        return sharedPrefsPoemsInt.getInt("cureent_price_bottom", 1);
    }

    public static void setCurrentPriceBottom(Context context, int id) {
        if (sharedPrefsPoemsInt == null)
            sharedPrefsPoemsInt = context.getSharedPreferences(SHARE_INT,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsInt.edit().putInt("cureent_price_bottom", id).commit();
    }
    public static String getActiveAccount(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Defaults to the string "0", not an empty string, when no account number is stored.
        return sharedPrefsPoemsString.getString("ActiveAccount", "0");
    }

    public static void setActiveAccount(Context context, String activeAcctNo) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("ActiveAccount", activeAcctNo)
                .commit();
    }

    public static String getActiveCustCode(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Stored under "ActiveCodeCode", which both this getter and setActiveCustCode use; unset
        // reads as "0".
        return sharedPrefsPoemsString.getString("ActiveCodeCode", "0");
    }

    public static void setActiveCustCode(Context context, String custCode) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("ActiveCodeCode", custCode)
                .commit();
    }

    public static boolean getAcceptTerm(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Reads false until setAcceptTerm(true) has been called, and again after removeAll clears
        // the boolean file.
        return sharedPrefsPoemsBoolean.getBoolean("AcceptTerm", false);
    }

    public static void setAcceptTerm(Context context, boolean acceptTerm) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsBoolean.edit().putBoolean("AcceptTerm", acceptTerm)
                .commit();
    }

    // default page
    public static void setDefaultPage(Context context, String deviceId) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // The parameter is named deviceId, but the value is stored under "DefaultPage", the key
        // getDefaultPage reads, not the device id key.
        sharedPrefsPoemsString.edit().putString("DefaultPage", deviceId)
                .commit();
    }

    public static String getDefaultPage(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // When nothing is stored the default page is the string "HOME".
        return sharedPrefsPoemsString.getString("DefaultPage", "HOME");
    }

    // quote
    public static void setQuote(Context context, String quote) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // A single quote string is kept; each call replaces the previous one.
        sharedPrefsPoemsString.edit().putString("Quote", quote)
                .commit();
    }

    public static String getQuote(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Empty string when no quote has been stored.
        return sharedPrefsPoemsString.getString("Quote", "");
    }

    // Market
    public static void setMarket(Context context, String market) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("Market", market)
                .commit();
    }

    public static String getMarket(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Empty string when no market has been stored.
        return sharedPrefsPoemsString.getString("Market", "");
    }

    // NVDR mode
    public static String getNVDR(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // The key is "Nvdr" here and in setNVDR; unset reads as the empty string.
        return sharedPrefsPoemsString.getString("Nvdr","");
    }

    public static void setNVDR(Context context, String nvdr) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("Nvdr",nvdr).commit();
    }

    public static String getTopModeShow(Context context) {

        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Uses the key "Top20Mode", separate from "Top20Market" below, so mode and market are
        // saved and cleared independently.
        return sharedPrefsPoemsString.getString("Top20Mode", "");
    }

    public static void setTopModeShow(Context context, String topMode) {

        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("Top20Mode", topMode).commit();
    }

    public static String getTopMarketShow(Context context) {

        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Empty string when no market has been chosen for this view.
        return sharedPrefsPoemsString.getString("Top20Market", "");
    }

    public static void setTopMarketShow(Context context, String topMarket) {

        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("Top20Market", topMarket).commit();
    }

    public static String getWatchlistMarketShow(Context context) {

        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Separate from "Market" above, so the watchlist market and the general market can hold
        // different values.
        return sharedPrefsPoemsString.getString("watchlist_market", "");
    }

    public static void setWatchlistMarketShow(Context context, String mWatchlistMarket) {

        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("watchlist_market", mWatchlistMarket).commit();
    }

    public static String getWatchlistShow(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // "WatchList" and "WatchListName" are separate keys; writing one does not update the
        // other, so callers that need both in step must set both.
        return sharedPrefsPoemsString.getString("WatchList", "");
    }

    public static void setWatchlistShow(Context context, String watchlist) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("WatchList", watchlist).commit();
    }

    public static String getWatchlistShowName(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Empty string when no watchlist name has been stored.
        return sharedPrefsPoemsString.getString("WatchListName", "");
    }

    public static void setWatchlistShowName(Context context, String watchlist) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("WatchListName", watchlist).commit();
    }


    public static String getTopStyle(Context context) {

        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Empty string when no style has been stored.
        return sharedPrefsPoemsString.getString("TopStyle", "");
    }

    public static void setTopStyle(Context context, String topStyle) {

        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("TopStyle", topStyle).commit();
    }

    // save trading pass
    public static void setSaveTradingPass(Context context, boolean savePass) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Only the flag is stored here, under "SaveTradingPassword"; it reads false until set.
        sharedPrefsPoemsBoolean.edit()
                .putBoolean("SaveTradingPassword", savePass).commit();
    }

    public static boolean getSaveTradingPass(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        return sharedPrefsPoemsBoolean.getBoolean("SaveTradingPassword", false);
    }

    // confirm order
    public static void setConfirmOrder(Context context, boolean confirmOrder) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsBoolean.edit()
                .putBoolean("ConfirmOrder", confirmOrder).commit();
    }

    public static boolean getConfirmOrder(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Unlike most flags here, this one reads true when nothing has been stored.
        return sharedPrefsPoemsBoolean.getBoolean("ConfirmOrder", true);
    }

    // always on
    public static void setAlwaysOn(Context context, boolean alwaysOn) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsBoolean.edit()
                .putBoolean("AlwaysOn", alwaysOn).commit();
    }

    public static boolean getAlwaysOn(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Reads false until setAlwaysOn(true) has been called.
        return sharedPrefsPoemsBoolean.getBoolean("AlwaysOn", false);
    }

    // use new certificate
    public static void setUseNewCer(Context context, boolean useNewCer) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsBoolean.edit()
                .putBoolean("UseNewCer", useNewCer).commit();
    }

    public static boolean getUseNewCer(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Also defaults to true when unset, so the flag must be explicitly written as false to
        // turn it off.
        return sharedPrefsPoemsBoolean.getBoolean("UseNewCer", true);
    }

    // Ticker
    public static String getTickerMode(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // When unset the ticker mode is the string "BOTH".
        return sharedPrefsPoemsString.getString("TickerMode", "BOTH");
    }

    public static void setTickerMode(Context context, String tickerMode) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("TickerMode", tickerMode)
                .commit();
    }

    // data update time
    public static String getCoreDataUpdateTime(String key, Context context) {
        // The key comes from the caller and shares the string file with every fixed key in this
        // class, so passing a key such as "Quote" would read that setting instead.
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Reads the value once for the log, with the key as the log tag, and again for the return;
        // both reads see the same in-memory map unless another thread writes in between.
        Log.d(key, sharedPrefsPoemsString.getString(key, ""));
        return sharedPrefsPoemsString.getString(key, "");
    }

    public static void setCoreDataUpdateTime(String key, String value,
                                             Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(
                    SHARE_STRING, Context.MODE_PRIVATE);

        // A caller-chosen key can overwrite any fixed key in the string file; for example, key
        // "UserId" would replace the stored user id.
        sharedPrefsPoemsString.edit().putString(key, value).commit();
    }

    /**
     * Needs the string and boolean handles to be non-null already, since no Context is available
     * here to open them; a fresh process must call at least one string accessor and one boolean
     * accessor first.
     */
    public static void removeAll() {
        // Clears the whole string file, then the whole boolean file; the int file (tab, price
        // bottom) and long file (open date) keep their values.
        sharedPrefsPoemsString.edit().clear().commit();
        sharedPrefsPoemsBoolean.edit().clear().commit();
    }

    //Research
    public static String getResearchLanguage(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Research language defaults to "en" when unset.
        return sharedPrefsPoemsString.getString("poems_research_language", "en");
    }

    public static void setResearchLanguage(Context context, String language) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("poems_research_language", language)
                .commit();
    }
    //check default page one time

    public static void setCheckDefaultPageOneTime(Context context, boolean checkDefaultPageOneTime) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Stored under "default_one_time"; the getter reads the same key.
        sharedPrefsPoemsBoolean.edit()
                .putBoolean("default_one_time", checkDefaultPageOneTime).commit();
    }

    public static boolean getCheckDefaultPageOneTime(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Reads true until it is written as false, and reads true again after removeAll clears the
        // boolean file.
        return sharedPrefsPoemsBoolean.getBoolean("default_one_time", true);
    }

    //save smart order role acceptance
    public static void setSmartOrderRoleAcceptance(Context context, boolean acceptance) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Stored under "smart_order_acceptance"; it reads false until set to true.
        sharedPrefsPoemsBoolean.edit().putBoolean("smart_order_acceptance", acceptance).commit();
    }

    public static boolean getSmartOrderRoleAcceptance(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        return sharedPrefsPoemsBoolean.getBoolean("smart_order_acceptance", false);
    }

    // marketlist widget
    public static void setMarketListWidget(Context context, String marketList) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // A string kept in the boolean file; reading this key with getBoolean would throw
        // ClassCastException, so only getMarketListWidget should read it.
        sharedPrefsPoemsBoolean.edit().putString("marketlist_widget", marketList).commit();
    }

    public static String getMarketListWidget(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Empty string when no list has been stored.
        return sharedPrefsPoemsBoolean.getString("marketlist_widget", "");
    }

    // set PIN
    public static void setPINForPlay(Context context, String pin){
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Stored as a string under "pin_widget" in the boolean file; empty when unset.
        sharedPrefsPoemsBoolean.edit().putString("pin_widget", pin).commit();
    }

    public static String getPINForPlay(Context context){
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Callers can tell whether a PIN has been stored by checking for the empty string.
        return sharedPrefsPoemsBoolean.getString("pin_widget", "");
    }

    //set finger print
    public static void setFingerPrint(Context context, boolean enable) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Only the on/off flag; the username, password and token are kept under their own keys
        // below.
        sharedPrefsPoemsBoolean.edit().putBoolean("FingerPrint", enable).commit();
    }

    public static boolean getFingerPrint(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Reads false until enabled.
        return sharedPrefsPoemsBoolean.getBoolean("FingerPrint", false);
    }

    //set user for finger print
    public static void setFingerPrintUsername(Context context, String username) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // The fingerprint username, password and token are three independent keys; removeAll
        // clears all three together with the flag, because they share the boolean file.
        sharedPrefsPoemsBoolean.edit().putString("FingerPrintUsername", username).commit();
    }

    public static String getFingerPrintUsername(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        return sharedPrefsPoemsBoolean.getString("FingerPrintUsername", "");
    }

    //set pass for finger print
    public static void setFingerPrintPassword(Context context, String password) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Stored as given under "FingerPrintPassword"; the getter returns the empty string when
        // unset.
        sharedPrefsPoemsBoolean.edit().putString("FingerPrintPassword", password).commit();
    }

    public static String getFingerPrintPassword(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        return sharedPrefsPoemsBoolean.getString("FingerPrintPassword", "");
    }

    //set token id for finger print
    public static void setFingerPrintTokenID(Context context, String password) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // The argument is stored under "FingerPrintTokenID", the key getFingerPrintTokenID reads,
        // whatever the parameter is called.
        sharedPrefsPoemsBoolean.edit().putString("FingerPrintTokenID", password).commit();
    }

    public static String getFingerPrintTokenID(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Empty string when no token has been stored.
        return sharedPrefsPoemsBoolean.getString("FingerPrintTokenID", "");
    }

    //enable timer
    public static void setTimer(Context context, boolean enable) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Stored under "widget_timer"; the getter reads it with a default of false.
        sharedPrefsPoemsBoolean.edit().putBoolean("widget_timer", enable).commit();
    }

    public static boolean getTimer(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        return sharedPrefsPoemsBoolean.getBoolean("widget_timer", false);
    }

    public static String getNewsPopUpId(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Empty string when no popup id has been stored.
        return sharedPrefsPoemsString.getString("news_popup_id", "");
    }

    public static void setNewsPopUpId(Context context, String id) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("news_popup_id", id)
                .commit();
    }

    public static boolean getDontShowNewsPopupAgain(Context context) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // Reads true when nothing has been stored.
        return sharedPrefsPoemsBoolean.getBoolean("dont_show_news_popup_again", true);
    }

    public static void setDontShowNewsPopupAgain(Context context, boolean show) {
        if (sharedPrefsPoemsBoolean == null)
            sharedPrefsPoemsBoolean = context.getSharedPreferences(SHARE_BOOLEAN,
                    Context.MODE_PRIVATE);

        // The argument named show is stored unchanged as the value that getDontShowNewsPopupAgain
        // returns.
        sharedPrefsPoemsBoolean.edit()
                .putBoolean("dont_show_news_popup_again", show).commit();
    }

    //SBP Trading
    public static String getActiveSBPAcctType(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Stored under "ActiveSBPAccount" and defaults to "0", the same unset value as
        // getActiveAccount.
        return sharedPrefsPoemsString.getString("ActiveSBPAccount", "0");
    }

    //SBP Trading
    public static void setActiveSBPAcctType(Context context, String acctType) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("ActiveSBPAccount", acctType).commit();
    }

    public static String getNewsLanguage(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // News language defaults to "TH", while research language defaults to "en"; the two are
        // independent keys.
        return sharedPrefsPoemsString.getString("poems_news_language", "TH");
    }

    public static void setNewsLanguage(Context context, String language) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        sharedPrefsPoemsString.edit().putString("poems_news_language", language)
                .commit();
    }

    //environment to check
    public static void setPoemsEnvaronment(Context context, String language) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // The argument is stored under "poems_env", the key getPoemsEnvaronment reads, whatever
        // the parameter is called.
        sharedPrefsPoemsString.edit().putString("poems_env", language)
                .commit();
    }

    public static String getPoemsEnvaronment(Context context) {
        if (sharedPrefsPoemsString == null)
            sharedPrefsPoemsString = context.getSharedPreferences(SHARE_STRING,
                    Context.MODE_PRIVATE);

        // Empty string when no environment has been stored.
        return sharedPrefsPoemsString.getString("poems_env","");
    }

    public static void setPREFSOpenAppOnDate(Context context) {
        if (sharedPrefsPoemsLong == null)
            sharedPrefsPoemsLong = context.getSharedPreferences(SHARE_LONG,
                    Context.MODE_PRIVATE);

        // Takes no value and stores the current System.currentTimeMillis(); a caller that
        // subtracts this from a later reading gets the elapsed milliseconds, where 86,400,000 is
        // one day.
        sharedPrefsPoemsLong.edit().putLong("open_app_on_date", System.currentTimeMillis()).commit();
    }

    public static long getPREFSOpenAppOnDate(Context context) {
        if (sharedPrefsPoemsLong == null)
            sharedPrefsPoemsLong = context.getSharedPreferences(SHARE_LONG,
                    Context.MODE_PRIVATE);

        // Returns 0 when the time has never been recorded, so elapsed time computed from it comes
        // out as the full current epoch-millisecond value rather than a small number.
        return sharedPrefsPoemsLong.getLong("open_app_on_date", 0);
    }
}
