/*
 * Header bar for watchlist editing: it shows "market - name" from SpUtil, sends the edited quote
 * list to the server on Done, and opens quote search on Add. A quote picked elsewhere comes back
 * through onActivityResult and is merged by rebuilding the body as WatchlistEdit with that quote.
 * Done calls addQuoteToWatchList, which posts the shared Resource.currentWatchListList. When
 * onRequestCompleted sees the save reply, it swaps both header and body back to the show
 * fragments.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.HashMap;

public class WatchlistEditHeader extends POEMSFragment 
{
	private TextView headerTitle;
	private TextView tvWatchListEditDone;
	private TextView tvWatchListEditAdd;

	public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState) {
		View mMainView = mInflater.inflate(R.layout.watchlist_edit_header, mContainer, false);
		headerTitle = (TextView) mMainView.findViewById(R.id.tvWatchlistEditHeader);
		headerTitle.setText(SpUtil.getWatchlistMarketShow(getActivity())+" - "+SpUtil.getWatchlistShowName(getActivity()));
		tvWatchListEditDone = (TextView)mMainView.findViewById(R.id.tvDoneEditWatchlist);
		tvWatchListEditDone.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Any exception while building or sending the request is only logged, under the
				// tag AddQuoteToWatchList.
				try
				{	
					addQuoteToWatchList();
					
				}
				catch(Exception e)
				{
					Log.d("AddQuoteToWatchList",e.toString());
				}
			}
		});
		tvWatchListEditAdd = (TextView)mMainView.findViewById(R.id.tvAddEditWatchlist);
		tvWatchListEditAdd.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Header and body are replaced in one transaction, so the search header and
				// results appear together.
				FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
				tr.replace(R.id.head_content, new WatchlistSearchQuoteHeader(),"watchlist_header_edit");
				tr.replace(R.id.loWatchlistBody, new WatchlistSearchListQuote(),"watchlist_search_quote");	
				tr.commit();
			
			}
		});
	
		return mMainView;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// A null data intent throws inside the try and is dropped by the empty catch, which
			// leaves the body unchanged.
			String tempQuote=data.getStringExtra("ADD_QUOTE");	
			FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
			// WatchlistEdit's constructor merges tempQuote into the shared list before the
			// fragment is shown.
			tr.replace(R.id.loWatchlistBody, new WatchlistEdit(tempQuote),"watchlist_edit");	
			tr.commit();
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public WatchlistEditHeader() {
		super();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestStart(RequestType requestType) 
	{
		super.onRequestStart(requestType);
	}

	@Override
	public void onRequestEnd() 
	{
		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType requestType) 
	{
		super.onRequestFailed(requestType);
	}

	@Override
	public void onRequestCompleted(RequestType requestType, String result)
	{
		try 
		{
			switch (requestType) 
			{
				// Replies from both markets lead to the same show screen, and the result body is
				// not inspected.
				case ADD_QUOTE_EQUITY:
				case ADD_QUOTE_DELIVATIVE:
					FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
					tr.replace(R.id.head_content, new WatchlistShowQuoteHeader(),"watchlist_header_show");
					tr.replace(R.id.loWatchlistBody, new WatchlistShowListQuote(),"watchlist_show");
					tr.commit();	
					break;
				
				default:
					break;
			}
		}		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	void addQuoteToWatchList()
	{
		try
		{
			// Joins the shared list with commas and drops the last comma, so [X, Y] becomes "X,Y"
			// and an empty list sends Value as "".
			String sQuoteList="";
			if(Resource.currentWatchListList.size()!=0)
			{
				String sTemp="";
				for(int i=0;i<Resource.currentWatchListList.size();i++)
				{
					sTemp=sTemp+Resource.currentWatchListList.get(i)+",";
				}
				if(sTemp.length()>0)
				{
					sQuoteList=sTemp.substring(0,sTemp.length()-1);
				}
			}
			
				// The watchlist number and name come from SpUtil; they are the values
				// WatchlistMenu stores when a row is tapped.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("fn", "GetToken");
				params.put("UserID", SpUtil.getUserId(getActivity()));
				params.put("UserType", Resource.userModel.getValid());
				params.put("appSource", Resource.poemsEnv.getAppSource());
				params.put("iWatchList", SpUtil.getWatchlistShow(getActivity()));
				params.put("Value", sQuoteList);
				params.put("Name", SpUtil.getWatchlistShowName(getActivity()));	
				// A market of "SET" in any letter case goes to the equity endpoint, and every
				// other value goes to derivatives.
				if(Resource.watchlistMarket.equalsIgnoreCase("SET"))
				{
					callRequest(params, RequestType.ADD_QUOTE_EQUITY, Resource.poemsEnv.getZeusEquity_URL()+"/api/MarketEquity/SetWatchList");
				}
				else
				{
					callRequest(params, RequestType.ADD_QUOTE_DELIVATIVE, Resource.poemsEnv.getZeusDerivatives_URL()+"/api/MarketDerivatives/SetWatchList");
				}
			}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
