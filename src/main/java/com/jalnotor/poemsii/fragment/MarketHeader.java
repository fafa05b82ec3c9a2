/*
 * Inflates the market header and, once the host activity exists, makes its world-indices text view
 * open ShowWorldIndices, passing a page address in the "WorldIndices" extra.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.ShowWorldIndices;

public class MarketHeader extends Fragment implements View.OnClickListener {
	
	TextView wdIndices;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.market_header, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view is looked up in the activity's hierarchy, not the fragment's own, so
		// tvWorldIndices must be attached by this point or the next line throws.
		wdIndices = (TextView)getActivity().findViewById(R.id.tvWorldIndices);
		wdIndices.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View arg0) {
		// Any click on the registered view opens the same screen, so the clicked view argument is
		// not consulted.
		Intent toActivity = new Intent(getActivity(), ShowWorldIndices.class);
		toActivity.putExtra("WorldIndices", "http://www2.quotes.example/Services/Iphone/windex.htm");
		startActivity(toActivity);
	}

}
