/*
 * Draws a pie chart of market values taken from whichever portfolio list fragment is registered
 * with the activity's fragment manager. In onActivityCreated it checks the tags for cash, prepaid,
 * credit balance, TFEX and summary data in that order. It reads only the first fragment it finds,
 * through that fragment's adapter, and adds one category to mSeries for each row. It then adds one
 * renderer per category to mRenderer in the same order, builds the pie view from the two, places
 * it in the chart container and hides the no-data label. When there are no rows, it shows the
 * label instead and builds no chart.
 */
package com.jalnotor.poemsii.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PortfolioSetAdapter;
import com.jalnotor.poemsii.adapter.PortfolioSumAdapter;
import com.jalnotor.poemsii.adapter.PortfolioTfexAdapter;
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.model.PortfolioSummaryModel;
import com.jalnotor.poemsii.model.PortfolioTfexModel;
import com.jalnotor.poemsii.model.PriceChartModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PortfolioChart extends Fragment {

	/**
	 * Slice colors are picked by category index modulo the array length; the grouping below caps a
	 * chart at ten categories, so with eleven colors every slice gets a distinct one.
	 */
	private int[] SLICE_COLORS = new int[] { Color.rgb(178, 201, 56),
			Color.rgb(59, 169, 184), Color.rgb(255, 153, 16),
			Color.rgb(199, 76, 71), Color.rgb(91, 26, 105),
			Color.rgb(168, 58, 174), Color.rgb(248, 112, 189),
			Color.rgb(255, 211, 2), Color.rgb(122, 209, 196),
			Color.rgb(65, 157, 219), Color.rgb(221, 0, 120) };

	private GraphicalView mChart;
	/**
	 * Holds the category labels and values for the pie; AChartEngine pairs each entry with the
	 * series renderer at the same index in mRenderer, so the two must grow together.
	 */
	private CategorySeries mSeries = new CategorySeries("");

	private DefaultRenderer mRenderer = new DefaultRenderer();

	private ViewGroup chartContainer;
	TextView tvChartNoData;

	FragmentManager fm;
	List<PriceChartModel> listPriceChart;

	SimpleDateFormat sdf;
	Date[] dt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.portfolio_chart, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are found through the activity rather than through the inflated layout, so these
		// ids only need to be present somewhere in the activity's view hierarchy.
		tvChartNoData = (TextView) getActivity().findViewById(R.id.tvNoData);

		fm = getActivity().getSupportFragmentManager();

		// The first nine items get their own slice; the rest are summed into "other"
		if (fm.findFragmentByTag("portfolio_cash_data") != null) {
			PortfolioSetModel ci;
			// count is the number of rows that keep their own slice; rows at index count and above
			// feed the others total.
			int count = 9;
			double others = 0;

			PortfolioCashData PC = (PortfolioCashData) fm
					.findFragmentByTag("portfolio_cash_data");
			PortfolioSetAdapter tempAdapter = PC.getCashAdapter();
			for (int i = 0; i < tempAdapter.getCount(); i++) {
				ci = tempAdapter.getItem(i);
				if (i < count) {
					// Market values arrive as formatted text, so thousands separators are stripped
					// first; for example "1,234.50" parses as 1234.5.
					mSeries.add(ci.getSymbol(), Double.parseDouble(ci
							.getMkt_value().replace(",", "")));
				} else {
					others += Double.parseDouble(ci.getMkt_value().replace(
							",", ""));

					// "other" is added once, after the last row has been summed. With 12 rows,
					// rows 9 to 11 are totalled and the chart has 10 categories. With 10 rows, row
					// 9 alone becomes "other". With 9 or fewer rows, no "other" entry appears.
					if (i == (tempAdapter.getCount() - 1)) {
						mSeries.add("other", others);
					}
				}
			}

		} else if (fm.findFragmentByTag("portfolio_prepaid_data") != null) {
			PortfolioSetModel ci;
			int count = 9;
			double others = 0;

			PortfolioPrepaidData PP = (PortfolioPrepaidData) fm
					.findFragmentByTag("portfolio_prepaid_data");
			PortfolioSetAdapter tempAdapter = PP.getPrepaidAdapter();
			for (int i = 0; i < tempAdapter.getCount(); i++) {
				ci = tempAdapter.getItem(i);
				if (i < count) {
					mSeries.add(ci.getSymbol(), Double.parseDouble(ci
							.getMkt_value().replace(",", "")));
				} else {
					others += Double.parseDouble(ci.getMkt_value().replace(
							",", ""));

					if (i == (tempAdapter.getCount() - 1)) {
						mSeries.add("other", others);
					}
				}
			}
		} else if (fm.findFragmentByTag("portfolio_credit_data") != null) {
			PortfolioSetModel ci;
			int count = 9;
			double others = 0;

			PortfolioCreditBalanceData PB = (PortfolioCreditBalanceData) fm
					.findFragmentByTag("portfolio_credit_data");
			PortfolioSetAdapter tempAdapter = PB.getCreditBalanceAdapter();
			for (int i = 0; i < tempAdapter.getCount(); i++) {
				ci = tempAdapter.getItem(i);
				if (i < count) {
					mSeries.add(ci.getSymbol(), Double.parseDouble(ci
							.getMkt_value().replace(",", "")));
				} else {
					others += Double.parseDouble(ci.getMkt_value().replace(
							",", ""));

					if (i == (tempAdapter.getCount() - 1)) {
						mSeries.add("other", others);
					}
				}
			}
		} else if (fm.findFragmentByTag("portfolio_tfex_data") != null) {
			// TFEX rows use a different model and adapter type but the same symbol and market
			// value getters as the lists above.
			PortfolioTfexModel ci;
			int count = 9;
			double others = 0;

			PortfolioTfexData PT = (PortfolioTfexData) fm
					.findFragmentByTag("portfolio_tfex_data");
			PortfolioTfexAdapter tempAdapter = PT.getTfexAdapter();
			for (int i = 0; i < tempAdapter.getCount(); i++) {
				ci = tempAdapter.getItem(i);
				if (i < count) {
					mSeries.add(ci.getSymbol(), Double.parseDouble(ci
							.getMkt_value().replace(",", "")));
				} else {
					others += Double.parseDouble(ci.getMkt_value().replace(
							",", ""));

					if (i == (tempAdapter.getCount() - 1)) {
						mSeries.add("other", others);
					}
				}
			}
		} else if (fm.findFragmentByTag("portfolio_sum_data") != null) {
			PortfolioSummaryModel ci;
			int count = 9;
			double others = 0;

			PortfolioSummaryData PS = (PortfolioSummaryData) fm
					.findFragmentByTag("portfolio_sum_data");
			PortfolioSumAdapter tempAdapter = PS.getSumAdapter();
			for (int i = 0; i < tempAdapter.getCount(); i++) {
				ci = tempAdapter.getItem(i);
				if (i < count) {
					// Summary rows are labelled by account type rather than by symbol.
					mSeries.add(ci.getAcc_type(), Double.parseDouble(ci
							.getMkt_value().replace(",", "")));
				} else {
					others += Double.parseDouble(ci.getMkt_value().replace(",",
							""));

					if (i == (tempAdapter.getCount() - 1)) {
						mSeries.add("other", others);
					}
				}
			}
		}

		// An empty series skips building the chart entirely, including the case where no data
		// fragment was found.
		if (mSeries.getItemCount() > 0) {
			for (int i = 0; i < mSeries.getItemCount(); i++) {
				SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
				// Index i is also the category index in mSeries, so slice i takes SLICE_COLORS[i].
				seriesRenderer.setColor(SLICE_COLORS[(i)
						% SLICE_COLORS.length]);
				mRenderer.addSeriesRenderer(seriesRenderer);
			}
			chartContainer = (ViewGroup) getActivity().findViewById(
					R.id.PortChartContainer);
			mRenderer.setLabelsTextSize(25);
			mRenderer.setLabelsColor(getActivity().getResources().getColor(
					R.color.black));

			mRenderer.setMargins(new int[] { 0, 0, 0, 0 });
			mRenderer.setZoomButtonsVisible(false);

			mRenderer.setStartAngle(270);
			mRenderer.setShowLegend(false);
			mRenderer.setDisplayValues(false);

			mRenderer.setAntialiasing(true);
			mRenderer.setShowLabels(true);
			mRenderer.setPanEnabled(false);
			mRenderer.setZoomEnabled(false);

			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			// The view is created only after the series is filled and every renderer setting is
			// applied, so both are complete when it is added to the container.
			mChart = ChartFactory.getPieChartView(getActivity(), mSeries,
					mRenderer);
			chartContainer.addView(mChart);

			showNoData(false);
		} else {
			showNoData(true);
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	private void showNoData(final boolean show) {

		// runOnUiThread runs the change immediately when already on the UI thread, as it is when
		// called from onActivityCreated, and posts it otherwise.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (show) {
					tvChartNoData.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE hides the label but keeps its space in the layout, unlike GONE.
					tvChartNoData.setVisibility(View.INVISIBLE);
				}
			}
		});

	}
}
