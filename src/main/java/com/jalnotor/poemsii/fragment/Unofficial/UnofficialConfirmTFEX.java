/*
 * Fetches one clearing date's unofficial TFEX confirmation and shows it as a list of trades
 * grouped by side, plus commission-by-category totals and account totals. getUnofficialData clears
 * the previous result and sends the request. The reply comes back through onRequestCompleted to
 * showUnofficialData, which parses it and fills both lists and the total labels. The grouping pass
 * keeps its running state in fields (quote, side and the d* values), so resetAllData must run
 * before each parse. Views are found through the host activity in onActivityCreated, so the
 * inflated layout must already be attached by then.
 */
package com.jalnotor.poemsii.fragment.Unofficial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.UnofficialTfexCatagoryAdapter;
import com.jalnotor.poemsii.adapter.UnofficialTfexWithSectionAdapter;
import com.jalnotor.poemsii.adapter.UnofficialTfexWithSectionAdapter.Item;
import com.jalnotor.poemsii.adapter.UnofficialTfexWithSectionAdapter.Section;
import com.jalnotor.poemsii.adapter.UnofficialTfexWithSectionAdapter.UnofficialTfexRow;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.UnofficialModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnofficialConfirmTFEX extends POEMSFragment {
	protected ArrayList<JSONObject> array;
	String TAG = "UnofficialConfirm-showUnofficial()";
	/**
	 * Series and side of the trade held back during grouping; an empty quote marks the start of a
	 * side group.
	 */
	protected String quote = "";
	protected String side = "";
	/**
	 * Pending trade values and per-side running sums used by showUnofficialData; resetAllData
	 * zeroes them.
	 */
	double dVolume = 0, dPrice = 0, dAmount = 0;
	double dTotalVolumeBySide = 0, dTotalAmountBySide = 0;
	private final static int DELETE_DIALOG = 0;
	private TextView tvUnofficialTfexRealPL, tvUnofficialTfexRealCom;

	private ImageView imgTotalCat;
	private ListView lvUnofficial, lvCommCat;
	LinearLayout indicat01, indicat02, loNoData;
	LinearLayout loBuyUnofficial, loSellUnofficial, loCoverUnofficial, loShortUnofficial;
	LinearLayout loShowHideCommCat;
	TextView tvNoData;
	private TextView tvTotalComm;
	private TextView tvTotalCatComm;
	private TextView tvTotalCatVat;
	private ProgressBar pgbUnofficial;
	protected double totalComm;
	protected double totalNet;
	private double dTotalCatComm;
	private double dTotalCatVat;
	LinearLayout loTotalCommCat;
	List<UnofficialTfexRow> rows;
	private Runnable runPager;
	private UnofficialTfexCatagoryAdapter catAdapter;
	private UnofficialTfexWithSectionAdapter adapter = new UnofficialTfexWithSectionAdapter();
	private final Handler handler = new Handler();
	protected int childView = 0;

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflate.inflate(R.layout.unofficial_confirm_tfex, container,
				false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		lvUnofficial = (ListView) getActivity().findViewById(
				R.id.lvUnofficialTfex);
		imgTotalCat = (ImageView) getActivity().findViewById(R.id.imgTotalCat);
		lvCommCat = (ListView) getActivity().findViewById(R.id.lvCommCat);
		indicat01 = (LinearLayout) getActivity().findViewById(R.id.indicat01);
		indicat02 = (LinearLayout) getActivity().findViewById(R.id.indicat02);
		loNoData = (LinearLayout) getActivity().findViewById(R.id.LoNoData);
		tvNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
		loShowHideCommCat = (LinearLayout) getActivity().findViewById(R.id.loTfexComCat);

		tvTotalComm = (TextView) getActivity().findViewById(R.id.tvUnofficialTfexTotalComm);
		tvTotalCatComm = (TextView) getActivity().findViewById(R.id.tvTotalCatComm);
		tvTotalCatVat = (TextView) getActivity().findViewById(R.id.tvTotalCatVat);
		pgbUnofficial = (ProgressBar) getActivity().findViewById(
				R.id.pgbUnofficial);
		loTotalCommCat = (LinearLayout) getActivity().findViewById(
				R.id.loTotalCommCat);
		tvUnofficialTfexRealPL = (TextView) getActivity().findViewById(R.id.tvUnofficialTfexRealPL);
		tvUnofficialTfexRealCom = (TextView) getActivity().findViewById(R.id.tvUnofficialTfexRealCom);

		loShowHideCommCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the category panel. When opening it with more than 5 categories, the
				// height is capped at 150dp converted to pixels; otherwise it wraps its content.
				if (loTotalCommCat.getVisibility() == View.GONE) {
					loTotalCommCat.setVisibility(View.VISIBLE);
					if (catAdapter != null) {
						if (catAdapter.getCount() > 5) {
							ViewGroup.LayoutParams params = loTotalCommCat
									.getLayoutParams();
							// Fixed Height
							params.height = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 150,
									getResources().getDisplayMetrics());

						} else {
							loTotalCommCat.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
						}
					}
				} else {
					loTotalCommCat.setVisibility(View.GONE);
				}
				// Resyncs the arrow icon after each toggle, since its drawable depends on the
				// panel's visibility.
				showButtonTotalCatStyle();
			}
		});
		showButtonTotalCatStyle();

		handler.post(runPager);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRequestCompleted(RequestType requestType, final String result) {
		switch (requestType) {
		case DERIVATIVE_GET_UNOFFICIALCONFIRM:
			try {
				// Any parse or view error is swallowed here, so a malformed reply leaves the
				// screen as resetAllData left it.
				showUnofficialData(result);
			} catch (Exception e) {

			}
			break;
		}
	}

	protected void ShowHideLayoutTotalCommCat(boolean isVisiable) {
		if (isVisiable)
			loTotalCommCat.setVisibility(View.VISIBLE);
		else
			loTotalCommCat.setVisibility(View.GONE);
	}

	private void showButtonTotalCatStyle() {
		// Arrow up while the panel is hidden, arrow down while it is shown.
		if (loTotalCommCat.getVisibility() == View.GONE)
			imgTotalCat.setImageDrawable(ContextCompat.getDrawable(getActivity(),
					R.drawable.arrow_up));
		else
			imgTotalCat.setImageDrawable(ContextCompat.getDrawable(getActivity(),
					R.drawable.arrow_down));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(runPager);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Without a gateway URL or token, requests cannot be made. The app's launch intent is
		// started on a cleared task, and the process exits before super.onResume runs.
		if (Resource.poemsEnv.getkGateWay_URL() == null
				|| Resource.poemsEnv.getToken() == null) {
			Intent i = getActivity()
					.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			getActivity().finish();
			System.exit(2);
		}

		super.onResume();
	}

	/**
	 * Clears the previous result first, so the grouping fields start from empty. Without a
	 * connection, only a toast is shown and no request is sent.
	 */
	public void getUnofficialData(String strDate) {
		resetAllData();
		if (Resource.checkInternetPresent(getActivity())) {
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("fn", "DERIVATIVES_GET_UNOFFICIALCONFIRM");
				param.put("sClearingDate", strDate);
				param.put("frontAccount", Resource.currentAccount.getsFrontAccount());
				Resource.addBaseContentValueWithTicket(param);
				callRequest(param, RequestType.DERIVATIVE_GET_UNOFFICIALCONFIRM, Resource.poemsEnv.getkGateWay_URL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resource.showToast("Please check your internet signal");
		}
	}

	/**
	 * Can be called from a non-UI thread; it hops to the UI thread before changing visibility.
	 */
	protected void showNoData() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNoData(true);
			}
		});
	}

	protected void showUnofficialData(final String result) {
		try {
			// Expects an array whose first element has a "msg" object holding the LOrderConfirm,
			// LPositionConfirm, LCommission and LCustInfo arrays. A missing key throws, and the
			// outer catch skips everything after it.
			JSONObject dataObj = new JSONArray(result).getJSONObject(0);
			JSONObject OrderObj = dataObj.getJSONObject("msg");
			dTotalCatVat = 0;
			dTotalCatComm = 0;
			final JSONArray OrderConfirmData = OrderObj
					.getJSONArray("LOrderConfirm");
			OrderObj.getJSONArray("LPositionConfirm");
			JSONArray arrayCmt = OrderObj.getJSONArray("LCommission");
			// A fresh category adapter is built on each reply. Commission and Vat are summed
			// across categories for the footer; with no categories, the previous adapter and
			// totals remain.
			if (arrayCmt.length() != 0) {
				catAdapter = new UnofficialTfexCatagoryAdapter(
						getActivity(), null);

				JSONObject obj = null;
				UnofficialModel model = null;
				for (int i = 0; i < arrayCmt.length(); i++) {
					obj = arrayCmt.getJSONObject(i);
					model = new UnofficialModel();
					model.setQuote(obj.getString("Category"));
					model.setComm(obj.getDouble("Commission"));
					model.setVat(obj.getDouble("Vat"));
					dTotalCatComm += obj.getDouble("Commission");
					dTotalCatVat += obj.getDouble("Vat");
					catAdapter.add(model);
				}
				lvCommCat.setAdapter(null);
				lvCommCat.setAdapter(catAdapter);
				tvTotalCatComm.setText(Resource.numberFormat(dTotalCatComm));
				tvTotalCatVat.setText(Resource.numberFormat(dTotalCatVat));
			}
			final JSONArray arrayCustInfo = OrderObj.getJSONArray("LCustInfo");

			// An empty order list only shows the no-data text, but the account totals below are
			// still filled from LCustInfo.
			if (OrderConfirmData.length() == 0) {
				showNoData();
			} else {

				array = new ArrayList<JSONObject>();
				for (int i = 0; i < OrderConfirmData.length(); i++) {
					try {
						array.add(OrderConfirmData.getJSONObject(i));
					} catch (JSONException e) {
						Log.d(TAG, e.toString());
					}
				}

				// Builds rows in input order. Each trade is held back and emitted when the next
				// one is read. When Side changes, the held trade and a side total row are emitted,
				// then a new Section. Example: B qty 10, B qty 5, S qty 3 gives Section B, B10,
				// B5, Total Buy 15, Section S, S3, Total Sell 3. Trades of one side that are not
				// adjacent produce separate sections.
				rows = new ArrayList<UnofficialTfexRow>();
				for (int i = 0; i < array.size(); i++) {
					try {
						JSONObject jsonObject = array.get(i);

						if (side.compareToIgnoreCase(jsonObject
								.getString("Side")) != 0) {

							// At i == 0 nothing is pending, because side is empty after
							// resetAllData, so only the Section is added.
							if (i != 0) {

								rows.add(new Item(quote, side, dVolume, dPrice,
										dAmount));

								String sideDesc;
								if (side.equalsIgnoreCase("B")) {
									sideDesc = " Buy :";
								} else if (side.equalsIgnoreCase("S")) {
									sideDesc = " Sell :";
								} else if (side.equalsIgnoreCase("C")) {
									sideDesc = " Cover :";
								} else {
									sideDesc = "Short";
								}

								rows.add(new Item("Total " + sideDesc, side,
										dTotalVolumeBySide, 0.0,
										dTotalAmountBySide));

								quote = "";
								side = "";
								dVolume = 0;
								dPrice = 0;
								dAmount = 0;
								dTotalVolumeBySide = 0;
								dTotalAmountBySide = 0;

							}

							rows.add(new Section(jsonObject.getString("Side")));
						}

						// first item of a side group
						if (quote.equalsIgnoreCase("")) {
							quote = jsonObject.getString("Series");
							side = jsonObject.getString("Side");
							dVolume = jsonObject.getDouble("DealQty");
							dPrice = jsonObject.getDouble("DealPrice");
							dAmount = jsonObject.getDouble("AvgMatchPrice");

							dTotalVolumeBySide = dVolume;
							// The side totals sum DealQty and AvgMatchPrice; the total row carries
							// 0.0 as its price.
							dTotalAmountBySide = dAmount;
						} else { // flush the previous item, keep the current one
							rows.add(new Item(quote, side, dVolume, dPrice,
									dAmount));

							quote = jsonObject.getString("Series");
							side = jsonObject.getString("Side");
							dVolume = jsonObject.getDouble("DealQty");
							dPrice = jsonObject.getDouble("DealPrice");
							dAmount = jsonObject.getDouble("AvgMatchPrice");

							dTotalVolumeBySide += dVolume;
							dTotalAmountBySide += dAmount;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// last item and total of the last side group
				rows.add(new Item(quote, side, dVolume, dPrice, dAmount));

				String sideDesc;
				if (side.equalsIgnoreCase("B")) {
					sideDesc = " Buy :";
				} else if (side.equalsIgnoreCase("S")) {
					sideDesc = " Sell :";
				} else if (side.equalsIgnoreCase("C")) {
					sideDesc = " Cover :";
				} else {
					sideDesc = "Short";
				}

				rows.add(new Item("Total " + sideDesc, side,
						dTotalVolumeBySide, 0.0,
						dTotalAmountBySide));

				// The adapter update is posted to the UI thread, reading the rows field built
				// above.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setRows(rows);
						lvUnofficial.setAdapter(null);
						lvUnofficial.setAdapter(adapter);
					}
				});
			}

			// total fee
			try {
				// Commission with VAT comes from the first LCustInfo entry.
				tvTotalComm.setText(Resource.numberFormat(arrayCustInfo.getJSONObject(0).getString("ComVAT")));

				try {
					// Net figure = TotalRealizedPL minus ComVAT; for example, 1000 and 50 show
					// 950. The string values are parsed to doubles, and a non-numeric value skips
					// the three labels in this block.
					Double th = Double.parseDouble(arrayCustInfo.getJSONObject(0).getString("TotalRealizedPL")) - Double.parseDouble(arrayCustInfo.getJSONObject(0).getString("ComVAT"));
					tvTotalComm.setText(Resource.numberFormat(arrayCustInfo.getJSONObject(0).getString("ComVAT")));
					tvUnofficialTfexRealPL.setText(Resource.numberFormat(arrayCustInfo.getJSONObject(0).getString("TotalRealizedPL")));
					tvUnofficialTfexRealCom.setText(Resource.numberFormat(th));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	private void showNoData(boolean isShowNoData) {
		if (isShowNoData) {
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			tvNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * Zeroes every grouping accumulator and clears both adapters and their labels, hides the
	 * category panel and the no-data text, and resyncs the arrow.
	 */
	protected void resetAllData() {

		quote = "";
		side = "";
		dVolume = 0;
		dPrice = 0;
		dAmount = 0;
		dTotalCatComm = 0;
		dTotalCatVat = 0;
		dTotalVolumeBySide = 0;
		dTotalAmountBySide = 0;

		totalComm = 0;
		if (array != null)
			array.clear();

		if (catAdapter != null) {
			// Footer labels are reset only when the category adapter held rows.
			if (catAdapter.getCount() > 0) {
				catAdapter.clear();
				catAdapter.notifyDataSetChanged();
				tvTotalCatComm.setText("0.00");
				tvTotalCatVat.setText("0.00");
			}
		}
		try {
			adapter.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Posting the empty row list in finally binds an empty list even if getCount throws.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<UnofficialTfexRow> aryItem = new ArrayList<>();
					adapter.setRows(aryItem);
					lvUnofficial.setAdapter(adapter);
				}
			});
		}
		ShowHideLayoutTotalCommCat(false);
		showButtonTotalCatStyle();
		showNoData(false);
	}

}
