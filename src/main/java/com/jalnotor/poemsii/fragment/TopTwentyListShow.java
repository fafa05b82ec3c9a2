/*
 * Shows a top-twenty ranking as a list, either one of the SET rankings or the TFEX list, and keeps
 * it current from realtime broadcasts. Construction stores market and ranking code and builds
 * hTopString. onActivityCreated wires the list and calls init, which seeds rows from a cached
 * Resource array for SET or placeholders otherwise, requests monitoring only for TFEX and
 * registers RealtimeReceiver. Each broadcast's JSON goes to updatedata, which rewrites one row
 * and, for TFEX, recomputes the percent change. onResume switches the Top20 feed on through
 * Resource.cometD; onDestroyView switches it off, unregisters and stops monitoring.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.TopAndWatchListAdapter;
import com.jalnotor.poemsii.model.TopAndWatchModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopTwentyListShow extends Fragment {

	/**
	 * Static, so it is shared by every instance of this fragment; the listener and updatedata use
	 * whichever adapter was created last.
	 */
	private static TopAndWatchListAdapter adapter;
	private RealtimeReceiver receiver;
	private String stringMonitor;
	private String stringMarket;
	/**
	 * Maps the ranking code joined with each top_rows entry to that entry's index, used as the row
	 * position for non-SET messages.
	 */
	Hashtable<String, Integer> hTopString = new Hashtable<String, Integer>();
	
	/**
	 * Leaves market and ranking code unset; both must be set before onActivityCreated, which reads
	 * them.
	 */
	public TopTwentyListShow() {
		super();
	}

	/**
	 * setStringMonitor also fills hTopString, so the row keys exist before any broadcast arrives.
	 */
	public TopTwentyListShow(String market, String most) {		
		this.setStringMarket(market);
		this.setStringMonitor(most);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.top_twenty_list_style, container, false);		
		return view;
	}
	ListView lvTopTwentyShow;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try{
			// Found through the activity's view tree rather than the view from onCreateView.
			lvTopTwentyShow = (ListView)getActivity().findViewById(R.id.lvTopTwenty);
			
			lvTopTwentyShow.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	         @Override
	         public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
	         {
	        	 TopAndWatchModel temp = adapter.getItem(arg2);
	        	 
	        	 // Only symbols already in Resource.hQuoteInfoModel react to a tap, because the
	        	 // market is then read from that model's isSET flag.
	        	 if(Resource.hQuoteInfoModel.get(temp.getSymbol()) != null){
	         		SpUtil.setQuote(TopTwentyListShow.this.getActivity(), temp.getSymbol());
	         		
	         		Resource.activeQuote = temp.getSymbol();	
	         		Resource.actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.activeQuote);
	         		Resource.actQuoteBidOfferModel = Resource.hQuoteBidOfferModel.get(Resource.activeQuote);
	        			 
	         		
	         		// The active market follows the quote: SET if the info model says so, TFEX
	         		// otherwise, and the choice is saved to preferences as well.
	         		if(Resource.actQuoteInfoModel.getIsSET()){
	         			Resource.activeMarket = "SET";
	         			SpUtil.setMarket(TopTwentyListShow.this.getActivity(), "SET");
	         		}else{
	         			Resource.activeMarket = "TFEX";
	         			SpUtil.setMarket(TopTwentyListShow.this.getActivity(), "TFEX");
	         		}

		     		FragmentTransaction fragmentTransaction;
		     		
		     		try {
		     			// Header and body are added and stacked under the back-stack name Top, so
		     			// Back returns to this list; any failure is swallowed.
		     			fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		     			fragmentTransaction.add(R.id.head_content, new PriceHeader("Top 20"), "price_header");
		     			fragmentTransaction.add(R.id.body_content, new Price(), "price_back");
		     			fragmentTransaction.addToBackStack("Top");
		     			fragmentTransaction.commit();
		     		} catch (Exception e) {
		     		}
	        	 }
	         }
	        });
			adapter = new TopAndWatchListAdapter(getActivity(), null);
			lvTopTwentyShow.setAdapter(adapter);
			
			// SET picks the action and cached array by ranking code, and any other market uses the
			// top20 action with placeholder rows; a SET code outside the four skips init, so no
			// rows or receiver are set up.
			if(stringMarket.equalsIgnoreCase("SET")){
				if(stringMonitor.equals("TVL"))
					init("realtime_active_value",Resource.activeValueModel);
				else if(stringMonitor.equals("TPG"))
					init("realtime_gainer",Resource.gainerModel);
				else if(stringMonitor.equals("TPL"))
					init("realtime_loser",Resource.loserModel);
				else if(stringMonitor.equals("TSW"))
					init("realtime_swing",Resource.swingModel);
			}else{
				init("realtime_top20",null);
			}
			
			
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * With a null topModel, one placeholder row per top_rows entry is added, matching the
	 * positions in hTopString.
	 */
	private void init(String sFilter,TopAndWatchModel[] topModel) {
		
		if(topModel != null)
	    {
			for (int i = 0; i < topModel.length ; i++) {
		    	adapter.add(topModel[i]);
			}
	    } else {
			for (int i = 0; i < Resource.top_rows.length ; i++) {
				TopAndWatchModel topAndWatchModel = new TopAndWatchModel();
				topAndWatchModel.setSymbol("-");
				topAndWatchModel.setLast("0.00");
				topAndWatchModel.setChg("0.00");
				topAndWatchModel.setPerChg("0.00");
				topAndWatchModel.setHi("0.00");
				topAndWatchModel.setLo("0.00");
				topAndWatchModel.setValue("0.00");
				topAndWatchModel.setPrior("0.00");
				topAndWatchModel.setLot("0.00");
				topAndWatchModel.setMarket(stringMarket);
				adapter.add(topAndWatchModel);
			}
	    }
		
		adapter.notifyDataSetChanged();
	
		
		// Only TFEX asks Resource to start monitoring and records showTop; for SET no monitor
		// request is sent here.
		if(stringMarket.equalsIgnoreCase("TFEX")){
			Resource.showTop = stringMonitor;
			Resource.realTimeTop("Monitor", stringMarket, stringMonitor);
		}
		
		// Matches only the chosen action with the default category.
		IntentFilter filter = new IntentFilter();
		filter.addAction(sFilter);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		
		receiver = new RealtimeReceiver();
		// Only this app's broadcasts reach the receiver; before API 33 ContextCompat holds them to
		// the app's own signature permission.
		ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	/**
	 * For SET the extra is chosen by ranking code and otherwise top_realtime is read; with an
	 * unmatched SET code the string stays empty, so parsing in updatedata throws and the error is
	 * printed.
	 */
	public class RealtimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String responseString = "";
			
			if(stringMarket.equalsIgnoreCase("SET")){
				if(stringMonitor.equals("TVL"))
					responseString  = intent.getStringExtra("top_active_value_realtime");
				else if(stringMonitor.equals("TPG"))
					responseString  = intent.getStringExtra("top_gainer_realtime");
				else if(stringMonitor.equals("TPL"))
					responseString  = intent.getStringExtra("top_loser_realtime");
				else if(stringMonitor.equals("TSW"))
					responseString  = intent.getStringExtra("top_swing_realtime");
			}else{
				responseString  = intent.getStringExtra("top_realtime");
			}
			
			try {
				updatedata(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getStringMonitor() {
		return stringMonitor;
	}

	/**
	 * Each call adds keys for the new code; keys from an earlier code stay.
	 */
	public void setStringMonitor(String stringMonitor) {
		this.stringMonitor = stringMonitor;
		 
			  for(int i=0;i<Resource.top_rows.length;i++)
			    	hTopString.put(stringMonitor+Resource.top_rows[i], i);
	}

	public String getStringMarket() {
		return stringMarket;
	}

	public void setStringMarket(String stringMarket) {
		this.stringMarket = stringMarket;
	}

	/**
	 * Expects s as market, k as row key and fids as objects with i and v; messages for another
	 * market are ignored.
	 */
	public void updatedata(String responseString) throws Exception {
		
		org.json.JSONObject jObj = new org.json.JSONObject(responseString);		
		String s = jObj.getString("s");
		String k = jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");

		if (s.equalsIgnoreCase(stringMarket)) {
			TopAndWatchModel temp;
			// For SET, k is used as a zero-based row position, so k of 0 is the first row;
			// otherwise k goes through hTopString, and an unknown key throws on unboxing.
			if(s.equalsIgnoreCase("SET")){
				temp = adapter.getItem(Integer.parseInt(k));
			}else{
				temp = adapter.getItem(hTopString.get(k));
			}
			// Update Data
			for (int j = 0; j < fids.length(); j++) {
				JSONObject data = fids.getJSONObject(j);

				String sfid = data.getString("i");
				if (sfid.equalsIgnoreCase("P3")) { //Symbol
					temp.setSymbol(data.getString("v"));
				} else if (sfid.equalsIgnoreCase("P9")) { //Last
					temp.setLast(data.getString("v"));
				} else if (sfid.equalsIgnoreCase("P18")) { //Prior
					temp.setPrior(data.getString("v"));
				} else if (sfid.equalsIgnoreCase("P7")) { //High
					temp.setHi(data.getString("v"));
				} else if (sfid.equalsIgnoreCase("P8")) { //Low
					temp.setLo(data.getString("v"));
				} else if (sfid.equalsIgnoreCase("P11")) { //Change
					temp.setChg(data.getString("v"));
				} else if (sfid.equalsIgnoreCase("P17")) { //Percent Change
					temp.setPerChg(data.getString("v"));
				} else if (sfid.equalsIgnoreCase("P12")) { //Value
					temp.setValue(data.getString("v"));
				}else if (sfid.equalsIgnoreCase("P1017")) { //Lot
					temp.setLot(data.getString("v"));
				}else if (sfid.equalsIgnoreCase("P1015")) { //Settlement
					temp.setSettlement(data.getString("v"));
				}
			}
			
			
			// Runs when last and change are non-empty and last is not 0.00; a change of 0.00 still
			// passes and yields prior equal to last. Commas are stripped from last first: last
			// 1,250.5 with change +10.5 gives prior 1240.0.
			if(!temp.getLast().equalsIgnoreCase("") && !temp.getChg().equalsIgnoreCase("") && !temp.getLast().equalsIgnoreCase("0.00")){
				// Derive prior from last and change
				
				double last = Double.valueOf(temp.getLast().replace(",", ""));
				double chg  = Double.valueOf(temp.getChg().replace("+", ""));
				double prior = last+(-1*chg);
				
				temp.setPrior(Double.toString(prior));
				
				//Calculate PerChange
				
				if(s.equalsIgnoreCase("TFEX") || s.equalsIgnoreCase("CommPublisher")){
					if(chg != 0.00d && (last+(-1*chg)!= 0)){
						double pch = ((chg)/((-1*chg)+last))*100;
						temp.setPerChg((pch>0?"+":"")+Resource.numberFormat(pch));
					}else
						temp.setPerChg("0.00");
				}
			}
			// The market is set from the message, which already equals stringMarket apart from
			// case.
			temp.setMarket(s);
			
			// Rows were changed in place, so this redraw is needed to show them.
			adapter.notifyDataSetChanged();
		}
	}
	
	// Released when the view goes, not on a pause: onResume does not register the receiver or
	// monitor the list again.
	@Override
	public void onDestroyView() {
		// Stops the Top20 feed, unregisters from the application context init used, then stops
		// monitoring; if an earlier step throws, the later ones are skipped and the error is
		// printed.
		Log.d("Top20 onDetach",stringMarket+" : "+stringMonitor);
		
		try{
			Resource.cometD.topTwenty(false);
			getActivity().getApplicationContext().unregisterReceiver(receiver);		
			Resource.realTimeTop("Unmonitor", stringMarket, stringMonitor);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		// Switches the feed on each time the fragment resumes; onDestroyView is where it is
		// switched off.
		Resource.cometD.topTwenty(true);
		super.onResume();
	}
	@Override
	public void onDetach() {
		
		
		super.onDetach();
	}
}
