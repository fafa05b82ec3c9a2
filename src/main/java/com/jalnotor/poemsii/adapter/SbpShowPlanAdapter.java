/*
 * Supplies list rows for plan entries. When the list passes no recycled row, getView inflates
 * sbp_show_plan_list, looks up the date, status, effective date, total and commission/VAT text
 * views plus seven action layouts, and stores them in a ViewHolder set as the row's tag. A
 * recycled row skips inflation and lookups and hands back its existing holder.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.SbpPlanModel;

public class SbpShowPlanAdapter extends ArrayAdapter<SbpPlanModel> {

	private Context context;
	private SbpPlanModel[] sbpPlanModel;

	/**
	 * The ArrayAdapter constructor gets no item list, so the adapter starts with zero items; its
	 * count and getItem depend only on what is later added through add or addAll.
	 */
	public SbpShowPlanAdapter(Context context, SbpPlanModel[] sbpPlanModel) {
		super(context, R.layout.sbp_show_plan);
		this.context = context;
		this.sbpPlanModel = sbpPlanModel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		// Only a fresh row is inflated and searched by id, so each findViewById runs once per row
		// view rather than on every bind.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.sbp_show_plan_list, parent, false);
			holder = new ViewHolder();
			holder.tvSbpPlanDate = (TextView) view
					.findViewById(R.id.tvSbpPlanDate);
			holder.tvSbpPlanStatus = (TextView) view
					.findViewById(R.id.tvSbpPlanStatus);
			holder.tvSbpPlanEffectDate = (TextView) view
					.findViewById(R.id.tvSbpPlanEffectDate);
			holder.tvSbpPlanTotal = (TextView) view
					.findViewById(R.id.tvSbpPlanTotal);
			holder.tvSbpPlanComVat = (TextView) view
					.findViewById(R.id.tvSBPPlanComVat);
			
			holder.loSbpResume = (LinearLayout) view.findViewById(R.id.loSbpResume);
			holder.loSbpPause = (LinearLayout) view.findViewById(R.id.loSbpPause);
			holder.loSbpEdit = (LinearLayout) view.findViewById(R.id.loSbpEdit);
			holder.loSbpDelete = (LinearLayout) view.findViewById(R.id.loSbpDelete);
			holder.loSbpCancelRequest = (LinearLayout) view.findViewById(R.id.loSbpCancelRequest);
			holder.loSbpPlanShowStockList = (LinearLayout) view.findViewById(R.id.loSpbPlanShow);
			holder.loSpbPendingPlanQuotehow = (LinearLayout) view.findViewById(R.id.loSpbPendingPlanQuotehow);
			view.setTag(holder);
		}

		// Reading the holder back from the tag gives new and recycled rows the same path from this
		// point on.
		holder = (ViewHolder) view.getTag();
		return view;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; one instance lives on each row view
	 * as its tag.
	 */
	public static class ViewHolder {
		public TextView tvSbpPlanDate, tvSbpPlanStatus, tvSbpPlanEffectDate,
				tvSbpPlanTotal, tvSbpPlanComVat;
		public LinearLayout loSbpResume, loSbpPause, loSbpEdit, loSbpDelete,
				loSbpCancelRequest,loSbpPlanShowStockList,loSpbPendingPlanQuotehow;
	}

}
