/*
 * Maps each RequestType to a short English text, mostly a progress label such as "Sign in...",
 * that getRequestMessage hands back to callers. The constructor fills one non-static HashMap with
 * every pair, so each new RequestMessage builds its own copy of the table. getRequestMessage is
 * the only method here that reads the map, and it returns "Loading..." when the lookup or its
 * logging throws.
 */
package com.jalnotor.poemsii.resource;

import android.util.Log;

import com.jalnotor.poemsii.listener.RequestType;

import java.util.HashMap;

public class RequestMessage {
    /**
     * Package-private and assigned only in the constructor, so other classes in this package could
     * read or change it directly. Several keys share one text; for example, the equity, odd-lot
     * and derivative quote types all map to "Get stock data...".
     */
    HashMap<RequestType, String> requestTypeStringHashMap;
    /**
     * Order matters only for keys that are put more than once: HashMap.put replaces the earlier
     * text, so the last put for a key is the one returned.
     */
    public RequestMessage(){
        // Raw HashMap constructor; assigning it to the typed field is an unchecked conversion, but
        // only RequestType keys and String values are ever put here.
        requestTypeStringHashMap = new HashMap();

        requestTypeStringHashMap.put(RequestType.CONNECT_PRICE_FEED, "Connect price feed...");
        requestTypeStringHashMap.put(RequestType.AMENDORDER, "Amend order...");
        // ERROR, and TIMEOUT further down, hold status text rather than a progress label, yet they
        // are looked up the same way as every other type.
        requestTypeStringHashMap.put(RequestType.ERROR, "Request Failed");
        requestTypeStringHashMap.put(RequestType.GATEWAY_PRICEFEED, "Initial...");
        requestTypeStringHashMap.put(RequestType.TOKEN, "Get Token...");
        requestTypeStringHashMap.put(RequestType.MKT_LIST, "Get market list...");
        requestTypeStringHashMap.put(RequestType.SYSTEM_INFO, "Get system info...");
        requestTypeStringHashMap.put(RequestType.EQUITY_QUOTE, "Get stock data...");
        requestTypeStringHashMap.put(RequestType.EQUITY_QUOTE_ODDLOT, "Get stock data...");
        requestTypeStringHashMap.put(RequestType.DERIVATIVE_QUOTE, "Get stock data...");
        requestTypeStringHashMap.put(RequestType.VERIFY_APP, "Verify application...");
        requestTypeStringHashMap.put(RequestType.GET_KYC, "Get kyc...");
        requestTypeStringHashMap.put(RequestType.PROFILE_MENU, "Get profile menu...");
        requestTypeStringHashMap.put(RequestType.PRE_LOGIN, "Pre-Login...");
        requestTypeStringHashMap.put(RequestType.WATCHLIST_EQUITY, "Get watchlist...");
        requestTypeStringHashMap.put(RequestType.WATCHLIST_DERIVATIVE, "Get watchlist...");
        // These two watchlist list types are put again further down with "Get watchlist...", which
        // replaces these texts, so callers get "Get watchlist..." for them, not "Get quote in
        // watchlist...".
        requestTypeStringHashMap.put(RequestType.WATCHLIST_EQUITY_LIST, "Get quote in watchlist...");
        requestTypeStringHashMap.put(RequestType.WATCHLIST_DERIVATIVE_LIST, "Get quote in watchlist...");
        requestTypeStringHashMap.put(RequestType.ADD_QUOTE_DELIVATIVE, "Add to watchlist...");
        requestTypeStringHashMap.put(RequestType.ADD_QUOTE_EQUITY, "Add to watchlist...");
        requestTypeStringHashMap.put(RequestType.WATCHLIST_ADD_QUOTE, "Add to watchlist...");
        requestTypeStringHashMap.put(RequestType.REGISTER_TOUCHID, "Register touch ID...");
        requestTypeStringHashMap.put(RequestType.SIGNIN, "Sign in...");
        requestTypeStringHashMap.put(RequestType.LOGOUT, "Logout...");
        requestTypeStringHashMap.put(RequestType.USER_DATA, "Get user data...");
        requestTypeStringHashMap.put(RequestType.WHAT_NEW, "Get what's new");
        requestTypeStringHashMap.put(RequestType.NEWS_POPUP, "Get new...");
        // Second put for these two keys; as the later entry, this is the text actually stored.
        requestTypeStringHashMap.put(RequestType.WATCHLIST_EQUITY_LIST, "Get watchlist...");
        requestTypeStringHashMap.put(RequestType.WATCHLIST_DERIVATIVE_LIST, "Get watchlist...");
        requestTypeStringHashMap.put(RequestType.NEW_DETAIL, "Get news detail...");
        requestTypeStringHashMap.put(RequestType.NEWS, "Get news...");
        requestTypeStringHashMap.put(RequestType.RESEARCH, "Get Research...");
        requestTypeStringHashMap.put(RequestType.RESEARCH_BY_FLAG, "Get Research...");
        requestTypeStringHashMap.put(RequestType.PORTFOLIO_DERIVATIVE, "Get portfolio...");
        requestTypeStringHashMap.put(RequestType.PORTFOLIO_EQUITY, "Get portfolio...");
        requestTypeStringHashMap.put(RequestType.TRADE_LIMIT, "Get trade limit...");
        requestTypeStringHashMap.put(RequestType.SETTLEMENT, "Get settlement...");
        requestTypeStringHashMap.put(RequestType.ORDERSTATUS, "Get order status...");
        requestTypeStringHashMap.put(RequestType.CLEARING_DATE, "Get clearing date...");
        requestTypeStringHashMap.put(RequestType.DERIVATIVE_GET_UNOFFICIALCONFIRM, "Get unofficial confirm...");
        requestTypeStringHashMap.put(RequestType.PRICE_DEAL, "Get deal...");
        requestTypeStringHashMap.put(RequestType.PRICE_CLOSE_HISTORY, "Get clost history...");
        requestTypeStringHashMap.put(RequestType.PRICE_CHART, "Get chart...");
        requestTypeStringHashMap.put(RequestType.RESEARCH_COMPANY_INFO, "Get company info");
        requestTypeStringHashMap.put(RequestType.RESEARCH_GET_LIST, "Get research list...");
        requestTypeStringHashMap.put(RequestType.RESEARCH_GET_WITH_DATE, "Get research with date...");
        // These history and bank account types are put a second time further down with identical
        // texts. The later copies are the ones stored, so changing only these earlier lines has no
        // effect.
        requestTypeStringHashMap.put(RequestType.MM_WITHDRAW_HISTORY, "Get withdraw history...");
        requestTypeStringHashMap.put(RequestType.MM_SECTRITY_TRANSFER_HISTORY, "Get security transfer history...");
        requestTypeStringHashMap.put(RequestType.MM_DEPOSIT_HISTORY, "Get deposit history...");
        requestTypeStringHashMap.put(RequestType.MM_TRANSFER_HISTORY, "Get transfer history...");
        requestTypeStringHashMap.put(RequestType.MM_BANK_ACCOUNT, "Get bank account...");
        requestTypeStringHashMap.put(RequestType.SBP_STOCK_SELECTION, "Get stock list...");
        requestTypeStringHashMap.put(RequestType.SBP_PLAN_INVEST_DATE, "Get plan invest date...");
        requestTypeStringHashMap.put(RequestType.SBP_DELETE, "Delete plan...");
        requestTypeStringHashMap.put(RequestType.SBP_RESUME, "Resume plan...");
        requestTypeStringHashMap.put(RequestType.SBP_CANCEL_REQUEST, "Cancel request...");
        requestTypeStringHashMap.put(RequestType.SBP_PAUSE, "Pause plan...");
        requestTypeStringHashMap.put(RequestType.SBP_UPDATE, "Update plan...");
        requestTypeStringHashMap.put(RequestType.SBP_GET_PACKET_LIST, "Get sbp packet list...");
        requestTypeStringHashMap.put(RequestType.SBP_ADD_NEW_PLAN, "Add new plan...");
        requestTypeStringHashMap.put(RequestType.SBP_EDIT_PLAN, "Edit plan...");
        requestTypeStringHashMap.put(RequestType.SBP_INFO, "Get SBP info...");
        requestTypeStringHashMap.put(RequestType.SBP_PLAN_BY_ACCOUNT, "Get SBP plan...");
        requestTypeStringHashMap.put(RequestType.SBP_GET_EDOC_SETTING, "Get E-Doc info...");
        requestTypeStringHashMap.put(RequestType.SBP_OPEN_VALIDATE, "SBP open validate...");
        requestTypeStringHashMap.put(RequestType.SBP_GET_NEW_REGIS_PLAN, "Get sbp plan...");
        requestTypeStringHashMap.put(RequestType.EQUITY_GET_UNCONFIRMATION, "Get unconfirmation...");
        // Repeat of an earlier key with the same text; this later put is the stored value.
        requestTypeStringHashMap.put(RequestType.MM_BANK_ACCOUNT, "Get bank account...");
        requestTypeStringHashMap.put(RequestType.MM_DEDUCT, "Send deduction...");
        requestTypeStringHashMap.put(RequestType.MM_DEPOSIT_HISTORY, "Get deposit history...");
        requestTypeStringHashMap.put(RequestType.MM_GETATSRATE, "Get ATS rate...");
        requestTypeStringHashMap.put(RequestType.MM_GETDEDUCTHISTORY, "Get deduction history...");
        requestTypeStringHashMap.put(RequestType.MM_GETTRANSFER_ABLE, "Get transfer able...");
        requestTypeStringHashMap.put(RequestType.MM_SECTRITY_TRANSFER_HISTORY, "Get security transfer history...");
        requestTypeStringHashMap.put(RequestType.MM_SETTRANSFER, "Get transfer...");
        requestTypeStringHashMap.put(RequestType.MM_TRANSFER, "Send transfer...");
        requestTypeStringHashMap.put(RequestType.MM_WITHDRAW_HISTORY, "Get withdraw history...");
        requestTypeStringHashMap.put(RequestType.MM_GET_ATS_BANK, "Get multi bank...");
        requestTypeStringHashMap.put(RequestType.MM_GETBANKACCOUNT, "Get bank account");
        requestTypeStringHashMap.put(RequestType.ORDER_CONDITION, "Get order condition...");
        requestTypeStringHashMap.put(RequestType.ORDER_TAILING, "Get order tailing...");
        requestTypeStringHashMap.put(RequestType.ORDERSTATUS_DETAIL, "Get order detail...");
        requestTypeStringHashMap.put(RequestType.GET_INBOX, "Get inbox...");
        requestTypeStringHashMap.put(RequestType.TIMEOUT, "Time out...");
        requestTypeStringHashMap.put(RequestType.SET_FIREBASE_TOKEN, "Set Firebase token...");

        // A new RequestType needs its own put in this constructor, or getRequestMessage finds no
        // entry for it.
        requestTypeStringHashMap.put(RequestType.PLEASE_WAIT, "Please wait...");
        requestTypeStringHashMap.put(RequestType.GET_MKT_INFO, "Get market info...");
        requestTypeStringHashMap.put(RequestType.OTP_VALIDATE, "OTP Validate...");
        requestTypeStringHashMap.put(RequestType.OTP, "Request OTP...");
    }

    /**
     * A type with no put above, or a null argument (HashMap accepts a null key), makes get return
     * null rather than throw.
     */
    public String getRequestMessage(RequestType requestType) {
        try {
            String result = requestTypeStringHashMap.get(requestType);
            // Logs every lookup at debug level. With a null result, the outcome depends on how
            // Log.d treats a null message: if it throws, the catch below returns "Loading...",
            // otherwise null reaches the caller.
            Log.d("Request Message",result);
            return result;
        }catch (Exception ex){
            // Fallback text for any exception raised by the lookup or the logging step.
            return "Loading...";
        }

    }
}
