/*
 * Shows a five-level bid and offer depth ladder for the active quote and keeps it current from
 * broadcast JSON updates. onActivityCreated looks up the views, fills them from the cached
 * Resource.actQuoteBidOfferModel snapshot, then registers RealtimeReceiver on the application
 * context. Each broadcast goes to updatedata or updatedataMarketStatus, which write prices and
 * volumes into the TextViews. calBidOfferVolBar then reads those TextViews back to size the bid
 * and offer bars, so the displayed text is the only state for the depth values. setMenuVisibility
 * starts or stops the server subscription through monitor as the page is shown or hidden.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

public class PriceBidOffer extends Fragment  {
	/**
	 * Registered on the application context in onActivityCreated and unregistered there in
	 * onDetach; the two contexts must match for unregisterReceiver to find it.
	 */
	private RealtimeReceiver receiver;
	Context context;
	TextView tvBidVolLv01, tvBidVolLv02, tvBidVolLv03, tvBidVolLv04, tvBidVolLv05, tvBidPrcLv01, tvBidPrcLv02, tvBidPrcLv03, tvBidPrcLv04, tvBidPrcLv05, tvBidPrcPrv, tvBidVolPrv, tvOfferVolLv01, tvOfferVolLv02, tvOfferVolLv03, tvOfferVolLv04, tvOfferVolLv05, tvOfferPrcLv01, tvOfferPrcLv02, tvOfferPrcLv03, tvOfferPrcLv04, tvOfferPrcLv05, tvOfferPrcPrv, tvOfferVolPrv;
	LinearLayout loBidVolBar,loOfferVolBar;
	/**
	 * Totals rebuilt from scratch on every calBidOfferVolBar call, so values from earlier updates
	 * do not carry over.
	 */
	private double bidVol = 0,offerVol = 0,totalVolume = 0;
	/**
	 * Made with the no-argument constructor, so it posts to the Looper of the thread that builds
	 * the fragment; the 300 ms highlight resets in updateVol run there.
	 */
	private Handler mHandler = new Handler();	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Only inflates; the views are looked up later through the activity in onActivityCreated,
		// once this layout is attached.
		View v = inflater.inflate(R.layout.price_bid_offer, container, false);
		
		return v;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();	
		// Uses the application context because registration in onActivityCreated did too; clearing
		// the field lets a later onActivityCreated register a fresh receiver.
		getActivity().getApplicationContext().unregisterReceiver(receiver);
		receiver = null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Looks up through getActivity().findViewById, so the ids must be unique in the whole
		// activity's hierarchy, not just this fragment's layout.
		loBidVolBar 	= (LinearLayout) getActivity().findViewById(R.id.loBidVolBar);
		loOfferVolBar 	= (LinearLayout) getActivity().findViewById(R.id.loOfferVolBar);
		tvBidVolLv01 	= (TextView) getActivity().findViewById(R.id.tvBidVolLv01);
		tvBidVolLv02 	= (TextView) getActivity().findViewById(R.id.tvBidVolLv02);
		tvBidVolLv03 	= (TextView) getActivity().findViewById(R.id.tvBidVolLv03);
		tvBidVolLv04 	= (TextView) getActivity().findViewById(R.id.tvBidVolLv04);
		tvBidVolLv05 	= (TextView) getActivity().findViewById(R.id.tvBidVolLv05);
		tvBidPrcLv01 	= (TextView) getActivity().findViewById(R.id.tvBidPrcLv01);
		tvBidPrcLv02 	= (TextView) getActivity().findViewById(R.id.tvBidPrcLv02);
		tvBidPrcLv03 	= (TextView) getActivity().findViewById(R.id.tvBidPrcLv03);
		tvBidPrcLv04 	= (TextView) getActivity().findViewById(R.id.tvBidPrcLv04);
		tvBidPrcLv05 	= (TextView) getActivity().findViewById(R.id.tvBidPrcLv05);
		tvOfferVolLv01 	= (TextView) getActivity().findViewById(R.id.tvOfferVolLv01);
		tvOfferVolLv02	= (TextView) getActivity().findViewById(R.id.tvOfferVolLv02);
		tvOfferVolLv03 	= (TextView) getActivity().findViewById(R.id.tvOfferVolLv03);
		tvOfferVolLv04 	= (TextView) getActivity().findViewById(R.id.tvOfferVolLv04);
		tvOfferVolLv05  = (TextView) getActivity().findViewById(R.id.tvOfferVolLv05);

		tvOfferPrcLv01 	= (TextView) getActivity().findViewById(R.id.tvOfferPrcLv01);
		tvOfferPrcLv02 	= (TextView) getActivity().findViewById(R.id.tvOfferPrcLv02);
		tvOfferPrcLv03 	= (TextView) getActivity().findViewById(R.id.tvOfferPrcLv03);
		tvOfferPrcLv04 	= (TextView) getActivity().findViewById(R.id.tvOfferPrcLv04);
		tvOfferPrcLv05 	= (TextView) getActivity().findViewById(R.id.tvOfferPrcLv05);

		// Runs before the receiver is registered, so the cached snapshot is drawn first and later
		// live broadcasts overwrite it.
		initPriceView();
		
		// Register BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("realtime_price_depth");
        filter.addAction("realtime_set_status");
        
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Drops any receiver still held from an earlier creation so one fragment does not receive
        // each broadcast twice.
        if (receiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(receiver);
        }
        receiver = new RealtimeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only this app's
            // broadcasts reach it; before that the app's own signature permission does the same.
            getActivity().getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
		
		super.onActivityCreated(savedInstanceState);
	}
	
	
	
	@Override
	public void onResume() {		
		super.onResume();		
	}
	
	
	
	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		
	    super.setMenuVisibility(menuVisible);
	    // The pager calls this as the page gains or loses visibility; subscribing only while
	    // visible keeps depth updates to the shown page.
	    if (menuVisible) {
	    	// With no active quote there is nothing to subscribe to, so a visible page with an
	    	// empty Resource.activeQuote sends nothing.
	    	if(!Resource.activeQuote.equalsIgnoreCase("")) {

	    		monitor("Monitor");
	    	}
	    }
	    else {
	    	// Unsubscribes on every hide, even if no subscription was made.
	    	monitor("Unmonitor");
	    }
	}

	
	public void monitor(String status) {
		// Does nothing until quote info is loaded. SET quotes go through the cometD price-depth
		// channel with a boolean; other markets pass the status string itself to
		// Resource.realTimePrice.
		if (Resource.actQuoteInfoModel != null) {
			if (Resource.actQuoteInfoModel.getIsSET()) {
				// Any status other than "Monitor" (ignoring case) turns the SET depth feed off.
				if (status.equalsIgnoreCase("Monitor"))
					Resource.cometD.priceDepth(Resource.activeQuote, true);
				else
				Resource.cometD.priceDepth(Resource.activeQuote, false);
			} else
				Resource.realTimePrice(status, Resource.activeMarket,
						Resource.activeQuote);
		}
	}
	
	/**
	 * Inner class so it can write straight into this fragment's views. Every exception, including
	 * a missing extras bundle or malformed JSON, is printed and swallowed, leaving the ladder as
	 * it was.
	 */
	public class RealtimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A depth payload wins when both extras are present; the status payload is read
				// only without one.
				if (intent.getExtras().containsKey("price_depth_realtime")) {
					String responseString = intent.getStringExtra("price_depth_realtime");
					updatedata(responseString);
				} else if  (intent.getExtras().containsKey("set_status_realtime")) {
					String responseString = intent.getStringExtra("set_status_realtime");
					updatedataMarketStatus(responseString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initPriceView ( ) {
		// Skipped when no snapshot is cached; the views then keep their layout text until the
		// first broadcast.
		if (Resource.actQuoteBidOfferModel != null) {
			
			bidVol = 0;
			offerVol = 0;
			totalVolume = 0;
			
			try {
				// The cached snapshot has the same JSON shape as a live broadcast, so one parser
				// serves both.
				updatedata(Resource.actQuoteBidOfferModel.getQuoteData());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	
	public void updatedata(String responseString)  throws Exception  {
	
		// Expects an object with "s" (market), "k" (instrument key) and "fids", an array of {"i":
		// field id, "v": value}; a missing key throws JSONException to the caller.
		JSONObject jObj = new JSONObject(responseString);
		final String name = jObj.getString("s");
		final String datakey = jObj.getString("k");
		final JSONArray fids = jObj.getJSONArray("fids");
		
		
		String subName = "";
		// For "SET" the key is compared with the instrument id mapped from the active symbol; for
		// other markets with the symbol itself. Updates for other instruments are ignored.
		if (name.equalsIgnoreCase("SET"))
			subName = Resource.hSymbolToInstrumentId.get(Resource.activeQuote);
		else
			subName = Resource.activeQuote;
		
		if (datakey.equalsIgnoreCase(subName)) {
			String strPrc = "";
			// Reference price for colouring: prior for SET, settlement price otherwise. A later
			// P18 or P1015 field in the same message replaces it.
			if (name.equalsIgnoreCase("SET"))
				strPrc = Resource.actQuoteInfoModel.getPrior();
			else
				strPrc = Resource.actQuoteInfoModel.getsSettlementPrice();
			
			String ceiling = Resource.actQuoteInfoModel.getCeiling();
			String floor   = Resource.actQuoteInfoModel.getFloor();
			
			// Fields are applied in array order, so if an id appears twice the later value is the
			// one left on screen.
			for (int j = 0; j < fids.length(); j++) {
				JSONObject data = fids.getJSONObject(j);
				String sfid = data.getString("i");
				
				// Five bid volume levels; the volume is formatted with no decimals before
				// comparing and display.
				if (sfid.equalsIgnoreCase("P15")) {
						 updateVol(bidVolRun1, tvBidVolLv01, Resource.numberFormatWithOutDigit(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P37")) {
						 updateVol(bidVolRun2, tvBidVolLv02, Resource.numberFormatWithOutDigit(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P38")) {
						 updateVol(bidVolRun3, tvBidVolLv03, Resource.numberFormatWithOutDigit(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P939")) {
						 updateVol(bidVolRun4, tvBidVolLv04, Resource.numberFormatWithOutDigit(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P940")) {
						 updateVol(bidVolRun5, tvBidVolLv05, Resource.numberFormatWithOutDigit(data.getString("v")));
				}
				
				else if (sfid.equalsIgnoreCase("P5")) {
						 // Five bid price levels, formatted by Resource.numberFormat before
						 // updatePrc formats it again for comparison.
						 updatePrc(bidPrcRun1, tvBidPrcLv01, Resource.numberFormat(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P33")) {
					 	 updatePrc(bidPrcRun2, tvBidPrcLv02, Resource.numberFormat(data.getString("v")));
				} else	if (sfid.equalsIgnoreCase("P34")) {
					 	 updatePrc(bidPrcRun3, tvBidPrcLv03, Resource.numberFormat(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P935")) {
						 updatePrc(bidPrcRun4, tvBidPrcLv04, Resource.numberFormat(data.getString("v")));
				} else	if (sfid.equalsIgnoreCase("P936")) {
					 	 updatePrc(bidPrcRun5, tvBidPrcLv05, Resource.numberFormat(data.getString("v")));
				}  
				
				else if (sfid.equalsIgnoreCase("P16")) {
						 // Five offer volume levels, handled like the bid volumes.
						 updateVol(offerVolRun1, tvOfferVolLv01, Resource.numberFormatWithOutDigit(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P39")) {
						 updateVol(offerVolRun2, tvOfferVolLv02, Resource.numberFormatWithOutDigit(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P40")) {
						 updateVol(offerVolRun3, tvOfferVolLv03, Resource.numberFormatWithOutDigit(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P941")) {
						 updateVol(offerVolRun4, tvOfferVolLv04, Resource.numberFormatWithOutDigit(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P942")) {
						 updateVol(offerVolRun5, tvOfferVolLv05, Resource.numberFormatWithOutDigit(data.getString("v")));
				}  
				
				else if (sfid.equalsIgnoreCase("P6")) {
						 // Five offer price levels, handled like the bid prices.
						 updatePrc(offerPrcRun1, tvOfferPrcLv01, Resource.numberFormat(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P35")) {
						 updatePrc(offerPrcRun2, tvOfferPrcLv02, Resource.numberFormat(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P36")) {
						 updatePrc(offerPrcRun3, tvOfferPrcLv03, Resource.numberFormat(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P937")) {
						 updatePrc(offerPrcRun4, tvOfferPrcLv04, Resource.numberFormat(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P938")) {
						 updatePrc(offerPrcRun5, tvOfferPrcLv05, Resource.numberFormat(data.getString("v")));
				} else if (sfid.equalsIgnoreCase("P57")) {
					 	 Resource.marketStatus = data.getString("v");
				} else if (sfid.equalsIgnoreCase("P18")) {
					 	 strPrc = data.getString("v");
				} else if (sfid.equalsIgnoreCase("P1015")) {
				         strPrc = Resource.numberFormat(data.getString("v").replace(",", ""));
				}
			}
			
			// Outside a status containing "PRE", an empty best price beside a volume is filled
			// with the market state text from Resource.checkMarketState.
			if (!Resource.marketStatus.contains("PRE")) {
				if (tvBidPrcLv01.getText().toString().equalsIgnoreCase("-") && !tvBidVolLv01.getText().toString().equalsIgnoreCase("-")) 
						 	tvBidPrcLv01.setText(Resource.checkMarketState(Resource.marketStatus));
						 	
				if (tvOfferPrcLv01.getText().toString().equalsIgnoreCase("-") && !tvOfferVolLv01.getText().toString().equalsIgnoreCase("-")) 
							tvOfferPrcLv01.setText(Resource.checkMarketState(Resource.marketStatus));
			}
			
			// When Resource.checkNullVolume gives "-" for a level's volume, that level's price is
			// reset to "-", so a price is not left beside an empty volume.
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

			// For SET, colouring is skipped only when the reference is "0"; other markets also
			// skip an empty, "0.00" or "-" reference. Resource.checkColor gets the reference,
			// ceiling, floor and shown price.
			if (name.equalsIgnoreCase("SET")) {
				if (!strPrc.equalsIgnoreCase("0")) {
					tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv01.getText().toString()));
					tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv02.getText().toString()));
					tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv03.getText().toString()));
					tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv04.getText().toString()));
					tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv05.getText().toString()));
					tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv01.getText().toString()));
					tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv02.getText().toString()));
					tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv03.getText().toString()));
					tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv04.getText().toString()));
					tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv05.getText().toString()));
				}
			} else if (!strPrc.equals("") && !strPrc.equalsIgnoreCase("0.00") && !strPrc.equalsIgnoreCase("0") && !strPrc.equals("-")) {
				tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv01.getText().toString()));
				tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv02.getText().toString()));
				tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv03.getText().toString()));
				tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv04.getText().toString()));
				tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvBidPrcLv05.getText().toString()));
				tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv01.getText().toString()));
				tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv02.getText().toString()));
				tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv03.getText().toString()));
				tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv04.getText().toString()));
				tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context,strPrc,ceiling,floor,tvOfferPrcLv05.getText().toString()));
			}
			
			// Runs last so the bars reflect the volumes just written into the TextViews.
			calBidOfferVolBar();
		}
	}
	
	Runnable bidPrcRun1, bidVolRun1, offerPrcRun1, offerVolRun1;
	Runnable bidPrcRun2, bidVolRun2, offerPrcRun2, offerVolRun2;
	Runnable bidPrcRun3, bidVolRun3, offerPrcRun3, offerVolRun3;
	Runnable bidPrcRun4, bidVolRun4, offerPrcRun4, offerVolRun4;
	Runnable bidPrcRun5, bidVolRun5, offerPrcRun5, offerVolRun5;
	
	private void updatePrc(Runnable prcRun, final TextView tv, String strPrc) {
	
			// A "0.00" price means no price: SET shows "-", other markets show the formatted zero.
			if (!strPrc.equalsIgnoreCase("0.00")) {
				
				String sTextView = tv.getText().toString();
				// The text is rewritten only when the formatted value differs from what is shown.
				if (!sTextView.equalsIgnoreCase(Resource.numberFormat(strPrc))) {
					
					tv.setText(Resource.numberFormat(strPrc));
		       
				    if (prcRun != null)
				    	mHandler.removeCallbacks(prcRun);										
				}
			
			} else {
				
				if (Resource.actQuoteInfoModel.getIsSET()) {
					tv.setText("-");
				} else {
					tv.setText(Resource.numberFormat("0"));
				}
			}
	};
	
	private void updateVol(Runnable runVol,final TextView tv, final String vol) {		
			
			// A volume equal to "0" is shown as "-", which calBidOfferVolBar later counts as zero.
			if (!vol.equalsIgnoreCase("0")) {
				
				String sTextView = tv.getText().toString();
				// An unchanged volume is not redrawn or highlighted, so only changed cells flash.
				if (!sTextView.equalsIgnoreCase(vol)) {
					
					// Highlights the changed cell; the runnable posted below clears it 300 ms
					// later.
					tv.setBackgroundColor(0xfffca300);
					tv.setText(vol);
				    
				    if(runVol != null)
				    	mHandler.removeCallbacks(runVol);
				    
				 // post a runnable to the handler to run after 300 ms
				    Runnable runVol1 = new Runnable() {
				        @Override
				        public void run() {
				        	tv.setBackgroundColor(Color.TRANSPARENT);
				        }
				    };
				    
				    // A new runnable is posted each change, so quick successive changes each
				    // schedule their own reset.
				    mHandler.postDelayed(runVol1, 300);
				}
			
			} else {
				tv.setText("-");
			}				
	}
	
	
	private void calBidOfferVolBar() {
		// Sums the ten volume cells as shown on screen, treating "-" as 0 and removing thousands
		// separators, e.g. "1,500" adds 1500.
		bidVol = 0;
		offerVol = 0;
		totalVolume = 0;
		
		bidVol += Double.parseDouble(tvBidVolLv01.getText().toString().equalsIgnoreCase("-") ? "0" : tvBidVolLv01.getText().toString().replace(",", ""));
		bidVol += Double.parseDouble(tvBidVolLv02.getText().toString().equalsIgnoreCase("-") ? "0" : tvBidVolLv02.getText().toString().replace(",", ""));
		bidVol += Double.parseDouble(tvBidVolLv03.getText().toString().equalsIgnoreCase("-") ? "0" : tvBidVolLv03.getText().toString().replace(",", ""));
		bidVol += Double.parseDouble(tvBidVolLv04.getText().toString().equalsIgnoreCase("-") ? "0" : tvBidVolLv04.getText().toString().replace(",", ""));
		bidVol += Double.parseDouble(tvBidVolLv05.getText().toString().equalsIgnoreCase("-") ? "0" : tvBidVolLv05.getText().toString().replace(",", ""));
		
		offerVol += Double.parseDouble(tvOfferVolLv01.getText().toString().equalsIgnoreCase("-") ? "0" : tvOfferVolLv01.getText().toString().replace(",", ""));
		offerVol += Double.parseDouble(tvOfferVolLv02.getText().toString().equalsIgnoreCase("-") ? "0" : tvOfferVolLv02.getText().toString().replace(",", ""));
		offerVol += Double.parseDouble(tvOfferVolLv03.getText().toString().equalsIgnoreCase("-") ? "0" : tvOfferVolLv03.getText().toString().replace(",", ""));
		offerVol += Double.parseDouble(tvOfferVolLv04.getText().toString().equalsIgnoreCase("-") ? "0" : tvOfferVolLv04.getText().toString().replace(",", ""));
		offerVol += Double.parseDouble(tvOfferVolLv05.getText().toString().equalsIgnoreCase("-") ? "0" : tvOfferVolLv05.getText().toString().replace(",", ""));
		
		
		// Both sides are read first because each bar's share depends on the combined total.
		totalVolume = bidVol + offerVol;
		
		// Starting at 1 gives each bar a weight of 1 when its side has no volume, including when
		// both sides are empty.
		double percentBid = 1, percentOffer = 1;
		
		if(bidVol != 0) {
			// Percentages of the total; e.g. bid 300 and offer 100 give total 400, percentBid 75
			// and percentOffer 25.
			percentBid = ((bidVol * 100)/totalVolume);
		}
		if(offerVol != 0) {
			percentOffer = ((offerVol * 100)/totalVolume);
		}
		
		// Weights are crossed: the bid bar gets the offer percentage and the offer bar the bid
		// percentage, truncated to int, e.g. 33.33 becomes 33. In the example above the bid bar
		// weight is 25 and the offer bar weight is 75.
		LinearLayout.LayoutParams layoutParamsBid = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Resource.context.getResources().getDimension(R.dimen.font_size_label), (int)percentOffer);
		LinearLayout.LayoutParams layoutParamsOffer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Resource.context.getResources().getDimension(R.dimen.font_size_label), (int)percentBid);
		loBidVolBar.setLayoutParams(layoutParamsBid);
		loOfferVolBar.setLayoutParams(layoutParamsOffer);
		
		// A side with no volume is hidden only when the other side has some; with both at zero
		// both bars stay visible at weight 1.
		if(bidVol == 0 && offerVol > 0) {
			loBidVolBar.setVisibility(View.GONE);
		} else {
			loBidVolBar.setVisibility(View.VISIBLE);
		}
		
		if(offerVol == 0 && bidVol > 0) {
			loOfferVolBar.setVisibility(View.GONE);
		} else {
			loOfferVolBar.setVisibility(View.VISIBLE);
		}
	}
	
	public static PriceBidOffer newInstance(String text) {

		// Stores the given text in the arguments under "msg" so it survives fragment re-creation.
		PriceBidOffer f = new PriceBidOffer();
	    Bundle b = new Bundle();
	    b.putString("msg", text);
	    f.setArguments(b);	    
	    return f;
	}
	
public void updatedataMarketStatus(String responseString) throws JSONException {
		
		// Expects the same JSON shape as updatedata; only P57 fields have an effect here.
		JSONObject jObj = new JSONObject(responseString);
		// The "s" and "k" values are not used, but reading them makes a payload missing either key
		// throw JSONException.
		jObj.getString("s");
		jObj.getString("k");
		final JSONArray fids = jObj.getJSONArray("fids");

		for (int j = 0; j < fids.length(); j++) {

			JSONObject data = fids.getJSONObject(j);

			String sfid = data.getString("i");

			if (sfid.equalsIgnoreCase("P57")) {
				// The "PRE" check uses the incoming value, while the label shown comes from the
				// stored Resource.marketStatus; it fills an empty best price only where that level
				// shows a volume.
				if (!data.getString("v").contains("PRE")) {
					if (tvBidPrcLv01.getText().toString().equalsIgnoreCase("-") && !tvBidVolLv01.getText().toString().equalsIgnoreCase("-")) 
					     tvBidPrcLv01.setText(Resource.checkMarketState(Resource.marketStatus));
					
					if (tvOfferPrcLv01.getText().toString().equalsIgnoreCase("-") && !tvOfferVolLv01.getText().toString().equalsIgnoreCase("-")) 
						tvOfferPrcLv01.setText(Resource.checkMarketState(Resource.marketStatus));
				}
			} 
		}
	}
}
