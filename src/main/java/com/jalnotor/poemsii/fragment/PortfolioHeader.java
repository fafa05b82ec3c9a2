/*
 * Supplies the portfolio screen's header, wiring its two image buttons in onActivityCreated once
 * the activity's views can be found. The chart button opens the chart screen by adding
 * PortfolioChartHeader and PortfolioChart in one back-stack transaction. The refresh button asks
 * the fragment tagged "Portfolio" to reload through showPort.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnotor.poemsii.R;

public class PortfolioHeader extends Fragment {

	private ImageView btnPortfolioChart;
	private ImageView btnPortfolioRefresh;

	FragmentManager fm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.portfolio_header, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		fm = getActivity().getSupportFragmentManager();

		btnPortfolioChart = (ImageView) getActivity().findViewById(
				R.id.btnPortfolioChart);

		btnPortfolioChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					// Using add rather than replace keeps the fragments already in head_content
					// and body_content attached; PortfolioChart later looks up portfolio data
					// fragments by tag through this same manager.
					fragmentTransaction.add(R.id.head_content,
							new PortfolioChartHeader(),
							"portfolio_chart_header");
					fragmentTransaction.add(R.id.body_content,
							new PortfolioChart(), "portfolio_chart");

					// Both adds share one back-stack entry, so a single pop removes the header and
					// the chart together.
					fragmentTransaction.addToBackStack("Portfolio");
					fragmentTransaction.commit();

				} catch (Exception e) {
					Log.e("PortfolioHeader", "Could not open portfolio chart", e);
				}

			}
		});

		btnPortfolioRefresh = (ImageView) getActivity().findViewById(
				R.id.btnPortfolioRefresh);

		btnPortfolioRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Portfolio p = (Portfolio) fm
							.findFragmentByTag("Portfolio");
					// If no fragment is tagged "Portfolio", the tap does nothing.
					if (p != null) {
						p.showPort();
					}

				} catch (Exception e) {

				}
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

}
