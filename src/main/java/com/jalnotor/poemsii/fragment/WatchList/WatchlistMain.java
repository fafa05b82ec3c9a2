/*
 * Entry screen for watchlists that loads both markets' watchlist names and then decides which
 * screen to show. onActivityCreated reads the last shown market and watchlist number from SpUtil
 * and starts the equity name request. Its completion stores the names in Resource.arrSetWatchList
 * and starts the derivative request, whose completion stores Resource.arrTfexWatchList and calls
 * show(). The two requests therefore run one after the other, and show() runs only after both have
 * returned.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistMain extends POEMSFragment {

	private String market;
	private String watchListNo;

	public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState) {
		View mMainView = mInflater.inflate(R.layout.watchlist, mContainer, false);
		return mMainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// These fields must be set before the requests start, because show() reads them when the
		// second reply arrives.
		market = SpUtil.getWatchlistMarketShow(getActivity());
		watchListNo = SpUtil.getWatchlistShow(getActivity());		
		getEquityWatchListName();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * When the reply has Status 1, splits its comma-separated Text into the shared SET names
	 * array. Any other status, or a null object, leaves the array as it was. A missing Status or
	 * Text key throws a JSONException, which is caught and printed here.
	 */
	public void InitEquityWatchListName(JSONObject jsonData) throws JSONException
	{
		try
		{
		if(jsonData!=null)
		{
			if(jsonData.getInt("Status")==1)
			{
				String tmpString = jsonData.getString("Text");
			   Resource.arrSetWatchList = tmpString.split(",");
				ArrayList<String> tmpList = new ArrayList<String>();
			}
		}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Same parsing as InitEquityWatchListName, but it fills the shared TFEX names array.
	 */
	public void InitDerivativeWatchListName(JSONObject jsonData) throws JSONException
	{
		try
		{
		if(jsonData!=null)
		{
			if(jsonData.getInt("Status")==1)
			{
				String tmpString = jsonData.getString("Text");
				Resource.arrTfexWatchList = tmpString.split(",");
				ArrayList<String> tmpList = new ArrayList<String>();
			}
		}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void watchlistShowHeader(FragmentTransaction tr, String market, String watchlist) {	
		tr.replace(R.id.head_content, new WatchlistShowQuoteHeader(),"watchlist_header_show");
	}
	
	public void watchlistMenu(FragmentTransaction tr) {
		tr.replace(R.id.loWatchlistBody, new WatchlistMenu(),"watchlist_menu");	

	}

	public void watchlistShowListData(FragmentTransaction tr, String market, String watchlist)
	{
		Log.d("Top Sytle",SpUtil.getTopStyle(Resource.context));
		{
		tr.replace(R.id.loWatchlistBody, new WatchlistShowListQuote(),"watchlist_show");
		}
	}
	
	/**
	 * When both the stored market and number are non-empty, reopens that watchlist with the show
	 * header and list; otherwise the body shows the menu. Only the empty string counts as missing
	 * here.
	 */
	public void show() {	
		if(!"".equals(market) && !"".equals(watchListNo))
		{
			FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
			watchlistShowHeader(tr, market, watchListNo);
			watchlistShowListData(tr, market, watchListNo);	
			tr.commit();
		}
		else
		{
			FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
			watchlistMenu(tr);	
			tr.commit();
		}
	}

	@Override
	public void onRequestStart(RequestType requestType) {
		super.onRequestStart(requestType);
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType requestType) {
		super.onRequestFailed(requestType);
	}

	@Override
	public void onRequestCompleted(RequestType requestType, String result) {
		try {
			switch (requestType) {
				// A reply that is not valid JSON throws from the constructor and is caught below,
				// so the derivative request and show() never run.
				case WATCHLIST_EQUITY:
					InitEquityWatchListName(new JSONObject(result));
					getDerivativeWatchListName();
					break;
				case WATCHLIST_DERIVATIVE:
					InitDerivativeWatchListName(new JSONObject(result));
					show();
					break;
				default:
					break;
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only this request passes its parameters through Resource.addBaseContentValueWithTicket.
	 */
	private void getEquityWatchListName()
	{
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();			
			params.put("UserID", Resource.userModel.getLogin());
			params.put("UserType", Resource.userModel.getValid());
			params.put("appSource", Resource.poemsEnv.getAppSource());
			Resource.addBaseContentValueWithTicket(params);
			callRequest(params, RequestType.WATCHLIST_EQUITY, Resource.poemsEnv.getZeusEquity_URL()+"/api/MarketEquity/GetWatchListName");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void getDerivativeWatchListName()
	{
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();			
			params.put("UserID", Resource.userModel.getLogin());
			params.put("UserType", Resource.userModel.getValid());
			params.put("appSource", Resource.poemsEnv.getAppSource());
			callRequest(params, RequestType.WATCHLIST_DERIVATIVE, Resource.poemsEnv.getZeusDerivatives_URL()+"/api/MarketDerivatives/GetWatchListName");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
