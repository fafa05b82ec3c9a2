/*
 * Fragment for entering and sending SET stock orders or TFEX derivative orders, with an optional
 * TFEX stop condition. A symbol is checked against the in-memory quote tables in Resource. Volume,
 * price, stop price and stop condition are picked in PopupWindows that hold dialog views and
 * report back through onReturnData. The Send button runs checkTrade, then showTradeDetail, then
 * sendOrder, which posts to the gateway; a returned order number is looked up by getOrderStatus
 * and shown in a toast. Most branches test Resource.sIsStock ("1" means stock), and
 * onActivityCreated must run first because it binds every view, popup and receiver the other
 * methods use.
 */
package com.jalnotor.poemsii.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.DialogSETPrice;
import com.jalnotor.poemsii.ui.DialogSETVolume;
import com.jalnotor.poemsii.ui.DialogTFEXOption;
import com.jalnotor.poemsii.ui.DialogTFEXPrice;
import com.jalnotor.poemsii.ui.DialogTFEXPriceOption;
import com.jalnotor.poemsii.ui.DialogTFEXVolume;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trade extends Fragment implements ReturnDataListener {

	/**
	 * Selects the only case in createDialog, which builds a ConfirmDialogFragment.
	 */
	protected static final int DELETE_DIALOG = 0;
	/**
	 * Gateway status codes. sendOrder tests the literal numbers, not these names: each WARNING_
	 * value opens the confirm-and-resend dialog, and each ERROR_ value falls through to a plain
	 * toast.
	 */
	public static final int ERROR_INDEX_PRICE_GREATER = -807;
	public static final int ERROR_INDEX_PRICE_LESS = -806;
	public static final int ERROR_LAST_PRICE_GREATER = -802;
	public static final int ERROR_LAST_PRICE_LESS = -801;
	public static final int WARNING_INDEX_PRICE_GREATER = -704;
	public static final int WARNING_INDEX_PRICE_LESS = -703;
	public static final int WARNING_LAST_PRICE_GREATER = -702;
	public static final int WARNING_LAST_PRICE_LESS = -701;
	public static final int WARNING_OVERSPREAD = -851;
	public static final int WARNING_UNDERSPREAD = -852;

	/**
	 * Stop-condition labels. When the option box is checked, each label is stored in
	 * hStopCondition with its index plus one, and sendOrder sends that number as stopCond; for
	 * example "Offer>=Stop price" is sent as 3.
	 */
	String[] stopCondition = { "Bid>=Stop price", "Bid<=Stop price", "Offer>=Stop price", "Offer<=Stop price",
			"Last>=Stop price", "Last<=Stop price" };

	LinearLayout loStopCondition;
	ListView lvStopCondition;
	/**
	 * Filled by createAccountList; a row position in lvAccount indexes this list.
	 */
	ArrayList<String> listStopItems;
	/**
	 * Account labels shown in lvAccount; rebuilt on every press of the account button.
	 */
	ArrayList<String> listAccItems;

	TextView tvTradeFlag, tvTradeSymbol, tvTradeLastPrice, tvTradeChg, tvTradePerChg, tvTradeLimit, tvLabelTradeLimit,
			tvCondition, tvTfexClear, tvTfexSend, tvTfexLimit, tvSend, tvClear, tvStopOption;

	AutoCompleteTextView acSymbol, acSymbolOpt;
	ArrayAdapter<String> arrayAcclistAdapter;
	ProgressBar pgTrade;

	EditText edTradeVol, edTradePassword, edTradePrice, edTradePriceOpt;
	ImageView imgCloseSetVol, imgBtnVol, imgBtnPrc, imgBtnOptPrc;

	ViewFlipper vfTrade;
	FragmentManager fm;
	LinearLayout parentLayout, loPreviusTfexDetail, loTfexOption;
	private ListView lvAccount;
	/**
	 * Popups for the volume, price, stop price, stop condition and account pickers. The first six
	 * are built once in onActivityCreated; puSelectAccount is rebuilt on each press of the account
	 * button.
	 */
	PopupWindow puSetVol, puTfexVol, puSetPrc, puTfexPrc, puTfexPrcOpt, puTfexOpt, puSelectAccount;
	CheckBox cbOption;

	private DialogSETVolume viewSetVolume;
	private DialogSETPrice viewSetPrice;
	private DialogTFEXVolume viewTfexVolume;
	private DialogTFEXPrice viewTfexPrice;
	private DialogTFEXPriceOption viewTfexPriceOpt;
	private DialogTFEXOption viewOption;

	View viewSelectAccount;

	/**
	 * Order matters: setTradeUIAction(i) indexes this array, so index 0 is Buy and 3 is Sell.
	 */
	private final String[] TradeAction = { "Buy", "Cover", "Short", "Sell" };
	TextView tvBtnAcctSelect, tvBtnPortfolio;
	GetTradeLimit getTradelimit;
	/**
	 * Maps an action name to the one-letter side code sent as "side", filled by
	 * createTradingHashMap.
	 */
	private HashMap<String, String> hTradingside;
	/**
	 * Current action name, set by setTradeAction. It is the key into hTradingside and is
	 * upper-cased in the confirm message.
	 */
	String actionTrade;
	private RealtimeReceiver receiver;
	private TextView tvShowAccount;
	/**
	 * Posted in onActivityCreated and removed in onPause, so a pending UI rebuild is dropped if
	 * the fragment pauses first.
	 */
	private Runnable runPager;

	private final Handler handler = new Handler();
	/**
	 * Schedules the 500 ms reset of the highlight set by the updateTrade* methods.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Formatter for the over-spread warning and the option step helpers; checkConditionQuote
	 * replaces it.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	static LinearLayout loBgTradeChg;
	String sLastPrice = "";

	protected boolean bOutOfSpread = false;
	/**
	 * Built when the option box is checked and set to null by clearOption. sendOrder reads it only
	 * while the box is checked.
	 */
	private HashMap<String, Integer> hStopCondition;

	private String blockCharacterSet = "-";
	/**
	 * Volume input filter: a chunk of typed text is dropped when "-" contains the whole chunk, so
	 * a single typed "-" is rejected. A longer paste such as "5-" passes because "-" does not
	 * contain "5-".
	 */
	private InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			if (source != null && blockCharacterSet.contains("" + source)) {
				// Returning "" replaces the inserted text with nothing; returning null below keeps
				// the input as typed.
				return "";
			}
			return null;
		}
	};

	/**
	 * Series chosen on the stop-condition page, set by checkConditionQuote; null when the series
	 * is unknown.
	 */
	private QuoteInfoModel tfexConditionQuote;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.trade, container, false);
		return view;
	}

	/**
	 * Label picked in the condition popup through onReturnData. clearOption resets it to "", and
	 * when sent it must match a key of hStopCondition.
	 */
	protected String condition;

	String sPrice = "";
	String sOptPrice = "";
	String sWithLimit = "";
	String fnTradeLimit = "";
	/**
	 * Sent as warnFlag for TFEX orders. The Send button resets it to "Y", and it becomes "N" only
	 * after the user accepts a gateway warning in alertCheckTrade.
	 */
	String warnFlag = "Y";
	/**
	 * Sent as chk for stock orders. It is reset to "true" on each Send and set to "false" when the
	 * user accepts an over-spread or gateway warning.
	 */
	String sCheck = "true";
	protected boolean check;
	double tfexSpread;
	/**
	 * Fixed step that increaseTfexOption and decreaseTfexOption add or subtract.
	 */
	double tfexOptionSpread = 0.01;
	/**
	 * Price that seeds the price dialogs. It is reset to "0.00" by the clear methods and updated
	 * from the last price or from the dialog's return data.
	 */
	String tradePrice = "0.00";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// setTradeUI is posted rather than called, so it runs after this method returns and every
		// view below is bound.
		runPager = new Runnable() {
			@Override
			public void run() {
				setTradeUI();
			}
		};
		handler.post(runPager);

		tvTradeSymbol = (TextView) getActivity().findViewById(R.id.tvTradeSymbol);

		tvTradeFlag = (TextView) getActivity().findViewById(R.id.tvTradeFlag);

		tvTradeLastPrice = (TextView) getActivity().findViewById(R.id.tvTradeLast);

		tvTradeChg = (TextView) getActivity().findViewById(R.id.tvTradeChg);
		tvTradePerChg = (TextView) getActivity().findViewById(R.id.tvTradePerChg);
		acSymbol = (AutoCompleteTextView) getActivity().findViewById(R.id.acTradeSym);
		// Height is in pixels.
		acSymbol.setDropDownHeight(300);
		// Upper-cases typed symbols before they are used as keys into Resource.hQuoteInfoModel.
		acSymbol.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		acSymbol.setSelectAllOnFocus(true);

		acSymbol.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg2) {
				// Picking a symbol needs connectivity, because checkQuote switches the realtime
				// subscriptions.
				if (Resource.checkInternetPresent(getActivity())) {
					Log.d("Symbol Set Select", (String) parent.getItemAtPosition(position));
					hideVolPopup();
					hidePrcPopup();
					hideKeyboard(acSymbol);
					acSymbol.dismissDropDown();
					// Passing true makes checkQuote also clear volume, price and stop fields for
					// the new symbol.
					checkQuote((String) parent.getItemAtPosition(position), true);
				} else {
					Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
				}

			}
		});

		acSymbol.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only when the search key was handled while online; otherwise the
				// editor does its default action.
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (Resource.checkInternetPresent(getActivity())) {
						hideVolPopup();
						hidePrcPopup();
						hideKeyboard(acSymbol);
						acSymbol.dismissDropDown();
						checkQuote(acSymbol.getText().toString(), true);
						handle = true;
					} else {
						Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
					}

				}
				return handle;
			}
		});
		acSymbol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				acSymbol.showDropDown();
			}
		});
		acSymbol.setText(Resource.activeQuote);
		acSymbol.clearFocus();

		edTradePassword = (EditText) getActivity().findViewById(R.id.edTradePassword);
		edTradePassword.setText(Resource.TradePasssword);
		// Any touch on the password field closes the picker popups. Returning false lets the touch
		// still focus the field.
		edTradePassword.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideVolPopup();
				hidePrcPopup();
				hidePrcOptPopup();
				hideOptPopup();
				return false;
			}
		});

		imgBtnVol = (ImageView) getActivity().findViewById(R.id.imgTradeShowVolumeDialog);
		// Seeds the volume popup with the current field value after removing grouping commas, so
		// "1,500" gives 1500.0. Text that will not parse resets the field to "0" and the dialog to
		// 0. The SET or TFEX popup is chosen by Resource.sIsStock.
		imgBtnVol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edTradePrice.clearFocus();
				edTradeVol.clearFocus();
				double dVolume = 0.0;
				try {
					if (!edTradeVol.getText().toString().equalsIgnoreCase("")) {
						dVolume = Double.parseDouble(edTradeVol.getText().toString().replace(",", ""));
					}

				} catch (NumberFormatException e) {
					dVolume = 0.0;
					edTradeVol.setText("0");
					e.printStackTrace();
				}
				hideKeyboard(v);
				hidePrcPopup();
				if (Resource.sIsStock.equalsIgnoreCase("1")) {
					viewSetVolume.setVolume(dVolume);
					puSetVol.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
				} else {
					viewTfexVolume.setVolume(dVolume);
					puTfexVol.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
				}

			}
		});

		imgBtnPrc = (ImageView) getActivity().findViewById(R.id.imgTradeShowPriceDialog);
		// Opens the price popup for the current symbol. tradePrice first takes the symbol's last
		// price, or "0" when the symbol is not in the quote map. That value is written into an
		// empty field; any other text is turned back into a number by stripping order-type letters
		// before it seeds the dialog.
		imgBtnPrc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edTradePrice.clearFocus();
				edTradeVol.clearFocus();
				hideKeyboard(v);
				hideVolPopup();
				hidePrcPopup();
				if (!acSymbol.getText().toString().equalsIgnoreCase("")) {
					String temp = edTradePrice.getText().toString();
					if (Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) != null) {
						tradePrice = Resource.hQuoteInfoModel.get(acSymbol.getText().toString()).getLast();
					} else {
						tradePrice = "0";
					}
					if (Resource.sIsStock.equalsIgnoreCase("1")) {
						// For SET, a market keyword or an empty field keeps its text, and only an
						// empty field is filled with the last price.
						if (temp.equalsIgnoreCase("ATO") || temp.equalsIgnoreCase("ATC") || temp.equalsIgnoreCase("MO")
								|| temp.equalsIgnoreCase("MP") || temp.equalsIgnoreCase("ML") || temp.equalsIgnoreCase("")) {
							if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
								viewSetPrice.clear();
								viewSetPrice.setPrice(Resource.numberFormat(tradePrice));
								edTradePrice.setText(Resource.numberFormat(tradePrice));
							}
						} else {
							// Strips the letters of the SET keywords and any "-", leaving the
							// numeric part as the new tradePrice.
							temp = temp.replace("A", "").replace("T", "").replace("O", "").replace("C", "").replace("M", "")
									.replace("L", "").replace("P", "").replace("-", "");
							viewSetPrice.clear();
							tradePrice = temp;
							viewSetPrice.setPrice(Resource.numberFormat(tradePrice));
							edTradePrice.setText(Resource.numberFormat(tradePrice));
						}
					} else if (temp.equalsIgnoreCase("MO-FAK") || temp.equalsIgnoreCase("MO-FOK")
							|| temp.equalsIgnoreCase("MP-DAY") || temp.equalsIgnoreCase("ML-DAY") || temp.equalsIgnoreCase("")) {
						if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
							viewTfexPrice.setPrice(Resource.numberFormat(tradePrice));
							// The TFEX dialog is cleared only when no FAK/FOK limit is shown, so a
							// chosen limit mode survives reopening.
							if (tvTfexLimit.getText().toString().equalsIgnoreCase("")) {
								viewTfexPrice.clear();
							}
							viewTfexPrice.setPrice(Resource.numberFormat(tradePrice));
							edTradePrice.setText(Resource.numberFormat(tradePrice));
						}
					} else {
						// Strips the letters used in the TFEX order-type words. When only "-" is
						// left it becomes "0" before it is formatted.
						temp = temp.replace("M", "").replace("L", "").replace("F", "").replace("A", "").replace("K", "")
								.replace("O", "").replace("P", "").replace("D", "").replace("Y", "");
						if (temp.length() == 1) {
							if (temp.equalsIgnoreCase("-")) {
								temp = "0";
							}
						}
						tradePrice = temp;
						if (tvTfexLimit.getText().toString().equalsIgnoreCase("")) {
							viewTfexPrice.clear();
						}
						viewTfexPrice.setPrice(Resource.numberFormat(tradePrice));

						edTradePrice.setText(Resource.numberFormat(tradePrice));
					}
					if (Resource.sIsStock.equalsIgnoreCase("1")) {
						puSetPrc.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
					} else {
						// The step size falls back to 0.01 when the symbol has no quote model.
						if (Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) == null) {
							viewTfexPrice.setTfexStepSize("0.01");
						} else {
							viewTfexPrice.setTfexStepSize(Resource.hQuoteInfoModel.get(acSymbol.getText().toString()).getsStepSize());
						}
						puTfexPrc.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
					}
				} else {
					Toast.makeText(getActivity(), "Please select Symbol.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		loTfexOption = (LinearLayout) getActivity().findViewById(R.id.loTfexOption);
		// The stop-condition page (the flipper's next child) opens only when the option box is
		// checked.
		loTfexOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				hideVolPopup();
				hidePrcPopup();
				if (cbOption.isChecked()) {
					vfTrade.showNext();
				}

			}
		});

		cbOption = (CheckBox) getActivity().findViewById(R.id.chbTfexOption);
		// Checking the box rebuilds the label-to-code map that sendOrder needs; unchecking clears
		// every stop field and drops the map.
		cbOption.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hideKeyboard(buttonView);
				hideVolPopup();
				hidePrcPopup();
				if (!buttonView.isChecked()) {
					clearOption();
				} else {
					hStopCondition = new HashMap<String, Integer>();
					for (int i = 0; i < stopCondition.length; i++) {
						hStopCondition.put(stopCondition[i], i + 1);
					}

				}

			}
		});

		edTradeVol = (EditText) getActivity().findViewById(R.id.edTradeVol);
		edTradeVol.setFilters(new InputFilter[] { filter });
		// When focus leaves the field, text longer than three characters is reformatted by
		// Resource.numberFormatWithOutDigit after its commas are removed, and "0" is written if
		// that throws. Gaining focus closes the popups.
		edTradeVol.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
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
					hideOptPopup();
				}
			}
		});

		edTradePrice = (EditText) getActivity().findViewById(R.id.edTradePrice);

		edTradePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// All three checks read the text captured here, so when more than one matches, the
				// last setText wins. For example "1250" is formatted by the first check and then
				// again by the third.
				String temp = edTradePrice.getText().toString();
				if (hasFocus == false) {
					// Text that does not start with "-" loses any dashes and is formatted; text
					// starting with "-" is left to the checks below.
					if (temp.indexOf("-") != 0) {
						edTradePrice.setText(Resource.numberFormat(temp.replace("-", "")));
					}
					// A lone "-" becomes a formatted zero.
					if (temp.equalsIgnoreCase("-")) {
						edTradePrice.setText(Resource.numberFormat(temp.replace("-", "0")));
					}
					if (temp.length() > 3) {
						edTradePrice.setText(Resource.numberFormat(temp.replace(",", "")));
					}

				} else {
					hideVolPopup();
					hidePrcPopup();
					hideOptPopup();
				}
			}
		});

		vfTrade = (ViewFlipper) getActivity().findViewById(R.id.vfTrade);
		// Tapping the form closes every popup and re-applies the typed symbol without clearing the
		// inputs (clearInput false).
		vfTrade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				hideKeyboardOption(v);
				hideVolPopup();
				hidePrcPopup();
				hidePrcOptPopup();
				hideOptPopup();
				if (!acSymbol.getText().toString().equalsIgnoreCase("")) {
					checkQuote(acSymbol.getText().toString(), false);
				}
			}
		});
		acSymbolOpt = (AutoCompleteTextView) getActivity().findViewById(R.id.acSymbolOption);
		acSymbolOpt.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		loStopCondition = (LinearLayout) getActivity().findViewById(R.id.loStopCondition);
		loStopCondition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				hidePrcOptPopup();
				// Anchored at the bottom, unlike the price and volume popups, which are centered.
				puTfexOpt.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
			}
		});

		imgBtnOptPrc = (ImageView) getActivity().findViewById(R.id.imgShowOptionPrice);
		imgBtnOptPrc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stop-price popup opens only for a series found in the quote map. Its step
				// size comes from that series and falls back to 0.01.
				if (Resource.hQuoteInfoModel.get(acSymbolOpt.getText().toString()) != null) {
					hideKeyboardOption(v);
					hideOptPopup();
					viewTfexPriceOpt.setPrice(edTradePriceOpt.getText().toString());

					QuoteInfoModel optQuote = Resource.hQuoteInfoModel.get(acSymbolOpt.getText().toString());
					viewTfexPriceOpt.setTfexStepSize((optQuote.getsStepSize() == null) ? "0.01" : optQuote
							.getsStepSize());

					puTfexPrcOpt.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
				} else {
					Toast.makeText(getActivity(), "Please select Series.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		tvTfexLimit = (TextView) getActivity().findViewById(R.id.tvTfexShowLimit);
		tvStopOption = (TextView) getActivity().findViewById(R.id.tvTfexStopOrder);
		tvCondition = (TextView) getActivity().findViewById(R.id.tvCondition);

		edTradePriceOpt = (EditText) getActivity().findViewById(R.id.edOptionTradePrice);
		edTradePriceOpt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					// Same reformatting rule as the main price field: only text longer than three
					// characters is reformatted.
					if (edTradePriceOpt.getText().length() > 3) {
						edTradePriceOpt.setText(Resource.numberFormat(edTradePriceOpt.getText().toString().replace(",", "")));
					}

				}
			}
		});
		loPreviusTfexDetail = (LinearLayout) getActivity().findViewById(R.id.loTfexDetailPrevios);
		// Returns from the stop-condition page. The order matters: MonitorQuote acts on
		// Resource.activeQuote, so the old subscription is dropped before the active quote and
		// models are pointed at acSymbol's text, and then the new one is added.
		loPreviusTfexDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MonitorQuote("Unmonitor");
				Resource.activeQuote = acSymbol.getText().toString();
				Resource.actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.activeQuote);
				Resource.actQuoteBidOfferModel = Resource.hQuoteBidOfferModel.get(Resource.activeQuote);
				MonitorQuote("Monitor");
				hidePrcOptPopup();
				vfTrade.showPrevious();
			}
		});

		tvSend = (TextView) getActivity().findViewById(R.id.tvTradeSend);
		tvSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only accounts flagged for internet trading may send. The flags are reset so each
				// press starts as a checked request with warnings enabled.
				if (Resource.sInternetTradable.equalsIgnoreCase("1")) {
					hideKeyboard(v);
					sCheck = "true";
					warnFlag = "Y";
					checkTrade();
				} else {
					Resource.showToast("This account is not permitted to trade via internet channel.");
				}

			}

		});

		tvClear = (TextView) getActivity().findViewById(R.id.tvTradeClear);

		tvClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				clearTradeParam();

			}
		});

		tvLabelTradeLimit = (TextView) getActivity().findViewById(R.id.tvLabelTradeLimit);

		tvTradeLimit = (TextView) getActivity().findViewById(R.id.tvTradeLimit);

		tvBtnAcctSelect = (TextView) getActivity().findViewById(R.id.tvTradeSelectAccount);
		tvBtnAcctSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createAccountList();
				setTradeUIHidePopupAndKeyboard();
				// The popup is sized after createAccountList fills the adapter: 500 px tall when
				// there are more than four accounts, otherwise wrap content. The last argument
				// makes it focusable.
				puSelectAccount = new PopupWindow(viewSelectAccount, LinearLayout.LayoutParams.MATCH_PARENT,
						arrayAcclistAdapter.getCount() > 4 ? 500 : LinearLayout.LayoutParams.WRAP_CONTENT, true);
				puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
				puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
			}
		});

		loBgTradeChg = (LinearLayout) getActivity().findViewById(R.id.loBgTradeChg);

		// The active quote and market are restored from saved preferences; this runs after
		// acSymbol was already filled from Resource.activeQuote above.
		Resource.activeQuote = SpUtil.getQuote(getActivity());
		Resource.activeMarket = SpUtil.getMarket(getActivity());

		tvTradeSymbol.setText(Resource.activeQuote);

		tvBtnPortfolio = (TextView) getActivity().findViewById(R.id.tvTradePortfolio);

		// Inflated here and never attached; it is used only as the anchor view for the
		// showAtLocation calls.
		parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.trade_old, null);

		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		viewSelectAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();
				}

			}
		});

		tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
		tvShowAccount.setText("User ID : " + Resource.sLoginName);
		tvBtnAcctSelect.setText(Resource.sCustCode + " : " + Resource.sAccountTypeName);
		lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String s = listAccItems.get(position);
				// The chosen account is activated before the refreshes below, which read
				// Resource.sIsStock and the account names.
				Resource.selectAccountActive((String) listAccItems.get(position));

				setAdapterToAutocomplete();
				showTradeInputByMarket();
				clearTradeParam();

				if (puSelectAccount.isShowing())
					puSelectAccount.dismiss();
				setFnGetTradeLimitAndLabel(Resource.sAccountTypeName);
				// Fetches only when setFnGetTradeLimitAndLabel produced a function name. An
				// account name it does not match leaves the previous fnTradeLimit in place.
				if (!fnTradeLimit.equalsIgnoreCase("")) {
					getTradelimit = new GetTradeLimit(getActivity());
					getTradelimit.execute();
				}
				if (puSelectAccount.isShowing())
					puSelectAccount.dismiss();

				tvBtnAcctSelect.setText(Resource.sAcctTypeFullName);
				setDefaultActionTrade();

				// drop the active quote when it belongs to the other market
				if (Resource.actQuoteInfoModel != null) {
					// For example, a stock account ("1") holding a TFEX quote (getIsSET false)
					// gives clear true, so the quote and its saved preference are dropped.
					boolean clear;
					if (Resource.sIsStock.equalsIgnoreCase("1")) {
						clear = !Resource.actQuoteInfoModel.getIsSET();
					} else {
						clear = Resource.actQuoteInfoModel.getIsSET();
					}
					if (clear) {
						SpUtil.setQuote(getActivity(), "");
						Resource.activeQuote = "";
						Resource.actQuoteInfoModel = null;
						Resource.actQuoteBidOfferModel = null;
						clearStockInfoView();
					}
				}

				// Rebuilds the bid/offer pane and resets the form to Buy for the new account.
				setTradeUI();
				setBackgroundTradeAction("buy");
				checkCanShortSell();
				setTradeUIAction(0);

			}
		});

		// init calls setTradeAction, which needs tvSend, so it must come after tvSend is bound
		// above.
		init();
		setAdapterToAutocomplete();

		setBackgroundTradeAction("buy");
		viewSetPrice = new DialogSETPrice(getActivity());
		viewSetPrice.setReturnDataListener(this);
		// The price and volume popups are non-focusable (last argument false), unlike puTfexOpt
		// and puSelectAccount.
		puSetPrc = new PopupWindow(viewSetPrice, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);

		viewSetVolume = new DialogSETVolume(getActivity());
		viewSetVolume.setReturnDataListener(this);
		puSetVol = new PopupWindow(viewSetVolume, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);

		acSymbolOpt.setDropDownHeight(300);
		acSymbolOpt.setSelectAllOnFocus(true);
		acSymbolOpt.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
				if (Resource.checkInternetPresent(getActivity())) {
					Log.d("Symbol Tfex Select", (String) parent.getItemAtPosition(position));
					hidePrcOptPopup();
					hideKeyboard(v);
					acSymbolOpt.dismissDropDown();
					// Only checks the stop series and sets the number format; the main symbol's
					// subscription is not changed.
					checkConditionQuote((String) parent.getItemAtPosition(position), false);
				} else {
					Toast.makeText(getActivity(), "Please select Symbol.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		acSymbolOpt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (Resource.checkInternetPresent(getActivity())) {
						hidePrcOptPopup();
						hideKeyboard(acSymbolOpt);
						acSymbolOpt.dismissDropDown();
						checkConditionQuote(acSymbolOpt.getText().toString(), false);
						handle = true;
					} else {
						Toast.makeText(getActivity(), "Please select Symbol.", Toast.LENGTH_SHORT).show();
					}
				}
				return handle;
			}
		});
		acSymbolOpt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				acSymbolOpt.showDropDown();
			}
		});

		viewTfexPrice = new DialogTFEXPrice(getActivity());
		viewTfexPrice.setReturnDataListener(this);
		puTfexPrc = new PopupWindow(viewTfexPrice, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);

		viewTfexVolume = new DialogTFEXVolume(getActivity());
		viewTfexVolume.setReturnDataListener(this);
		puTfexVol = new PopupWindow(viewTfexVolume, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);

		viewTfexPriceOpt = new DialogTFEXPriceOption(getActivity());
		viewTfexPriceOpt.setReturnDataListener(this);
		puTfexPrcOpt = new PopupWindow(viewTfexPriceOpt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);

		viewOption = new DialogTFEXOption(getActivity());
		viewOption.setReturnDataListener(this);

		// Tapping outside the list items in the condition view closes its popup.
		viewOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (puTfexOpt.isShowing()) {
					puTfexOpt.dismiss();
				}
			}
		});
		puTfexOpt = new PopupWindow(viewOption, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		/** Init Receiver **/
		IntentFilter filter = new IntentFilter();
		// The receiver's onReceive handles only intents that carry the stock_info_realtime extra.
		filter.addAction("realtime_stock_info");

		filter.addAction("realtime_price_depth");

		filter.addAction("realtime_set_status");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new RealtimeReceiver();
		// Registered on the application context, so onDetach must unregister on that same context.
		// Only the stock_info_realtime extra is handled.
		// Only this app's broadcasts reach the receiver; before API 33 ContextCompat holds them to
		// the app's own signature permission.
		ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		// Starts realtime feeds when a cometD session exists. A SET active quote subscribes stock
		// info and price depth through cometD; a TFEX quote goes through Resource.realTimePrice.
		// The active quote must be in Resource.hQuoteInfoModel, because getIsSET is called on the
		// looked-up model.
		if (Resource.cometD != null)

		{

			Resource.cometD.marketInfo(true);

			if (!Resource.activeQuote.equalsIgnoreCase("")) {
				Resource.actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.activeQuote);
				Resource.actQuoteBidOfferModel = Resource.hQuoteBidOfferModel.get(Resource.activeQuote);
				if (Resource.actQuoteInfoModel.getIsSET()) {
					Resource.cometD.stockInfo(Resource.activeQuote, true);
					Resource.cometD.priceDepth(Resource.activeQuote, true);
				} else {
					Resource.realTimePrice("Monitor", "TFEX", Resource.activeQuote);
				}
			}
		}

		// get TradeLimit
		setFnGetTradeLimitAndLabel(Resource.sAccountTypeName);
		// Same trade-limit fetch as after an account switch, for the account active at startup.
		if (!fnTradeLimit.equalsIgnoreCase("")) {
			getTradelimit = new GetTradeLimit(getActivity());
			getTradelimit.execute();
		}

		// super is called last, after every view and listener is set up.
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Returns the flipper to the main order page and shows the stop-option row only for TFEX
	 * accounts.
	 */
	protected void showTradeInputByMarket() {

		vfTrade.setDisplayedChild(0);
		if (Resource.sIsStock.equalsIgnoreCase("1")) {
			loTfexOption.setVisibility(View.GONE);
		} else {
			loTfexOption.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Copies the symbol list of the account's market into an array and sorts it for the dropdown,
	 * leaving Resource's list unchanged. For TFEX the same adapter also feeds acSymbolOpt, so stop
	 * series come from the TFEX symbol list.
	 */
	private void setAdapterToAutocomplete() {
		if (Resource.sIsStock.equalsIgnoreCase("1")) {

			String[] allSym = new String[Resource.quoteSET.size()];

			for (int i = 0; i < Resource.quoteSET.size(); i++) {
				allSym[i] = Resource.quoteSET.get(i);
			}

			Arrays.sort(allSym);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, allSym);

			acSymbol.setAdapter(adapter);
		} else {

			String[] tfexSym = new String[Resource.vAllQuoteNameTFEX.size()];

			for (int i = 0; i < Resource.vAllQuoteNameTFEX.size(); i++) {
				tfexSym[i] = Resource.vAllQuoteNameTFEX.get(i);
			}

			Arrays.sort(tfexSym);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, tfexSym);
			acSymbol.setAdapter(adapter);
			acSymbolOpt.setAdapter(adapter);
		}
	}

	/**
	 * Builds the side map and defaults to Buy. It fills the header from cached quote data only
	 * when both active models exist and the quote is SET; parse errors are printed and skipped.
	 */
	public void init() {
		createTradingHashMap();
		setTradeAction("Buy");

		if (Resource.actQuoteInfoModel != null && Resource.actQuoteBidOfferModel != null) {
			if (Resource.actQuoteInfoModel.getIsSET()) {
				try {
					updateStockInfo(Resource.actQuoteInfoModel.getQuoteData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Calls TradeHeader only if a fragment tagged "trade_header" is attached; otherwise it does
	 * nothing.
	 */
	private void checkCanShortSell() {
		fm = getActivity().getSupportFragmentManager();
		TradeHeader TH = (TradeHeader) fm.findFragmentByTag("trade_header");
		if (TH != null)
			TH.showCanShortSell(Resource.sCanShort.equalsIgnoreCase("1"));
	}

	private void createTradingHashMap() {
		hTradingside = new HashMap<String, String>();
		hTradingside.put("Buy", "B");
		hTradingside.put("Cover", "C");
		hTradingside.put("Short", "H");
		hTradingside.put("Sell", "S");

	}

	@Override
	public void onPause() {
		handler.removeCallbacks(runPager);
		super.onPause();
	}

	@Override
	public void onResume() {
		// A missing session value (gateway, token, comet or SLS URL) restarts the app: it launches
		// the package's start intent with clear-top and new-task flags, finishes the activity and
		// exits the process with status 2 before super.onResume runs.
		if (Resource.GatewayURL == null || Resource.token == null
				|| Resource.cometURL == null || Resource.SLSServerURL == null) {
			Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			getActivity().finish();
			System.exit(2);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Closes the keyboard and the picker popups so none is left open after the fragment is
		// destroyed.
		hideKeyboard(acSymbol);
		hideVolPopup();
		hidePrcPopup();
		hideKeyboardOption(acSymbolOpt);
		hideOptPopup();

		super.onDestroy();
	}

	protected void clearTradeParam() {
		tradePrice = "0.00";
		// Restores the saved password first, then blanks it when saving is turned off; the order
		// makes the preference win.
		edTradePassword.setText(Resource.TradePasssword);
		edTradeVol.setText("");
		edTradePrice.setText("");
		// Unchecking the box also runs the option listener, which calls clearOption.
		cbOption.setChecked(false);
		if (!SpUtil.getSaveTradingPass(getActivity())) {
			edTradePassword.setText("");
		}

		tvTfexLimit.setText("");
		tvCondition.setText("Condition");
		edTradePriceOpt.setText("");
		acSymbolOpt.setText("");
		viewSetPrice.clear();
		viewTfexPrice.clear();

	}

	protected void checkQuote(String quote,boolean clearInput) {
		// A symbol is accepted only when it has both an info model and a depth model, and its
		// market matches the account (SET quote with stock account, or non-SET quote with
		// derivatives account). An unknown symbol puts the previous active quote back in the
		// field; a known symbol from the other market empties the field and shows a toast.
		QuoteInfoModel tempInfo = Resource.hQuoteInfoModel.get(quote);
		QuoteBidOfferModel tempDepth = Resource.hQuoteBidOfferModel.get(quote);
		if (tempInfo != null && tempDepth != null) {
			if ((tempInfo.getIsSET() && Resource.sIsStock.equalsIgnoreCase("1"))
					|| (!tempInfo.getIsSET() && !Resource.sIsStock.equalsIgnoreCase("1"))) {

				MonitorQuote("Unmonitor");
				// The active quote comes from acSymbol's current text, not from the quote
				// argument.
				Resource.activeQuote = acSymbol.getText().toString();
				Resource.activeMarket = (tempInfo.getIsSET() ? "SET" : "TFEX");
				Resource.actQuoteInfoModel = tempInfo;
				Resource.actQuoteBidOfferModel = tempDepth;
				MonitorQuote("Monitor");
				clearStockInfoView();
				SpUtil.setQuote(getActivity(), Resource.activeQuote);
				SpUtil.setMarket(getActivity(), Resource.activeMarket);
				acSymbol.clearFocus();
				if(clearInput)
					clearTradeParam();
				// The bid/offer pane is rebuilt only while the option box is unchecked.
				if (!cbOption.isChecked()) {
					setTradeUI();
				}
			} else {
				acSymbol.setText("");
				Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
			}
		} else {
			acSymbol.setText(Resource.activeQuote);
		}

		acSymbol.dismissDropDown();
	}

	protected void checkConditionQuote(String quote,boolean clearInput) {
		// Sets df for the chosen stop series. A TFEX series uses the pattern from
		// Resource.checkTfexPriceFormat(tfexSpread) while tfexOptionSpread is non-zero; otherwise
		// the pattern is "#,##0.00", and a missing or SET series also shows "Invalid Symbol".
		tfexConditionQuote = Resource.hQuoteInfoModel.get(quote);
		if (tfexConditionQuote != null && !tfexConditionQuote.getIsSET()) {
			if (tfexOptionSpread != 0) {
				df = new DecimalFormat(Resource.checkTfexPriceFormat(tfexSpread));
			} else {
				df = new DecimalFormat("#,##0.00");
			}
		} else {
			df = new DecimalFormat("#,##0.00");
			Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
		}

	}

	protected void clearVolPrcPassDialogOption() {

		// Clears volume, price and the stop fields, but unlike clearTradeParam leaves the option
		// box and the price dialogs as they are.
		tradePrice = "0.00";
		edTradeVol.setText("");
		edTradePrice.setText("");
		edTradePassword.setText(Resource.TradePasssword);
		clearOption();
	}

	protected void setDefaultActionTrade() {
		// Resets the side selector in the "trade_header" fragment when it is attached.
		fm = getActivity().getSupportFragmentManager();
		TradeHeader th = (TradeHeader) fm.findFragmentByTag("trade_header");
		if (th != null)
			th.setDefaultSelected();
	}

	protected void setFnGetTradeLimitAndLabel(String sAccount) {
		// Maps the account type name to the trade-limit label and gateway function. For example
		// "Credit Balance" shows "PP" and uses STOCK_GETTRADELIMIT, and "Derivatives" shows "EE"
		// and uses DERIVATIVES_GETCUSTINFO; any other name changes neither.
		if (sAccount.equalsIgnoreCase("Cash") || sAccount.equalsIgnoreCase("Prepaid")) {
			tvLabelTradeLimit.setText("Trade Limit");
			fnTradeLimit = "STOCK_GETTRADELIMIT";

		} else if (sAccount.equalsIgnoreCase("Credit Balance")) {
			tvLabelTradeLimit.setText("PP");
			fnTradeLimit = "STOCK_GETTRADELIMIT";
		} else if (sAccount.equalsIgnoreCase("Derivatives")) {
			tvLabelTradeLimit.setText("EE");
			fnTradeLimit = "DERIVATIVES_GETCUSTINFO";
		}

	}

	protected void getTradeLimit(String fnTradeLimit) {

		// Base parameters are appended by Resource.addBaseParam after fn and frontAccount. The
		// vector is captured by the anonymous task below.
		Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[] { "fn", fnTradeLimit });
		vParams.add(new String[] { "frontAccount", Resource.sFrontAccount });
		Resource.addBaseParam(vParams);

		// Posts on a background thread; a status-1 reply is parsed again on the UI thread to set
		// the limit text. The Boolean result is never read, because there is no onPostExecute.
		new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for (int i = 0; i < vParams.size(); i++) {
						String param[] = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}

					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					Log.d("POEMS", "resEntity.toString(); = " + resEntity.toString());
					if (resEntity != null) {
						String resEntityString = EntityUtils.toString(resEntity);
						final JSONArray jArr = new JSONArray(resEntityString);
						JSONObject jsObj = jArr.getJSONObject(0);
						final int status = jsObj.getInt("status");
						if (status == 1) {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										JSONObject jsObj = jArr.getJSONObject(0);
										String msg = jsObj.getString("msg");
										JSONArray jsArrTrade;
										JSONObject jsObjMsg = new JSONObject(msg);
										// Derivatives replies list rows under CustomerInfo, others
										// under trade. Each row overwrites tvTradeLimit, so the
										// last row is what stays shown.
										if (Resource.sAccountTypeName.equalsIgnoreCase("Derivatives")) {

											jsArrTrade = jsObjMsg.getJSONArray("CustomerInfo");
										} else {
											jsArrTrade = jsObjMsg.getJSONArray("trade");
										}
										for (int i = 0; i < jsArrTrade.length(); i++) {
											JSONObject jsTradeLimitData = jsArrTrade.getJSONObject(i);
											// The account type code picks the field: "1" reads
											// Cash_CreditBalance, "6" Credit_PP, "7"
											// Pre_CreditBalance, and any other code reads EE.
											if (Resource.sAcctType.equalsIgnoreCase("1")) {
												tvTradeLimit.setText(Resource.numberFormat(jsTradeLimitData
														.getString("Cash_CreditBalance")));
											} else if (Resource.sAcctType.equalsIgnoreCase("6")) {
												String credit_PP = jsTradeLimitData.getString("Credit_PP");
												tvTradeLimit.setText(Resource.numberFormat(credit_PP));
											} else if (Resource.sAcctType.equalsIgnoreCase("7")) {
												tvTradeLimit.setText(Resource.numberFormat(jsTradeLimitData
														.getString("Pre_CreditBalance")));
											} else {
												// EE may be missing from the response
												tvTradeLimit.setText(Resource.numberFormat((jsTradeLimitData
														.has("EE")) ? jsTradeLimitData.getString("EE") : "0"));
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});

							return true;
						} else {

							return false;
						}
					} else {

						return false;
					}
				} catch (Exception e) {

					// Network and JSON failures both end here and show a generic toast on the UI
					// thread.
					System.out.println(getActivity() + " Get Trade Limit error " + e.toString());
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getActivity(), "Get Trade Limit error ", Toast.LENGTH_SHORT).show();

						}
					});

					return false;

				}
			}

		}.execute();

	}

	@Override
	public void onDetach() {
		// Unregisters on the application context because that is where onActivityCreated
		// registered the receiver.
		getActivity().getApplicationContext().unregisterReceiver(receiver);
		super.onDetach();
	}

	private void createAccountList() {
		listAccItems = new ArrayList<String>();
		// Lists accounts whose isStock is "1" or whose sAcctType is "0". The full type name is
		// shown when the user has more than one customer code, the short name otherwise. A JSON
		// error ends the loop quietly and keeps the rows added so far.
		Vector<JSONObject> vAcctType = Resource.getAccountType();

		try {
			for (int i = 0; i < vAcctType.size(); i++) {
				JSONObject jsAcctType = vAcctType.get(i);
				if (jsAcctType.getString("isStock").equalsIgnoreCase("1") || jsAcctType.getString("sAcctType").equalsIgnoreCase("0"))
					listAccItems.add((Resource.listCustCode.size() > 1) ? jsAcctType.getString("sAcctTypeFullName") : jsAcctType
							.getString("sAcctTypeName"));
			}
		} catch (Exception e) {
		}

		arrayAcclistAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listAccItems);
		lvAccount.setAdapter(arrayAcclistAdapter);

	}

	public void setTradeUI() {

		showTradeInputByMarket();

		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		fragmentTransaction.replace(R.id.loTradeBidOffer, new TradeBidOffer(), "trade_bid_offer");

		fragmentTransaction.commit();
	}

	public void setTradeUIAction(int i) {
		// i must be 0 to 3; it sets both the send button and the form background for that action.
		setTradeAction(TradeAction[i]);
		setBackgroundTradeAction(TradeAction[i]);
	}

	public void setTradeUIHidePopupAndKeyboard() {
		hidePrcPopup();
		hideVolPopup();

		hidePrcOptPopup();
		hideOptPopup();

		hideKeyboard(acSymbol);
		hideKeyboardOption(acSymbolOpt);

	}

	private void setBackgroundTradeAction(String action) {
		// The match ignores case, so the "buy" passed in onActivityCreated works. Any unmatched
		// action gets the sell background.
		if (action.equalsIgnoreCase("Buy"))
			vfTrade.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_buy_bg));
		else if (action.equalsIgnoreCase("Cover"))
			vfTrade.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_cover_bg));
		else if (action.equalsIgnoreCase("Short"))
			vfTrade.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_short_bg));
		else
			vfTrade.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_sale_bg));
	}

	public double checkMaxSpread(Double price) {

		double temp = price;

		for (int i = 0; i < 10; i++) {
			temp = Double.parseDouble(Resource.increaseSET(temp));
		}
		return temp;
	}

	public double checkMinSpread(Double price) {

		double temp = price;

		for (int i = 0; i < 10; i++) {
			temp = Double.parseDouble(Resource.decreaseSET(temp));
		}
		return temp;
	}

	public void alertCheckTrade(final String msg) {
		// Posted to the UI thread because sendOrder calls this from its background task.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("Warning");
				builder.setMessage(msg).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Resends the same order with checks off: chk "false" for stock and
						// warnFlag "N" for TFEX. Cancel sends nothing.
						sCheck = "false";
						warnFlag = "N";
						sendOrder();

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}).show();
			}
		});
	}

	protected void showTradeDetail() {
		// The confirm dialog appears only when the confirm-order preference is on; otherwise the
		// order is sent at once. The SpUtil.getNVDR string is appended to the symbol here, just as
		// in the sec parameter sendOrder sends.
		if (SpUtil.getConfirmOrder(getActivity())) {
			AlertDialog.Builder alertTradeMessage = new AlertDialog.Builder(getActivity());
			alertTradeMessage.setIcon(android.R.drawable.ic_dialog_alert);
			alertTradeMessage.setTitle("Confirm to submit order?");
			String sTrade = "Side: " + actionTrade.toUpperCase() + "\n";
			sTrade += "Symbol: " + acSymbol.getText().toString() + (SpUtil.getNVDR(getActivity())) + "\n";
			sTrade += "Volume: " + Resource.numberFormat(edTradeVol.getText().toString()) + "\n";
			sTrade += "Price: " + Resource.numberFormat(edTradePrice.getText().toString()) + "\n";
			if (cbOption.isChecked()) {
				sTrade += "\nStop Symbol :" + acSymbolOpt.getText().toString() + "\n";
				sTrade += "Stop Condition :" + condition + "\n";
				sTrade += "Stop Price :" + Resource.numberFormat(edTradePriceOpt.getText().toString());
			}

			// Only stock orders show a total, computed by Resource.calTotalAmouunt from the typed
			// volume and price.
			if (Resource.sIsStock.equalsIgnoreCase("1")) {
				sTrade += "\n\nTotal Amount: " + Resource.calTotalAmouunt(edTradeVol.getText().toString(), edTradePrice.getText().toString()) + " Baht";
				sTrade += "\n(Commission and VAT not included)";
			}
			alertTradeMessage.setMessage(sTrade).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					sendOrder();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
		} else {
			sendOrder();
		}
		hideKeyboard(acSymbol);
	}

	protected void sendOrder() {
		Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[] { "frontAccount", Resource.sFrontAccount });
		// The side code is looked up from actionTrade in hTradingside, so createTradingHashMap
		// must have run.
		vParams.add(new String[] { "side", hTradingside.get(actionTrade) });

		// Stock orders send pin, sec, vol and price with chk. TFEX orders send password, series,
		// qty, pubQty, price and a validity from getLimitOption. Grouping commas are removed from
		// every number.
		if (Resource.sIsStock.equalsIgnoreCase("1")) {
			vParams.add(new String[] { "fn", "STOCK_PUTORDER" });
			vParams.add(new String[] { "pin", edTradePassword.getText().toString() });
			vParams.add(new String[] { "sec", acSymbol.getText().toString() + (SpUtil.getNVDR(getActivity())) });
			vParams.add(new String[] { "vol", edTradeVol.getText().toString().replace(",", "") });
			vParams.add(new String[] { "price", edTradePrice.getText().toString().replace(",", "") });

			vParams.add(new String[] { "chk", sCheck });
			vParams.add(new String[] { "confirm", "true" });

		} else {
			vParams.add(new String[] { "fn", "DERIVATIVES_PUTORDER" });
			vParams.add(new String[] { "password", edTradePassword.getText().toString() });
			vParams.add(new String[] { "series", acSymbol.getText().toString() });
			vParams.add(new String[] { "OpnCls", "O" });
			vParams.add(new String[] { "qty", edTradeVol.getText().toString().replace(",", "") });
			vParams.add(new String[] { "pubQty", edTradeVol.getText().toString().replace(",", "") });
			vParams.add(new String[] { "price", edTradePrice.getText().toString().replace(",", "") });

			vParams.add(new String[] { "validity", getLimitOption() });

			vParams.add(new String[] { "validityDate", "" });
			vParams.add(new String[] { "sendDate", "" });
			vParams.add(new String[] { "warnFlag", warnFlag });
			vParams.add(new String[] { "r", Resource.randomNo });
			// hStopCondition.get(condition) must find the label, so checkTrade rejects an empty
			// condition before an order gets here.
			if (cbOption.isChecked()) {
				vParams.add(new String[] { "stopSeries", acSymbolOpt.getText().toString() });
				vParams.add(new String[] { "stopCond", hStopCondition.get(condition).toString() });
				vParams.add(new String[] { "stopPrice", edTradePriceOpt.getText().toString().replace(",", "") });
			} else {
				vParams.add(new String[] { "stopSeries", "" });
				vParams.add(new String[] { "stopCond", "" });
				vParams.add(new String[] { "stopPrice", "" });
			}
		}
		vParams.add(new String[] { "r", Resource.randomNo });
		Resource.addBaseParam(vParams);
		// The order number returned from doInBackground is passed to getOrderStatus; an empty
		// string skips the lookup.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPostExecute(String ordno) {

				if (!ordno.equals("")) {

					getOrderStatus(ordno);

				}

				super.onPostExecute(ordno);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				// Stays "" on every path except status 1, where the gateway's msg is returned as
				// the order number.
				String ordno = "";
				try {
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for (int i = 0; i < vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}

					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse res = client.execute(post);
					HttpEntity resEnt = res.getEntity();
					if (resEnt != null) {
						String resEntityString = EntityUtils.toString(resEnt);
						JSONObject jObj = new JSONArray(resEntityString).getJSONObject(0);
						int status = jObj.getInt("status");
						String msg = jObj.getString("msg");
						// Status 1 saves or forgets the password according to the preference and
						// clears the inputs. The listed warning codes open the confirm-and-resend
						// dialog, the two codes below open the confirm dialog fragment, and any
						// other status shows msg as a toast.
						if (status == 1) {
							if (SpUtil.getSaveTradingPass(getActivity())) {
								Resource.TradePasssword = edTradePassword.getText().toString();
							} else {
								Resource.TradePasssword = "";
							}

							hideKeyboard(acSymbol);
							clearInput();

							return msg;
						} else if (status == -852 || status == -851 || status == -701 || status == -702 || status == -703 || status == -704
								|| status == -706 || status == -707) {
							// warnings can be confirmed and resent
							alertCheckTrade(msg);
						} else if (status == (-999) || status == (-998)) {
							createDialog(0, msg);
						} else {
							showToast(msg);
						}
					}
				}catch (ConnectTimeoutException e) {
					showToast("Send Order connection timedout");
				} catch (Exception e) {
					Log.d("Trade Set exception", e.toString());
					showToast("Send Order error");
				}
				return ordno;
			}

		}.execute();

	}

	private void getOrderStatus(String ordno) {
		// Asks the gateway for one record (numRec "1"). Stock orders are looked up by ordNo. TFEX
		// orders are requested from startOrdNo equal to the number minus one, so order 1025 is
		// requested with startOrdNo 1024, and parseInt throws when the number is not numeric.
		Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[] { "frontAccount", Resource.sFrontAccount });
		vParams.add(new String[] { "numRec", "1" });
		if (Resource.sIsStock.equalsIgnoreCase("1")) {
			vParams.add(new String[] { "fn", "STOCK_GETORDERS" });
			vParams.add(new String[] { "m", "" });
			vParams.add(new String[] { "ordNo", ordno });
		} else {
			vParams.add(new String[] { "fn", "DERIVATIVES_GETORDERS" });
			vParams.add(new String[] { "startOrdNo", (Integer.parseInt(ordno) - 1) + "" });
			vParams.add(new String[] { "orderStatus", "" });
		}

		Resource.addBaseParam(vParams);

		new AsyncTask<String, Integer, JSONArray>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(final JSONArray result) {
				// A null result (network error, non-1 status, empty msg or no OrderStatus key)
				// shows nothing here.
				if (result != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject jsData = result.getJSONObject(0);
								// The toast reads the first record: stock uses BrokerOrderId and
								// Traded, TFEX uses OrdNo and MatchedQty, and the quantity selects
								// the partial-fill wording.
								if (Resource.sIsStock.equalsIgnoreCase("1")) {
									Toast.makeText(getActivity(),
											"Order No. " + jsData.getString("BrokerOrderId") + " "
											+ getDescriptionFromStatus(jsData.getString("Status"), Integer.parseInt(jsData.getString("Traded"))),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getActivity(),
											"Order No. " + jsData.getString("OrdNo") + " "
											+ getDescriptionFromStatus(jsData.getString("Status"), Integer.parseInt(jsData.getString("MatchedQty"))),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								System.out.println("TradeActivity - toastOrderSuccess " + e.toString());
							}
						}
					});
				}

				super.onPostExecute(result);
			}

			@Override
			protected JSONArray doInBackground(String... params) {

				// Returns the OrderStatus array only when status is 1 and msg is JSON with that
				// key; any exception shows "Get Order Error".
				try {
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for (int i = 0; i < vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					Log.d("POEMS", "resEntity.toString(); = " + resEntity.toString());
					if (resEntity != null) {
						String resEntityString = EntityUtils.toString(resEntity);
						JSONArray jArr = new JSONArray(resEntityString);
						JSONObject jsObj = jArr.getJSONObject(0);
						int status = jsObj.getInt("status");
						if (status == 1) {
							String sMsg = jsObj.getString("msg");
							if (!sMsg.equalsIgnoreCase("")) {
								JSONObject jsMsg = new JSONObject(sMsg);
								if (jsMsg.has("OrderStatus")) {
									return (jsMsg.getJSONArray("OrderStatus"));
								} else {
									return null;
								}
							} else {
								return null;
							}

						}
					}
				} catch (Exception e) {
					System.out.println(getActivity() + " No Order " + e.toString());
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getActivity(), "Get Order Error", Toast.LENGTH_SHORT).show();

						}
					});

				}
				return null;
			}

		}.execute();
	}

	// clear input after a successful sendOrder()
	protected void clearInput() {
		// Posted to the UI thread because sendOrder calls it from doInBackground. The password
		// field gets the value sendOrder has just saved or blanked.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				edTradeVol.setText("");
				edTradePrice.setText("");
				edTradePassword.setText(Resource.TradePasssword);
			}
		});

	}

	protected void showToast(final String msg) {
		// Posts the toast to the UI thread, so background tasks can call it.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void createDialog(int dialog, String msg) {
		// Only DELETE_DIALOG builds a fragment, titled with R.string.confirm_logout_title and
		// showing msg.
		DialogFragment dialogFragment = null;

		switch (dialog) {
		case DELETE_DIALOG:
			dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg);
			break;

		}

		dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}

	protected void checkTrade() {
		// In the "AfterMarket" state, validation is skipped and the order goes straight to
		// confirmation.
		if (Resource.setStatus.getMarketState().equalsIgnoreCase("AfterMarket")) {
			showTradeDetail();
		} else {
			if (edTradePassword.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
			} else if (acSymbol.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
			} else if (Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) == null) {
				Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
			} else if (Resource.actQuoteInfoModel == null) {
				Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
			} else {
				// With the option box checked, the stop series, condition and stop price must all
				// be filled, or the method returns after a toast.
				if (cbOption.isChecked()) {
					if (acSymbolOpt == null || acSymbolOpt.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Invalid Stop Symbol", Toast.LENGTH_SHORT).show();
						return;
					} else if (condition == null || condition.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Invalid Stop Condition", Toast.LENGTH_SHORT).show();
						return;
					} else if (edTradePriceOpt == null || edTradePriceOpt.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Invalid Stop Price", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (edTradeVol.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(getActivity(), "Invalid Volume", Toast.LENGTH_SHORT).show();
				} else if (edTradePrice.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
				} else if (!((edTradePrice.getText().toString().contains("A") || edTradePrice.getText().toString().contains("M") || edTradePrice
						.getText().toString().contains("L")))) {
					// The spread check runs only for stock accounts, and only while the market
					// state is not CLOSED2, CLOSED or AFTERMARKET.
					if (!((Resource.setStatus.getMarketState().equalsIgnoreCase("CLOSED2")) || (Resource.setStatus.getMarketState()
							.equalsIgnoreCase("CLOSED")) || (Resource.setStatus.getMarketState().equalsIgnoreCase("AFTERMARKET")))) {
						if (Resource.sIsStock.equalsIgnoreCase("1")) {
								double tPrice;
								try {
									tPrice = Double.parseDouble(edTradePrice.getText().toString().replace(",", ""));

								} catch (NumberFormatException e) {
									Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
									return;
								}
								double minSpread;
								double maxSpread;
								// The band is built around the last price, else the prior close,
								// else the IPO price; each counts only when it is not the string
								// "0". With none set, the band runs from 0.01 to ten steps above
								// 0.01.
								if (!Resource.actQuoteInfoModel.getLast().equalsIgnoreCase("0")) {
									minSpread = checkMinSpread(Double.parseDouble(Resource.actQuoteInfoModel.getLast().replace(",", "")));
									maxSpread = checkMaxSpread(Double.parseDouble(Resource.actQuoteInfoModel.getLast().replace(",", "")));
								} else if (!Resource.actQuoteInfoModel.getPrior().equalsIgnoreCase("0")) {
									minSpread = checkMinSpread(Double.parseDouble(Resource.actQuoteInfoModel.getPrior().replace(",", "")));
									maxSpread = checkMaxSpread(Double.parseDouble(Resource.actQuoteInfoModel.getPrior().replace(",", "")));
								} else if (!Resource.actQuoteInfoModel.getsIPOPrice().equalsIgnoreCase("0")) {
									minSpread = checkMinSpread(Double.parseDouble(Resource.actQuoteInfoModel.getsIPOPrice().replace(",", "")));
									maxSpread = checkMaxSpread(Double.parseDouble(Resource.actQuoteInfoModel.getsIPOPrice().replace(",", "")));
								} else {
									minSpread = 0.01;
									maxSpread = checkMaxSpread(minSpread);
								}

								// Outside the band the user is warned. OK sends the order with chk
								// "false" through the confirm step, and Cancel just closes the
								// dialog.
								if (tPrice < minSpread || tPrice > maxSpread) {

									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setIcon(android.R.drawable.ic_dialog_alert);
									builder.setTitle("Warning");
									String dialogMessage = "Price at \"" + edTradePrice.getText().toString() + "\" is over spread limit" + " ["
											+ df.format(minSpread) + " - " + df.format(maxSpread) + "]." + "\n"
											+ "Please click \"Cancel\" to change price,or \"OK\" to confirm price";
									builder.setMessage(dialogMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											sCheck = "false";
											showTradeDetail();

										}
									}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).show();

								} else {
									showTradeDetail();
								}
						} else {
							showTradeDetail();
						}

					} else {
						showTradeDetail();
					}
				} else {
					showTradeDetail();
				}

			}
		}
	}

	protected void clearOption() {
		// Resets the stop series, condition and stop price and drops the code map. Checking the
		// box again rebuilds the map.
		acSymbolOpt.setText("");
		hStopCondition = null;
		tvCondition.setText("Condition");
		edTradePriceOpt.setText("");
		condition = "";
	}

	public String getDescriptionFromStatus(String sStatus, int doneQueuetity) {
		// Status codes are matched case-sensitively. "O" and "X" depend on the done quantity: "O"
		// with 0 gives "On Queue" and with 100 gives "Partially Done". An unknown code gives
		// "Error".
		return (sStatus.equals("A") ? "Need Approve" : (sStatus.equals("C") ? "Cancelled by SET" : (sStatus.equals("M") ? "Done"
				: (sStatus.equals("MA") ? "Matched and Approved" : (sStatus.equals("O") ? (doneQueuetity == 0 ? "On Queue"
						: "Partially Done") : (sStatus.equals("OA") ? "Open and Approved"
								: (sStatus.equals("PC") ? "Pending Change" : (sStatus.equals("PO") ? "Received"
										: (sStatus.equals("PX") ? "Pending Withdrawal" : (sStatus.equals("R") ? "Rejected" : (sStatus
												.equals("X") ? (doneQueuetity == 0 ? "Withdrawn" : "Withdrawn Partially")

												: "Error")))))))))));
	}

	protected void MonitorQuote(String action) {
		// Any exception, such as one from a null Resource.cometD or active model, is printed and
		// ignored.
		try {
			if (Resource.sIsStock.equalsIgnoreCase("1")) {
				// For stock accounts, "Monitor" subscribes the active quote's stock info and depth
				// only when its model exists. Any other action unsubscribes both without that
				// check.
				if (action.equalsIgnoreCase("Monitor")) {
					if (Resource.actQuoteInfoModel != null) {
						Resource.cometD.stockInfo(Resource.activeQuote, true);
						Resource.cometD.delayTime();
						Resource.cometD.priceDepth(Resource.activeQuote, true);

					}
				} else {
					Resource.cometD.stockInfo(Resource.activeQuote, false);
					Resource.cometD.delayTime();
					Resource.cometD.priceDepth(Resource.activeQuote, false);
				}
			} else {
				// TFEX subscriptions go through Resource.realTimePrice, and only when the active
				// model is not a SET quote.
				if(!Resource.actQuoteInfoModel.getIsSET())
					Resource.realTimePrice(action, Resource.activeMarket, Resource.activeQuote);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getLimitOption() {
		// FAK is tested before FOK on the limit label. Otherwise a price containing "-" sends the
		// text with dashes removed, so "MP-DAY" becomes "MPDAY"; a plain price sends "LIMIT".
		String sWith = "";
		if (tvTfexLimit.getText().toString().toUpperCase().contains("FAK")) {
			sWith = "FAK";
		} else if (tvTfexLimit.getText().toString().toUpperCase().contains("FOK")) {
			sWith = "FOK";
		} else if (edTradePrice.getText().toString().toUpperCase().contains("-")) {
			sWith = (edTradePrice.getText().toString().toUpperCase().replace("-", ""));

		} else {
			sWith = "LIMIT";
		}

		return sWith;

	}

	protected void hideKeyboard(View v) {
		// The keyboard is hidden through the window token of the view passed in, so the view must
		// be attached to a window.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	protected void hideKeyboardOption(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	protected void hideVolPopup() {
		// No null checks here, unlike the hiders below: both volume popups must already exist.
		// They are created near the end of onActivityCreated.
		if (puSetVol.isShowing()) {
			puSetVol.dismiss();
		}
		if (puTfexVol.isShowing()) {
			puTfexVol.dismiss();
		}
	}

	protected void hidePrcPopup() {
		if (puSetPrc != null && puSetPrc.isShowing()) {
			puSetPrc.dismiss();
		}
		if (puTfexPrc != null && puTfexPrc.isShowing()) {
			puTfexPrc.dismiss();
		}
	}

	protected void hidePrcOptPopup() {
		if (puTfexPrcOpt != null && puTfexPrcOpt.isShowing()) {
			puTfexPrcOpt.dismiss();
		}
	}

	protected void hideOptPopup() {
		if (puTfexOpt != null && puTfexOpt.isShowing()) {
			puTfexOpt.dismiss();
		}
	}

	@Override
	public void onReturnData(View mainPanel, View v, Object[] data) {

		Log.d("check return", v.getTag().toString());
		// Close tags only hide their popup. Any other tag is treated as a value and routed by
		// which popup is showing, checking the price popups first.
		if (v.getTag().equals("PRICE_DIALOG_CLOSE") || v.getTag().equals("TFEX_PRICE_DIALOG_CLOSE")) {
			hidePrcPopup();
		} else if (v.getTag().equals("VOLUME_DIALOG_CLOSE") || v.getTag().equals("TFEX_VOLUME_DIALOG_CLOSE")) {
			hideVolPopup();
		} else if (v.getTag().equals("TFEX_PRICE_OPT_DIALOG_CLOSE")) {
			hidePrcOptPopup();
		} else {

			if (data != null) {

				if (puSetPrc.isShowing() || puTfexPrc.isShowing()) {
					// An empty data[1] means a radio option was picked: its tag becomes the price
					// text and the limit label is cleared.
					if (((String) data[1]).equalsIgnoreCase("")) {
						tvTfexLimit.setText("");
						edTradePrice.setText(((RadioButton) v).getTag().toString());
					} else if (v.getTag().equals("LIMIT-FOK") && ((RadioButton) v).isChecked()) {
						tvTfexLimit.setText(v.getTag().toString());
						edTradePrice.setText((String) data[1]);
					} else if (v.getTag().equals("LIMIT-FAK") && ((RadioButton) v).isChecked()) {
						tvTfexLimit.setText(v.getTag().toString());
						edTradePrice.setText((String) data[1]);
					} else {
						// Step-up and step-down presses keep the current limit label; any other
						// price entry clears it.
						if (!((String) data[0]).equals("PRICE_ADD_WITH_STEP")

						&& !((String) data[0]).equals("PRICE_SUB_WITH_STEP")) {
							tvTfexLimit.setText("");
						}
						if (!((String) data[1]).contains("AT") || !((String) data[1]).contains("MO") || !((String) data[1]).contains("ML")
								|| !((String) data[1]).contains("MP")) {
							tradePrice = (String) data[1];
						}
						edTradePrice.setText((String) data[1]);
					}

				} else if (puSetVol.isShowing() || puTfexVol.isShowing()) {

					// For the volume popups data[1] is a Double, which is formatted without
					// decimals.
					edTradeVol.setText(Resource.numberFormatWithOutDigit((Double) data[1]));
				} else if (puTfexPrcOpt.isShowing()) {

					edTradePriceOpt.setText((String) data[1]);

				} else if (puTfexOpt.isShowing()) {
					hideOptPopup();
					// Picking a condition closes the popup and stores the label that sendOrder
					// later maps to its code.
					this.condition = (String) data[1];
					tvCondition.setText((String) data[1]);
				}
			}
		}
	}

	class GetTradeLimit extends AsyncTask<Object, Integer, JSONArray> {
		/**
		 * Fetches the trade limit off the UI thread for the function chosen in
		 * setFnGetTradeLimitAndLabel. A failed fetch or a reply that is not a JSON array yields
		 * null, and onPostExecute then skips ShowTradelimit.
		 */
		boolean thLanguage;
		Context context;

		public GetTradeLimit(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			if (result != null) {
				try {
					ShowTradelimit(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			super.onPostExecute(result);
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try {
				String respone = getTradelimit();
				array = new JSONArray(respone);
			} catch (Exception e) {

			}
			return array;
		}

		public String getTradelimit() {

			if (Resource.checkInternetPresent(getActivity())) {
				try {
					// Builds its own DefaultHttpClient rather than calling Resource.getHttpClient
					// as the other requests do.
					HttpClient client = new DefaultHttpClient();

					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					// fnTradeLimit is read when the task runs, so it must already hold the
					// function for the current account.
					nameValuePairs.add(new BasicNameValuePair("fn", fnTradeLimit));
					nameValuePairs.add(new BasicNameValuePair("frontAccount", Resource.sFrontAccount));
					Resource.addBaseNameValuePairs(nameValuePairs);
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = client.execute(post);

					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {

						String s = new String(EntityUtils.toString(resEntity));
						Log.d("Portfolio Tradelimit", s);
						return s;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Returns null without a request when there is no connection.
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
	}

	public void ShowTradelimit(JSONArray tradelimit) throws JSONException {
		// Only status 1 updates the label. Each row overwrites tvTradeLimit, picking the field by
		// account type code as in getTradeLimit.
		JSONObject jsObj = tradelimit.getJSONObject(0);
		int status = jsObj.getInt("status");
		if (status == 1) {

			JSONObject jsObjMsg = new JSONObject(jsObj.getString("msg"));
			JSONArray jsArrTrade;
			if (Resource.sAccountTypeName.equalsIgnoreCase("Derivatives")) {

				jsArrTrade = jsObjMsg.getJSONArray("CustomerInfo");
			} else {
				jsArrTrade = jsObjMsg.getJSONArray("trade");
			}
			for (int i = 0; i < jsArrTrade.length(); i++) {
				JSONObject jsTradeLimitData = jsArrTrade.getJSONObject(i);
				if (Resource.sAcctType.equalsIgnoreCase("1")) {
					tvTradeLimit.setText(Resource.numberFormat(jsTradeLimitData.getString("Cash_CreditBalance")));
				} else if (Resource.sAcctType.equalsIgnoreCase("6")) {
					String credit_PP = jsTradeLimitData.getString("Credit_PP");
					tvTradeLimit.setText(Resource.numberFormat(credit_PP));
				} else if (Resource.sAcctType.equalsIgnoreCase("7")) {
					tvTradeLimit.setText(Resource.numberFormat(jsTradeLimitData.getString("Pre_CreditBalance")));
				} else {
					// EE may be missing from the response
					tvTradeLimit.setText(Resource.numberFormat((jsTradeLimitData.has("EE")) ? jsTradeLimitData.getString("EE") : "0"));
				}

			}
		}
	}

	/**
	 * @param s
	 *            is last price
	 * */
	public void updateLastPrice(String s) {
		// Only stores the value; nothing else in this class reads sLastPrice.
		sLastPrice = s;
	}

	/**
	 * @param value
	 *            price to show in the price field
	 * */
	protected void showLastPrice(String value) {
		edTradePrice.setText(value);
	}

	protected String increaseTfexOption(double temp) {
		// The ternary turns a result equal to zero, including -0.0, into 0.0 before df formats it.
		double abc = temp + tfexOptionSpread;
		return df.format(abc == 0 ? 0.0 : abc);
	}

	protected String decreaseTfexOption(double temp) {
		double abc = temp - tfexOptionSpread;
		return df.format(abc == 0 ? 0.0 : abc);
	}

	public class RealtimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getExtras().containsKey("stock_info_realtime")) {
					String responseString = intent.getStringExtra("stock_info_realtime");
					updateStockInfo(responseString);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setTradeAction(String action) {
		actionTrade = action;
		// An account not enabled for internet trading shows the clear-button look on Send,
		// whatever the action.
		if (Resource.sInternetTradable.equalsIgnoreCase("0")) {
			tvSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_clear_button));
		} else {
			if (action.equalsIgnoreCase("Buy"))
				tvSend.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_buy_button));
			else if (action.equalsIgnoreCase("Cover"))
				tvSend.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_cover_button));
			else if (action.equalsIgnoreCase("Short"))
				tvSend.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_short_button));
			else
				tvSend.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_sale_button));
		}
	}

	public void updateStockInfo(String responseString) throws Exception {

		// Expects "s" (market name), "k" (subscription key) and a "fids" list of {"i": field id,
		// "v": value}. For SET the key must equal the instrument id mapped from the active quote,
		// for other markets the symbol itself; otherwise the message is ignored.
		JSONObject jObj = new JSONObject(responseString);
		String name = jObj.getString("s");
		String subName = jObj.getString("k");

		JSONArray fids = jObj.getJSONArray("fids");

		if (subName.equalsIgnoreCase((name.equalsIgnoreCase("SET") ? Resource.hSymbolToInstrumentId.get(Resource.activeQuote)
				: Resource.activeQuote))) {

			if (name.equalsIgnoreCase("SET")) {
				Resource.actQuoteInfoModel.getPrior();
			} else {
				Resource.actQuoteInfoModel.getPrevFixPrice();
			}
			Resource.actQuoteInfoModel.getCeiling();
			Resource.actQuoteInfoModel.getFloor();
			for (int j = 0; j < fids.length(); j++) {
				JSONObject data = fids.getJSONObject(j);
				String sfid = data.getString("i");

				/** Top Bar Receiver **/

				if (sfid.equalsIgnoreCase("P3")) {
					// The "@XBKK" suffix is removed from the symbol before it is shown.
					updateTradeSymbol(data.getString("v").replace("@XBKK", ""));
				} else if (sfid.equalsIgnoreCase("P65")) {
					// The literal text "null" is shown as an empty flag.
					updateTradeFlag(data.getString("v").equalsIgnoreCase("null") ? "" : data.getString("v"));
				} else if (sfid.equalsIgnoreCase("P9")) {
					updateTradeLast((Resource.numberFormat(data.getDouble("v"))));

					double dl = data.getDouble("v");

				} else if (sfid.equalsIgnoreCase("P11")) {

					// The change value also sets the last-price text color and the change
					// background, both through Resource.checkColor.
					updateTradeChg(Resource.changeFormat(data.getDouble("v")));
					double dch = data.getDouble("v");

					tvTradeLastPrice.setTextColor(Resource.checkColor(dch));

					loBgTradeChg.setBackgroundDrawable(Resource.checkColor(Resource.context, data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P17")) {

					// The feed's fraction is scaled to percent, so 0.0125 is shown as 1.25.
					updateTradePerChg(Resource.changeFormat(data.getDouble("v") * 100));
				} else if (sfid.equalsIgnoreCase("P57")) {
					Resource.marketStatus = data.getString("v");
				} else if (sfid.equalsIgnoreCase("P18")) {
					// P18 is not shown here
				} else if (sfid.equalsIgnoreCase("P1015")) {
					data.getString("v");
				}
			}
			if (name.equalsIgnoreCase("TFEX")) {
				// percent change is derived from last price and change
				Double dl = Double.parseDouble(tvTradeLastPrice.getText().toString().replace(",", ""));
				// Reads the values now on screen, which come from this message or an earlier one.
				// Empty text or "-" makes parsing throw, and the exception goes to the caller.
				Double dch = Double.parseDouble(tvTradeChg.getText().toString().replace(",", "").replace("+", ""));
				// The previous price is last minus change, e.g. last 105 and change +5 give 5 /
				// 100 * 100 = 5. A zero change or zero previous price shows "-" instead.
				if (dch != 0 && (dl + (-1 * dch)) != 0) {
					Double pch = ((dch / (dl + (-1 * dch))) * 100);
					updateTradePerChg(Resource.changeFormat(pch));

				} else {
					tvTradePerChg.setText("-");
				}
			}
		}
	}

	// the update methods below flash the changed field briefly
	private void updateTradeLast(String last) {
		// Only a changed value is written and highlighted. The highlight is cleared after 500 ms
		// through mHandler; the same pattern repeats in the four methods below.
		String sTextView = tvTradeLastPrice.getText().toString();
		if (!sTextView.equalsIgnoreCase(last)) {
			tvTradeLastPrice.setBackgroundColor(-220416);
			tvTradeLastPrice.setText(last);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvTradeLastPrice.setBackgroundColor(0);
				}
			}, 500L);
		}
	}

	private void updateTradePerChg(String perChg) {
		String sTextView = tvTradePerChg.getText().toString();
		if (!sTextView.equalsIgnoreCase(perChg)) {
			tvTradePerChg.setBackgroundColor(-220416);
			// The "%" sign is added here, so callers pass only the number.
			tvTradePerChg.setText(perChg + "%");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvTradePerChg.setBackgroundColor(0);
				}
			}, 500L);
		}
	}

	private void updateTradeChg(String chg) {
		String sTextView = tvTradeChg.getText().toString();
		if (!sTextView.equalsIgnoreCase(chg)) {
			tvTradeChg.setBackgroundColor(-220416);
			tvTradeChg.setText(chg);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvTradeChg.setBackgroundColor(0);
				}
			}, 500L);
		}
	}

	private void updateTradeSymbol(String symbol) {
		String sTextView = tvTradeSymbol.getText().toString();
		if (!sTextView.equalsIgnoreCase(symbol)) {
			tvTradeSymbol.setBackgroundColor(-220416);
			tvTradeSymbol.setText(symbol);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvTradeSymbol.setBackgroundColor(0);
				}
			}, 500L);
		}
	}

	private void updateTradeFlag(String flag) {
		String sTextView = tvTradeFlag.getText().toString();
		if (!sTextView.equalsIgnoreCase(flag)) {
			tvTradeFlag.setBackgroundColor(-220416);
			tvTradeFlag.setText(flag);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvTradeFlag.setBackgroundColor(0);
				}
			}, 500L);
		}
	}

	public String getLastPrice() {
		// Empty, "-", "0.00" and "0" all count as no last price and return "".
		return (tvTradeLastPrice.getText().toString().equalsIgnoreCase("") || tvTradeLastPrice.getText().toString().equalsIgnoreCase("-") || tvTradeLastPrice
				.getText().toString().equalsIgnoreCase("0.00") || tvTradeLastPrice.getText().toString().equalsIgnoreCase("0")) ? "" : tvTradeLastPrice
						.getText().toString();
	}

	public void clearStockInfoView() {
		// Resets the header to the active symbol with empty values and the background that
		// Resource.checkColor gives for "0".
		acSymbol.setText(Resource.activeQuote);
		tvTradeSymbol.setText(Resource.activeQuote);
		tvTradeFlag.setText("");
		tvTradeLastPrice.setText("");
		tvTradeChg.setText("");
		tvTradePerChg.setText("");
		loBgTradeChg.setBackgroundDrawable(Resource.checkColor(Resource.context, "0"));
	}

	public void clearTextView(TextView tv) {
		tv.setText("-");
		tv.setTextColor(getActivity().getResources().getColor(R.color.par));
	}

	public String checkGetTextfromTextView(TextView tv) {
		// Returns "-" for an empty view so the caller always gets displayable text.
		return tv.getText().toString().equals("") ? "-" : tv.getText().toString();
	}

}
