/*
 * Lets the user enter, validate and submit a stock order for a symbol from Resource.quoteSET, then
 * reports the resulting order status. Picking a symbol runs checkQuote, which moves the streaming
 * subscriptions to that symbol and refreshes the Trade fragment. Price and volume can be typed or
 * stepped in two popup windows: one steps by price band ticks or picks a special order type, the
 * other steps volume by 100 or 1000. The send button runs checkTrade, then showTradeDetail, then
 * sendOrder, whose result feeds getOrderStatus; the progress bar's visibility serves as the
 * in-flight guard between these steps. onActivityCreated binds every view and builds both popups,
 * so the handlers assume it has already run.
 */
package com.jalnotor.poemsii.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives clicks from the send, clear and popup-trigger views and from every popup control. Both
 * listener interfaces are used together to let a checked order-type radio be unchecked by a second
 * click.
 */
public class TradeSet extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	AutoCompleteTextView acSymbol;
	private LinearLayout loSetTrade,loSetTradeParent1, loSetTradeParent2, loSetTradeParent3, loDummy1;
	PopupWindow windowPrc, windowVol;
	ImageView imgBtnPrc, imgBtnVol, imgClosePrice, imgCloseVol;
	Button btnAddSpread, btnSubSpread, btnAddHundred, btnAddThousand,
			btnSubThousand, btnSubHundred;
	EditText edSetVol, edSetPrice, edSetPriceDlg, edTradePassword;
	TextView tvSend, tvClear;
	private LinearLayout parentLayout;
	private View viewPrc, viewVol;
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Cached last price, filled lazily by getLastPrice from the Trade fragment or pushed in
	 * through updateLastPrice.
	 */
	private String sLastPrice = "";
	protected boolean bOutOfSpread = false;
	/**
	 * Sent to the gateway as the "chk" parameter. It is reset to "true" on each send and set to
	 * "false" once the user has accepted an over-spread or gateway warning.
	 */
	private String sCheck = "true";
	RadioButton rdATO, rdATC, rdMP, rdMO, rdML;
	/**
	 * Last numeric price picked in the price popup. It is restored when an order-type radio is
	 * unchecked, and it is blanked by clearVolPrcPass so that showSetPrice reloads the quote's
	 * last price.
	 */
	private String tradePrice = "0.00";
	/**
	 * Default false; while it is false, setMenuVisibility subscribes to the active quote whenever
	 * the page becomes visible.
	 */
	private boolean clearSymbol;
	/**
	 * Set true by onClick after a radio is selected and reset to false by every checked-state
	 * change. A click that finds it still true therefore hit a radio that was already checked.
	 */
	protected boolean check;
	private FragmentManager fm;
	/**
	 * Current order side such as "buy", "Cover" or "Short". Its first letter becomes the "side"
	 * parameter and its upper-cased form is shown in the confirmation.
	 */
	private String actionTrade;

	public TradeSet() {}
	/**
	 * The side passed here is overwritten with "buy" when onActivityCreated calls setTradeAction.
	 */
	public TradeSet(String actTrade) {
		actionTrade = actTrade;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trade_set, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The whole setup is in one try block, so an exception part-way leaves the later views
		// unbound and the popups null; it is only printed.
		try {
			fm = getActivity().getSupportFragmentManager();
			// Views are looked up through the activity, which reaches this fragment's inflated
			// layout once it is attached.
			loSetTrade = (LinearLayout) getActivity().findViewById(R.id.loSetTrade);
			loSetTrade.setOnClickListener(this);
			pgTradeSET = (ProgressBar) getActivity().findViewById(R.id.pgTradeSET);
			acSymbol = (AutoCompleteTextView) getActivity().findViewById(R.id.acSETSymbol);
			imgBtnVol = (ImageView) getActivity().findViewById(R.id.imgSetShowVolDialog);
			imgBtnPrc = (ImageView) getActivity().findViewById(R.id.imgSetShowPriceDialog);
			edSetVol = (EditText) getActivity().findViewById(R.id.edSetTradeVol);
			edSetPrice = (EditText) getActivity().findViewById(R.id.edSetTradePrice);
			edTradePassword = (EditText) getActivity().findViewById(R.id.edSetTradePassword);
			tvSend = (TextView) getActivity().findViewById(R.id.tvTradeSetSend);
			tvClear = (TextView) getActivity().findViewById(R.id.tvTradeSetClear);

			// Inflated but never attached; it serves only as the parent view passed to
			// showAtLocation for both popups.
			parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.trade_old, null);

			// Copies the symbol list into an array and sorts it alphabetically, so the
			// autocomplete suggestions appear in name order.
			String[] allSym = new String[Resource.quoteSET.size()];
			for (int i = 0; i < Resource.quoteSET.size(); i++)
				allSym[i] = Resource.quoteSET.get(i);
			Arrays.sort(allSym);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.tv_autocomplete, allSym);
			acSymbol.setAdapter(adapter);
			// The drop-down height is in pixels, so the visible number of suggestions depends on
			// screen density.
			acSymbol.setDropDownHeight(300);
			acSymbol.setSelectAllOnFocus(true);
			// Choosing a suggestion closes both popups, the keyboard and the drop-down before
			// switching quotes, so no stale price popup stays open for the old symbol.
			acSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.d("Symbol Set Select", (String) parent.getItemAtPosition(position));
					hideVolPopup();
					hidePrcPopup();
					HideSoftInput();
					acSymbol.dismissDropDown();
					checkQuote((String) parent.getItemAtPosition(position));
				}
			});

			// Only the IME search action is consumed. Returning false for other actions lets the
			// default editor handling proceed.
			acSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						hideVolPopup();
						hidePrcPopup();
						HideSoftInput();
						acSymbol.dismissDropDown();
						checkQuote(acSymbol.getText().toString());
						handled = true;
					}
					return handled;
				}
			});

			// Tapping the field selects its text and reopens the full suggestion list, so a new
			// symbol can be typed over the old one.
			acSymbol.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acSymbol.selectAll();
					acSymbol.showDropDown();
				}
			});

			// Starts on the globally active symbol and the stored trading password, which stays
			// empty unless sendOrder saved it.
			acSymbol.setText(Resource.activeQuote);
			acSymbol.clearFocus();
			edTradePassword.setText(Resource.TradePasssword);

			// Builds the price popup. Each of the five radios gets both a click listener and a
			// checked-change listener, because onClick relies on onCheckedChanged having reset the
			// check flag first.
			viewPrc = getActivity().getLayoutInflater().inflate(R.layout.dialog_trade_set_price, null);
			rdATO = (RadioButton) viewPrc.findViewById(R.id.rdATO);
			rdATO.setOnClickListener(this);
			rdATO.setOnCheckedChangeListener(this);

			rdATC = (RadioButton) viewPrc.findViewById(R.id.rdATC);
			rdATC.setOnClickListener(this);
			rdATC.setOnCheckedChangeListener(this);

			rdMP = (RadioButton) viewPrc.findViewById(R.id.rdMP);
			rdMP.setOnClickListener(this);
			rdMP.setOnCheckedChangeListener(this);

			rdMO = (RadioButton) viewPrc.findViewById(R.id.rdMO);
			rdMO.setOnClickListener(this);
			rdMO.setOnCheckedChangeListener(this);

			rdML = (RadioButton) viewPrc.findViewById(R.id.rdML);
			rdML.setOnClickListener(this);
			rdML.setOnCheckedChangeListener(this);

			imgClosePrice = (ImageView) viewPrc.findViewById(R.id.imgPriceClose);
			imgClosePrice.setOnClickListener(this);

			btnAddSpread = (Button) viewPrc.findViewById(R.id.btnAddPrice);
			btnAddSpread.setOnClickListener(this);

			btnSubSpread = (Button) viewPrc.findViewById(R.id.btnSubPrice);
			btnSubSpread.setOnClickListener(this);

			edSetPriceDlg = (EditText) viewPrc.findViewById(R.id.edPrice);
		
			viewVol = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_volume, null);
			imgCloseVol = (ImageView) viewVol.findViewById(R.id.imgVolClose);
			imgCloseVol.setOnClickListener(this);

			btnSubThousand = (Button) viewVol.findViewById(R.id.btnSubThousand);
			btnSubThousand.setOnClickListener(this);

			btnSubHundred = (Button) viewVol.findViewById(R.id.btnSubHundred);
			btnSubHundred.setOnClickListener(this);

			btnAddHundred = (Button) viewVol.findViewById(R.id.btnAddHundred);
			btnAddHundred.setOnClickListener(this);

			btnAddThousand = (Button) viewVol.findViewById(R.id.btnAddThousand);
			btnAddThousand.setOnClickListener(this);

			// Both popups are created non-focusable, so the main fields keep keyboard focus while
			// a popup is showing.
			windowPrc = new PopupWindow(viewPrc, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			windowVol = new PopupWindow(viewVol, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

			// Replaces the click listener set on loSetTrade above. A tap on the background now
			// only closes the popups and the keyboard.
			loSetTrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideVolPopup();
					hidePrcPopup();
					hideKeyboard();
				}
			});

			imgBtnPrc.setOnClickListener(this);
			imgBtnVol.setOnClickListener(this);

			// These touch listeners return false, so the touched field still gets its normal focus
			// and cursor handling after the popups close.
			edSetVol.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideVolPopup();
					hidePrcPopup();
					return false;
				}
			});

			acSymbol.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideVolPopup();
					hidePrcPopup();
					return false;
				}
			});

			edSetPrice.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideVolPopup();
					hidePrcPopup();
					// An empty price field is pre-filled with the last stepped price when touched.
					if (edSetPrice.getText().toString().equalsIgnoreCase(""))
						edSetPrice.setText(tradePrice);

					// Typing a price directly drops any selected special order type, so the radios
					// are cleared.
					clearTradeDialogOption();
					return false;
				}
			});

			edTradePassword.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideVolPopup();
					hidePrcPopup();
					return false;
				}
			});

			tvSend.setOnClickListener(this);
			tvClear.setOnClickListener(this);
			// The initial side is always "buy", which also sets the send button's look.
			setTradeAction("buy");
			checkCanShortSell();

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Closes the keyboard and both popups before the fragment goes, so no popup window stays
		// on screen without its fragment.
		HideSoftInput();
		hideVolPopup();
		hidePrcPopup(); 
		super.onDestroy();
	}


	protected void checkQuote(String quote) {
		// The lookup uses the text currently in acSymbol; both the info and the depth model must
		// exist for the switch to happen.
		QuoteInfoModel tempInfo = Resource.hQuoteInfoModel.get(acSymbol.getText().toString());
		QuoteBidOfferModel tempDepth = Resource.hQuoteBidOfferModel.get(acSymbol.getText().toString());

		// If either model is missing, the field is reset to the current active symbol. If both
		// exist but the quote is not SET, nothing changes.
		if (tempInfo != null && tempDepth != null) {
			if (tempInfo.getIsSET()) {
				// Unsubscribing must come before activeQuote changes, because MonitorQuote acts on
				// whatever Resource.activeQuote holds at the time of the call.
				MonitorQuote("Unmonitor");
				Resource.activeQuote = acSymbol.getText().toString();
				Resource.activeMarket = "SET";
				Resource.actQuoteInfoModel = tempInfo;
				Resource.actQuoteBidOfferModel = tempDepth;
				MonitorQuote("Monitor");
				initView();
				// Persists the new symbol and market through SpUtil, so they can be restored
				// later.
				SpUtil.setQuote(getActivity(), Resource.activeQuote);
				SpUtil.setMarket(getActivity(), Resource.activeMarket);
				acSymbol.clearFocus();
				// Volume, price and order type are cleared, so a price entered for the previous
				// symbol is not sent for the new one.
				clearVolPrcPass();
			}
		}else
			acSymbol.setText(Resource.activeQuote);
	}

	/**
	 * Setting each radio false also fires onCheckedChanged for any radio that was checked,
	 * resetting the check flag.
	 */
	protected void clearTradeDialogOption() {
		rdATO.setChecked(false);
		rdATC.setChecked(false);
		rdMP.setChecked(false);
		rdMO.setChecked(false);
		rdML.setChecked(false);
	}

	protected void initView() {
		// Relies on a fragment tagged "Trade" being present; its stock info view is cleared before
		// init reloads it for the new active quote.
		Trade T = (Trade) fm.findFragmentByTag("Trade");
		T.clearStockInfoView();
		T.init();
	}

	protected void MonitorQuote(String action) {
		// Any action other than "Monitor" unsubscribes. Subscribing also requires a non-null
		// active info model, while unsubscribing does not.
		if (action.equalsIgnoreCase("Monitor")) {
			if (Resource.actQuoteInfoModel != null) {
				Resource.cometD.stockInfo(Resource.activeQuote, true);
				Resource.cometD.priceDepth(Resource.activeQuote, true);
			}
		} else {
			Resource.cometD.stockInfo(Resource.activeQuote, false);
			Resource.cometD.priceDepth(Resource.activeQuote, false);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Pairs subscription with page visibility, so only the visible trade page receives stock
		// info and depth updates.
		if (menuVisible) {
			if (!clearSymbol)
				MonitorQuote("Monitor");
		} else
			MonitorQuote("Unmonitor");
	}

	protected void UnMornitorOldQuote() {
		// For the SET market only the stock info stream is stopped. Other markets go through
		// Resource.realTimeTrade with "Unmonitor".
		if (Resource.activeMarket != "" && Resource.activeQuote != "") {
			if (Resource.activeMarket.equalsIgnoreCase("SET"))
				Resource.cometD.stockInfo(Resource.activeQuote, false);
			else
				Resource.realTimeTrade("Unmonitor", Resource.activeMarket,
						Resource.activeQuote);
		}
	}

	protected void HideSoftInput() {
		// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED; hideKeyboard
		// below passes 0 instead.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(acSymbol.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void checkTrade() {
		// Checks run in a fixed order: password, symbol, then price, with a toast for the first
		// empty one. Prices containing "A", "M" or "L" are the order-type tags shown by the
		// radios, and they skip the spread check. The CLOSED2, CLOSED and AFTERMARKET market
		// states skip it as well.
		if (edTradePassword.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(getActivity(), "Invalid Trading Password",
					Toast.LENGTH_SHORT).show();
		else if (acSymbol.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT)
					.show();
		else if (edSetPrice.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT)
					.show();
		else if (edSetPrice.getText().toString().contains("A")
				|| edSetPrice.getText().toString().contains("M")
				|| edSetPrice.getText().toString().contains("L"))
			showTradeDetail();
		else if (Resource.setStatus.getMarketState().equalsIgnoreCase("CLOSED2")
				|| Resource.setStatus.getMarketState().equalsIgnoreCase("CLOSED")
				|| Resource.setStatus.getMarketState().equalsIgnoreCase("AFTERMARKET"))
			showTradeDetail();
		else {
			// The reference price is the last price, else the prior close, else the IPO price. The
			// limits lie ten ticks below and above it; for example, a last price of 10.00 gives
			// 9.50 to 11.00.
			double minPrice, maxPrice;
			double tPrice = Double.parseDouble(edSetPrice.getText().toString());
			if (!Resource.actQuoteInfoModel.getLast().equalsIgnoreCase("0")) {  //SET LAST
				minPrice = checkMinSpread(Double.parseDouble(Resource.actQuoteInfoModel.getLast()));
				maxPrice = checkMaxSpread(Double.parseDouble(Resource.actQuoteInfoModel.getLast()));

			} else if (!Resource.actQuoteInfoModel.getPrior().equalsIgnoreCase("0")) { // SET PRIOR
				minPrice = checkMinSpread(Double.parseDouble(Resource.actQuoteInfoModel.getPrior()));
				maxPrice = checkMaxSpread(Double.parseDouble(Resource.actQuoteInfoModel.getPrior()));
			} else if (!Resource.actQuoteInfoModel.getsIPOPrice().equalsIgnoreCase("0")) { //SET IPO
				minPrice = checkMinSpread(Double.parseDouble(Resource.actQuoteInfoModel.getsIPOPrice()));
				maxPrice = checkMaxSpread(Double.parseDouble(Resource.actQuoteInfoModel.getsIPOPrice()));
			} else {
				// With no reference price, the lower limit is 0.01 and the upper one is ten 0.01
				// ticks above it, giving 0.11.
				minPrice = 0.01;
				maxPrice = checkMaxSpread(0.01);
			}

			// An out-of-range price is not refused. Choosing OK sends with chk "false", so the
			// gateway is told the warning was accepted.
			if (tPrice < minPrice || tPrice > maxPrice) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("Warning");
				String dialogMessage = "Price at \"" + edSetPrice.getText().toString()
						+ "\" is over spread limit [" + df.format(minPrice) + " - " + df.format(maxPrice)
						+ "].\n" +"Please click \"Cancel\" to change price,or \"OK\" to confirm price";

				builder.setMessage(dialogMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								sCheck = "false";
								showTradeDetail();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else
				showTradeDetail();
		}
	}

	protected void showTradeDetail() {
		// When order confirmation is enabled, the order is only sent from the dialog's Yes button.
		// Otherwise it is sent at once.
		if (SpUtil.getConfirmOrder(getActivity())) {
			final AlertDialog.Builder alertTradeMessage = new AlertDialog.Builder(getActivity());
			alertTradeMessage.setIcon(android.R.drawable.ic_dialog_alert);
			alertTradeMessage.setTitle("Confirm to submit order?");
			// The symbol is shown with the suffix from SpUtil.getNVDR, the same suffix sendOrder
			// appends to the "sec" parameter.
			String sTrade = "Side: " +actionTrade.toUpperCase()+"\n";
					sTrade += "Symbol: " + acSymbol.getText().toString()
							+ SpUtil.getNVDR(getActivity()) +"\n";
					sTrade += "Volume: "+ edSetVol.getText().toString()+"\n";
					sTrade += "Price: "+ edSetPrice.getText().toString()+"\n";
					sTrade += "\nTotal Amount: "+Resource.calTotalAmouunt(edSetVol.getText().toString(), edSetPrice.getText().toString())+" Baht";
					sTrade += "\n(Commission and VAT not included)";
			
			alertTradeMessage.setMessage(sTrade).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A visible progress bar means a request is still running, so a second
							// send is not started.
							if (pgTradeSET.getVisibility() != View.VISIBLE)
								sendOrder();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		} else {
			if (pgTradeSET.getVisibility() != View.VISIBLE)
				sendOrder();
		}
		// Runs right after the dialog is shown, since show does not wait for the user's answer.
		hideKeyboard();
	}

	protected void sendOrder() {
		final Vector<String[]> vParams = new Vector<String[]>();
		// Each entry is a name and value pair; Resource.addBaseParam appends common fields before
		// all of them are sent as a form POST.
		vParams.add(new String[] { "fn", "STOCK_PUTORDER" });
		vParams.add(new String[] { "frontAccount", Resource.sFrontAccount });
		vParams.add(new String[] { "pin", edTradePassword.getText().toString() });
		vParams.add(new String[] { "sec", acSymbol.getText().toString() + SpUtil.getNVDR(getActivity()) });
		// Only the first letter of the side is sent, upper-cased; for example "buy" becomes "B".
		vParams.add(new String[] { "side", actionTrade.substring(0, 1).toUpperCase() });
		// Thousands separators are stripped from the volume, so "1,000" is sent as "1000".
		vParams.add(new String[] { "vol", edSetVol.getText().toString().replace(",", "") });
		vParams.add(new String[] { "price", edSetPrice.getText().toString() });
		// Carries the warning-acceptance flag described for sCheck.
		vParams.add(new String[] { "chk", sCheck });
		vParams.add(new String[] { "confirm", "true"});
		vParams.add(new String[] { "r", Resource.randomNo} );
		Resource.addBaseParam(vParams);

		// The background task returns the gateway message on success and "" on any other outcome.
		// onPostExecute uses that message as the order number.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPostExecute(String ordno) {
				// The bar is hidden before getOrderStatus runs, because that method does nothing
				// while the bar is visible.
				pgTradeSET.setVisibility(View.GONE);
				// This compares string references; the literal "" returned by doInBackground makes
				// it false.
				if (ordno != "") {
					getOrderStatus(ordno);
				}
				super.onPostExecute(ordno);
			}
			@Override
			protected void onPreExecute() {
				pgTradeSET.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {
				try {
					// The request runs in doInBackground, off the UI thread.
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for (int i = 0; i < vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse res = client.execute(post);
					HttpEntity resEnt = res.getEntity();

					if (resEnt != null) {
						String resEntityString = EntityUtils.toString(resEnt);
						// The reply is a JSON array; only its first object is read, for an int
						// "status" and a string "msg".
						JSONArray jArr = new JSONArray(resEntityString);
						JSONObject jObj = jArr.getJSONObject(0);
						int status = jObj.getInt("status");
						String msg = jObj.getString("msg");
						// Status 1 means the order was accepted. The password is kept in Resource
						// only if the user saves trading passwords, and clearInput reloads it into
						// the field.
						if (status == 1) {
							if (SpUtil.getSaveTradingPass(getActivity()))
								Resource.TradePasssword = edTradePassword.getText().toString();
							else
								Resource.TradePasssword = "";
							hideKeyboard();
							clearInput();
							return msg;
						} else if (status == -852 || status == -851 || status == -701 || status == -702 || status == -703
								|| status == -704 || status == -706 || status == -707) {
							// These status codes, including the over and under spread codes
							// declared at the end of the class, open a warning that lets the user
							// resend with chk "false".
							alertCheckTrade(msg);
						} else if (status == -999 || status == -998) {
							// Status -999 or -998 opens the ConfirmDialogFragment dialog with the
							// gateway message.
							createDialog(0, msg);
						} else {
							// Any other status just shows the gateway message as a toast.
							showToast(msg);
						}
					}
				} catch (ConnectTimeoutException e) {
					// Timeouts and all other failures are reported by toast, and the task then
					// returns "" so no status lookup follows.
					showToast("Send Order connection timedout");
				} catch (Exception e) {
					Log.d("Trade Set exception", e.toString());
					showToast("Send Order error, please check your order status");
				}
				return "";
			}
		}.execute();
	}

	protected void clearInput() {
		// Posted to the UI thread because sendOrder calls it from doInBackground.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				edSetVol.setText("");
				edSetPrice.setText("");
				edTradePassword.setText(Resource.TradePasssword);
			}
		});
	}

	protected void showToast(final String msg) {
		// Wrapped in runOnUiThread so that the background tasks can call it.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void clearVolPrcPass() {
		// Blanking tradePrice makes the next opening of the price popup reload the quote's last
		// price in showSetPrice.
		tradePrice = "";
		edTradePassword.setText(Resource.TradePasssword);
		edSetVol.setText("");
		edSetPrice.setText("");
		// The stored password is first restored, then cleared again when saving trading passwords
		// is turned off.
		if (!SpUtil.getSaveTradingPass(getActivity()))
			edTradePassword.setText("");
		clearTradeDialogOption();
	}

	protected String getLastPrice() {
		// Asks the Trade fragment only while the cache is empty; after that the cached value is
		// returned until updateLastPrice replaces it.
		Trade T = (Trade) fm.findFragmentByTag("Trade");
		if (T != null)
			if (sLastPrice == "")
				sLastPrice = T.getLastPrice();
		return sLastPrice;
	}

	public void updateLastPrice(String price) {
		sLastPrice = price;
	}

	protected void showLastPrice(String value) {
		edSetPriceDlg.setText(value);
		edSetPrice.setText(value);
	}

	/**
	 * Disables the tick step buttons while an order-type radio is selected, since that price is a
	 * tag rather than a number.
	 */
	protected void enableInbtnDebtnPrdedt(boolean enable) {
		btnSubSpread.setEnabled(enable);
		btnAddSpread.setEnabled(enable);
	}

	private void checkCanShortSell() {
		// The short-sell indicator on the trade_header fragment is driven by whether
		// Resource.sCanShort equals "1"; nothing happens if that fragment is absent.
		TradeHeader TH = (TradeHeader) fm.findFragmentByTag("trade_header");
		if (TH != null)
			TH.showCanShortSell(Resource.sCanShort.equalsIgnoreCase("1"));
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(acSymbol.getWindowToken(), 0);
	}

	protected void showVolume(double temp, double step) {
		// Totals of zero or below show "0"; for example, a volume of 500 with the minus-1000
		// button gives -500, which is shown as "0".
		if ((temp+ step)>0 )
			edSetVol.setText(Resource .numberFormatWithOutDigit (temp+ step));
		else
			edSetVol.setText("0");

	}

	protected void hideVolPopup() {
		// Both hide methods are no-ops when their popup is already closed, so they can be called
		// freely before any popup is shown.
		if (windowVol.isShowing())
			windowVol.dismiss();
	}

	protected void hidePrcPopup() {
		if (windowPrc.isShowing())
			windowPrc.dismiss();
	}

	// Steps the price up by one SET tick for its price band
	private String increaseSET(double value) {
		// The tick size grows with the price band. For example, 1.99 steps to 2.00 and 4.98 steps
		// to 5.00.
		if (value < 2)
			value += .01;
		else if (value >= 2 && value < 5)
			value += .02;
		else if (value >= 5 && value < 10)
			value += .05;
		else if (value >= 10 && value < 25)
			value += .10;
		else if (value >= 25 && value < 100)
			value += .25;
		else if (value >= 100 && value < 200)
			value += .50;
		else if (value >= 200 && value < 400)
			value += 1;
		else if (value >= 400)
			value += 2;
		// Formatting to two decimals rounds away floating drift; checkMaxSpread parses this string
		// back before the next step.
		return "" + df.format(value);
	}

	// Steps the price down by one SET tick for its price band, never below zero
	private String decreaseSET(double value) {
		// Band edges belong to the lower band here, unlike in increaseSET. At exactly 2.00, one
		// step down gives 1.99 while one step up gives 2.02.
		if (value <= 2)
			value -= .01;
		else if (value > 2 && value <= 5)
			value -= .02;
		else if (value > 5 && value <= 10)
			value -= .05;
		else if (value > 10 && value <= 25)
			value -= .10;
		else if (value > 25 && value <= 100)
			value -= .25;
		else if (value > 100 && value <= 200)
			value -= .50;
		else if (value > 200 && value <= 400)
			value -= 1;
		else if (value > 400)
			value -= 2;
		// Clamped at zero. For example, checkMinSpread(0.05) reaches 0.00 after five steps and
		// stays there.
		if (value < 0)
			value = 0;
		return "" + df.format(value);
	}

	/**
	 * An account whose internet tradable flag is "0" always gets the clear style, whatever the
	 * side. Otherwise the side picks the style, case-insensitively, and anything other than Buy,
	 * Cover or Short gets the sale style.
	 */
	public void setTradeAction(String action) {
		actionTrade = action;
		if (Resource.sInternetTradable.equalsIgnoreCase("0"))
			tvSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_clear_button));
		else if (action.equalsIgnoreCase("Buy"))
			tvSend.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_buy_button));
		else if (action.equalsIgnoreCase("Cover"))
			tvSend.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_cover_button));
		else if (action.equalsIgnoreCase("Short"))
			tvSend.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_short_button));
		else
			tvSend.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.trade_sale_button));
	}

	public void setCheckRadio(String rdAction) {
		// Toggles the named radio and unchecks the other four. Any name other than ATO, ATC, MP or
		// MO falls through to the ML branch.
		if (rdAction.equalsIgnoreCase("ATO")) {
			if (!rdATO.isChecked())
				rdATO.setChecked(true);
			else
				rdATO.setChecked(false);
			rdATC.setChecked(false);
			rdMP.setChecked(false);
			rdMO.setChecked(false);
			rdML.setChecked(false);
		} else if (rdAction.equalsIgnoreCase("ATC")) {
			if (!rdATC.isChecked())
				rdATC.setChecked(true);
			else
				rdATC.setChecked(false);
			rdATO.setChecked(false);
			rdMP.setChecked(false);
			rdMO.setChecked(false);
			rdML.setChecked(false);
		} else if (rdAction.equalsIgnoreCase("MP")) {
			if (!rdMP.isChecked())
				rdMP.setChecked(true);
			else
				rdMP.setChecked(false);
			rdATO.setChecked(false);
			rdATC.setChecked(false);
			rdMO.setChecked(false);
			rdML.setChecked(false);
		} else if (rdAction.equalsIgnoreCase("MO")) {
			if (!rdMO.isChecked())
				rdMO.setChecked(true);
			else
				rdMO.setChecked(false);
			rdATO.setChecked(false);
			rdATC.setChecked(false);
			rdMP.setChecked(false);
			rdML.setChecked(false);
		} else {
			if (!rdML.isChecked())
				rdML.setChecked(true);
			else
				rdML.setChecked(false);
			rdATO.setChecked(false);
			rdATC.setChecked(false);
			rdMP.setChecked(false);
			rdMO.setChecked(false);
		}
	}

	public double checkMaxSpread(Double price) {
		// Applies ten upward ticks, each rounded to two decimals. For example, 10.00 steps by 0.10
		// each time and reaches 11.00.
		double temp = price;
		for (int i = 0; i < 10; i++)
			temp = Double.parseDouble(increaseSET(temp));
		return temp;
	}

	public double checkMinSpread(Double price) {
		// Applies ten downward ticks. For example, 10.00 falls in the band that is at or below 10,
		// so each step is 0.05, ending at 9.50.
		double temp = price;
		for (int i = 0; i < 10; i++)
			temp = Double.parseDouble(decreaseSET(temp));
		return temp;
	}

	public void alertCheckTrade(final String msg) {
		// Called from the background thread, so the warning dialog is built on the UI thread. Yes
		// resends the same form with chk set to "false".
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("Warning");
				builder.setMessage(msg).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								sCheck = "false";
								sendOrder();
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						}).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every click routed to this listener is dispatched on its view's tag string, which the
		// layouts assign.
		if (v.getTag().equals("PRICE_FROM_DIALOG")) {
			edSetPrice.setText(edSetPriceDlg.getText().toString());
		} else if (v.getTag().equals("SET_SHOW_PRICE_DIALOG")) {
			// The price popup opens only when a symbol is entered. A price field holding an "A" or
			// "M" order-type tag is not copied into tradePrice.
			if (!acSymbol.getText().toString().equalsIgnoreCase("")){
				hideKeyboard();
				hideVolPopup();
				windowPrc.showAtLocation(parentLayout,Gravity.CENTER, 0, 0);

				if ( !edSetPrice.getText().toString().contains("M") &&
						!edSetPrice.getText().toString().contains("A"))
					tradePrice = edSetPrice.getText().toString();

				showSetPrice();
			}else
				Toast.makeText(getActivity(), "Please select Symbol.", Toast.LENGTH_SHORT).show();
		} else if (v.getTag().equals("SET_SHOW_VOLUME_DIALOG")) {
			hideKeyboard();
			hidePrcPopup();
			// The volume popup opens without a symbol check, and it closes the price popup first
			// so that only one popup shows at a time.
			windowVol.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
		} else if (v.getTag().equals("ATO")) {
			// The check flag is still true only when this radio was already checked, because
			// clicking it caused no checked change. That click unchecks it, re-enables stepping
			// and restores the numeric price.
			if (check) {
				rdATO.setChecked(false);
				enableInbtnDebtnPrdedt(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			} else {
				// For a newly checked radio, onCheckedChanged has already reset the check flag.
				// The other radios are then cleared.
				if (rdATC.isChecked() || rdMP.isChecked() || rdMO.isChecked() || rdML.isChecked()) {
					rdATC.setChecked(false);
					rdMP.setChecked(false);
					rdMO.setChecked(false);
					rdML.setChecked(false);
				}
				// The flag is set only after clearing the other radios, because their
				// setChecked(false) calls reset it through onCheckedChanged.
				check = true;
				enableInbtnDebtnPrdedt(false);
				// The radio's tag, such as "ATO", becomes the price text, which checkTrade later
				// recognises by its letters.
				showLastPrice(rdATO.getTag().toString());
			}
		} else if (v.getTag().equals("ATC")) {
			if (check) {
				rdATC.setChecked(false);
				enableInbtnDebtnPrdedt(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			} else {
				if (rdATO.isChecked() || rdMP.isChecked() || rdMO.isChecked() || rdML.isChecked()) {
					rdATO.setChecked(false);
					rdMP.setChecked(false);
					rdMO.setChecked(false);
					rdML.setChecked(false);
				}
				check = true;
				enableInbtnDebtnPrdedt(false);
				showLastPrice(rdATC.getTag().toString());
			}
		} else if (v.getTag().equals("MP")) {
			if (check) {
				rdMP.setChecked(false);
				enableInbtnDebtnPrdedt(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			} else {
				if (rdATC.isChecked() || rdATO.isChecked() || rdMO.isChecked() || rdML.isChecked()) {
					rdATC.setChecked(false);
					rdATO.setChecked(false);
					rdMO.setChecked(false);
					rdML.setChecked(false);
				}
				check = true;
				enableInbtnDebtnPrdedt(false);
				showLastPrice(rdMP.getTag().toString());
			}
		} else if (v.getTag().equals("MO")) {
			if (check) {
				rdMO.setChecked(false);
				enableInbtnDebtnPrdedt(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			} else {
				if (rdATC.isChecked() || rdATO.isChecked() || rdMP.isChecked() || rdML.isChecked()) {
					rdATO.setChecked(false);
					rdMP.setChecked(false);
					rdATC.setChecked(false);
					rdML.setChecked(false);
				}
				check = true;
				enableInbtnDebtnPrdedt(false);
				showLastPrice(rdMO.getTag().toString());
			}
		} else if (v.getTag().equals("ML")) {
			if (check) {
				rdML.setChecked(false);
				enableInbtnDebtnPrdedt(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			} else {
				if (rdATC.isChecked() || rdATO.isChecked() || rdMP.isChecked() || rdMO.isChecked()) {
					rdATO.setChecked(false);
					rdMP.setChecked(false);
					rdMO.setChecked(false);
					rdATC.setChecked(false);
				}
				check = true;
				enableInbtnDebtnPrdedt(false);
				showLastPrice(rdML.getTag().toString());
			}
		} else if (v.getTag().equals("PRICE_DIALOG_CLOSE")) {
			hidePrcPopup();
		} else if (v.getTag().equals("PRICE_ADD_WITH_SPREAD")) {
			// Stepping needs a value in the dialog field. Commas are stripped so that a grouped
			// value still parses, and the result updates both price fields and tradePrice.
			if (!edSetPriceDlg.getText().toString().equalsIgnoreCase("")) {
				double temp = Double.parseDouble(edSetPriceDlg.getText().toString().replace(",", ""));
				tradePrice = increaseSET(temp);
				edSetPriceDlg.setText(tradePrice);
				edSetPrice.setText(tradePrice);
			}
		} else if (v.getTag().equals("PRICE_SUB_WITH_SPREAD")) {
			if (!edSetPriceDlg.getText().toString().equalsIgnoreCase("")) {
				double temp = Double.parseDouble(edSetPriceDlg.getText().toString().replace(",", ""));
				tradePrice = decreaseSET(temp);
				edSetPriceDlg.setText(tradePrice);
				edSetPrice.setText(tradePrice);
			}
		} else if (v.getTag().equals("VOLUME_DIALOG_CLOSE")) {
			hideVolPopup();
		} else if (v.getTag().equals("VOLUME_ADD_THOUSOND")) {
			// An empty volume field counts as 0, so the first plus-1000 click gives 1000.
			double temp = 0;
			if (!edSetVol.getText().toString().equalsIgnoreCase("")) {
				temp = Double.parseDouble(edSetVol.getText().toString().replace(",", ""));
				showVolume(temp, 1000);
			} else
				showVolume(temp, 1000);
		} else if (v.getTag().equals("VOLUME_SUB_THOUSOND")) {
			double temp = 0;
			if (!edSetVol.getText().toString().equalsIgnoreCase("")) {
				temp = Double.parseDouble(edSetVol.getText().toString().replace(",", ""));
				showVolume(temp, -1000);
			} else
				showVolume(temp, -1000);
		} else if (v.getTag().equals("VOLUME_ADD_HUNDRED")) {
			double temp = 0;
			if (!edSetVol.getText().toString().equalsIgnoreCase("")) {
				temp = Double.parseDouble(edSetVol.getText().toString().replace(",", ""));
				showVolume(temp, 100);
			} else
				showVolume(temp, 100);
		} else if (v.getTag().equals("VOLUME_SUB_HUNDRED")) {
			double temp = 0;
			if (!edSetVol.getText().toString().equalsIgnoreCase("")) {
				temp = Double.parseDouble(edSetVol.getText().toString().replace(",", ""));
				showVolume(temp, -100);
			} else
				showVolume(temp, -100);
		} else if (v.getTag().equals("SET_SEND")) {
			// Sending requires the active quote to be a SET quote and the account's internet
			// tradable flag to be "1".
			if (Resource.actQuoteInfoModel.getIsSET()) {
				if (Resource.sInternetTradable.equalsIgnoreCase("1")) {
					// Reset for each new send, so an earlier warning acceptance does not carry
					// over.
					sCheck = "true";
					checkTrade();
				} else
					Resource.showToast("This account is not permitted to trade via internet channel.");
			} else
				Resource.showToast("Please check your account type");
		} else if (v.getTag().equals("SET_CLEAR")) {
			clearVolPrcPass();
		} else if (v.getTag().equals("SET_TRADE")) {
			if (!acSymbol.getText().toString().equalsIgnoreCase("")) 
				checkQuote(acSymbol.getText().toString());
			hideKeyboard();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Fires for every check or uncheck, including programmatic ones, and is the only place the
		// check flag is cleared.
		check = false;
	}

	public void showSetPrice(){
		// With no remembered price, the quote's last price is loaded. Otherwise a checked radio's
		// text takes priority over the remembered number.
		if (tradePrice.equalsIgnoreCase("")|| tradePrice.equalsIgnoreCase("0.00")) {
			tradePrice = Resource.actQuoteInfoModel.getLast();
			edSetPriceDlg.setText(Resource.numberFormat(tradePrice));
			edSetPrice.setText(Resource.numberFormat(tradePrice));
		} else {
			if (rdATO.isChecked()) {
				edSetPriceDlg.setText(rdATO.getText());
				edSetPrice.setText(rdATO.getText());
			} else if (rdATC.isChecked()) {
				edSetPriceDlg.setText(rdATC.getText());
				edSetPrice.setText(rdATC.getText());
			} else if (rdMO.isChecked()) {
				edSetPriceDlg.setText(rdMO.getText());
				edSetPrice.setText(rdMO.getText());
			} else if (rdML.isChecked()) {
				edSetPriceDlg.setText(rdML.getText());
				edSetPrice.setText(rdML.getText());
			} else if (rdMP.isChecked()) {
				edSetPriceDlg.setText(rdMP.getText());
				edSetPrice.setText(rdMP.getText());
			} else {
				edSetPriceDlg.setText(Resource.numberFormat(tradePrice));
				edSetPrice.setText(Resource.numberFormat(tradePrice));
			}
				
		}		
	}
	public String getDescriptionFromStatus(String sStatus, int doneQueuetity) {
		// Maps the gateway's order status code to display text. "O" and "X" also depend on the
		// traded quantity: for example, "O" with 0 gives "On Queue" and "O" with 300 gives "Part
		// Done"; unknown codes give "Error".
		return sStatus.equals("A") ? "Need Approve" :
			sStatus.equals("C") ? "Cancelled by SET" :
			sStatus.equals("M") ? "Done" :
			sStatus.equals("MA") ? "Matched and Approved" :
			sStatus.equals("O") ? doneQueuetity == 0 ? "On Queue" : "Part Done" :
			sStatus.equals("OA") ? "Open and Approved" :
			sStatus.equals("PC") ? "Pending Change" :
			sStatus.equals("PO") ? "Received" :
			sStatus.equals("PX") ? "Pending Withdrawal" :
			sStatus.equals("R") ? "Rejected" :
			sStatus.equals("X") ? doneQueuetity == 0 ? "Withdrawn" : "Withdrawn Partially" : "Error";
	}
	private void getOrderStatus(final String ordno) {
		// Skipped while another request holds the progress bar.
		if (pgTradeSET.getVisibility() != View.VISIBLE) {
			Vector<String[]> vParams = new Vector<String[]>();
			// The order-lookup fields are added only when Resource.sIsStock is "1"; otherwise only
			// the base parameters are posted.
			if (Resource.sIsStock.equalsIgnoreCase("1")) {
				vParams.add(new String[] { "fn", "STOCK_GETORDERS" });
				vParams.add(new String[] { "frontAccount", Resource.sFrontAccount });
				vParams.add(new String[] { "m", "" });
				vParams.add(new String[] { "ordNo", ordno });
				vParams.add(new String[] { "numRec", "-1" });
			}
			Resource.addBaseParam(vParams);

			new AsyncTask<String, Integer, JSONArray>() {
				@Override
				protected void onPreExecute() {
					// The visible bar also blocks sendOrder and further status lookups until this
					// task finishes.
					pgTradeSET.setVisibility(View.VISIBLE);
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(final JSONArray result) {
					// A null result means no status is found or the request failed, and then no
					// toast is shown.
					pgTradeSET.setVisibility(View.GONE);
					if (result != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject jsData = result.getJSONObject(0);
									// Shows the broker order id and the description for its
									// status. The "Traded" string must parse as an int, or the
									// exception is only printed.
									Toast.makeText(getActivity(), "Order No. "+
											jsData.getString("BrokerOrderId") + " " +
											getDescriptionFromStatus(jsData.getString("Status"), Integer.parseInt(jsData.getString("Traded"))),
											Toast.LENGTH_SHORT).show();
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
					try {
						HttpClient client = Resource.getHttpClient();
						HttpPost post = new HttpPost(Resource.GatewayURL);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						for (int i = 0; i < vParams.size(); i++) {
							String[] param = vParams.get(i);
							nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
						}
						post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

						HttpResponse response = client.execute(post);
						HttpEntity resEntity = response.getEntity();
						Log.d("POEMS", "resEntity.toString(); = " + resEntity.toString());
						if (resEntity != null) {
							String resEntityString = EntityUtils.toString(resEntity);
							JSONArray jArr = new JSONArray(resEntityString);
							JSONObject jsObj = jArr.getJSONObject(0);
							int status = jsObj.getInt("status");
							// On status 1 the "msg" field is itself a JSON string; its
							// "OrderStatus" array is returned if present.
							if (status == 1) {
								String sMsg = jsObj.getString("msg");
								if (!sMsg.equalsIgnoreCase("")) {
									JSONObject jsMsg = new JSONObject(sMsg);
				                    if(jsMsg.has("OrderStatus"))
				                    	return jsMsg.getJSONArray("OrderStatus");
				                    else return  null;
								}
							}
						}
					} catch (Exception e) {
						// Any failure here shows a "Get Order Error" toast on the UI thread and
						// returns null.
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
	}
	
	private void createDialog(int dialog, String msg) {
		// Only DELETE_DIALOG (0) has a case. It shows the ConfirmDialogFragment with the
		// logout-confirmation title and the gateway message.
		DialogFragment dialogFragment = null;
		switch (dialog) {
		case DELETE_DIALOG:
			dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg);
			break;
		}
		dialogFragment.show(getActivity().getSupportFragmentManager(),	"dialog");
	}

	/**
	 * Passed by sendOrder as the dialog kind for statuses -999 and -998.
	 */
	protected static final int DELETE_DIALOG = 0;
	/**
	 * These values match two of the status codes that sendOrder routes to alertCheckTrade.
	 */
	public static final int WARNING_OVERSPREAD = -851;
	public static final int WARNING_UNDERSPREAD = -852;
	
	ProgressBar pgTradeSET;

}
