/*
 * Drives a smart-order entry screen: the user picks a symbol, volume, price and PIN, attaches
 * either a trailing-stop or a condition sub-fragment, and submits the order to the gateway.
 * onActivityCreated reads the fragment arguments into static fields, wires listeners on views
 * looked up through the host activity, builds the price and volume popups and requests the trade
 * limit; the posted setTradeUI then installs the bid/offer fragment and the chosen sub-fragment.
 * The send button runs account gates, checkTrade validation, a confirm dialog and sendOrder, and
 * gateway replies return through onRequestCompleted, which can ask to resend with chk=false or
 * fetch the new order's status. Many views and values are static, so static helpers and other
 * classes read the widgets of the most recently created instance. Quote push subscriptions are
 * started and stopped through MonitorQuote on resume, pause and symbol changes.
 */
package com.jalnotor.poemsii.fragment.SmartOrder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.Dialog.InfomationDialogFragment;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.Trade.TradeBidOffer;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.model.SmartOrderConditionModel;
import com.jalnotor.poemsii.resource.DownloadFile;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.ui.DialogSETPrice;
import com.jalnotor.poemsii.ui.DialogSETVolume;
import com.jalnotor.poemsii.util.SpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * actQuoteInfoModel, actQuoteBidOfferModel, lvAccount, arrayAcclistAdapter,
 * createAccountListWithoutDerivative, createDialog, showToast and callRequest are not declared
 * here and come from BaseRealtimeFragment. Requests sent with callRequest are answered through the
 * onRequest* overrides below, keyed by RequestType.
 */
public class SmartOrder extends BaseRealtimeFragment implements ReturnDataListener {
    /**
     * These error statuses are not matched by name in onRequestCompleted, so a PUT_ORDER reply
     * carrying any of them reaches the final branch and is only shown as a toast with the
     * gateway's msg.
     */
    public static final int ERROR_INDEX_PRICE_LESS = -806;
    public static final int ERROR_INDEX_PRICE_GREATER = -807;
    public static final int ERROR_LAST_PRICE_LESS = -801;
    public static final int ERROR_LAST_PRICE_GREATER = -802;

    /**
     * In the PUT_ORDER branch of onRequestCompleted, each of these warning statuses, together with
     * the literal -706 and -707, opens alertCheckTrade. Its Yes button resends the same order with
     * chk set to "false".
     */
    public static final int WARNING_INDEX_PRICE_LESS = -703;
    public static final int WARNING_INDEX_PRICE_GREATER = -704;
    public static final int WARNING_LAST_PRICE_LESS = -701;
    public static final int WARNING_LAST_PRICE_GREATER = -702;
    public static final int WARNING_OVERSPREAD = -851;
    public static final int WARNING_UNDERSPREAD = -852;

    /**
     * Passed as the dialog id to createDialog when a PUT_ORDER reply returns status -999 or -998.
     */
    protected static final int DELETE_DIALOG = 0;

    /**
     * Indexed by setTradeUIAction, so positions 0 to 3 are part of the contract; index 0 is "Buy",
     * which is why the account handler calls setTradeUIAction(0) to fall back to buying. Each
     * entry is also a key of hTradingside, which turns it into the side code for sendOrder.
     */
    private final String[] TradeAction = {"Buy", "Cover", "Short", "Sell"};
    SmartOrderCondition smartOrderCondition;
    SmartOrderTrailing smartOrderTrailing;
    String actionTrade;
    FragmentManager fm;
    ArrayList<String> listSmartItem;
    RelativeLayout loSmartOrder;
    LinearLayout parentLayout;
    View viewSelectSmartOrder;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment.
     * onActivityCreated uses it to post setTradeUI, and onPause removes runPager callbacks from
     * it.
     */
    private final Handler handler = new Handler();
    String sLastPrice = "";
    String fnTradeLimit = "";
    LinearLayout loTfexOption, parentConditionArea;
    String sPrice = "", sOptPrice = "", sWithLimit = "", warnFlag;
    double tfexSpread;
    TextView tvTfexStopOrder;
    ProgressBar pgTrade;
    protected boolean bOutOfSpread = false;
    /**
     * Starts as a plain two-decimal format. checkConditionQuote replaces it, and it formats the
     * results of increaseTfexOption/decreaseTfexOption and the spread bounds in the checkTrade
     * warning.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * sCheck is sent as the "chk" parameter. Every send press resets it to "true", and it becomes
     * "false" only after the user accepts either the local spread warning or a gateway warning, so
     * only the confirmed resend carries chk=false. tradePrice holds the last numeric price seen by
     * the price dialog.
     */
    String sCheck = "true", tradePrice = "0.00";
    String[] allSym, tfexSym;
    public static String sendDate;
    /**
     * Installed into loTradeBidOffer by setTradeUI and cleared by checkQuote whenever the active
     * symbol changes.
     */
    TradeBidOffer bidOffer = new TradeBidOffer(3);
    AutoCompleteTextView acSymbol;
    TextView tvTradeSymbol;
    /**
     * Holds the label of the active smart type. clearTradeParam and sendOrder choose the trailing
     * or the condition path by comparing this text with R.string.trailing_stop, while other
     * methods test the smartOrderType string, so setSmartOrderContent sets both to keep them in
     * step.
     */
    public static TextView tvSmartType;
    TextView tvSend;
    TextView tvClear;
    TextView tvTradeFlag;
    TextView tvTradePerChg;
    TextView tvTradeLastPrice;
    TextView tvTradeLimit;
    TextView tvTradeChg;
    TextView tvBtnAcctSelect;
    private TextView tvShowAccount;
    /**
     * These static fields point at the views of the last instance that ran onActivityCreated.
     * Static helpers such as setDefaultPrice use them, and other classes can read them without
     * holding this fragment.
     */
    public static EditText edTradeVol;
    public static EditText edTradePrice;
    public static EditText edTradePassword;
    public static ImageView imgBtnPrc, imgBtnOptPrc, imgBtnVol;
    private DialogSETPrice viewSetPrice;
    private DialogSETVolume viewSetVolume;
    /**
     * Both popups are static so that hideVolPopup and hidePrcPopup can stay static. puSetVol is
     * dereferenced without a null check, so hideVolPopup must not run before onActivityCreated has
     * created it.
     */
    static PopupWindow puSetPrc, puSetVol;
    static LinearLayout loBgTradeChg;
    View viewClientInfo, viewSelectAccount;
    PopupWindow puSelectAccount, puSelectSmartOrderType, puInfo;
    ViewFlipper vfTrade;
    protected String condition;
    public static ProgressDialog dialog;
    /**
     * Filled from the fragment arguments in onActivityCreated. smartOrderType is then changed by
     * setSmartOrderContent when the user switches types, and from selects between the amend and
     * the new-order setup.
     */
    public static String from, symbol, orderNo, smartOrderType;
    public static String price, volume;
    /**
     * A static handler used only by setText to undo the highlight after Constant.BLINK_TIME.
     */
    private static Handler mHandler = new Handler();
    private LinearLayout loSelecterSmartOrderType;
    private ListView lvSmartOrderType;
    private LinearLayout loCol1, loCol2;
    protected boolean check;
    private TextView tvShowTitle, tvUserTip;
    ImageView imgCloseSetVol;
    private RadioButton rdATC;
    private QuoteInfoModel tfexConditionQuote;
    /**
     * Step added or subtracted by increaseTfexOption and decreaseTfexOption. checkConditionQuote
     * also tests it for zero before choosing a price format.
     */
    double tfexOptionSpread = 0.01;
    /**
     * Built by createTradingHashMap in init. sendOrder looks up actionTrade in it, so actionTrade
     * must be one of the four TradeAction names with exactly this capitalisation.
     */
    private HashMap<String, String> hTradingside;
    LinearLayout loPreviusTfexDetail, loStopCondition;
    ListView lvStopCondition;
    ArrayAdapter<String> arraySmartOrderlistAdapter, adapter;
    ArrayList<String> listStopItems;
    private String desPathFileDownloaded;
    private String pdfUrl;
    private Runnable runPager;
    /**
     * Characters the volume filter refuses, so a volume can contain neither a sign nor a decimal
     * point.
     */
    private String blockCharacterSet = "-.";
    // Rejects input that consists of a blocked character
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted text is tested as one substring of "-.". Typing "-" or "." alone
            // is therefore dropped by returning "", as is pasting "-." at once, while a paste such
            // as "1-" still passes. Returning null keeps the insertion unchanged.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };
    boolean download = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The returned view is not kept. onActivityCreated later finds its widgets through
        // getActivity().findViewById, which only works once this layout is attached to the
        // activity.
        View view = inflater.inflate(R.layout.smart_order, container, false);
        return view;
    }

    /**
     * Reads the static label, so it only works after setTradeUI has assigned tvSmartType.
     */
    public static String getTypeStr() {
        return tvSmartType.getText().toString();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs non-null arguments. smartOrderType and from are later used with equals and
        // equalsIgnoreCase without null checks, so callers must always supply both keys.
        smartOrderType = getArguments().getString("smartOrderType");
        from = getArguments().getString("from");
        symbol = getArguments().getString("symbol");
        orderNo = getArguments().getString("orderNo");
        sendDate = getArguments().getString("sendDate");
        price = getArguments().getString("price");
        volume = getArguments().getString("volume");
        // Posting defers setTradeUI until this method has returned. setTradeUI reaches
        // setDefaultPrice, which uses edTradePrice and imgBtnPrc, and both are only assigned
        // further down, so running it immediately would find them unset on the first creation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setTradeUI();
            }
        });
        // The dropdown height is a third of the screen width in pixels; for example, a 1080 px
        // wide display gives a 360 px tall symbol list.
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        tvTradeSymbol = ((TextView) getActivity().findViewById(R.id.acTradeSymbol));
        tvTradeFlag = ((TextView) getActivity().findViewById(R.id.tvTradeFlag));
        tvTradeLastPrice = ((TextView) getActivity().findViewById(R.id.tvTradeLast));
        tvTradeChg = ((TextView) getActivity().findViewById(R.id.tvTradeChg));
        tvTradePerChg = ((TextView) getActivity().findViewById(R.id.tvTradePerChg));
        acSymbol = (AutoCompleteTextView) getActivity().findViewById(R.id.acTradeSym);
        parentConditionArea = (LinearLayout) getActivity().findViewById(R.id.loTmpConditionArea);
        tvUserTip = (TextView) getActivity().findViewById(R.id.tvUserTip);
        // Downloads the tip PDF to the app's external files directory under
        // /pdf/SmartOrderTip.pdf, but only after Resource.verifyStoragePermissions returns true.
        // The condition-order document is used while smartOrderType is "Cond. Order", and the
        // stop-order document for any other type. Failures are only printed.
        tvUserTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Resource.verifyStoragePermissions(getActivity())) {
                    try {
                        desPathFileDownloaded = Resource.context.getExternalFilesDir(null)
                                .getAbsolutePath() + "/pdf/SmartOrderTip.pdf";

                        if (smartOrderType.equals("Cond. Order")) {
                            pdfUrl = Resource.poemsEnv.getConditionOrderDocURL();
                        } else {
                            pdfUrl = Resource.poemsEnv.getStopOrderDocURL();
                        }

                        new DownloadFile().executeForCache(getActivity(), pdfUrl, desPathFileDownloaded);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        acSymbol.setDropDownHeight(screenWidth / 3);
        // The AllCaps filter makes typed symbols upper case, and the select-all-on-focus setting
        // lets a new symbol overwrite the old text in one go.
        acSymbol.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        acSymbol.setSelectAllOnFocus(true);
        // When the device has no connection, the Constant.INVALID_PIN text is shown and the symbol
        // is left as it was. Otherwise the popups and keyboard are closed and checkQuote validates
        // the picked item, with false so that the entered volume and price are kept.
        acSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (Resource.checkInternetPresent(getActivity())) {
                    Log.d("Symbol Set Select", (String) adapterView.getItemAtPosition(position));
                    hideVolPopup();
                    hidePrcPopup();
                    hideKeyboard(acSymbol);
                    acSymbol.dismissDropDown();
                    checkQuote((String) adapterView.getItemAtPosition(position), false);
                } else {
                    Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only the search key is handled. The method returns true only when the symbol was
        // checked, so when there is no connection the toast is shown and the event is still
        // reported as unhandled.
        acSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (Resource.checkInternetPresent(getActivity())) {
                        hideVolPopup();
                        hidePrcPopup();
                        hideKeyboard(acSymbol);
                        acSymbol.dismissDropDown();
                        checkQuote(acSymbol.getText().toString(), false);
                        return true;
                    } else {
                        Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        // Opens the suggestion list on every tap; any exception from showDropDown is ignored.
        acSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    acSymbol.showDropDown();
                } catch (Exception e) {
                }
            }
        });

        edTradePassword = (EditText) getActivity().findViewById(R.id.edTradePassword);
        // Prefilled with the PIN held in Resource.TradePasssword. Touching the field closes both
        // popups but returns false, so the normal touch handling and focus still happen.
        edTradePassword.setText(Resource.TradePasssword);
        edTradePassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideVolPopup();
                hidePrcPopup();
                return false;
            }
        });

        // Parses the current volume with grouping commas removed, so "1,500" becomes 1500.0 and an
        // empty field stays 0. Unparseable text resets the field to "0" and leaves vol at 0. The
        // volume popup opens only for stock accounts, where getIsStock is "1".
        imgBtnVol = (ImageView) getActivity().findViewById(R.id.imgTradeShowVolumeDialog);
        imgBtnVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edTradePrice.clearFocus();
                edTradeVol.clearFocus();
                double vol = 0;
                try {
                    if (!edTradeVol.getText().toString().equalsIgnoreCase("")) {
                        vol = Double.parseDouble(edTradeVol.getText().toString().replace(",", ""));
                    }
                } catch (NumberFormatException f) {
                    edTradeVol.setText("0");
                    f.printStackTrace();
                }

                hideKeyboard(v);
                hidePrcPopup();
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    viewSetVolume.setVolume(vol);
                    puSetVol.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                    hideSmartTypeListView();
                    hideAccListView();
                    hidePrcPopup();
                    hideKeyboard(acSymbol);
                }
            }
        });

        // Hides loCol1, loCol2 and rdATC inside the price dialog, then seeds the dialog from the
        // field. These three views are assigned later in onActivityCreated, which is always before
        // a click can arrive.
        imgBtnPrc = (ImageView) getActivity().findViewById(R.id.imgTradeShowPriceDialog);
        imgBtnPrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loCol1.setVisibility(View.GONE);
                loCol2.setVisibility(View.GONE);
                rdATC.setVisibility(View.GONE);

                edTradePrice.clearFocus();
                edTradeVol.clearFocus();
                hideKeyboard(v);
                hideVolPopup();
                hidePrcPopup();

                if (!acSymbol.getText().toString().equalsIgnoreCase("")) {
                    String tGetPrice = edTradePrice.getText().toString();
                    // The default price is the symbol's last price from Resource.hQuoteInfoModel,
                    // or "0" when the symbol has no quote entry.
                    if (Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) == null) {
                        tradePrice = "0";
                    } else {
                        tradePrice = Resource.hQuoteInfoModel.get(acSymbol.getText().toString()).getLast();
                    }
                    if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                        // For stock accounts a market keyword is left as it is. Only an empty
                        // field is filled with the formatted last price, and the dialog is reset
                        // to that same price.
                        if (tGetPrice.equalsIgnoreCase("ATO") ||
                                tGetPrice.equalsIgnoreCase("ATC") ||
                                tGetPrice.equalsIgnoreCase("MO") ||
                                tGetPrice.equalsIgnoreCase("MP") ||
                                tGetPrice.equalsIgnoreCase("ML") ||
                                tGetPrice.equalsIgnoreCase("")) {
                            if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
                                viewSetPrice.clear();
                                viewSetPrice.setPrice(Resource.numberFormat(tradePrice));
                                edTradePrice.setText(Resource.numberFormat(tradePrice));
                            }
                        } else {
                            // Any other text has the keyword letters and dashes removed before it
                            // is reformatted. For example, "ML5.25" reduces to "5.25", which
                            // becomes both tradePrice and the dialog's starting price.
                            tGetPrice = tGetPrice.replace("A", "")
                                    .replace("T", "")
                                    .replace("O", "")
                                    .replace("C", "")
                                    .replace("M", "")
                                    .replace("L", "")
                                    .replace("P", "")
                                    .replace("-", "");
                            viewSetPrice.clear();
                            tradePrice = tGetPrice;
                            viewSetPrice.setPrice(Resource.numberFormat(tradePrice));
                            edTradePrice.setText(Resource.numberFormat(tradePrice));
                        }
                    } else {
                        // Derivative keywords are kept, and an empty field is filled with the last
                        // price using the decimal count of the active quote. The active quote must
                        // therefore be present in hQuoteInfoModel, or getsDecimalInPrice is called
                        // on null.
                        if (tGetPrice.equalsIgnoreCase("MO-FAK") ||
                                tGetPrice.equalsIgnoreCase("MO-FOK") ||
                                tGetPrice.equalsIgnoreCase("MP-DAY") ||
                                tGetPrice.equalsIgnoreCase("ML-DAY") ||
                                tGetPrice.equalsIgnoreCase("")) {
                            if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
                                edTradePrice.setText(Resource.numberTfexFormat(tradePrice,
                                        Resource.hQuoteInfoModel
                                                .get(Resource.poemsEnv.getActiveQuote())
                                                .getsDecimalInPrice()));
                            }
                        } else {
                            // The derivative keyword letters are stripped but the dash is kept, so
                            // a text that reduces to a lone "-" is turned into "0" before
                            // formatting.
                            tGetPrice = tGetPrice.replace("M", "")
                                    .replace("L", "")
                                    .replace("F", "")
                                    .replace("A", "")
                                    .replace("K", "")
                                    .replace("O", "")
                                    .replace("P", "")
                                    .replace("D", "")
                                    .replace("Y", "");
                            if (tGetPrice.length() == 1 && tGetPrice.equalsIgnoreCase("-")) {
                                tGetPrice = "0";
                            }
                            tradePrice = tGetPrice;
                            edTradePrice.setText(Resource.numberTfexFormat(tradePrice,
                                    Resource.hQuoteInfoModel
                                            .get(Resource.poemsEnv.getActiveQuote())
                                            .getsDecimalInPrice()));
                        }
                    }
                    // Only stock accounts get the price popup; for derivative accounts the click
                    // just normalises the field's text.
                    if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                        puSetPrc.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                        hideSmartTypeListView();
                        hideAccListView();
                        hideVolPopup();
                        hideKeyboard(acSymbol);
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select Symbol.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loSmartOrder = (RelativeLayout) getActivity().findViewById(R.id.loSmartOrder);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // One inflated selector view backs both popups created below. Tapping outside its list
        // closes the smart-type popup.
        viewSelectSmartOrder = inflater.inflate(R.layout.popup_selector, null);
        viewSelectSmartOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSmartTypeListView();
            }
        });

        tvShowTitle = (TextView) viewSelectSmartOrder.findViewById(R.id.tvShowTitle);
        tvShowTitle.setText(getActivity().getResources().getString(R.string.smart_order));
        lvSmartOrderType = (ListView) viewSelectSmartOrder.findViewById(R.id.lvOrder);
        // The position is matched against Constant.TRAILING_ORDER_INDEX and
        // Constant.CONDITION_ORDER_INDEX, which must match the order createSmartList adds its
        // items. Picking the type already in use does nothing. Switching away asks for
        // confirmation through alertNotice only when the current sub-fragment holds input
        // (conditions exist, or a trailing amount is typed), because the switch replaces that
        // fragment.
        lvSmartOrderType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hideSmartTypeListView();
                switch (position) {
                    case Constant.TRAILING_ORDER_INDEX:
                        if (smartOrderType.equals("Cond. Order")) {
                            if (SmartOrderCondition.getListConditionSize() > 0) {
                                alertNotice(adapterView.getItemAtPosition(position).toString());
                            } else {
                                setSmartOrderContent(adapterView.getItemAtPosition(position).toString());
                            }
                        }
                        break;

                    case Constant.CONDITION_ORDER_INDEX:
                        if (smartOrderType.equals("Trailing Stop")) {
                            if (!SmartOrderTrailing.edTrailingAmount.getText().toString().equals("")) {
                                alertNotice(adapterView.getItemAtPosition(position).toString());
                            } else {
                                setSmartOrderContent(adapterView.getItemAtPosition(position).toString());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Must run after lvSmartOrderType is found, since it attaches the adapter to that list.
        createSmartList();
        // Until the account button is pressed, puSelectAccount wraps the same selector view as
        // puSelectSmartOrderType, so hideAccListView is testing that popup. The account click
        // handler later replaces it with a popup around viewSelectAccount.
        puSelectAccount = new PopupWindow(viewSelectSmartOrder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        puSelectSmartOrderType = new PopupWindow(viewSelectSmartOrder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        loSelecterSmartOrderType = (LinearLayout) getActivity().findViewById(R.id.loSelecterSmartOrderType);
        loSelecterSmartOrderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown at the bottom of the screen, anchored on parentLayout, with
                // the account-style animation.
                setTradeUIHidePopupAndKeyboard();
                puSelectSmartOrderType.setAnimationStyle(R.style.PopupAcctAnimation);
                puSelectSmartOrderType.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                hideAccListView();
                hideVolPopup();
                hidePrcPopup();
                hideKeyboard(acSymbol);
            }
        });

        /*
         * Input volume
         */
        edTradeVol = (EditText) getActivity().findViewById(R.id.edTradeVol);
        // Installing the filter blocks "-" and "." in the volume field; see the filter above.
        edTradeVol.setFilters(new InputFilter[]{filter});
        edTradeVol.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // When focus is lost, a volume longer than three characters is stripped of
                    // commas and regrouped with Resource.numberFormatWithOutDigit, so a typed
                    // "1500" is reformatted while "150" is left alone. If formatting throws, the
                    // field becomes "0".
                    if (edTradeVol.getText().length() > 3) {
                        try {
                            edTradeVol.setText(Resource.numberFormatWithOutDigit(edTradeVol.getText().toString().replace(",", "")));
                        } catch (Exception e) {
                            edTradeVol.setText("0");
                            e.printStackTrace();
                        }
                    }
                } else {
                    hideVolPopup();
                    hidePrcPopup();
                }
            }
        });

		/*
         * Input Price
		 */
        edTradePrice = (EditText) getActivity().findViewById(R.id.edTradePrice);
        edTradePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A trailing-stop order uses the fixed "ML" price set by setDefaultPrice, so
                // tapping the field only shows a hint.
                if (smartOrderType.equals("Trailing Stop")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_ml_trip), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The three checks below all read the text captured before any of them runs, so when more
        // than one matches, the last one to call setText wins. For example, "1,234.5" first
        // matches the no-leading-dash rule, giving numberFormat("1,234.5"), and then the length
        // rule, whose numberFormat("1234.5") is what finally stays. A lone "-" is turned into a
        // formatted "0.00".
        edTradePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String priceStr = edTradePrice.getText().toString();
                if (!hasFocus) {
                    // indexOf returns -1 when there is no dash, so this branch also runs for
                    // ordinary prices, and it removes any dashes from text that does not start
                    // with one.
                    if (priceStr.indexOf("-") != 0) {
                        edTradePrice.setText(Resource.numberFormat(priceStr.replace("-", "")));
                    }
                    if (priceStr.equalsIgnoreCase("-")) {
                        edTradePrice.setText(Resource.numberFormat(priceStr.replace("-", "0.00")));
                    }
                    if (priceStr.length() > 3) {
                        edTradePrice.setText(Resource.numberFormat(priceStr.replace(",", "")));
                    }
                } else {
                    hideVolPopup();
                    hidePrcPopup();
                }
            }
        });
		/*
		 * Show Tab Trade
		 */
        vfTrade = ((ViewFlipper) getActivity().findViewById(R.id.vfTrade));
        // Tapping the trade area closes both keyboards and popups and checks the typed symbol
        // again with checkQuote, keeping the other inputs.
        vfTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                hideKeyboardOption(v);
                hideVolPopup();
                hidePrcPopup();

                if (!acSymbol.getText().toString().equalsIgnoreCase("")) {
                    checkQuote(acSymbol.getText().toString(), false);
                }
            }
        });
        tvSend = (TextView) getActivity().findViewById(R.id.tvSmartSend);
        // Three gates run before validation: the account must be internet-tradable; the quote's
        // market must match the account type (an equity quote needs a stock account and a
        // derivatives quote needs a non-stock account); and the forbidden flag must allow the
        // side. "A" blocks every side, "B" blocks Buy and "S" blocks Sell, while Cover and Short
        // pass any flag except "A". Any exception is only printed.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Resource.currentAccount.getInternetTradable().equalsIgnoreCase("1")) {
                        if (actQuoteInfoModel != null && actQuoteInfoModel.getIsSET() && !Resource.currentAccount.getIsStock()
                                .equalsIgnoreCase("1")) {
                            InfomationDialogFragment fragment = InfomationDialogFragment.newInstance("Invalid series ID",
                                    "Cannot send equity order with account type : Derivatives");
                            fragment.setCancelable(false);
                            fragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        } else if (actQuoteInfoModel != null && !actQuoteInfoModel.getIsSET() && Resource.currentAccount.getIsStock()
                                .equalsIgnoreCase("1")) {
                            InfomationDialogFragment fragment = InfomationDialogFragment.newInstance("Invalid symbol",
                                    "Cannot send derivatives order with account type : Cash/Prepaid/Credit Balance");
                            fragment.setCancelable(false);
                            fragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            hideKeyboard(v);
                            // Resetting sCheck here means every new attempt starts with the
                            // gateway price check on, even if an earlier one was confirmed with
                            // chk=false.
                            sCheck = "true";
                            if (Resource.currentAccount.getForbidden().equalsIgnoreCase("A") ||
                                    Resource.currentAccount.getForbidden().equalsIgnoreCase("B") ||
                                    Resource.currentAccount.getForbidden().equalsIgnoreCase("S")) {
                                if (Resource.currentAccount.getForbidden().equalsIgnoreCase("A") ||
                                        (actionTrade.equalsIgnoreCase("Buy") && Resource.currentAccount.getForbidden().equalsIgnoreCase("B")) ||
                                        (actionTrade.equalsIgnoreCase("Sell") && Resource.currentAccount.getForbidden().equalsIgnoreCase("S"))) {
                                    Resource.showToast("This account is not permitted to trade via internet channel.");
                                } else {
                                    checkTrade();
                                }
                            } else {
                                checkTrade();
                            }
                        }
                    } else {
                        Resource.showToast("This account is not permitted to trade via internet channel.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvClear = (TextView) getActivity().findViewById(R.id.tvSmartClear);
        // Asks for confirmation before clearTradeParam wipes volume, price, the password
        // (depending on the saved-PIN setting) and the active sub-fragment's inputs.
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                String title = getActivity().getResources().getString(R.string.msg_notice);
                String message = getActivity().getResources().getString(R.string.msg_confirmation_clear);
                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                clearTradeParam();
                            }
                        })
                        .create().show();
            }
        });
        tvTradeLimit = (TextView) getActivity().findViewById(R.id.tvTradeLimit);
        tvBtnAcctSelect = (TextView) getActivity().findViewById(R.id.tvTradeSelectAccount);
        // The account list is rebuilt on every press, and a new popup is made each time. When the
        // adapter holds more than four accounts the height is fixed at 800 px; otherwise it wraps
        // its content.
        tvBtnAcctSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccountListWithoutDerivative();
                setTradeUIHidePopupAndKeyboard();

                puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT, arrayAcclistAdapter.getCount() > 4 ? 800 : ViewGroup.LayoutParams.WRAP_CONTENT, true);
                puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        loBgTradeChg = (LinearLayout) getActivity().findViewById(R.id.loBgTradeChg);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // This inflated trade layout is never attached to the screen; it is only passed as the
        // parent view to every showAtLocation call.
        parentLayout = (LinearLayout) layoutInflater.inflate(R.layout.trade, null);

        viewSelectAccount = layoutInflater.inflate(R.layout.popup_account_select, null);
        viewSelectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAccListView();
            }
        });
        tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
        tvShowAccount.setText("User ID : " + Resource.userModel.getLogin());

        tvBtnAcctSelect.setText(Resource.currentAccount.getsAcctTypeFullName());

        lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Builds the key that is passed to getAcctModel. A user with several customer
                // codes already sees full keys in the list; a user with one code sees only the
                // account part, so the key is rebuilt as custCode + " : " + item, giving for
                // example "123 : Cash" for code "123".
                String selectedAccStr = "";
                boolean previusTypeStock = Resource.currentAccount.getIsStock().equalsIgnoreCase("1");
                boolean previusTypeCanShort = Resource.currentAccount.getCanShort().equalsIgnoreCase("1");

                if (Resource.userModel.getListCustCodeCount() > 1) {
                    selectedAccStr = arrayAcclistAdapter.getItem(position);
                } else {
                    selectedAccStr = Resource.currentAccount.getCustCode() + " : " + arrayAcclistAdapter.getItem(position);
                }
                Resource.currentAccount = Resource.userModel
                        .getAcctModel(selectedAccStr);

                // The symbol suggestions are per account kind: stock accounts get the equity list
                // and other accounts the derivatives list.
                setAdapterToAutocomplete();

                // Runs only when the account kind changes between stock and non-stock. The current
                // quote's channels are subscribed again, and if the quote's market no longer fits
                // the new account, the stored and active quote, both models, the quote panel and
                // the inputs are cleared. setTradeUI then rebuilds the bid/offer and smart-type
                // fragments, which drops any entered conditions or trailing values.
                if ((previusTypeStock && Resource.currentAccount.getIsStock().equalsIgnoreCase("0"))
                        || (!previusTypeStock && Resource.currentAccount.getIsStock().equalsIgnoreCase("1"))) {
                    if (actQuoteInfoModel != null) {
                        if (!actQuoteInfoModel.getIsSET()) {
                            SignalRJSClientDerivative.getInstant().sub("TFEXStockInfo", Resource.poemsEnv.getActiveQuote());
                            SignalRJSClientDerivative.getInstant().sub("TFEXPriceDepth", Resource.poemsEnv.getActiveQuote());
                        } else {
                            SignalRJSClientEquity.getInstant().sub("StockInfo", Resource.poemsEnv.getActiveQuote());
                            SignalRJSClientEquity.getInstant().sub("PriceDepth", Resource.poemsEnv.getActiveQuote());
                        }
                        if ((!actQuoteInfoModel.getIsSET() && Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) ||
                                (actQuoteInfoModel.getIsSET()) && Resource.currentAccount.getIsStock().equalsIgnoreCase("0")) {
                            SpUtil.setQuote(getActivity(), "");
                            Resource.poemsEnv.setActiveQuote("");
                            actQuoteInfoModel = null;
                            actQuoteBidOfferModel = null;
                            clearStockInfoView();
                            clearTradeParam();
                        }
                    }
                    setTradeUI();
                }
                // When the new account cannot short, a pending Short or Cover is reset to Buy here
                // and in the header, which must exist under the "smart_order_header" tag because
                // it is not null-checked on this path. The header's short controls are updated
                // whenever short permission changes in either direction.
                if ((previusTypeCanShort && Resource.currentAccount.getCanShort().equalsIgnoreCase("0"))) {
                    if (actionTrade.equalsIgnoreCase("short") || actionTrade.equalsIgnoreCase("cover")) {
                        setTradeUIAction(0);
                        fm = getActivity().getSupportFragmentManager();
                        SmartOrderHeader fmHeader = (SmartOrderHeader) fm.findFragmentByTag("smart_order_header");
                        fmHeader.setTradeMode(0);
                    }
                    checkCanShortSell();
                } else if (!previusTypeCanShort && Resource.currentAccount.getCanShort().equalsIgnoreCase("1")) {
                    checkCanShortSell();
                }
                if (puSelectAccount.isShowing())
                    puSelectAccount.dismiss();

                // The limit function is chosen from the new account's type name. fnTradeLimit is
                // left unchanged for an unlisted type, so in that case the previous function is
                // requested again, or nothing is requested while fnTradeLimit is still empty.
                setFnGetTradeLimitAndLabel(Resource.currentAccount.getsAcctTypeName());
                if (!fnTradeLimit.equalsIgnoreCase(""))
                    getTradelimit();
                tvBtnAcctSelect.setText(Resource.currentAccount.getsAcctTypeFullName());
            }
        });

        // init needs tvSend, which was assigned above, because setTradeAction styles that button.
        // The background is matched without regard to case, so "buy" selects the buy background.
        init();
        setAdapterToAutocomplete();
        setBackgroundTradeAction("buy");
        // The price dialog receives the quote model that is current at creation time. Both popups
        // are non-focusable, so the edit fields keep focus and keyboard input while a popup is
        // open.
        viewSetPrice = new DialogSETPrice(getActivity(), actQuoteInfoModel);
        viewSetPrice.setReturnDataListener(this);
        puSetPrc = new PopupWindow(viewSetPrice, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        loCol1 = (LinearLayout) viewSetPrice.findViewById(R.id.loCol1);
        loCol2 = (LinearLayout) viewSetPrice.findViewById(R.id.loCol2);
        rdATC = (RadioButton) viewSetPrice.findViewById(R.id.rdATC);

        viewSetVolume = new DialogSETVolume(getActivity());
        viewSetVolume.setReturnDataListener(this);
        puSetVol = new PopupWindow(viewSetVolume, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        setFnGetTradeLimitAndLabel(Resource.currentAccount.getsAcctTypeName());
        if (!fnTradeLimit.equalsIgnoreCase(""))
            getTradelimit();
        // When opened from order status, the fields are prefilled with the order and the button
        // reads "amend". Note that the setTradeUI posted earlier runs after this, and for a
        // trailing stop setDefaultPrice(false) then replaces the prefilled price with "ML".
        if (from.equalsIgnoreCase("orderStatus")) {
            acSymbol.setText(symbol);
            edTradeVol.setText(volume);
            edTradePrice.setText(price);
            tvSend.setText(getActivity().getResources().getString(R.string.amend));
        } else {
            acSymbol.setText(Resource.poemsEnv.getActiveQuote());
            edTradeVol.setText("");
            edTradePrice.setText("");
            acSymbol.clearFocus();
            tvSend.setText(getActivity().getResources().getString(R.string.send));
        }
    }

    /**
     * Confirms a switch of smart type; on OK, setSmartOrderContent replaces the sub-fragment,
     * which drops the inputs of the one being left.
     */
    public void alertNotice(final String smartTypeSelected) {
        String title = getActivity().getResources().getString(R.string.msg_notice);
        String message = getActivity().getResources().getString(R.string.msg_clear_dialog);
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        setSmartOrderContent(smartTypeSelected);
                    }
                })
                .create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a gateway URL or a session token, the app's launch intent is started as a new,
        // cleared task, this activity is finished and the process ends with exit status 2, so none
        // of the code below runs in that case.
        if (Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null) {
            Context context = getActivity().getBaseContext();
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
            System.exit(2);
        }

        try {
            // Both branches resubscribe in the same way. If a symbol is active but
            // actQuoteInfoModel is null, the getIsSET call throws and the exception is only
            // printed.
            if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")) {
                if (actQuoteInfoModel.getIsSET()) {
                    MonitorQuote("Monitor");
                } else {
                    MonitorQuote("Monitor");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records this screen as the current realtime consumer in the shared Resource state.
        Resource.realtime = "realtime_trade";
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closing the keyboard and popups and unsubscribing here pairs with the subscription in
        // onResume, so no quote pushes are requested while the screen is paused.
        handler.removeCallbacks(runPager);
        hideKeyboard(acSymbol);
        hideVolPopup();
        hidePrcPopup();
        if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase(""))
            MonitorQuote("Unmonitor");

    }

    @Override
    public void onRequestStart(RequestType requestType) {
        super.onRequestStart(requestType);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String result) {
        JSONArray jsonArray;
        JSONObject jsonObject;
        switch (requestType) {
            case PUT_ORDER:
                try {
                    jsonArray = new JSONArray(result);
                    jsonObject = jsonArray.getJSONObject(0);
                    int iRet = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    if (iRet == 1) {
                        clearInput();
                        getOrderStatus(msg);
                    } else if (iRet == WARNING_UNDERSPREAD || iRet == WARNING_OVERSPREAD || iRet == WARNING_LAST_PRICE_LESS || iRet == WARNING_LAST_PRICE_GREATER || iRet == WARNING_INDEX_PRICE_LESS || iRet == WARNING_INDEX_PRICE_GREATER || iRet == -706 || iRet == -707) {
                        alertCheckTrade(msg);
                    } else if (iRet == -999 || iRet == -998) {
                        createDialog(DELETE_DIALOG, msg);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    showToast("Send Order error, please check your order status");
                }
                break;
            case TRADE_LIMIT:
                // A reply that fails to parse is ignored, and the limit label keeps its previous
                // value.
                try {
                    jsonArray = new JSONArray(result);
                    ShowTradelimit(jsonArray);
                } catch (JSONException e) {

                }
                break;
            case ORDERSTATUS:

                // For ORDERSTATUS, the status is compared as a string, and msg must be an object
                // holding an OrderStatus array whose first entry is the new order. Stock accounts
                // read BrokerOrderId and Traded, derivatives read OrdNo and MatchedQty; for
                // example, Status "O" with a traded quantity of "0" gives "Order No. ... On
                // Queue". The trade limit is then refreshed. Any exception, including a
                // non-numeric quantity, is only logged.
                try {

                    jsonArray = new JSONArray(result);
                    jsonObject = jsonArray.getJSONObject(0);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("1")) {

                        JSONObject jsonMsg = jsonObject.getJSONObject("msg");
                        JSONArray jsnWarrant = jsonMsg.getJSONArray("OrderStatus");
                        jsonObject = jsnWarrant.getJSONObject(0);

                        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1"))
                            Resource.showToast("Order No. " + jsonObject.getString("BrokerOrderId") + " " + getDescriptionFromStatus(jsonObject.getString("Status"), Integer.parseInt(jsonObject.getString("Traded"))));
                        else
                            Resource.showToast("Order No. " + jsonObject.getString("OrdNo") + " " + getDescriptionFromStatus(jsonObject.getString("Status"), Integer.parseInt(jsonObject.getString("MatchedQty"))));

                        if (!fnTradeLimit.equalsIgnoreCase(""))
                            getTradelimit(fnTradeLimit);

                    }

                } catch (Exception e) {
                    System.out.println("TradeActivity - toastOrderSuccess " + e.toString());
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        super.onRequestFailed(requestType);
    }

    /**
     * Sets the label to the requested text and replaces whatever fragment is in
     * loTmpConditionArea. Any type other than the two known strings falls back to a trailing-stop
     * fragment, and smartOrderType is then "Trailing Stop". The commit is asynchronous, so the new
     * sub-fragment's views are not ready when this method returns.
     */
    protected void setSmartOrderContent(String smartType) {
        tvSmartType.setText(smartType);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (smartType.equals("Trailing Stop")) {

            smartOrderTrailing = new SmartOrderTrailing(orderNo, symbol, sendDate);
            ft.replace(R.id.loTmpConditionArea, smartOrderTrailing, "trailing_order");
            smartOrderType = "Trailing Stop";
            setDefaultPrice(false);

        } else if (smartType.equals("Cond. Order")) {
            // For a condition order the price field is made editable before the fragment is
            // created, and the fragment receives the application context rather than the activity.
            setDefaultPrice(true);
            smartOrderCondition = new SmartOrderCondition(getActivity().getApplicationContext(), orderNo, symbol, sendDate);
            ft.replace(R.id.loTmpConditionArea, smartOrderCondition, "condition_order");
            smartOrderType = "Cond. Order";
        } else {
            setDefaultPrice(false);
            ft.replace(R.id.loTmpConditionArea, new SmartOrderTrailing(orderNo, symbol, sendDate), "trailing_order");

            smartOrderType = "Trailing Stop";
        }
        ft.commit();
    }

    /**
     * true makes the price field editable and shows the price button. false writes "ML", stops the
     * field taking focus and hides the button while keeping its layout space. The true branch does
     * not clear the text, so an "ML" left from a trailing setup stays until the user edits it.
     */
    public static void setDefaultPrice(boolean type) {
        if (type) {
            edTradePrice.setFocusable(true);
            edTradePrice.setFocusableInTouchMode(true);
            imgBtnPrc.setVisibility(View.VISIBLE);

        } else {
            edTradePrice.setText("ML");
            edTradePrice.setFocusable(false);
            imgBtnPrc.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Items are added trailing stop first, then condition order; the list click handler depends on
     * this order through the Constant index values.
     */
    protected void createSmartList() {
        listSmartItem = new ArrayList<String>();
        listSmartItem.add(getResources().getString(R.string.trailing_stop));
        listSmartItem.add(getResources().getString(R.string.cond_order));
        arraySmartOrderlistAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listSmartItem);
        lvSmartOrderType.setAdapter(arraySmartOrderlistAdapter);
    }

    /**
     * Shows the first flipper page. Stock accounts see the smart-order block and other accounts
     * see the option block.
     */
    protected void showTradeInputByMarket() {
        vfTrade.setDisplayedChild(0);

        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
            loTfexOption.setVisibility(View.GONE);
            loSmartOrder.setVisibility(View.VISIBLE);
        } else {
            loTfexOption.setVisibility(View.VISIBLE);
            loSmartOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Stock accounts get the equity names from Resource.quoteSETSmart, copied into an array and
     * sorted alphabetically. Other accounts get Resource.vAllQuoteNameTFEX in its own iteration
     * order, without sorting. If copying throws, the error is printed and the previous adapter
     * stays.
     */
    public void setAdapterToAutocomplete() {

        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
            try {
                int i = 0;
                allSym = new String[Resource.quoteSETSmart.size()];
                for (String keySym : Resource.quoteSETSmart) {

                    allSym[i] = keySym;
                    i++;
                }

                Arrays.sort(allSym);
                adapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, allSym);
                acSymbol.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                int i = 0;
                tfexSym = new String[Resource.vAllQuoteNameTFEX.size()];
                for (String keySym : Resource.vAllQuoteNameTFEX) {

                    tfexSym[i] = keySym;
                    i++;
                }

                adapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, tfexSym);
                acSymbol.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the side map and selects Buy before anything else, because sendOrder and the send
     * button styling rely on both. The quote panel is filled from the current quote only when both
     * the info and the bid/offer models are set; the two branches do the same thing.
     */
    public void init() {
        createTradingHashMap();
        setTradeAction("Buy");
        if (actQuoteInfoModel != null && actQuoteBidOfferModel != null) {
            try {
                if (actQuoteInfoModel.getIsSET()) {
                    updateQuoteInfo(actQuoteInfoModel.getQuoteData());
                } else {
                    updateQuoteInfo(actQuoteInfoModel.getQuoteData());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the header's short-sell controls from the account's CanShort flag, and does
     * nothing if the header fragment is not found.
     */
    private void checkCanShortSell() {
        fm = getActivity().getSupportFragmentManager();
        SmartOrderHeader fmHeader = (SmartOrderHeader) fm.findFragmentByTag("smart_order_header");
        if (fmHeader != null) {
            if (Resource.currentAccount.getCanShort().equalsIgnoreCase("1"))
                fmHeader.showCanShortSell(true);
            else
                fmHeader.showCanShortSell(false);
        }
    }

    /**
     * Side codes sent in the "side" parameter: Buy B, Cover C, Short H, Sell S.
     */
    private void createTradingHashMap() {
        hTradingside = new HashMap<String, String>();
        hTradingside.put("Buy", "B");
        hTradingside.put("Cover", "C");
        hTradingside.put("Short", "H");
        hTradingside.put("Sell", "S");
    }

    /**
     * The password is first refilled from the saved PIN and then emptied again when saving is
     * turned off in SpUtil. The sub-fragment is chosen by the label text, so the matching
     * smartOrderTrailing or smartOrderCondition must already have been created by
     * setSmartOrderContent; a trailing stop also gets its "ML" price back.
     */
    protected void clearTradeParam() {
        tradePrice = "0.00";
        edTradePassword.setText(Resource.TradePasssword);
        edTradeVol.setText("");
        edTradePrice.setText("");
        if (!SpUtil.getSaveTradingPass(getActivity())) {
            edTradePassword.setText("");
        }
        viewSetPrice.clear();
        if (tvSmartType.getText().toString().equals(getActivity().getResources().getString(R.string.trailing_stop))) {
            smartOrderTrailing.clearAllValue();
            edTradePrice.setText("ML");
        } else {
            smartOrderCondition.clearAllCondition();
        }
    }

    /**
     * Nothing happens unless Resource.checkSmartOrderQuote accepts the symbol. If either model is
     * missing, the text reverts to the active quote. When the quote's market fits the account, the
     * old quote is unsubscribed first, while actQuoteInfoModel still points at it so the right
     * client and channels are chosen; the active quote is then taken from the field's text,
     * subscribed, and saved to SpUtil. A mismatch empties the field and shows "Invalid Symbol".
     */
    protected void checkQuote(String symOrderStr, boolean isOptComp) {
        if (Resource.checkSmartOrderQuote(symOrderStr)) {
            QuoteInfoModel q = Resource.hQuoteInfoModel.get(symOrderStr);
            QuoteBidOfferModel b = Resource.hQuoteBidOfferModel.get(symOrderStr);
            if (q == null || b == null) {
                acSymbol.setText(Resource.poemsEnv.getActiveQuote());
            } else {
                if ((q.getIsSET() && Resource.currentAccount.getIsStock().equalsIgnoreCase("1"))
                        || (!q.getIsSET() && !Resource.currentAccount.getIsStock().equalsIgnoreCase("1"))) {
                    MonitorQuote("Unmonitor");
                    Resource.poemsEnv.setActiveQuote(acSymbol.getText().toString());
                    // Stores the market name that goes with the quote, and it is persisted next to
                    // the symbol two lines further down.
                    Resource.poemsEnv.setActiveMarket((q.getIsSET()) ? "SET" : "TFEX");
                    actQuoteInfoModel = q;
                    actQuoteBidOfferModel = b;
                    MonitorQuote("Monitor");
                    clearStockInfoView();
                    SpUtil.setQuote(getActivity(), Resource.poemsEnv.getActiveQuote());
                    SpUtil.setMarket(getActivity(), Resource.poemsEnv.getActiveMarket());
                    acSymbol.clearFocus();
                    // true also clears volume, price and the sub-fragment; the symbol-picking
                    // paths in this class pass false, so their inputs survive a symbol change.
                    if (isOptComp) {
                        clearTradeParam();
                    }

                    if (bidOffer != null)
                        bidOffer.clearView();
                } else {
                    acSymbol.setText("");
                    Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
                }
            }
            acSymbol.dismissDropDown();
        }
    }

    /**
     * Only adjusts df. An unknown or equity symbol sets a grouped two-decimal format and shows
     * "Invalid Symbol". A derivatives symbol gets the pattern from
     * Resource.checkTfexPriceFormat(tfexSpread) while tfexOptionSpread is non-zero, and the
     * grouped two-decimal format otherwise.
     */
    protected void checkConditionQuote(String cSymbol, boolean isFromCondTic) {
        QuoteInfoModel q = Resource.hQuoteInfoModel.get(cSymbol);
        tfexConditionQuote = q;
        if (q == null || q.getIsSET()) {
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

    /**
     * Resets the header's side selection, and does nothing when no header fragment is found.
     */
    protected void setDefaultActionTrade() {
        fm = getActivity().getSupportFragmentManager();
        SmartOrderHeader fmHeader = (SmartOrderHeader) fm.findFragmentByTag("smart_order_header");
        if (fmHeader != null) {
            fmHeader.setDefaultSelected();
        }
    }

    /**
     * Cash, Prepaid and Credit Balance accounts share the stock limit function, Derivatives uses
     * the customer-info function, and any other type name leaves fnTradeLimit as it was.
     */
    protected void setFnGetTradeLimitAndLabel(String accType) {
        if (accType.equalsIgnoreCase("Cash") || accType.equalsIgnoreCase("Prepaid"))
            fnTradeLimit = "STOCK_GETTRADELIMIT";
        else if (accType.equalsIgnoreCase("Credit Balance"))
            fnTradeLimit = "STOCK_GETTRADELIMIT";
        else if (accType.equalsIgnoreCase("Derivatives"))
            fnTradeLimit = "DERIVATIVES_GETCUSTINFO";
    }

    /**
     * Same request as the parameterless getTradelimit, but with the function passed in and without
     * the connectivity check; any exception is swallowed silently.
     */
    protected void getTradelimit(String fn) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fn", fn);
            params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
            Resource.addBaseContentValueWithTicket(params);
            callRequest(params, RequestType.TRADE_LIMIT,
                    Resource.poemsEnv.getkGateWay_URL());
        } catch (Exception e) {
        }
    }

    /**
     * Updates the stored side and the background together; index must be 0 to 3, matching
     * TradeAction.
     */
    public void setTradeUIAction(int index) {
        setTradeAction(TradeAction[index]);
        setBackgroundTradeAction(TradeAction[index]);
    }

    public void setTradeUIHidePopupAndKeyboard() {
        hidePrcPopup();
        hideVolPopup();
        hideKeyboard(acSymbol);
    }

    @Override
    public void updateQuoteInfo(String msg) throws Exception {
        JSONObject jsoQuote = new JSONObject(msg);
        // The value is discarded, but org.json's getString throws when the key is missing, so a
        // push without "s" ends here with a JSONException.
        jsoQuote.getString("s");
        String symPath = jsoQuote.getString("k");
        JSONArray jsaDetail = jsoQuote.getJSONArray("fids");
        // prior must be numeric text; actQuoteInfoModel must be set, or this line throws before
        // any field is read.
        double prior = Double.parseDouble(actQuoteInfoModel.getPrior());
        actQuoteInfoModel.getCeiling();
        actQuoteInfoModel.getFloor();
        String _time = "00:00:00";
        if (symPath.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())) {
            for (int i = 0; i < jsaDetail.length(); i++) {
                JSONObject jsoDetailPrice = jsaDetail.getJSONObject(i);
                String fids = jsoDetailPrice.getString("i");
                if (fids.equalsIgnoreCase("R1")) {
                    setText(tvTradeSymbol, jsoDetailPrice.getString("v"));
                } else if (fids.equalsIgnoreCase("R8")) {
                    setText(tvTradeFlag, jsoDetailPrice.getString("v").equalsIgnoreCase("null") ? "" : jsoDetailPrice.getString("v"));
                } else if (fids.equalsIgnoreCase("R18")) {
                    _time = jsoDetailPrice.getString("v");
                } else if (fids.equalsIgnoreCase("R15")) {
                    String quoteValue = Resource.numberFormat(Double.valueOf(jsoDetailPrice.getDouble("v")));
                    setText(tvTradeLastPrice, quoteValue);

                    jsoDetailPrice.getDouble("v");
                } else if (fids.equalsIgnoreCase("R10")) {

                }
            }

            if (!_time.equalsIgnoreCase("00:00:00")) {
                double last = Double.parseDouble(tvTradeLastPrice.getText().toString().replace(",", ""));
                if (prior != 0) {
                    // The percentage divides the change by last minus change, which equals prior;
                    // for example, prior 10.00 and last 10.50 give chg 0.50 and 0.50 / 10.00 * 100
                    // = 5.00%. When chg is zero the label is "0.00%", and when prior is zero the
                    // percent is "-" and the last price turns black.
                    double chg = last - prior;

                    setText(tvTradeChg, Resource.changeFormat(chg));
                    loBgTradeChg.setBackground(Resource.checkColor(Resource.context, tvTradeChg.getText().toString()));
                    tvTradeLastPrice.setTextColor(Resource.checkColor(chg));
                    if (chg != 0 && (last + (-1 * chg)) != 0) {
                        setText(tvTradePerChg, Resource.changeFormat(chg / (last + (-1 * chg)) * 100) + "%");
                    } else {
                        tvTradePerChg.setText("0.00%");
                    }
                } else {
                    tvTradePerChg.setText("-");
                    tvTradeLastPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            }
        }
    }

    /**
     * Treats "", "-", "0.00" and "0" as no price and returns "" for them; any other text is
     * returned exactly as displayed, commas included.
     */
    public String getLastPrice() {
        String textLastPrice = "";
        if (tvTradeLastPrice.getText().toString().equalsIgnoreCase("") ||
                tvTradeLastPrice.getText().toString().equalsIgnoreCase("-") ||
                tvTradeLastPrice.getText().toString().equalsIgnoreCase("0.00") ||
                tvTradeLastPrice.getText().toString().equalsIgnoreCase("0")) {
            textLastPrice = "";
        } else {
            textLastPrice = tvTradeLastPrice.getText().toString();
        }
        return textLastPrice;
    }


    /**
     * Writes only when the value actually changes, so repeated pushes with the same value do not
     * flash. A changed value gets a highlight background, which mHandler turns transparent again
     * after Constant.BLINK_TIME.
     */
    private static void setText(final TextView tvActive, String strNewValue) {
        if (!tvActive.getText().toString().equalsIgnoreCase(strNewValue)) {
            tvActive.setText(strNewValue);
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
     * Resets the quote panel to the active symbol with empty prices. The change background is
     * coloured as for a change of "0".
     */
    public void clearStockInfoView() {
        acSymbol.setText(Resource.poemsEnv.getActiveQuote());
        tvTradeSymbol.setText(Resource.poemsEnv.getActiveQuote());
        tvTradeFlag.setText("");
        tvTradeLastPrice.setText("");
        tvTradeChg.setText("");
        tvTradePerChg.setText("");
        loBgTradeChg.setBackground(Resource.checkColor(Resource.context, "0"));
    }

    public void clearTextView(TextView txt) {
        txt.setText("-");
        txt.setTextColor(getResources().getColor(R.color.par));
    }

    public String checkGetTextfromTextView(TextView txt) {
        String msg = txt.getText().toString();
        if (txt.getText().toString().equals("")) {
            msg = "-";
        }
        return msg;
    }

    /**
     * Requests the limit for fnTradeLimit and the current front account, so
     * setFnGetTradeLimitAndLabel must have run first. Exceptions are swallowed; without a
     * connection a toast is shown instead.
     */
    public void getTradelimit() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("fn", fnTradeLimit);
                params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.TRADE_LIMIT,
                        Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }

    }

    /**
     * Needs status 1. msg is a JSON string that has to be parsed again into an object. Derivatives
     * accounts read the CustomerInfo array and others the trade array, and each row overwrites the
     * label, so the last row's value is what stays visible.
     */
    public void ShowTradelimit(JSONArray jsonArray) throws JSONException {
        JSONObject jsnObject;
        jsnObject = jsonArray.getJSONObject(0);
        int iRet = jsnObject.getInt("status");
        if (iRet == 1) {
            jsnObject = new JSONObject(jsnObject.getString("msg"));
            JSONArray jsonTrade;
            if (Resource.currentAccount.getsAcctTypeName().equalsIgnoreCase("Derivatives")) {
                jsonTrade = jsnObject.getJSONArray("CustomerInfo");
            } else {
                jsonTrade = jsnObject.getJSONArray("trade");
            }
            for (int i = 0; i < jsonTrade.length(); i++) {
                jsnObject = jsonTrade.getJSONObject(i);
                // The balance field depends on the account type code: "1" reads
                // Cash_CreditBalance, "6" Credit_PP, "7" Pre_CreditBalance; any other type shows
                // EE, or "0" when EE is absent.
                if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("1")) {
                    tvTradeLimit.setText(Resource.numberFormat(jsnObject.getString("Cash_CreditBalance")));
                } else if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("6")) {
                    String creditline = jsnObject.getString("Credit_PP");
                    tvTradeLimit.setText(Resource.numberFormat(creditline));
                } else if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("7")) {
                    tvTradeLimit.setText(Resource.numberFormat(jsnObject.getString("Pre_CreditBalance")));
                } else {
                    tvTradeLimit.setText(Resource.numberFormat(jsnObject.has("EE") ? jsnObject.getString("EE") : "0"));
                }
            }
        }
    }

    public void updateLastPrice(String price) {
        sLastPrice = price;
    }

    protected void showLastPrice(String lastPrice) {
        edTradePrice.setText(lastPrice);
    }

    /**
     * Adds one tfexOptionSpread step and formats the result with df; with the default 0.01 step
     * and "0.00" format, 1.25 becomes "1.26". decreaseTfexOption below works the same way in the
     * other direction.
     */
    protected String increaseTfexOption(double price) {
        price = price + tfexOptionSpread;
        return "" + df.format(price);
    }

    protected String decreaseTfexOption(double price) {
        price = price - tfexOptionSpread;
        return "" + df.format(price);
    }

    /**
     * The send button takes the neutral style when the account cannot trade online, when Forbidden
     * is "A", for Buy with "B", and for Sell with "S". Sell is the fallback branch, so any
     * unrecognised action is styled and checked as Sell.
     */
    public void setTradeAction(String tradeAction) {
        actionTrade = tradeAction;
        if (Resource.currentAccount.getInternetTradable().equalsIgnoreCase("0") ||
                Resource.currentAccount.getForbidden().equalsIgnoreCase("A")) {
            tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_clear_button));
        } else {
            if (tradeAction.equalsIgnoreCase("Buy")) {
                if (Resource.currentAccount.getForbidden().equalsIgnoreCase("B")) {
                    tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_clear_button));
                } else {
                    tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_buy_button));
                }
            } else if (tradeAction.equalsIgnoreCase("Cover")) {
                tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_cover_button));
            } else if (tradeAction.equalsIgnoreCase("Short")) {
                tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_short_button));
            } else {
                if (Resource.currentAccount.getForbidden().equalsIgnoreCase("S")) {
                    tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_clear_button));
                } else {
                    tvSend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_sale_button));
                }
            }
        }
    }

    /**
     * Steps up ten times with Resource.increaseSET, so the upper band is ten price steps above the
     * reference, whatever step size applies at each level; checkMinSpread below steps down the
     * same way with decreaseSET.
     */
    public double checkMaxSpread(Double value) {
        double max = value;
        for (int i = 0; i < 10; i++) {
            max = Double.parseDouble(Resource.increaseSET(max));
        }
        return max;
    }

    public double checkMinSpread(Double value) {
        double min = value;
        for (int i = 0; i < 10; i++) {
            min = Double.parseDouble(Resource.decreaseSET(min));
        }
        return min;
    }

    /**
     * Runs on the UI thread because the gateway reply may arrive elsewhere. Yes resends the
     * unchanged order with chk="false"; Cancel just closes, leaving the inputs for editing.
     */
    public void alertCheckTrade(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle("Warning");
                alertDialog.setMessage(msg)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sCheck = "false";
                                sendOrder();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

            }
        });
    }

    /**
     * Builds the confirmation text from the current fields. The symbol includes the SpUtil.getNVDR
     * suffix, exactly as sendOrder sends it. Confirm calls sendOrder, which reads the fields again
     * at that moment.
     */
    protected void showTradeDetail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Confirm to submit order?");
        String msg = "";
        msg += "Side: " + actionTrade.toUpperCase() + "\n";
        msg += "Symbol: " + acSymbol.getText().toString() + SpUtil.getNVDR(getActivity()) + "\n";
        msg += "Volume: " + edTradeVol.getText().toString() + "\n";
        msg += "Price: " + edTradePrice.getText().toString() + "\n\n";
        // Condition details are only shown together with the stock total amount
        String conditionMsg = "";
        if (smartOrderType.equals("Cond. Order")) {
            conditionMsg += "Condition Order\n";
            conditionMsg += "With: " + (smartOrderCondition.oper_active == "O" ? "OR" : "AND") + " Condtion\n";
            // Always prints three slots, one for each condition the order can carry, and writes "
            // - " for slots past CondList.size(). Each line shows symbol, condition, sign, value
            // and a type label looked up by the model's type index in listConditionType.
            for (int i = 0; i < 3; i++) {
                if (i < SmartOrderCondition.CondList.size()) {
                    SmartOrderConditionModel model = SmartOrderCondition.CondList.get(i);
                    ArrayList<String> listCondition = smartOrderCondition.listCondition;
                    ArrayList<String> listConditionType = smartOrderCondition.listConditionType;
                    conditionMsg += model.getSymbol() + " | "
                            + smartOrderCondition.getConditionStr(i) + " " +
                            SmartOrderConditionModel.getTextConditionSym(model.getCondSymbol())
                            + " " + model.getValue() + " | " +
                            SmartOrderConditionModel.ConvertTypeToStr(listConditionType.get(model.getType())) + "\n";
                } else {
                    conditionMsg += " - \n";
                }
            }

        } else {
            // The trailing summary comes from the SmartOrderTrailing instance stored by
            // setSmartOrderContent.
            conditionMsg += "Trailing Stop condition\n";
            conditionMsg += "Trailing Type: " + smartOrderTrailing.getActiveType() + "\n";
            conditionMsg += "Trailing Amount: " + smartOrderTrailing.getAmount() + "\n";
            conditionMsg += "Trigger: " + smartOrderTrailing.getTrigger() + "\n";
        }
        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
            msg += conditionMsg;
            msg += "\nTotal Amount: " + Resource.calTotalAmouunt(edTradeVol.getText().toString(),
                    edTradePrice.getText().toString()) + " Baht";
            msg += "\n(Commission and VAT not included)";
        }
        builder.setMessage(msg)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOrder();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
        builder.show();
        hideKeyboard(acSymbol);
    }

    /**
     * Every order is sent with a STOCK_PUTORDER_* function. The trailing or condition parameters
     * are chosen by the label text. Condition orders always carry three numbered slots, with empty
     * strings for unused ones. Volume and price are sent with commas removed, and a keyword price
     * such as "ML" is sent as text.
     */
    protected void sendOrder() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("side", hTradingside.get(actionTrade));
                params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                // A new random value is generated for each request and sent as "r".
                String Sig = "" + Math.random();
                params.put("r", Sig);
                String fn = "";
                if (tvSmartType.getText().toString().equals(getActivity().getString(R.string.trailing_stop))) {
                    fn = "STOCK_PUTORDER_TRAILING";
                    params.put("TrailingType", getTrialingType());
                    params.put("TrailingAmount", getTrailingAmount());
                    params.put("BaseOn", getTrailingBaseOn());
                } else {
                    fn = "STOCK_PUTORDER_CONDITION";
                    params.put("StopOper", smartOrderCondition.oper_active);
                    params.put("StopSec1", getConditionSymbolToParam(0));
                    params.put("StopType1", getConditionTypeToParam(0));
                    params.put("StopValue1", getConditionValueToParam(0));
                    params.put("StopCond1", getConditionCondToParam(0));
                    params.put("StopSign1", getConditionSignToParam(0));

                    params.put("StopSec2", getConditionSymbolToParam(1));
                    params.put("StopType2", getConditionTypeToParam(1));
                    params.put("StopValue2", getConditionValueToParam(1));
                    params.put("StopCond2", getConditionCondToParam(1));
                    params.put("StopSign2", getConditionSignToParam(1));

                    params.put("StopSec3", getConditionSymbolToParam(2));
                    params.put("StopType3", getConditionTypeToParam(2));
                    params.put("StopValue3", getConditionValueToParam(2));
                    params.put("StopCond3", getConditionCondToParam(2));
                    params.put("StopSign3", getConditionSignToParam(2));
                }
                params.put("fn", fn);
                params.put("pin", edTradePassword.getText().toString());
                params.put("sec", acSymbol.getText().toString() + SpUtil.getNVDR(getActivity()));
                params.put("vol", edTradeVol.getText().toString().replace(",", ""));
                params.put("price", edTradePrice.getText().toString().replace(",", ""));
                params.put("chk", sCheck);
                params.put("confirm", "true");
                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.PUT_ORDER, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Asks for a single record. Stock accounts look up the order number directly. Derivatives
     * accounts start from the number just below it, so "1001" sends startOrdNo "1000". A
     * non-numeric number makes parseInt throw, and the exception is only printed.
     */
    private void getOrderStatus(String orstatus) {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                params.put("numRec", "1");
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    params.put("fn", "STOCK_GETORDERS");
                    params.put("m", "");
                    params.put("ordNo", orstatus);
                } else {
                    params.put("fn", "DERIVATIVES_GETORDERS");
                    params.put("startOrdNo", (Integer.parseInt(orstatus) - 1) + "");
                    params.put("orderStatus", "");
                }
                Resource.addBaseContentValueWithTicket(params);
                callRequest(params,
                        RequestType.ORDERSTATUS, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Runs on the UI thread because it follows a gateway reply. It keeps the symbol and side,
     * refills the saved PIN, and clears the sub-fragment chosen by smartOrderType; a trailing stop
     * gets its "ML" price back.
     */
    protected void clearInput() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edTradeVol.setText("");
                edTradePrice.setText("");
                edTradePassword.setText(Resource.TradePasssword);
                if (smartOrderType.equals("Cond. Order")) {
                    smartOrderCondition.clearAllCondition();
                } else {
                    smartOrderTrailing.clearAllValue();
                    edTradePrice.setText("ML");
                }
            }
        });
    }

    /**
     * The checks run in a fixed order. In the AfterMarket state validation is skipped and the
     * confirm dialog opens at once. Otherwise PIN, symbol, quote, volume, price and then the
     * trailing amount or at least one condition are required. Prices containing A, M or L, and the
     * closed states, go straight to confirmation. For stock accounts a numeric price is checked
     * against a ten-step band before confirming; derivatives accounts skip the band.
     */
    protected void checkTrade() {
        if (Resource.MktStatus.getMarketState().equalsIgnoreCase("AfterMarket")) {
            showTradeDetail();
        } else if (edTradePassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
        } else if (acSymbol.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
        } else if (Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) == null) {
            Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
        } else if (actQuoteInfoModel == null) {
            Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
        } else if (edTradeVol.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Invalid Volume", Toast.LENGTH_SHORT).show();
        } else if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
        } else if (smartOrderType.equals("Trailing Stop") && (SmartOrderTrailing.edTrailingAmount.getText().toString().equals(""))) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_invalid_amount), Toast.LENGTH_SHORT).show();
        } else if (!smartOrderType.equals("Trailing Stop") && (SmartOrderCondition.getListConditionSize() == 0)) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_invalid_condition), Toast.LENGTH_SHORT).show();
        } else if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
        } else if (edTradePrice.getText().toString().contains("A") || edTradePrice.getText().toString().contains("M") || edTradePrice.getText().toString().contains("L")) {
            showTradeDetail();
        } else if (Resource.MktStatus.getMarketState().equalsIgnoreCase("CLOSED2") ||
                Resource.MktStatus.getMarketState().equalsIgnoreCase("CLOSED") ||
                Resource.MktStatus.getMarketState().equalsIgnoreCase("AFTERMARKET")) {
            showTradeDetail();
        } else {
            if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                double dPrice;
                try {
                    dPrice = Double.parseDouble(edTradePrice.getText().toString().replace(",", ""));
                } catch (NumberFormatException f) {
                    Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
                    f.printStackTrace();
                    return;
                }
                double minSpread;
                double maxSpread;
                // The band's centre is the last price, or the prior close when last is "0", or the
                // IPO price when both are "0"; for example, last "0" and prior "5.00" give ten
                // steps either side of 5.00. With no reference at all the floor is 0.01. A price
                // outside the band can still be confirmed, which sets chk to "false".
                if (!actQuoteInfoModel.getLast().equalsIgnoreCase("0")) {
                    minSpread = checkMinSpread(Double.parseDouble(actQuoteInfoModel.getLast().replace(",", "")));
                    maxSpread = checkMaxSpread(Double.parseDouble(actQuoteInfoModel.getLast().replace(",", "")));
                } else if (!actQuoteInfoModel.getPrior().equalsIgnoreCase("0")) {
                    minSpread = checkMinSpread(Double.parseDouble(actQuoteInfoModel.getPrior().replace(",", "")));
                    maxSpread = checkMaxSpread(Double.parseDouble(actQuoteInfoModel.getPrior().replace(",", "")));
                } else if (!actQuoteInfoModel.getsIPOPrice().equalsIgnoreCase("0")) {
                    minSpread = checkMinSpread(Double.parseDouble(actQuoteInfoModel.getsIPOPrice().replace(",", "")));
                    maxSpread = checkMaxSpread(Double.parseDouble(actQuoteInfoModel.getsIPOPrice().replace(",", "")));
                } else {
                    minSpread = 0.01;
                    maxSpread = checkMaxSpread(0.01);
                }
                if ((dPrice < minSpread) || (dPrice > maxSpread)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialogBuilder.setTitle("Warning");
                    alertDialogBuilder.setMessage("Price at \""
                            + edTradePrice.getText().toString() + "\" is over spread limit [" + df.format(minSpread) + " - " + df.format(maxSpread) + "]" + ".\n"
                            + "Please click \"Cancel\" to change price,"
                            + "or \"OK\" to confirm price")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sCheck = "false";
                                    showTradeDetail();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    showTradeDetail();
                }
            } else {
                showTradeDetail();
            }
        }
    }

    /**
     * Translates an order status code into text. "O" and "X" depend on the matched quantity: "O"
     * with 0 matched is "On Queue" and with 200 matched is "Partially Done". Any unknown code
     * gives "Error".
     */
    public String getDescriptionFromStatus(String status, int matched) {
        if (status.equals("A")) {
            return "Need Approve";
        }
        if (status.equals("C")) {
            return "Cancelled by SET";
        }
        if (status.equals("M")) {
            return "Done";
        }
        if (status.equals("MA")) {
            return "Matched and Approved";
        }
        if (status.equals("O")) {
            if (matched == 0) {
                return "On Queue";
            }
            return "Partially Done";
        }
        if (status.equals("OA")) {
            return "Open and Approved";
        }
        if (status.equals("PC")) {
            return "Pending Change";
        }
        if (status.equals("PO")) {
            return "Received";
        }
        if (status.equals("PX")) {
            return "Pending Withdrawal";
        }
        if (status.equals("R")) {
            return "Rejected";
        }
        if (status.equals("X")) {
            if (matched == 0) {
                return "Withdrawn";
            }
            return "Withdrawn Partially";
        }
        return "Error";
    }

    /**
     * Does nothing while no quote model is set. The client is picked by the quote's market:
     * "Monitor" subscribes info and depth for the active symbol, while any other value
     * unsubscribes both channels by market name rather than by symbol. Exceptions are only
     * printed.
     */
    protected void MonitorQuote(String monitor) {
        try {
            if (actQuoteInfoModel != null) {
                if (actQuoteInfoModel.getIsSET()) {
                    if (monitor.equalsIgnoreCase("Monitor")) {
                        SignalRJSClientEquity.getInstant().sub("StockInfo", Resource.poemsEnv.getActiveQuote());
                        SignalRJSClientEquity.getInstant().sub("PriceDepth", Resource.poemsEnv.getActiveQuote());
                    } else {
                        SignalRJSClientEquity.getInstant().unsub("StockInfo", "SET");
                        SignalRJSClientEquity.getInstant().unsub("PriceDepth", "SET");
                    }
                } else {
                    if (monitor.equalsIgnoreCase("Monitor")) {
                        SignalRJSClientDerivative.getInstant().sub("TFEXStockInfo", Resource.poemsEnv.getActiveQuote());
                        SignalRJSClientDerivative.getInstant().sub("TFEXPriceDepth", Resource.poemsEnv.getActiveQuote());
                    } else {
                        SignalRJSClientDerivative.getInstant().unsub("TFEXStockInfo", "TFEX");
                        SignalRJSClientDerivative.getInstant().unsub("TFEXPriceDepth", "TFEX");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks whichever popup puSelectAccount refers to at the moment; see where it is created.
     */
    protected void hideAccListView() {
        if (puSelectAccount.isShowing()) {
            puSelectAccount.dismiss();
        }
    }

    protected void hideSmartTypeListView() {

        if (puSelectSmartOrderType.isShowing()) {
            puSelectSmartOrderType.dismiss();
        }
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to.
     */
    @Override
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void hideKeyboardOption(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * No null check, so this must only run after onActivityCreated has created puSetVol.
     */
    public static void hideVolPopup() {
        if (puSetVol.isShowing()) {
            puSetVol.dismiss();
        }
    }

    public static void hidePrcPopup() {
        if (puSetPrc != null) {
            if (puSetPrc.isShowing()) {
                puSetPrc.dismiss();
            }
        }
    }


    /**
     * Dispatches on the tag of the control pressed in a popup. Close tags hide their popup, and
     * the option-price close tag is ignored. For any other tag, objects[1] carries the value:
     * while the price popup is open it must be a String, and while only the volume popup is open
     * it must be a Double, which is regrouped into the volume field.
     */
    @Override
    public void onReturnData(View view, View v, Object[] objects) {
        Log.d("check return", v.getTag().toString());
        if (v.getTag().equals("PRICE_DIALOG_CLOSE")
                || v.getTag().equals("TFEX_PRICE_DIALOG_CLOSE")) {
            hidePrcPopup();
        } else if (v.getTag().equals("VOLUME_DIALOG_CLOSE")
                || v.getTag().equals("TFEX_VOLUME_DIALOG_CLOSE")) {
            hideVolPopup();
        } else if (!v.getTag().equals("TFEX_PRICE_OPT_DIALOG_CLOSE")) {
            if (objects != null) {
                if (puSetPrc.isShowing()) {
                    // An empty value means the pressed control is a keyword button, so its tag,
                    // such as a market order type, becomes the price.
                    if (((String) objects[1]).equalsIgnoreCase("")) {
                        edTradePrice.setText(v.getTag().toString());
                    } else if (v.getTag().equals("LIMIT-FOK") && ((RadioButton) v).isChecked()) {
                        edTradePrice.setText((String) objects[1]);
                    } else if (v.getTag().equals("LIMIT-FAK") && ((RadioButton) v).isChecked()) {
                        edTradePrice.setText((String) objects[1]);
                    } else if (objects[0].equals("PRICE_ADD_WITH_STEP") || objects[0].equals("PRICE_SUB_WITH_STEP")) {
                        // Step buttons and other numeric results always update the field, but
                        // tradePrice is only overwritten when the value contains none of AT, MO,
                        // ML or MP, so it keeps the last numeric price behind any keyword.
                        if (!(((String) objects[1]).contains("AT")) &&
                                !(((String) objects[1]).contains("MO")) &&
                                !(((String) objects[1]).contains("ML")) &&
                                !(((String) objects[1]).contains("MP"))) {
                            tradePrice = (String) objects[1];
                        }

                        edTradePrice.setText((String) objects[1]);
                    } else {
                        if (!(((String) objects[1]).contains("AT")) &&
                                !(((String) objects[1]).contains("MO")) &&
                                !(((String) objects[1]).contains("ML")) &&
                                !(((String) objects[1]).contains("MP"))) {
                            tradePrice = (String) objects[1];
                        }
                        edTradePrice.setText((String) objects[1]);
                    }
                } else if (puSetVol.isShowing())
                    edTradeVol.setText(Resource.numberFormatWithOutDigit((Double) objects[1]));
            }
        }
    }

    /**
     * The five condition getters share one rule: a slot at or beyond CondList.size() returns "",
     * so unused slots are sent as empty parameters.
     */
    private String getConditionSymbolToParam(int position) {
        if (position < SmartOrderCondition.CondList.size()) {
            SmartOrderConditionModel model = SmartOrderCondition.CondList.get(position);
            return model.getSymbol();
        } else {
            return "";
        }
    }

    private String getConditionTypeToParam(int position) {
        if (position < SmartOrderCondition.CondList.size()) {
            SmartOrderConditionModel mode = SmartOrderCondition.CondList.get(position);
            // Converts the zero-based type index into the one-based value that is sent, so type 0
            // goes out as "1".
            return String.valueOf(mode.getType() + 1);
        } else {
            return "";
        }
    }

    private String getConditionValueToParam(int position) {
        if (position < SmartOrderCondition.CondList.size()) {
            SmartOrderConditionModel mode = SmartOrderCondition.CondList.get(position);
            return String.valueOf(mode.getValue());
        } else {
            return "";
        }
    }

    private String getConditionCondToParam(int position) {
        if (position < SmartOrderCondition.CondList.size()) {
            SmartOrderConditionModel mode = SmartOrderCondition.CondList.get(position);
            String strCond;
            // Maps the condition constant to its one-letter code: bid B, offer O, last L, high H,
            // low W, average A; any other value is sent as I.
            switch (mode.getCondition()) {
                case Constant.CONDITION_COND_BID:
                    strCond = "B";
                    break;
                case Constant.CONDITION_COND_OFFER:
                    strCond = "O";
                    break;
                case Constant.CONDITION_COND_LAST:
                    strCond = "L";
                    break;
                case Constant.CONDITION_COND_HIGHT:
                    strCond = "H";
                    break;
                case Constant.CONDITION_COND_LOW:
                    strCond = "W";
                    break;
                case Constant.CONDITION_COND_AVG:
                    strCond = "A";
                    break;
                default:
                    strCond = "I";
                    break;
            }
            return strCond;
        } else {
            return "";
        }
    }

    private String getConditionSignToParam(int position) {
        if (position < SmartOrderCondition.CondList.size()) {
            SmartOrderConditionModel mode = SmartOrderCondition.CondList.get(position);
            // The sign index is sent one-based, so 0 becomes "1".
            return String.valueOf(mode.getCondSymbol() + 1);
        } else {
            return "";
        }
    }

    private String getTrialingType() {
        String type = "";
        // Percentage mode is sent as "P"; every other mode is sent as "S".
        switch (smartOrderTrailing.indx_active_type) {
            case Constant.CONDITION_TRIALING_PERCENTAGE:
                type = "P";
                break;
            default:
                type = "S";
                break;
        }
        return type;
    }

    private String getTrailingAmount() {
        return SmartOrderTrailing.edTrailingAmount.getText().toString();
    }

    private String getTrailingBaseOn() {
        String str = "";
        // Last sale is sent as "L" and best bid as "B"; any other base is sent as "O".
        switch (smartOrderTrailing.indx_active_base_on) {
            case Constant.CONDITION_TRIALING_LASESALE:
                str = "L";
                break;
            case Constant.CONDITION_TRIALING_BESTBID:
                str = "B";
                break;
            default:
                str = "O";
                break;
        }
        return str;
    }


    /**
     * Replaces the bid/offer fragment and then the smart-type fragment, and finds tvSmartType
     * before setSmartOrderContent writes to it. Calling it again, as the account handler does,
     * builds fresh sub-fragments and drops their inputs.
     */
    public void setTradeUI() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.loTradeBidOffer, bidOffer, "trade_bid_offer");
        ft.commit();
        tvSmartType = ((TextView) getActivity().findViewById(R.id.tvSmartType));
        tvSmartType.setText(smartOrderType);
        setSmartOrderContent(smartOrderType);
    }

    /**
     * Case-insensitive match on the side name; any value other than Buy, Cover or Short gets the
     * sell background.
     */
    private void setBackgroundTradeAction(String action) {
        if (action.equalsIgnoreCase("Buy"))
            vfTrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_buy_bg));
        else if (action.equalsIgnoreCase("Cover"))
            vfTrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_cover_bg));
        else if (action.equalsIgnoreCase("Short"))
            vfTrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_short_bg));
        else
            vfTrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trade_sale_bg));
    }

    protected void setDefaultSmartOrderBtn() {
    }
}
