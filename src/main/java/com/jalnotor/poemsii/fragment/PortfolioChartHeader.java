/*
 * Supplies the header bar shown above the portfolio chart. Its back label pops the fragment
 * manager's back stack, which undoes the transaction PortfolioHeader recorded under "Portfolio"
 * and so removes this header and the PortfolioChart body together.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

public class PortfolioChartHeader extends Fragment {

	private TextView btnBack;
	private TextView tvListWatchListHeader;
	PopupWindow puSelectWatchlist;
	ListView lvListWatchlist;
	LinearLayout parentLayout;

	private View viewSelectWatchlist;
	FragmentManager fm;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		fm = getActivity().getSupportFragmentManager();
		btnBack = (TextView) getActivity().findViewById(
				R.id.tvPortChartBackToPort);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// popBackStack is asynchronous: it queues the pop, and the fragments are
					// removed when the manager next executes its pending transactions.
					fm.popBackStack();

				} catch (Exception e) {

				}

			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.portfolio_chart_header,
				container, false);
		return view;
	}
}
