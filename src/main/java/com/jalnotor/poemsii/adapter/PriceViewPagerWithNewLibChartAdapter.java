/*
 * Supplies the price screen's pages to a ViewPager in a fixed order: bid/offer, sale by time,
 * chart and deal. A fifth page, close history, is added only when Resource.actQuoteInfoModel
 * exists and reports SET. getItem and getCount both read that one list, so there are four or five
 * pages, decided once at construction.
 */
package com.jalnotor.poemsii.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalnotor.poemsii.fragment.PriceBidOffer;
import com.jalnotor.poemsii.fragment.PriceChart_NewLib;
import com.jalnotor.poemsii.fragment.PriceCloseHistory;
import com.jalnotor.poemsii.fragment.PriceDeal;
import com.jalnotor.poemsii.fragment.PriceSaleByTime;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;

public class PriceViewPagerWithNewLibChartAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public PriceViewPagerWithNewLibChartAdapter(FragmentManager fm, PriceBidOffer priceBidOffer, PriceSaleByTime priceSaleByTime, PriceChart_NewLib priceChart, PriceDeal priceDeal, PriceCloseHistory priceCloseHistory) {
		super(fm);
		fragments = new ArrayList<Fragment>();
		fragments.add(priceBidOffer);
		fragments.add(priceSaleByTime);
		fragments.add(priceChart);
		fragments.add(priceDeal);

		// The market check happens only here, so a quote that changes market later does not add or
		// remove the history page.
		if (Resource.actQuoteInfoModel != null && Resource.actQuoteInfoModel.getIsSET())
			fragments.add(priceCloseHistory);
	}

	/**
	 * This constructor leaves fragments null, and getItem and getCount both dereference it.
	 */
	public PriceViewPagerWithNewLibChartAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// Index 0–3 are always the same pages; index 4 exists only for SET quotes.
		return fragments.get(index);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
