/*
 * Shows a list of market index rows and keeps them current from realtime broadcasts. init builds
 * one row per Resource.vMarketList entry, copying cached quote models for SET, SET50, SET100,
 * SETHD and MAI and using zero placeholders for every other name, then starts realtime monitoring
 * and registers RealReceiver. Each broadcast is sent by its extra key to one of three update
 * methods, which run on the UI thread and edit the adapter's rows in place. The adapter is a
 * static field created in onActivityCreated and set to null in onDetach, where the receiver is
 * unregistered and monitoring stopped. A handler also posts a transaction that fills the marquee
 * and SET detail containers.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.MarketIndexAdapter;
import com.jalnotor.poemsii.model.MarketIndexModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Market extends Fragment{
	
	/**
	 * Holds the transaction built by runPager; a new one is created each time it runs.
	 */
	FragmentTransaction fragmentTransaction;
	
	//Widget
	ListView lvMarket;
	
	//Declare
	static MarketIndexAdapter adapter;
	/**
	 * Created in init and unregistered in onDetach through the same application context it was
	 * registered with.
	 */
	private RealReceiver receiver;  
	/**
	 * Bound to the looper of the thread that constructs the fragment; runPager runs on that
	 * looper.
	 */
	private final Handler handler = new Handler();
	/**
	 * Posted once in onActivityCreated and removed in onPause if it has not run yet.
	 */
	private Runnable runPager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.market, container, false);
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		try{
			// Posting the transaction runs it on a later pass of the message loop rather than
			// inside onActivityCreated; both child fragments are replaced in one commit.
			runPager = new Runnable() {
				@Override
				public void run() {
					fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.loMarketIndexMarqee,new MarketIndexMarqee(),"market_index_marqee");
					fragmentTransaction.replace(R.id.loMarketSetDetail,new MarketSetDetail(),"market_set_detail");
					fragmentTransaction.commit();
				}
			};
			
			handler.post(runPager);
			
			// The adapter must exist before init, because init adds rows to it directly.
			lvMarket = (ListView)getActivity().findViewById(R.id.lvMarket);
			
			adapter = new MarketIndexAdapter(getActivity(), null);
			
			lvMarket.setAdapter(adapter);
			
			init();
			
		}catch(NullPointerException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		if(Resource.GatewayURL!=null && Resource.token!=null && Resource.cometURL!=null){
			String s = Resource.SLSServerURL;
		}
		super.onResume();
	}
	
	private void init(){
		
		// Element 1 of each entry is the row name; rows appear in list order, and the name is
		// later matched against broadcast keys.
		for(int i = 0 ; i < Resource.vMarketList.size(); i++){
			String[] marketList = Resource.vMarketList.get(i);
			
			if(marketList[1].equalsIgnoreCase("SET")){
				getMarketQuoteData(Resource.setInfo);
			}else if(marketList[1].equalsIgnoreCase("SET50")){
				getMarketQuoteData(Resource.setFiftyInfo);
			}else if(marketList[1].equalsIgnoreCase("SET100")){
				getMarketQuoteData(Resource.setHundredInfo);
			}else if(marketList[1].equalsIgnoreCase("SETHD")){
				getMarketQuoteData(Resource.setHDInfo);
			}else if(marketList[1].equalsIgnoreCase("MAI")){
				getMarketQuoteData(Resource.maiInfo);
			}else{
				// Names without a cached quote model get "0.00" placeholders and an empty value;
				// TFEX updates later fill the matching rows by name.
				MarketIndexModel marketIndexModel = new MarketIndexModel();
				marketIndexModel.setName(marketList[1]);
				marketIndexModel.setIndex("0.00");
				marketIndexModel.setChg("0.00");
				marketIndexModel.setPerChg("0.00");
				marketIndexModel.setHi("0.00");
				marketIndexModel.setLo("0.00");
				marketIndexModel.setPrior("0.00");
				marketIndexModel.setValue("");
				adapter.add(marketIndexModel);
			}
		}
		
		// A single notify after all rows are added.
		adapter.notifyDataSetChanged();
		
		// Realtime monitoring starts unless the SLS server URL contains this fixed address;
		// onDetach sends "Unmonitor" either way.
		if(!Resource.SLSServerURL.contains("203.0.113.52")){
			Resource.realTimeMarket("Monitor");
		}
		
		// Handle broadcast reciever
		IntentFilter filter = new IntentFilter();
		// One receiver serves all three realtime actions; RealReceiver tells them apart by extra
		// key, not by action.
		filter.addAction("realtime_set_info");
		filter.addAction("realtime_tfex_market");
		filter.addAction("realtime_set_status");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new RealReceiver();
		// Only this app's broadcasts reach the receiver; before API 33 ContextCompat holds them to
		// the app's own signature permission.
		ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		
	}
	
	/**
	 * Copies the cached quote fields into a new row; a null model throws on the first getter,
	 * which is caught and printed, so that row is simply missing.
	 */
	private void getMarketQuoteData(QuoteInfoModel quoteInfoModel){
		
		try {
			
			MarketIndexModel marketIndexModel = new MarketIndexModel();
			marketIndexModel.setName(quoteInfoModel.getSymbol());
			marketIndexModel.setIndex(quoteInfoModel.getLast());
			marketIndexModel.setChg(quoteInfoModel.getChage());
			marketIndexModel.setPerChg(quoteInfoModel.getPerChange());
			marketIndexModel.setHi(quoteInfoModel.getHi());
			marketIndexModel.setLo(quoteInfoModel.getLo());
			marketIndexModel.setPrior(quoteInfoModel.getPrior());
			marketIndexModel.setValue(quoteInfoModel.getVal());
			
			adapter.add(marketIndexModel);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDetach() {
		try {
			
			if(receiver!=null){
				// Unregistration must use the same application context passed to registerReceiver
				// in init.
				getActivity().getApplicationContext().unregisterReceiver(receiver);
			}
			
			// Errors here are ignored so that detaching always reaches super.onDetach.
			Resource.realTimeMarket("Unmonitor");
		} catch (Exception e) {
		}
		adapter = null;
	
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Removes runPager if it is still queued, so the transaction is not committed after the
		// pause.
		handler.removeCallbacks(runPager);
	}
	
	/**
	 * Reacts to the P57 status field: when its value is StartUp or Pre-Open1, every row whose
	 * cached quote model is flagged as SET gets its index reset to its prior value. Nothing
	 * happens while Resource.setStatus is null.
	 */
	public void updatedataMarketStatus(String responseString) throws JSONException{
		
		JSONObject jObj = new JSONObject(responseString);
		String s = jObj.getString("s");
		String k = jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");
		
		if(Resource.setStatus != null){
			for (int j = 0; j < fids.length(); j++) {
				JSONObject data = fids.getJSONObject(j);
				String fid = data.getString("i");
				if (fid.equalsIgnoreCase("P57")) {
					if(data.getString("v").equalsIgnoreCase("StartUp") || data.getString("v").equalsIgnoreCase("Pre-Open1")){
						for (int i = 0; i < adapter.getCount(); i++) {
							MarketIndexModel marketIndexModel = adapter.getItem(i);
							QuoteInfoModel quoteInfoModel = Resource.hQuoteInfoModel.get(marketIndexModel.getName());
							
							
							if(quoteInfoModel!=null && quoteInfoModel.getIsSET()){
								marketIndexModel.setIndex(quoteInfoModel.getPrior());
							}
							
						}
						adapter.notifyDataSetChanged();
					}
					
				}
			}
		}
	}
	
	/**
	 * A row matches when the key equals its name plus "R", e.g. key "SET50R" for row "SET50"; P9
	 * goes to index, P7 to high, P8 to low, P11 to change and P17 to percent change.
	 */
	public void updateSETMarketData(String responseString) throws Exception {
		
			JSONObject jObj = new JSONObject(responseString);
			String s = jObj.getString("s");
			String subName = jObj.getString("k");
			JSONArray fids = jObj.getJSONArray("fids");
			
			for(int i=0; i < adapter.getCount();i++){
				
				MarketIndexModel temp = adapter.getItem(i);
				
				if(subName.equalsIgnoreCase(temp.getName()+"R")){
					
					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						
						if(subName.equalsIgnoreCase("SET")){
							temp.setPrior(Resource.setInfo.getPrior());
						}else if(subName.equalsIgnoreCase("SET50")){
							temp.setPrior(Resource.setFiftyInfo.getPrior());
						}else if(subName.equalsIgnoreCase("SET100")){
							temp.setPrior(Resource.setHundredInfo.getPrior());
						}else if(subName.equalsIgnoreCase("SETHD")){
							temp.setPrior(Resource.setHDInfo.getPrior());
						}else if(subName.equalsIgnoreCase("MAI")){
							temp.setPrior(Resource.maiInfo.getPrior());
						}
						
						if(sfid.equalsIgnoreCase("P9")){
							temp.setIndex(data.getString("v"));
						}else if (sfid.equalsIgnoreCase("P7")){
							temp.setHi(data.getString("v"));
						}else if (sfid.equalsIgnoreCase("P8")){
							temp.setLo(data.getString("v"));
						}else if (sfid.equalsIgnoreCase("P11")){
							temp.setChg(data.getString("v"));
						}else if (sfid.equalsIgnoreCase("P17")){
							temp.setPerChg(data.getString("v"));
						}
					}
				}
				
				// Runs for every row, matched or not: prior becomes index minus change, e.g. index
				// "1500.25" and change "+12.50" give prior 1487.75. Rows still holding "0.00" or
				// empty values are left alone.
				if (!temp.getIndex().equalsIgnoreCase("") && !temp.getChg().equalsIgnoreCase("") && !temp.getIndex().equalsIgnoreCase("0.00") && !temp.getChg().equalsIgnoreCase("0.00")) {
					double nIndex = Double.valueOf(temp.getIndex());
					double nChg = Double.valueOf(temp.getChg().replace("+", ""));
					double per = -1;
					double prior = nIndex + (per * nChg);
					temp.setPrior(Double.toString(prior));
				}
				
				// Notifies once per row inside the loop rather than once at the end.
				adapter.notifyDataSetChanged();
			}
	}
	
	/**
	 * Only source "commpublisher" is handled; the key selects one row by name: LGOLDSPOTOBJECT for
	 * "GOLD (USD)", LSILVERSPOTOBJECT for "SILVER (USD)", GOLD for "GOLD (THB EST.)", SILVER for
	 * "SILVER (THB EST.)". P1015 sets the prior.
	 */
	public void updateTFEXMarketData(String responseString) throws Exception {
		
		JSONObject jObj = new JSONObject(responseString);
		String name = jObj.getString("s");
		String subName = jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");
		
		for(int i=0; i < adapter.getCount();i++){
			MarketIndexModel temp = adapter.getItem(i);
			
			if (name.equalsIgnoreCase("commpublisher")) {

				if (subName.equalsIgnoreCase("LGOLDSPOTOBJECT") && temp.getName().equalsIgnoreCase("GOLD (USD)")) {

					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						if (sfid.equalsIgnoreCase("P9")) {
							temp.setIndex(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P1015")) {
							Log.d("GOLD (USD)", data.getString("v"));
							temp.setPrior(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P7")) {
							temp.setHi(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P8")) {
							temp.setLo(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P11")) {
							temp.setChg(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P17")) {
							temp.setPerChg(data.getString("v"));
						}
					}
					
					// Percent change is recomputed from prior and change, replacing any P17 value,
					// unless either one is exactly "0"; the placeholder "0.00" does not count as
					// "0".
					if (temp.getPrior() != null && !temp.getPrior().equalsIgnoreCase("0")
							&& temp.getChg() != null && !temp.getChg().equalsIgnoreCase("0")) {
						
						temp.setPerChg(calPerChg(temp.getPrior(),temp.getChg()));
					}

				} else if(subName.equalsIgnoreCase("LSILVERSPOTOBJECT") && temp.getName().equalsIgnoreCase("SILVER (USD)")){
					
					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						if (sfid.equalsIgnoreCase("P9")) {
							temp.setIndex(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P1015")) {
							temp.setPrior(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P7")) {
							temp.setHi(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P8")) {
							temp.setLo(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P11")) {
							temp.setChg(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P17")) {
							temp.setPerChg(data.getString("v"));
						}
					}
					
					if (temp.getPrior() != null && !temp.getPrior().equalsIgnoreCase("0")
							&& temp.getChg() != null && !temp.getChg().equalsIgnoreCase("0")) {
						
						temp.setPerChg(calPerChg(temp.getPrior(),temp.getChg()));
					}
				}else if (subName.equalsIgnoreCase("GOLD") && temp.getName().equalsIgnoreCase("GOLD (THB EST.)")) {

					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						if (sfid.equalsIgnoreCase("P9")) {
							temp.setIndex(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P1015")) {
							temp.setPrior(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P7")) {
							temp.setHi(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P8")) {
							temp.setLo(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P11")) {
							temp.setChg(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P17")) {
							temp.setPerChg(data.getString("v"));
						}
					}
					
					if (temp.getPrior() != null && !temp.getPrior().equalsIgnoreCase("0")
							&& temp.getChg() != null && !temp.getChg().equalsIgnoreCase("0")) {
						
						temp.setPerChg(calPerChg(temp.getPrior(),temp.getChg()));
					}
					
				}else if(subName.equalsIgnoreCase("SILVER") && temp.getName().equalsIgnoreCase("SILVER (THB EST.)")){
					
					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						if (sfid.equalsIgnoreCase("P9")) {
							temp.setIndex(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P1015")) {
							temp.setPrior(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P7")) {
							temp.setHi(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P8")) {
							temp.setLo(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P11")) {
							temp.setChg(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P17")) {
							temp.setPerChg(data.getString("v"));
						}
					}
					if (temp.getPrior() != null && !temp.getPrior().equalsIgnoreCase("0")
							&& temp.getChg() != null && !temp.getChg().equalsIgnoreCase("0")) {
						
						temp.setPerChg(calPerChg(temp.getPrior(),temp.getChg()));
					}
				}
				
				// Runs after the per-name update, so the percent above used the P1015 prior, while
				// this step then replaces prior with index minus change.
				if (!temp.getIndex().equalsIgnoreCase("") && !temp.getChg().equalsIgnoreCase("") && !temp.getIndex().equalsIgnoreCase("0.00") && !temp.getChg().equalsIgnoreCase("0.00")) {
					double nIndex = Double.valueOf(temp.getIndex());
					double nChg = Double.valueOf(temp.getChg().replace("+", ""));
					double per = -1;
					double prior = nIndex + (per * nChg);
					temp.setPrior(Double.toString(prior));
				}
				
				// Notifies once per row when the source is "commpublisher"; other sources change
				// nothing and skip the notify.
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Example: prior "2000" and change "25" give 25 / 2000 * 100 = 1.25, returned as "1.25".
	 * Non-numeric text throws NumberFormatException; a zero prior yields Infinity or NaN, since
	 * double division does not throw.
	 */
	private static String calPerChg(String prior, String chg) {
		
		double dPrior = Double.parseDouble(prior);
		double dChg = Double.parseDouble(chg);
		double dPerChg = dChg/dPrior*100;
		
		return String.valueOf(dPerChg);
	}
	
	
	/**
	 * The AsyncTask only posts a runnable to the UI thread, so all row updates run there. A null
	 * activity or a null extras bundle throws; the exception is caught and the broadcast is
	 * dropped.
	 */
	public class RealReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, final Intent intent) {
			
			new AsyncTask<String, Integer, Boolean>() {
				@Override
				protected Boolean doInBackground(String... params) {
					try{
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								try {
									
									// Only the first matching extra key is handled; an intent
									// carrying several keys updates one kind of data.
									if (intent.getExtras().containsKey("set_info_realtime")) {
										String responseString = intent.getStringExtra("set_info_realtime");
										updateSETMarketData(responseString);
									}else if(intent.getExtras().containsKey("market_tfex_realtime")){
										String responseString = intent.getStringExtra("market_tfex_realtime");
										updateTFEXMarketData(responseString);
									}else if(intent.getExtras().containsKey("set_status_realtime")){
										String responseString = intent.getStringExtra("set_status_realtime");
										updatedataMarketStatus(responseString);
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}catch(Exception e){
						
					}
					
					return false;
				}
			}.execute();
			
		}
	}
	
}
