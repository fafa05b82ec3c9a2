/*
 * Shows a five-level bid and offer depth ladder for the quote held in the shared Resource state
 * and keeps it current from app broadcasts. When the activity is created it binds twenty price and
 * volume views, draws any cached depth from Resource.actQuoteBidOfferModel, subscribes to the feed
 * through monitor, and registers a receiver for the depth and market-status actions. Each
 * broadcast holds JSON whose "fids" entries updatedata routes, by field id, to updatePrc or
 * updateVol; these write the cell and tint its background for 300 ms through a shared Handler.
 * Menu visibility switches the subscription on and off, and updatedata and updatedataMarketStatus
 * write the market status back into Resource.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeBidOffer extends Fragment {

	Context context;
	/**
	 * One Handler shared by every instance of this fragment, bound to the looper of the thread
	 * that initializes the class; it runs the delayed background resets posted by updatePrc and
	 * updateVol.
	 */
	private static Handler mHandler = new Handler();
	private RealtimeReceiver receiver;

	TextView tvOfferPrcLv05;
	TextView tvOfferPrcLv04;
	TextView tvOfferPrcLv03;
	TextView tvOfferPrcLv02;
	TextView tvOfferPrcLv01;			
	TextView tvOfferVolLv05;
	TextView tvOfferVolLv04;
	TextView tvOfferVolLv03;
	TextView tvOfferVolLv02;
	TextView tvOfferVolLv01;
	TextView tvBidVolLv05;
	TextView tvBidVolLv04;
	TextView tvBidVolLv03;
	TextView tvBidVolLv02;
	TextView tvBidVolLv01;
	TextView tvBidPrcLv05;
	TextView tvBidPrcLv04;
	TextView tvBidPrcLv03;
	TextView tvBidPrcLv02;
	TextView tvBidPrcLv01;
	TextView tvBidVolPrv;
	TextView tvBidPrcPrv;
	TextView tvOfferPrcPrv;
	TextView tvOfferVolPrv;
	
    LinearLayout loBidVolBar;
	LinearLayout loOfferVolBar;

    Runnable bidVolRun1;
	Runnable bidVolRun2;
	Runnable bidVolRun3;
	Runnable bidVolRun4;
	Runnable bidVolRun5;
	Runnable offerVolRun1;
	Runnable offerVolRun2;
	Runnable offerVolRun3;
	Runnable offerVolRun4;
	Runnable offerVolRun5;
	Runnable bidPrcRun1;
	Runnable bidPrcRun2;
	Runnable bidPrcRun3;
	Runnable bidPrcRun4;
	Runnable bidPrcRun5;
	Runnable offerPrcRun1;
	Runnable offerPrcRun2;
	Runnable offerPrcRun3;
	Runnable offerPrcRun4;
	Runnable offerPrcRun5;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is only returned here; its child views are looked up later in
		// onActivityCreated.
		View view = inflater.inflate(R.layout.trade_bid_offer, container,false);
		return view;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		// The receiver was registered on the application context, so it is unregistered from that
		// same context. Nulling the field keeps a later onActivityCreated from unregistering it a
		// second time.
		getActivity().getApplicationContext().unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The lookups go through the activity's view hierarchy, so they rely on this fragment's
		// layout already being attached, which holds once onCreateView has returned.
		tvBidVolLv01 = (TextView)getActivity().findViewById(R.id.tvBidVolLv01);
		tvBidVolLv02 = (TextView)getActivity().findViewById(R.id.tvBidVolLv02);
		tvBidVolLv03 = (TextView)getActivity().findViewById(R.id.tvBidVolLv03);
		tvBidVolLv04 = (TextView)getActivity().findViewById(R.id.tvBidVolLv04);
		tvBidVolLv05 = (TextView)getActivity().findViewById(R.id.tvBidVolLv05);
		tvBidPrcLv01 = (TextView)getActivity().findViewById(R.id.tvBidPrcLv01);
		tvBidPrcLv02 = (TextView)getActivity().findViewById(R.id.tvBidPrcLv02);
		tvBidPrcLv03 = (TextView)getActivity().findViewById(R.id.tvBidPrcLv03);
		tvBidPrcLv04 = (TextView)getActivity().findViewById(R.id.tvBidPrcLv04);
		tvBidPrcLv05 = (TextView)getActivity().findViewById(R.id.tvBidPrcLv05);
		tvOfferVolLv01 = (TextView)getActivity().findViewById(R.id.tvOfferVolLv01);
		tvOfferVolLv02 = (TextView)getActivity().findViewById(R.id.tvOfferVolLv02);
		tvOfferVolLv03 = (TextView)getActivity().findViewById(R.id.tvOfferVolLv03);
		tvOfferVolLv04 = (TextView)getActivity().findViewById(R.id.tvOfferVolLv04);
		tvOfferVolLv05 = (TextView)getActivity().findViewById(R.id.tvOfferVolLv05);
		tvOfferPrcLv01 = (TextView)getActivity().findViewById(R.id.tvOfferPrcLv01);
		tvOfferPrcLv02 = (TextView)getActivity().findViewById(R.id.tvOfferPrcLv02);
		tvOfferPrcLv03 = (TextView)getActivity().findViewById(R.id.tvOfferPrcLv03);
		tvOfferPrcLv04 = (TextView)getActivity().findViewById(R.id.tvOfferPrcLv04);
		tvOfferPrcLv05 = (TextView)getActivity().findViewById(R.id.tvOfferPrcLv05);

		// Cached depth is drawn and the feed is subscribed before the receiver exists, so the
		// first live updates land on views that are already filled.
		initPriceView() ;
		IntentFilter filter = new IntentFilter();
		filter.addAction("realtime_price_depth");
        filter.addAction("realtime_set_status");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Drops any receiver left from an earlier call, so that only one receiver delivers updates
		// to this fragment.
		if (receiver != null)
			getActivity().getApplicationContext().unregisterReceiver(receiver);
		receiver = new RealtimeReceiver();
		// Only this app's broadcasts reach the receiver; before API 33 ContextCompat holds them to
		// the app's own signature permission.
		ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
        super.onResume();
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // On becoming visible with an active quote, the fragment unsubscribes, calls
        // cometD.delayTime, then subscribes again. On becoming hidden it only unsubscribes. An
        // empty activeQuote leaves the subscription untouched.
        if (menuVisible) {
        	if (Resource.activeQuote.equalsIgnoreCase("")) {
        		
			} else {
				monitor("Unmonitor");
				Resource.cometD.delayTime();
				monitor("Monitor");
			}
        } else {
        	monitor("Unmonitor");
        }
    }
	
	/**
	 * Nothing happens until Resource.actQuoteInfoModel is set. Any argument other than "Monitor",
	 * compared case-insensitively, turns SET depth off, while for other instruments the string is
	 * passed through unchanged to Resource.realTimePrice together with the active market.
	 */
	public void monitor(String m)
	{			
		if (null !=Resource.actQuoteInfoModel)
		{	
		    // SET quotes use the cometD depth channel with an on/off flag; every other quote goes
		    // through the generic real-time price call.
		    if(Resource.actQuoteInfoModel.getIsSET())
	    	{
		    	if(m.equalsIgnoreCase("Monitor"))
		    		Resource.cometD.priceDepth(Resource.activeQuote, true);
		    	else
		    		Resource.cometD.priceDepth(Resource.activeQuote, false);		    	
	    	}
			else
			{
				Resource.realTimePrice(m, Resource.activeMarket, Resource.activeQuote);
			}
		}
	}
	
	
	private void initPriceView()
	{
		// A parse or lookup failure in the cached depth is printed and swallowed, so the feed
		// subscription below still runs.
		if (null != Resource.actQuoteBidOfferModel)
		{
			try 
			{
				updatedata(Resource.actQuoteBidOfferModel.getQuoteData());
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// An empty activeQuote means no instrument is selected, and nothing is subscribed.
		if (Resource.activeQuote.equalsIgnoreCase(""))
		{}else
		{
			monitor("Monitor");
	    }
	}
	
	/**
	 * Created and registered in onActivityCreated and unregistered in onDetach; it runs on the
	 * main thread, so it can touch the views directly.
	 */
	public class RealtimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try
			{
				// A depth payload wins when both extras are present. An intent with no extras
				// throws a NullPointerException, which the catch below prints and otherwise
				// ignores.
				if (intent.getExtras().containsKey("price_depth_realtime"))
				{
					String responseString = intent.getStringExtra("price_depth_realtime");
					updatedata(responseString) ;
				}
				else if (intent.getExtras().containsKey("set_status_realtime"))
				{
					String responseString = intent.getStringExtra("set_status_realtime");
					updatedataMarketStatus(responseString) ;
				}

				
			}			
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Expects JSON with "s" (the source, compared with "SET"), "k" (the instrument key) and a
	 * "fids" array of {"i": field id, "v": value} entries. A missing key throws before any view
	 * changes. Entries with unknown ids are ignored.
	 */
	public void updatedata(String responseString) throws Exception {
		
		JSONObject jObj = new JSONObject(responseString);
		String name = jObj.getString("s");
		String subName = jObj.getString("k");
		String vPreClosePrice = null;
		String vCeiling = null;
		String vFloor = null;	
		String fid = null;
		JSONArray arr = jObj.getJSONArray("fids");
		// For SET messages the key is an instrument id, so the active symbol is mapped through
		// hSymbolToInstrumentId before comparing; other sources key by the symbol itself.
		String vQuote = (name.equalsIgnoreCase("SET")? Resource.hSymbolToInstrumentId.get(Resource.activeQuote):Resource.activeQuote);

		// Messages for any instrument other than the active one are dropped whole.
		if (subName.equalsIgnoreCase(vQuote))
		{
			// Base reference price for coloring: the prior close for SET, the settlement price
			// otherwise. A P18 or P1015 entry later in the same message overrides it, and the last
			// such entry wins.
			if(name.equalsIgnoreCase("SET"))
				vPreClosePrice = Resource.actQuoteInfoModel.getPrior();
			else
				vPreClosePrice = Resource.actQuoteInfoModel.getsSettlementPrice();
		    
			vCeiling = Resource.actQuoteInfoModel.getCeiling();
			vFloor = Resource.actQuoteInfoModel.getFloor();			
			
			// Example: fids [{"i":"P15","v":"1000"},{"i":"P6","v":"12.5"}] sends "1000" through
			// numberFormatWithOutDigit into updateVol for tvBidVolLv01, and "12.5" through
			// numberFormat into updatePrc for tvOfferPrcLv01.
			for (int j = 0; j < arr.length(); j++) 
			{
				JSONObject j1 = arr.getJSONObject(j);
				fid = j1.getString("i");
				
				// Each id maps to exactly one cell. Bid volume levels 1 to 5 are P15, P37, P38,
				// P939 and P940; bid prices are P5, P33, P34, P935 and P936; the offer side uses
				// P16, P39, P40, P941 and P942 for volume and P6, P35, P36, P937 and P938 for
				// price.
				if (fid.equalsIgnoreCase("P15"))
				{
					updateVol(bidVolRun1,tvBidVolLv01, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P37"))
				{
					updateVol(bidVolRun2,tvBidVolLv02, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P38"))
				{				
					updateVol(bidVolRun3,tvBidVolLv03, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P939"))
				{
					updateVol(bidVolRun4,tvBidVolLv04, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P940"))
				{
					updateVol(bidVolRun5,tvBidVolLv05, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P5"))
				{
					updatePrc(bidPrcRun1,tvBidPrcLv01, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P33"))
				{
					updatePrc(bidPrcRun2,tvBidPrcLv02, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P34"))
				{				
                    updatePrc(bidPrcRun3,tvBidPrcLv03, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P935"))
				{
					updatePrc(bidPrcRun4,tvBidPrcLv04, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P936"))
				{
					updatePrc(bidPrcRun5,tvBidPrcLv05, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P16"))
				{
					updateVol(offerVolRun1,tvOfferVolLv01, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P39"))
				{
					updateVol(offerVolRun2,tvOfferVolLv02, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P40"))
				{				
					updateVol(offerVolRun3,tvOfferVolLv03, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P941"))
				{
					updateVol(offerVolRun4,tvOfferVolLv04, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P942"))
				{
					updateVol(offerVolRun5,tvOfferVolLv05, Resource.numberFormatWithOutDigit(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P6"))
				{
					updatePrc(offerPrcRun1,tvOfferPrcLv01, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P35"))
				{
					updatePrc(offerPrcRun2,tvOfferPrcLv02, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P36"))
				{				
                    updatePrc(offerPrcRun3,tvOfferPrcLv03, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P937"))
				{
					updatePrc(offerPrcRun4,tvOfferPrcLv04, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P938"))
				{
					updatePrc(offerPrcRun5,tvOfferPrcLv05, Resource.numberFormat(j1.getString("v")));
				}
				else if (fid.equalsIgnoreCase("P57"))
				{
                    // Stored globally, so the label check below and updatedataMarketStatus both
                    // read the latest status.
                    Resource.marketStatus = j1.getString("v");
				}										
				else if (fid.equalsIgnoreCase("P18"))
				{
                    vPreClosePrice = j1.getString("v");
				}
				else if (fid.equalsIgnoreCase("P1015"))
				{
                    // Commas are stripped before formatting, so a value that is already grouped
                    // can be parsed again.
                    vPreClosePrice = Resource.numberFormat(j1.getString("v").replace(",", ""));
				}
			}
	
			
			// Outside a status containing "PRE", a level-1 price still showing "-" while its
			// volume is present gets the label from Resource.checkMarketState in place of a
			// number.
			if (!Resource.marketStatus.contains("PRE")) 
			{
				if (tvBidPrcLv01.getText().toString().equalsIgnoreCase("-") && !tvBidVolLv01.getText().toString().equalsIgnoreCase("-"))
					tvBidPrcLv01.setText(Resource.checkMarketState(Resource.marketStatus));
				
				if (tvOfferPrcLv01.getText().toString().equalsIgnoreCase("-") && !tvOfferVolLv01.getText().toString().equalsIgnoreCase("-"))
					tvOfferPrcLv01.setText(Resource.checkMarketState(Resource.marketStatus));
			}
						
			// Runs after the label step: any level whose volume checks as "-" has its price
			// blanked too, so an empty level never shows a stale price or label.
			if (Resource.checkNullVolume(tvBidVolLv01) == "-") tvBidPrcLv01.setText("-");
			if (Resource.checkNullVolume(tvBidVolLv02) == "-") tvBidPrcLv02.setText("-");
			if (Resource.checkNullVolume(tvBidVolLv03) == "-") tvBidPrcLv03.setText("-");
			if (Resource.checkNullVolume(tvBidVolLv04) == "-") tvBidPrcLv04.setText("-");
			if (Resource.checkNullVolume(tvBidVolLv05) == "-") tvBidPrcLv05.setText("-");
			if (Resource.checkNullVolume(tvOfferVolLv01) == "-") tvOfferPrcLv01.setText("-");
			if (Resource.checkNullVolume(tvOfferVolLv02) == "-") tvOfferPrcLv02.setText("-");
			if (Resource.checkNullVolume(tvOfferVolLv03) == "-") tvOfferPrcLv03.setText("-");
			if (Resource.checkNullVolume(tvOfferVolLv04) == "-") tvOfferPrcLv04.setText("-");
			if (Resource.checkNullVolume(tvOfferVolLv05) == "-") tvOfferPrcLv05.setText("-");

            // Each price cell is tinted by Resource.checkColor from the reference, ceiling and
            // floor, using the text now shown in the cell. For SET, only a reference of exactly
            // "0" skips the tinting.
            if (name.equalsIgnoreCase("SET"))
            {      		
        	   if (!vPreClosePrice.equalsIgnoreCase("0")) {
	    		    tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv01.getText().toString()));
	    			tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv02.getText().toString()));
	    			tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv03.getText().toString()));
	    			tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv04.getText().toString()));
	    			tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv05.getText().toString()));
	    			tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv01.getText().toString()));
	    			tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv02.getText().toString()));
	    			tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv03.getText().toString()));
	    			tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv04.getText().toString()));
	    			tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv05.getText().toString()));
        	   }
    		}
    		else
    		{
    			// Outside SET, the tint is applied only when the reference is a real value, not
    			// "", "0.00", "0" or "-".
    			if (!vPreClosePrice.equals("") && !vPreClosePrice.equalsIgnoreCase("0.00") && !vPreClosePrice.equalsIgnoreCase("0") && !vPreClosePrice.equals("-"))
    	    	{    				    				    			
    				tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv01.getText().toString()));
        			tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv02.getText().toString()));
        			tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv03.getText().toString()));
        			tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv04.getText().toString()));
        			tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvBidPrcLv05.getText().toString()));
        			tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv01.getText().toString()));
        			tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv02.getText().toString()));
        			tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv03.getText().toString()));
        			tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv04.getText().toString()));
        			tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context, vPreClosePrice, vCeiling, vFloor, tvOfferPrcLv05.getText().toString()));
    	    	}
    		}				
		}
	}
	
	/**
	 * Handles status-only broadcasts: it updates Resource.marketStatus and the level-1 labels
	 * without touching any depth values.
	 */
	public void updatedataMarketStatus(String responseString) throws JSONException
	{			
		JSONObject jObj = new JSONObject(responseString);
		// The results are discarded; getString throws JSONException when "s" or "k" is missing, so
		// such a message fails before any change is made.
		jObj.getString("s");
		jObj.getString("k");
		String fid = null;
		JSONArray arr = jObj.getJSONArray("fids");
		for (int j = 0; j < arr.length(); j++)
		{
			JSONObject j1 = arr.getJSONObject(j);
			fid = j1.getString("i");										
			
			if (fid.equalsIgnoreCase("P57"))
			{
                Resource.marketStatus = j1.getString("v");
                // Same level-1 label rule as in updatedata, applied on its own because a status
                // broadcast carries no depth values.
                if (!j1.getString("v").contains("PRE") )
                {
                	if (tvBidPrcLv01.getText().toString().equalsIgnoreCase("-") && !tvBidVolLv01.getText().toString().equalsIgnoreCase("-"))
    					tvBidPrcLv01.setText(Resource.checkMarketState(Resource.marketStatus));
    				
    				if (tvOfferPrcLv01.getText().toString().equalsIgnoreCase("-") && !tvOfferVolLv01.getText().toString().equalsIgnoreCase("-"))
    					tvOfferPrcLv01.setText(Resource.checkMarketState(Resource.marketStatus));
                }
			}										
		}
	}
	
	/**
	 * Expects prc already formatted by Resource.numberFormat. A zero price shows "-" for SET and a
	 * formatted zero otherwise. A changed non-zero price is written, and its cell is tinted for
	 * 300 ms.
	 */
	private void updatePrc(Runnable prcRun,final TextView tv,String prc)
	{
		if (!prc.equalsIgnoreCase("0.00"))
		{
			final String sTextView = tv.getText().toString();
			// Comparing against the re-formatted value means an unchanged price is not rewritten
			// and does not flash.
			if (!sTextView.equalsIgnoreCase(Resource.numberFormat(prc)))
			{
				// highlight the changed value briefly
				tv.setBackgroundColor(0xFFFCA300);
				tv.setText(Resource.numberFormat(prc));
				if (prcRun != null)
				{
				    mHandler.removeCallbacks(prcRun);
				}
				
				prcRun = new Runnable() {
					public void run() {	
					   	tv.setBackgroundColor(0x00000000);
					}
				};
				// The reset is posted with the view as its token, so
				// removeCallbacksAndMessages(tv) cancels any earlier reset for the same cell.
				// Rapid changes therefore restart the 300 ms window instead of clearing it early.
				mHandler.removeCallbacksAndMessages(tv);
				mHandler.postAtTime(prcRun, tv, SystemClock.uptimeMillis() + 300);
		    }
		}
		else
		{
			// Reads actQuoteInfoModel without a null check, so it must be set before a zero price
			// arrives.
			if(Resource.actQuoteInfoModel.getIsSET())
			{
				tv.setText("-");
			}
			else
				tv.setText(Resource.numberFormat("0"));
		}			
	}
	
	/**
	 * Expects vol already formatted by numberFormatWithOutDigit. A volume of "0" becomes "-",
	 * which updatedata then uses to blank the paired price. Any other changed value is written and
	 * flashed like a price.
	 */
	private void updateVol(Runnable runVol,final TextView tv,String vol)
	{
		if (!vol.equalsIgnoreCase("0"))
		{
			String sTextView = tv.getText().toString();
			if (!sTextView.equalsIgnoreCase(vol))
			{
				// highlight the changed value briefly
				tv.setBackgroundColor(0xFFFCA300);
				tv.setText(vol);
				
				if (runVol != null)
				{
				    mHandler.removeCallbacks(runVol);
				}
				
				runVol = new Runnable() {
					public void run() {	
					   	tv.setBackgroundColor(0x00000000);
					}
				};
				// The view token ties this reset to its cell, so only that cell's pending reset is
				// replaced.
				mHandler.removeCallbacksAndMessages(tv);
				mHandler.postAtTime(runVol, tv, SystemClock.uptimeMillis() + 300);
		    }
		}
		else
		{
			tv.setText("-");
		}			
	}
	
}
