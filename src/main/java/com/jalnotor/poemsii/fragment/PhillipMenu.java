/*
 * Inflates the menu bar and looks up its nine icon views through the activity. The only change it
 * makes is revealing the stock-pick icon when Resource.StockPickURL is non-empty; no click
 * handlers are attached here.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

public class PhillipMenu extends Fragment {
    private Object fragmentManager;
    /**
     * Filled in onActivityCreated from the activity's view tree, so the menu layout must be
     * attached by then.
     */
    ImageView marketButton, tickerButton, topButton, portfolioButton, stockPickButton, researchButton, moneyButton, newsButton, settingButton;		

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phillip_menu, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		marketButton = (ImageView)this.getActivity().findViewById(R.id.imgMarket);
		tickerButton = (ImageView)this.getActivity().findViewById(R.id.imgTicker);
		topButton = (ImageView)this.getActivity().findViewById(R.id.imgTop);
		portfolioButton = (ImageView)this.getActivity().findViewById(R.id.imgPort);
		settingButton = (ImageView)this.getActivity().findViewById(R.id.imgSetting);
		newsButton = (ImageView)this.getActivity().findViewById(R.id.imgNews);
		moneyButton = (ImageView)this.getActivity().findViewById(R.id.imgMoneyManagement);
		researchButton = (ImageView)this.getActivity().findViewById(R.id.imgRes);
		stockPickButton = (ImageView)this.getActivity().findViewById(R.id.imgStockPick);
		
		//Show the StockPick icon only when a StockPick URL is set
		if (!Resource.StockPickURL.equalsIgnoreCase("")) {
			// This code only ever makes the icon visible, never hides it, so its starting
			// visibility comes from the layout.
			stockPickButton.setVisibility(View.VISIBLE);
		}

		// super runs after the lookups and the visibility change.
		super.onActivityCreated(savedInstanceState); 
	}	
}
