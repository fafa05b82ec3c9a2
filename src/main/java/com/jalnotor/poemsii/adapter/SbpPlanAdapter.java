/*
 * Renders plan rows whose height varies per plan. Besides date, status, next trading date and
 * amount, each row gets one small quote view per stock entry, built at bind time from the item's
 * two JSON arrays into two containers, one for the main list and one for the pending list. getView
 * recycles rows through a ViewHolder tag, clears and refills both containers on every bind, and
 * tints the status text through getStatusSBPColor. It also wires the delete, pause and edit
 * buttons to sbpAction with codes 0, 1 and 2.
 */
package com.jalnotor.poemsii.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.SbpPlanModel;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;

public class SbpPlanAdapter extends ArrayAdapter<SbpPlanModel> {
	private Context context;
	private SbpPlanModel[] sbpPlanModel;
	private boolean oneTime = true;

	public SbpPlanAdapter(Context context, SbpPlanModel[] sbpPlanModel) {
		super(context, R.layout.sbp_show_plan);
		this.context = context;
		this.sbpPlanModel = sbpPlanModel;
	}

	public class ViewHolder {
		public TextView tvSbpPlanDate;
		public TextView tvSbpPlanStatus;
		public TextView tvSbpPlanNextInvestDate;
		public TextView tvSbpPlanEffectDate;
		public TextView tvSbpPlanInvestDate;
		public TextView tvSbpPlanTotal;
		public TextView tvSBPPlanComVat;
		public LinearLayout loSpbPlanShow;
		public LinearLayout loSbpPendingPlan;
		public LinearLayout loSpbPendingPlanQuotehow;
		public LinearLayout loSbpDelete;
		public LinearLayout loSbpPause;
		public LinearLayout loSbpEdit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on every call, not only for new rows, because the quote sub-rows
		// built below need it too.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		final ViewHolder holder;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.sbp_show_plan_list, parent,
					false);
			// Views are looked up once per new row and read back from the tag on later binds.
			holder = new ViewHolder();
			holder.tvSbpPlanDate = (TextView) rowView
					.findViewById(R.id.tvSbpPlanDate);
			holder.tvSbpPlanStatus = (TextView) rowView
					.findViewById(R.id.tvSbpPlanStatus);
			holder.tvSbpPlanNextInvestDate = (TextView) rowView
					.findViewById(R.id.tvSbpPlanInvestDate);
			holder.tvSbpPlanEffectDate = (TextView) rowView
					.findViewById(R.id.tvSbpPlanEffectDate);
			holder.tvSbpPlanInvestDate = (TextView) rowView
					.findViewById(R.id.tvSbpPlanInvestDate);
			holder.tvSbpPlanTotal = (TextView) rowView
					.findViewById(R.id.tvSbpPlanTotal);
			holder.tvSBPPlanComVat = (TextView) rowView
					.findViewById(R.id.tvSBPPlanComVat);

			holder.loSpbPlanShow = (LinearLayout) rowView
					.findViewById(R.id.loSpbPlanShow);
			holder.loSbpPendingPlan = (LinearLayout) rowView
					.findViewById(R.id.loSbpPendingPlan);
			holder.loSpbPendingPlanQuotehow = (LinearLayout) rowView
					.findViewById(R.id.loSpbPendingPlanQuotehow);
			holder.loSbpPause = (LinearLayout) rowView
					.findViewById(R.id.loSbpPause);
			holder.loSbpDelete = (LinearLayout) rowView
					.findViewById(R.id.loSbpDelete);
			holder.loSbpEdit = (LinearLayout) rowView
					.findViewById(R.id.loSbpEdit);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		SbpPlanModel item = getItem(position);

		// Quote rows are appended only while the item's add-once flag is true. Old quote rows are
		// removed and the flag is set on every bind, so a recycled row shows only this item's quotes.
		holder.loSpbPlanShow.removeAllViews();
		holder.loSpbPendingPlanQuotehow.removeAllViews();
		item.setAddQuoteOneTime(true);
		try {
			// A null stock list hides the pending block; only the pending branch below can show it
			// again, when that list has entries.
			if (item.getsStockList_JSON() != null) {
				JSONArray js = item.getsStockList_JSON();
				if (js.length() > 0) {
					if (item.getAddQuoteOneTime()) {
						// Adds one lv_sbp_show_quote view per array entry, taking its "Sec" and
						// "Amt" keys. getString throws JSONException on a missing key, which stops
						// the remaining entries of both lists but not the text fields set after
						// the try.
						for (int i = 0; i < js.length(); i++) {
							View layoutInvest = null;
							// Inflating with a null root drops the sub-row's own layout_
							// attributes, so addView gives it default layout params.
							layoutInvest = inflater.inflate(
									(R.layout.lv_sbp_show_quote), null);

							TextView tvQuoteName = (TextView) layoutInvest
									.findViewById(R.id.sbpQuoteName);
							tvQuoteName.setText(js.getJSONObject(i).getString(
									"Sec"));

							TextView tvAmt = (TextView) layoutInvest
									.findViewById(R.id.sbpQuoteAmount);
							tvAmt.setText(Resource.numberFormat(js
									.getJSONObject(i).getString("Amt")));

							holder.loSpbPlanShow.addView(layoutInvest);
						}
					}
				}
			} else {
				holder.loSbpPendingPlan.setVisibility(View.GONE);
			}

			if (item.getsStockPendingList_JSON() != null) {
				JSONArray jsPending = item.getsStockPendingList_JSON();
				if (jsPending.length() > 0) {
					if (item.getAddQuoteOneTime()) {
						holder.loSbpPendingPlan.setVisibility(View.VISIBLE);
						for (int j = 0; j < jsPending.length(); j++) {
							View loPendingQuote = null;
							loPendingQuote = inflater.inflate(
									R.layout.lv_sbp_show_quote, null);
							TextView tvPendingName = (TextView) loPendingQuote
									.findViewById(R.id.sbpQuoteName);
							tvPendingName.setText(jsPending.getJSONObject(j)
									.getString("Sec"));

							TextView tvAmt = (TextView) loPendingQuote
									.findViewById(R.id.sbpQuoteAmount);
							tvAmt.setText(Resource.numberFormat(jsPending
									.getJSONObject(j).getString("Amt")));

							holder.loSpbPendingPlanQuotehow
									.addView(loPendingQuote);
						}
						// The flag is cleared once the pending rows are added; it is cleared again
						// near the end for items that have no pending list.
						item.setAddQuoteOneTime(false);
					}
				}
			} else {
				holder.loSbpPendingPlan.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		holder.tvSbpPlanDate.setText(item.getiTradingDay());
		holder.tvSbpPlanStatus.setText(item.getsStatus());
		holder.tvSbpPlanStatus.setTextColor(getStatusSBPColor(item.getsStatus()));

		holder.tvSbpPlanNextInvestDate.setText(item.getsNextTradingDate());
		holder.tvSbpPlanTotal.setText(item.getNmrInvestAmount());
		
		
		// Listeners are replaced on each bind and read the date text at click time, so a recycled
		// row reports the plan it currently shows; loSbpDelete sends 0, loSbpPause sends 1 and
		// loSbpEdit sends 2.
		holder.loSbpDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sbpAction(0 , holder.tvSbpPlanDate.getText().toString());
			}
		});
		holder.loSbpPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sbpAction(1 , holder.tvSbpPlanDate.getText().toString());
			}
		});
		holder.loSbpEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sbpAction(2 , holder.tvSbpPlanDate.getText().toString());
			}
		});
		
		item.setAddQuoteOneTime(false);

		return rowView;
	}
	
	private void sbpAction(int action, String nmrPlanId) {
		((Activity) context).getFragmentManager();
	}

	/**
	 * Matches "active", "pause" and "pending" ignoring case, so "ACTIVE" takes the first colour;
	 * any other string, including an empty one, falls to the last colour.
	 */
	private int getStatusSBPColor(String status) {
		if(status.equalsIgnoreCase("active")) {
			return Color.parseColor("#60FF00");
		}else if(status.equalsIgnoreCase("pause")) {
			return Color.parseColor("#FFBA00");
		}else if(status.equalsIgnoreCase("pending")) {
			return Color.parseColor("#FFF000");
		}else {
			return Color.parseColor("#FF0101");
		}
	}
}
