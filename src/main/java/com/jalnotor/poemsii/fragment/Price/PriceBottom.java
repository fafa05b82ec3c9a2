/*
 * Shows a swipeable set of six price pages for the active quote, with a dot indicator, and
 * remembers which page the user last viewed. Once the activity exists, onActivityCreated looks up
 * the pager and indicator and hands off to initViewPagePrice, which creates the page fragments,
 * wires the adapter and picks the starting page. The refresh flag passed to the constructor
 * decides that start: the page saved in SpUtil when true, index 1 otherwise. Each later page
 * change is written back through SpUtil, so an instance built with refresh true reopens where the
 * user left off.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.efoad.views.ViewPagerIndicator;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PriceViewPagerAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.util.SpUtil;

public class PriceBottom extends POEMSFragment {
	static int currentPage = 0;

	private PriceSummaryDetail priceSummaryDetail;
	private PriceBidOffer priceBidOffer;
	private PriceSaleByTime priceSaleByTime;
	private PriceChart priceChart;
	private PriceDeal priceDeal;
	private PriceCloseHistory priceCloseHistory;

	/**
	 * Fixed at construction; it chooses between restoring the saved page and opening on index 1.
	 */
	private final boolean refresh;

	ViewPager viewPager;
	ViewPagerIndicator pageIndicator;
	PriceViewPagerAdapter priceAdapter;

	public PriceBottom(boolean refresh) {
		this.refresh = refresh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.price_bottom, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Looked up through the activity, so the price_bottom layout holding these ids must
		// already be attached to the activity's view hierarchy at this point.
		viewPager = getActivity().findViewById(R.id.pvPrice);
		pageIndicator = getActivity().findViewById(R.id.viewpager_indicator);

		initViewPagePrice();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Drops the references held for the pages and the adapter; initViewPagePrice builds fresh
		// ones whenever it runs again.
		priceSummaryDetail = null;
		priceBidOffer = null;
		priceSaleByTime = null;
		priceChart = null;
		priceDeal = null;
		priceAdapter = null;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	public void onRequestCompleted(RequestType requestType, String data) {
		super.onRequestCompleted(requestType, data);
	}

	@Override
	public void onRequestFailed(RequestType requestType) {
		super.onRequestFailed(requestType);
	}

	@Override
	public void onReturnData(View v, View text, Object[] params) {
		super.onReturnData(v, text, params);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void initViewPagePrice() {
		priceSummaryDetail = new PriceSummaryDetail();
		priceBidOffer = new PriceBidOffer();
		priceSaleByTime = new PriceSaleByTime();
		priceChart = new PriceChart();
		priceDeal = new PriceDeal();
		priceCloseHistory = new PriceCloseHistory();
		priceAdapter = new PriceViewPagerAdapter(getChildFragmentManager(), actQuoteInfoModel, priceSummaryDetail,
				priceBidOffer, priceSaleByTime, priceChart,
				priceDeal,
				priceCloseHistory);

		viewPager.setAdapter(priceAdapter);
		// The limit equals the page count, so every page stays alive off screen and swiping never
		// destroys and rebuilds a page fragment.
		viewPager.setOffscreenPageLimit(priceAdapter.getCount());
		pageIndicator.setViewPager(viewPager);
		// The listener below is attached only after the starting page is set, so this first
		// selection is not itself written to SpUtil.
		if (refresh)
			viewPager.setCurrentItem(SpUtil.getCurrentPriceBottom(getActivity()));
		else {
			viewPager.setCurrentItem(1);
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageSelected) {
				// Persists each newly selected index so that a later instance built with refresh
				// true can reopen on it.
				SpUtil.setCurrentPriceBottom(getActivity(), pageSelected);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

}
