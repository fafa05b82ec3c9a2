/*
 * Fills the ticker area from the stored ticker mode. It swaps a matching child fragment into the
 * body container, together with a market-index marquee, and turns on the market feeds that those
 * children show. The fragment swap runs from a Runnable posted to a handler, and onPause removes
 * it if it has not yet run. The feeds are turned on in showTickerMode and off in onDestroy.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class Ticker extends Fragment {
	
	private Runnable runPager;
	/**
	 * The handler is created with the fragment, so posted work runs on the thread that built it.
	 */
	private final Handler handler = new Handler();  
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ticker, container,false);  
        
       
        return view;  
		
	}
	 @Override  
	    public void onActivityCreated( Bundle savedInstanceState) { 
		 	super.onActivityCreated(savedInstanceState);  
	    	
	    	showTickerMode(SpUtil.getTickerMode(getActivity()));
		 	
	 }
	
	 
	 
	 private void showTickerMode(final String mode)
	    {
		 	try{
			    runPager = new Runnable() {
					@Override
					public void run() { 
						FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();

			 	 		// The mode is compared ignoring case, and any value other than SET or TFEX
			 	 		// selects the combined view.
			 	 		if(mode.equalsIgnoreCase("SET")){
			 	 			fragmentTransaction.replace(R.id.loTickerBody, new TickerSET(), "ticker_set");
			 	 		}
			 	 		else if(mode.equalsIgnoreCase("TFEX")){
			 	 			fragmentTransaction.replace(R.id.loTickerBody, new TickerTFEX(), "ticker_tfex");
			 	 		}
			 	 		else {
			 	 			fragmentTransaction.replace(R.id.loTickerBody, new TickerBoth(), "ticker_both");
			 	 		}
			 	 		
			 	 		fragmentTransaction.replace(R.id.loTickerMarketIndexMarqee, new MarketIndexMarqee(), "market_index_marqee");
			 	 		fragmentTransaction.commit();
					}
				};
				
				// Posting defers the transaction until the current lifecycle callback has
				// returned.
				handler.post(runPager);	
				
				// TFEX sale-by-price monitoring is skipped when the server URL contains this
				// address, but the SET and MAI tickers are always requested.
				if (!Resource.SLSServerURL.contains("203.0.113.52"))
					Resource.realTimeSaleByPrice("Monitor","TFEX");
				
				Resource.cometD.marketTicker("SET",true);
				Resource.cometD.marketTicker("MAI",true);
		 	}catch (Exception e) {
				e.printStackTrace();
			}
	    }
	 
	
	
	 @Override
	 public void onPause() {
		 
		 handler.removeCallbacks(runPager);
		 
		 super.onPause();
	 }
	 
	 // The feeds are released when the fragment goes, not on a pause: onResume does not monitor
	 // them again.
	 @Override
	   public void onDestroy() {
		 Resource.realTimeSaleByPrice("Unmonitor","TFEX");
		 
		 Resource.cometD.marketTicker("SET",false);
		 Resource.cometD.marketTicker("MAI",false);
		   super.onDestroy();
		
	 }
	 
	 @Override
	 public void onDetach() {
		 
		 super.onDetach();
	 }
	 
	 @Override
	 public void onResume() {
		 
		 if(Resource.GatewayURL == null || Resource.token == null || Resource.cometURL == null || Resource.SLSServerURL == null)
		{
			
		}
		
		super.onResume();
	}
}
