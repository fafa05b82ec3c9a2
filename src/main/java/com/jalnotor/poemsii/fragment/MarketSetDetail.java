/*
 * Shows a live summary of the SET market. onActivityCreated binds views from the host activity,
 * then init fills them from the shared Resource snapshots (setInfo, setStat, setStatus) and
 * registers a receiver for three realtime broadcast actions, and getMarketInfo fetches P/E and
 * yield in the background. The receiver picks one of three update methods by extra key; each
 * parses a JSON message whose "fids" entries pair a field id "i" with a value "v" and pushes
 * changes through setText, which briefly highlights a changed value. Views must be bound before
 * init, and the receiver lives on the application context until onDetach unregisters it.
 */
package com.jalnotor.poemsii.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketSetDetail extends Fragment {
	
	/**
	 * These hold the latest figures shown; index and chg are reread by updatedataMarketInfo to
	 * derive the prior close, so they must stay numeric once commas are removed.
	 */
	private String index = "0";
	private String hi = "0";
	private String lo = "0";
	private String chg = "0";
	private String val = "0";
	private String vol = "0";
	
	String prior;
	/**
	 * At most one instance is registered at a time; because it is registered on the application
	 * context it must be unregistered explicitly, which RegisterRealtimeReceiver and onDetach do.
	 */
	private RealtimeReceiver receiver;
	TextView tvMarketTime, tvSetIndex, tvSetIndexChg, tvSetIndexPerChg, tvSetUp, tvSetDown,
			 tvSetPar, tvSetValue, tvSetVolume, tvSetHi, tvSetLo, tvMarketState, tvSetYield, tvSetPE;
	LinearLayout loBgChg;
	/**
	 * The Handler binds to the looper of the thread that builds the fragment; setText and
	 * updateSetYield use it to run delayed view changes there.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * If inflation throws, the exception is printed and a null view is returned.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.market_set_detail, container, false);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			// Views are found through the activity rather than the returned view, so the layout
			// must be attached by now; a missing id surfaces as a NullPointerException in init,
			// caught below.
			tvMarketState = (TextView)getActivity().findViewById(R.id.tvMarketState);
			tvMarketTime = (TextView)getActivity().findViewById(R.id.tvMarketTime);
			tvSetIndex = (TextView)getActivity().findViewById(R.id.tvMarketSetIndex);
			tvSetIndexChg = (TextView)getActivity().findViewById(R.id.tvMarketSetIndexChg);
			tvSetIndexPerChg = (TextView)getActivity().findViewById(R.id.tvMarketSetIndexPerChg);
			tvSetUp = (TextView)getActivity().findViewById(R.id.tvMarketSetNumUp);
			tvSetDown = (TextView)getActivity().findViewById(R.id.tvMarketSetNumDown);
			tvSetPar = (TextView)getActivity().findViewById(R.id.tvMarketSetNumPar);	
			tvSetValue = (TextView)getActivity().findViewById(R.id.tvSetIndexValaue);
			tvSetVolume = (TextView)getActivity().findViewById(R.id.tvSetVol);
			tvSetHi = (TextView)getActivity().findViewById(R.id.tvSetHi);
			tvSetLo = (TextView)getActivity().findViewById(R.id.tvSetLo);
			tvSetPE = (TextView)getActivity().findViewById(R.id.tvSetPE);
			tvSetYield = (TextView)getActivity().findViewById(R.id.tvSetYield);
			loBgChg = (LinearLayout) getActivity().findViewById(R.id.loBgMarketSetSumChg);
			
			
			
			// Because init runs first inside the same try, an exception from it skips both the
			// receiver registration and getMarketInfo.
			init();
			
			try {
				getMarketInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
		}catch (ParseException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onDetach() {
		// Unregistering here keeps the application-context receiver from outliving the fragment
		// and updating views that are gone.
		if(receiver != null){
			getActivity().getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDetach();
	}
	
	private void init() throws ParseException{
		
		// Index, high and low are each coloured by comparing them against the snapshot's prior
		// value.
		index = Resource.setInfo.getLast();
		setText(tvSetIndex, Resource.numberFormat(index));
		tvSetIndex.setTextColor(Resource.checkColor(Resource.context, Resource.setInfo.getPrior(), index));
		
		// The percent change is stored as a fraction: "0.0123" times 100 gives 1.23 before
		// changeFormat and the appended "%".
		setText(tvSetIndexPerChg, Resource.changeFormat(Double.parseDouble(Resource.setInfo.getPerChange()) * 100) + "%");
		
		hi = Resource.setInfo.getHi();
		setText(tvSetHi, Resource.numberFormat(hi));
		tvSetHi.setTextColor(Resource.checkColor(Resource.context, Resource.setInfo.getPrior(), hi));
		
		lo = Resource.setInfo.getLo();
		setText(tvSetLo, Resource.numberFormat(lo));
		tvSetLo.setTextColor(Resource.checkColor(Resource.context, Resource.setInfo.getPrior(), lo));
		
		chg = Resource.setInfo.getChage();
		setText(tvSetIndexChg, Resource.changeFormat(chg));
		loBgChg.setBackgroundDrawable(Resource.checkColor(Resource.context, chg));
		
		setText(tvMarketTime, Resource.setInfo.getsTime());
		
		// Totals are divided by 1000 before the M formatting, e.g. 2500000 becomes "2500.0"; the
		// live handler divides the same way so both sources share a scale.
		val = Resource.mktValueFormatWithM(String.valueOf(Resource.setStat.getTotalVal() / 1000.0));
		setText(tvSetValue, val);
		
		vol = Resource.mktVolumeFormatWithM(String.valueOf(Resource.setStat.getTotalVol() / 1000.0));
		setText(tvSetVolume, vol);
		
		setText(tvMarketState, Resource.setStatus.getMarketState());
		
		setText(tvSetUp, Resource.setStat.getUpShare());
		setText(tvSetDown, Resource.setStat.getDownShare());
		setText(tvSetPar, Resource.setStat.getNoChg());
		
		//register realtime receiver
		RegisterRealtimeReceiver();
	}
	
	private void RegisterRealtimeReceiver(){
		// The filter accepts the three realtime actions in the default category; which update runs
		// is decided later by extra key, not by action.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("realtime_set_status");	//action status
		filter.addAction("realtime_set_stat");	//action stat
		filter.addAction("realtime_set_info");	//action info
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		
		// Dropping any earlier receiver first keeps a repeated init from registering twice and
		// receiving each broadcast twice.
		if(receiver != null){
			getActivity().getApplicationContext().unregisterReceiver(receiver);
		}
		receiver = new RealtimeReceiver();
		// Only this app's broadcasts reach the receiver; before API 33 ContextCompat holds them to
		// the app's own signature permission.
		ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	public class RealtimeReceiver extends BroadcastReceiver {
		
        @Override
        public void onReceive(Context context, Intent intent) {
             try {
            	
                 // Keys are tested in the order stat, status, info and only the first present is
                 // handled; an intent without extras throws here and is caught below.
                 if(intent.getExtras().containsKey("set_stat_realtime")){
                     String responseString = intent.getStringExtra("set_stat_realtime");
                     updatedataMarketStat(responseString);
                 }else if(intent.getExtras().containsKey("set_status_realtime")){
                     String responseString = intent.getStringExtra("set_status_realtime");
                     updatedataMarketStatus(responseString);
                 }else if(intent.getExtras().containsKey("set_info_realtime")){
                     String responseString = intent.getStringExtra("set_info_realtime");
                     updatedataMarketInfo(responseString);
                 }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	private void getMarketInfo() {
		// Each entry is a name/value pair; Resource.addBaseParam appends the shared request
		// parameters before the list is copied into the POST form.
		final Vector<String[]> vParamsSET = new Vector<String[]>();
		vParamsSET.add(new String[] { "fn", "STOCK_GETMKTINFO" });
		vParamsSET.add(new String[] { "Symbol", "SET" });
		vParamsSET.add(new String[] { "Type", "M" });
		Resource.addBaseParam(vParamsSET);
		
		new AsyncTask<String, Integer, Boolean>() { 
			@Override
			protected Boolean doInBackground(String... params) {

		        try {
		            // This runs on the AsyncTask's background thread, so network I/O stays off the
		            // main thread.
		            HttpClient client = Resource.getHttpClient();
		            HttpPost post = new HttpPost(Resource.GatewayURL);
		            
		            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		            for(int i = 0; i < vParamsSET.size(); i++) {
		            	String[] param = vParamsSET.get(i);
		            	nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));	
		            }

		            // The pairs are sent form-encoded as UTF-8 to Resource.GatewayURL.
		            post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
		            HttpResponse response = client.execute(post);
		            
		            HttpEntity resEntity = response.getEntity();
		            Log.d("POEMS", "resEntity.toString(); = "+resEntity);
		            
		            if (resEntity != null) {
		                String resEntityString =  EntityUtils.toString(resEntity);
		                // The reply must be a JSON array whose first object carries "status"; only
		                // status 1 goes on to read PE and Yield from msg.dtMktInfo[0], and other
		                // statuses fall through to return false.
		                JSONArray jArr = new JSONArray(resEntityString);
		                JSONObject jsObj = (JSONObject)jArr.getJSONObject(0);
		  
		                int status = jsObj.getInt("status");
		                if(status==1){
		                	JSONObject jsMsg = jsObj.getJSONObject("msg");
			                JSONArray jsdtMkInfo = (JSONArray)jsMsg.getJSONArray("dtMktInfo");
			                JSONObject jsMsgData = jsdtMkInfo.getJSONObject(0);
			                
			                double pe = jsMsgData.getDouble("PE");
			                double yield = jsMsgData.getDouble("Yield");
			                
			                // Both calls come from the background thread, so each defers its view
			                // change: P/E through runOnUiThread and yield through mHandler.
			                updateSetPe(Resource.numberFormat(pe));
							updateSetYield(Resource.numberFormat(yield));
			                
			                return true;
		                }
		                
		            }

		        } catch (Exception ex) {
		            System.out.println(getActivity()+" Resouces method postData "+ ex.toString());
		            // Any network or parsing error lands here; the toast is shown only while the
		            // fragment is still attached to an activity.
		            final Activity activity = getActivity();
		            if(activity != null){
		            activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "Connection timeout. Please try again later.", Toast.LENGTH_SHORT).show();
						}
		            });
		            }
		        }

		        return false;
		    }
		}.execute();
	}
	
	public void updateSetPe(final String pe) {
		// The update is posted only when the text differs from what is displayed.
		if(!TextUtils.equals(pe, tvSetPE.getText())){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					tvSetPE.setText(pe);
					tvSetPE.setBackgroundColor(Color.TRANSPARENT);
				}
			});
        }
		
	}
	
	public void updateSetYield(final String yield) {
		if(!TextUtils.equals(yield, tvSetYield.getText())){
	        // The new yield is applied 300 ms later on mHandler's thread.
	        mHandler.postDelayed(new Runnable() {
				public void run() {
					tvSetYield.setText(yield);
					tvSetYield.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 300);;
        }
	}
	
	/**
	 * Only messages whose "k" is "SETR" are applied; the id on each fids entry selects the field
	 * it updates, and unknown ids are skipped.
	 */
	public void updatedataMarketInfo(String responseString) throws JSONException {
		if(responseString != null){
			JSONObject jObj = new JSONObject(responseString);
			
			// getString throws a JSONException when "s" is absent, so such a message is rejected
			// before any view changes.
			jObj.getString("s");	
			String subName = jObj.getString("k");
			JSONArray fids = jObj.getJSONArray("fids");
			if(subName.equalsIgnoreCase("SETR")){
				for (int j = 0; j < fids.length(); j++) {
					JSONObject data = fids.getJSONObject(j);
					String sfid = data.getString("i");
					
					if(sfid.equalsIgnoreCase("P9") ){
						index = data.getString("v");
						setText(tvSetIndex, Resource.numberFormat(index));
					}
					else if(sfid.equalsIgnoreCase("P11") ){
						chg = data.getString("v");
						setText(tvSetIndexChg, Resource.changeFormat(chg));
						loBgChg.setBackgroundDrawable(Resource.checkColor(Resource.context, chg));
					}
					else if(sfid.equalsIgnoreCase("P17")){
						setText(tvSetIndexPerChg, Resource.changeFormat(data.getDouble("v") * 100) + "%");
					}
					else if(sfid.equalsIgnoreCase("P7")){
						hi = Resource.numberFormat(data.getString("v"));
						setText(tvSetHi, hi);
					}
					else if(sfid.equalsIgnoreCase("P8")){
						lo = Resource.numberFormat(data.getString("v"));
						setText(tvSetLo, lo);
					}
					else if(sfid.equalsIgnoreCase("P47")){
						// A P47 value containing "T" is parsed as a date-time string; any other
						// value is read as a long count of milliseconds.
						if(data.getString("v").contains("T")){
							try {
								setText(tvMarketTime, Resource.StringToDatetime(data.getString("v")));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}else{
							setText(tvMarketTime, Resource.ConvertMilliSecoundToDate(data.getLong("v")));
						}
					}
					
				}
				// The prior close is derived as index minus change: index "1,600.50" and chg
				// "12.30" give 1600.5 - 12.3 = 1588.2. The stored values are used, so a message
				// without P9 or P11 reuses figures from init or earlier messages.
				double dIndex = Double.parseDouble(index.replace(",", ""));
				double dChg = Double.parseDouble(chg.replace(",", ""));
				String prior = String.valueOf((dIndex) + (-1.00 * (dChg)));
				
				tvSetIndex.setTextColor(Resource.checkColor(Resource.context, prior, index));
				tvSetHi.setTextColor(Resource.checkColor(Resource.context, prior, hi));
				tvSetLo.setTextColor(Resource.checkColor(Resource.context, prior, lo));
				
			}
		}
	}
	
	/**
	 * Only field P57 is acted on: its value becomes the market state, and a state of StartUp or
	 * Pre-Open1 resets the index display to the prior value of the cached "SET" quote model when
	 * that model is flagged as SET.
	 */
	public void updatedataMarketStatus(String responseString) throws JSONException, ParseException {
		JSONObject jObj = new JSONObject(responseString);
		
		jObj.getString("s");	
		jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");
		if(Resource.setStatus!=null){
			for (int j = 0; j < fids.length(); j++) {
				JSONObject data = fids.getJSONObject(j);
				String sfid = data.getString("i");
				
				if(sfid.equalsIgnoreCase("P57")){
					setText(tvMarketState, data.getString("v"));
					if(data.getString("v").equalsIgnoreCase("StartUp") || data.getString("v").equalsIgnoreCase("Pre-Open1")){
						//update index SET
						QuoteInfoModel model = Resource.hQuoteInfoModel.get("SET");
						if(model!=null && model.getIsSET()){
							setText(tvSetIndex, Resource.numberFormat(model.getPrior()));
						}
		        	}
				}
				else if(sfid.equalsIgnoreCase("P47")){
				}
			}
		}
	}
	
	/**
	 * Applied only when the setStat snapshot exists and "k" is "SETR"; P70, P71 and P72 set the
	 * up, down and par counts, while P12 and P73 are value and volume, divided by 1000 as in init.
	 */
	public void updatedataMarketStat(String responseString) throws JSONException {
		if(responseString != null){
			JSONObject jObj = new JSONObject(responseString);
			
			jObj.getString("s");	
			String subName = jObj.getString("k");
			JSONArray fids = jObj.getJSONArray("fids");
			if(Resource.setStat!=null && subName.equalsIgnoreCase("SETR")){
				for (int j = 0; j < fids.length(); j++) {
					JSONObject data = fids.getJSONObject(j);
					String sfid = data.getString("i");
					
					if(sfid.equalsIgnoreCase("P71")){
						setText(tvSetDown, data.getString("v"));
					}
					else if(sfid.equalsIgnoreCase("P70")){
						setText(tvSetUp, data.getString("v"));
					}
					else if(sfid.equalsIgnoreCase("P72")){
						setText(tvSetPar, data.getString("v"));
					}
					else if(sfid.equalsIgnoreCase("P12")){
						val = Resource.mktValueFormatWithM(String.valueOf(data.getDouble("v") / 1000));
						setText(tvSetValue, val);
					}
					else if(sfid.equalsIgnoreCase("P73")){
						vol = Resource.mktVolumeFormatWithM(String.valueOf(data.getDouble("v") / 1000));
						setText(tvSetVolume, vol);
					}

				}
			}
		}
	}
	
	/**
	 * The comparison ignores case, so a value that differs only in case is not redrawn. A real
	 * change sets the text, paints a highlight background and clears it 300 ms later, so unchanged
	 * updates never flash. Callers must be on the thread that owns the views.
	 */
	private void setText(final TextView tvActive, final String value){
		String sTextView = tvActive.getText().toString();
        if(!sTextView.equalsIgnoreCase(value)){
            tvActive.setText(value);
            tvActive.setBackgroundColor(-220416);
            mHandler.postDelayed(new Runnable() {
				public void run() {
					tvActive.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 300);
        }
	}

}
