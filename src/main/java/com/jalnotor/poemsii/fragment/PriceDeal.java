/*
 * Shows how the active quote's trades split by price, with buy and sell totals drawn as two
 * percentage bars. When the page becomes visible, setMenuVisibility resets the running totals,
 * clears the adapter chosen by Resource.actQuoteInfoModel.getIsSET() and starts GetDealData. That
 * task posts a form request to Resource.GatewayURL off the UI thread, then passes the JSON to
 * ShowDealSET or ShowDealTFEX. Those methods add list rows and add to the instance totals, and
 * calDealVolBar turns the totals into bar weights and labels. The totals persist between fetches
 * until setMenuVisibility zeroes them.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PriceSETLastDoneAdapter;
import com.jalnotor.poemsii.adapter.PriceTFEXLastDoneAdapter;
import com.jalnotor.poemsii.model.PriceSetLastDoneModel;
import com.jalnotor.poemsii.model.PriceTfexLastDoneModel;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceDeal extends Fragment{

	ProgressBar progressDeal;
	ListView lvPriceDeal;
	TextView tvPerBuyDealVol,tvPerSellDealVol,tvBuyDealVol,tvSellDealVol,
	tvDealNoData;
	protected PriceSETLastDoneAdapter adapterSet;
	protected PriceTFEXLastDoneAdapter adapterTfex;
	
	/**
	 * dealBuyVol and dealSellVol are sums of per-row buy and sell volume, filled by the ShowDeal
	 * methods and read by calDealVolBar.
	 */
	private double dealBuyVol=0.0,dealSellVol=0.0,totalDealVolume=0.0;
	/**
	 * totalVolume is the denominator for the bar percentages; peakVolume is the largest
	 * single-side volume of any row, handed to every row model.
	 */
	double totalVolume = 0.0, peakVolume= 0.0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.price_deal, container, false);
		// The no-data label is taken from this fragment's own view, while the other widgets are
		// looked up later through the activity.
		tvDealNoData = (TextView) view.findViewById(R.id.tvNoData);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// These lookups go through the hosting activity's view tree, so the ids must be reachable
		// there by the time this runs.
		progressDeal=(ProgressBar)getActivity().findViewById(R.id.progressDeal);
		lvPriceDeal=(ListView) getActivity().findViewById(R.id.lvPriceDeal);
		
		tvPerBuyDealVol=(TextView) getActivity().findViewById(R.id.tvPerBuyDealVol);
		tvPerSellDealVol=(TextView) getActivity().findViewById(R.id.tvPerSellDealVol);
		tvBuyDealVol=(TextView) getActivity().findViewById(R.id.tvBuyDealVolume);
		tvSellDealVol=(TextView) getActivity().findViewById(R.id.tvSellDealVolume);
		// With no quote model yet, no adapter is attached here; setMenuVisibility creates one on
		// demand.
		if(Resource.actQuoteInfoModel!=null){
			if(Resource.actQuoteInfoModel.getIsSET()){
				adapterSet=new PriceSETLastDoneAdapter(getActivity(), null);
				lvPriceDeal.setAdapter(adapterSet);
			}
			if(!Resource.actQuoteInfoModel.getIsSET()){
				adapterTfex=new PriceTFEXLastDoneAdapter(getActivity(), null);
				lvPriceDeal.setAdapter(adapterTfex);
			}
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The list check skips calls that arrive before onActivityCreated has found the views.
		if(menuVisible && lvPriceDeal!=null){
			if(!Resource.activeQuote.equalsIgnoreCase("")){
				// Zeroing first makes calDealVolBar draw the empty state: both sides fall back to
				// weight 1, both labels read 0%, both bars are gray and both stay visible.
				dealBuyVol=0.0;
				dealSellVol=0.0;
				totalDealVolume=0.0;
				totalVolume = 0.0;
				peakVolume= 0.0;
				calDealVolBar();
				if(Resource.actQuoteInfoModel.getIsSET()){
					if(adapterSet==null){
						adapterSet=new PriceSETLastDoneAdapter(getActivity(), null);
					}
					// The ShowDeal methods only append rows, so the adapter is emptied here to
					// keep rows from the previous quote out of the new list.
					adapterSet.clear();
					lvPriceDeal.setAdapter(adapterSet);
				}
				if(!Resource.actQuoteInfoModel.getIsSET()){
					if(adapterTfex==null){
						adapterTfex=new PriceTFEXLastDoneAdapter(getActivity(), null);
					}
					adapterTfex.clear();
					lvPriceDeal.setAdapter(adapterTfex);
				}
				try {
					new GetDealData(getActivity(),Resource.activeQuote).execute();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Unlike setMenuVisibility, this neither resets the totals nor clears the adapter, so the new
	 * rows and volumes are added to the ones already shown.
	 */
	public void getDeal(){
		try {
			if(!Resource.activeQuote.equalsIgnoreCase("")){
				new GetDealData(getActivity(),Resource.activeQuote).execute();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects element 0 to hold status and msg, where msg is itself a JSON string with a
	 * saleByPrice array. A first pass finds peakVolume and totalVolume, so that the second pass
	 * can give every row the final peak.
	 */
	public void ShowDealSET(JSONArray result) throws JSONException {
		if (result != null) {
			JSONObject resObj = result.getJSONObject(0);
			if (resObj.getInt("status") == 1) {
				String sMsg=resObj.getString("msg");
				JSONObject jsonChartObject = new JSONObject(sMsg);
				JSONArray jsonChartArray = jsonChartObject.getJSONArray("saleByPrice");
				if(jsonChartArray.length() != 0) {
					for (int i = 0; i < jsonChartArray.length(); i++) {
						final JSONObject data = jsonChartArray.getJSONObject(i);
						double buyV=data.getDouble("Volume");
						double sellV=data.getDouble("SellVol");
						
						// Buy volume here is Volume minus SellVol. For example, Volume 500 and
						// SellVol 200 give a buy side of 300; since 300 > 200, the buy side
						// becomes the peak if it is at least the current one.
						if(buyV-sellV>sellV){
							if(buyV-sellV>=peakVolume){
								peakVolume = buyV-sellV;
							}
						}else{
							if(sellV>=peakVolume){
								peakVolume = sellV;
							}
						}
						// The full Volume (buy plus sell) goes into the total, so the buy and sell
						// percentages are both shares of it.
						totalVolume += data.getDouble("Volume");
					}
					for (int i = 0; i < jsonChartArray.length(); i++) {
						final JSONObject data = jsonChartArray.getJSONObject(i);
						final PriceSetLastDoneModel temp = new PriceSetLastDoneModel();
						temp.set_price(data.getString("Price"));
						temp.setBuy_done(data.getString("BuyDeal"));
						temp.setBuy_volume(String.valueOf(data.getDouble("Volume")-data.getDouble("SellVol")));
						dealBuyVol = dealBuyVol + (data.getDouble("Volume")-data.getDouble("SellVol"));
						temp.setSell_done(data.getString("SellDeal"));
						temp.setSell_volume(data.getString("SellVol"));
						dealSellVol = dealSellVol + data.getDouble("SellVol");
						temp.setTotalVolume(peakVolume);
						// ShowDealSET runs from onPostExecute, already on the UI thread, so
						// runOnUiThread runs this at once and getCount below sees the added rows.
						getActivity().runOnUiThread(new Runnable() {

							public void run() {

								adapterSet.add(temp);
								adapterSet.notifyDataSetChanged();
							}
						});
					}
					calDealVolBar();
					if(adapterSet.getCount()>0){
						tvDealNoData.setVisibility(View.INVISIBLE);
					}else{
						tvDealNoData.setVisibility(View.VISIBLE);
					}
				}else{
					tvDealNoData.setVisibility(View.VISIBLE);
				}
					
			}else{
				tvDealNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Same flow as ShowDealSET, but the long and short quantities LQty and SQty are used directly
	 * as the two sides.
	 */
	public void ShowDealTFEX(JSONArray result) throws JSONException {
		if (result != null) {
			JSONObject resObj = result.getJSONObject(0);
			if (resObj.getInt("status") == 1) {
				String sMsg=resObj.getString("msg");
				JSONObject jsonChartObject = new JSONObject(sMsg);
				JSONArray jsonChartArray = jsonChartObject.getJSONArray("saleByPrice");
				if(jsonChartArray.length() != 0) {
					for (int i = 0; i < jsonChartArray.length(); i++) {
						final JSONObject data = jsonChartArray.getJSONObject(i);
						double buyV=data.getDouble("LQty");
						double sellV=data.getDouble("SQty");
						
						// For example, LQty 40 and SQty 60 take the else branch, and 60 becomes
						// the peak if it is at least the current one.
						if(buyV>sellV){
							if(buyV>=peakVolume){
								peakVolume = buyV;
							}
						}else{
							if(sellV>=peakVolume){
								peakVolume = sellV;
							}
						}
						// The total counts both sides, matching the SET case where Volume already
						// includes both.
						totalVolume += (buyV+sellV);
					}
					for (int i = 0; i < jsonChartArray.length(); i++) {
						final JSONObject data = jsonChartArray.getJSONObject(i);
						final PriceTfexLastDoneModel temp = new PriceTfexLastDoneModel();
						temp.setPrice(data.getString("nmrPrice"));
						temp.setBid(data.getString("BidQty"));
						temp.setL_done(data.getString("LDeal"));
						temp.setL_volue(data.getString("LQty"));
						dealBuyVol = dealBuyVol + data.getDouble("LQty");
						temp.setS_done(data.getString("SDeal"));
						temp.setS_volue(data.getString("SQty"));
						dealSellVol = dealSellVol + data.getDouble("SQty");
						temp.setAsk(data.getString("AskQty"));
						temp.setTotalValue(peakVolume);
						getActivity().runOnUiThread(new Runnable() {

							public void run() {

								adapterTfex.add(temp);
								adapterTfex.notifyDataSetChanged();
							}
						});
					}
					calDealVolBar();
					if(adapterTfex.getCount()>0){
						tvDealNoData.setVisibility(View.INVISIBLE);
					}else{
						tvDealNoData.setVisibility(View.VISIBLE);
					}
				}else{
					tvDealNoData.setVisibility(View.VISIBLE);
				}
					
			}else{
				tvDealNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Keeps the quote it was started for, so a reply can be matched against Resource.activeQuote
	 * when it arrives.
	 */
	class GetDealData extends AsyncTask<Object, Integer, JSONArray> {
		Context context;
		private String quote;

		public GetDealData(Context context,String quote) {
			this.context = context;
			this.quote=quote;
		}

		@Override
		protected void onPreExecute() {
			progressDeal.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			try {
				String respone=getData(context,quote);
				// A null body from getData gives a null result, and a body that is not a JSON
				// array also ends up returning null through the catch.
				if(respone != null) {
					JSONArray jsonArray = new JSONArray(respone);
					return jsonArray;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(JSONArray result) {
			try{
				progressDeal.setVisibility(View.INVISIBLE);
				// If the user switched quotes while the request ran, the reply is dropped, but the
				// progress bar is hidden first so it does not stay on screen.
				if(!quote.equals(Resource.activeQuote)){
					return;
				}
				// The ShowDeal methods do nothing on null, so the no-data label is shown here
				// instead.
				if(result==null){
					tvDealNoData.setVisibility(View.VISIBLE);
				}
				if(Resource.actQuoteInfoModel.getIsSET()){
					ShowDealSET(result);
				}
				if(!Resource.actQuoteInfoModel.getIsSET()){
					ShowDealTFEX(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		/**
		 * Runs on the background thread. fn picks the stock or derivatives function, symbol or
		 * series carries the quote, _hash is the MD5 of the device id, and token and ticket come
		 * from Resource.
		 */
		public String getData(Context context,String quote) {

			try {
				List<NameValuePair> dealValuePairs = new ArrayList<NameValuePair>();
				if(Resource.actQuoteInfoModel.getIsSET()){
					dealValuePairs.add(new BasicNameValuePair("fn",
							"Stock_GetSaleByPrice"));
					dealValuePairs.add(new BasicNameValuePair("symbol", quote));
				}
				if(!Resource.actQuoteInfoModel.getIsSET()){
					dealValuePairs.add(new BasicNameValuePair("fn",
							"Derivatives_GetSaleByPrice"));
					dealValuePairs.add(new BasicNameValuePair("series", quote));
				}
				dealValuePairs.add(new BasicNameValuePair("_hash", Resource
						.md5(Resource.findDeviceID(context))));
				dealValuePairs.add(new BasicNameValuePair("token",
						Resource.token));
				dealValuePairs.add(new BasicNameValuePair("ticket",
						Resource.ticket));
				
				HttpClient client = Resource.getHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);
				post.setEntity(new UrlEncodedFormEntity(dealValuePairs));
				HttpResponse responseGetQuoteList = client.execute(post);
				HttpEntity resEntityQuoteList = responseGetQuoteList
						.getEntity();
				if (resEntityQuoteList != null) {
					// The response body is logged under the tag "Chart" before it is returned.
					String s = new String(EntityUtils
							.toString(resEntityQuoteList));
					Log.d("Chart", s);
					return s;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;

		}
	}
	
	/**
	 * Empties only the adapter for the current market, then sets the label as the list's empty
	 * view so it shows while there are no rows.
	 */
	public void clearDealView(){
		if(Resource.actQuoteInfoModel.getIsSET()){
			adapterSet.clear();
		}
		if(!Resource.actQuoteInfoModel.getIsSET()){
			adapterTfex.clear();
		}
		lvPriceDeal.setEmptyView(tvDealNoData);
	}

	/**
	 * The names are crossed: dealSell holds the buy percentage and dealBuy holds the sell
	 * percentage. For example, buy 300, sell 200 and total 500 give dealSell 60 and dealBuy 40, so
	 * the buy bar gets weight 40 and the sell bar gets weight 60.
	 */
	private void calDealVolBar(){
		final double dealBuy;
		double dealSell;
		if (dealBuyVol != 0){
			dealSell=(dealBuyVol * 100) / totalVolume;
		}else {
			// A side with no volume falls back to 1, which keeps its weight above zero.
			dealSell = 1;
		}
		if (dealSellVol != 0){
			dealBuy=(dealSellVol * 100) / totalVolume;
		}else {
			dealBuy = 1;
		}
		// With MATCH_PARENT width a larger weight gets less room, so each bar takes the other side's share as weight
		LinearLayout.LayoutParams paramsPerBuy = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int)Resource.context.getResources().getDimension(R.dimen.font_size_label),
				(int)dealBuy);
		LinearLayout.LayoutParams paramsPerSell = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int)Resource.context.getResources().getDimension(R.dimen.font_size_label),
				(int)dealSell);
		tvPerBuyDealVol.setLayoutParams(paramsPerBuy);
		tvPerSellDealVol.setLayoutParams(paramsPerSell);
		
		
		// The ternary shows 0% for an empty side instead of the fallback value of 1.
		tvPerBuyDealVol.setText(Resource.numberFormatWithOutDigit((dealBuyVol == 0) ? 0.0: dealSell)+"%");
		tvPerBuyDealVol.setBackgroundDrawable((dealBuyVol != 0) ? getActivity().getResources().getDrawable(R.drawable.deal_buy): getActivity().getResources().getDrawable(R.drawable.sq_gray_lv_two));
		tvPerSellDealVol.setText(Resource.numberFormatWithOutDigit((dealSellVol == 0) ? 0.0: dealBuy)+"%");
		tvPerSellDealVol.setBackgroundDrawable((dealSellVol != 0) ? getActivity().getResources().getDrawable(R.drawable.deal_sell): getActivity().getResources().getDrawable(R.drawable.sq_gray_lv_two));
		
		tvBuyDealVol.setText(Resource.volumeFormatWithK(dealBuyVol));
		tvSellDealVol.setText(Resource.volumeFormatWithK(dealSellVol));
		// A side is hidden only when it is empty and the other side has volume; when both are
		// zero, both stay visible in gray.
		if (dealBuyVol == 0 && dealSellVol>0)
			tvPerBuyDealVol.setVisibility(View.GONE);
		else
			tvPerBuyDealVol.setVisibility(View.VISIBLE);
		if (dealSellVol == 0 && dealBuyVol>0)
			tvPerSellDealVol.setVisibility(View.GONE);
		else
			tvPerSellDealVol.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores the given text under "msg" in the fragment arguments.
	 */
	public static PriceDeal newInstance(String text) {

		PriceDeal f = new PriceDeal();
		Bundle b = new Bundle();
		b.putString("msg", text);

		f.setArguments(b);

		return f;
	}
}
