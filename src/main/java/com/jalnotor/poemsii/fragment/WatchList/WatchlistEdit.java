/*
 * Lists the quotes of the watchlist being edited, read from the shared
 * Resource.currentWatchListList. When it is built with a quote, the constructor first merges that
 * quote into the shared list. The header's save step reads the same list, so it sends the merged
 * result. onActivityCreated then fills the adapter from that list.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.WhatchListEditAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.model.WatchListNameModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;

public class WatchlistEdit extends POEMSFragment
{
	ListView lvWatchListEdit;
	WhatchListEditAdapter watchListEditAdapter;
	String sNewQuote="";
	public WatchlistEdit()
	{
	}
	/**
	 * Joins the list into "X,Y," and appends the new quote only if ",X,Y," does not already
	 * contain ",NEW," when compared case-insensitively, so "y" is rejected as a duplicate of Y.
	 * The string is then split back into a fresh list, and split drops the trailing empty piece
	 * left after a rejected duplicate.
	 */
	public WatchlistEdit(String sTempQuote)
	{
		this.sNewQuote=sTempQuote;
		String sQuoteList="";
		// An empty quote leaves the shared list untouched.
		if(!sNewQuote.equalsIgnoreCase(""))
		{
			if(Resource.currentWatchListList.size()!=0)
			{
				for(int i=0;i<Resource.currentWatchListList.size();i++)
				{
					sQuoteList=sQuoteList+Resource.currentWatchListList.get(i)+",";
				}
			}
			if(!(","+sQuoteList.toUpperCase()).contains(","+sNewQuote.toUpperCase()+","))
			{
				sQuoteList=sQuoteList+sNewQuote;	
			}
			else
			{
				Resource.showToast("Duplicate Quote name");
			}
			Resource.currentWatchListList=new ArrayList<String>();
			String[] arrWatchlistList=sQuoteList.split(",");
			for(int i = 0; i < arrWatchlistList.length; i++)
			{
				Resource.currentWatchListList.add(arrWatchlistList[i]);
		    }
		}
	}
	public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState) {
		View mMainView = mInflater.inflate(R.layout.watchlist_edit_show, mContainer, false);
		lvWatchListEdit= (ListView) mMainView.findViewById(R.id.lvWatchlistList);
		return mMainView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		watchListEditAdapter = new WhatchListEditAdapter(getActivity(),null);
		lvWatchListEdit.setAdapter(watchListEditAdapter);
		// Each row is given the market TFEX.
		if(Resource.currentWatchListList!=null)
		{
			for(int i=0;i<Resource.currentWatchListList.size();i++)
			{
			WatchListNameModel watch=new WatchListNameModel();
			watch.setName(Resource.currentWatchListList.get(i));
			watch.setMarket("TFEX");
			watchListEditAdapter.add(watch);
			}
			watchListEditAdapter.notifyDataSetChanged();
		}
	}

}
