/*
 * Feeds a ViewPager with price pages held as ready-made fragment instances. The eight-argument
 * constructor puts its six fragments into one list, and the pager reads that list by index through
 * getItem and sizes itself through getCount. The quote model passed to either constructor is
 * stored on the adapter.
 */
package com.jalnotor.poemsii.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnotor.poemsii.fragment.Price.PriceBidOffer;
import com.jalnotor.poemsii.fragment.Price.PriceChart;
import com.jalnotor.poemsii.fragment.Price.PriceCloseHistory;
import com.jalnotor.poemsii.fragment.Price.PriceDeal;
import com.jalnotor.poemsii.fragment.Price.PriceSaleByTime;
import com.jalnotor.poemsii.fragment.Price.PriceSummaryDetail;
import com.jalnotor.poemsii.model.QuoteInfoModel;

import java.util.ArrayList;

public class PriceViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	private QuoteInfoModel actQuoteInfoModel;

	public PriceViewPagerAdapter(FragmentManager fm, QuoteInfoModel quoteInfoModel) {
		super(fm);
		this.actQuoteInfoModel = quoteInfoModel;
	}
	public PriceViewPagerAdapter(FragmentManager fm, QuoteInfoModel quoteInfoModel, PriceSummaryDetail priceFragment1, PriceBidOffer priceFragment2, PriceSaleByTime priceFragment3,
			PriceChart priceFragment4, PriceDeal priceFragment5, PriceCloseHistory priceFragment6) {
		super(fm);
		// Insertion order is page order: priceFragment1 becomes page 0 and priceFragment6 becomes
		// page 5.
		fragments = new ArrayList<Fragment>();
		fragments.add(priceFragment1);
		fragments.add(priceFragment2);
		fragments.add(priceFragment3);
		fragments.add(priceFragment4);
		fragments.add(priceFragment5);
		fragments.add(priceFragment6);
		
		this.actQuoteInfoModel = quoteInfoModel;
	}

	@Override
	public Fragment getItem(int arg0) {
		// The same instance is returned every time for a position; FragmentPagerAdapter calls this
		// only when its FragmentManager has no fragment for that page yet.
		Fragment fragment = fragments.get(arg0);
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
