/*
 * Drives a derivatives order-entry screen: it binds the symbol, volume, price and password inputs
 * found in the activity, three centered popups for stepping price and volume and a bottom popup of
 * stop conditions, then validates the order and posts DERIVATIVES_PUTORDER to Resource.GatewayURL.
 * Choosing a symbol goes through checkQuote, which swaps the app-wide active quote in Resource,
 * derives the price step and the DecimalFormat shared by the step buttons, and re-subscribes
 * real-time prices through MonitorQuote. Sending runs onClick("TFEX_SEND") to checkTrade, then
 * showTradeDetail, then sendOrder, whose background task answers with warning dialogs, toasts or,
 * on success, getOrderStatus with the returned order number. The visibility of pgTradeTFEX serves
 * as the shared busy flag that keeps a second order or status request from starting while one is
 * running. actionTrade must be set, by constructor or setTradeAction, before an order is confirmed
 * or sent.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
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
 * Both listener interfaces dispatch on the view's tag string rather than its id, so every view
 * routed here needs a tag that matches a branch in onClick, and every view reaching
 * onCheckedChanged must carry a tag.
 */
public class TradeTfex extends Fragment implements OnClickListener,OnCheckedChangeListener{
	Button btnAddTfexPrice;
	
	Button btnSubTfexPrice;
	Button btnAddTfexPriceOpt;
	Button btnSubTfexPriceOpt;
	EditText edTfexVol;
	EditText edTfexPrice;
	EditText edTfexPriceOpt;
	EditText edTfexPriceDlg;
	EditText edTfexPriceOptDlg;
	EditText edTfexPassword;
	RadioButton rdLimitFAK;
	RadioButton rdLimitFOK;
	RadioButton rdMoFAK;
	RadioButton rdMoFOK;
	RadioButton rdMPDay;
	RadioButton rdMLDay;
	AutoCompleteTextView acSymbol;
	AutoCompleteTextView acSymbolOpt;
	CheckBox cbOption;
	ViewFlipper vfTfexTrade;
	LinearLayout loTfexOption;
	LinearLayout loStopCondition;
	private LinearLayout loTfexTrade;
	LinearLayout loPreviusTfexDetail;
	LinearLayout loTfexParent1,loTfexParent2,loTfexParent3,loTfexParent4,loTfexParent5,loTfexParent6;
	ImageView imgBtnPrc,imgBtnVol,imgBtnOptPrc;
	ImageView imgClosePrice,imgClosePriceOpt;
	private ImageView imgCloseVol;
	TextView tvTfexSend,tvTfexClear,tvTfexLimit,tvCondition,tvStopOption;
	private ListView lvStopCondition;
	protected QuoteInfoModel quoteInfoOption;
	private ProgressBar pgTradeTFEX;
	private FragmentManager fm;
	/**
	 * Price step of the active series, taken from its step size; increaseTfex and decreaseTfex add
	 * or subtract it once per tap.
	 */
	private double tfexSpread;
	/**
	 * Price step of the stop series, set by getTfexOptionSpread and used by increaseTfexOption and
	 * decreaseTfexOption.
	 */
	private double tfexOptionSpread;
	LinearLayout parentLayout;
	/**
	 * Toggle memory for the order-type radio buttons; onCheckedChanged clears it, and the radio
	 * branches of onClick read and set it.
	 */
	boolean check;
	/**
	 * Selected stop-condition label, sent verbatim as stopCond; an empty value fails checkTrade
	 * while the stop option is on.
	 */
	protected String condition;
	protected static final int DELETE_DIALOG = 0;
	/**
	 * Sent as warnFlag: TFEX_SEND sets it to "true", and the Yes button of alertCheckTrade sets
	 * "false" before resending.
	 */
	private String warnFlag;
	private Button btnAddTen,btnAddOne,btnSubTen;
	private View btnSubOne;
	private View viewVol;
	PopupWindow windowVol;
	private View viewPrcOpt;
	PopupWindow windowPrcOpt;
	private View viewPrc;
	PopupWindow windowPrc;
	private View viewOption;
	PopupWindow windowOption;
	/**
	 * Backing list of the stop-condition ListView; item positions from lvStopCondition index
	 * straight into it.
	 */
	private ArrayList<String> listStopItems;
	public static final int ERROR_LAST_PRICE_GREATER = -802;
	public static final int ERROR_INDEX_PRICE_GREATER = -807;
	public static final int WARNING_LAST_PRICE_GREATER = -702;
	public static final int WARNING_INDEX_PRICE_GREATER = -704;
	public static final int ERROR_LAST_PRICE_LESS = -801;
	public static final int ERROR_INDEX_PRICE_LESS = -806;
	public static final int WARNING_LAST_PRICE_LESS = -701;
	public static final int WARNING_INDEX_PRICE_LESS = -703;
	/**
	 * Cached last price of the stop series, filled lazily by getLastPrice and reused by the
	 * stop-price dialog.
	 */
	String sLastPrice = "";
	String sPrice = "";
	String sOptPrice = "";
	String sWithLimit = "";
	/**
	 * The six labels offered in the stop-condition popup, in display order; the chosen label is
	 * what the server receives as stopCond.
	 */
	String[] stopCondition = {"Bid>=Stop price","Bid<=Stop price", "Offer>=Stop price","Offer<=Stop price", "Last>=Stop price","Last<=Stop price"};
	/**
	 * Shared by all four step methods and replaced by both getTfexSpread and getTfexOptionSpread,
	 * so the format in force is whichever of those two ran last.
	 */
	DecimalFormat df;
	 /**
	  * Last numeric price chosen for the order, used to restore the price field when a market-type
	  * radio is cleared; empty or "0.00" makes showTfexPrice reseed it from the last traded price.
	  */
	 private String tradePrice = "";
	 private String actionTrade;//"Buy or Sell"
	 private boolean clearSymbol;
	 
	 /**
	  * Leaves actionTrade null; setTradeAction must run before showTradeDetail or sendOrder, which
	  * call toUpperCase and substring on it.
	  */
	 public TradeTfex(){}
	 /**
	  * actionTrade is expected to start with B or S, because sendOrder sends its first letter,
	  * upper-cased, as the side.
	  */
	 public TradeTfex(String actionTrade){
		 this.actionTrade = actionTrade;
	 }
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trade_tfex, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// All view lookups, popup creation and listener hookups share one try block, so an
		// exception such as a missing view skips the rest of the setup and is only printed;
		// super.onActivityCreated still runs afterwards.
		try {
			loTfexTrade = (LinearLayout)getActivity().findViewById(R.id.loTradeTfex);
			loTfexTrade.setOnClickListener(this);
			
			loStopCondition = (LinearLayout)getActivity().findViewById(R.id.loStopCondition);
			loStopCondition.setOnClickListener(this);
			
			pgTradeTFEX = (ProgressBar)getActivity().findViewById(R.id.pgTradeTFEX);
			acSymbol = (AutoCompleteTextView)getActivity().findViewById(R.id.acTfexSym);
			edTfexPrice = (EditText)getActivity().findViewById(R.id.edTfexTradePrice);
			// Tapping an empty price field restores tradePrice, re-enables the step buttons and
			// clears the market-type radios, which returns the order to a numeric price.
			edTfexPrice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(edTfexPrice.getText().toString().equalsIgnoreCase("")){
						edTfexPrice.setText(tradePrice);
					}
					enableTfexDialogIncDecPrice(true);
					clearTradeDialogOption();
				}
			});
			edTfexVol = (EditText)getActivity().findViewById(R.id.edTfexTradeVol);
			edTfexPriceOpt = (EditText)getActivity().findViewById(R.id.edTfexOptionTradePrice);
			edTfexPassword = (EditText)getActivity().findViewById(R.id.edTfexTradePassword);
			imgBtnPrc = (ImageView)getActivity().findViewById(R.id.imgTfexShowPriceDialog);
			imgBtnVol = (ImageView)getActivity().findViewById(R.id.imgTfexShowVolumeDialog);
			cbOption = (CheckBox)getActivity().findViewById(R.id.chbTfexOption);
			cbOption.setOnCheckedChangeListener(this);
			loTfexOption = (LinearLayout)getActivity().findViewById(R.id.loTfexOption);
			tvTfexSend = (TextView)getActivity().findViewById(R.id.tvTradeTfexSend);
			tvTfexClear = (TextView)getActivity().findViewById(R.id.tvTradeTfexClear);
			vfTfexTrade = (ViewFlipper)getActivity().findViewById(R.id.vfTradeTfex);
			acSymbolOpt = (AutoCompleteTextView)getActivity().findViewById(R.id.acTfexSymbolOption);
			imgBtnOptPrc = (ImageView)getActivity().findViewById(R.id.imgTfexShowOptionPrice);
			tvTfexLimit = (TextView)getActivity().findViewById(R.id.tvTfexShowLimit);
			tvStopOption = (TextView)getActivity().findViewById(R.id.tvTfexStopOrder);
			tvCondition = (TextView)getActivity().findViewById(R.id.tvCondition);
			loPreviusTfexDetail = (LinearLayout)getActivity().findViewById(R.id.loTfexDetailPrevios);
			fm = getActivity().getSupportFragmentManager();
			// Inflated with no parent; it only serves as the anchor view passed to each popup's
			// showAtLocation call.
			parentLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.trade_old,null);
			
			// Copies the TFEX symbol list into an array for the autocomplete adapter; an empty
			// list simply gives no suggestions.
			String[] tfexSym= new String[Resource.vAllQuoteNameTFEX.size()];
			for(int i=0;i<Resource.vAllQuoteNameTFEX.size();i++){
				tfexSym[i]= Resource.vAllQuoteNameTFEX.get(i);
			}
			
			ArrayAdapter<String> adapterTfex = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, tfexSym);
			acSymbol.setAdapter(adapterTfex);
			acSymbol.setDropDownHeight(300);
			acSymbol.setSelectAllOnFocus(true);
			acSymbol.setOnItemClickListener(new OnItemClickListener()  {
				 // Picking a suggestion closes the open popups and the keyboard before checkQuote
				 // switches to the new series.
				 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.d("Symbol Tfex Select",(String) parent.getItemAtPosition(position));
						hidePrcOptPopup();
						hidePrcPopup();
						hideOptPopup();
						hideKeyboard();
						
						acSymbol.dismissDropDown();
						checkQuote((String) parent.getItemAtPosition(position));
					}

				});
			// Only the keyboard's search action is consumed; other editor actions return false and
			// get default handling.
			acSymbol.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						hidePrcOptPopup();
						hidePrcPopup();
						hideOptPopup();
						hideKeyboard();
						
						acSymbol.dismissDropDown();
						checkQuote(acSymbol.getText().toString());
						
					        handled = true;
					    }
					return handled;
				}
			});
			acSymbol.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acSymbol.selectAll();
					acSymbol.showDropDown();
				}
			});
			// Starts from the app-wide active quote; the step and format are derived only when
			// that quote is not a SET one.
			acSymbol.setText(Resource.activeQuote);
			acSymbol.clearFocus();
			if(Resource.actQuoteInfoModel != null){
					if(!Resource.actQuoteInfoModel.getIsSET()){
						getTfexSpread();
					}
			}
				//Get Full Symbol
			String[] allSym= new String[Resource.vAllQuoteNameSET.size()+Resource.vAllQuoteNameTFEX.size()];
			// SET names fill the front of allSym and TFEX names follow at an offset equal to the
			// SET count; with 3 SET and 2 TFEX names, the TFEX ones land at indices 3 and 4.
			for(int i=0;i<Resource.vAllQuoteNameSET.size();i++){
				allSym[i]= Resource.vAllQuoteNameSET.get(i);
				}
			for(int i=0;i<Resource.vAllQuoteNameTFEX.size();i++){
				allSym[Resource.vAllQuoteNameSET.size()+i]= Resource.vAllQuoteNameTFEX.get(i);
			}
			ArrayAdapter<String> adapterAllQuote = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, allSym);
			// The stop-series field autocompletes from the same TFEX-only adapter as the main
			// symbol field.
			acSymbolOpt.setAdapter(adapterTfex);
			acSymbolOpt.setDropDownHeight(300);
			acSymbolOpt.setSelectAllOnFocus(true);
			// Unlike the main field, picking here closes only the stop-price popup and the
			// keyboard; checkQuote then takes its option branch while cbOption is checked.
			acSymbolOpt.setOnItemClickListener(new OnItemClickListener()  {
				 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.d("Symbol Tfex Select",(String) parent.getItemAtPosition(position));
						hidePrcOptPopup();
						hideKeyboard();
						acSymbolOpt.dismissDropDown();
						checkQuote((String) parent.getItemAtPosition(position));
					}

				});
			acSymbolOpt.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					    	hidePrcOptPopup();
					    	hideKeyboard();
							acSymbolOpt.dismissDropDown();
							checkQuote(acSymbolOpt.getText().toString());
							
					        handled = true;
					    }
					return handled;
				}
			});
			acSymbolOpt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acSymbolOpt.showDropDown();
				}
			});
			loTfexOption.setOnClickListener(this);
			loPreviusTfexDetail.setOnClickListener(this);
			imgBtnPrc.setOnClickListener(this);
			imgBtnVol.setOnClickListener(this);
			//Dialog Price and Volume
			viewPrc = getActivity().getLayoutInflater().inflate(R.layout.dialog_trade_tfex_price, null);//this is a view
			viewVol = getActivity().getLayoutInflater().inflate(R.layout.dialog_tfex_volume, null);//this is a view
			// Both popups are built once with focusable false and reused; onClick shows them and
			// the hide methods dismiss them.
			windowPrc = new PopupWindow(viewPrc,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,false);
			windowVol = new PopupWindow(viewVol,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,false);
			//Dialog Volume
			imgCloseVol = (ImageView)viewVol.findViewById(R.id.imgTfexVolClose);//viewVol
			imgCloseVol.setOnClickListener(this);
			btnSubTen = (Button)viewVol.findViewById(R.id.btnSubTen);//viewVol
			btnSubTen.setOnClickListener(this);
			btnAddTen = (Button)viewVol.findViewById(R.id.btnAddTen);//viewVol
			btnAddTen.setOnClickListener(this);
			btnAddOne = (Button)viewVol.findViewById(R.id.btnAddOne);//viewVol
			btnAddOne.setOnClickListener(this);
			btnSubOne = (Button)viewVol.findViewById(R.id.btnSubOne);//viewVol
			btnSubOne.setOnClickListener(this);
			//Dialog Price			
			edTfexPriceDlg = (EditText)viewPrc.findViewById(R.id.edTfexPriceDlg);//viewPrc
			// Each order-type radio gets both listeners: onCheckedChanged resets check, and
			// onClick then applies the toggle and mutual-exclusion rules.
			rdLimitFAK = (RadioButton)viewPrc.findViewById(R.id.rdTfexLimitFak);//viewPrc
			rdLimitFAK.setOnClickListener(this);
			rdLimitFAK.setOnCheckedChangeListener(this);
			rdLimitFOK = (RadioButton)viewPrc.findViewById(R.id.rdTfexLimitFok);//viewPrc
			rdLimitFOK.setOnClickListener(this);
			rdLimitFOK.setOnCheckedChangeListener(this);
			rdMoFAK = (RadioButton)viewPrc.findViewById(R.id.rdTfexMoFak);//viewPrc
			rdMoFAK.setOnClickListener(this);
			rdMoFAK.setOnCheckedChangeListener(this);
			rdMoFOK = (RadioButton)viewPrc.findViewById(R.id.rdTfexMoFok);//viewPrc
			rdMoFOK.setOnClickListener(this);
			rdMoFOK.setOnCheckedChangeListener(this);
			rdMPDay = (RadioButton)viewPrc.findViewById(R.id.rdTfexMpDay);//viewPrc
			rdMPDay.setOnClickListener(this);
			rdMPDay.setOnCheckedChangeListener(this);
			rdMLDay = (RadioButton)viewPrc.findViewById(R.id.rdTfexMlDay);//viewPrc
			rdMLDay.setOnClickListener(this);
			rdMLDay.setOnCheckedChangeListener(this);
			
			imgClosePrice = (ImageView)viewPrc.findViewById(R.id.imgTfexPriceClose);//viewPrc
			imgClosePrice.setOnClickListener(this);
			btnAddTfexPrice = (Button)viewPrc.findViewById(R.id.btnAddTfexPriceDlg);//viewPrc
			btnAddTfexPrice.setOnClickListener(this);
			btnSubTfexPrice = (Button)viewPrc.findViewById(R.id.btnSubTfexPriceDlg);//viewPrc
			btnSubTfexPrice.setOnClickListener(this);
			
			//Option Price	
			imgBtnOptPrc.setOnClickListener(this);//when click at Option Price
			// The stop-price popup has its own add and subtract listeners, which step by
			// tfexOptionSpread and mirror the result into edTfexPriceOpt.
			viewPrcOpt = getActivity().getLayoutInflater().inflate(R.layout.dialog_trade_price_condition, null);//this is a view
			windowPrcOpt = new PopupWindow(viewPrcOpt,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,false);
			edTfexPriceOptDlg = (EditText)viewPrcOpt.findViewById(R.id.edPriceDlgOpt);//viewPrcOpt
			btnAddTfexPriceOpt = (Button)viewPrcOpt.findViewById(R.id.btnAddPriceDlgOpt);
			btnAddTfexPriceOpt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//Add price by one step
					if(!edTfexPriceOptDlg.getText().toString().equalsIgnoreCase("")){
						// Commas are stripped before parsing because the field holds DecimalFormat
						// output such as "1,234.50"; text that is not a number makes parseDouble
						// throw here.
						double temp = Double.parseDouble(edTfexPriceOptDlg.getText().toString().replace(",", ""));
						 sOptPrice = increaseTfexOption(temp);
						 edTfexPriceOptDlg.setText(sOptPrice);
						 edTfexPriceOpt.setText(sOptPrice);
					}
				}
			});
			btnSubTfexPriceOpt = (Button)viewPrcOpt.findViewById(R.id.btnSubPriceDlgOpt);
			btnSubTfexPriceOpt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!edTfexPriceOptDlg.getText().toString().equalsIgnoreCase("")){
						//Sub price by one step
						double temp = Double.parseDouble(edTfexPriceOptDlg.getText().toString().replace(",", ""));
						 sOptPrice = decreaseTfexOption(temp);
						 edTfexPriceOptDlg.setText(sOptPrice);
						 edTfexPriceOpt.setText(sOptPrice);
					}
				}
			});
			imgClosePriceOpt = (ImageView)viewPrcOpt.findViewById(R.id.imgPriceConditionClose);
			imgClosePriceOpt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePrcOptPopup();
				}
			});
			// This replaces the fragment-wide listener set on loTfexTrade at the start of setup,
			// so a tap on this layout only dismisses the popups.
			loTfexTrade.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllPopup();
				}
			});
			loStopCondition.setOnClickListener(this);
			viewOption = getActivity().getLayoutInflater().inflate(R.layout.popup_stop_condition, null);//this is a view
			// Created focusable, unlike the price and volume popups; onClick shows it at the
			// bottom of the screen.
			windowOption = new PopupWindow(viewOption,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
			lvStopCondition = (ListView)viewOption.findViewById(R.id.lvStopCondition);
			lvStopCondition.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,View arg1, int possition, long arg3) {
					// Positions map one-to-one onto listStopItems because the adapter is built
					// from that same list in createViewStopCondition.
					condition = listStopItems.get(possition);
					tvCondition.setText(condition);
					if (windowOption.isShowing()) {
						windowOption.dismiss();
					}
				}
			});
			tvTfexSend.setOnClickListener(this);
			tvTfexClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearVolPrcPassDialogOption();
				}
			});
			// Must follow the lvStopCondition lookup, since it installs the adapter on that list.
			createViewStopCondition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		// Hides the keyboard and dismisses every popup, so none stays on screen after the fragment
		// is destroyed.
		hideKeyboard();
		hideKeyboardOption();
		hidePrcPopup();
		hidePrcOptPopup();
		hideVolPopup();
		hideOptPopup();
		super.onDestroy();
	}
	protected void checkQuote(String quote) {
		// With the stop option on, the symbol only sets the stop step and re-issues the
		// subscription; the active quote is left as it is.
		if(cbOption.isChecked()){ //Option Quote
			initOptionQuote(quote);
		}else{//Normal quote
			// Both the info model and the depth model must exist for the symbol, and it must be a
			// non-SET series, before the active quote changes.
			QuoteInfoModel tempInfo = Resource.hQuoteInfoModel.get(quote);
			QuoteBidOfferModel tempDepth = Resource.hQuoteBidOfferModel.get(quote);
			if(tempInfo != null && tempDepth != null){
				if(!tempInfo.getIsSET())
					initNewQuote(tempInfo, tempDepth);
			}
			// Writing Resource.activeQuote back means an unknown or SET symbol makes the field
			// revert to the quote that is already active.
			if(cbOption.isChecked()){
				acSymbolOpt.setText(Resource.activeQuote);
			}else{
				acSymbol.setText(Resource.activeQuote);
			}
			// Any change of series discards the entered volume, price and stop fields.
			clearVolPrcPassDialogOption();
		}
	}
	protected void initNewQuote(QuoteInfoModel tempInfo,QuoteBidOfferModel tempDepth) {
		// Unsubscribes before activeQuote changes because MonitorQuote reads Resource.activeQuote;
		// doing it after the change would unsubscribe the new series and leave the old one
		// subscribed.
		MonitorQuote("Unmonitor");
		// The new symbol is read back from acSymbol, so the chosen series must already be in that
		// field.
		Resource.activeQuote = acSymbol.getText().toString();
		Resource.activeMarket = "TFEX";
		Resource.actQuoteInfoModel = tempInfo;
		Resource.actQuoteBidOfferModel = tempDepth;
		// Needs actQuoteInfoModel assigned just above, since the step is read from it.
		getTfexSpread();
		MonitorQuote("Monitor");
		initView();
		// Persists the chosen quote and market through SpUtil.
		SpUtil.setQuote(getActivity(), Resource.activeQuote);
		SpUtil.setMarket(getActivity(), Resource.activeMarket);
		acSymbol.clearFocus();
	}
	protected void initOptionQuote(String quote) {
		// Sets the stop step and format, then re-issues Monitor for the active quote through
		// MonitorQuote.
		getTfexOptionSpread(quote);
		MonitorQuote("Monitor");
		acSymbolOpt.clearFocus();
	}
	private void getTfexSpread() {
		// The step size arrives as text; a value that does not parse throws NumberFormatException,
		// and the active model must be non-null.
		tfexSpread = Double.parseDouble(Resource.actQuoteInfoModel.getsStepSize());
			// A non-zero step takes its pattern from Resource.checkTfexPriceFormat; a step of 0
			// falls back to 0.01 with "#,##0.00", so 1234.5 then shows as "1,234.50".
			if(tfexSpread != 0){
				df = new DecimalFormat(Resource.checkTfexPriceFormat(tfexSpread));
				}else{
					tfexSpread = 0.01;	
					df = new DecimalFormat("#,##0.00");
				}
	}
	/**
	 * An unknown quote or a zero step falls back to step 0.01 and "#,##0.00".
	 */
	private void getTfexOptionSpread(String quote) {
		// Reads the step of the stop series itself, not that of the active quote.
		QuoteInfoModel temp = Resource.hQuoteInfoModel.get(quote);
		if(temp != null){
			tfexOptionSpread = Double.parseDouble(temp.getsStepSize());
			if(tfexOptionSpread != 0){
				df = new DecimalFormat(Resource.checkTfexPriceFormat(tfexOptionSpread));
				}else{
					tfexOptionSpread = 0.01;	
					df = new DecimalFormat("#,##0.00");
				}
		}else{
			tfexOptionSpread = 0.01;	
			df = new DecimalFormat("#,##0.00");
		}
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Subscribes to real-time prices for the active quote while this fragment's menu is
		// visible and unsubscribes when it is hidden.
		if(menuVisible){
			MonitorQuote("Monitor");
		}else{
			MonitorQuote("Unmonitor");
		}
	}
	protected void clearVolPrcPassDialogOption() {
		// Clearing tradePrice makes the next showTfexPrice seed the price from the last traded
		// price.
		tradePrice = "";
		edTfexVol.setText("");
		edTfexPrice.setText("");
		// Refills the remembered trading password, which sendOrder keeps or blanks after a
		// successful order, depending on SpUtil.getSaveTradingPass.
		edTfexPassword.setText(Resource.TradePasssword);
		rdLimitFAK.setChecked(false);//Limit FAK
		rdLimitFOK.setChecked(false);//Limit FOK
		clearOption();
		clearTradeDialogOption();
	}
	protected void clearOption() {
		// Resets the stop symbol, the condition label and the stop-price dialog; condition returns
		// to empty, so checkTrade will ask for a new one.
		acSymbolOpt.setText("");
		tvCondition.setText("Condition");
		edTfexPriceOptDlg.setText("");
		condition = "";
	}
	protected void clearTradeDialogOption() {
		// Only the four market-type radios are cleared here; clearVolPrcPassDialogOption clears
		// the two limit radios itself.
		rdMoFAK.setChecked(false);//MO FAK
		rdMoFOK.setChecked(false);//MO FOK
		
		rdMPDay.setChecked(false);//MP DAY
		rdMLDay.setChecked(false);//ML DAY
		
	}
	protected void checkTrade() {
		// Checks run in a fixed order and stop at the first failure: password, symbol, volume,
		// then stop symbol, condition and stop price when the stop option is on, then price.
		if(edTfexPassword.getText().toString().equalsIgnoreCase("")){
			Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
		}else if(acSymbol.getText().toString().equalsIgnoreCase("")){
			Toast.makeText(getActivity(), "Invalid Symbol", Toast.LENGTH_SHORT).show();
		}else if(edTfexVol.getText().toString().equalsIgnoreCase("")){
			Toast.makeText(getActivity(), "Invalid Volume", Toast.LENGTH_SHORT).show();
		}else{
			if(cbOption.isChecked()){
				if(acSymbolOpt == null ||  acSymbolOpt.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(getActivity(), "Invalid Stop Symbol", Toast.LENGTH_SHORT).show();
						return;
				}
				if(condition == null ||  condition.equalsIgnoreCase("")){
					Toast.makeText(getActivity(), "Invalid Stop Condition", Toast.LENGTH_SHORT).show();
						return;
				}
				if(edTfexPriceOpt == null ||  edTfexPriceOpt.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(getActivity(), "Invalid Stop Price", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(edTfexPrice.getText().toString().equalsIgnoreCase("")){
				Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
			}else{
				// The market-type radios write their tags (MO-FAK, MO-FOK, MP-DAY, ML-DAY) into
				// the price field, so a price containing M or L is treated as non-numeric and goes
				// straight to confirmation.
				if(edTfexPrice.getText().toString().contains("M")||edTfexPrice.getText().toString().contains("L")){
					showTradeDetail();
				}else{
					// Outside trading, when the market state is CLOSED, CLOSED2 or AFTERMARKET
					// (compared case-insensitively), no range check is made.
					if(Resource.setStatus.getMarketState().equalsIgnoreCase("CLOSED2") || Resource.setStatus.getMarketState().equalsIgnoreCase("CLOSED") || Resource.setStatus.getMarketState().equalsIgnoreCase("AFTERMARKET")){
						showTradeDetail();
					}else{
						// A numeric price is compared with the range that checkMinSpread and
						// checkMaxSpread return for the last price, or for the prior price when
						// last is missing or empty.
						double tPrice = Double.parseDouble(edTfexPrice.getText().toString().replace(",", ""));
						double minSpread,maxSpread;
						// Fall back to the prior price when there is no last price
						if(Resource.actQuoteInfoModel.getLast() == null || Resource.actQuoteInfoModel.getLast().equalsIgnoreCase("")){
							minSpread = checkMinSpread(Double.parseDouble(Resource.actQuoteInfoModel.getPrior()));
							maxSpread = checkMaxSpread(Double.parseDouble(Resource.actQuoteInfoModel.getPrior()));
						}else{
							minSpread = checkMinSpread(Double.parseDouble(Resource.actQuoteInfoModel.getLast()));
							maxSpread = checkMaxSpread(Double.parseDouble(Resource.actQuoteInfoModel.getLast()));
						}
					// For a price out of range, the user must press OK to go on to
					// showTradeDetail; Cancel leaves the form as it is.
					if(tPrice < minSpread || tPrice > maxSpread){
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setTitle("Warning");
						String dialogMessage = "Price at \""+edTfexPrice.getText().toString()+"\" is over spread limit ["+df.format(minSpread)+" - "+df.format(maxSpread)+"]."+"\n"+"Please click \"Cancel\" to change price,or \"OK\" to confirm price";
						builder.setMessage(dialogMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showTradeDetail();
								
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						}).show();
					}else{
						showTradeDetail();
					}}
				}
				
				
			}
		}
		 
	}
	protected void showTradeDetail() {
		// With order confirmation switched on in SpUtil, the summary dialog's Yes starts
		// sendOrder; otherwise the order goes out at once.
		if(SpUtil.getConfirmOrder(getActivity())){
			//Show Detail trade 
			AlertDialog.Builder alertTradeMessage = new AlertDialog.Builder(getActivity());
			alertTradeMessage.setIcon(android.R.drawable.ic_dialog_alert);
			alertTradeMessage.setTitle("Confirm to submit order?");
			String sTrade = "";
			// Assumes actionTrade is set; a null value throws here.
			sTrade = "Side : "+actionTrade.toUpperCase()+"\n";
			sTrade += "Symbol : "+acSymbol.getText().toString()+SpUtil.getNVDR(getActivity())+"\n";
			sTrade += "Volume : "+edTfexVol.getText().toString()+"\n";
			// tvTfexLimit holds the limit radio's tag, such as LIMIT-FAK, or is empty for
			// market-type orders.
			sTrade += "Price : "+edTfexPrice.getText().toString()+" "+tvTfexLimit.getText().toString();
			if(cbOption.isChecked()){
				sTrade += "\nStop Symbol :"+acSymbolOpt.getText().toString()+"\n";
				sTrade += "Stop Condition :"+condition+"\n";
				sTrade += "Stop Price :"+edTfexPriceOpt.getText().toString()+"\n";
			}
			// The total comes from Resource.calTotalAmouunt applied to the raw volume and price
			// text.
			sTrade += "\n\nTotal Amount: "+Resource.calTotalAmouunt(edTfexVol.getText().toString(), edTfexPrice.getText().toString())+" Baht";
			sTrade += "\n(Commision and VAT not included)";
			alertTradeMessage.setMessage(sTrade).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A visible progress bar means a request is already running, so a second Yes
					// does not start another order.
					if(pgTradeTFEX.getVisibility() != View.VISIBLE){
						sendOrder();
					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		}else{
			if(pgTradeTFEX.getVisibility() != View.VISIBLE)
				sendOrder();
		}	
		hideKeyboard();
	}
	private void sendOrder() {
		// Parameters are collected as key/value pairs and turned into a form-encoded POST body in
		// doInBackground.
		final Vector<String[]> vParams = new Vector<String[]>();

		vParams.add(new String[] { "fn", "DERIVATIVES_PUTORDER" });
		vParams.add(new String[] { "frontAccount",Resource.sFrontAccount});
		vParams.add(new String[] { "password", edTfexPassword.getText().toString() });
		vParams.add(new String[] { "series", acSymbol.getText().toString() });
		// First letter of the side, upper-cased: "Buy" becomes B and "Sell" becomes S.
		vParams.add(new String[] { "side", actionTrade.substring(0, 1).toUpperCase() });//B or S
		vParams.add(new String[] { "OpnCls","O"});//hardcode
		vParams.add(new String[] { "qty",edTfexVol.getText().toString().replace(",", "") });
		vParams.add(new String[] { "pubQty", edTfexVol.getText().toString().replace(",", "")});
		vParams.add(new String[] { "price", edTfexPrice.getText().toString().replace(",", "")});
		// Validity comes from the checked order-type radio, or LIMIT when none is checked.
		vParams.add(new String[] { "validity", getLimitOption()});
		vParams.add(new String[] { "validityDate", ""});//hardcode
		vParams.add(new String[] { "sendDate", ""});//hardcode
		// warnFlag is "true" on the first send and "false" on the resend confirmed in
		// alertCheckTrade.
		vParams.add(new String[] { "warnFlag", warnFlag});
		vParams.add(new String[] { "r", Resource.randomNo});
		
		// The stop fields are always sent; without the stop option they go out empty.
		if(cbOption.isChecked()){
			vParams.add(new String[] { "stopSeries", acSymbolOpt.getText().toString() });
			vParams.add(new String[] { "stopCond",condition});
			vParams.add(new String[] { "stopPrice",edTfexPriceOpt.getText().toString().replace(",", "")});
		}else{
			vParams.add(new String[] { "stopSeries", ""});
			vParams.add(new String[] { "stopCond", ""});
			vParams.add(new String[] { "stopPrice", ""});
		}
		// Adds the shared base parameters before the request is built.
		Resource.addBaseParam(vParams); 
				new AsyncTask<String, Integer, String>() {
					protected void onPostExecute(String result) {
						// The bar is hidden before getOrderStatus is called, because that method
						// starts only when the bar is not visible.
						pgTradeTFEX.setVisibility(View.GONE);
						// The background task returns the server's msg on success and an empty
						// string on every failure path, so only a successful order leads to a
						// status lookup, with that msg as the order number.
						if(result != ""){
							getOrderStatus(result);
						}
						super.onPostExecute(result);
					};
					protected void onPreExecute() {
						// Showing the bar marks the request as running for showTradeDetail and
						// getOrderStatus.
						pgTradeTFEX.setVisibility(View.VISIBLE);
						super.onPreExecute();
					};
					@Override
					protected String doInBackground(String... params) {
						try {
							HttpClient client = Resource.getHttpClient();
							HttpPost post = new HttpPost(Resource.GatewayURL);
					
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							// Each pair becomes one form field, in the order it was added.
							for(int i=0 ; i<vParams.size() ; i++) {
								String[] param = vParams.get(i);			
								nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
								
							}			
					
							post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							
							HttpResponse res = client.execute(post);
							HttpEntity resEnt = res.getEntity();
					
							if(resEnt != null) {
								String resEntityString = EntityUtils.toString(resEnt);
								JSONArray jArr=new JSONArray(resEntityString);
								// The reply is a JSON array whose first object holds an integer
								// status and a msg string.
								JSONObject jObj = jArr.getJSONObject(0);
								int status = jObj.getInt("status");
								String msg = jObj.getString("msg");
								
								// Status 1 means success; msg is then passed on as the order
								// number.
								if(status == 1) {
									//setting
									if(SpUtil.getSaveTradingPass(getActivity())){
										Resource.TradePasssword = edTfexPassword.getText().toString();
									}else{
										Resource.TradePasssword = "";
									}
									//update UI
									hideKeyboard();
									// clearInput posts the reset to the UI thread because this
									// code runs on the background thread.
									clearInput();
									return msg;
								} else {
									// These codes open a Yes/Cancel dialog with the server
									// message; Yes resends the same order with warnFlag "false".
									if(
											status == -852 || status == -851 ||
											status == -701 || status == -702 ||
											status == -703 ||status == -704) {
										alertCheckTrade(msg);
									}else if(status == -999 || status == -998){
										createDialog(DELETE_DIALOG,msg);
									}else{
										showToast(msg);
									}
								}
							}
						} catch (ConnectTimeoutException e) {
							// A connection timeout gets its own toast; any other exception,
							// including a reply that is not valid JSON, gets a generic one.
							showToast("Send Order connection timedout");
						} catch(Exception e) {
							Log.d("Trade Set exception", e.toString()); 
							showToast("Send Order error, please check your order status");
						}
						return "";
					}
					
				}.execute();

	}
	public String getLimitOption() {
		// The first checked radio wins, in this order: Limit FAK, Limit FOK, MO FAK, MO FOK, MP
		// DAY, ML DAY. For example, only rdMoFOK checked gives MOFOK, and none checked gives
		// LIMIT.
		return (rdLimitFAK.isChecked()?"FAK":(rdLimitFOK.isChecked()?"FOK":(rdMoFAK.isChecked()?"MOFAK":(rdMoFOK.isChecked()?"MOFOK":(rdMPDay.isChecked()?"MPDAY":(rdMLDay.isChecked()?"MLDAY":"LIMIT"))))));
	}
	protected void showToast(final String msg) {
		// Posts the toast to the UI thread so it can be called from doInBackground.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	protected void clearInput() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				clearVolPrcPassDialogOption();
			}
		});
		
	}
	private double checkMaxSpread(double value) {
		return 0;
	}
     
	private double checkMinSpread(double value) {
		return 0;
	}
	protected void MonitorQuote(String str) {
		// Without an active quote model nothing is subscribed or unsubscribed.
		if(Resource.actQuoteInfoModel  != null){
			Resource.realTimePrice(str,Resource.activeMarket,Resource.activeQuote);
		}
	}
	protected void MonitorOptionQuote(String str,String sQuote) {
		if(sQuote != null)
		Resource.realTimePrice(str, sQuote, Resource.activeQuote);
	}
	protected void initView() {
		// Requires a Trade fragment registered under the tag "Trade"; it then clears and rebuilds
		// its stock info for the new active quote.
		Trade T = (Trade) fm.findFragmentByTag("Trade");
		T.clearStockInfoView();
		T.init();
	}
	private void createViewStopCondition(){
		listStopItems = new ArrayList<String>();
		for (int i = 0; i < stopCondition.length; i++) {
			listStopItems.add(stopCondition[i]);
		}
		// The adapter is backed by listStopItems itself, which keeps list positions and labels
		// aligned.
		ArrayAdapter<String> arrayAdapterCondition = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_stop_condition_item,R.id.tvStopConditionPopupItem,listStopItems);		
			lvStopCondition.setAdapter(arrayAdapterCondition);
	}
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
		// Uses the symbol field's window token, so acSymbol must already be bound.
		imm.hideSoftInputFromWindow(acSymbol.getWindowToken(), 0);
	}
	protected void hideKeyboardOption() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(acSymbolOpt.getWindowToken(), 0);
	}
	protected String increaseTfex(double temp) {
		 // Example: a price of 850.3 with step 0.1 becomes 850.4, which df then formats.
		 temp = temp + tfexSpread;
		 if(temp == 0){
			temp = 0;
		 }
		 return df.format(temp)+"";
	}
	protected String decreaseTfex(double temp) {
		 temp = temp - tfexSpread;
		 if(temp == 0){
			temp = 0;
		 }
		 return df.format(temp)+"";
		
	}
	protected String increaseTfexOption(double temp) {
		 // Same stepping as increaseTfex but with the stop series step; for example, 12.5 with
		 // step 0.5 becomes 13.0 before formatting.
		 temp = temp + tfexOptionSpread;
		 if(temp == 0){
			temp = 0;
		 }
		 return df.format(temp)+"";
	}
	protected String decreaseTfexOption(double temp) {
		 temp = temp - tfexOptionSpread;
		 if(temp == 0){
			temp = 0;
		 }
		 return df.format(temp)+"";
	}
	protected void hidePrcOptPopup() {
		// Each hide method checks isShowing first, so calling it with the popup already closed
		// does nothing.
		if(windowPrcOpt.isShowing()){
			windowPrcOpt.dismiss();
		}
	}
	/**
	 * Closing the price popup also closes the stop-price popup.
	 */
	protected void hidePrcPopup() {
		if(windowPrc.isShowing()){
			windowPrc.dismiss();
		}
		if(windowPrcOpt.isShowing()){
			windowPrcOpt.dismiss();
		}
	}
	protected void hideVolPopup() {
		if(windowVol.isShowing()){
			windowVol.dismiss();
		}
	}
	protected void hideOptPopup() {
		if(windowOption.isShowing()){
			windowOption.dismiss();
		}
	}
	protected void hideAllPopup() {
		// Dismisses all four popups; the stop-price popup is reached through both hidePrcPopup and
		// hidePrcOptPopup, and the second call has no effect once the popup is closed.
		hideOptPopup();
		hidePrcPopup();
		hideVolPopup();
		hidePrcOptPopup();
	}
	protected void showLastPrice(String value) {
		// Keeps the popup field and the main price field showing the same text.
		edTfexPriceDlg.setText(value);
		edTfexPrice.setText(value);
	}
	protected String getLastPrice() {
			// The Trade fragment is asked only while sLastPrice is still its initial empty string;
			// once it holds a fetched price, later calls return that value.
			Trade T = (Trade) fm.findFragmentByTag("Trade");
			if(T != null && sLastPrice == "")
				sLastPrice = T.getLastPrice();
		return sLastPrice;
	}
	protected void showVolume(double temp,double i) {
		// This method never shows a volume below 0: 5 with -10 gives -5, which fails the test and
		// shows "0"; 1,205 with +10 shows 1215, formatted by Resource.numberFormatWithOutDigit.
		if(temp+i > 0){
			edTfexVol.setText(Resource.numberFormatWithOutDigit(temp+i));
		}else{
			edTfexVol.setText("0");
		}
	}
	protected void enableTfexDialogIncDecPrice(boolean b) {
		// Turned off while a market-type order is chosen, since those orders carry a tag instead
		// of a numeric price.
		btnAddTfexPrice.setEnabled(b);
		btnSubTfexPrice.setEnabled(b);
	}
	public void setTradeAction(String action){
		actionTrade = action;
		// An account flagged "0" gets the clear-button background whatever the side; otherwise Buy
		// gets the buy background and any other side gets the sale background.
		if(Resource.sInternetTradable.equalsIgnoreCase("0")){
			 tvTfexSend.setBackgroundDrawable(
					 getResources().getDrawable(R.drawable.trade_clear_button));
			}else{
			if(action.equalsIgnoreCase("Buy")){
				 tvTfexSend.setBackgroundDrawable(
						 getActivity().getResources().getDrawable(R.drawable.trade_buy_button));
			}else{
				 tvTfexSend.setBackgroundDrawable(
						 getActivity().getResources().getDrawable(R.drawable.trade_sale_button));
			}
		}
	}
	
	public void alertCheckTrade(final String msg){
		// The dialog is built on the UI thread because sendOrder's background task calls this
		// method.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("Warning");
				builder.setMessage(msg).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The resend repeats sendOrder with the current field values and warnFlag
						// "false"; Cancel does nothing and leaves the form filled.
						warnFlag = "false";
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
	public void showTfexPrice() {
		// With no usable stored price, the last traded price is used, and Resource.numberFormat
		// formats it for both fields.
		if(tradePrice.equalsIgnoreCase("") || tradePrice.equalsIgnoreCase("0.00")){
			tradePrice = Resource.actQuoteInfoModel.getLast();
			edTfexPriceDlg.setText(Resource.numberFormat(tradePrice));
			edTfexPrice.setText(Resource.numberFormat(tradePrice));
		}else{
				// With a stored price, a checked market-type radio shows that radio's text
				// instead; otherwise the stored price is shown.
				if(rdMoFAK.isChecked()){
					edTfexPriceDlg.setText(rdMoFAK.getText());
					edTfexPrice.setText(rdMoFAK.getText());
				}else if(rdMoFOK.isChecked()){
					edTfexPriceDlg.setText(rdMoFOK.getText());
					edTfexPrice.setText(rdMoFOK.getText());
				}else if(rdMPDay.isChecked()){
					edTfexPriceDlg.setText(rdMPDay.getText());
					edTfexPrice.setText(rdMPDay.getText());
				}
				else if(rdMLDay.isChecked()){
					edTfexPriceDlg.setText(rdMLDay.getText());
					edTfexPrice.setText(rdMLDay.getText());
				}else{
					edTfexPriceDlg.setText(Resource.numberFormat(tradePrice));
					edTfexPrice.setText(Resource.numberFormat(tradePrice));
				}
			
		}
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The stop checkbox clears the stop fields when it is turned off; a change on any other
		// view wired here, which means one of the six order-type radios, resets check.
		if(buttonView.getTag().equals("CHECKBOX_TFEX_OPTION")){
			if(!buttonView.isChecked()){
				clearOption();
			}
		}else{
			// CompoundButton fires this before the click listener, so a tap that newly checks a
			// radio reaches onClick with check false and takes its select branch, while a tap on
			// an already checked radio changes nothing here, finds check true and unchecks it.
			check = false;
		}
	}
		@Override
	public void onClick(View v) {
		// Every branch compares the view's tag; this first one, TFEX_PRICE_FROM_DIALOG, matches
		// but does nothing.
		if(v.getTag().equals("TFEX_PRICE_FROM_DIALOG")){
		}else if(v.getTag().equals("TFEX_STOP_CONDITION")){
			hideKeyboard();
			// Shows the stop-condition list at the bottom of the screen.
			windowOption.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
			
		}else if(v.getTag().equals("TO_TFEX_DETAIL")){
			// Switches the active quote to the typed symbol, re-subscribing around the change as
			// initNewQuote does, then flips the ViewFlipper back.
			MonitorQuote("Unmonitor");
			Resource.activeQuote = acSymbol.getText().toString();
			Resource.actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.activeQuote);
			Resource.actQuoteBidOfferModel = Resource.hQuoteBidOfferModel.get(Resource.activeQuote);
			MonitorQuote("Monitor");
			vfTfexTrade.showPrevious();
		}else if(v.getTag().equals("TFEX_SHOW_PRICE_DIALOG")){
			// An empty symbol only shows a toast, since the price popup needs a series to step.
			if(!acSymbol.getText().toString().equalsIgnoreCase("")){
				hideKeyboard();
				windowPrc.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
				// A market-type tag in the field (each contains M) is not copied into tradePrice,
				// so the last numeric price is kept.
				if(!edTfexPrice.getText().toString().contains("M"))
				tradePrice = edTfexPrice.getText().toString();
				showTfexPrice();
			}else{
				Toast.makeText(getActivity(), "Please select Series.", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getTag().equals("TFEX_SHOW_OPTION_PRICE_DIALOG")){
			if(!acSymbolOpt.getText().toString().equalsIgnoreCase("")){
				hideKeyboardOption();
				// Once shown, the dialog gets the entered stop price, or otherwise the stop
				// series' last price from getLastPrice, which is also copied into edTfexPriceOpt.
				windowPrcOpt.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
				//get last price show on dialog
				if(!edTfexPriceOpt.getText().toString().equalsIgnoreCase("")){
					edTfexPriceOptDlg.setText(edTfexPriceOpt.getText().toString());
				}else{
					if(!acSymbolOpt.getText().toString().equalsIgnoreCase("")){
						edTfexPriceOptDlg.setText(getLastPrice());
						edTfexPriceOpt.setText(sLastPrice);
					}else{
						sLastPrice = "0.00";
						edTfexPriceOptDlg.setText(sLastPrice);
						edTfexPriceOpt.setText(sLastPrice);
					}
				}
			}else{
				Toast.makeText(getActivity(), "Please select Series.", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getTag().equals("TFEX_SHOW_VOLUME_DIALOG")){
			// The price popups are closed before the volume popup opens at the same centered spot.
			hideKeyboard();
			hidePrcPopup();
			windowVol.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
		}else if(v.getTag().equals("LIMIT-FAK")){
			// A tap on an already selected Limit FAK unchecks it and clears the limit label.
			if(check){
				rdLimitFAK.setChecked(false);
				tvTfexLimit.setText("");
			}else{
				check = true;
				// Selecting Limit FAK unchecks the other five radios; each uncheck also fires
				// onCheckedChanged, which sets check back to false.
				if(rdLimitFOK.isChecked() || rdMoFAK.isChecked() || rdMoFOK.isChecked() || rdMPDay.isChecked() || rdMLDay.isChecked()){
					rdLimitFOK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMPDay.setChecked(false);
					rdMLDay.setChecked(false);
				}
				// The label shows the radio's tag, LIMIT-FAK, which showTradeDetail appends after
				// the price.
				tvTfexLimit.setText(rdLimitFAK.getTag().toString());
			}
			// A limit order keeps a numeric price, so the field is reset to the formatted
			// tradePrice and stepping is turned back on.
			showLastPrice(Resource.numberFormat(tradePrice));
			enableTfexDialogIncDecPrice(true);
			
		}else if(v.getTag().equals("LIMIT-FOK")){
			if(check){
				rdLimitFOK.setChecked(false);
				tvTfexLimit.setText("");
			}else{
				check = true;
				if(rdLimitFAK.isChecked() || rdMoFAK.isChecked() || rdMoFOK.isChecked() || rdMPDay.isChecked() || rdMLDay.isChecked()){
					rdLimitFAK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMPDay.setChecked(false);
					rdMLDay.setChecked(false);
				}
				tvTfexLimit.setText(rdLimitFOK.getTag().toString());
			}
			showLastPrice(Resource.numberFormat(tradePrice));
			enableTfexDialogIncDecPrice(true);
		}else if(v.getTag().equals("MO-FAK")){
			// A tap on the selected MO FAK unchecks it and brings back the numeric price and the
			// step buttons.
			if(check){
				rdMoFAK.setChecked(false);
				enableTfexDialogIncDecPrice(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			}else{
				check = true;
				// Selecting MO FAK turns stepping off and writes the tag MO-FAK into the price
				// field; checkTrade then skips the range check because the text contains M.
				enableTfexDialogIncDecPrice(false);
				if(rdLimitFOK.isChecked() || rdLimitFAK.isChecked() || rdMoFOK.isChecked() || rdMPDay.isChecked() || rdMLDay.isChecked()){
					rdLimitFOK.setChecked(false);
					rdLimitFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMPDay.setChecked(false);
					rdMLDay.setChecked(false);
				}
				showLastPrice(rdMoFAK.getTag().toString());
				tvTfexLimit.setText("");
			}
		}else if(v.getTag().equals("MO-FOK")){
			// MO FOK, MP DAY and ML DAY follow the same pattern as MO FAK, each with its own tag.
			if(check){
				rdMoFOK.setChecked(false);
				enableTfexDialogIncDecPrice(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			}else{
				check = true;
				enableTfexDialogIncDecPrice(false);
				if(rdLimitFOK.isChecked() || rdLimitFAK.isChecked() || rdMoFAK.isChecked() || rdMPDay.isChecked() || rdMLDay.isChecked()){
					rdLimitFAK.setChecked(false);
					rdLimitFOK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMPDay.setChecked(false);
					rdMLDay.setChecked(false);
				}
				showLastPrice(rdMoFOK.getTag().toString());
				tvTfexLimit.setText("");
			}
		}else if(v.getTag().equals("MP-DAY")){
			if(check){
				rdMPDay.setChecked(false);
				enableTfexDialogIncDecPrice(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			}else{
				check = true;
				enableTfexDialogIncDecPrice(false);
				if(rdLimitFOK.isChecked() || rdLimitFAK.isChecked() || rdMoFAK.isChecked() || rdMoFOK.isChecked() || rdMLDay.isChecked()){
					rdLimitFAK.setChecked(false);
					rdLimitFOK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMLDay.setChecked(false);
				}
				showLastPrice(rdMPDay.getTag().toString());
				tvTfexLimit.setText("");
			}
		}else if(v.getTag().equals("ML-DAY")){

			if(check){
				rdMLDay.setChecked(false);
				enableTfexDialogIncDecPrice(true);
				showLastPrice(Resource.numberFormat(tradePrice));
			}else{
				check = true;
				enableTfexDialogIncDecPrice(false);
				if(rdLimitFOK.isChecked() || rdLimitFAK.isChecked() || rdMoFAK.isChecked() || rdMoFOK.isChecked() || rdMPDay.isChecked()){
					rdLimitFAK.setChecked(false);
					rdLimitFOK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMPDay.setChecked(false);
				}
				showLastPrice(rdMLDay.getTag().toString());
				tvTfexLimit.setText("");
			}

		}else if(v.getTag().equals("TFEX_PRICE_DIALOG_CLOSE")){
			hidePrcPopup();
		}else if(v.getTag().equals("PRICE_ADD_WITH_STEP")){
			// Stepping needs a chosen series and a non-empty price; the new value is stored in
			// tradePrice and shown in both fields.
			if(!acSymbol.getText().toString().equalsIgnoreCase("")){
				if(!edTfexPriceDlg.getText().toString().equalsIgnoreCase("")){
					//Add price by one step
					double temp = Double.parseDouble(edTfexPriceDlg.getText().toString().replace(",", ""));
					 tradePrice = increaseTfex(temp);
					 edTfexPriceDlg.setText(tradePrice);
					 edTfexPrice.setText(tradePrice);
				}
			}else{
				Toast.makeText(getActivity(), "Invalid Symbol", 0).show();
			}
		}else if(v.getTag().equals("PRICE_SUB_WITH_STEP")){
			if(!acSymbol.getText().toString().equalsIgnoreCase("")){
				if(!edTfexPriceDlg.getText().toString().equalsIgnoreCase("")){
					//Sub price by one step
					double temp = Double.parseDouble(edTfexPriceDlg.getText().toString().replace(",", ""));
					 tradePrice = decreaseTfex(temp);
					 edTfexPriceDlg.setText(tradePrice);
					 edTfexPrice.setText(tradePrice);
				}
			}else{
				Toast.makeText(getActivity(), "Invalid Symbol", 0).show();
			}
		}else if(v.getTag().equals("PRICE_OPT_ADD_WITH_STEP")){
			if(!acSymbolOpt.getText().toString().equalsIgnoreCase("")){
				if(!edTfexPriceOptDlg.getText().toString().equalsIgnoreCase("")){
					//Add price by one step
					double temp = Double.parseDouble(edTfexPriceOptDlg.getText().toString().replace(",", ""));
					 sPrice = increaseTfexOption(temp);
					 edTfexPriceOptDlg.setText(sPrice);
					 edTfexPriceOptDlg.setText(sPrice);
				}
			}else{
				Toast.makeText(getActivity(), "Invalid Symbol", 0).show();
			}
		}else if(v.getTag().equals("PRICE_OPT_SUB_WITH_STEP")){
			if(!acSymbolOpt.getText().toString().equalsIgnoreCase("")){
				if(!edTfexPriceOptDlg.getText().toString().equalsIgnoreCase("")){
					//Sub price by one step
					double temp = Double.parseDouble(edTfexPriceOptDlg.getText().toString().replace(",", ""));
					 sPrice = decreaseTfexOption(temp);
					  edTfexPriceOptDlg.setText(sPrice);
					  edTfexPriceOptDlg.setText(sPrice);
				}
			}else{
				Toast.makeText(getActivity(), "Invalid Symbol", 0).show();
			}
		}else if(v.getTag().equals("TFEX_VOLUME_DIALOG_CLOSE")){
			hideVolPopup();
		}else if(v.getTag().equals("VOLUME_ADD_TEN")){
			// An empty volume field counts as 0, so +10 shows 10 and -10 shows 0.
			double temp = 0;
			if(!edTfexVol.getText().toString().equalsIgnoreCase("")){
				temp = Double.parseDouble(edTfexVol.getText().toString().replace(",", ""));
				showVolume(temp,+10);
			}else{
				showVolume(temp,+10);
			}
		}else if(v.getTag().equals("VOLUME_SUB_TEN")){
			
			double temp = 0;
			if(!edTfexVol.getText().toString().equalsIgnoreCase("")){
				temp = Double.parseDouble(edTfexVol.getText().toString().replace(",", ""));
				showVolume(temp,-10);
			}else{
				showVolume(temp,-10);
			}
		}else if(v.getTag().equals("VOLUME_ADD_ONE")){
			double temp = 0;
			if(!edTfexVol.getText().toString().equalsIgnoreCase("")){
				temp = Double.parseDouble(edTfexVol.getText().toString().replace(",", ""));
				showVolume(temp,+1);
			}else{
				showVolume(temp,+1);
			}
		}else if(v.getTag().equals("VOLUME_SUB_ONE")){
			double temp = 0;
			if(!edTfexVol.getText().toString().equalsIgnoreCase("")){
				temp = Double.parseDouble(edTfexVol.getText().toString().replace(",", ""));
			
				showVolume(temp,-1);
			}else{
				showVolume(temp,-1);
			}
		}else if(v.getTag().equals("SHOW_TFEX_OPTION")){	
			// Flips to the stop view only while the stop option is checked, first applying the
			// stop series if one has been entered.
			if(cbOption.isChecked()){
				if(!acSymbolOpt.getText().toString().isEmpty()){
						initOptionQuote(acSymbolOpt.getText().toString());
				}
				vfTfexTrade.showNext();
			}
		}else if(v.getTag().equals("TFEX_SEND")){
			// Orders go out here only for non-SET series on accounts flagged "1" for internet
			// trading; other cases just show a toast.
			if(!Resource.actQuoteInfoModel.getIsSET()){//not Set
				if(Resource.sInternetTradable.equalsIgnoreCase("1")){
					// Reset to "true" for each fresh send, so a server warning has to be confirmed
					// through alertCheckTrade.
					warnFlag = "true";
					checkTrade();
				}else{
					Resource.showToast("This account is not permitted to trade via internet channel.");
				}
			}else{
				Resource.showToast("Please check your account type");
			}
		}else if(v.getTag().equals("TFEX_CLEAR")){
			clearVolPrcPassDialogOption();
		}else if(v.getTag().equals("TFEX_TRADE")){
			// Clears focus from every input, then re-runs checkQuote on whichever symbol field is
			// in use.
			acSymbol.clearFocus();
			edTfexVol.clearFocus();
			edTfexPrice.clearFocus();
			acSymbolOpt.clearFocus();
			edTfexPriceOpt.clearFocus();
			if(cbOption.isChecked()){
				if(!acSymbolOpt.getText().toString().equalsIgnoreCase("")){
					checkQuote(acSymbolOpt.getText().toString());
				}
			}else{
				if(!acSymbol.getText().toString().equalsIgnoreCase(""))
					 checkQuote(acSymbol.getText().toString());
			}
		}
	}
	
	private void createDialog(int dialog,String msg) {
		// Only DELETE_DIALOG creates a fragment, which is shown under the tag "dialog" with the
		// server message.
		DialogFragment fragment = null;
    	switch (dialog) {
        case DELETE_DIALOG:
        	fragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg);
            break;
        }
    	fragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	private void getOrderStatus(String ordno) {
		// Skips the lookup while any request is running, judged by the progress bar.
		if(pgTradeTFEX.getVisibility() != View.VISIBLE){
			final Vector<String[]> vParams = new Vector<String[]>();
		// Query fields are added only when Resource.sIsStock is "1"; otherwise only the base
		// parameters go out.
		if(Resource.sIsStock.equalsIgnoreCase("1")){
		     vParams.add(new String[] { "fn", "STOCK_GETORDERS" });
		     vParams.add(new String[] { "frontAccount",Resource.sFrontAccount});
		     vParams.add(new String[] { "m", ""});
		     vParams.add(new String[] { "ordNo", ordno });
		     vParams.add(new String[] { "numRec", "-1" });
		     }
		  Resource.addBaseParam(vParams);
		  
		  new AsyncTask<String, Integer, JSONArray>() {
	
	      @Override
	      protected void onPreExecute() {
	    	  pgTradeTFEX.setVisibility(View.VISIBLE);
	       super.onPreExecute();
	      }
	
	      @Override
	      protected void onPostExecute(final JSONArray result) {
	    	  // Hiding the bar lets later sends get past the progress-bar checks again.
	    	  pgTradeTFEX.setVisibility(View.GONE);
	    	  if (result != null) {
	    		  getActivity().runOnUiThread(new Runnable() {
	    	        public void run() {
	    	            try {
	    	             // The first OrderStatus entry supplies OrdNo and Status for the toast,
	    	             // and getDescriptionFromStatus is given -1 as the done quantity.
	    	             JSONObject jsData = result.getJSONObject(0);
	    	              Toast.makeText(getActivity(),
	    	                    "Order No. "
	    	                      + jsData.getString("OrdNo")
	    	                      + " "
	    	                      + getDescriptionFromStatus(
	    	                        jsData.getString("Status"), -1),
	    	                  Toast.LENGTH_SHORT).show();
	    	            } catch (Exception e) {
	    	             System.out
	    	                  .println("TradeActivity - toastOrderSuccess "
	    	                    + e.toString());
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
	    	         HttpResponse res = client.execute(post);
	    	         HttpEntity resEntity = res.getEntity();
	    	         Log.d("POEMS", "resEntity.toString(); = " + resEntity.toString());
	    	         if (resEntity != null) {
	    	          String resEntityString = EntityUtils.toString(resEntity);
	    	          // Success needs status 1 and a non-empty msg that parses as JSON holding an
	    	          // OrderStatus array; anything else returns null, and no toast appears.
	    	          JSONArray jArr = new JSONArray(resEntityString);
	    	          JSONObject jsObj = jArr.getJSONObject(0);
	    	          int status = jsObj.getInt("status");
	    	          if (status == 1) {
	    	           String sMsg = jsObj.getString("msg");
	    	           if (!sMsg.equalsIgnoreCase("")) {
	    	            // msg is JSON text nested inside the reply, so it is parsed a second time.
	    	            JSONObject jsMsg = new JSONObject(sMsg);
	    	            if (jsMsg.has("OrderStatus")) {
	    	             return jsMsg.getJSONArray("OrderStatus");
	    	            }
	    	           }
	    	          }
	    	        }
	    	       } catch (Exception e) {
	    	        // Exceptions show "Get Order Error" on the UI thread, and the task returns
	    	        // null.
	    	        System.out.println(getActivity() + " No Order " + e.toString());
		    	    getActivity().runOnUiThread(new Runnable() {
		    	          @Override
		    	          public void run() {
		    	        	  Toast.makeText(getActivity(),"Get Order Error",Toast.LENGTH_SHORT).show();
		    	          }
		    	        });
	    	       }
	    	       return null;
	    	      }
	    	     }.execute();
		}
	 }
	public String getDescriptionFromStatus(String sStatus,int doneQueuetity) {
			// Maps the server status code to a label. With doneQueuetity -1, as getOrderStatus
			// passes it, O gives "Part Done" and X gives "Withdrawn Partially"; unknown codes give
			// "Error".
			return (sStatus.equals("A"))?"Need Approve":
					(sStatus.equals("C"))?"Cancelled by SET":
					(sStatus.equals("M"))?"Done":
					(sStatus.equals("MA"))?"Matched and Approved":
					(sStatus.equals("O"))?(doneQueuetity==0?"On Queue":"Part Done"):
					(sStatus.equals("OA"))?"Open and Approved":
					(sStatus.equals("PC"))?"Pending Change":
					(sStatus.equals("PO"))?"Received":
					(sStatus.equals("PX"))?"Pending Withdrawal":
					(sStatus.equals("R"))?"Rejected":
					(sStatus.equals("X"))?(doneQueuetity==0?"Withdrawn":"Withdrawn Partially"):"Error";
				
	}

}
