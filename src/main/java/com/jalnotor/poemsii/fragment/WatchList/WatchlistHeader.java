/*
 * Static header fragment that inflates watchlist_menu_header and adds no behavior of its own.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;

public class WatchlistHeader extends Fragment
{
	/**
	 * Returns the inflated view without attaching it; the container only supplies layout
	 * parameters.
	 */
	public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState) {
		View mMainView = mInflater.inflate(R.layout.watchlist_menu_header, mContainer, false);
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public WatchlistHeader() {
		super();
	}

}
