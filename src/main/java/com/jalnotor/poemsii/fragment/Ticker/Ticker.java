/*
 * Hosts the ticker area. After the activity is created, it reads the saved ticker mode and posts
 * one runnable that places TickerSET, TickerTFEX or TickerBoth into loTickerBody and a
 * MarketIndexMarqee into loTickerMarketIndexMarqee. onPause removes that runnable, so a swap still
 * waiting in the queue does not run once the fragment is paused.
 */
package com.jalnotor.poemsii.fragment.Ticker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.Market.MarketIndexMarqee;
import com.jalnotor.poemsii.util.SpUtil;

public class Ticker extends Fragment {
	/**
	 * Created with the looper of the thread that constructs the fragment.
	 */
	private final Handler handler = new Handler();
	private Runnable runPager;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ticker, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTickerMode(SpUtil.getTickerMode(getActivity()));
	}

	@SuppressLint("ResourceType")
	private void showTickerMode(final String mode) {
		try {
			runPager = new Runnable() {
				@Override
				public void run() {
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

					if (mode.equalsIgnoreCase("SET")) {
						fragmentTransaction.replace(R.id.loTickerBody, new TickerSET(), "ticker_set");
					} else if (mode.equalsIgnoreCase("TFEX")) {
						fragmentTransaction.replace(R.id.loTickerBody, new TickerTFEX(), "ticker_tfex");
					} else {
						fragmentTransaction.replace(R.id.loTickerBody, new TickerBoth(), "ticker_both");
					}
					fragmentTransaction.replace(R.id.loTickerMarketIndexMarqee, new MarketIndexMarqee(), "market_index_marqee");
					fragmentTransaction.commit();
				}
			};
			// Posting delays the transaction until after onActivityCreated returns.
			handler.post(runPager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// Only has an effect while the runnable is still queued.
		handler.removeCallbacks(runPager);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
