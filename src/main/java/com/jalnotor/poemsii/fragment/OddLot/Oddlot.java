/*
 * Runs an odd-lot equity order screen. It binds views from the host activity, lets the user pick a
 * symbol and an account, shows streamed quote fields, and sends orders to the gateway. A symbol
 * pick goes through checkQuote, which swaps the active quote, resets the views, re-subscribes
 * through init and asks for the position. Streamed messages are applied in updateQuoteInfo. A send
 * passes through the account checks, then checkTrade, then showTradeDetail, then sendOrder, and
 * the replies come back through onRequestCompleted. Most state is shared through static Resource
 * fields such as currentAccount and poemsEnv's active quote, and the chosen account and quote are
 * stored through SpUtil.
 */
package com.jalnotor.poemsii.fragment.OddLot;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.Dialog.InfomationDialogFragment;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.util.SpUtil;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseRealtimeFragment and uses members not declared here: callRequest, showToast,
 * createDialog, actQuoteOddLotInfoModel, fragmentTransaction, puSelectAccount, viewSelectAccount,
 * lvAccount, arrayAcclistAdapter and screenWidth.
 */
public class Oddlot extends BaseRealtimeFragment {

    /**
     * Index order matters, because setTradeUIAction(position) reads this array and position 0 is
     * Buy. The same strings are the keys of hTradingside and are compared case-insensitively in
     * setTradeAction and in the send handler.
     */
    private final String[] TradeAction = {"Buy", "Cover", "Short", "Sell"};
    /**
     * Instance handler whose only use here is removing runPager callbacks in onPause.
     */
    private final Handler handler = new Handler();
    EditText edTradePassword, edTradeVol, edTradePrice;
    TextView tvSend, tvClear, tvBtnPortfolio, tvBtnAcctSelect, tvStopOption, tvCondition;
    TextView tvTradeFlag, tvTradeLastPrice, tvTradeChg, tvTradePerChg, tvMkStatus;
    TextView tvTradeLimit, tvLabelTradeLimit;
    private TextView tvShowAccount;
    LinearLayout loBgTradeChg;
    LinearLayout parentLayout;
    AutoCompleteTextView acSymbol;
    ViewFlipper vfTrade;
    PopupWindow puSetPrc, puSetVol;
    String actionTrade;
    private String sMarketMode;
    private LinearLayout loflag;
    private DecimalFormat df = new DecimalFormat("0.00");
    ArrayAdapter<String> adapter;
    private HashMap<String, String> hTradingside;

    /**
     * Static so that the static setText can schedule the end of each highlight blink. Each queued
     * runnable keeps its TextView until BLINK_TIME has passed.
     */
    private static Handler mHandler = new Handler();

    protected static final int DELETE_DIALOG = 0;
    /**
     * Gateway function name for the trade limit request. It stays empty unless
     * setFnGetTradeLimitAndLabel recognises the account type, and while it is empty no trade limit
     * request is sent.
     */
    String fnTradeLimit = "";
    protected String condition;
    protected boolean check;
    private Runnable runPager;
    /**
     * Sent as the chk parameter of an order. The send button resets it to "true". Accepting the
     * spread warning or a server warning sets it to "false" before the order goes out.
     */
    String sCheck = "true";
    String[] allSym;
    /**
     * clearTradeParam resets tradePrice to "0.00", and onReturnData stores a picked price in it.
     * warnFlag becomes "N" when the user accepts a server warning in alertCheckTrade.
     */
    String tradePrice = "0.00", warnFlag = "Y";
    FragmentManager fm;
    private TextView oddlot_detail_prior;
    private TextView oddlot_detail_status;
    String sPreOpen1;
    String sPreOpen2;
    String sOpen1;
    String sOpen2;
    String sPreClose;
    String sClose;
    private TextView oddlot_detail_high;
    private TextView oddlot_detail_low;
    private TextView oddlot_detail_availq;
    private TextView oddlot_detail_cost;
    /**
     * Text that the volume input filter rejects; see filter below.
     */
    private String blockCharacterSet = "-.";
    private TextView tvOddlotFullName;
    /**
     * Suffix added to the active quote to form the streaming key, so active quote "ABC" gives
     * "ABC.OL". updateQuoteInfo matches this key and MonitorQuote subscribes with it.
     */
    public String ODDLOT_SYM = ".OL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. Every view lookup waits for onActivityCreated, which finds the
        // views through the activity.
        return inflater.inflate(R.layout.oddlot, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Writes this screen's mode string into the shared Resource.realtime field before any view
        // is bound.
        Resource.realtime = "realtime_trade";
        // Every view is found through getActivity().findViewById, so these ids must be in the
        // activity's view tree by the time this callback runs.
        tvTradeFlag = (TextView) getActivity().findViewById(R.id.tvTradeFlag);
        tvTradeLastPrice = (TextView) getActivity().findViewById(R.id.tvTradeLast);
        tvTradeChg = (TextView) getActivity().findViewById(R.id.tvTradeChg);
        tvTradePerChg = (TextView) getActivity().findViewById(R.id.tvTradePerChg);
        loflag = (LinearLayout) getActivity().findViewById(R.id.loflag);
        oddlot_detail_prior = (TextView) getActivity().findViewById(R.id.oddlot_detail_prior);
        tvMkStatus = (TextView) getActivity().findViewById(R.id.tvMkStatus);
        oddlot_detail_status = (TextView) getActivity().findViewById(R.id.oddlot_detail_status);
        oddlot_detail_high = (TextView) getActivity().findViewById(R.id.oddlot_detail_high);
        oddlot_detail_low = (TextView) getActivity().findViewById(R.id.oddlot_detail_low);
        oddlot_detail_availq = (TextView) getActivity().findViewById(R.id.oddlot_detail_availq);
        oddlot_detail_cost = (TextView) getActivity().findViewById(R.id.oddlot_detail_cost);
        tvOddlotFullName = (TextView) getActivity().findViewById(R.id.tvOddlotFullName);
        acSymbol = (AutoCompleteTextView) getActivity().findViewById(R.id.acTradeSym);
        // The suggestion list is one third of screenWidth tall.
        acSymbol.setDropDownHeight(screenWidth / 3);
        // AllCaps turns typed symbols into uppercase before checkQuote looks them up.
        acSymbol.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        acSymbol.setSelectAllOnFocus(true);
        acSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion is loaded only when a connection is present; otherwise a
                // toast shows Constant.INVALID_PIN. Passing true tells checkQuote to also clear
                // volume, price and PIN.
                if (Resource.checkInternetPresent(getActivity())) {
                    Log.d("Symbol Set Select", (String) parent.getItemAtPosition(position));
                    hideKeyboard(acSymbol); // hide keyboard
                    acSymbol.dismissDropDown();
                    checkQuote((String) parent.getItemAtPosition(position), true);
                } else
                    Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
            }
        });
        acSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Any other action returns false, which leaves
                // it to the widget. The search action also returns false when there is no
                // connection, after the toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (Resource.checkInternetPresent(getActivity())) {
                        hideKeyboard(acSymbol); // hide keyboard
                        acSymbol.dismissDropDown();
                        checkQuote(acSymbol.getText().toString(), true);
                        return true;
                    } else
                        Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        acSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reopens the suggestion list without waiting for more typing.
                acSymbol.showDropDown();
            }
        });
        edTradePassword = (EditText) getActivity().findViewById(R.id.edTradePassword);
        // Prefills the stored trading PIN from Resource.TradePasssword. clearTradeParam writes it
        // again and then blanks it unless the save-PIN setting is on.
        edTradePassword.setText(Resource.TradePasssword);
        // Returning false leaves touch handling to the EditText itself.
        edTradePassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        edTradeVol = (EditText) getActivity().findViewById(R.id.edTradeVol);
        // The filter drops a typed "-" or ".", so volume stays a whole, non-negative number.
        edTradeVol.setFilters(new InputFilter[]{filter});
        edTradeVol.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Only text longer than three characters is reformatted when focus leaves,
                    // after its commas are stripped, through Resource.numberFormatWithOutDigit. If
                    // formatting throws, the field is reset to "0".
                    if (edTradeVol.getText().length() > 3) {
                        try {
                            edTradeVol.setText(Resource.numberFormatWithOutDigit(edTradeVol.getText().toString().replace(",", "")));
                        } catch (Exception e) {
                            edTradeVol.setText("0");
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        edTradePrice = (EditText) getActivity().findViewById(R.id.edTradePrice);
        edTradePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // All three checks below read priceEdit, the text at the moment focus left, so
                // when several checks match, the last setText wins. For "1,234.5" there is no
                // leading minus, so the first check formats it with "-" removed. Its length is
                // over three, so the third check then writes the format of "1234.5". A lone "-"
                // skips the first check and is formatted as "0".
                String priceEdit = edTradePrice.getText().toString();
                if (!hasFocus) {
                    if (priceEdit.indexOf("-") != 0) {
                        edTradePrice.setText(Resource.numberNotRoundFormat(priceEdit.replace("-", "")));
                    }
                    if (priceEdit.equalsIgnoreCase("-")) {
                        edTradePrice.setText(Resource.numberNotRoundFormat(priceEdit.replace("-", "0")));
                    }
                    if (priceEdit.length() > 3) {
                        edTradePrice.setText(Resource.numberNotRoundFormat(priceEdit.replace(",", "")));
                    }
                }
            }
        });
        vfTrade = (ViewFlipper) getActivity().findViewById(R.id.vfTrade);
        // Tapping the trade area hides the keyboard. If a symbol is typed, it is reloaded through
        // checkQuote with clearTrade false, which keeps volume, price and PIN.
        vfTrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                hideKeyboardOption(v);
                if (!acSymbol.getText().toString().equalsIgnoreCase("")) {
                    checkQuote(acSymbol.getText().toString(), false);
                }
            }
        });
        tvStopOption = (TextView) getActivity().findViewById(R.id.tvTfexStopOrder);

        tvCondition = (TextView) getActivity().findViewById(R.id.tvCondition);
        tvSend = (TextView) getActivity().findViewById(R.id.tvTradeSend);
        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Gates run in this order. First, internet trading must be "1". Next, the
                    // quote's market flag getIsSET must agree with the account's stock flag in
                    // both directions. Last, the forbidden codes are checked. An exception
                    // anywhere in this chain is only logged, and nothing is sent.
                    if (Resource.currentAccount.getInternetTradable().equalsIgnoreCase("1")) {//current Account
                        // Both mismatch branches need an active quote. With no quote loaded, the
                        // click falls through to checkTrade, which reports the symbol as invalid.
                        if (actQuoteOddLotInfoModel != null && actQuoteOddLotInfoModel.getIsSET() && !Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                            InfomationDialogFragment newFragment = InfomationDialogFragment.newInstance(
                                    "Invalid series ID", "Cannot send equity order with account type : Derivatives");
                            newFragment.setCancelable(false);
                            newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        } else if (actQuoteOddLotInfoModel != null && !actQuoteOddLotInfoModel.getIsSET() && Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                            InfomationDialogFragment newFragment = InfomationDialogFragment.newInstance(
                                    "Invalid symbol", "Cannot send derivatives order with account type : Cash/Prepaid/Credit Balance");
                            newFragment.setCancelable(false);
                            newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            hideKeyboard(v);
                            // Resets the check flag so every new send starts with server checks
                            // on; dialogs further along may turn it off.
                            sCheck = "true";
                            // Forbidden "A" blocks every side. "B" blocks only Buy and "S" blocks
                            // only Sell. For example, forbidden "B" with actionTrade "Sell" still
                            // reaches checkTrade.
                            if (Resource.currentAccount.getForbidden().equalsIgnoreCase("A")
                                    || Resource.currentAccount.getForbidden().equalsIgnoreCase("B")
                                    || Resource.currentAccount.getForbidden().equalsIgnoreCase("S")) {
                                if (Resource.currentAccount.getForbidden().equalsIgnoreCase("A")) {
                                    Resource.showToast("This account is not permitted to trade via internet channel.");
                                } else {
                                    if ((actionTrade.equalsIgnoreCase("Buy") && Resource.currentAccount.getForbidden().equalsIgnoreCase("B"))
                                            || (actionTrade.equalsIgnoreCase("Sell") && Resource.currentAccount.getForbidden().equalsIgnoreCase("S"))) {
                                        Resource.showToast("This account is not permitted to trade via internet channel.");
                                    } else {
                                        checkTrade();
                                    }
                                }
                            } else {
                                checkTrade();
                            }
                        }
                    } else
                        Resource.showToast("This account is not permitted to trade via internet channel.");
                } catch (Exception e) {
                    Log.d("SendClick", e.toString());
                }

            }
        });
        tvClear = (TextView) getActivity().findViewById(R.id.tvTradeClear);
        tvClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                clearTradeParam();
            }
        });
        tvLabelTradeLimit = (TextView) getActivity().findViewById(R.id.tvLabelTradeLimit);
        tvTradeLimit = (TextView) getActivity().findViewById(R.id.tvTradeLimit);
        tvBtnAcctSelect = (TextView) getActivity().findViewById(R.id.tvTradeSelectAccount);
        tvBtnAcctSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the non-derivative account list before sizing the popup. More than four
                // entries fix the popup at 800 px high; otherwise it wraps its content.
                // puSelectAccount is replaced on every tap.
                createAccountListWithoutDerivative();
                setTradeUIHidePopupAndKeyboard();
                puSelectAccount = new PopupWindow(viewSelectAccount, LinearLayout.LayoutParams.MATCH_PARENT,
                        (arrayAcclistAdapter.getCount() > 4) ? 800 : LinearLayout.LayoutParams.WRAP_CONTENT, true);
                puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        loBgTradeChg = (LinearLayout) getActivity().findViewById(R.id.loBgTradeChg);
        // Inflated from the trade layout and not attached here. It is only used as the parent view
        // passed to showAtLocation.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.trade, null);
        viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
        // A tap on the popup's own background closes the popup.
        viewSelectAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (puSelectAccount.isShowing()) {
                    puSelectAccount.dismiss();
                }
            }
        });

        tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
        tvShowAccount.setText("User ID : " + Resource.currentAccount.getLoginName());
        lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With more than one customer code, each adapter row already holds the full
                // account key. With one code, a row holds only the account part, so the key is
                // rebuilt as custCode + " : " + row; for example, code "C1" and row "X" give "C1 :
                // X".
                Resource.currentAccount = Resource.userModel
                        .getAcctModel((Resource.userModel.getListCustCodeCount() > 1) ?
                                arrayAcclistAdapter.getItem(position) : Resource.currentAccount.getCustCode() + " : " + arrayAcclistAdapter.getItem(position));
                // After the switch, these are refreshed in order: the symbol list, the bid/offer
                // fragment, the side (reset to Buy), the button label and the trade limit. Finally
                // the account is stored through SpUtil.setActiveAccount.
                setAdapterToAutocomplete();
                if (puSelectAccount.isShowing())
                    puSelectAccount.dismiss();

                setTradeUI();
                setTradeUIAction(0);
                tvBtnAcctSelect.setText(Resource.currentAccount.getsAcctTypeFullName());
                setFnGetTradeLimitAndLabel(Resource.currentAccount.getsAcctTypeName());
                if (!fnTradeLimit.equalsIgnoreCase(""))
                    getTradelimit(fnTradeLimit);

                SpUtil.setActiveAccount(getActivity(), Resource.currentAccount.getAccount());
            }
        });
        try {
            // Startup account rule: a stock account is kept, and any other current account is
            // replaced by the first entry of the non-derivative list. Exceptions, such as an empty
            // list, are swallowed and leave the current account unchanged.
            if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                tvBtnAcctSelect.setText(Resource.currentAccount.getCustCode() + " : " + Resource.currentAccount.getsAcctTypeName());
            } else {
                createAccountListWithoutDerivative();
                Resource.currentAccount = Resource.userModel.getAcctModel(arrayAcclistAdapter.getItem(0));
                tvBtnAcctSelect.setText(Resource.currentAccount.getCustCode() + " : " + Resource.currentAccount.getsAcctTypeName());
            }
        } catch (Exception ex) {
        }

        // setBackgroundTradeAction paints the Buy color before init sets the Buy side.
        // setFnGetTradeLimitAndLabel must run before the fnTradeLimit check so that the first
        // trade limit request uses the right function.
        setAdapterToAutocomplete();
        setBackgroundTradeAction("buy");
        init();
        setFnGetTradeLimitAndLabel(Resource.currentAccount.getsAcctTypeName());

        getPortfolio();
        if (!fnTradeLimit.equalsIgnoreCase(""))
            getTradelimit(fnTradeLimit);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any pending runPager callback. If a symbol is active, the screen also leaves the
        // quote stream so that no updates arrive while it is hidden.
        handler.removeCallbacks(runPager);
        hideKeyboard(acSymbol);
        if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")) {
            MonitorQuote("Unmonitor");
        }
    }

    /**
     * Sends fn and the account's front account, plus the ticket fields from Resource, to the
     * gateway. The reply arrives in onRequestCompleted as TRADE_LIMIT. Any exception while
     * building the request is dropped silently.
     */
    protected void getTradelimit(String fn) {
        try {
            HashMap<String, String> contentValuesGetTradeLimit = new HashMap<>();
            contentValuesGetTradeLimit.put("fn", fn);
            contentValuesGetTradeLimit.put("frontAccount",
                    Resource.currentAccount.getsFrontAccount());
            Resource.addBaseContentValueWithTicket(contentValuesGetTradeLimit);
            callRequest(contentValuesGetTradeLimit, RequestType.TRADE_LIMIT,
                    Resource.poemsEnv.getkGateWay_URL());
        } catch (Exception e) {
        }
    }

    public void setAdapterToAutocomplete() {
        // Only stock accounts get suggestions; for any other account the previous adapter stays in
        // place. The odd-lot symbol list is copied into an array and sorted, so suggestions appear
        // in alphabetical order.
        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
            try {
                allSym = new String[Resource.quoteSETOddLot.size()];

                for (int j = 0; j < Resource.quoteSETOddLot.size(); j++)
                    allSym[j] = Resource.quoteSETOddLot.get(j);

                Arrays.sort(allSym);
                adapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, allSym);
                acSymbol.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Tells the header fragment, if it is attached under the odd_lot_header tag, whether the
     * current account can short, which is the case when its can-short flag is "1".
     */
    private void checkCanShortSell() {
        fm = getActivity().getSupportFragmentManager();
        OddlotHeader fragmentHeader = (OddlotHeader) fm.findFragmentByTag("odd_lot_header");
        if (fragmentHeader != null)
            fragmentHeader.showCanShortSell(
                    (Resource.currentAccount.getCanShort().equalsIgnoreCase("1")) ? true : false);
    }

    /**
     * Maps each side name to the one-letter code that sendOrder sends as side. init rebuilds this
     * map on every call.
     */
    private void createTradingHashMap() {
        hTradingside = new HashMap<String, String>();
        hTradingside.put("Buy", "B");
        hTradingside.put("Cover", "C");
        hTradingside.put("Short", "H");
        hTradingside.put("Sell", "S");
    }


    /**
     * The order of the two PIN writes matters: the stored PIN is written first and is then blanked
     * only when the save-PIN setting is off.
     */
    protected void clearTradeParam() {
        tradePrice = "0.00";
        edTradePassword.setText(Resource.TradePasssword);
        edTradeVol.setText("");
        edTradePrice.setText("");
        if( !SpUtil.getSaveTradingPass(getActivity()) ){
            edTradePassword.setText("");
        }
    }

    /**
     * Dashes mark the position fields as unknown until ShowPortfolio fills them for the active
     * quote.
     */
    protected void clearPortValur() {
        oddlot_detail_availq.setText("-");
        oddlot_detail_cost.setText("-");

    }

    protected void clearInfoValue() {
        oddlot_detail_prior.setText("-");
        oddlot_detail_status.setText("-");
        oddlot_detail_high.setText("-");
        oddlot_detail_low.setText("-");
    }

    /**
     * Loads a symbol only if it exists in the odd-lot quote map and its market matches the
     * account: a SET quote needs a stock account, and a non-SET quote needs a non-stock one. An
     * unknown symbol puts the active quote back into the field. A market mismatch blanks the field
     * and shows a toast.
     */
    protected void checkQuote(String so, boolean clearTrade) {
        QuoteInfoModel qi = Resource.hQuoteInfoModelOddLot.get(so);
        if (qi != null) {
            if ((qi.getIsSET() && Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) || (!qi.getIsSET() && !Resource.currentAccount.getIsStock().equalsIgnoreCase("1"))) {
                    // Must run while actQuoteOddLotInfoModel still holds the old quote, because
                    // MonitorQuote checks that model before unsubscribing. The new active quote is
                    // then taken from the field's text, with market "SET".
                    MonitorQuote("Unmonitor");
                    Resource.poemsEnv.setActiveQuote(acSymbol.getText().toString());
                    Resource.poemsEnv.setActiveMarket("SET");
                actQuoteOddLotInfoModel = qi;
                // clearStockInfoView ends by calling init, which resets the side to Buy and
                // subscribes to the new symbol's stream.
                clearStockInfoView();
                SpUtil.setQuote(getActivity(), Resource.poemsEnv.getActiveQuote());
                SpUtil.setMarket(getActivity(), Resource.poemsEnv.getActiveMarket());
                acSymbol.clearFocus();
                // Volume, price and PIN are cleared only for a fresh pick; the position fields are
                // always reset and then fetched again.
                if (clearTrade) {
                    clearTradeParam();
                }
                clearInfoValue();
                clearPortValur();
                getPortfolio();
            } else {
                acSymbol.setText("");
                Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
            }
        } else {
            acSymbol.setText(Resource.poemsEnv.getActiveQuote());
        }
        acSymbol.dismissDropDown();
    }

    /**
     * Cash and Prepaid show "Trade Limit" and Credit Balance shows "PP"; all three use the same
     * gateway function. Any other type leaves both the label and fnTradeLimit unchanged.
     */
    protected void setFnGetTradeLimitAndLabel(String acctTypeName) {
        if (acctTypeName.equalsIgnoreCase("Cash")
                || acctTypeName.equalsIgnoreCase("Prepaid")) {
            tvLabelTradeLimit.setText("Trade Limit");
            fnTradeLimit = "STOCK_GETTRADELIMIT";
        } else if (acctTypeName.equalsIgnoreCase("Credit Balance")) {
            tvLabelTradeLimit.setText("PP");
            fnTradeLimit = "STOCK_GETTRADELIMIT";
        }
    }

    /**
     * Posts the user, user type, front account and app source, plus ticket fields, to the equity
     * position endpoint. ShowPortfolio handles the reply, which arrives as PORTFOLIO_EQUITY.
     */
    public void getPortfolio() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String,String> contentValues  = new HashMap<>();
                contentValues.put("UserID", Resource.userModel.getLogin());
                contentValues.put("UserType",  Resource.userModel.getValid());
                contentValues.put("AccountNumber", Resource.currentAccount.getsFrontAccount());
                contentValues.put("appSource", Resource.poemsEnv.getAppSource());
                Resource.addBaseContentValueWithTicket(contentValues);
                callRequest(contentValues,
                        RequestType.PORTFOLIO_EQUITY, Resource.poemsEnv.getZeusEquity_URL() + "/api/Order/TicketGetPosition");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Resource.showToast("Please check your internet signal");
    }

    /**
     * Replaces the bid/offer panel with a new OddlotBidOffer for the odd-lot suffix on every call,
     * discarding the old instance.
     */
    public void setTradeUI() {
        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.loTradeBidOffer, new OddlotBidOffer(ODDLOT_SYM), "oddlot_bid_offer");
        fragmentTransaction.commit();
    }

    /**
     * Resets the header fragment's selection if that fragment is present, then applies the side
     * TradeAction[position] to the send button and the background. position must be in the range 0
     * to 3.
     */
    public void setTradeUIAction(int position) {
        fm = getActivity().getSupportFragmentManager();
        OddlotHeader fragmentHeader = (OddlotHeader) fm.findFragmentByTag("odd_lot_header");
        if (fragmentHeader != null)
            fragmentHeader.setDefaultSelected();

        setTradeAction(TradeAction[position]);
        setBackgroundTradeAction(TradeAction[position]);
    }

    public void setTradeUIHidePopupAndKeyboard() {
        hideKeyboard(acSymbol);
    }
    /**
     * Buy gets the buy color. Every other side, Cover and Short included, gets the sell color.
     */
    private void setBackgroundTradeAction(String trade) {
        if (trade.equalsIgnoreCase("Buy")) {
            vfTrade.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bcg_buy));
        } else {
            vfTrade.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bcg_sell));
        }
    }

    @Override
    public void updateQuoteInfo(String updateMsg) throws Exception {
        JSONObject quoteObject = new JSONObject(updateMsg);
        String s = quoteObject.getString("s");
        String k = quoteObject.getString("k");
        JSONArray jsonArray = quoteObject.getJSONArray("fids");
        if (s.equalsIgnoreCase("SET")) {
            String prior, ceiling, floor;
            prior = actQuoteOddLotInfoModel.getPrior();
            ceiling = actQuoteOddLotInfoModel.getCeiling();
            floor = actQuoteOddLotInfoModel.getFloor();
            if (k.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote() + ODDLOT_SYM)) {
                String time = "00:00:00";
                // time starts at "00:00:00", so the change figures below update only when this
                // message carries an R18 value different from that.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject fields = jsonArray.getJSONObject(i);
                    String field = fields.getString("i");
                    if (field.equalsIgnoreCase("R2")){
                        // A literal "null" string from the feed is shown as an empty name.
                        setText(tvOddlotFullName, (!fields.getString("v").equalsIgnoreCase("null")) ? fields.getString("v") : "");
                    }
                    else if (field.equalsIgnoreCase("R8")) {
                        // An empty or "null" flag value hides the flag row; any other value shows
                        // the row with that text.
                        if (fields.getString("v").equalsIgnoreCase("null")
                                || fields.getString("v").equalsIgnoreCase("")) {
                            tvTradeFlag.setText("");
                            loflag.setVisibility(View.GONE);
                        }else {
                            tvTradeFlag.setText(fields.getString("v"));
                            loflag.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (field.equalsIgnoreCase("R13")) {
                        setText(oddlot_detail_high, Resource.numberFormat(fields.getDouble("v")));
                        // High and low are colored against the prior price through
                        // Resource.checkColor.
                        oddlot_detail_high.setTextColor(Resource.checkColor(getActivity(), prior, String.valueOf(fields.getDouble("v"))));
                    } else if (field.equalsIgnoreCase("R14")) {
                        setText(oddlot_detail_low, Resource.numberFormat(fields.getDouble("v")));
                        oddlot_detail_low.setTextColor(Resource.checkColor(getActivity(), prior, String.valueOf(fields.getDouble("v"))));
                    }
                    else if (field.equalsIgnoreCase("R18")) {
                        time = fields.getString("v");
                    }
                    else if (field.equalsIgnoreCase("R15")) {
                        setText(tvTradeLastPrice, Resource.numberFormat(fields.getDouble("v")));
                        fields.getDouble("v");
                    } else if (field.equalsIgnoreCase("R10")) {
                        oddlot_detail_prior.setText(Resource.numberFormat(fields.getString("v")));
                    } else if (field.equalsIgnoreCase("R300")) {
                        // The market mode is kept in sMarketMode so that the status line below can
                        // choose which open price to show.
                        sMarketMode = fields.getString("v");
                        tvMkStatus.setText(Resource.getTradeLabelPriceWithMarketStatus(fields
                                .getString("v")));
                    } else if (field.equalsIgnoreCase("R56")) {
                        this.sOpen1 = fields.getString("v");
                    } else if (field.equalsIgnoreCase("R58")) {
                        this.sOpen2 = fields.getString("v");
                    }
                }
                // For stock accounts, Open1 and Intermission show sOpen1, and Open2 shows sOpen2.
                // Other modes leave the status text unchanged. sMarketMode must have been set by
                // an R300 value in this message or an earlier one.
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    if (sMarketMode.equalsIgnoreCase("Open1") || sMarketMode.equalsIgnoreCase("Intermission")) {
                        setText(oddlot_detail_status, Resource.numberFormat(sOpen1));
                    } else if (sMarketMode.equalsIgnoreCase("Open2")) {
                        setText(oddlot_detail_status, Resource.numberFormat(sOpen2));
                    }
                }

                // The status text is colored against prior, ceiling and floor whether or not it
                // changed in this message.
                oddlot_detail_status.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, oddlot_detail_status.getText().toString()));

                if (!time.equalsIgnoreCase("00:00:00")) {
                    // last is parsed from the shown last price with commas removed. change is last
                    // minus prior, but only when prior is not zero. For last 10.50 and prior
                    // 10.00, change is 0.50.
                    double last = Double.parseDouble(tvTradeLastPrice.getText().toString().replace(",", ""));
                    double change = Double.parseDouble(actQuoteOddLotInfoModel.getPrior()) != 0.0 ?
                            (last - Double.parseDouble(actQuoteOddLotInfoModel.getPrior()))
                            : 0.00;
                    // When prior is zero, the change text is left as it is and the percent shows
                    // "-".
                    if (Double.parseDouble(actQuoteOddLotInfoModel.getPrior()) != 0.0) {
                        setText(tvTradeChg, Resource.changeFormat(change));
                        loBgTradeChg.setBackground(Resource.checkColor(Resource.context, tvTradeChg.getText().toString()));
                        // temp is last minus change, which is the prior price again; with the
                        // numbers above it is 10.00, so the percent is 0.50 / 10.00 × 100 = 5.00%.
                        // A zero change shows "(0.00%)" without dividing.
                        double temp = last + (change * -1);
                        if (change != 0.0 && temp != 0.0)
                            setText(tvTradePerChg, "(" + Resource.changeFormat((change / temp) * 100.00) + "%)");
                        else
                            tvTradePerChg.setText("(0.00%)");
                    } else {
                        tvTradePerChg.setText("-");
                    }
                }
            }
        }
    }

    /**
     * Writes value only when it is non-null and differs from the current text, ignoring case. It
     * then highlights the view's background for Constant.BLINK_TIME before clearing it to
     * transparent. An equal value causes no blink, so only real changes flash.
     */
    private static void setText(final TextView tvActive, String value) {
        if (!tvActive.getText().toString().equalsIgnoreCase(value) && value != null) {
            tvActive.setText(value);
            tvActive.setBackgroundColor(0xFFFCA300);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    tvActive.setBackgroundColor(0x00000000);
                }
            }, Constant.BLINK_TIME);
        }
    }

    /**
     * Resets the quote views and the stored open and close prices, and recolors the change box as
     * for a zero change. It then runs init to resubscribe and redraw from the cached quote data.
     */
    public void clearStockInfoView() {
        acSymbol.setText(Resource.poemsEnv.getActiveQuote());
        tvTradeFlag.setText("");
        tvTradeLastPrice.setText("");
        tvTradeChg.setText("");
        tvTradePerChg.setText("");
        oddlot_detail_prior.setText("");
        oddlot_detail_status.setText("");
        sPreOpen1 = sPreOpen2 = sOpen1 = sOpen2 = sPreClose = sClose = "";
        loBgTradeChg.setBackground(Resource.checkColor(Resource.context, "0"));
        init();
    }

    /**
     * Reads the first array element and applies it only when its status is 1. Its msg string is
     * parsed as a second JSON object, whose CustomerInfo array (Derivatives) or trade array (any
     * other type) holds the entries. The account type code picks the field: "1" reads
     * Cash_CreditBalance, "6" Credit_PP, "7" Pre_CreditBalance, and any other code EE, or "0" when
     * EE is absent. Each entry overwrites the view, so the last entry is the one shown.
     */
    public void ShowTradelimit(JSONArray jsonArray) throws JSONException {
        JSONObject jsonArrayTradelimit = jsonArray
                .getJSONObject(0);
        int status = jsonArrayTradelimit.getInt("status");
        if (status == 1) {
            JSONObject tradeObject = new JSONObject(
                    jsonArrayTradelimit.getString("msg"));
            JSONArray jsonTrade = Resource.currentAccount.getsAcctTypeName().equalsIgnoreCase("Derivatives")
                    ? tradeObject.getJSONArray("CustomerInfo") : tradeObject.getJSONArray("trade");
            for (int i = 0; i < jsonTrade.length(); i++) {
                JSONObject trade = jsonTrade.getJSONObject(i);
                if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("1")) {
                    tvTradeLimit
                            .setText(Resource.numberFormat(trade
                                    .getString("Cash_CreditBalance")));
                } else if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("6")) {
                    String tradeLimit = trade
                            .getString("Credit_PP");
                    tvTradeLimit.setText(Resource.numberFormat(tradeLimit));
                } else if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("7")) {
                    tvTradeLimit
                            .setText(Resource.numberFormat(trade
                                    .getString("Pre_CreditBalance")));
                } else {
                    String tradeLimit = trade.has("EE") ? trade
                            .getString("EE") : "0";
                    tvTradeLimit.setText(Resource.numberFormat(tradeLimit));
                }
            }
        }
    }

    /**
     * Stores the side for the checks and for sendOrder, then styles the send button. A
     * non-tradable account or forbidden "A" gets the odd-lot clear style and keeps its label.
     * Otherwise Buy or Sell text is shown, with the clear style when forbidden "B" or "S" blocks
     * that side. Cover and Short are labelled Sell.
     */
    public void setTradeAction(String action) {
        actionTrade = action;
        if (!Resource.currentAccount.getInternetTradable().equalsIgnoreCase("0") &&
                !Resource.currentAccount.getForbidden().equalsIgnoreCase("A")) {

            if (action.equalsIgnoreCase("Buy")) {
                tvSend.setText(getActivity().getResources().getString(R.string.buy));
                if (Resource.currentAccount.getForbidden().equalsIgnoreCase("B"))
                    tvSend.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.trade_clear_button));
                else
                    tvSend.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.trade_buy_button));
            } else {
                tvSend.setText(getActivity().getResources().getString(R.string.sell));
                if (Resource.currentAccount.getForbidden().equalsIgnoreCase("S"))
                    tvSend.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.trade_clear_button));
                else
                    tvSend.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.trade_sale_button));
            }
        }else {
            tvSend.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.oddlot_clear_button));
        }
    }

    /**
     * Applies Resource.increaseSET ten times in a row starting from last, giving the price ten
     * steps above it. checkMinSpread does the same downward with decreaseSET, and checkTrade uses
     * the two results as the allowed price band.
     */
    public double checkMaxSpread(Double last) {
        double max = last;
        for (int i = 0; i < 10; i++) {
            max = Double.parseDouble(Resource.increaseSET(max));
        }
        return max;
    }

    public double checkMinSpread(Double last) {
        double min = last;
        for (int i = 0; i < 10; i++) {
            min = Double.parseDouble(Resource.decreaseSET(min));
        }
        return min;
    }

    /**
     * Shows a server warning on the UI thread. Yes turns the check flag off, sets the warning flag
     * to "N" and sends the current form again through sendOrder. Cancel does nothing.
     */
    public void alertCheckTrade(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
                alert_box.setIcon(android.R.drawable.ic_dialog_alert);
                alert_box.setTitle("Warning");
                alert_box.setMessage(msg)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sCheck = "false";
                                warnFlag = "N";
                                sendOrder();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });

    }

    /**
     * When the confirm-order setting is on, the dialog shows side, symbol with the suffix from
     * SpUtil.getNVDR, volume and price. Stock accounts also see a total from
     * Resource.calTotalAmouunt. Only Confirm sends the order. With the setting off, the order is
     * sent at once. Either way the keyboard is hidden right after the call returns.
     */
    protected void showTradeDetail() {
        if( SpUtil.getConfirmOrder(getActivity()) ){
            AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
            alert_box.setIcon(android.R.drawable.ic_dialog_alert);
            alert_box.setTitle("Confirm to submit order?");
            String msg = "";
            msg += "Side: " + actionTrade.toUpperCase() + "\n";
            msg += "Symbol: " + acSymbol.getText().toString() + SpUtil.getNVDR(getActivity()) + "\n";
            msg += "Volume: " + edTradeVol.getText().toString() + "\n";
            msg += "Price: " + edTradePrice.getText().toString() + "\n";
            if( Resource.currentAccount.getIsStock().equalsIgnoreCase("1") ){
                msg += "\n\nTotal Amount: " + Resource.calTotalAmouunt(edTradeVol.getText().toString(), edTradePrice.getText().toString()) + " Baht";
                msg += "\n(Commission and VAT not included)";
            }
            alert_box.setMessage(msg).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendOrder();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        }
        else {
            sendOrder();
        }
        hideKeyboard(acSymbol);
    }

    /**
     * Builds the odd-lot order from the current form: the side code from hTradingside, volume and
     * price with commas stripped, chk from sCheck, and ticket fields. The reply comes back as
     * PUT_ORDER.
     */
    protected void sendOrder() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("side", hTradingside.get(actionTrade));
                map.put("frontAccount",
                        Resource.currentAccount.getsFrontAccount());
                // Math.random yields a new r value on each call, so two sends of the same form
                // carry different request bodies.
                map.put("r", String.valueOf(Math.random()));
                map.put("fn", "STOCK_PUTORDER_ODDLOT");
                map.put("pin", edTradePassword.getText().toString());
                map.put("sec", acSymbol.getText().toString() + SpUtil.getNVDR(getActivity()));
                map.put("vol", edTradeVol.getText().toString().replace(",", ""));
                map.put("price", edTradePrice.getText().toString().replace(",", ""));
                map.put("chk", sCheck);
                map.put("confirm", "true");
                Resource.addBaseContentValueWithTicket(map);

                callRequest(map, RequestType.PUT_ORDER, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Asks the gateway for one record (numRec "1") for the order number returned by a successful
     * PUT_ORDER. The reply is handled as ORDERSTATUS.
     */
    private void getOrderStatus(String ordNo) {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("frontAccount",
                        Resource.currentAccount.getsFrontAccount());
                map.put("numRec", "1");
                map.put("fn", "STOCK_GETORDERS");
                map.put("m", "");
                map.put("ordNo", ordNo);
                Resource.addBaseContentValueWithTicket(map);
                callRequest(map, RequestType.ORDERSTATUS, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Posts to the UI thread so that it can be called from any thread. It empties volume and price
     * and restores the stored PIN.
     */
    protected void clearInput() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edTradeVol.setText("");
                edTradePrice.setText("");
                edTradePassword.setText(Resource.TradePasssword);
            }
        });
    }

    // Check Validate
    protected void checkTrade() {
        // In the AfterMarket state, every input check is skipped and the order goes straight to
        // confirmation.
        if (Resource.MktStatus.getMarketState().equalsIgnoreCase("AfterMarket")) {
            showTradeDetail();
        } else {
            // Checks run in order and stop at the first failure with a toast: PIN, symbol text,
            // symbol present in the odd-lot map, an active quote, volume, volume below the lot
            // size, and price.
            if (edTradePassword.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                return;
            }
            if (acSymbol.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Resource.hQuoteInfoModelOddLot.get(acSymbol.getText().toString()) == null) {
                Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
                return;
            }
            if (actQuoteOddLotInfoModel == null) {
                Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edTradeVol.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Invalid Volume", Toast.LENGTH_SHORT).show();
                return;
            }
            // The active quote's lot size is the upper bound, and a volume equal to or above it is
            // rejected. With lot size 100, 99 passes and 100 fails. The volume text must parse as
            // an int at this point.
            if (Resource.hQuoteInfoModelOddLot.get(Resource.poemsEnv.getActiveQuote()).getiLotSize()  <= Integer.parseInt(edTradeVol.getText().toString())) {
                Toast.makeText(getActivity(), "Invalid Volume", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
                return;
            }

            // At most two digits may follow the last '.'. For example, "12.345" is rejected and
            // "12.35" goes on to the remaining checks.
            String[] price = edTradePrice.getText().toString().split("\\.");
            if (price.length > 1) {
                if (price[price.length - 1].length() > 2) {
                    Toast.makeText(getActivity(), "Invalid Price Decimal", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // A price containing the letter A, M or L skips the numeric and spread checks and goes
            // to confirmation.
            if (edTradePrice.getText().toString().contains("A") || edTradePrice.getText().toString().contains("M") || edTradePrice.getText().toString().contains("L")) {
                showTradeDetail();
            } else {
                // The CLOSED2, CLOSED and AFTERMARKET states also skip the spread check.
                if (Resource.MktStatus.getMarketState().equalsIgnoreCase("CLOSED2") || Resource.MktStatus.getMarketState().equalsIgnoreCase("CLOSED")
                        || Resource.MktStatus.getMarketState().equalsIgnoreCase("AFTERMARKET")) {
                    showTradeDetail();
                } else {
                    // Only stock accounts get the numeric spread check; other accounts go straight
                    // to confirmation.
                    if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                        double price2;
                        double minPrice;
                        double maxPrice;
                        try {
                            price2 = Double.parseDouble(edTradePrice.getText().toString().replace(",", ""));
                        } catch (NumberFormatException ex) {
                            Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                            return;
                        }

                        // The spread band is centred on the first of last, prior and IPO price
                        // that is not "0". If all three are "0", the band runs from 0.01 up to ten
                        // steps above 0.01.
                        if (!actQuoteOddLotInfoModel.getLast().equalsIgnoreCase("0")) {
                            minPrice = checkMinSpread(Double.parseDouble(actQuoteOddLotInfoModel.getLast().replace(",", "")));
                            maxPrice = checkMaxSpread(Double.parseDouble(actQuoteOddLotInfoModel.getLast().replace(",", "")));
                        } else if (!actQuoteOddLotInfoModel.getPrior().equalsIgnoreCase("0")) {
                            minPrice = checkMinSpread(Double.parseDouble(actQuoteOddLotInfoModel.getPrior().replace(",", "")));
                            maxPrice = checkMaxSpread(Double.parseDouble(actQuoteOddLotInfoModel.getPrior().replace(",", "")));
                        } else if (!actQuoteOddLotInfoModel.getsIPOPrice().equalsIgnoreCase("0")) {
                            minPrice = checkMinSpread(Double.parseDouble(actQuoteOddLotInfoModel.getsIPOPrice().replace(",", "")));
                            maxPrice = checkMaxSpread(Double.parseDouble(actQuoteOddLotInfoModel.getsIPOPrice().replace(",", "")));
                        } else {
                            minPrice = 0.01;
                            maxPrice = checkMaxSpread(0.01);
                        }

                        // A price outside the band is not refused. OK turns the check flag off and
                        // continues to confirmation; Cancel keeps the form open for editing.
                        if ((price2 < minPrice) || (price2 > maxPrice)) {
                            AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
                            alert_box.setIcon(android.R.drawable.ic_dialog_alert);
                            alert_box.setTitle("Warning");
                            alert_box.setMessage(
                                    "Price at \"" + edTradePrice.getText().toString() + "\" is over spread limit [" + df.format(minPrice) + " - " + df.format(maxPrice) + "]." +
                                            "\nPlease click \"Cancel\" to change price,or \"OK\" to confirm price")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sCheck = "false";
                                            showTradeDetail();
                                        }
                                    }
                                    ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            showTradeDetail();
                        }
                    } else {
                        showTradeDetail();
                    }
                }
            }
        }
    }

    /**
     * Maps an order status code to display text, comparing codes case-sensitively. O and X depend
     * on the matched volume: O with 0 matched is On Queue, otherwise Partially Done; X with 0
     * matched is Withdrawn, otherwise Withdrawn Partially. Any unknown code gives "Error".
     */
    public String getDescriptionFromStatus(String status, int volMatchted) {
        if (status.equals("A")) {
            return "Need Approve";
        } else if (status.equals("C")) {
            return "Cancelled by SET";
        } else if (status.equals("M")) {
            return "Done";
        } else if (status.equals("MA")) {
            return "Matched and Approved";
        } else if (status.equals("O")) {
            if (volMatchted == 0)
                return "On Queue";
            else
                return "Partially Done";
        } else if (status.equals("OA")) {
            return "Open and Approved";
        } else if (status.equals("PC")) {
            return "Pending Change";
        } else if (status.equals("PO")) {
            return "Received";
        } else if (status.equals("PX")) {
            return "Pending Withdrawal";
        } else if (status.equals("R")) {
            return "Rejected";
        } else if (status.equals("X")) {
            if (volMatchted == 0)
                return "Withdrawn";
            else
                return "Withdrawn Partially";
        } else {
            return "Error";
        }
    }

    /**
     * Acts only for a SET quote when a SignalRJSClientEquity instance exists. "Monitor" subscribes
     * to StockInfo for the active quote plus ODDLOT_SYM; any other type unsubscribes StockInfo
     * with "SET" as the key. Exceptions are printed and ignored.
     */
    protected void MonitorQuote(String monitorType) {
        try {
            if (actQuoteOddLotInfoModel != null && actQuoteOddLotInfoModel.getIsSET()) {
                if (SignalRJSClientEquity.getInstant() != null) {
                    if (monitorType.equalsIgnoreCase("Monitor")) {
                        SignalRJSClientEquity.getInstant().sub("StockInfo",
                                Resource.poemsEnv.getActiveQuote() + ODDLOT_SYM);
                    } else {
                        SignalRJSClientEquity.getInstant().unsub("StockInfo",
                                "SET");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same body as MonitorQuote; init calls this one to subscribe.
     */
    protected void MonitorQuoteStockInfo(String monitorType) {
        try {
            if (actQuoteOddLotInfoModel != null && actQuoteOddLotInfoModel.getIsSET()) {
                if (SignalRJSClientEquity.getInstant() != null) {
                    if (monitorType.equalsIgnoreCase("Monitor")) {
                        SignalRJSClientEquity.getInstant().sub("StockInfo",
                                Resource.poemsEnv.getActiveQuote() + ODDLOT_SYM);
                    } else {
                        SignalRJSClientEquity.getInstant().unsub("StockInfo",
                                "SET");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void hideKeyboard(View v) {
        // Closes the soft keyboard for the window that holds v; hideKeyboardOption below does the
        // same.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void hideKeyboardOption(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Takes a choice made in the price or volume popup, carried in values[1]. For price: an empty
     * choice copies the source view's tag. A checked LIMIT-FOK or LIMIT-FAK radio button copies
     * the value. Any other value is copied and also kept in tradePrice, unless it contains all
     * four of AT, MO, ML and MP. For volume, the Double value is formatted without decimals.
     */
    @Override
    public void onReturnData(View view, View tvSource, Object[] values) {
        Log.d("check return", tvSource.getTag().toString());
        if (values != null) {
            if (puSetPrc.isShowing()) {
                if (((String) values[(byte) 1]).equalsIgnoreCase("")) {
                    edTradePrice.setText(tvSource.getTag().toString());
                } else if (tvSource.getTag().equals("LIMIT-FOK") && ((RadioButton) tvSource).isChecked()) {
                    edTradePrice.setText((String) values[(byte) 1]);
                } else if (tvSource.getTag().equals("LIMIT-FAK") && ((RadioButton) tvSource).isChecked()) {
                    edTradePrice.setText((String) values[(byte) 1]);
                } else {
                    if (!(((String) values[(byte) 1]).contains("AT")
                            && ((String) values[(byte) 1])
                            .contains("MO")
                            && ((String) values[(byte) 1])
                            .contains("ML") && ((String) values[(byte) 1])
                            .contains("MP"))) {
                        tradePrice = ((String) values[(byte) 1]);
                    }
                    edTradePrice.setText((String) values[(byte) 1]);
                }
            } else if (puSetVol.isShowing()) {
                edTradeVol.setText(Resource
                        .numberFormatWithOutDigit((Double) values[(byte) 1]));
            }
        }
    }

    /**
     * Drops typed text that is contained in blockCharacterSet, such as a single "-" or ".";
     * returning null keeps the input as typed.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet
                    .contains(((source).toString()))) {
                return "";
            }
            return null;
        }
    };

    @Override
    public void onRequestStart(RequestType requestName) {
        super.onRequestStart(requestName);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestCompleted(RequestType requestName, String data) {
        String status;
        JSONArray jsonArrayTradelimit;
        // Dispatches replies by request type. JSON errors in TRADE_LIMIT and PORTFOLIO_EQUITY
        // replies are ignored, and a PUT_ORDER parse failure asks the user to check the order
        // status.
        switch (requestName) {
            case PUT_ORDER:
                try {
                    jsonArrayTradelimit = new JSONArray(data);
                    JSONObject jObj = jsonArrayTradelimit.getJSONObject(0);
                    int getStatus = jObj.getInt("status");
                    String msgPutOrder = jObj.getString("msg");

                    // Status 1 means the order was placed and msg holds its order number, which is
                    // followed up with a status query. The listed negative codes are warnings the
                    // user can accept through alertCheckTrade. -999 and -998 open the
                    // DELETE_DIALOG dialog. Anything else is shown as a toast.
                    if (getStatus == 1) {
                        clearInput();
                        getOrderStatus(msgPutOrder);
                    } else if (getStatus == -852 || getStatus == -851 || getStatus == -701 || getStatus == -702 || getStatus == -703 || getStatus == -704 || getStatus == -706 || getStatus == -707) {
                        alertCheckTrade(msgPutOrder);
                    } else if (getStatus == -999 || getStatus == -998) {
                        createDialog(DELETE_DIALOG, msgPutOrder);
                    } else {
                        showToast(msgPutOrder);
                    }
                } catch (JSONException e) {
                    showToast("Send Order error, please check your order status");
                }
                break;
            case ORDERSTATUS:
                try {
                    JSONArray jsonArrayOrderStatus = new JSONArray(data);
                    JSONObject jsonArrayOrderStatusObj = jsonArrayOrderStatus
                            .getJSONObject(0);
                    status = jsonArrayOrderStatusObj.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        JSONObject jsonObject = jsonArrayOrderStatusObj
                                .getJSONObject("msg");
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("OrderStatus");
                        JSONObject jsonObjectOS = jsonArray.getJSONObject(0);
                        // Stock accounts read BrokerOrderId and Traded, other accounts read OrdNo
                        // and MatchedQty. The matched count picks the wording in
                        // getDescriptionFromStatus, and after the toast the trade limit is
                        // refreshed.
                        if( Resource.currentAccount.getIsStock().equalsIgnoreCase("1") ){
                            Resource.showToast("Order No. " + jsonObjectOS.getString("BrokerOrderId") +  " " +
                                    getDescriptionFromStatus(jsonObjectOS.getString("Status"), Integer.parseInt(jsonObjectOS.getString("Traded"))) );
                        }else{
                            Resource.showToast("Order No. " + jsonObjectOS.getString("OrdNo") +  " " +
                                    getDescriptionFromStatus(jsonObjectOS.getString("Status"),
                                            Integer.parseInt(jsonObjectOS.getString("MatchedQty"))) );
                        }
                        if (!fnTradeLimit.equalsIgnoreCase(""))
                            getTradelimit(fnTradeLimit);
                    }
                } catch (Exception e) {
                    System.out.println("TradeActivity - toastOrderSuccess "+ e.toString());
                }
                break;
            case TRADE_LIMIT:
                try {
                    JSONArray jObj = new JSONArray(data);
                    ShowTradelimit(jObj);

                } catch (JSONException je) {
                }
                break;
            case PORTFOLIO_EQUITY:

                try {
                    JSONObject jsonPort = new JSONObject(data);
                    ShowPortfolio(jsonPort);
                } catch (JSONException je) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(RequestType requestName) {
        super.onRequestFailed(requestName);
    }
    /**
     * On Status 1, scans the Value array for entries whose InstrumentId matches the active quote,
     * trimmed and uppercased, and shows their on-hand quantity and average price. With no match,
     * the dashes set by clearPortValur stay. Any other status toasts the Error text.
     */
    public void ShowPortfolio(JSONObject jsonObject) throws JSONException {
        int sts = jsonObject.getInt("Status");
        if( sts == 1 ){
            JSONArray jsArr = jsonObject.getJSONArray("Value");
            for (int i = 0; i < jsArr.length(); i++) {
                JSONObject oj = jsArr.getJSONObject(i);
                if( oj.getString("InstrumentId").trim().toUpperCase().equals(Resource.poemsEnv.getActiveQuote().trim().toUpperCase()) ) {
                    setText(oddlot_detail_availq, Resource.numberNotRoundFormat(oj.getString("OnHand")));
                    setText(oddlot_detail_cost, Resource.numberFormat(oj.getString("AvgPrice")));
                }
            }
        }
        else{
            showToast(jsonObject.getString("Error"));
        }
    }

    /**
     * Called at start and from clearStockInfoView. It rebuilds the side map, sets Buy, replays the
     * cached quote data through updateQuoteInfo, subscribes when a symbol is active, and replaces
     * the bid/offer fragment.
     */
    public void init(){
        createTradingHashMap();
        setTradeAction("Buy");
        if(actQuoteOddLotInfoModel!=null){
            try {
                updateQuoteInfo(actQuoteOddLotInfoModel.getQuoteData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")){
            acSymbol.setText(Resource.poemsEnv.getActiveQuote());
            acSymbol.clearFocus();
            MonitorQuoteStockInfo("Monitor");
        }
        setTradeUI();
    }
}
