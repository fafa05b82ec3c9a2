/*
 * Shows a live time-and-sales list for the active quote. Broadcasts with the two realtime ticker
 * actions reach RealtimeReceiver, which passes the JSON extra to updatedata on the UI thread.
 * updatedata turns matching ticks into PriceSaleByTimeModel rows, merges them with the retained
 * rows through sortSaleByTime, and refills the shared adapter. setMenuVisibility drives monitor,
 * which clears both lists and subscribes or unsubscribes the feed: through cometD for SET
 * instruments, and through realTimeSaleByPrice otherwise.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PriceSaleByTimeAdapter;
import com.jalnotor.poemsii.model.PriceSaleByTimeModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceSaleByTime extends Fragment{
	
	ListView lvSaleByTime;
	/**
	 * Static, so every instance shares one adapter; each onActivityCreated replaces it and
	 * clearAdapter empties it.
	 */
	static PriceSaleByTimeAdapter adapter;
	static PriceSaleByTimeAdapter tempAdapter;
	ArrayList<PriceSaleByTimeModel> saleByTimeList = new ArrayList<PriceSaleByTimeModel>();
	/**
	 * Rows carried between updates. A new tick is added here, copied into saleByTimeList by
	 * sortSaleByTime, and then this list is rebuilt from the sorted result and trimmed.
	 */
	Vector<PriceSaleByTimeModel> vGetSaleByTime = new Vector<PriceSaleByTimeModel>();
	String tempTime = "";
	private RealtimeReceiver receiver;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Found through the activity after onCreateView has inflated price_sale_by_time, so the
		// list is already in the view hierarchy.
		lvSaleByTime = (ListView) getActivity().findViewById(R.id.lvPriceSaleByTime);
		adapter = new PriceSaleByTimeAdapter(getActivity(), null);
		tempAdapter = new PriceSaleByTimeAdapter(getActivity(), null);
		lvSaleByTime.setAdapter(adapter);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("realtime_ticker_set");
		filter.addAction("realtime_ticker_tfex");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		
		// The null check keeps one registration per instance. It is made on the application
		// context, and onDetach unregisters with that same context.
		if(receiver == null) {
			receiver = new RealtimeReceiver();
			getActivity().getApplicationContext().registerReceiver(receiver, filter);
		}
 
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		
		super.onDetach();
		if(receiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.price_sale_by_time, container,false);
		
		return view;

	}
	
	public class RealtimeReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent data) {

	            // The background step only posts to the UI thread, so updatedata and every adapter
	            // change run on the main thread.
	            new AsyncTask<String, Integer, Boolean>() {

		            @Override
		            protected Boolean doInBackground(String... params) {
			            try {
				            getActivity().runOnUiThread(new Runnable() {
				               @Override
				               public void run() {

							String responseString = data.getStringExtra("ticker_set_realtime");
							try{
								
								// The SET extra wins when both keys are present. If neither is
								// present, responseString stays null and updatedata throws into
								// the catch below.
								if (data.getExtras().containsKey("ticker_set_realtime")) {

									responseString = data.getStringExtra("ticker_set_realtime");
								} else if(data.getExtras().containsKey("ticker_tfex_realtime")) {

									responseString = data.getStringExtra("ticker_tfex_realtime");
								}
								updatedata(responseString);
							}catch(Exception e){

								e.printStackTrace();
							}
				               }
				            });
			            } catch(Exception e) {

			            }

			            return false;
		            }
	            }.execute();
	        	
	        }
	    }
	
	/**
	 * Expects an object with string fields s and k and an array fids. A SET message for the active
	 * instrument yields one row built from its fids by id. Any other message is read as
	 * semicolon-separated records, one row per record. A row is kept only once its time is set.
	 */
	public void updatedata(String responseString) throws Exception {

		JSONObject jObj = new JSONObject(responseString);
       
		String name = jObj.getString("s");

		String subName = jObj.getString("k");

		JSONArray fids = jObj.getJSONArray("fids");

		// k must contain the instrument id mapped from activeQuote. If the map has no entry for
		// the quote, contains receives null and throws.
		if(name.equalsIgnoreCase("SET") && subName.contains(Resource.hSymbolToInstrumentId.get(Resource.activeQuote))) {
			PriceSaleByTimeModel tempPriceSaleByTimeModel = new PriceSaleByTimeModel();
			// Fids with ids other than the five below are ignored, and a repeated id overwrites
			// the earlier value.
			for(int j=0;j< fids.length();j++){
				JSONObject data = fids.getJSONObject(j);
				String sfid = data.getString("i");
				if (sfid.equalsIgnoreCase("P47")) {
					tempPriceSaleByTimeModel.setTime(Resource.ConvertMilliSecoundToDate(data.getLong("v")));
				}else if (sfid.equalsIgnoreCase("P63")) {
					tempPriceSaleByTimeModel.setSide(Resource.checkSidefromCometd(data.getString("v")));
				}else if (sfid.equalsIgnoreCase("P9")) {
					tempPriceSaleByTimeModel.setLast(Resource.numberFormat((data.getDouble("v"))));
				}else if (sfid.equalsIgnoreCase("P10")) {
					tempPriceSaleByTimeModel.setVol(Resource.numberFormatWithOutDigit(data.getDouble("v")));
				}else if (sfid.equalsIgnoreCase("P11")) {
					tempPriceSaleByTimeModel.setChange(Resource.changeFormat(data.getDouble("v")));
				}

			}
			String tempNewTime = tempPriceSaleByTimeModel.getTime();
			// Without a P47 fid the tick is dropped and the list stays as it was.
			if(tempNewTime != null){
				vGetSaleByTime.add(tempPriceSaleByTimeModel);
				sortSaleByTime();
				adapter.clear();

				vGetSaleByTime.clear();
				for (PriceSaleByTimeModel temp : saleByTimeList) {
					vGetSaleByTime.add(temp);
					adapter.add(temp);
				}
				adapter.notifyDataSetChanged();
				// Removes only index 13, so a list that grew from 13 to 14 goes back to 13. The
				// adapter was filled before this trim and shows up to 14 rows.
				if(vGetSaleByTime.size() > 13)
					vGetSaleByTime.remove(13);
				saleByTimeList.clear();
			}
		}else {
			for(int j=0;j< fids.length();j++){
				PriceSaleByTimeModel tempPriceSaleByTimeModel = new PriceSaleByTimeModel();
				JSONObject data = fids.getJSONObject(j);
				// Each record must split into exactly 10 fields. Field 1 is compared with
				// activeQuote, and fields 9, 2, 4, 5 and 3 feed time, side, last, volume and
				// change.
				String[] strTfexTickerData = data.getString("v").split(";");
				
				if(strTfexTickerData == null || strTfexTickerData.length != 10)
				{
					continue;
				}

				if (strTfexTickerData[1].equalsIgnoreCase(Resource.activeQuote))
				{
				    	tempPriceSaleByTimeModel.setTime(strTfexTickerData[9]);
				    	tempPriceSaleByTimeModel.setSide(strTfexTickerData[2]);
				    	tempPriceSaleByTimeModel.setLast(Resource.numberFormat(strTfexTickerData[4]));
				    	tempPriceSaleByTimeModel.setVol(Resource.numberFormatWithOutDigit(strTfexTickerData[5]));
				    	tempPriceSaleByTimeModel.setChange(Resource.changeFormat(strTfexTickerData[3]));
				}
				
				String tempNewTime = tempPriceSaleByTimeModel.getTime();
				// Unlike the SET branch, the merge and refill run once per accepted record. A
				// message with three matching records refreshes the list three times.
				if(tempNewTime != null){
					vGetSaleByTime.add(tempPriceSaleByTimeModel);
					sortSaleByTime();
					adapter.clear();

					vGetSaleByTime.clear();
					for (PriceSaleByTimeModel temp : saleByTimeList) {
						vGetSaleByTime.add(temp);
						adapter.add(temp);
					}
					adapter.notifyDataSetChanged();
					if(vGetSaleByTime.size() > 13)
						vGetSaleByTime.remove(13);
					saleByTimeList.clear();
				}
			}
		}
	}
	
	/**
	 * Appends every vector entry to saleByTimeList and re-sorts after each append, ending in
	 * descending natural order; reverseOrder needs the model to be Comparable. Callers clear
	 * saleByTimeList afterwards, so it starts empty.
	 */
	private void sortSaleByTime() {
		
		PriceSaleByTimeModel tempPriceSaleByTimeModel = new PriceSaleByTimeModel();

		for(int i=0;i<vGetSaleByTime.size();i++){
			
			tempPriceSaleByTimeModel = vGetSaleByTime.get(i);
			saleByTimeList.add(tempPriceSaleByTimeModel);
			Collections.sort(saleByTimeList, Collections.reverseOrder());
			
		}
		
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
	
		super.setMenuVisibility(menuVisible);
		// Becoming visible subscribes only when a quote is active; becoming hidden always
		// unsubscribes.
		if (menuVisible){
			if(!Resource.activeQuote.equalsIgnoreCase(""))
				monitor("Monitor");
		} else {
			monitor("Unmonitor");
		}
		
	}
	
	public void clearAdapter(){
		
		adapter.clear();
		
	}
	
	
	/**
	 * Does nothing until actQuoteInfoModel is set. Both lists are cleared so rows from a previous
	 * quote are not merged into the new feed; the adapter is left as it is. On the SET path, any
	 * action other than Monitor unsubscribes.
	 */
	public void monitor(String action) {
		if(Resource.actQuoteInfoModel != null) {
			saleByTimeList.clear();
			vGetSaleByTime.clear();
			if(Resource.actQuoteInfoModel.getIsSET()) {

				if(action.equalsIgnoreCase("Monitor")) {

					Resource.cometD.priceTicker(Resource.activeQuote, true);
				} else {

					Resource.cometD.priceTicker(Resource.activeQuote, false);
				}
			} else {

				Resource.realTimeSaleByPrice(action, Resource.activeMarket);
			}
		}
	}
	
	public static PriceSaleByTime newInstance(String text) {

	    PriceSaleByTime f = new PriceSaleByTime();
	    Bundle b = new Bundle();
	    b.putString("msg", text);

	    f.setArguments(b);

	    return f;
	}

}
