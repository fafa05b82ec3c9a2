/*
 * A tab page fragment that only inflates the trade layout; it keeps no state and adds no setup of
 * its own.
 */
package com.jalnotor.poemsii.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;

public class TabTrade extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment manager, which adds the returned view
		// itself.
		View view = inflater.inflate(R.layout.trade, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
