/*
 * Views and edits the trigger conditions of one smart order, each a symbol, type, quote field, ≥/≤
 * sign and value, kept in the static CondList and joined by the And/Or code in oper_active.
 * onActivityCreated wires the row list and a full-screen editor popup with type, condition and
 * price-step popups, then requests the saved conditions, which come back through
 * onRequestCompleted, showResult and InitialSet. The editor's choices sit in shared fields that
 * the confirm button copies into a model via getValueToList, updating the tapped row or appending
 * one. Live quotes for the editor's symbol arrive in updateQuoteInfo and updatePriceDepth, and
 * setDefaultPrice reads those displayed values to prefill the condition value.
 */
package com.jalnotor.poemsii.fragment.SmartOrder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.model.SmartOrderConditionModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartOrderCondition extends BaseRealtimeFragment {
    Context context;

    /**
     * orderNo and sendDate identify the order whose saved conditions getOrderCondition requests;
     * symbol is put into the symbol field when a new condition is started, is the fallback when a
     * typed symbol has no cached quote, and is monitored again when the editor closes.
     */
    public String orderNo;
    public String sendDate;
    public String symbol;

    private LinearLayout parentLayout;

    private LinearLayout loSelecterCondition;
    private LinearLayout loSelecterConditionType;
    private LinearLayout loAddConditions;
    private LinearLayout loAutoSymbol;
    private RelativeLayout loParentCondition;
    private LinearLayout loParentSetPrice;

    private TextView tvConditionPrior;
    private TextView tvConditionHigh;
    private TextView tvConditionBestBid;
    private TextView tvConditionLastPrice;
    private TextView tvConditionLow;
    private TextView tvConditionBestOffer;
    private TextView tvConditionAvg;
    private TextView tvConditionPopup;
    private TextView tvConditionTypePopup;
    private TextView tvConditionTypeHeader;
    private TextView tvConditionHeader;
    private Button btnCondfirmCondition;
    private EditText edPrice;
    private EditText edConditionPrice;
    private EditText edSmartSym;

    private View viewConditionInfo;
    private View viewConditionList;
    private View viewConditionTypeList;
    private View viewConditionSetPrice;

    private Button btnAddPrice;
    private Button btnSubPrice;

    private Button btnDelete;
    private Button btnClose;
    private Button btnAnd, btnOr;
    private Button btnLessThan, btnGreatThan;

    private ImageView imgSmartShowPriceDialog;

    /**
     * Four popups. The editor fills the screen. The type picker, the condition picker and the
     * price stepper open over it, and the open handlers of each of these three dismiss the other
     * two.
     */
    private PopupWindow puConditionView;
    private PopupWindow puConditionType;
    private PopupWindow puCondition;
    private PopupWindow puSetPrice;

    private ConditionAdapter condAdapter;

    private ListView lvAutoSymbol;
    private ListView lvCondition;
    private ListView lvConditionCond;
    private ListView lvConditionType;

    private String[] tfexSym;
    public String oper_active;
    String[] allSym;
    /**
     * Static and created at class load, so it posts to the looper of the thread that first loads
     * this class; the static setText helper needs it without an instance.
     */
    private static Handler mHandler = new Handler();

    private static final int DELETE_DIALOG = 0;
    public ArrayList<String> listConditionType;
    public ArrayList<String> listCondition;
    public ArrayList<String> listOriginAllSym;
    /**
     * Static, so getListConditionSize can read it without an instance; onActivityCreated replaces
     * it with a fresh list, which drops rows left by an earlier instance.
     */
    public static ArrayList<SmartOrderConditionModel> CondList;

    private ArrayAdapter<String> arrayListConditionAdapter;
    private ArrayAdapter<String> arrayListConditionTypeAdapter;
    private ArrayAdapter<String> adapter;

    /**
     * Row currently open for editing, or -1 when none; set by a row tap, reset by
     * clearAllValueConditionPopup, and used by the delete button.
     */
    int indxEditInfoCondition = -1;
    /**
     * row_active_indx picks the CondList entry an update overwrites; type_active_indx indexes
     * listConditionType and the CONDITION_TYPE_* constants; cond_active_indx indexes listCondition
     * and the CONDITION_COND_* constants.
     */
    private int row_active_indx;
    private int type_active_indx;
    private int cond_active_indx;

    /**
     * Either "price" or "percent"; passed to Resource.increaseSET and decreaseSET so the stepper
     * knows how to move the value.
     */
    private String type_of_cond_type_active;

    /**
     * Holds the localized add or update text; the confirm handler compares it with update_str to
     * choose between overwriting a row and appending one. Both paths that show the editor set it
     * first.
     */
    String action_btn_confirm;
    /**
     * 0 means ≥, 1 means ≤, -1 means no sign selected, matching setConditionSymbol and
     * convertCondSymToStr.
     */
    int cond_sym_val;

    JSONArray resCondOrder;

    Runnable offerPrcRun1;
    Runnable bidPrcRun1;


    /**
     * Only stores the order identity; views are looked up later in onActivityCreated, where
     * getActivity() and the inflated layouts are available.
     */
    public SmartOrderCondition(Context context, String orderNo, String symbol, String sendDate) {
        this.context = context;
        this.orderNo = orderNo;
        this.sendDate = sendDate;
        this.symbol = symbol;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.smart_order_condition_view,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        // Never added to the screen; it serves only as the anchor view handed to every
        // showAtLocation call.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.smart_order, null);
        int n = dm.widthPixels;
        listOriginAllSym = new ArrayList<String>();
        // Built from the cond and cond_type arrays so the indices stored in each model and in the
        // active-index fields can be turned back into display names.
        listCondition = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cond)));
        listConditionType = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cond_type)));

        CondList = new ArrayList<>();
        btnAnd = getActivity().findViewById(R.id.btnAndCondition);
        btnAnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setConditionMode(1);
            }
        });

        btnOr = getActivity().findViewById(R.id.btnOrCondition);
        btnOr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setConditionMode(0);
            }
        });

        condAdapter = new ConditionAdapter();
        lvCondition = getActivity().findViewById(R.id.lvCondition);
        lvCondition.setAdapter(condAdapter);
        // Opens the editor preloaded with the tapped row. The adapter always reports
        // CONDITION_ROW_NO rows, so taps on blank rows beyond CondList are ignored by the size
        // check.
        lvCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position < CondList.size()) {
                    SmartOrderConditionModel item = CondList.get(position);
                    row_active_indx = position;
                    cond_active_indx = item.getCondition();
                    type_active_indx = item.getType();

                    String condSym = item.getSymbol();
                    String typeName = listConditionType.get(type_active_indx);
                    String condName = getConditionStr(position);
                    int sign_val = item.getCondSymbol();
                    double value = item.getValue();

                    // setEnableEdprice and checkSETSymbol both clear the value field, and
                    // checkSETSymbol also resets cond_active_indx, so the saved condition and
                    // value are restored after them; swapping this order would lose the row's
                    // data.
                    setEnableEdprice();

                    // Setting the symbol fires its text watcher, which may show the suggestion
                    // list; hideAutoComplete at the end closes it again.
                    edSmartSym.setText(condSym);
                    tvConditionTypePopup.setText(typeName);
                    checkSETSymbol();

                    tvConditionPopup.setText(condName);
                    cond_active_indx = item.getCondition();
                    setConditionSymbol(sign_val);
                    edConditionPrice.setText(convertFormatNum(value, type_active_indx));

                    indxEditInfoCondition = position;

                    btnDelete.setVisibility(View.VISIBLE);

                    action_btn_confirm = getActivity().getResources().getString(R.string.update_str);
                    btnCondfirmCondition.setText(getActivity().getResources().getString(R.string.update_str));
                    puConditionView.setAnimationStyle(R.style.PopupFadeAnimation);
                    puConditionView.showAtLocation(parentLayout, Gravity.TOP, 0, 0);
                    // Old quote fields are cleared before checkQuote resubscribes and refills them
                    // for the row's symbol.
                    clearValue();
                    checkQuote(condSym, true);
                    hideAutoComplete();
                }


            }
        });

        loAddConditions = getActivity().findViewById(R.id.loAddConditions);
        loAddConditions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Up to three conditions are allowed, which matches the three rows of
                // ConditionAdapter and the three StopSec/StopValue field sets. The popup is set
                // up once per gesture, on its first touch event.
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // A new condition starts as a ≥ condition of type price on the last price, for the
                // order's own symbol.
                if (CondList.size() < Constant.CONDITION_ROW_NO) {
                    btnCondfirmCondition.setText(getActivity().getResources().getString(R.string.confirm_condition));
                    puConditionView.setAnimationStyle(R.style.PopupFadeAnimation);
                    puConditionView.showAtLocation(parentLayout, Gravity.TOP, 0, 0);

                    setConditionSymbol(0);
                    type_active_indx = Constant.CONDITION_TYPE_PRICE;
                    cond_active_indx = Constant.CONDITION_COND_LAST;

                    tvConditionTypePopup.setText(listConditionType.get(type_active_indx));
                    tvConditionPopup.setText(listCondition.get(cond_active_indx));
                    action_btn_confirm = getActivity().getResources().getString(R.string.add_str);
                    btnCondfirmCondition.setText(getActivity().getResources().getString(R.string.confirm_condition));

                    edSmartSym.clearFocus();
                    edSmartSym.setText(symbol);

                    // Clears the value field (or fills the prior price for that type), leaving the
                    // confirm button disabled until a value is entered.
                    setEnableEdprice();

                    hideAutoComplete();
                } else {
                    Toast.makeText(getActivity(), "Maximum 3 conditions allowed", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        viewConditionInfo = getActivity().getLayoutInflater().inflate(R.layout.popup_condition_view, null);
        viewConditionList = getActivity().getLayoutInflater().inflate(R.layout.popup_selector, null);
        viewConditionSetPrice = getActivity().getLayoutInflater().inflate(R.layout.dialog_trade_set_price, null);

        // Tapping the background of the stepper or of either picker dismisses that popup.
        viewConditionSetPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePricePopup();
            }
        });

        viewConditionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCondListView();
            }
        });

        viewConditionTypeList = getActivity().getLayoutInflater().inflate(R.layout.popup_selector, null);
        viewConditionTypeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTypeListView();
            }
        });

        loParentCondition = viewConditionInfo.findViewById(R.id.loParentCondition);
        // Typing a symbol does not validate it, so a tap elsewhere in the editor while suggestions
        // are open runs checkQuote on the typed text. Returning false lets the touch reach the
        // views below.
        loParentCondition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (loAutoSymbol.isShown()) {
                    checkQuote(edSmartSym.getText().toString(), true);
                }
                hideAutoComplete();
                hideKeyboard(edSmartSym);
                return false;
            }
        });

        // Condition Info
        puConditionView = new PopupWindow(viewConditionInfo, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        puConditionView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Condition Type List
        puConditionType = new PopupWindow(viewConditionTypeList, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Condition List
        puCondition = new PopupWindow(viewConditionList, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Condition Set Price
        puSetPrice = new PopupWindow(viewConditionSetPrice, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        tvConditionTypePopup = viewConditionInfo.findViewById(R.id.tvConditionTypePopup);

        lvConditionType = viewConditionTypeList.findViewById(R.id.lvOrder);

        tvConditionTypeHeader = (TextView) viewConditionTypeList.findViewById(R.id.tvShowTitle);
        tvConditionTypeHeader.setText(getActivity().getResources().getString(R.string.type));

        tvConditionPrior = viewConditionInfo.findViewById(R.id.tvConditionPrior);

        tvConditionLastPrice = viewConditionInfo.findViewById(R.id.tvConditionLastPrice);

        tvConditionHigh = viewConditionInfo.findViewById(R.id.tvConditionHigh);
        tvConditionBestBid = viewConditionInfo.findViewById(R.id.tvConditionBestBid);
        tvConditionLow = viewConditionInfo.findViewById(R.id.tvConditionLow);
        tvConditionBestOffer = viewConditionInfo.findViewById(R.id.tvConditionBestOffer);
        tvConditionAvg = viewConditionInfo.findViewById(R.id.tvConditionAvg);

        edSmartSym = viewConditionInfo.findViewById(R.id.edSmartSym);

        loAutoSymbol = viewConditionInfo.findViewById(R.id.loAutoSymbol);
        lvAutoSymbol = viewConditionInfo.findViewById(R.id.lvAutoSymbol);
        btnCondfirmCondition = viewConditionInfo.findViewById(R.id.btnConfirm);

        edConditionPrice = viewConditionInfo.findViewById(R.id.edConditionPrice);
        // Typed symbols are uppercased, matching the uppercase comparison in filter and the exact
        // checks in checkSETSymbol.
        edSmartSym.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // Choosing a suggestion fills the field, applies the index-symbol rule and subscribes to
        // its quote, but only when a connection is present.
        lvAutoSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isInternetPresent = Resource.checkInternetPresent(getActivity());
                if (isInternetPresent) {
                    Log.d("Symbol Set Select", (String) parent.getItemAtPosition(position));
                    edSmartSym.setText((String) parent.getItemAtPosition(position));
                    hideKeyboard(edSmartSym);
                    checkSETSymbol();
                    checkQuote(edSmartSym.getText().toString(), true);
                    hideAutoComplete();
                } else {
                    Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The keyboard's search action does the same as choosing a suggestion and consumes the
        // event only when it ran; any other action returns false.
        edSmartSym.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    boolean isInternetPresent = Resource.checkInternetPresent(getActivity());
                    if (isInternetPresent) {
                        hideKeyboard(edSmartSym);
                        checkSETSymbol();
                        checkQuote(edSmartSym.getText().toString(), true);
                        hideAutoComplete();

                        return true;
                    } else {
                        Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        // A tap reopens the suggestion list filtered by the current text; any exception from
        // filter is swallowed.
        edSmartSym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoComplete();
                try {
                    filter(edSmartSym.getText().toString());
                } catch (Exception ex) {
                }
            }
        });

        // Filters only once the symbol list has been loaded; afterTextChanged refreshes the
        // confirm button, since the symbol is one of its two required fields.
        edSmartSym.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after)
            {
                if (listOriginAllSym.size() != 0) {
                    filter(String.valueOf(s));
                    showAutoComplete();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                setConfirmationButton();
            }
        });

        setAdapterToAutocomplete();

        // setEnableEdprice first clears or locks the value field, then setDefaultPrice writes
        // edPrice, whose watcher copies the default into the value field. For a percentage type
        // the value field was just cleared, so getDefaultPercentValue yields "0".
        lvConditionType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (puConditionType.isShowing()) {
                    puConditionType.dismiss();
                }
                String outText = parent.getItemAtPosition(position).toString();
                tvConditionTypePopup.setText(outText);
                type_active_indx = position;
                setEnableEdprice();
                setDefaultPrice();
            }
        });

        loSelecterConditionType = viewConditionInfo.findViewById(R.id.loSelecterConditionType);
        loSelecterConditionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createConditionTypeList();
                puConditionType.setAnimationStyle(R.style.PopupAcctAnimation);
                puConditionType.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                hideCondListView();
                hidePricePopup();

                hideKeyboard(viewConditionInfo);
            }
        });

        tvConditionPopup = viewConditionInfo.findViewById(R.id.tvConditionPopup);
        lvConditionCond = viewConditionList.findViewById(R.id.lvOrder);
        tvConditionHeader = viewConditionList.findViewById(R.id.tvShowTitle);
        tvConditionHeader.setText(getActivity().getResources().getString(R.string.type));

        // After a new quote field is chosen, setDefaultPrice reloads the value; for the price
        // type, choosing the bid condition copies the best-bid text without its commas.
        lvConditionCond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideCondListView();
                String outText = parent.getItemAtPosition(position).toString();
                tvConditionPopup.setText(outText);
                cond_active_indx = position;
                setDefaultPrice();
            }
        });

        loSelecterCondition = viewConditionInfo.findViewById(R.id.loSelecterCondition);
        loSelecterCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createConditionList();
                puCondition.setAnimationStyle(R.style.PopupAcctAnimation);
                puCondition.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                hideTypeListView();
                hidePricePopup();

                hideKeyboard(viewConditionInfo);
            }
        });

        // Moves the live feed back from the editor's symbol to the order's symbol, then closes and
        // resets the editor.
        btnClose = viewConditionInfo.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitorQuote("Unmonitor", edSmartSym.getText().toString());
                MonitorQuote("Monitor", symbol);

                btnDelete.setVisibility(View.GONE);
                if (puConditionView.isShowing()) {
                    puConditionView.dismiss();
                }
                hideAutoComplete();
                clearAllValueConditionPopup();
            }
        });

        btnLessThan = viewConditionInfo.findViewById(R.id.btnLessThanEqualCondition);
        btnLessThan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects ≤ and 0 selects ≥, the same codes stored in each model's condition
                // symbol.
                setConditionSymbol(1);
            }
        });

        btnGreatThan = viewConditionInfo.findViewById(R.id.btnGreatThanEqualCondition);
        btnGreatThan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConditionSymbol(0);
            }
        });

        // Validates each edit of the value field. Price types accept digits with at most one dot;
        // percentage types accept an optional leading minus and digits only. A failing string
        // loses its last character, and the setText call re-enters this watcher with the shorter
        // text.
        edConditionPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = edConditionPrice.getText().toString();
                String pattern = "^[0-9]+([.])?[0-9]*$";
                if (type_active_indx == Constant.CONDITION_TYPE_PERCENTAGE || type_active_indx == Constant.CONDITION_TYPE_PRIOR_PERCENTAGE) {
                    pattern = "^([-]?[0-9]*)$";
                }
                // Example: "12.3." fails the price pattern and becomes "12.3". An empty string
                // fails the price pattern too, but substring(0, -1) throws and the catch leaves it
                // empty.
                if (!str.matches(pattern)) {
                    try {
                        String tmp = str.substring(0, str.length() - 1);
                        edConditionPrice.setText(tmp);
                    } catch (Exception x) {
                    }
                } else {
                    // Percentages are clamped to MIN_PERCENT_PRICE..MAX_PERCENT_PRICE. A lone "-"
                    // matches the pattern but parseInt throws, so it is left for further typing.
                    if (type_active_indx == Constant.CONDITION_TYPE_PRIOR_PERCENTAGE || type_active_indx == Constant.CONDITION_TYPE_PERCENTAGE) {
                        try {
                            if (Integer.parseInt(str) > Constant.MAX_PERCENT_PRICE) {
                                edConditionPrice.setText(String.valueOf(Constant.MAX_PERCENT_PRICE));
                            } else if (Integer.parseInt(str) < Constant.MIN_PERCENT_PRICE) {
                                edConditionPrice.setText(String.valueOf(Constant.MIN_PERCENT_PRICE));
                            }
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                // setText resets the cursor, so it is moved back to the end after every change.
                edConditionPrice.setSelection(edConditionPrice.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                setConfirmationButton();
            }
        });

        loParentSetPrice = (LinearLayout) viewConditionSetPrice.findViewById(R.id.loParentSetPrice);

        // Seeds the stepper from the editor's value. Price types are formatted to two decimals,
        // e.g. "5" becomes "5.00", which edPrice's watcher also copies back into the value field;
        // percentages are copied as is. An empty value falls back to setDefaultPrice.
        imgSmartShowPriceDialog = viewConditionInfo.findViewById(R.id.imgSmartShowPriceDialog);
        imgSmartShowPriceDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loParentSetPrice.setVisibility(View.GONE);
                if (!edConditionPrice.getText().toString().equals("")) {
                    String tmpVal = edConditionPrice.getText().toString();
                    String tmpEdVal = "";

                    if ((type_active_indx == Constant.CONDITION_TYPE_PRICE) || (type_active_indx == Constant.CONDITION_TYPE_PRIOR_PRICE)) {
                        tmpEdVal = String.format("%.2f", Double.parseDouble(tmpVal));
                        // Chosen here because the stepper buttons pass it to increaseSET and
                        // decreaseSET.
                        type_of_cond_type_active = "price";
                    } else {
                        tmpEdVal = tmpVal;
                        type_of_cond_type_active = "percent";
                    }
                    edPrice.setText(tmpEdVal);
                } else {
                    setDefaultPrice();
                }

                puSetPrice.setAnimationStyle(R.style.PopupFadeAnimation);
                puSetPrice.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                hideTypeListView();
                hideCondListView();
                hideKeyboard(viewConditionInfo);
            }
        });

        btnSubPrice = viewConditionSetPrice.findViewById(R.id.btnSubPrice);

        btnSubPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thousands separators are removed before parsing. A "-" (no price shown) or text
                // that cannot be parsed clears the editor's value instead of stepping.
                String value = edPrice.getText().toString().replace(",", "");
                if (!value.equals("-")) {
                    double edPrice_val;
                    try {
                        edPrice_val = Double.parseDouble(value);
                    } catch (NumberFormatException ex) {
                        edConditionPrice.setText("");
                        return;
                    }
                    // The stepped value goes to both fields; writing edPrice would also copy it
                    // through its watcher, and both writes pass through the value field's
                    // validator.
                    String new_val = Resource.decreaseSET(edPrice_val, type_of_cond_type_active);

                    edPrice.setText(new_val);
                    edConditionPrice.setText(new_val);
                } else {
                    edConditionPrice.setText("");
                }
            }
        });

        btnAddPrice = viewConditionSetPrice.findViewById(R.id.btnAddPrice);
        btnAddPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = edPrice.getText().toString().replace(",", "");
                if (!value.equals("-")) {
                    double edPrice_val;
                    try {
                        edPrice_val = Double.parseDouble(value);
                    } catch (NumberFormatException ex) {
                        edConditionPrice.setText("");
                        return;
                    }

                    String new_val = Resource.increaseSET(edPrice_val, type_of_cond_type_active);
                    edPrice.setText(new_val);
                    edConditionPrice.setText(new_val);
                } else {
                    edConditionPrice.setText("");
                }
            }
        });

        edPrice = viewConditionSetPrice.findViewById(R.id.edPrice);
        // Mirrors every change of the stepper field into the editor's value field, so any write to
        // edPrice, including setDefaultPrice, becomes the condition value.
        edPrice.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                edConditionPrice.setText(edPrice.getText().toString());
            }
        });

        // Both fields are empty at this point, so the confirm button starts disabled.
        setConfirmationButton();

        btnCondfirmCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In update mode the tapped CondList entry is overwritten in place; otherwise a
                // new model is filled and appended. Either way the rows are redrawn and the editor
                // is reset and dismissed.
                if (action_btn_confirm.equals(getActivity().getResources().getString(R.string.update_str))) {
                    btnCondfirmCondition.setText(getActivity().getResources().getString(R.string.update_str));
                    SmartOrderConditionModel item = CondList.get(row_active_indx);
                    getValueToList(item);
                } else {
                    btnCondfirmCondition.setText(getActivity().getResources().getString(R.string.confirm_condition));
                    SmartOrderConditionModel item = new SmartOrderConditionModel();
                    getValueToList(item);
                    CondList.add(item);
                }
                condAdapter.notifyDataSetChanged();
                clearAllValueConditionPopup();
                if (puConditionView.isShowing()) {
                    puConditionView.dismiss();
                }
            }
        });

        btnDelete = viewConditionInfo.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indxEditInfoCondition was set by the row tap that made this button visible.
                CondList.remove(indxEditInfoCondition);
                condAdapter.notifyDataSetChanged();
                btnDelete.setVisibility(View.GONE);
                clearAllValueConditionPopup();
                if (puConditionView.isShowing()) {
                    puConditionView.dismiss();
                }
            }
        });

        // Starts the load of saved conditions and subscribes to the order symbol's quote; the
        // conditions arrive later through onRequestCompleted.
        getOrderCondition();
        checkQuote(symbol, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onRequestFailed(RequestType requestType) {
        // Shows the request name from Resource.requestMessage followed by "Failed".
        Resource.showToast(Resource.requestMessage.getRequestMessage(requestType) + "Failed");
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String url) {
        try {
            switch (requestType) {
                case ORDER_CONDITION:
                    showResult(url);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    protected void showResult(String url) {
        // Expects an array whose first object has status and msg. For status 1, msg is itself a
        // JSON string holding an OrderDetail array that InitialSet loads; an empty msg loads
        // nothing. Statuses -999 and -998 open DELETE_DIALOG with the message, any other status
        // shows it as a toast, and malformed JSON is ignored.
        try {
            JSONArray jsonArray = new JSONArray(url);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");

            switch (status) {
                case 1:
                    if (!msg.equalsIgnoreCase("")) {
                        JSONObject orderDetail = new JSONObject(msg);
                        JSONArray jsonOrderDetail = orderDetail.getJSONArray("OrderDetail");
                        InitialSet(jsonOrderDetail);
                    }
                    break;
                case -999:
                case -998:
                    createDialog(DELETE_DIALOG, msg);
                    break;
                default:
                    showToast(msg);
                    break;
            }

        } catch (JSONException e) {
        }
    }

    protected void hideTypeListView() {
        if (puConditionType.isShowing()) {
            puConditionType.dismiss();
        }
    }

    protected void hideCondListView() {
        if (puCondition.isShowing()) {
            puCondition.dismiss();
        }
    }

    protected void hidePricePopup() {
        if (puSetPrice.isShowing()) {
            puSetPrice.dismiss();
        }
    }

    /**
     * Sends fn, frontAccount, orderNo and sendDate, plus the fields added by
     * addBaseContentValueWithTicket, to the gateway URL. Nothing is sent without a connection.
     */
    private void getOrderCondition() {
        boolean isInternetPresent = Resource.checkInternetPresent(getActivity());
        if (isInternetPresent) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fn", "STOCK_GETORDERS_CONDITION");
                map.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                map.put("orderNo", orderNo);
                map.put("sendDate", sendDate);
                Resource.addBaseContentValueWithTicket(map);

                callRequest(map, RequestType.ORDER_CONDITION, Resource.poemsEnv.getkGateWay_URL());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Reads the static list, so it works only after onActivityCreated has created it.
     */
    public static int getListConditionSize() {
        return CondList.size();
    }

    protected void hideAutoComplete() {
        loAutoSymbol.setVisibility(View.GONE);
    }

    protected void showAutoComplete() {
        loAutoSymbol.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the editor's current state into the model. The value is parsed with
     * Double.parseDouble, so it relies on setConfirmationButton having kept the button disabled
     * while the field is empty.
     */
    protected void getValueToList(SmartOrderConditionModel item) {
        item.setSymbol(edSmartSym.getText().toString());
        item.setType(type_active_indx);
        item.setCondition(cond_active_indx);
        item.setCondSymbol(cond_sym_val);
        item.setValue(Double.parseDouble(edConditionPrice.getText().toString()));
    }

    /**
     * Prefills the value from the shown quotes. Example: type price, condition last, last price
     * shown as "1,234.50" gives "1234.50"; prior price uses the prior field; every other type
     * keeps the current percentage or "0". The result lands in the value field through edPrice's
     * watcher.
     */
    protected void setDefaultPrice() {
        String type = "";
        String value = "";
        switch (type_active_indx) {
            case Constant.CONDITION_TYPE_PRICE:
                value = getPriceValueDependOnCond();
                type = "price";
                break;
            case Constant.CONDITION_TYPE_PRIOR_PRICE:
                value = tvConditionPrior.getText().toString().replace(",", "");
                type = "price";
                break;
            default:
                value = getDefaultPercentValue();
                type = "percent";
                break;
        }

        type_of_cond_type_active = type;
        edPrice.setText(value);
    }

    protected void setConfirmationButton() {
        // The condition can be confirmed only when both the value and the symbol fields have text.
        if (!edConditionPrice.getText().toString().equals("") && !edSmartSym.getText().toString().equals("")) {
            btnCondfirmCondition.setEnabled(true);
            btnCondfirmCondition.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add));
        } else {
            btnCondfirmCondition.setEnabled(false);
            btnCondfirmCondition.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_dis));
        }
    }

    public void clearAllCondition() {
        CondList.clear();
        condAdapter.notifyDataSetChanged();
    }

    protected void checkSETSymbol() {
        // Exact matches "SET" and "SET50" lock the condition to index and make the condition
        // picker unclickable; any other symbol unlocks it and resets to last. The value is cleared
        // either way, so callers restoring a saved row must set the condition and value
        // afterwards.
        if (edSmartSym.getText().toString().equals("SET") || edSmartSym.getText().toString().equals("SET50")) {
            loSelecterCondition.setClickable(false);
            tvConditionPopup.setText(getActivity().getResources().getString(R.string.index));
            cond_active_indx = Constant.CONDITION_COND_INDEX;
        } else {
            loSelecterCondition.setClickable(true);
            tvConditionPopup.setText(getActivity().getResources().getString(R.string.last));
            cond_active_indx = Constant.CONDITION_COND_LAST;
        }
        edConditionPrice.setText("");
    }

    /**
     * Returns the current percentage text, or "0" when the field is empty.
     */
    protected String getDefaultPercentValue() {
        String val = "";
        if (edConditionPrice.getText().toString().equals("")) {
            val = "0";
        } else {
            val = edConditionPrice.getText().toString();
        }
        return val;
    }

    /**
     * Maps the active condition to the matching quote field with its commas removed; index and any
     * unknown condition fall back to the last price.
     */
    protected String getPriceValueDependOnCond() {
        String value = "";
        switch (cond_active_indx) {
            case Constant.CONDITION_COND_BID:
                value = tvConditionBestBid.getText().toString().replace(",", "");
                break;
            case Constant.CONDITION_COND_OFFER:
                value = tvConditionBestOffer.getText().toString().replace(",", "");
                break;
            case Constant.CONDITION_COND_LAST:
                value = tvConditionLastPrice.getText().toString().replace(",", "");
                break;
            case Constant.CONDITION_COND_HIGHT:
                value = tvConditionHigh.getText().toString().replace(",", "");
                break;
            case Constant.CONDITION_COND_LOW:
                value = tvConditionLow.getText().toString().replace(",", "");
                break;
            case Constant.CONDITION_COND_AVG:
                value = tvConditionAvg.getText().toString().replace(",", "");
                break;
            case Constant.CONDITION_COND_INDEX:
                value = tvConditionLastPrice.getText().toString().replace(",", "");
                break;
            default:
                value = tvConditionLastPrice.getText().toString().replace(",", "");
                break;
        }
        return value;
    }

    /**
     * The prior-price type locks the value to the displayed prior price and hides the stepper
     * icon; every other type unlocks the field and clears it.
     */
    protected void setEnableEdprice() {
        if (type_active_indx != Constant.CONDITION_TYPE_PRIOR_PRICE) {
            edConditionPrice.setEnabled(true);
            imgSmartShowPriceDialog.setVisibility(View.VISIBLE);
            edConditionPrice.setText("");
        } else {
            edConditionPrice.setEnabled(false);
            edConditionPrice.setText(tvConditionPrior.getText().toString());
            imgSmartShowPriceDialog.setVisibility(View.INVISIBLE);
        }
    }

    protected void InitialSet(JSONArray jsonOrderDetail) {
        // Both lists are built here and in onActivityCreated, from the cond and cond_type arrays. The type and
        // condition indices stored in the models point into them.
        listCondition = new ArrayList<>();
        String[] tfexArriC = this.getResources().getStringArray(R.array.cond);
        List<String> tfexSymCTmp = Arrays.asList(tfexArriC);
        listCondition.addAll(tfexSymCTmp);

        listConditionType = new ArrayList<>();
        String[] tfexArriT = this.getResources().getStringArray(R.array.cond_type);
        List<String> tfexSymTTmp = Arrays.asList(tfexArriT);
        listConditionType.addAll(tfexSymTTmp);

        // Reads Count conditions from the first OrderDetail object using fields suffixed 1, 2 and
        // 3; every index from 2 upward reads the suffix-3 fields. StopSign is shifted down by one,
        // so 1 becomes 0 (≥) and 2 becomes 1 (≤); StopType is stored directly as an index into
        // listConditionType.
        if (jsonOrderDetail != null) {
            try {
                JSONObject orderDetailObj = jsonOrderDetail.getJSONObject(0);
                int count = orderDetailObj.getInt("Count");
                setConditionMode(orderDetailObj.getString("StopOper"));

                for (int i = 0; i < count; i++) {
                    SmartOrderConditionModel smartOrderConditionModel = new SmartOrderConditionModel();
                    if (i == 0) {
                        smartOrderConditionModel.setSymbol(orderDetailObj.getString("StopSec1"));
                        smartOrderConditionModel.setCondition(ConvertCondChrToInt(orderDetailObj.getString("StopCond1")));
                        smartOrderConditionModel.setType(Integer.parseInt(orderDetailObj.getString("StopType1")));
                        smartOrderConditionModel.setValue(Double.parseDouble(orderDetailObj.getString("StopValue1")));
                        smartOrderConditionModel.setCondSymbol(Integer.parseInt(orderDetailObj.getString("StopSign1")) - 1);
                    } else if (i == 1) {
                        smartOrderConditionModel.setSymbol(orderDetailObj.getString("StopSec2"));
                        smartOrderConditionModel.setCondition(ConvertCondChrToInt(orderDetailObj.getString("StopCond2")));
                        smartOrderConditionModel.setType(Integer.parseInt(orderDetailObj.getString("StopType2")));
                        smartOrderConditionModel.setValue(Double.parseDouble(orderDetailObj.getString("StopValue2")));
                        smartOrderConditionModel.setCondSymbol(Integer.parseInt(orderDetailObj.getString("StopSign2")) - 1);
                    } else {
                        smartOrderConditionModel.setSymbol(orderDetailObj.getString("StopSec3"));
                        smartOrderConditionModel.setCondition(ConvertCondChrToInt(orderDetailObj.getString("StopCond3")));
                        smartOrderConditionModel.setType(Integer.parseInt(orderDetailObj.getString("StopType3")));
                        smartOrderConditionModel.setValue(Double.parseDouble(orderDetailObj.getString("StopValue3")));
                        smartOrderConditionModel.setCondSymbol(Integer.parseInt(orderDetailObj.getString("StopSign3")) - 1);
                    }

                    CondList.add(smartOrderConditionModel);
                    condAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            setConditionMode(0);
        }
    }

    /**
     * Turns the server's letter code for a quote field into a CONDITION_COND_* constant, ignoring
     * case; any other code, empty included, maps to index.
     */
    private int ConvertCondChrToInt(String cond) {
        if (cond.equalsIgnoreCase("B")) {
            return Constant.CONDITION_COND_BID;
        } else if (cond.equalsIgnoreCase("O")) {
            return Constant.CONDITION_COND_OFFER;
        } else if (cond.equalsIgnoreCase("L")) {
            return Constant.CONDITION_COND_LAST;
        } else if (cond.equalsIgnoreCase("H")) {
            return Constant.CONDITION_COND_HIGHT;
        } else if (cond.equalsIgnoreCase("W")) {
            return Constant.CONDITION_COND_LOW;
        } else if (cond.equalsIgnoreCase("A")) {
            return Constant.CONDITION_COND_AVG;
        } else {
            return Constant.CONDITION_COND_INDEX;
        }
    }

    /**
     * Rebuilds the suggestion list from listOriginAllSym. Empty text restores every symbol;
     * otherwise only symbols starting with the uppercased text remain, e.g. "PT" keeps symbols
     * beginning with "PT". ArrayAdapter's clear, add and addAll notify the list by default.
     */
    protected void filter(String text) {

        adapter.clear();

        if (text.length() == 0) {

            adapter.addAll(listOriginAllSym);

        } else {
            try {
                text = text.toUpperCase();
                for (int i = 0; i < listOriginAllSym.size(); i++) {
                    if (listOriginAllSym.get(i).startsWith(text)) {
                        adapter.add(listOriginAllSym.get(i));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Resets the editor's value, labels, sign and edited row; the symbol field is left as it was.
     */
    protected void clearAllValueConditionPopup() {
        edConditionPrice.setText("");
        tvConditionPopup.setText("");
        tvConditionTypePopup.setText("");
        setConditionSymbol(-1);
        indxEditInfoCondition = -1;
    }

    /**
     * Clears the quote fields so values from the previous symbol do not show while the new one
     * loads.
     */
    protected void clearValue() {
        tvConditionPrior.setText("");
        tvConditionLastPrice.setText("");
        tvConditionHigh.setText("");
        tvConditionBestBid.setText("");
        tvConditionLow.setText("");
        tvConditionBestOffer.setText("");
        tvConditionAvg.setText("");
    }

    protected void checkQuote(String smartSym, boolean quote) {
        // Accepts the symbol only when both cached quote models exist and its market matches the
        // account kind: a SET symbol with a stock account (isStock "1") or a non-SET symbol with
        // any other account. A mismatch empties the field with a toast; an uncached symbol falls
        // back to the order symbol.
        QuoteInfoModel act_quote_info_model = Resource.hQuoteInfoModel.get(smartSym);
        QuoteBidOfferModel act_quote_bid_offer_model = Resource.hQuoteBidOfferModel.get(smartSym);
        if ((act_quote_info_model != null) && (act_quote_bid_offer_model != null)) {
            if ((!act_quote_info_model.getIsSET() && !Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) ||
                    (act_quote_info_model.getIsSET() && Resource.currentAccount.getIsStock().equalsIgnoreCase("1"))) {
                // Unsubscribing before subscribing keeps one subscription per symbol; the cached
                // quote data then fills the fields before live updates arrive.
                MonitorQuote("Unmonitor", edSmartSym.getText().toString());
                MonitorQuote("Monitor", edSmartSym.getText().toString());
                edSmartSym.clearFocus();
                clearValue();
                if ((act_quote_info_model != null) && (act_quote_bid_offer_model != null)) {
                    try {
                        if (actQuoteInfoModel.getIsSET()) {
                            updateQuoteInfo(act_quote_info_model.getQuoteData());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                edSmartSym.setText("");
                Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
            }
        } else {
            edSmartSym.setText("");
            edSmartSym.setText(symbol);
        }
    }

    /**
     * Acts only for stock accounts, subscribing or unsubscribing both the StockInfo and PriceDepth
     * channels for the symbol. Any monitor_type other than "Monitor", ignoring case, unsubscribes.
     */
    protected void MonitorQuote(String monitor_type, String data) {
        try {
            if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                if (monitor_type.equalsIgnoreCase("Monitor")) {
                    SignalRJSClientEquity.getInstant().sub("StockInfo", data);
                    SignalRJSClientEquity.getInstant().sub("PriceDepth", data);
                } else {
                    SignalRJSClientEquity.getInstant().unsub("StockInfo", data);
                    SignalRJSClientEquity.getInstant().unsub("PriceDepth", data);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the suggestion source once. Stock accounts get the SET quote names sorted
     * alphabetically; other accounts get the TFEX names in their stored order. Names are appended
     * to listOriginAllSym, which the symbol watcher checks before filtering.
     */
    public void setAdapterToAutocomplete() {
        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {//eq
            try {
                allSym = new String[Resource.quoteSET.size()];
                for (int i = 0; i < Resource.quoteSET.size(); i++) {
                    allSym[i] = Resource.quoteSET.get(i);
                }
                Arrays.sort(allSym);
                List<String> tmpSymbol = Arrays.asList(allSym);
                listOriginAllSym.addAll(tmpSymbol);
                adapter = new ArrayAdapter<String>(viewConditionInfo.getContext(), R.layout.tv_autocomplete);
                adapter.addAll(listOriginAllSym);
                lvAutoSymbol.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                tfexSym = new String[Resource.vAllQuoteNameTFEX.size()];
                for (int i = 0; i < Resource.vAllQuoteNameTFEX.size(); i++) {
                    tfexSym[i] = Resource.vAllQuoteNameTFEX.get(i);
                }
                List<String> tmpSymbol = Arrays.asList(tfexSym);
                listOriginAllSym.addAll(tmpSymbol);
                adapter = new ArrayAdapter<String>(viewConditionInfo.getContext(), R.layout.tv_autocomplete);
                adapter.addAll(listOriginAllSym);
                lvAutoSymbol.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A fresh adapter is built each time the picker opens, so lists rebuilt by InitialSet are
     * picked up.
     */
    protected void createConditionList() {
        arrayListConditionAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listCondition);
        lvConditionCond.setAdapter(arrayListConditionAdapter);
    }

    protected void createConditionTypeList() {
        arrayListConditionTypeAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listConditionType);
        lvConditionType.setAdapter(arrayListConditionTypeAdapter);
    }

    /**
     * 0 selects Or and 1 selects And; oper_active then holds "O" or "A", the same codes as the
     * server's StopOper. Any other mode changes nothing.
     */
    protected void setConditionMode(int mode) {
        switch (mode) {
            case 0:
                btnAnd.setSelected(false);
                btnOr.setSelected(true);
                oper_active = "O";
                break;
            case 1:
                btnAnd.setSelected(true);
                btnOr.setSelected(false);
                oper_active = "A";
                break;
        }
    }

    /**
     * String form used for the server's StopOper value; codes other than "A" and "O" leave the
     * selection unchanged.
     */
    protected void setConditionMode(String oper) {
        switch (oper) {
            case "A":
                btnAnd.setSelected(true);
                btnOr.setSelected(false);
                oper_active = "A";
                break;
            case "O":
                btnAnd.setSelected(false);
                btnOr.setSelected(true);
                oper_active = "O";
                break;
        }
    }

    /**
     * Keeps the two sign buttons and cond_sym_val in step; any value other than 0 or 1 clears both
     * buttons and stores -1.
     */
    protected void setConditionSymbol(int cond_sym) {
        switch (cond_sym) {
            case 0:
                btnGreatThan.setSelected(true);
                btnLessThan.setSelected(false);
                cond_sym_val = 0;
                break;
            case 1:
                btnGreatThan.setSelected(false);
                btnLessThan.setSelected(true);
                cond_sym_val = 1;
                break;
            default:
                btnGreatThan.setSelected(false);
                btnLessThan.setSelected(false);
                cond_sym_val = -1;
                break;
        }
    }

    /**
     * Selects the Or button visually without changing oper_active.
     */
    public void setDefaultSelected() {
        btnAnd.setSelected(false);
        btnOr.setSelected(true);
    }

    @Override
    public void updateQuoteInfo(String msg) throws Exception {
        JSONObject objRespond = new JSONObject(msg);
        String s = objRespond.getString("s");
        String k = objRespond.getString("k");
        JSONArray fids = objRespond.getJSONArray("fids");
        QuoteInfoModel actModel = Resource.hQuoteInfoModel.get(edSmartSym.getText().toString());
        String sIPOPrice = "";
        if (s.equalsIgnoreCase("SET")) {
            if (actModel.getPrior().equalsIgnoreCase("0")) {
                sIPOPrice = actModel.getsIPOPrice();
            } else {
                sIPOPrice = actModel.getPrior();
            }

            String ceiling = actModel.getCeiling();
            String floor = actModel.getFloor();

            if (k.equalsIgnoreCase(edSmartSym.getText().toString())) {
                for (int i = 0; i < fids.length(); i++) {
                    JSONObject actfids = fids.getJSONObject(i);
                    String fid_name = actfids.getString("i");
                    // Fid R15 fills the last price, R13 the high, R14 the low and R20 the average;
                    // other ids are ignored.
                    if (fid_name.equalsIgnoreCase("R15")) {
                        setText(tvConditionLastPrice, Resource.changeFormatNoSign(actfids.getDouble("v")));
                        actfids.getDouble("v");
                    } else if (fid_name.equalsIgnoreCase("R13")) {
                        setText(tvConditionHigh, Resource.changeFormatNoSign(actfids.getDouble("v")));
                    } else if (fid_name.equalsIgnoreCase("R14")) {
                        setText(tvConditionLow, Resource.changeFormatNoSign(actfids.getDouble("v")));
                    } else if (fid_name.equalsIgnoreCase("R20")) {
                        setText(tvConditionAvg, Resource.changeFormatNoSign(actfids.getDouble("v")));
                    }
                }
                // Once the fields are written, each is coloured by Resource.checkColorCondition
                // against the reference price, ceiling and floor.
                setText(tvConditionPrior, Resource.changeFormatNoSign(Double.parseDouble(sIPOPrice)));
                tvConditionLastPrice.setTextColor(Resource.checkColorCondition(Resource.context, sIPOPrice, ceiling, floor, tvConditionLastPrice.getText().toString()));
                tvConditionAvg.setTextColor(Resource.checkColorCondition(Resource.context, sIPOPrice, ceiling, floor, tvConditionAvg.getText().toString()));
                tvConditionHigh.setTextColor(Resource.checkColorCondition(Resource.context, sIPOPrice, ceiling, floor, tvConditionHigh.getText().toString()));
                tvConditionLow.setTextColor(Resource.checkColorCondition(Resource.context, sIPOPrice, ceiling, floor, tvConditionLow.getText().toString()));
            }
        } else if (s.equalsIgnoreCase("TFEX")) {

        }
    }

    @Override
    public void updatePriceDepth(String msg) throws Exception {
        JSONObject objRespond = new JSONObject(msg);
        String s = objRespond.getString("s");
        String k = objRespond.getString("k");
        JSONArray fids = objRespond.getJSONArray("fids");

        QuoteInfoModel actModel = Resource.hQuoteInfoModel.get(edSmartSym.getText().toString());

        if (k.equalsIgnoreCase(edSmartSym.getText().toString())) {
            String sIPOPrice = "";
            if (actModel.getPrior().equalsIgnoreCase("0")) {
                sIPOPrice = actModel.getsIPOPrice();
            } else {
                sIPOPrice = actModel.getPrior();
            }

            String ceiling = actModel.getCeiling();
            String floor = actModel.getFloor();

            for (int i = 0; i < fids.length(); i++) {
                JSONObject actfids = fids.getJSONObject(i);
                String fid_name = actfids.getString("i");
                if (s.equalsIgnoreCase("SET")) {
                    if (fid_name.equalsIgnoreCase("R30")) {
                        updatePrc(bidPrcRun1, tvConditionBestBid, Resource.numberFormat(actfids.getString("v")), s);
                    } else if (fid_name.equalsIgnoreCase("R40")) {
                        updatePrc(offerPrcRun1, tvConditionBestOffer, Resource.numberFormat(actfids.getString("v")), s);
                    }
                } else if (s.equalsIgnoreCase("TFEX")) {

                }
            }

            // Outside a market status containing "PRE", a "-" placeholder is replaced by the text
            // Resource.checkMarketState gives for the current status.
            if (s.equalsIgnoreCase("SET") && !Resource.marketStatus.contains("PRE")) {
                if (tvConditionBestBid.getText().toString().equalsIgnoreCase("-")) {
                    tvConditionBestBid.setText(Resource.checkMarketState(Resource.marketStatus, s));
                }
                if (tvConditionBestOffer.getText().toString().equalsIgnoreCase("-")) {
                    tvConditionBestOffer.setText(Resource.checkMarketState(Resource.marketStatus, s));
                }
            }

            // Colours need a reference price: SET only skips a prior of "0", other markets also
            // skip empty, "0.00" and "-".
            if (s.equalsIgnoreCase("SET")) {
                if (!sIPOPrice.equalsIgnoreCase("0")) {
                    tvConditionBestBid.setTextColor(Resource.checkColorCondition(Resource.context, sIPOPrice, ceiling, floor, tvConditionBestBid.getText().toString()));
                    tvConditionBestOffer.setTextColor(Resource.checkColorCondition(Resource.context, sIPOPrice, ceiling, floor, tvConditionBestOffer.getText().toString()));
                }
            } else {
                if (!sIPOPrice.equals("") && !sIPOPrice.equalsIgnoreCase("0.00") && !sIPOPrice.equalsIgnoreCase("0") && !sIPOPrice.equals("-")) {
                    tvConditionBestBid.setTextColor(Resource.checkColorCondition(Resource.context, sIPOPrice, ceiling, floor, tvConditionBestBid.getText().toString()));
                    tvConditionBestOffer.setTextColor(Resource.checkColorCondition(Resource.context, sIPOPrice, ceiling, floor, tvConditionBestOffer.getText().toString()));
                }
            }
        }
    }

    /**
     * Writes only on change, then highlights the field and posts a reset to a transparent
     * background after BLINK_TIME. Each change posts its own reset.
     */
    private static void setText(final TextView tv_active, String value) {
        if (!tv_active.getText().toString().equalsIgnoreCase(value)) {
            tv_active.setText(value);
            tv_active.setBackgroundColor(Color.rgb(252, 163, 0));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_active.setBackgroundColor(Color.TRANSPARENT);
                }
            }, Constant.BLINK_TIME);
        }
    }

    /**
     * A value of "0.00" means no price: SET quotes show "-", others show a formatted zero.
     * Otherwise a changed value is written, using the order symbol's decimal count for non-SET
     * markets, and highlighted; a given runnable is removed before the background reset is posted.
     */
    private void updatePrc(final Runnable activeRunPrcModel, final TextView tv_active, String value, String s) {
        if (!value.equalsIgnoreCase("0.00")) {
            if (!tv_active.getText().toString().equalsIgnoreCase(Resource.numberFormat(value))) {
                tv_active.setBackgroundColor(Color.rgb(252, 163, 0));
                if (s.equalsIgnoreCase("SET")) {
                    tv_active.setText(Resource.numberFormat(value));
                } else {
                    tv_active.setText(Resource.numberTfexFormat(value, Resource.hQuoteInfoModel.get(symbol).getsDecimalInPrice()));
                }

                if (activeRunPrcModel != null) {
                    mHandler.removeCallbacks(activeRunPrcModel);
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_active.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, Constant.BLINK_TIME);
            }
        } else {
            if (actQuoteInfoModel.getIsSET()) {
                tv_active.setText("-");
            } else {
                tv_active.setText(Resource.numberFormat("0"));
            }
        }
    }

    /**
     * Index conditions show the index string; every other condition looks up listCondition by its
     * stored index.
     */
    public String getConditionStr(int pos) {
        SmartOrderConditionModel item = CondList.get(pos);
        if (item.getCondition() == Constant.CONDITION_COND_INDEX) {
            return getActivity().getResources().getString(R.string.index);
        } else {
            return listCondition.get(item.getCondition());
        }
    }

    /**
     * 0 shows ≥ and 1 shows ≤; any other value shows "Err.".
     */
    protected String convertCondSymToStr(int symVal) {
        switch (symVal) {
            case 0:
                return "≥";
            case 1:
                return "≤";
            default:
                return "Err.";
        }
    }

    /**
     * Percentage types are truncated to whole numbers, e.g. 5.9 shows as "5"; price types keep
     * Double.toString, e.g. 12.5 shows as "12.5".
     */
    protected String convertFormatNum(Double value, int type) {
        String valueStr = String.valueOf(value);
        if ((type == Constant.CONDITION_TYPE_PERCENTAGE) || (type == Constant.CONDITION_TYPE_PRIOR_PERCENTAGE)) {
            int tmpVal = value.intValue();
            valueStr = String.valueOf(tmpVal);
        }
        return valueStr;
    }

    public void clearStockInfoView() {

    }

    /**
     * Always reports CONDITION_ROW_NO rows whatever the size of CondList, so rows without a
     * condition stay blank. getItem and getItemId carry no data; the row tap handler reads
     * CondList by position instead.
     */
    protected class ConditionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Constant.CONDITION_ROW_NO;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.lv_condition_item, parent, false);
                // Alternating background chosen by position when a row view is first inflated.
                if (i % 2 == 0) {
                    convertView.setBackgroundColor(0xffdae6fc);
                } else {
                    convertView.setBackgroundColor(0xfff3f3f3);
                }
                holder = new ViewHolder();
                holder.tvSymbol = (TextView) convertView.findViewById(R.id.tvSymbol);
                holder.tvCondition = (TextView) convertView.findViewById(R.id.tvCondition);
                holder.tvConditionType = (TextView) convertView.findViewById(R.id.tvConditionType);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text is cleared first so a recycled view does not keep an old condition when its row
            // is blank.
            holder.tvSymbol.setText("");
            holder.tvCondition.setText("");
            holder.tvConditionType.setText("");

            if (i < CondList.size()) {
                SmartOrderConditionModel item = CondList.get(i);
                String sign_val = convertCondSymToStr(item.getCondSymbol());
                String type = SmartOrderConditionModel.ConvertTypeToStr(listConditionType.get(item.getType()));
                // Row text reads like "Last  ≥  12.5", with the type name passed through
                // SmartOrderConditionModel.ConvertTypeToStr.
                String values = getConditionStr(i) +
                        "  " + sign_val +
                        "  " + convertFormatNum(item.getValue(), item.getType());
                holder.tvSymbol.setText(CondList.get(i).getSymbol());
                holder.tvCondition.setText(values);
                holder.tvConditionType.setText(type);
            }
            return convertView;
        }

        /**
         * Caches the three text views per row view so getView skips findViewById on reuse.
         */
        public class ViewHolder {
            public TextView tvSymbol;
            public TextView tvCondition;
            public TextView tvConditionType;
        }
    }


}
