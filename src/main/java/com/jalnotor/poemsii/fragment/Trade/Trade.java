/*
 * Runs an order-entry screen for equity accounts (IsStock "1", the SET market) and derivative
 * accounts, using the views and state it inherits from TradeParent. onActivityCreated wires every
 * input, picker popup and button, then init restores the last quote from SpUtil, and checkQuote
 * and setTradeUI rebuild the screen for that quote. The price, volume, stop-price and
 * stop-condition pickers report back through onReturnData, which fills the edit fields. Pressing
 * send runs the account permission checks, the checkTrade validation and spread check, the
 * optional summary in showTradeDetail, and then sendOrder. Replies reach onRequestCompleted, which
 * on success looks up the order's status and refreshes the portfolio and working orders. The
 * active quote, the current account and the quote models are shared statics in Resource, and
 * MonitorQuote switches the live subscription for the active quote.
 */
package com.jalnotor.poemsii.fragment.Trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.Dialog.InfomationDialogFragment;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.SmartOrderActivity;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.Price.PriceBidOffer;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.ui.DialogSETPrice;
import com.jalnotor.poemsii.ui.DialogSETVolume;
import com.jalnotor.poemsii.ui.DialogTFEXOption;
import com.jalnotor.poemsii.ui.DialogTFEXPrice;
import com.jalnotor.poemsii.ui.DialogTFEXPriceOption;
import com.jalnotor.poemsii.ui.DialogTFEXVolume;
import com.jalnotor.poemsii.util.SpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trade extends TradeParent {
    /**
     * Last parsed portfolio reply, kept so that setTradeAction can pass it to showPortfolio again
     * after each side change; it stays null until a PORTFOLIO_EQUITY or PORTFOLIO_DERIVATIVE reply
     * parses.
     */
    private JSONObject portAvailQ;
    private String sMarketMode;
    private ImageView imgBtnOptPrc;
    private final Handler handler = new Handler();
    /**
     * Formats the min and max figures in the spread warning of checkTrade. checkConditionQuote
     * replaces it whenever a stop symbol is looked up, so from then on the warning uses the
     * pattern chosen for that symbol ("#,##0.00" or the one from Resource.checkTfexPriceFormat).
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    // rejects input that is listed in blockCharacterSet
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Under the InputFilter contract, returning "" drops the inserted text and returning
            // null accepts it unchanged; the lookup compares the whole source sequence as one
            // string.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;// for drop down list in drop down hight
        /*
         * Auto complete text, popup, symbol input
         */
        acSymbol = (AutoCompleteTextView) getActivity().findViewById(
                R.id.acTradeSymbol);
        // Each symbol drop-down is a third of the screen width tall; for example, a screen 1080 px
        // wide gives lists 360 px tall.
        acSymbol.setDropDownHeight(width / 3);
        acSymbol.setFilters(new InputFilter[]{new InputFilter.AllCaps()});// auto
        // make uppercase
        // input
        acSymbol.setSelectAllOnFocus(true);
        // listen for item selection
        acSymbol.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Picking a suggestion closes the pickers and the keyboard, then calls
                // checkQuote(symbol, true), which switches the active quote and clears the trade
                // inputs. Without a connection nothing changes and a toast is shown.
                if (Resource.checkInternetPresent(getActivity())) {
                    Log.d("Symbol Set Select", (String) parent
                            .getItemAtPosition(position));
                    hideVolPopup();
                    hidePrcPopup();
                    hideKeyboard(acSymbol);
                    acSymbol.dismissDropDown();
                    checkQuote((String) parent.getItemAtPosition(position), true);
                } else {
                    Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // listen for pressing enter on keyboard
        acSymbol.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true consumes it; any
                // other action, or a search with no connection, returns false so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    
                    if (Resource.checkInternetPresent(getActivity())) {
                    hideVolPopup();
                    hidePrcPopup();
                    hideKeyboard(acSymbol);
                    acSymbol.dismissDropDown();
                    checkQuote(acSymbol.getText().toString(),true);
                    return true;
                    }
                    else
                    {
                        Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        // listen for press the auto complete box
        acSymbol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                acSymbol.showDropDown();// show the list
            }
        });

        // Set Password Edit Text
        edTradePassword.setText(Resource.TradePasssword);

        // Touching the password box closes all four picker popups. Returning false lets the normal
        // touch handling still move focus there and open the keyboard.
        edTradePassword.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideVolPopup();
                hidePrcPopup();
                hidePrcOptPopup();
                hideOptPopup();
                return false;
            }
        });

        // Show volume popup
        imgBtnVol.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty volume is filled in before the picker opens. Equity accounts copy the
                // port-available quantity shown in tvPortAvailQ; other accounts take SQty on the
                // Buy side and LQty on any other side.
                if (edTradeVol.getText().toString().isEmpty()) {
                    if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                        edTradeVol.setText(tvPortAvailQ.getText());
                    } else {
                        edTradeVol.setText(actionTrade.equalsIgnoreCase("Buy") ? SQty : LQty);
                    }
                }
                Resource.onKeyMetric("VolumeControl","trade_page","trade_btn_02",Resource.currentAccount.getLoginName());
                edTradePrice.clearFocus();
                edTradeVol.clearFocus();
                // The picker starts from the typed volume with thousands separators removed, so
                // "1,500" gives 1500.0. Text that does not parse resets the field to "0", and the
                // picker then starts at 0.
                double volume = 0;
                try {
                    if (!edTradeVol.getText().toString().equalsIgnoreCase("")) {
                        volume = Double.parseDouble(edTradeVol.getText().toString().replace(",", ""));
                    }
                } catch (NumberFormatException e) {
                    edTradeVol.setText("0");
                    e.printStackTrace();
                }
                hideKeyboard(v);
                hidePrcPopup();
                // Equity accounts get the SET volume dialog and all other accounts get the TFEX
                // one; both are centred on parentLayout.
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {//1 is SET
                    viewSetVolume.setVolume(volume);
                    puSetVol.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

                } else {
                    viewTfexVolume.setVolume(volume);
                    puTfexVol.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                }
            }
        });

        // Show price popup/ add price by click button +
        imgBtnPrc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Resource.onKeyMetric("PriceControl","trade_page","trade_btn_03",Resource.currentAccount.getLoginName());
                edTradePrice.clearFocus();
                edTradeVol.clearFocus();
                hideKeyboard(v);
                hideVolPopup();
                hidePrcPopup();
                // The price picker needs a symbol, and without one only a toast appears.
                // tradePrice falls back to "0" when the symbol has no quote model; otherwise it is
                // that model's last price.
                if (!acSymbol.getText().toString().equalsIgnoreCase("")) {
                    String tPrice = edTradePrice.getText().toString();

                    if (Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) == null) {
                        tradePrice = "0";
                    } else {
                        tradePrice = Resource.hQuoteInfoModel.get(acSymbol.getText().toString()).getLast();
                    }
                    if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                        // For equity accounts, a box holding one of the word prices (ATO, ATC, MO,
                        // MP, ML) is left as it is, and only an empty box is filled from
                        // tradePrice. Any other text goes to the cleaning branch below.
                        if (tPrice.equalsIgnoreCase("ATO") || tPrice.equalsIgnoreCase("ATC") || tPrice.equalsIgnoreCase("MO")
                                || tPrice.equalsIgnoreCase("MP") || tPrice.equalsIgnoreCase("ML") || tPrice.equalsIgnoreCase("")) {
                            if (edTradePrice.getText().toString().equalsIgnoreCase("")) {

                                viewSetPrice.clear();
                                viewSetPrice.setPrice(Resource.numberFormat(tradePrice));
                                edTradePrice.setText(Resource.numberFormat(tradePrice));
                            }
                        } else {
                            // Every A, T, O, C, M, L, P and '-' is removed before the text becomes
                            // tradePrice. A plain number such as "12.50" passes through unchanged,
                            // and Resource.numberFormat then writes it into both the dialog and
                            // the box.
                            tPrice = tPrice.replace("A", "").replace("T", "").replace("O", "").replace("C", "").replace("M", "")
                                    .replace("L", "").replace("P", "").replace("-", "");
                            viewSetPrice.clear();
                            tradePrice = tPrice;
                            viewSetPrice.setPrice(Resource.numberFormat(tradePrice));
                            edTradePrice.setText(Resource.numberFormat(tradePrice));
                        }
                    } else if (!tPrice.equalsIgnoreCase(getActivity().getString(R.string.mo_fak))
                            && !tPrice.equalsIgnoreCase(getActivity().getString(R.string.mo_fok))
                            && !tPrice.equalsIgnoreCase(getActivity().getString(R.string.mp_day))
                            && !tPrice.equalsIgnoreCase(getActivity().getString(R.string.ml_day))
                            && !tPrice.equalsIgnoreCase("")) {
                        // Derivatives path, for a price that is neither empty nor one of the four
                        // market-order strings: the letters M, L, F, A, K, O, P, D, Y and '/' are
                        // removed, and what remains becomes tradePrice. If only "-" remains, it
                        // becomes "0".
                        tPrice = tPrice.replace("M", "").replace("L", "").replace("F", "").replace("A", "").replace("K", "").replace("O", "")
                                .replace("P", "").replace("D", "").replace("Y", "").replace("/", "");
                        if (tPrice.length() == 1 && tPrice.equalsIgnoreCase("-")) {
                            tPrice = "0";
                        }
                        tradePrice = tPrice;
                        // An empty limit label means no FOK or FAK choice is active, so the dialog
                        // is cleared before the new price is set; when a label is present the
                        // dialog keeps its state. Prices are formatted to the number of decimals
                        // given by getsDecimalInPrice.
                        if (tvTfexLimit.getText().toString().equalsIgnoreCase("")) {
                            viewTfexPrice.clear();
                        }
                        viewTfexPrice.setPrice(Resource.numberTfexFormat(tradePrice, actQuoteInfoModel.getsDecimalInPrice()));
                        edTradePrice.setText(Resource.numberTfexFormat(tradePrice, actQuoteInfoModel.getsDecimalInPrice()));
                    } else if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
                        // On the derivatives path an empty box is filled with tradePrice, which is
                        // the last price or "0". The same rule applies here: the dialog is cleared
                        // only when there is no limit label, before the final setPrice.
                        viewTfexPrice.setPrice(Resource.numberTfexFormat(tradePrice, actQuoteInfoModel.getsDecimalInPrice()));
                        if (tvTfexLimit.getText().toString().equalsIgnoreCase("")) {
                            viewTfexPrice.clear();
                        }
                        viewTfexPrice.setPrice(Resource.numberTfexFormat(tradePrice, actQuoteInfoModel.getsDecimalInPrice()));
                        edTradePrice.setText(Resource.numberTfexFormat(tradePrice, actQuoteInfoModel.getsDecimalInPrice()));
                    }


                    if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                        puSetPrc.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                    } else {
                        // The TFEX dialog steps by the series' tick size. An unknown symbol, or
                        // any exception while reading the tick size, falls back to "0.01".
                        if (Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) == null) {
                            viewTfexPrice.setTfexStepSize("0.01");
                        } else {
                            try {
                                viewTfexPrice.setTfexStepSize(Resource.hQuoteInfoModel.get(acSymbol.getText().toString()).getsTickSize());
                            } catch (Exception e) {
                                viewTfexPrice.setTfexStepSize("0.01");
                            }
                        }
                        puTfexPrc.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                    }
                } else {
                    Toast.makeText(getActivity(),
                            "Please select Symbol.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The smart-order type picker is built once, here; a click that reaches its root view
        // dismisses it. It is focusable (last argument true), unlike the price and volume popups
        // created further down.
        viewSelectSmartOrder = getActivity().getLayoutInflater().inflate(R.layout.popup_selector, null);
        viewSelectSmartOrder.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (puSelectSmartOrderType.isShowing())
                    puSelectSmartOrderType.dismiss();
            }
        });

        puSelectSmartOrderType = new PopupWindow(viewSelectSmartOrder,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        tvTitle = (TextView) viewSelectSmartOrder.findViewById(R.id.tvShowTitle);
        lvSmartOrderType = (ListView) viewSelectSmartOrder.findViewById(R.id.lvOrder);
        tvTitle.setText(getActivity().getResources().getString(R.string.smart_order));

        lvSmartOrderType.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (puSelectSmartOrderType.isShowing())
                    puSelectSmartOrderType.dismiss();

                String SMART_ORDER_TYPE = "";
                // List positions map to the string that SmartOrderActivity receives:
                // Constant.TRAILING_ORDER_INDEX gives "Trailing Stop",
                // Constant.CONDITION_ORDER_INDEX gives "Cond. Order", and any other position also
                // falls back to "Trailing Stop". createSmartList sets the order of the list.
                switch (position) {
                    case Constant.TRAILING_ORDER_INDEX:
                        SMART_ORDER_TYPE = "Trailing Stop";
                        break;
                    case Constant.CONDITION_ORDER_INDEX:
                        SMART_ORDER_TYPE = "Cond. Order";
                        break;
                    default:
                        SMART_ORDER_TYPE = "Trailing Stop";
                        break;
                }

                Intent intent = new Intent(getActivity(), SmartOrderActivity.class);
                // The "from" extra tells SmartOrderActivity that this screen opened it.
                intent.putExtra("smartOrderType", SMART_ORDER_TYPE);
                intent.putExtra("from", "trade");
                startActivity(intent);
            }
        });

        tvTradeEQCondition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Resource.onKeyMetric("SmartOrder","trade_page","trade_btn_01",Resource.currentAccount.getLoginName());
                String title = getActivity().getResources().getString(R.string.msg_notice);
                String msg = getActivity().getResources().getString(R.string.msg_confirmation_agree);

                // Until the user accepts the smart-order terms with "don't show again" ticked,
                // every tap first shows the acceptance dialog, and its OK button opens the type
                // picker; after that, the picker opens directly. createSmartList then fills the
                // list, which is already on screen by then.
                if (!SpUtil.getSmartOrderRoleAcceptance(getActivity())) {
                    createSmartOrderAcceptDialog("OK", "Cancel", msg, title);
                } else {
                    showSmartOrderType();
                }
                createSmartList();
                setTradeUIHidePopupAndKeyboard();
            }
        });

        /* TFEX */
        chbTfexOption = (CheckBox) getActivity().findViewById(R.id.chbTfexOption);
        chbTfexOption.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                hideKeyboard(arg0);
                hideVolPopup();
                hidePrcPopup();
                // Unticking the stop option wipes the stop symbol, condition and stop price
                // through clearOption. Ticking it rebuilds hStopCondition and flips vfTrade to its
                // next child.
                if (!checked) {
                    clearOption();
                } else {
                    // Conditions are numbered from 1 in array order; a stopCondition array of
                    // three entries maps them to 1, 2 and 3. sendOrder sends that number as
                    // stopCond.
                    hStopCondition = new HashMap<String, Integer>();
                    for (int i = 0; i < stopCondition.length; i++) {
                        hStopCondition.put(stopCondition[i], i + 1);
                    }
                    vfTrade.showNext();
                }
            }
        });

        /* EditText EdVolume */
        edTradeVol.setFilters(new InputFilter[]{filter});
        edTradeVol.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the volume box loses focus, text longer than three characters is
                // reformatted. Commas are removed first, so an already formatted value is parsed
                // again from its digits; shorter text is left as typed. A formatting exception
                // resets the box to "0".
                if (!hasFocus) {
                    if (edTradeVol.getText().length() > 3) {
                        try {
                            edTradeVol.setText(Resource
                                    .numberFormatWithOutDigit(edTradeVol
                                            .getText().toString()
                                            .replace(",", "")));
                        } catch (Exception e) {
                            edTradeVol.setText("0");
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Gaining focus closes the volume, price and stop-condition pickers.
                    hideVolPopup();
                    hidePrcPopup();
                    hideOptPopup();
                }
            }
        });

        /* Edittext EdPrice */
        edTradePrice.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // All three checks below read the original text tmp, so when more than one
                // applies, the later setText wins. "1250.5" (no dash, longer than three
                // characters) is formatted by the first check and again by the third. A lone "-"
                // skips the first check because its dash is at index 0, and the second check turns
                // it into a formatted zero.
                String tmp = edTradePrice.getText().toString();
                if (!hasFocus) {

                    if (tmp.indexOf("-") != 0) {
                        edTradePrice.setText(Resource.numberTfexFormat(
                                tmp.replace("-", ""), actQuoteInfoModel.getsDecimalInPrice()));
                    }
                    if (tmp.equalsIgnoreCase("-")) {
                        edTradePrice.setText(Resource.numberTfexFormat(
                                tmp.replace("-", "0"), actQuoteInfoModel.getsDecimalInPrice()));
                    }

                    if (tmp.length() > 3) {
                        edTradePrice.setText(Resource.numberTfexFormat(
                                tmp.replace(",", ""), actQuoteInfoModel.getsDecimalInPrice()));
                    }
                } else {
                    hideVolPopup();
                    hidePrcPopup();
                    hideOptPopup();
                }
            }
        });

        /* Trade Information  Working Order  Port Avail Q */
        loTradeInPortOrd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opening the panel turns the arrow to 0° and reloads portfolio and working-order
                // data; closing it turns the arrow to 180°.
                if (loTradeContentPortInfoOrdWork.getVisibility() == View.GONE) {
                    loTradeContentPortInfoOrdWork.setVisibility(View.VISIBLE);
                    loLastGetPortOrdInfo.setVisibility(View.VISIBLE);
                    imgTradeShowHideInPortOrdWork.animate().rotation(0).setDuration(500);
                    getPortInfo();
                    getOrderInfo();
                } else {
                    loTradeContentPortInfoOrdWork.setVisibility(View.GONE);
                    loLastGetPortOrdInfo.setVisibility(View.GONE);
                    imgTradeShowHideInPortOrdWork.animate().rotation(180).setDuration(500);
                }
            }
        });

        loLastGetPortOrdInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Manual refresh of the same two requests.
                getPortInfo();
                getOrderInfo();
            }
        });

        acSymbolOpt = (AutoCompleteTextView) getActivity().findViewById(
                R.id.acSymbolOption);
        acSymbolOpt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // stop condition
        loStopCondition = (LinearLayout) getActivity().findViewById(R.id.loStopCondition);
        loStopCondition.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any open stop-price picker is closed first, then the stop-condition popup opens
                // from the bottom of parentLayout.
                hideKeyboard(arg0);
                hidePrcOptPopup();
                puTfexOpt.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        imgBtnOptPrc = (ImageView) getActivity().findViewById(R.id.imgShowOptionPrice);
        imgBtnOptPrc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stop-price picker needs a series that hQuoteInfoModel knows. It starts from
                // the current stop-price text and steps by the series' step size, or by "0.01"
                // when the model has none.
                QuoteInfoModel actQuoteInfoSelectModel = Resource.hQuoteInfoModel.get(acSymbolOpt.getText().toString());
                if (actQuoteInfoSelectModel != null) {
                    hideKeyboardOption(v);
                    hideOptPopup();
                    viewTfexPriceOpt.setPrice(edTradePriceOpt.getText().toString());
                    viewTfexPriceOpt.setTfexStepSize(actQuoteInfoSelectModel.getsStepSize() == null ? "0.01" : actQuoteInfoSelectModel.getsStepSize());

                    puTfexPrcOpt.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                } else {
                    Toast.makeText(getActivity(), "Please select Series.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        edTradePriceOpt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Same reformat-on-blur rule as the volume box, but it uses
                    // Resource.numberFormat and has no exception fallback.
                    if (edTradePriceOpt.getText().length() > 3) {
                        edTradePriceOpt.setText(Resource.numberFormat(edTradePriceOpt.getText().toString().replace(",", "")));
                    }
                }
            }
        });

        tvSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Checks on send, in order: the account must allow internet trading; the
                    // quote's market must match the account (a SET quote needs an equity account,
                    // and a non-SET quote a non-equity one); then the forbidden flag is read. Any
                    // exception on this path is only logged.
                    if (Resource.currentAccount.getInternetTradable().equalsIgnoreCase("1")) {

                        // check Valid Seriese && CAN EQUITY ACCT
                        if (actQuoteInfoModel != null && actQuoteInfoModel.getIsSET() && !Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                            InfomationDialogFragment fragmentDialog = InfomationDialogFragment.newInstance(
                                "Invalid series ID",
                                "Cannot send equity order with account type : Derivatives");
                            fragmentDialog.setCancelable(false);
                            fragmentDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        } else if (actQuoteInfoModel != null && !actQuoteInfoModel.getIsSET() && Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                            InfomationDialogFragment fragmentDialog = InfomationDialogFragment.newInstance(
                                "Invalid symbol",
                                "Cannot send derivatives order with account type : Cash/Prepaid/Credit Balance");
                            fragmentDialog.setCancelable(false);
                            fragmentDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            hideKeyboard(v);
                            // Every send starts with the server check on ("true") and the gateway's
                            // warnings on ("Y"). Only the user's explicit OK on the spread warning or
                            // on a server warning switches them off before the order goes out.
                            sCheck = "true";
                            warnFlag = "Y";

                            // Forbidden flags: "A" blocks every side, "B" blocks only the Buy
                            // side, and "S" blocks only the Sell side. Any other flag, or a B or S
                            // flag on another side, goes on to checkTrade. For example, flag "S"
                            // with side "Short" is not blocked, because only the exact side "Sell"
                            // matches.
                            if (!Resource.currentAccount.getForbidden().equalsIgnoreCase("A")
                                    && !Resource.currentAccount.getForbidden().equalsIgnoreCase("B")
                                    && !Resource.currentAccount.getForbidden().equalsIgnoreCase("S")) {
                                checkTrade();
                            } else if (Resource.currentAccount.getForbidden().equalsIgnoreCase("A")
                                    || (actionTrade.equalsIgnoreCase("Buy") && Resource.currentAccount.getForbidden().equalsIgnoreCase("B"))
                                    || (actionTrade.equalsIgnoreCase("Sell") && Resource.currentAccount.getForbidden().equalsIgnoreCase("S"))) {
                                Resource.showToast("This account is not permitted to trade via internet channel.");
                            } else {
                                checkTrade();
                            }
                        }
                    } else {
                        Resource.showToast("This account is not permitted to trade via internet channel.");
                    }
                } catch (Exception e) {
                    Log.d("SendClick", e.toString());
                }
            }
        });

        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a metric, closes the keyboard and resets the inputs through
                // clearTradeParam.
                Resource.onKeyMetric("ClearValue","trade_page","trade_btn_04",Resource.currentAccount.getLoginName());
                hideKeyboard(v);
                clearTradeParam();
            }
        });

        tvBtnAcctSelect = (TextView) getActivity().findViewById(R.id.tvTradeSelectAccount);
        tvBtnAcctSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccountListForTrade();
                setTradeUIHidePopupAndKeyboard();

                // The account list is rebuilt on every tap. With more than four accounts the popup
                // is capped at 800 px tall; otherwise it wraps its content. A new PopupWindow with
                // that height is built on each tap.
                int height = LayoutParams.WRAP_CONTENT;
                if (arrayAcclistAdapter.getCount() > 4) {
                    height = 800;
                }
                puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT, height, true);
                puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);

            }
        });
        tvBtnAcctSelect.setText(Resource.currentAccount.getsAcctTypeFullName());
        // parentLayout is a separately inflated copy of R.layout.trade that is not added to any
        // container here. It is the anchor that every showAtLocation call in this class receives.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.trade, null);

        viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
        viewSelectAccount.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (puSelectAccount.isShowing()) {
                    puSelectAccount.dismiss();
                }
            }
        });

        tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
        tvShowAccount.setText("User ID : " + Resource.currentAccount.getLoginName());

        lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
        lvAccount.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key passed to getAcctModel depends on how many customer codes the user has.
                // With more than one, the list item is used as it is; with one, the current
                // customer code is put in front, so code "100" and item "Cash" give "100 : Cash".
                String sSelCutCode;
                if (Resource.userModel.getListCustCodeCount() > 1) {
                    sSelCutCode = arrayAcclistAdapter.getItem(position);
                } else {
                    sSelCutCode = Resource.currentAccount.getCustCode() + " : " + arrayAcclistAdapter.getItem(position);
                }

                Resource.currentAccount = Resource.userModel.getAcctModel(sSelCutCode);
                if (puSelectAccount.isShowing()) {
                    puSelectAccount.dismiss();
                }
                // Switching account resets the side to TradeAction[0], redraws the inputs for the
                // account's market, relabels the selector and records the account with
                // SpUtil.setActiveAccount.
                setTradeUIAction(0);
                setTradeUI();
                tvBtnAcctSelect.setText(Resource.currentAccount.getsAcctTypeFullName());
                SpUtil.setActiveAccount(getActivity(), Resource.currentAccount.getAccount());

            }
        });
        /**Set Price, Volume Popup Layout*/
        setBackgroundTradeAction("buy");
        // The background starts as Buy; the comparison ignores case, so "buy" matches. The SET
        // price dialog takes actQuoteInfoModel as it stands at this point. Every picker dialog
        // reports back through this fragment's onReturnData. The price and volume popups are not
        // focusable (last argument false), so they do not take key focus from the form.
        viewSetPrice = new DialogSETPrice(getActivity(), actQuoteInfoModel);
        viewSetPrice.setReturnDataListener(this);
        puSetPrc = new PopupWindow(viewSetPrice, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);


        viewSetVolume = new DialogSETVolume(getActivity());
        viewSetVolume.setReturnDataListener(this);
        puSetVol = new PopupWindow(viewSetVolume, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);

        /**Begin TFEX code*/
        acSymbolOpt.setDropDownHeight(width / 3);
        acSymbolOpt.setSelectAllOnFocus(true);
        acSymbolOpt.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a stop symbol only runs checkConditionQuote, which sets df and warns
                // about unknown or SET symbols; the active quote and its subscription stay as they
                // are.
                if (Resource.checkInternetPresent(getActivity())) {
                    Log.d("Symbol Tfex Select", (String) parent
                            .getItemAtPosition(position));
                    hidePrcOptPopup();
                    hideKeyboard(view);
                    acSymbolOpt.dismissDropDown();
                    checkConditionQuote((String) parent.getItemAtPosition(position), false);

                } else {
                    Toast.makeText(getActivity(), "Please select Symbol.", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });

        acSymbolOpt.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same search-key handling as the main symbol box, but routed to
                // checkConditionQuote.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (Resource.checkInternetPresent(getActivity())) {
                        hidePrcOptPopup();
                        hideKeyboard(acSymbolOpt);
                        acSymbolOpt.dismissDropDown();
                        checkConditionQuote(acSymbolOpt.getText().toString(), false);

                        return true;
                    } else {
                        Toast.makeText(getActivity(), "Please select Symbol.", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
                return false;
            }
        });

        acSymbolOpt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                acSymbolOpt.showDropDown();// show the list
            }
        });

        // The TFEX price, volume and stop-price dialogs are set up like the SET ones:
        // non-focusable popups whose results go to onReturnData.
        viewTfexPrice = new DialogTFEXPrice(getActivity());
        viewTfexPrice.setReturnDataListener(this);
        puTfexPrc = new PopupWindow(viewTfexPrice, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);

        viewTfexVolume = new DialogTFEXVolume(getActivity());
        viewTfexVolume.setReturnDataListener(this);
        puTfexVol = new PopupWindow(viewTfexVolume, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);

        viewTfexPriceOpt = new DialogTFEXPriceOption(getActivity());
        viewTfexPriceOpt.setReturnDataListener(this);
        puTfexPrcOpt = new PopupWindow(viewTfexPriceOpt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);

        viewOption = new DialogTFEXOption(getActivity());
        viewOption.setReturnDataListener(this);

        // A click that reaches the root of the stop-condition view dismisses its popup, which,
        // unlike the popups just above, is focusable.
        viewOption.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (puTfexOpt.isShowing()) {
                    puTfexOpt.dismiss();
                }
            }
        });

        puTfexOpt = new PopupWindow(viewOption, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        /**End TFEX code*/

        init();
    }
    
    @Override
    public void onRequestStart(RequestType aType) {
        super.onRequestStart(aType);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestCompleted(RequestType aType, String result) {
        // Any completed request logs the "OrderSucess" metric before the switch on aType. Each
        // case parses its reply as JSON and catches its own parse errors.
        Resource.onKeyMetric("OrderSucess","trade_page","trade_order_success",Resource.currentAccount.getLoginName());
        int status = 1;
        String msg = "";
        switch (aType) {
            case PUT_ORDER:
                try {
                    // An order reply is an array whose first object holds an int status and a msg.
                    // On status 1, msg is used as the order number for the status lookup.
                    JSONArray jArr = new JSONArray(result);
                    JSONObject json = jArr.getJSONObject(0);

                    status = json.getInt("status");
                    msg = json.getString("msg");

                    if (status == 1) {
                        // After a successful order, Resource keeps the trading password only when
                        // the user has chosen to save it; otherwise the stored copy is emptied
                        // before clearInput reads it.
                        if (SpUtil.getSaveTradingPass(getActivity())) {
                            Resource.TradePasssword = edTradePassword.getText().toString();
                        } else {
                            Resource.TradePasssword = "";
                        }
                        clearInput();
                        getOrderStatus(msg);
                    } else if (status == WARNING_UNDERSPREAD || status == WARNING_OVERSPREAD || status == WARNING_LAST_PRICE_LESS || status == WARNING_LAST_PRICE_GREATER || status == WARNING_INDEX_PRICE_LESS
                            || status == WARNING_INDEX_PRICE_GREATER || status == -706 || status == -707) {
                        // Spread, last-price and index-price warnings, and codes -706 and -707,
                        // ask the user to confirm, and Yes resends with sCheck "false" and
                        // warnFlag "N". Codes -999 and -998 open the DELETE_DIALOG dialog; any
                        // other status is shown as a toast.
                        alertCheckTrade(msg);
                    } else if (status == -999 || status == -998) {
                        createDialog(DELETE_DIALOG, msg);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    showToast("Send Order error, please check your order status");
                }
                break;

            case ORDERSTATUS:
                try {
                    JSONArray jArr = new JSONArray(result);
                    JSONObject json = jArr.getJSONObject(0);
                    // The reply is read only when its status is "1": msg holds an OrderStatus
                    // array, and its first entry is used. Equity replies give Status, Traded and
                    // BrokerOrderId; derivative replies give Status, MatchedQty and OrdNo. For
                    // example, Status "O" with Traded "0" shows "Order No. <id> On Queue".
                    if (json.getString("status").equalsIgnoreCase("1")) {
                        JSONObject jobj = json.getJSONObject("msg");
                        JSONArray jsonArr = jobj.getJSONArray("OrderStatus");
                        JSONObject jsonObj = jsonArr.getJSONObject(0);
                        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                            String status2;
                            String strStatus = jsonObj.getString("Status");
                            int traded = Integer.parseInt(jsonObj.getString("Traded"));

                            status2 = getDescriptionFromStatus(strStatus, traded);
                            Resource.showToast("Order No. " + jsonObj.getString("BrokerOrderId")
                                    + " " + status2);
                        } else {
                            String strStatus = jsonObj.getString("Status");
                            int traded = Integer.parseInt(jsonObj.getString("MatchedQty"));
                            strStatus = getDescriptionFromStatus(strStatus, traded);
                            Resource.showToast("Order No. " + jsonObj.getString("OrdNo") + " "
                                    + strStatus);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("TradeActivity - toastOrderSuccess " + e.toString());
                }
                // Working orders and the portfolio are refreshed whether or not the status reply
                // could be read.
                showWorkingOrdPortAvialQ();
                break;

            case PORTFOLIO_EQUITY:
            case PORTFOLIO_DERIVATIVE:
                try {
                    // The parsed portfolio is kept in portAvailQ so setTradeAction can redraw it
                    // later.
                    portAvailQ = new JSONObject(result);
                    showPortfolio(portAvailQ);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ORDERSTATUS_SYMBOL:
                try {
                    // The orders for the symbol arrive as a JSON array, which goes to
                    // showOrderInfo.
                    JSONArray OrderInfoArray = new JSONArray(result);
                    this.showOrderInfo(OrderInfoArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(RequestType aType) {
        // Failures log "OrderError" for every request type before the parent's handling runs.
        Resource.onKeyMetric("OrderError","trade_page","trade_order_error",Resource.currentAccount.getLoginName());
        super.onRequestFailed(aType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs at the end of onActivityCreated and again on every resume. Coming back to the
        // screen therefore reloads the stored quote, resets the side to Buy and, when a quote is
        // stored, clears the trade inputs.
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes every picker and the keyboard, blanks the stock info and, when
        // a quote is active, drops its subscription. Any exception inside the try block is
        // ignored.
        hideKeyboard(acSymbolOpt);
        try {
            hideVolPopup();
            hidePrcPopup();
            hidePrcOptPopup();
            hideKeyboardOption(acSymbolOpt);
            hideOptPopup();
            clearStockInfoView();
            if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")) {
                MonitorQuote("Unmonitor");
            }
        } catch (Exception e) {
        }

    }

    public void init() {
        createTradingHashMap();

        // Each init resets the side to Buy, and the send button's colour and text with it.
        setTradeAction("Buy");

		/*This check point should be extends for AutoComplete */
        Resource.realtime = "realtime_trade";

        // The active quote and market come back from SpUtil, where checkQuote saved them, so the
        // symbol last chosen there is restored.
        Resource.poemsEnv.setActiveQuote(SpUtil.getQuote(getActivity()));
        Resource.poemsEnv.setActiveMarket(SpUtil.getMarket(getActivity()));


        // With a stored symbol, the models are loaded, and checkQuote (when the symbol's models
        // exist) re-subscribes, clears the trade inputs and calls setTradeUI. With no stored
        // symbol, only setTradeUI runs.
        if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")) {
            actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote());
            actQuoteBidOfferModel = Resource.hQuoteBidOfferModel.get(Resource.poemsEnv.getActiveQuote());
            acSymbol.setText(Resource.poemsEnv.getActiveQuote());
            checkQuote(Resource.poemsEnv.getActiveQuote(), true);
        } else {
            setTradeUI();
        }
    }

    public void setAdapterToAutocomplete() {

        // Suggestions depend on IsStock. "1" puts the SET symbols, sorted, on the main box only.
        // "0" puts the TFEX names, in their stored order, on both boxes. Any other value puts the
        // SET symbols followed by the TFEX names on both boxes. A failure is printed and the
        // previous adapter stays.
        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
            try {
                allSym = new String[Resource.quoteSET.size()];
                for (int i = 0; i < Resource.quoteSET.size(); i++) {
                    allSym[i] = Resource.quoteSET.get(i);
                }
                Arrays.sort(allSym);
                // set adapter
                adapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.tv_autocomplete, allSym);
                acSymbol.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Resource.currentAccount.getIsStock().equalsIgnoreCase("0")) {
                try {
                    tfexSym = new String[Resource.vAllQuoteNameTFEX.size()];
                    for (int i = 0; i < Resource.vAllQuoteNameTFEX.size(); i++) {
                        tfexSym[i] = Resource.vAllQuoteNameTFEX.get(i);
                    }
                    adapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.tv_autocomplete, tfexSym);
                    acSymbol.setAdapter(adapter);
                    acSymbolOpt.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // For example, 3 SET symbols and 2 TFEX names give an array of 5, with the
                    // TFEX names at indexes 3 and 4; this combined list is not sorted.
                    allSym = new String[Resource.quoteSET.size() + Resource.vAllQuoteNameTFEX.size()];
                    for (int i = 0; i < Resource.quoteSET.size(); i++) {
                        allSym[i] = Resource.quoteSET.get(i);
                    }
                    for (int i = 0; i < Resource.vAllQuoteNameTFEX.size(); i++) {
                        allSym[i + Resource.quoteSET.size()] = Resource.vAllQuoteNameTFEX.get(i);
                    }
                    // set adapter
                    adapter = new ArrayAdapter<String>(
                            getActivity(), R.layout.tv_autocomplete, allSym);
                    acSymbol.setAdapter(adapter);
                    acSymbolOpt.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void showTradeInputByMarket() {
        // 0 = Tfex & DV, 1 = SET
        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
            // Equity accounts show the smart-order link only when both the user (getSmartOrder()
            // == 1) and the account (AllowSmartOrder "1") allow it. The stop option panel is
            // hidden for equity accounts and shown for all others.
            if (Resource.userModel.getSmartOrder() == 1 &&
                    Resource.currentAccount.getAllowSmartOrder().equalsIgnoreCase("1")) {
                tvTradeEQCondition.setVisibility(View.VISIBLE);
                loTfexOption.setVisibility(View.GONE);
            } else {
                tvTradeEQCondition.setVisibility(View.GONE);
                loTfexOption.setVisibility(View.GONE);
            }
        } else {
            loTfexOption.setVisibility(View.VISIBLE);
            tvTradeEQCondition.setVisibility(View.GONE);
            // The back arrow returns vfTrade to its previous child; its listener is set again on
            // every call for a non-equity account.
            imgTradeTfexBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        vfTrade.showPrevious();
                    } catch (Exception e) {
                    }
                }
            });

        }
        // Every call resets the flipper to its first child, so a stop page left open is hidden
        // after an account or symbol change.
        vfTrade.setDisplayedChild(0);
    }

    private void checkCanShortSell() {
        // The header fragment is looked up by the tag "trade_header"; if it is not attached, the
        // short-sell state is not updated.
        fm = getActivity().getSupportFragmentManager();
        TradeHeader headerFm = (TradeHeader) fm.findFragmentByTag("trade_header");
        if (headerFm != null) {
            headerFm.showCanShortSell(Resource.currentAccount.getCanShort().equalsIgnoreCase("1"));
            headerFm.setDefaultSelected();
        }
    }

    protected void checkQuote(String query, boolean bClearTradeParam) {
        QuoteInfoModel actQuoteInfoSelectModel = Resource.hQuoteInfoModel.get(query);
        QuoteBidOfferModel actQuoteBidOfferSelectModel = Resource.hQuoteBidOfferModel.get(query);
        // A symbol is accepted only when both its info model and its bid/offer model exist in
        // Resource. The old subscription is dropped before actQuoteInfoModel is replaced, because
        // MonitorQuote picks the equity or derivative client from that model; the new symbol is
        // subscribed afterwards. The active quote is read from the symbol box text, and the market
        // is "SET" or "TFEX" according to getIsSET.
        if (actQuoteInfoSelectModel != null && actQuoteBidOfferSelectModel != null) {
            //	Set the active quote and its market (SET or TFEX) from the selected symbol
            MonitorQuote("Unmonitor");
            Resource.poemsEnv.setActiveQuote(acSymbol.getText().toString());
            Resource.poemsEnv.setActiveMarket(actQuoteInfoSelectModel.getIsSET() ? "SET" : "TFEX");
            actQuoteInfoModel = actQuoteInfoSelectModel;
            actQuoteBidOfferModel = actQuoteBidOfferSelectModel;
            MonitorQuote("Monitor");
            clearStockInfoView();
            // The chosen quote and market are saved for init to restore.
            SpUtil.setQuote(getActivity(), Resource.poemsEnv.getActiveQuote());
            SpUtil.setMarket(getActivity(), Resource.poemsEnv.getActiveMarket());

            acSymbol.clearFocus();
            // Volume, price and the other trade inputs are cleared only when the caller asks;
            // every call in this class passes true.
            if (bClearTradeParam == true) {
                clearTradeParam();
            }
            setTradeUI();

            clearStockInfoView();
        } else {
            // An unknown symbol puts the previous active quote back into the box and changes
            // nothing else.
            acSymbol.setText(Resource.poemsEnv.getActiveQuote());
        }
        acSymbol.dismissDropDown();
    }

    protected void checkConditionQuote(String query, boolean clearCondition) {
        tfexConditionQuote = Resource.hQuoteInfoModel.get(query);
        // A null or SET symbol gets a toast and the default "#,##0.00" format. For a TFEX symbol,
        // the pattern comes from Resource.checkTfexPriceFormat(tfexSpread) when tfexOptionSpread
        // is non-zero, and is the same default otherwise.
        if (tfexConditionQuote == null || tfexConditionQuote.getIsSET()) {
            df = new DecimalFormat("#,##0.00");
            Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
        } else {
            if (tfexOptionSpread != 0) {
                df = new DecimalFormat(Resource.checkTfexPriceFormat(tfexSpread));
            } else {
                df = new DecimalFormat("#,##0.00");
            }
        }

    }

    public void setTradeUI() {
        // The steps run in order inside one try block with an empty catch, so an exception in one
        // step skips all the steps after it and shows no message.
        try {
            showTradeInputByMarket();
            checkCanShortSell();

            setAdapterToAutocomplete();
            showWorkingOrdPortAvialQ();

            initTradeBidOffer();

            initTradeShowTradeLimits();

        } catch (Exception e) {
        }
    }

    private void showWorkingOrdPortAvialQ() {
        try {
            // Nothing loads until a quote is active. Working orders are shown and fetched only for
            // a SET quote when getSupportWorking is "Y"; the portfolio is fetched for every active
            // quote.
            if (actQuoteInfoModel != null) {
                if (actQuoteInfoModel.isSet() && Resource.poemsEnv.getSupportWorking().equalsIgnoreCase("Y")) {// Equity
                    loTrdWorkingOrd.setVisibility(View.VISIBLE);
                    getOrderInfo();
                } else {
                    loTrdWorkingOrd.setVisibility(View.GONE);
                }
                getPortInfo();
            }
        } catch (Exception e) {
        }
    }

    public void initTradeBidOffer() {
    	FragmentManager _fm = getActivity().getSupportFragmentManager();
		FragmentTransaction _ft = _fm.beginTransaction();
		// Each call puts a fresh PriceBidOffer into loTradeBidOffer, replacing the previous one
		// under the tag "trade_bid_offer"; commit schedules the transaction rather than running it
		// at once.
		_ft.replace(R.id.loTradeBidOffer, new PriceBidOffer(), "trade_bid_offer");
		_ft.commit();
    }

    public void initTradeShowTradeLimits() {
    	FragmentManager _fm = getActivity().getSupportFragmentManager();
		FragmentTransaction _ft = _fm.beginTransaction();
		// Same replacement pattern, for the trade-limits area.
		_ft.replace(R.id.loTradeShowTradeLimits, new TradeLimits(), "trade_show_trade_limits");
		_ft.commit();
    }

    public void setTradeUIAction(int num) {
        // num indexes TradeAction; the same entry sets both the side that sendOrder uses and the
        // background.
        setTradeAction(TradeAction[num]);
        setBackgroundTradeAction(TradeAction[num]);
    }

    public void setTradeUIHidePopupAndKeyboard() {
        hidePrcPopup();
        hideVolPopup();
        hidePrcOptPopup();
        hideOptPopup();
        hideKeyboard(acSymbolOpt);
        hideKeyboardOption(acSymbolOpt);
    }

    private void setBackgroundTradeAction(String actionTrade) {
        // Buy, Cover and Short each have their own background, matched without regard to case;
        // every other side, such as Sell, uses the sale background.
        if (actionTrade.equalsIgnoreCase("Buy")) {
            vfTrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_buy_bg));
        } else if (actionTrade.equalsIgnoreCase("Cover")) {
            vfTrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_cover_bg));
        } else if (actionTrade.equalsIgnoreCase("Short")) {
            vfTrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_short_bg));
        } else {
            vfTrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_sale_bg));
        }
    }

    //	Clear all the Textfield ON The UI
    public void clearStockInfoView() {
        // The symbol box is reset to the active quote, every figure to "-", and the two Open
        // labels to their default text.
        acSymbol.setText(Resource.poemsEnv.getActiveQuote());
        tvTradePrior.setText("-");
        tvTradeFullName.setText("-");
        tvTradeHi.setText("-");
        tvTradeLo.setText("-");
        tvTradeOpnOneLb.setText("Open 1");
        tvTradeOpnOne.setText("-");
        tvTradeOpnTwoLb.setText("Open 2");
        tvTradeOpnTwo.setText("-");
        tvTradeAvg.setText("-");
        tvTradeChg.setText("-");
        tvTradePerChg.setText("-");
        tvTradeLastPrice.setText("-");
        loBgTradeChg.setBackground(Resource.checkColor(Resource.context, ""));

        clearBlink(loTradePrior);
        clearBlink(loTradeOpenOne);
        clearBlink(loTradeOpenTwo);
        clearOrderInfo();
        clearPortAvailQ();
        // The cached pre-open, open and close values restart at 0, together with the blink states
        // cleared above.
        dPreOpen1 = 0;
        dPreOpen2 = 0;
        dOpen1 = 0;
        dOpen2 = 0;
        dPreClose = 0;
        dClose = 0;
    }

    public void setTradeAction(String str) {
        actionTrade = str;
        // The send button turns grey (trade_clear_button) in four cases: the account is not
        // internet-tradable; the flag is "A"; the flag is "B" and the side is Buy; or the flag is
        // "S" and the side is not Buy, Cover or Short. Otherwise each side gets its own button
        // colour.
        if (Resource.currentAccount.getInternetTradable().equalsIgnoreCase("0")
                || Resource.currentAccount.getForbidden().equalsIgnoreCase("A")) {
            tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_clear_button));
        } else if (!actionTrade.equalsIgnoreCase("Buy")) {
            if (actionTrade.equalsIgnoreCase("Cover")) {
                tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_cover_button));

            } else if (actionTrade.equalsIgnoreCase("Short")) {
                tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_short_button));

            } else {
                if(Resource.currentAccount.getForbidden().equalsIgnoreCase("S")) {
                	tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_clear_button));
                }
                else {
                	tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_sale_button));
                }
            }
        } else {
            if(Resource.currentAccount.getForbidden().equalsIgnoreCase("B")) {
            	tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_clear_button));
            } else {
            	tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_buy_button));
            }
        }
        // The kept portfolio reply is shown again after every side change, and the button text
        // becomes the side name.
        if (portAvailQ != null) {
            showPortfolio(portAvailQ);
        }
        tvSend.setText(actionTrade);
    }

    public double checkMaxSpread(Double price) {
        double max = price;
        // The upper limit is ten price steps above the reference price, each step taken by
        // Resource.increaseSET for the instrument type. If a step there were 0.05 from 5.00, the
        // limit would be 5.50. checkMinSpread walks ten steps down in the same way with
        // decreaseSET.
        for (int i = 0; i < 10; i++) {// for up line check
            max = Double.parseDouble(Resource.increaseSET(
                    actQuoteInfoModel.getsInstrumentType(), max));
        }
        return max;
    }

    public double checkMinSpread(Double price) {
        double min = price;
        for (int i = 0; i < 10; i++) {// for down line check
            min = Double.parseDouble(Resource.decreaseSET(
                    actQuoteInfoModel.getsInstrumentType(), min));
        }
        return min;
    }

    public void alertCheckTrade(final String msg) {

        // The warning dialog is built on the main thread through runOnUiThread. Yes clears both
        // server-check flags and resends at once, without the confirmation summary; Cancel leaves
        // the order unsent.
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setIcon(android.R.drawable.ic_dialog_alert);
                b.setTitle("Warning");
                b.setMessage(msg)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        sCheck = "false";
                                        warnFlag = "N";
                                        sendOrder();
                                    }
                                })

                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();
            }
        });
    }

    protected void showTradeDetail() {
        // With order confirmation turned on in SpUtil, a summary dialog is shown and only Confirm
        // sends the order; otherwise the order goes out at once. In both cases the keyboard is
        // hidden after this step.
        if (SpUtil.getConfirmOrder(getActivity())) {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setIcon(android.R.drawable.ic_dialog_alert);
            b.setTitle("Confirm to submit order?");

            String side, volume, price, portInfo = null;
            side = "Side: " + actionTrade.toUpperCase() + "\n";
            volume = "Volume: " + edTradeVol.getText().toString() + "\n";
            price = "Price: " + edTradePrice.getText().toString() + "\n";

            // The summary holds "Side: BUY" (the side in upper case), the symbol with the
            // SpUtil.getNVDR suffix, and the volume and price as typed. For equity accounts it
            // adds the total from Resource.calTotalAmouunt in Baht; when the stop option is ticked
            // it appends the stop symbol, condition and price.
            portInfo = side + "Symbol: " + acSymbol.getText().toString() + SpUtil.getNVDR(getActivity()) + "\n" + volume + price;
            if (chbTfexOption.isChecked()) {
                portInfo += "\nStop Symbol :" + acSymbolOpt.getText().toString() + "\n";
                portInfo += "Stop Condition :" + condition + "\n";
                portInfo += "Stop Price :" + edTradePriceOpt.getText().toString();
            }
            if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                String totalAmount = Resource.calTotalAmouunt(edTradeVol.getText().toString(),
                        edTradePrice.getText().toString());
                portInfo += "\n\nTotal Amount: " + totalAmount + " Baht";
                portInfo += "\n(Commission and VAT not included)";
            }

            b.setMessage(portInfo).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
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
        } else {
            sendOrder();
        }
        hideKeyboard(acSymbolOpt);
    }

    /**
     * Send Order
     */
    protected void sendOrder() {
        // Without a connection nothing is sent and a toast is shown; exceptions while the request
        // is built are only printed.
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The side code sent is looked up in hTradingside by the displayed side name.
                map.put("side", hTradingside.get(actionTrade));
                switch (actionTrade.toUpperCase()) {
                    case "BUY":
                    case "COVER":
                    case "SHOT":
                    case "SHORT":
                        break;
                    default:
                        break;
                }

                String side = actionTrade;
                // MarketOrder is only for the SubmitOrder metric: "0" when the price box parses as
                // a number, "1" otherwise, as with "ATO".
                String marketOrder = "1";
                try {
                    double price = Double.parseDouble(edTradePrice.getText().toString());
                    marketOrder="0";
                } catch (NumberFormatException nfe) {
                    marketOrder="1";
                }
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("Username", Resource.currentAccount.getLoginName());
                paramMap.put("SavePin", SpUtil.getSaveTradingPass(this.getContext()) ? String.valueOf(1) : String.valueOf(0));
                paramMap.put("ComfirmationOrderSubmit", SpUtil.getConfirmOrder(this.getContext()) ? String.valueOf(1): String.valueOf(0));
                paramMap.put("MarketType", Resource.poemsEnv.getActiveMarket());
                paramMap.put("TransactionSide", side );
                paramMap.put("MarketOrder", marketOrder );
                Resource.onKeyMetric("SubmitOrder","trade_page","trade_btn_05",paramMap);

                map.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                // r holds a fresh Math.random() value on every send.
                map.put("r", String.valueOf(Math.random()));

                // Equity orders send the PIN, the symbol with the SpUtil.getNVDR suffix, the
                // volume and price without commas, and chk taken from sCheck.
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    map.put("fn", "STOCK_PUTORDER");
                    map.put("pin", edTradePassword.getText().toString());
                    map.put("sec", acSymbol.getText().toString() + SpUtil.getNVDR(getActivity()));
                    map.put("vol", edTradeVol.getText().toString().replace(",", ""));
                    map.put("price", edTradePrice.getText().toString().replace(",", ""));
                    map.put("chk", sCheck);
                    map.put("confirm", "true");
                } else {
                    // Derivative orders send the password, the series, the quantity as both qty
                    // and pubQty, the price without commas or "/ATO", the validity from
                    // getLimitOption, and warnFlag.
                    map.put("fn", "DERIVATIVES_PUTORDER");
                    map.put("password", edTradePassword.getText().toString());
                    map.put("series", acSymbol.getText().toString());
                    map.put("OpnCls", "O");
                    map.put("qty", edTradeVol.getText().toString().replace(",", ""));
                    map.put("pubQty", edTradeVol.getText().toString().replace(",", ""));
                    map.put("price", edTradePrice.getText().toString().replace(",", "").replace("/ATO", ""));
                    map.put("validity", getLimitOption());
                    map.put("validityDate", "");
                    map.put("sendDate", "");
                    map.put("warnFlag", warnFlag);

                    // Stop fields are filled only when the option is ticked. stopCond is the
                    // 1-based number that hStopCondition holds for condition, so condition must be
                    // one of its keys. When the option is unticked, all three fields are sent
                    // empty.
                    if (chbTfexOption.isChecked()) {
                        map.put("stopSeries", acSymbolOpt.getText().toString());
                        map.put("stopCond", hStopCondition.get(condition).toString());
                        map.put("stopPrice", edTradePriceOpt.getText().toString().replace(",", ""));
                    } else {
                        map.put("stopSeries", "");
                        map.put("stopCond", "");
                        map.put("stopPrice", "");
                    }
                }

                // The base values and the ticket are added, and the map is posted to the gateway
                // URL; the reply arrives in onRequestCompleted as PUT_ORDER.
                Resource.addBaseContentValueWithTicket(map);
                callRequest(map, RequestType.PUT_ORDER, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    private void getOrderStatus(String orderNo) {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("frontAccount", Resource.currentAccount.getsFrontAccount());

                // One record is requested. Equity looks the order up by its number. Derivatives
                // ask for records starting at the number before it, so order "1005" gives
                // startOrdNo "1004"; a non-numeric number throws in parseInt, and that exception
                // is only printed.
                map.put("numRec", "1");

                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    map.put("fn", "STOCK_GETORDERS");
                    map.put("m", "");
                    map.put("ordNo", orderNo);
                } else {
                    map.put("fn", "DERIVATIVES_GETORDERS");
                    map.put("startOrdNo", (Integer.parseInt(orderNo) - 1) + "");
                    map.put("orderStatus", "");
                }
                Resource.addBaseContentValueWithTicket(map);
                callRequest(map, RequestType.ORDERSTATUS, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    // just clear input box of volume, price and password
    protected void clearInput() {
        // The fields are cleared on the main thread through runOnUiThread. The password box shows
        // the saved password (updated in onRequestCompleted just before this call) only when
        // saving is enabled; otherwise it is emptied.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                edTradeVol.setText("");
                edTradePrice.setText("");
                if (!SpUtil.getSaveTradingPass(getActivity())) {
                    edTradePassword.setText("");
                } else {
                    edTradePassword.setText(Resource.TradePasssword);
                }
            }
        });

    }

    protected void checkTrade() {

        // Outside the "AfterMarket" state the inputs are checked in this order, and the first
        // failure shows a toast and stops: PIN, symbol text, a quote model for the symbol, and an
        // active quote model. In "AfterMarket" all checks are skipped and the order goes straight
        // to showTradeDetail.
        String marketState = Resource.MktStatus.getMarketState();

        if (!marketState.equalsIgnoreCase("AfterMarket")) {// Check After Market
            // Status

            if (edTradePassword.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Constant.INVALID_PIN,
                        Toast.LENGTH_SHORT).show();
            } else if (acSymbol.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Invalid Symbol",
                        Toast.LENGTH_SHORT).show();
            } else if (Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) == null) {
                Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
            } else if (actQuoteInfoModel == null) {
                Toast.makeText(getActivity(), "Invalid Symbol",
                        Toast.LENGTH_SHORT).show();
            }
            else {
                /*TFEX*/
                if (chbTfexOption.isChecked()) {
                    // With the stop option ticked, the stop symbol, condition and stop price must
                    // all be filled in.
                    if (acSymbolOpt == null || acSymbolOpt.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Invalid Stop Symbol", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (condition == null || condition.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Invalid Stop Condition",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (edTradePriceOpt == null
                            || edTradePriceOpt.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Invalid Stop Price",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (edTradeVol.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Invalid Volume",
                            Toast.LENGTH_SHORT).show();
                } else if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Invalid Price",
                            Toast.LENGTH_SHORT).show();
                } else if (edTradePrice.getText().toString().contains("A")
                        || edTradePrice.getText().toString().contains("M")
                        || edTradePrice.getText().toString().contains("L")) {
                    // A price containing A, M or L is taken as a word price, such as ATO or MP,
                    // and skips the spread check.
                    showTradeDetail();
                } else /*Price is Number*/ {
                    // Closed market states skip the spread check as well.
                    if (marketState.equalsIgnoreCase("CLOSED2")
                            || marketState.equalsIgnoreCase("CLOSED")
                            || marketState.equalsIgnoreCase("AFTERMARKET")) {
                        showTradeDetail();
                    } else {
                        // Only equity accounts are checked against the spread; derivative orders
                        // go straight to the summary.
                        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                            double priceTo;
                            double min, max;

                            QuoteInfoModel quoteInfo = actQuoteInfoModel;

                            try {
                                // A price that still does not parse after its commas are removed
                                // stops the send with a toast.
                                priceTo = Double.parseDouble(edTradePrice.getText().toString().replace(",", ""));
                            } catch (NumberFormatException e) {
                                Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                                return;
                            }

                            // Reference price: the last price if it is positive, else the prior
                            // close, else the IPO price, else 0.01 as the minimum with the maximum
                            // ten steps above it. For example, last "0.00" with prior "12.50"
                            // builds the range around 12.50.
                            if (Double.parseDouble(quoteInfo.getLast().replace(",", "")) > 0) {
                                min = checkMinSpread(Double.parseDouble(quoteInfo.getLast().replace(",", "")));
                                max = checkMaxSpread(Double.parseDouble(quoteInfo.getLast().replace(",", "")));

                            } else if (Double.parseDouble(quoteInfo.getPrior().replace(",", "")) > 0) {
                                min = checkMinSpread(Double.parseDouble(quoteInfo.getPrior().replace(",", "")));
                                max = checkMaxSpread(Double.parseDouble(quoteInfo.getPrior().replace(",", "")));

                            } else if (Double.parseDouble(quoteInfo.getsIPOPrice().replace(",", "")) > 0) {
                                min = checkMinSpread(Double.parseDouble(quoteInfo.getsIPOPrice().replace(",", "")));
                                max = checkMaxSpread(Double.parseDouble(quoteInfo.getsIPOPrice().replace(",", "")));

                            } else {
                                min = 0.01;
                                max = checkMaxSpread(0.01);
                            }

                            String argu = "";

                            // Outside the range the user may still continue: OK sets sCheck to
                            // "false" and goes on to showTradeDetail, while Cancel only closes the
                            // dialog.
                            if (priceTo < min || priceTo > max) {
                                argu = "Price at \"" + edTradePrice.getText().toString()
                                        + "\" is over spread limit [" + df.format(min) + " - "
                                        + df.format(max) + "].\n"
                                        + "Please click \"Cancel\" to change price,or \"OK\" to confirm price";

                                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                                b.setIcon(android.R.drawable.ic_dialog_alert);
                                b.setTitle("Warning");
                                b.setMessage(argu).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sCheck = "false";
                                        showTradeDetail();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // if press cancel button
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
        } else {
            showTradeDetail();
        }
    }

    protected void clearOption() {
        // hStopCondition is dropped, so it exists only while the stop option is ticked;
        // tvTradeEQCondition goes back to "Condition".
        acSymbolOpt.setText("");
        hStopCondition = null;
        tvTradeEQCondition.setText("Condition");
        edTradePriceOpt.setText("");
        condition = "";
    }

    /**
     * Maps an order status code to display text. "O" and "X" depend on the traded quantity: ("O",
     * 0) gives "On Queue" and ("O", 200) gives "Partially Done". Codes must match exactly,
     * including case, and unknown codes give "Error".
     */
    public String getDescriptionFromStatus(String status, int traded) {
        if (status.equals("A"))
            return "Need " + "Approve";
        if (status.equals("C"))
            return "Cancelled by SET";
        if (status.equals("M"))
            return "Done";
        if (status.equals("MA"))
            return "Matched and Approved";
        if (status.equals("O")) {
            if (traded == 0)
                return "On Queue";
            else
                return "Partially Done";
        }
        if (status.equals("OA"))
            return "Open and Approved";
        if (status.equals("PC"))
            return "Pending Change";
        if (status.equals("PO"))
            return "Received";
        if (status.equals("PX"))
            return "Pending Withdrawal";
        if (status.equals("R"))
            return "Rejected";
        if (status.equals("X")) {
            if (traded == 0)
                return "Withdrawn";
            else
                return "Withdrawn Partially";
        }
        return "Error";
    }

    protected void MonitorQuote(String enable) {
        try {
            // The client is chosen from actQuoteInfoModel, so a caller has to switch models
            // between unsubscribing and subscribing, as checkQuote does. "Monitor" subscribes to
            // the active quote; any other value unsubscribes by market name ("SET" or "TFEX")
            // rather than by symbol. A missing client skips the call, and exceptions are printed.
            if (actQuoteInfoModel != null) {
                if (actQuoteInfoModel.getIsSET()) {
                    if ( SignalRJSClientEquity.getInstant() != null ) {
                        if (enable.equalsIgnoreCase("Monitor")) {
                            SignalRJSClientEquity.getInstant().sub("StockInfo", Resource.poemsEnv.getActiveQuote());
                        } else {
                            SignalRJSClientEquity.getInstant().unsub("StockInfo", "SET");
                        }
                    }
                } else {
                    if ( SignalRJSClientDerivative.getInstant() != null ) {
                        if (enable.equalsIgnoreCase("Monitor")) {
                            SignalRJSClientDerivative.getInstant().sub("TFEXStockInfo", Resource.poemsEnv.getActiveQuote());
                        } else {
                            SignalRJSClientDerivative.getInstant().unsub("TFEXStockInfo", "TFEX");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLimitOption() {
        // FAK and then FOK in the limit label take priority. Otherwise, a price containing "-"
        // becomes the validity once its dashes and "/ATO" are removed, so a price "ML-DAY" gives
        // "MLDAY". Anything else is "LIMIT".
        if (tvTfexLimit.getText().toString().toUpperCase().contains("FAK")) {
            return "FAK";
        } else if (tvTfexLimit.getText().toString().toUpperCase().contains("FOK")) {
            return "FOK";
        } else if (edTradePrice.getText().toString().toUpperCase().contains("-")) {
            return edTradePrice.getText().toString().toUpperCase().replace("-", "").replace("/ATO", "");
        } else {
            return "LIMIT";
        }
    }

    @Override
    protected void hideKeyboard(View v) {
        // The keyboard is closed through the window token of v, so any view attached to the same
        // window will do.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void hideKeyboardOption(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    protected void hideVolPopup() {
        if (puSetVol.isShowing())
            puSetVol.dismiss();
        if (puTfexVol.isShowing())
            puTfexVol.dismiss();
    }

    protected void hidePrcPopup() {
        if (puSetPrc != null && puSetPrc.isShowing())
            puSetPrc.dismiss();
        if (puTfexPrc != null && puTfexPrc.isShowing())
            puTfexPrc.dismiss();
    }

    protected void hidePrcOptPopup() {
        if (puTfexPrcOpt != null && puTfexPrcOpt.isShowing())
            puTfexPrcOpt.dismiss();
    }

    protected void hideOptPopup() {
        if (puTfexOpt != null && puTfexOpt.isShowing())
            puTfexOpt.dismiss();
    }

    @Override
    public void onReturnData(View view, View view_root, Object[] values) {
        // The dialogs identify the pressed control by the tag on view_root. Close tags dismiss
        // their popup. Otherwise values must be non-null, and the popup that is showing decides
        // where values[1] goes.
        Log.d("check return", view_root.getTag().toString());
        if (view_root.getTag().equals("PRICE_DIALOG_CLOSE") || view_root.getTag().equals("TFEX_PRICE_DIALOG_CLOSE")) {
            hidePrcPopup();
        } else if (view_root.getTag().equals("VOLUME_DIALOG_CLOSE") || view_root.getTag().equals("TFEX_VOLUME_DIALOG_CLOSE")) {
            hideVolPopup();
        } else if (view_root.getTag().equals("TFEX_PRICE_OPT_DIALOG_CLOSE")) {
            hidePrcOptPopup();
        } else {
            if (values == null) {
                return;
            }
            if (puSetPrc.isShowing() || puTfexPrc.isShowing()) {
                // An empty value means a word-price button was pressed: its tag becomes the price
                // and any limit label is removed.
                if (((String) values[1]).equalsIgnoreCase("")) {
                    tvTfexLimit.setText("");
                    edTradePrice.setText(view_root.getTag().toString());
                } else if (view_root.getTag().equals("LIMIT-FOK") && ((RadioButton) view_root).isChecked()) {
                    tvTfexLimit.setText(view_root.getTag().toString());
                    edTradePrice.setText((String) values[1]);
                } else if (view_root.getTag().equals("LIMIT-FAK") && ((RadioButton) view_root).isChecked()) {
                    tvTfexLimit.setText(view_root.getTag().toString());
                    edTradePrice.setText((String) values[1]);
                } else {
                    // Step buttons (values[0] PRICE_ADD_WITH_STEP or PRICE_SUB_WITH_STEP) keep the
                    // current limit label, and any other price change removes it.
                    if (values[0].equals("PRICE_ADD_WITH_STEP") || values[0].equals("PRICE_SUB_WITH_STEP")) {
                    } else {
                        tvTfexLimit.setText("");
                    }

                    if (!((String) values[1]).contains("AT") || !((String) values[1]).contains("MO")
                            || !((String) values[1]).contains("ML") || !((String) values[1]).contains("MP")) {
                        tradePrice = Resource.numberTfexFormat((String) values[1], actQuoteInfoModel.getsDecimalInPrice());
                    }
                    // The price box shows values[1] formatted to the quote's number of decimals.
                    edTradePrice.setText(Resource.numberTfexFormat((String) values[1], actQuoteInfoModel.getsDecimalInPrice()));
                }
            } else if (puSetVol.isShowing() || puTfexVol.isShowing()) {
                // The volume dialogs return a Double in values[1].
                edTradeVol.setText(Resource.numberFormatWithOutDigit((Double) values[1]));
            } else if (puTfexPrcOpt.isShowing()) {
                edTradePriceOpt.setText(Resource.numberTfexFormat((String) values[1], actQuoteInfoModel.getsDecimalInPrice()));
            } else if (puTfexOpt.isShowing()) {
                hideOptPopup();
                // The stop-condition popup closes itself. condition becomes values[1] followed by
                // "Stop price", while the label shows values[1] alone. showTradeDetail displays
                // condition, and sendOrder looks it up in hStopCondition.
                condition = (String) values[1] + "Stop price";
                tvTfexCondition.setText((String) values[1]);
            }
        }
    }

    protected void createSmartOrderAcceptDialog(String positiveButton, String negativeButton, String message, String title) {
        // Builds the agreement dialog from R.layout.custom_dialog. It cannot be cancelled, so only
        // OK or Cancel closes it; OK saves the acceptance only when "don't show again" is ticked,
        // then opens the type picker.
        LayoutInflater li = LayoutInflater.from(Resource.context);

        final View promptsView = li.inflate(R.layout.custom_dialog, null);
        final AlertDialog alertD = new AlertDialog.Builder(getActivity()).create();

        TextView tvMsg = (TextView) promptsView.findViewById(R.id.tvMessage);
        TextView tvTitle = (TextView) promptsView.findViewById(R.id.tvTitleDialog);
        tvTitle.setText(title);
        tvMsg.setText(message);

        TextView btnYes = (TextView) promptsView.findViewById(R.id.tvFirst);
        btnYes.setText(positiveButton);
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbSmartOrderDontShowAgain.isChecked()) {
                    SpUtil.setSmartOrderRoleAcceptance(getActivity(), true);
                }
                alertD.dismiss();
                showSmartOrderType();
            }
        });

        TextView btnNo = (TextView) promptsView.findViewById(R.id.tvSecond);
        btnNo.setText(negativeButton);
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });

        cbSmartOrderDontShowAgain = (CheckBox) promptsView
                .findViewById(R.id.cbSmartOrderDontShowAgain);

        String SetDontShowAgain = getActivity().getResources().getString(
                R.string.msg_dont_show_again);
        cbSmartOrderDontShowAgain.setText(SetDontShowAgain);
        cbSmartOrderDontShowAgain.setVisibility(View.VISIBLE);

        alertD.setView(promptsView);
        alertD.setCancelable(false);
        alertD.show();
    }

    protected void showSmartOrderType() {
        // The type picker slides up from the bottom, anchored on parentLayout.
        puSelectSmartOrderType.setAnimationStyle(R.style.PopupAcctAnimation);
        puSelectSmartOrderType.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }

    protected void createSmartList() {
        // The item order fixes the positions that the picker's listener maps: trailing stop first,
        // condition order second.
        listSmartItem = new ArrayList<String>();
        listSmartItem.add(getActivity().getResources().getString(R.string.trailing_stop));
        listSmartItem.add(getActivity().getResources().getString(R.string.cond_order));

        arraySmartOrderlistAdapter = new ArrayAdapter<String>(
                Resource.context, R.layout.lv_popup_item,
                R.id.tvPopupItem, listSmartItem);
        lvSmartOrderType.setAdapter(arraySmartOrderlistAdapter);
    }

}
