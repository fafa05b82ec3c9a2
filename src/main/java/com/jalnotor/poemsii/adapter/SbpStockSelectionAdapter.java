/*
 * Turns stock-selection entries into list rows. getView inflates lv_sbp_stock_selection only when
 * no recycled row is given and caches its four text views and top-pick image in a ViewHolder tag.
 * On every call it fills in the symbol, English company name, dividend yield and return of the
 * item at that position. Yield and return colors come from Resource.checkColorSBP applied to the
 * text just shown. The image appears only for recommended items.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.SbpStockSelectionModel;
import com.jalnotor.poemsii.resource.Resource;

public class SbpStockSelectionAdapter extends ArrayAdapter<SbpStockSelectionModel> {

	private Context context;
	private boolean oneTime=true;
	private SbpStockSelectionModel[] sbpStockSelectionModel;

	public SbpStockSelectionAdapter(Context context,
			SbpStockSelectionModel[] sbpStockSelectionModel) {
		// The superclass holds its own item list, which starts empty; getItem below reads that
		// list, so rows exist only for items added with add or addAll.
		super(context, R.layout.sbp_select_stock_list);
		this.context = context;
		this.sbpStockSelectionModel = sbpStockSelectionModel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (view == null) {
			view = inflater.inflate(R.layout.lv_sbp_stock_selection, parent, false);
			holder = new ViewHolder();
			holder.tvStockSelectionSymbol = (TextView) view.findViewById(R.id.tvStockSelectionSymbol);
			holder.tvStockSelectionFullName = (TextView) view.findViewById(R.id.tvStockSelectionFullName);
			holder.tvStockSelectionDivYield = (TextView) view.findViewById(R.id.tvStockSelectionDivYield);
			holder.tvStockSelectionCapitalGain = (TextView) view.findViewById(R.id.tvStockSelectionCapitalGain);
			holder.imgTopPick = (ImageView) view.findViewById(R.id.imgStockSelectionTopPick);
			view.setTag(holder);
		}

		holder = (ViewHolder) view.getTag();
		// Looks up the item in the adapter's own list by position, so position must be below
		// getCount.
		SbpStockSelectionModel fca = getItem(position);
		
		holder.tvStockSelectionSymbol.setText(fca.getSymbol());
		holder.tvStockSelectionFullName.setText(fca.getCompanyNameEN());
		holder.tvStockSelectionDivYield.setText(fca.getCurrentYearDividendYield());
		// The color is derived from the text the view now holds, so it always matches the
		// displayed value after its conversion to text.
		holder.tvStockSelectionDivYield.setTextColor(Resource.checkColorSBP(holder.tvStockSelectionDivYield.getText().toString()));
		holder.tvStockSelectionCapitalGain.setText(fca.getCurrentYearPercentReturn());
		holder.tvStockSelectionCapitalGain.setTextColor(Resource.checkColorSBP(holder.tvStockSelectionCapitalGain.getText().toString()));
		
		// Both branches set visibility because a recycled row may still show the image from an
		// earlier item. Without the GONE branch, a stock that is not recommended could show the
		// top-pick mark. GONE also removes the image's space from the layout.
		if (fca.getIsRecommend())
		{
			holder.imgTopPick.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.imgTopPick.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to the adapter that created it.
	 */
	public class ViewHolder{
		public TextView tvStockSelectionSymbol;
		public TextView tvStockSelectionFullName;
		public TextView tvStockSelectionDivYield;
		public TextView tvStockSelectionCapitalGain;
		public ImageView imgTopPick;
	}

}
