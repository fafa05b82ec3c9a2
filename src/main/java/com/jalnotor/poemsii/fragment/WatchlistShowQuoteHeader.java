/*
 * Shows the header bar for one watchlist quote view: a title plus two tappable labels that each
 * swap both the header and body containers of the host activity. The title comes from a
 * constructor or setTitle, is saved into the instance-state Bundle under "title", and is read back
 * in onActivityCreated before it is displayed. Each click handler replaces the fragments in
 * R.id.head_content and R.id.body_content within one transaction.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class WatchlistShowQuoteHeader extends Fragment{

	private String title ;
	private TextView headerTitle;
	private TextView tvBackToMainWatchlist;
	private TextView tvEditWatchList;
	public WatchlistShowQuoteHeader() {
	}
	/**
	 * Joins the two parts with a hyphen, so market "A" and series "B" give the title "A-B".
	 */
	public WatchlistShowQuoteHeader(String market, String pSeries) {
		
		title = market+"-"+pSeries;
	}
	public WatchlistShowQuoteHeader(String marketSeries) {
		title =  marketSeries;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The framework recreates fragments through the no-argument constructor, which leaves
		// title null, so this saved value is the only way the title survives recreation; the key
		// must match the one read in onActivityCreated.
		outState.putString("title", title);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater pinflater, ViewGroup pcontainer, Bundle psavedInstanceState) {
		final int resId = R.layout.watchlist_show_header;
		View view = pinflater.inflate(resId, pcontainer, false);
		return view;
	}	
	
	@Override
	public void onActivityCreated(Bundle psavedInstanceState) {
		if (psavedInstanceState != null && psavedInstanceState.containsKey("title")) {
			title = psavedInstanceState.getString("title");
		}
		
		// Views are looked up on the whole activity rather than on the inflated fragment view, so
		// any view with these ids in the activity's hierarchy is used; a null result would throw
		// on the next line.
		headerTitle =	(TextView)getActivity().findViewById(R.id.tvWatchlistHeaderShow);
		headerTitle.setText(title);
		tvBackToMainWatchlist =	(TextView)getActivity().findViewById(R.id.tvBackToMainWatchlist);		
		tvBackToMainWatchlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction mainPageFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				mainPageFragmentTransaction.replace(R.id.head_content, new WatchlistHeader(), "watchlist_header");
				mainPageFragmentTransaction.replace(R.id.body_content, new WatchlistMain(), "Watchlist");
				mainPageFragmentTransaction.commit();
				// After switching back to the main list, passes "Unmonitor" to
				// Resource.realTimeWatchList and blanks both stored watchlist selections.
				Resource.realTimeWatchList("Unmonitor");
				SpUtil.setWatchlistMarketShow(getActivity(), "");
				SpUtil.setWatchlistShow(getActivity(), "");
			}
		});
		tvEditWatchList =	(TextView)getActivity().findViewById(R.id.tvEditWatchlist);		
		tvEditWatchList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction mainPageFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				// The edit header receives the current title, including a value restored from
				// saved state.
				mainPageFragmentTransaction.replace(R.id.head_content, new WatchlistEditHeader(title), "watchlist_header_edit");
				mainPageFragmentTransaction.replace(R.id.body_content, new WatchlistEdit(""), "watchlist_edit");
				mainPageFragmentTransaction.commit();
			}
		});
		
		
		setWatchlistHeader(title);
		super.onActivityCreated(psavedInstanceState);
	}
	private void setWatchlistHeader(String title){
		headerTitle.setText(title);
	}
	

}
