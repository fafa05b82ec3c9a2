/*
 * Base activity for this app's screens: it keeps static flags that track whether the app went to
 * the background, and it turns realtime broadcasts into updates of the shared quote,
 * market-status, connection-state and inbox data held in Resource. Requests go out through
 * callPost and come back in onRequestCompleted or onRequestFailed, keyed by RequestType.
 * getProfileMenu starts a chain: the PROFILE_MENU reply leads to checkKYCSuitability, then an
 * optional GET_KYC step with a dialog, then SYSTEM_INFO. checkDataNeedUpdate then either offers a
 * restart or starts the three realtime clients, registers the receiver and polls until they stop
 * connecting. checkUrlScheme drives a separate hand-off to external apps through PRE_LOGIN and
 * VERIFY_APP requests.
 */
package com.jalnotor.poemsii.fragmentActivity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ParseException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.jalnotor.poemsii.BuildConfig;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.AccountManagementActivity;
import com.jalnotor.poemsii.activity.LoginActivityNewAuthen;
import com.jalnotor.poemsii.adapter.ProfileManagmentMenuAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.Phillip.PhillipHeader;
import com.jalnotor.poemsii.fragment.Price.Price;
import com.jalnotor.poemsii.fragment.Trade.Trade;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.ContactModel;
import com.jalnotor.poemsii.model.KycModel;
import com.jalnotor.poemsii.model.ProfileManageMenuModel;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.resource.SignalRJSClientNotification;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screens extend this class to share its lifecycle tracking, realtime receiver and request
 * handling. It is registered as the OnRequestListener for its own callPost requests, so every
 * reply comes back to the switch in onRequestCompleted.
 */
public class PoemsFragmentActivity extends PoemsBaseFragmentActivity implements OnRequestListener
{
	protected static final String TAG = PoemsFragmentActivity.class.getName();
	
	protected ProgressDialog 	 	 pgd;
	/**
	 * Built when the activity is constructed, so it posts to that thread's looper. It is used for
	 * the two-second delayed connect and for each connection poll.
	 */
	protected Handler  	 	 	 mHandler 	      = new Handler();
	/**
	 * Holds the single receiver this activity has registered; RegisterRealtimeReceiver replaces it
	 * each time it runs.
	 */
	protected RealtimeReceiver		 receiver;
	
	/**
	 * Set by checkUrlScheme and read later by mkaPreLogin and by the PRE_LOGIN reply, which
	 * chooses its branch on whether the value is "FSM_LOGIN".
	 */
	protected String	 fnLogin;
	protected HashMap<String,Integer> hTop;
	/**
	 * These flags are static, so every instance of this class and its subclasses reads and writes
	 * the same values; one screen's focus or back press affects how another screen's onStop is
	 * judged.
	 */
	public static boolean isAppWentToBg = false;
	public static boolean isWindowFocused = false;
	public static boolean isBackPressed = false;
	public static boolean isMenuOpened = false;
	public static boolean isAppRunning = false;
	
	
	@Override
	protected void onStart() {
		Log.d(TAG,"onStart isAppWentToBg "+isAppWentToBg);
		// The background flag is cleared before super.onStart runs, so anything triggered during
		// the start already sees the app as in the foreground.
		applicationWillEnterForeground();
		super.onStart();
	}
	
	private void applicationWillEnterForeground() {
	    if (isAppWentToBg) {
	        isAppWentToBg = false;
	    }
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		Log.d(TAG,"onStop ");
		// Runs after super.onStop, so the focus flag reflects any focus change that arrived before
		// the stop.
		applicationdidenterbackground();

	}
	
	/**
	 * A stop counts as going to the background only when no window of these activities holds
	 * focus, according to the shared flag. In that case all three realtime clients are set to
	 * STATE_CONNECTING, which is the state checkConnectionWithTimer waits on.
	 */
	public void applicationdidenterbackground()
	{
		if (!isWindowFocused) {
		    isAppWentToBg = true;
		    
			SignalRJSClientEquity.getInstant().setsConnectionState(Constant.STATE_CONNECTING);
			SignalRJSClientDerivative.getInstant().setsConnectionState(Constant.STATE_CONNECTING);
			SignalRJSClientNotification.getInstant().setsConnectionState(Constant.STATE_CONNECTING);
		    
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override 
	public void onBackPressed() 
	{
		// Marks the back press so that the focus loss that follows it in onWindowFocusChanged
		// still leaves isWindowFocused true, and the next onStop is not taken as going to the
		// background.
		isBackPressed = true;
		Log.d(TAG,"onBackPressed "+isBackPressed+ getLocalClassName());
	    super.onBackPressed();
	 }
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        // Trace for a back press: isBackPressed is true and hasFocus is false, so the flag is
        // first set to false, then put back to true and isBackPressed is cleared. The stop that
        // follows then skips applicationdidenterbackground.
        isWindowFocused = hasFocus;

        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar home button goes through onBackPressed, so it gets the same back-press flag
		// handling. True is returned for every item, so no item reaches the superclass handler.
		if (id == android.R.id.home) {			
			onBackPressed();			
		}
		return true;
	}
	
	@Override
	public void onRequestStart(RequestType rType) {
		
	}

	@Override
	public void onRequestEnd() {
	
	}
	
	/**
	 * Applies a field update to a quote model that is already cached. The message is JSON with
	 * status "s", key "k" and a "fids" array of {"i": code, "v": value}. Each code is matched
	 * without regard to case and drives one setter, and codes not listed are ignored. For example
	 * {"s":"SET","k":"ABC","fids":[{"i":"R15","v":"12.5"}]} calls setLast("12.5") on the cached
	 * model for ABC.
	 */
	public void updatedataQuoteInfo(String response){
		if(response != null){
			// A missing "s", "k", "fids", "i" or "v" throws JSONException and stops the whole
			// message, but setters already applied to earlier entries stay applied.
			try {
				JSONObject jsonObj =	new JSONObject(response);
				String keyStatus =	jsonObj.getString("s");
				String keySymbol =	jsonObj.getString("k");
				JSONArray jArr =	jsonObj.getJSONArray("fids");
				QuoteInfoModel qImodel;
				
				// Any key that contains ".OL" anywhere is looked up in the odd-lot map instead of
				// the main quote map.
				if(keySymbol.contains(".OL"))
				{
					qImodel = Resource.hQuoteInfoModelOddLot.get(keySymbol);
				}else
				    qImodel = Resource.hQuoteInfoModel.get(keySymbol);
				
				
				// Updates only change models that earlier loads put in the map; this method never
				// creates a model for an unknown key.
				if (qImodel != null){
					for(int iArr=0;iArr<jArr.length();iArr++)
					{
						JSONObject jsonObj2 = jArr.getJSONObject(iArr);
						String codeRecord = jsonObj2.getString("i");

							if (codeRecord.equalsIgnoreCase("R1"))
							{
								qImodel.setSymbol(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R8"))
							{
								qImodel.setFlag(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R2"))
							{
								qImodel.setFullName(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R15"))
							{
								qImodel.setLast(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R18"))
							{
								qImodel.setsTime(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R10")) 
							{
								// Code R10 writes the same value to two fields, prior and
								// settlement price.
								qImodel.setPrior(jsonObj2.getString("v"));
								qImodel.setsSettlementPrice(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R20")) 
							{
								qImodel.setAvg(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R13")) 
							{
								qImodel.setHi(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R14")) 
							{
								qImodel.setLo(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R102")) 
							{
								qImodel.setVal(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R101")) 
							{
								qImodel.setVol(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R50")) 
							{
								qImodel.setsProjectOpenPrice1(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R52")) 
							{
								qImodel.setsProjectOpenPrice2(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R56")) 
							{
								qImodel.setsOpenPrice1(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R58")) 
							{
								qImodel.setsOpenPrice2(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R54")) 
							{
								qImodel.setsProjectClosePrice(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R12")) 
							{
								qImodel.setsClosePrice(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R51")) 
							{
								qImodel.setsProjectOpenVolume1(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R53")) 
							{
								qImodel.setsProjectOpenVolume2(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R57")) 
							{
								qImodel.setsOpenVolume1(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R59")) 
							{
								qImodel.setsOpenVolume2(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R55")) 
							{
								qImodel.setsProjectCloseVolume(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R217")) 
							{
								qImodel.setsOpenINT(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R331")) 
							{
								qImodel.setsStockUp(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R332")) 
							{
								qImodel.setsStockDown(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R333")) 
							{
								qImodel.setsStockPar(jsonObj2.getString("v"));

							}
							else if ((codeRecord.equalsIgnoreCase("R300"))&&(keyStatus.equalsIgnoreCase("SET"))) 
							{
								qImodel.setsMktStatus(jsonObj2.getString("v"));
								Resource.MktStatus.setMarketState(jsonObj2.getString("v")); 

							}
					}
				}
				
				// The model was changed in place, so this put stores back the same reference that
				// was read above, under the same map choice.
				if(keySymbol.contains(".OL"))
				{
					Resource.hQuoteInfoModelOddLot.put(keySymbol, qImodel);
				}else
				   Resource.hQuoteInfoModel.put(keySymbol, qImodel);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	} 
	
	/**
	 * Registers an instrument from a full message instead of updating a cached one. It builds a
	 * fresh QuoteInfoModel and QuoteBidOfferModel, so a second message for the same key replaces
	 * the earlier objects entirely instead of merging into them. Unlike updatedataQuoteInfo, R1
	 * goes to setInstrumentID, and market status comes from R403 without touching
	 * Resource.MktStatus.
	 */
	public void updatedataQuoteInfoNew(String response){
		if(response != null){
			try {
				JSONObject jsonObj =	new JSONObject(response);
				String keyStatus =	jsonObj.getString("s");
				String keySymbol =	jsonObj.getString("k");
				JSONArray jArr =	jsonObj.getJSONArray("fids");
				QuoteInfoModel qImodel   = new QuoteInfoModel();
				QuoteBidOfferModel qIBidModel  = new QuoteBidOfferModel();
				
						
				// A status other than SET or TFEX runs neither loop, so the models stored after
				// the branches keep only their constructor defaults and the bid/offer model gets
				// no symbol.
				if (keyStatus.equalsIgnoreCase("SET"))
				{
					for(int iArr=0;iArr<jArr.length();iArr++)
					{
						
						JSONObject jsonObj2 = jArr.getJSONObject(iArr);
						String codeRecord = jsonObj2.getString("i");

							if (codeRecord.equalsIgnoreCase("R1"))
							{
								qImodel.setInstrumentID(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R8"))
							{
								qImodel.setFlag(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R2"))
							{
								qImodel.setFullName(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R15"))
							{
								qImodel.setLast(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R10")) 
							{
								qImodel.setPrior(jsonObj2.getString("v"));
								qImodel.setsSettlementPrice(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R20")) 
							{
								qImodel.setAvg(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R13")) 
							{
								qImodel.setHi(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R14")) 
							{
								qImodel.setLo(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R102")) 
							{
								qImodel.setVal(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R101")) 
							{
								qImodel.setVol(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R50")) 
							{
								qImodel.setsProjectOpenPrice1(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R52")) 
							{
								qImodel.setsProjectOpenPrice2(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R56")) 
							{
								qImodel.setsOpenPrice1(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R58")) 
							{
								qImodel.setsOpenPrice2(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R54")) 
							{
								qImodel.setsProjectClosePrice(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R12")) 
							{
								qImodel.setsClosePrice(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R51")) 
							{
								qImodel.setsProjectOpenVolume1(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R53")) 
							{
								qImodel.setsProjectOpenVolume2(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R57")) 
							{
								qImodel.setsOpenVolume1(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R59")) 
							{
								qImodel.setsOpenVolume2(jsonObj2.getString("v"));

							}
							else if (codeRecord.equalsIgnoreCase("R55")) 
							{
								qImodel.setsProjectCloseVolume(jsonObj2.getString("v"));

							}
							else if ((codeRecord.equalsIgnoreCase("R403"))) 
							{
								qImodel.setsMktStatus(jsonObj2.getString("v"));
							}	    
					}
					
					qIBidModel.setSymbol(keySymbol);
					qIBidModel.setIsSET(true);
					Resource.hQuoteInfoModel.put(keySymbol, qImodel);
					Resource.hQuoteBidOfferModel.put(keySymbol,qIBidModel);
					// The SET name list is re-sorted right after each add, so it stays ordered as
					// new instruments arrive.
					Resource.vAllQuoteNameSET.add(keySymbol);
					Resource.quoteListSort();
					
				}else if (keyStatus.equalsIgnoreCase("TFEX"))
				{
					for(int iArr=0;iArr<jArr.length();iArr++)
					{
						JSONObject jsonObj2 = jArr.getJSONObject(iArr);
						String codeRecord = jsonObj2.getString("i");
						if (codeRecord.equalsIgnoreCase("R1"))
						{
							qImodel.setInstrumentID(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R8"))
						{
							qImodel.setFlag(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R2"))
						{
							qImodel.setFullName(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R15"))
						{
							qImodel.setLast(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R10")) 
						{
							qImodel.setPrior(jsonObj2.getString("v"));
							qImodel.setsSettlementPrice(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R20")) 
						{
							qImodel.setAvg(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R13")) 
						{
							qImodel.setHi(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R14")) 
						{
							qImodel.setLo(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R102")) 
						{
							qImodel.setVal(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R101")) 
						{
							qImodel.setVol(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R50")) 
						{
							qImodel.setsProjectOpenPrice1(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R52")) 
						{
							qImodel.setsProjectOpenPrice2(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R56")) 
						{
							qImodel.setsOpenPrice1(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R58")) 
						{
							qImodel.setsOpenPrice2(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R54")) 
						{
							qImodel.setsProjectClosePrice(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R12")) 
						{
							qImodel.setsClosePrice(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R51")) 
						{
							qImodel.setsProjectOpenVolume1(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R53")) 
						{
							qImodel.setsProjectOpenVolume2(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R57")) 
						{
							qImodel.setsOpenVolume1(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R59")) 
						{
							qImodel.setsOpenVolume2(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R55")) 
						{
							qImodel.setsProjectCloseVolume(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R2")) 
						{
							qImodel.setFullName(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R217")) 
						{
							qImodel.setsOpenINT(jsonObj2.getString("v"));

						}
						else if (codeRecord.equalsIgnoreCase("R330")) 
						{
				
						}
					}
					
					// TFEX quotes are flagged as not SET on the bid/offer model; the shared puts
					// after the branches then store both models.
					qIBidModel.setSymbol(keySymbol);
					qIBidModel.setIsSET(false);
				}
				
				// These puts run for every status value, not only for the TFEX branch; the name
				// joins the TFEX list only for a TFEX quote.
				Resource.hQuoteInfoModel.put(keySymbol, qImodel);
				Resource.hQuoteBidOfferModel.put(keySymbol,qIBidModel);
				if (keyStatus.equalsIgnoreCase("TFEX"))
					Resource.vAllQuoteNameTFEX.add(keySymbol);
				
				FragmentManager FM = getSupportFragmentManager();
				// Fragments are found by tag, so these strings must match the tags used when the
				// Price and Trade fragments were added; a fragment that is not attached is
				// skipped.
				Price price = (Price) FM.findFragmentByTag("Price");
				
				if(price != null)
				{
					// Each autocomplete refresh has its own try, so a failure in the Price
					// fragment still lets the Trade fragment refresh.
					try {
						price.updateAutoComplete();
					} catch (Exception e) {
						 e.printStackTrace();
					}
				}
				
				Trade trade = (Trade) FM.findFragmentByTag("com/jalnotor/poemsii/fragment/Trade");
				if(trade != null){
					try {
						trade.setAdapterToAutocomplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	} 
	
	
	/**
	 * Inner class so it can call this activity's update methods and fragment manager. Dispatch
	 * looks only at which extra key is present, in the order written, and the first match wins;
	 * the intent action is not checked.
	 */
	public class  RealtimeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				
				// An intent with no extras makes getExtras() return null, which throws inside this
				// try and is dropped by the catch below.
				if (intent.getExtras().containsKey("stock_info_realtime")) {
					String response = intent.getStringExtra("stock_info_realtime");
					updatedataQuoteInfo(response);
					return;
					
				}else if(intent.getExtras().containsKey("stock_info_new_realtime"))
				{
					String response = intent.getStringExtra("stock_info_new_realtime");
					updatedataQuoteInfoNew(response);
					return;
					
				}
				else if(intent.getExtras().containsKey("watchlist_realtime")){
					String response = intent.getStringExtra("watchlist_realtime");
					updatedataQuoteInfo(response);
					return;
					
				}
				else if(intent.getExtras().containsKey("tfex_Connection")){
					String response = intent.getStringExtra("tfex_Connection");
					
						// Connection extras carry JSON with an integer "State". It is written to
						// the client only when it differs, and these writes are what end the wait
						// loop in checkConnectionWithTimer.
						JSONObject jsonObject =	 	new JSONObject(response);
						int iConnectionState = 	jsonObject.getInt("State");
	
						if (SignalRJSClientDerivative.getInstant().getsConnectionState() != iConnectionState)
								SignalRJSClientDerivative.getInstant().setsConnectionState(iConnectionState);
					return;
					
				}else if(intent.getExtras().containsKey("set_Connection")){
					String response = intent.getStringExtra("set_Connection");
					
						JSONObject jsonObject =	 	new JSONObject(response);
						int iConnectionState = 	jsonObject.getInt("State");
	
						if (SignalRJSClientEquity.getInstant().getsConnectionState() != iConnectionState) 
								SignalRJSClientEquity.getInstant().setsConnectionState(iConnectionState);
					return;
							
				}	
				else if(intent.getExtras().containsKey("internet_Connection"))
				{			
					// The internet connection payload is read and then ignored; this branch
					// returns without further work.
					String response = intent.getStringExtra("internet_Connection");
					return;
					
				}else if (intent.getExtras().containsKey("inbox_info_realtime")) 
				{
					String response = intent.getStringExtra("inbox_info_realtime");
					 // The inbox branch is the only one that does not return, so it falls through
					 // to the header refresh. If updateInbox throws, the catch returns first and
					 // the header is not touched.
					 updateInbox(response);
					
				}else
				{
					return;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}		
			
			// Only reached after the inbox count was updated
			try
			{
				FragmentManager FM = getSupportFragmentManager();
				PhillipHeader pheader = (PhillipHeader) FM.findFragmentByTag("head");
				
				// Only a header fragment that is attached and visible gets the new-message
				// indicator; any failure here is ignored.
				if(pheader != null && pheader.isVisible()){
					pheader.enableNewMsg();
				}
			}
			catch (Exception e) {
			}
			
		}
	}
	
	
	/**
	 * Posts fn GETKYC with the current session ID plus the base values and ticket. The reply
	 * arrives as GET_KYC in onRequestCompleted. A missing user model throws, and the exception is
	 * printed.
	 */
	protected void getkKYCSuitability()
	{
		try
		{
			HashMap<String, String> paramsRequest = new HashMap<String, String>();
			paramsRequest.put("fn","GETKYC");
			paramsRequest.put("_sessionID", Resource.userModel.getSessionID());
			Resource.addBaseContentValueWithTicket(paramsRequest);
			callPost(paramsRequest,RequestType.GET_KYC, Resource.poemsEnv.getkGateWay_URL());
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts fn UTILS_GETMENU. The PROFILE_MENU reply rebuilds Resource.profileManMenuAdapter,
	 * which getKycUrl needs, and only then moves on to checkKYCSuitability.
	 */
	protected void getProfileMenu()
	{
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("fn","UTILS_GETMENU");
			params.put("_sessionID",Resource.userModel.getSessionID());
			Resource.addBaseContentValueWithTicket(params);
			callPost(params,RequestType.PROFILE_MENU, Resource.poemsEnv.getkGateWay_URL());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The download and parse run on a new thread so the network call stays off the UI thread.
	 * Resource.ContactList is replaced only when both succeed; if anything throws, the old value
	 * is kept.
	 */
	protected void getContactUs()
	{
		try
		{
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						// The host comes from the system property "poems.host" when it is set,
						// otherwise from the default shown, and BuildConfig.URL_CONTACT_US is
						// appended to it.
						ContactModel[] model = getJsonFileFromServer(System.getProperty("poems.host", "https://mobileweb.broker.example") + BuildConfig.URL_CONTACT_US, ContactModel[].class);
						Resource.ContactList = new ArrayList<ContactModel>(Arrays.asList(model));
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
				}
			});
			
			thread.start();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Reads the whole response line by line and joins the lines without separators, which is
	 * harmless for JSON, then maps the text to classOf with Gson. Must not run on the UI thread,
	 * because openStream blocks.
	 */
	protected <T> T getJsonFileFromServer(String url, Class<T> classOf) {
	    URL server;
	    BufferedReader reader;
	    String line = "";
	    final StringBuilder result = new StringBuilder();
	    try {
	        server = new URL(url);
	        reader = new BufferedReader(new InputStreamReader(server.openStream()));
	        while ((line = reader.readLine()) != null) {
	            result.append(line);
	        }
	        reader.close();

	    } catch (IOException e) {


	    }
	    return new Gson().fromJson(result.toString(), classOf);
    }
	
	/**
	 * Fetches KYC only when the environment's KYCCheck flag is "Y" (any case) and no KycModel is
	 * cached yet. Otherwise an empty KycModel is stored, so later calls never fetch, and the chain
	 * goes straight to system info. Both paths can end in getSystemInfo: the KYC path reaches it
	 * through the GET_KYC reply or its dialog.
	 */
	protected void checkKYCSuitability()
	{
		if(Resource.poemsEnv.getKYCCheck().equalsIgnoreCase("Y") && Resource.kycModel == null)
		{		
		     getkKYCSuitability();
		}
		else
		{
			if (Resource.kycModel == null)
				Resource.kycModel = new KycModel();
			try {
				
				getSystemInfo();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void showReloadConfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
        builder.setMessage("Data need to be update")
               .setPositiveButton("Re-login", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,  int id) {
  
                	// The restart uses the package's launch intent with NEW_TASK and CLEAR_TOP.
                	// finish and System.exit(2) then end this process, so static state such as
                	// Resource starts over when the launch intent runs.
                	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(mStartActivity);
        			finish();
        			System.exit(2);
                }
               }).show();
	}
	
	// Notice dialog
	protected void showReloadConfirmDialog(String btnOne,final String btnTwo,String msg,String title)
	{
		AlertDialog alertD = null;
		
		LayoutInflater inflater = LayoutInflater.from(Resource.context);
		View view = inflater.inflate(R.layout.custom_dialog, null);

		alertD = new AlertDialog.Builder(this).create();
		
		TextView tvTitleDialog	= (TextView) view.findViewById(R.id.tvTitleDialog);
		tvTitleDialog.setText(title);
		
		TextView tvMessage	= (TextView) view.findViewById(R.id.tvMessage);
		tvMessage.setText(msg);
		
		TextView tvFirst = (TextView) view.findViewById(R.id.tvFirst);
		if (btnOne == "") 
			tvFirst.setVisibility(View.GONE);
				
		TextView tvSecond = (TextView) view.findViewById(R.id.tvSecond);
		tvSecond.setText(btnTwo);
		tvSecond.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    			startActivity(mStartActivity);
    			finish();
    			System.exit(2);
			}
		});
		alertD.setView(view);
		alertD.setCancelable(false);
		alertD.show();
		
	}
	
	// Notice with Both choice btn dialog
	protected void showKycSuitabiliryWithChoiceConfirmDialog(final String btnOne,String btnTwo,String msg,String title)
	{
		// Wrapped in runOnUiThread so request callbacks on any thread can show the dialog. The
		// dialog is built on Resource.context instead of this activity.
		runOnUiThread(new Runnable()
		{
			  public void run() 
			   {
					LayoutInflater inflater = LayoutInflater.from(Resource.context);
					View view = inflater.inflate(R.layout.custom_dialog, null);
					ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(360,500);
					view.setLayoutParams(layoutParam);
					
					final AlertDialog alertD = new AlertDialog.Builder(Resource.context).create();
					
					TextView tvTitleDialog	= (TextView) view.findViewById(R.id.tvTitleDialog);
					tvTitleDialog.setText(title);
					
					TextView tvMessage	= (TextView) view.findViewById(R.id.tvMessage);
					tvMessage.setText(msg);
					
					// The first button opens AccountManagementActivity for result with request
					// code 1. It passes the KYC URL from the cached KycModel and the container URL
					// from getKycUrl, so both the KYC reply and the profile menu must already be
					// loaded.
					final TextView tvFirst = (TextView) view.findViewById(R.id.tvFirst);
					if (btnOne == "") 
						tvFirst.setVisibility(View.GONE);
					else
					{
						tvFirst.setText(btnOne);
						tvFirst.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{
									alertD.dismiss();
									Intent intent = new Intent(Resource.context, AccountManagementActivity.class);
									intent.putExtra("urlkyc",  Resource.kycModel.getKYCURL());
									intent.putExtra("urlContainer", getKycUrl());
									intent.putExtra("header","KYC & Suitability Test");
									intent.putExtra("menu", 2);
									startActivityForResult(intent,1);
								
							}
						});
						
					}
							
					TextView tvSecond = (TextView) view.findViewById(R.id.tvSecond);
					tvSecond.setText(btnTwo);
					
					tvSecond.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v) 
						{
							if (!Resource.kycModel.getKYCStatus().equalsIgnoreCase("W")) 
							{
								// The logout request is built before logoutClearData runs, so it
								// still carries the current hash and ticket.
								poemsLogout();
								Resource.logoutClearData();
								Intent intentChildActivity = new Intent();
								intentChildActivity.setClass(Resource.context, LoginActivityNewAuthen.class);
								startActivity(intentChildActivity); 
								finish();
							}else
							{
								alertD.dismiss();
								try 
								{
									getSystemInfo();
								} catch (Exception e) {
									e.printStackTrace();
								} 
							}
						}
					});
					
					alertD.setView(view);
					alertD.setCancelable(false);
					alertD.show();
			 }   
		});
	}
	
	/**
	 * Scans the profile menu adapter in order and returns the link of the first item named "KYC"
	 * (any case), or null when there is none. It needs the adapter that the PROFILE_MENU reply
	 * created.
	 */
	protected String getKycUrl()
	{
		String URL = null;
		for(int i = 0;i < Resource.profileManMenuAdapter.getCount();i++)
		{
			ProfileManageMenuModel model = Resource.profileManMenuAdapter.getItem(i);
			if(model.getMenuName().equalsIgnoreCase("KYC"))
			{
				URL = model.getMenuLink();
				break;
			}
		}
		
		return URL;
	}
	
	/**
	 * Handles a reply from an external app launch. A response containing the exact text "Code":"1"
	 * (no spaces) goes to pre-login: it clears the stored scheme and picks fnLogin from AppName,
	 * MA to MA_LOGIN and FA to FSM_LOGIN. Any other AppName leaves fnLogin empty, so the PRE_LOGIN
	 * reply takes its non-FSM_LOGIN branch.
	 */
	public  void  checkUrlScheme(String Response,String AppName) 
	{	
		if (Response.contains("\"Code\":\"1\"")) 		
		{
			Log.d(AppName, Response);
			
			Resource.sUrlScheme = "";
			fnLogin = "";
			
			if(AppName.equalsIgnoreCase("MA"))
			{
				fnLogin = "MA_LOGIN";
			}else if(AppName.equalsIgnoreCase("FA"))
			{
				fnLogin = "FSM_LOGIN";
			}
			
			mkaPreLogin(Response);
			
		}else
		{
			try 
			{
				if(AppName.equalsIgnoreCase("MA"))
				{
					// For MA the broker userID must split on "_" into exactly two parts, and the
					// second part is compared with the login. For example "X_user1" gives "user1".
					// Any other number of parts does nothing.
					String brokerID[] = Resource.jsonObjBrokerOption.getString("userID").split("_");
					
					if(brokerID.length == 2)
					{
						if(!brokerID[1].equalsIgnoreCase(Resource.userModel.getLogin()))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							 builder.setMessage("User ID on 'POEMS Mobile' and 'StockPick' are different. To continue using, please re-login with wished User ID.")
							        .setCancelable(false)
							        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							            public void onClick(DialogInterface dialog, int id) {
							            	
							            	// Clearing the auto-login flag before logging out
							            	// stops the scheme login from being retried after the
							            	// user signs in again.
							            	Resource.bAutoLoginFromSchema = false;
							            	
							            	poemsLogout();
											Resource.logoutClearData();
											Intent intentChildActivity = new Intent();
											intentChildActivity.setClass(Resource.context, LoginActivityNewAuthen.class);
											startActivity(intentChildActivity); 
											finish();
										
							            }
							        });
							 
							 
							AlertDialog alertDialog = builder.create();
							alertDialog.show();		
						}else
						{
							PoemsVerify("AAA_Verify");
						}
							
					}
					
				}else if(AppName.equalsIgnoreCase("FA"))
				{
					// For FA the whole userID is compared with the login, ignoring case, without
					// splitting.
					if(!Resource.jsonObjBrokerOption.getString("userID").equalsIgnoreCase(Resource.userModel.getLogin()))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						 builder.setMessage("User ID on 'POEMS Mobile' and 'Fund Supermart' are different. To continue using, please re-login with wished User ID.")
						        .setCancelable(false)
						        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int id) {
						            	
						            	Resource.bAutoLoginFromSchema = false;
						            	
						            	poemsLogout();
										Resource.logoutClearData();
										Intent intentChildActivity = new Intent();
										intentChildActivity.setClass(Resource.context, LoginActivityNewAuthen.class);
										startActivity(intentChildActivity); 
										finish();
									
						            }
						        });
						 
						 
						AlertDialog alertDialog = builder.create();
						alertDialog.show();		
					}else
					{
						PoemsVerify("FSM_Verify");
					}
					
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
				
	}
	
	/**
	 * Posts the verify function with the broker option JSON text, the token, the hash and an MD5
	 * of the device ID. The VERIFY_APP reply falls into the default branch of this class's
	 * onRequestCompleted. Every exception is caught inside, so the declared JSONException is never
	 * thrown from here.
	 */
	public void PoemsVerify(String fn) throws JSONException
	{
		try 
		{		
			HashMap<String, String> postvar = new HashMap<String, String>();
			postvar.put("fn", fn);	
			postvar.put("BrokerOption", Resource.jsonObjBrokerOption.toString());
			postvar.put("token", Resource.poemsEnv.getToken());
			postvar.put("hash", Resource.poemsEnv.getHash());
			postvar.put("_hash", Resource.md5(Resource.findDeviceID(Resource.context)));
			
			callPost(postvar,RequestType.VERIFY_APP, Resource.poemsEnv.getkGateWay_URL());
			
			
		}catch(Exception e)
		{
			Log.d("Verify...", "Request error");
		}
	}
	
	/**
	 * Parses the message again and checks Code a second time before posting fnLogin. fnLogin must
	 * already be set by checkUrlScheme; a missing "Code" key throws JSONException, which is
	 * printed.
	 */
	private void mkaPreLogin(String strMsg)
	{	
		try
		{
			JSONObject jMsg = new JSONObject(strMsg);
			
			if(( jMsg.getString("Code")).equalsIgnoreCase("1"))
			{
			   HashMap<String, String> paramsRequest = new HashMap<String, String>();
			   paramsRequest.put("fn", fnLogin);
			   Resource.addBaseContentValueWithTicket(paramsRequest);			   
			   callPost(paramsRequest,RequestType.PRE_LOGIN, Resource.poemsEnv.getkGateWay_URL());
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the scheme URL with ACTION_VIEW. When no app can handle it, the fallback URL from the
	 * environment is opened instead; that second start has no catch of its own.
	 */
	protected void callStockPickShema(String url)
	{
		try
		{
			Log.d("Run StockPick", url);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		
		}catch (ActivityNotFoundException e) 
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Resource.poemsEnv.getStockPick())));
		}
	}
	
	protected void callFSMShema(String url)
	{
		try
		{
			Log.d("Run FSM" ,url);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}catch (ActivityNotFoundException e) 
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Resource.poemsEnv.getFSM())));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		

	}
	
	/**
	 * The receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts from this app's
	 * own package reach it. Dispatch in RealtimeReceiver goes by extras, so an action listed here
	 * does something only if its intent carries one of the extra keys that are handled.
	 */
	private void RegisterRealtimeReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("realtime_stock_info");
		filter.addAction("realtime_stock_info_new");
		filter.addAction("realtime_price_depth");
		filter.addAction("realtime_watchlist");
		filter.addAction("INTERNET_CONNECTION_STATUS");
		filter.addAction("SET_CONNECTION_STATUS"); 
		filter.addAction("TFEX_CONNECTION_STATUS"); 
		filter.addAction("realtime_inbox_info");
		filter.addAction("recall_realtime");

		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// This runs on every system info reply, and PoemsMain asks for one on each resume: the
		// receiver of the last run goes first, so no broadcast is handled twice and the one that
		// onDestroy unregisters is the only one left.
		if (receiver != null) unregisterReceiver(receiver);
		receiver = new RealtimeReceiver();
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}	
	
	
	 /**
	  * Same restart as the Re-login dialog: launch intent, finish, then end the process so static
	  * data starts over.
	  */
	 protected void reRunApp()
	 { 
		    	// Restart application
			    
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
				finish();
				System.exit(2);	     
		 
	 }
	 
	 /**
	  * Uses addBaseContentValue without a ticket and puts the ticket and hash in by hand. Callers
	  * run logoutClearData right after, which is safe for the request because the ticket string is
	  * already in the map.
	  */
	 protected void poemsLogout() 
	{
		 
		try {
			
	    HashMap<String, String> paramsRequest = new HashMap<String, String>();
		paramsRequest.put("fn", "LOGOUT");
		paramsRequest.put("hash",Resource.poemsEnv.getHash());
		paramsRequest.put("ticket", Resource.userModel.getTicket());
		Resource.addBaseContentValue(paramsRequest);		
		callPost(paramsRequest, RequestType.LOGOUT, Resource.poemsEnv.getkGateWay_URL());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 
	 /**
	  * The loop wakes every 60000 ms and posts a runnable with an empty body to the UI thread. It
	  * ends only when the thread is interrupted, which is why the thread is kept in
	  * Resource.MktStateThread.
	  */
	 void reCallMktStatus() 
		{
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						while (!isInterrupted()) {
							Thread.sleep(60000L);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
						}

					} catch (InterruptedException e) {
					}
				}
			};

			Resource.MktStateThread = t;
			t.start();
		}
		
		/**
		 * Posts with no parameters to the derivatives GetSystemInfo endpoint. The SYSTEM_INFO
		 * reply stores the JSON and calls checkDataNeedUpdate.
		 */
		public void getSystemInfo() 
		{		
			try
			{				
				callPost(null,RequestType.SYSTEM_INFO, Resource.poemsEnv.getZeusDerivatives_URL() + "/api/MarketDerivatives/GetSystemInfo");
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Nothing happens unless both stored update times are non-empty. The flags start as true,
		 * meaning stale, so a missing server key counts as needing an update. For example, stored
		 * "A" against server "A" gives false for that side, and only two false flags go on to
		 * connect.
		 */
		public void checkDataNeedUpdate()
		{
			if(!SpUtil.getCoreDataUpdateTime("EquityUpdateTime", this).equalsIgnoreCase(""))
			{
				if(!SpUtil.getCoreDataUpdateTime("DerivativeUpdateTime", this).equalsIgnoreCase(""))
				{
					boolean bEquity = true;
					boolean bDerivative = true;
					
					try 
					{
						bEquity = !SpUtil.getCoreDataUpdateTime("EquityUpdateTime", this).equalsIgnoreCase(Resource.jsObjSystemInfo.getString("EquityUpdateTime"));
						bDerivative = !SpUtil.getCoreDataUpdateTime("DerivativeUpdateTime", this).equalsIgnoreCase(Resource.jsObjSystemInfo.getString("DerivativeUpdateTime"));
					
					} catch (ParseException | JSONException e) 
					{
						showReloadConfirmDialog("", "Re-login", "\t\t\t\t\t\t\t\tData need to be update\t\t\t\t\t\t\t\t", "Notice");
					}
				
					if(!bEquity && !bDerivative )
					{
						// When actAppActivity is set, this pass skips starting the clients; it is
						// then cleared below, so the next call connects.
						if(!Resource.actAppActivity)
						{
							SignalRJSClientEquity.getInstant().init(getApplicationContext(),Resource.poemsEnv.getZeusEquity_URL());
							SignalRJSClientDerivative.getInstant().init(getApplicationContext(),Resource.poemsEnv.getZeusDerivatives_URL());
							SignalRJSClientNotification.getInstant().init(getApplicationContext(),Resource.poemsEnv.getZeusNotification_URL());
							
							// The clients are set to connecting before the receiver is registered,
							// so checkConnectionWithTimer waits until a connection-state broadcast
							// changes the state.
							SignalRJSClientEquity.getInstant().setsConnectionState(Constant.STATE_CONNECTING);
							SignalRJSClientDerivative.getInstant().setsConnectionState(Constant.STATE_CONNECTING);
							SignalRJSClientNotification.getInstant().setsConnectionState(Constant.STATE_CONNECTING);
										
							RegisterRealtimeReceiver();
	
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									
									// Each connect is posted as its own main-thread message, so
									// all three run after this runnable returns.
									// checkConnectionWithTimer only schedules a delayed check, so
									// that first check comes after the connects have run.
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											Log.d("UI thread", "Connect Equity SignalR");
											SignalRJSClientEquity.getInstant().connectAndRegisSignalR();			
										}
									});
									
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											Log.d("UI thread", "Connect Derivative SignalR");
											SignalRJSClientDerivative.getInstant().connectAndRegisSignalR();			
										}
									});
									
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											Log.d("UI thread", "Connect Notification SignalR");
											SignalRJSClientNotification.getInstant().connectAndRegisSignalR();		
										}
									});
	
									checkConnectionWithTimer();
								}
							}, 2000);
						}
						
						Resource.actAppActivity = false;
						
					}else{
						showReloadConfirmDialog("", "Re-login", "\t\t\t\t\t\t\t\tData need to be update\t\t\t\t\t\t\t\t", "Notice");
					}
				}
			}
		}
		
		/**
		 * Checks whether the top activity of the first running task belongs to another package; an
		 * empty task list gives false.
		 */
		public boolean isApplicationBroughtToBackground() 
		{
		    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		    if (!tasks.isEmpty()) 
		    {
		        ComponentName topActivity = tasks.get(0).topActivity;
		        if (!topActivity.getPackageName().equals(getPackageName())) {
		            return true;
		        }
		    }
		    return false;
		}
		
		private int iCountCheckConnectionWithTimer = 0;
		
		/**
		 * Checks again every Constant.DELAY_TIME for as long as the equity or derivative client
		 * reports STATE_CONNECTING; the notification client is not checked. There is no retry
		 * limit. When neither is connecting, whether connected or in any other state, it
		 * subscribes the two timer topics and clears bFirstSignalRconnect.
		 */
		private void checkConnectionWithTimer()
		{
			iCountCheckConnectionWithTimer++;
			
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() {
					
					try 
					{
						if(SignalRJSClientEquity.getInstant().getsConnectionState() == Constant.STATE_CONNECTING || SignalRJSClientDerivative.getInstant().getsConnectionState() == Constant.STATE_CONNECTING )
						{
							checkConnectionWithTimer();
						}else
						{
							SignalRJSClientEquity.getInstant().sub("SETCallTimer");
							SignalRJSClientDerivative.getInstant().sub("TFEXCallTimer");
							
							Resource.bFirstSignalRconnect = false;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, Constant.DELAY_TIME);	
		}
		
		@Override
	public void onRequestCompleted(RequestType rType,String response) {



		switch (rType) 
		{
			
			case GET_KYC:
				try 
				{		
					// The reply is an array whose first element has a "msg" object with UserID,
					// Status, Expire, URL and Text. Any missing key stops the chain, so no dialog
					// and no system info request follow.
					JSONArray jResult = new JSONArray(response);
					JSONObject jResultID = jResult.getJSONObject(0);
					JSONObject jMessage = jResultID.getJSONObject("msg");

					Resource.kycModel = new KycModel(jMessage.getString("UserID"),
							jMessage.getString("Status"), jMessage.getString("Expire"),
							jMessage.getString("URL"), jMessage.getString("Text"));
					
					if(Resource.kycModel != null)
					{
						// W offers "do it now" or "later", L offers "update" or "logout", O offers
						// only logout, and every other status goes straight on to system info.
						if(Resource.kycModel.getKYCStatus().equalsIgnoreCase("W"))
							showKycSuitabiliryWithChoiceConfirmDialog("Yes, I'll do it now", "Noted, I'll do it later", Resource.kycModel.getKYCText(), "Notice");
						else if(Resource.kycModel.getKYCStatus().equalsIgnoreCase("L"))
							showKycSuitabiliryWithChoiceConfirmDialog("Update now", "Logout", Resource.kycModel.getKYCText(), "Notice");
						else if(Resource.kycModel.getKYCStatus().equalsIgnoreCase("O"))
							showKycSuitabiliryWithChoiceConfirmDialog("", "Logout", Resource.kycModel.getKYCText(), "Notice");
						else
						{
							getSystemInfo();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case PROFILE_MENU:	
			try 
			{	
				// The adapter is replaced before parsing. If parsing fails partway, it keeps the
				// items added so far and checkKYCSuitability is not called, so the startup chain
				// stops here.
				Resource.profileManMenuAdapter = new ProfileManagmentMenuAdapter(Resource.context, null);

				JSONArray jResult = new JSONArray(response);
				JSONObject jResultID = jResult.getJSONObject(0);
				JSONArray jMessage = jResultID.getJSONArray("msg");

				for (int iCount = 0; iCount < jMessage.length(); iCount++)
				{
					JSONObject jTemp = jMessage.getJSONObject(iCount);

					ProfileManageMenuModel profileManageMenuModel = new ProfileManageMenuModel();
					
					profileManageMenuModel.setMenuDisplay(jTemp.getString("menuDisplay"));
					profileManageMenuModel.setMenuLink(jTemp.getString("menuLink"));
					profileManageMenuModel.setMenuIconUrl(jTemp.getString("menuIconUrl"));
					profileManageMenuModel.setMenuName(jTemp.getString("menuName"));

					Resource.profileManMenuAdapter.add(profileManageMenuModel);
				}

				checkKYCSuitability();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case PRE_LOGIN:
			
			try 
			{		
					JSONArray jResult = new JSONArray(response);
					JSONObject jResultObj = jResult.getJSONObject(0);
					
					// Only status 1 acts. The "msg" field is itself a JSON string and is parsed a
					// second time.
					int iStatusCode = jResultObj.getInt("status");
					
					if(iStatusCode == 1)
					{
						JSONObject jObject = new JSONObject(jResultObj.getString("msg"));
						
						if(fnLogin.equalsIgnoreCase("FSM_LOGIN"))
						{
							// The FSM scheme takes the login plus the ticket and userType from the
							// BrokerKey object. In the other branch BrokerKey is read as a string,
							// so the two functions return differently shaped replies.
							Resource.sFSMScheme = "thfsm://portfolio?userName="+Resource.userModel.getLogin()+
									"&ticket="+jObject.getJSONObject("BrokerKey").getString("ticket")+
									"&userType="+jObject.getJSONObject("BrokerKey").getString("userType");
							
							callFSMShema(Resource.sFSMScheme);
						}else
						{
							Resource.MaBrokerKey = jObject.getString("BrokerKey");
							Resource.MaBrokerUsername = jObject.getString("BrokerUsername");
							Resource.MKAToken = jObject.getJSONObject("MKAToken");
							
							// This scheme carries the whole reply object as text after the prefix,
							// and the broker key, username and token are stored first for later
							// use.
							Resource.sStockPickScheme = "pststockpick://"+jObject.toString();
							callStockPickShema(Resource.sStockPickScheme);
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case SYSTEM_INFO:
			try 
			{
				// Stored as shared state before checkDataNeedUpdate, which reads both update-time
				// keys from it.
				Resource.jsObjSystemInfo = new JSONObject(response);
				checkDataNeedUpdate();
				
			}catch(JSONException e) {
					e.printStackTrace();
			  }
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onRequestFailed(RequestType rType) {
		// Shows a toast built from the request's message text with "Failed" appended, for every
		// request type alike.
		Resource.showToast(Resource.requestMessage
				.getRequestMessage(rType) + "Failed");
	}
	
	/**
	 * Only code R500 has an effect: its value is parsed as an int into the shared inbox count, and
	 * if it appears more than once the last one wins. A non-numeric value throws
	 * NumberFormatException to the receiver, which then skips the header refresh.
	 */
	public void updateInbox(String data) throws Exception{

		JSONObject json  	= 	new JSONObject(data);
	    JSONArray fids  	= 	json.getJSONArray("fids");
	    JSONObject  jitems;
	    String i;
	    
	    for (int j = 0; j < fids.length(); j++)
        {				
	          jitems = fids.getJSONObject(j);	    
	          i = jitems.getString("i");   
	            
	          if(i.equalsIgnoreCase("R501"))
	          {
	        	  
	          }else if(i.equalsIgnoreCase("R500")){
	        	  
	        	  Resource.current_count_inbox = Integer.parseInt(jitems.getString("v"));
	          }
        }     
	}
	
	/**
	 * Caps the font scale at 1.3 and recomputes scaledDensity from it. For example, a scale of 1.5
	 * with density 2.0 becomes 1.3 and a scaledDensity of 2.6. Scales of 1.3 or less leave the
	 * configuration unchanged; the passed object is modified in place.
	 */
	public void adjustFontScale( Configuration configuration ) 
    {
		
		if (configuration.fontScale > 1.3) 
		{
			configuration.fontScale = (float) 1.3;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			metrics.scaledDensity = configuration.fontScale * metrics.density;
			getBaseContext().getResources().updateConfiguration(configuration, metrics);
		}
	}
	
	
	public void onKeyMetric(String category, String action, String label, String value) {}
}
