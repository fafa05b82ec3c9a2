/*
 * Renders settlement lines in the same row layout used for unofficial trade data, caching each
 * row's views in a ViewHolder kept in its tag. A zero price marks a total line, drawn on black
 * with text tinted by its side letter. Other lines get the stripe background and the layout's own
 * text colours back. Those original colours are captured once at inflation, so a recycled view
 * that last showed a total can be restored. Items come from the ArrayAdapter's own list via
 * getItem.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.UnofficialModel;
import com.jalnotor.poemsii.resource.Resource;

public class settlementDetailAdapter extends ArrayAdapter<UnofficialModel>{
	
	private UnofficialModel[] unofficialModel;
	private Context context;
	
	public settlementDetailAdapter(Context context, UnofficialModel[] unofficialModel) {
		super(context, R.layout.unofficial_confirm);
		this.context = context;
		this.unofficialModel = unofficialModel;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		    convertView = inflater.inflate(R.layout.unofficial_data, parent, false);
			
			ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.symbol = (TextView) convertView.findViewById(R.id.tvUnofficialQuote);
			viewHolder.volume = (TextView) convertView.findViewById(R.id.tvUnofficialVolumeData);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tvUnofficialPriceData);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.tvUnofficialAmountData);
			viewHolder.comm = (TextView) convertView.findViewById(R.id.tvUnofficialCommData);
			viewHolder.vat = (TextView) convertView.findViewById(R.id.tvUnofficialVatData);
			viewHolder.net = (TextView) convertView.findViewById(R.id.tvUnofficialNetData);
			viewHolder.vf = (ViewFlipper)convertView.findViewById(R.id.vfUnofficialData);
			// Order matters: indices 0 to 5 are symbol, volume, amount, comm, vat and net, and the
			// restore branch below reads them by index. The price view is left out because its
			// colour is never changed.
			viewHolder.defaultColors = new ColorStateList[]{
					viewHolder.symbol.getTextColors(), viewHolder.volume.getTextColors(),
					viewHolder.amount.getTextColors(), viewHolder.comm.getTextColors(),
					viewHolder.vat.getTextColors(), viewHolder.net.getTextColors()};
			
			convertView.setTag(viewHolder);
		}
		
		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final UnofficialModel unofficialModelItem = getItem(position);
		
		
		// The stripe is set first, and a total line then paints over it with black.
		if(position%2 == 0)
			convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.even));
		else
			convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.odd));
		
		double price = unofficialModelItem.getPrice();

		if(price == 0){
			// Side letters compare case-insensitively, and any letter other than B, S, C or H
			// keeps white text. For example, side "c" yields R.color.c_cover.
			int color = Color.WHITE;

			if (unofficialModelItem.getSide() .equalsIgnoreCase("B")) {
				color = ContextCompat.getColor(getContext(), R.color.c_buy);
			} else if (unofficialModelItem.getSide().equalsIgnoreCase("S")) {
				color = ContextCompat.getColor(getContext(), R.color.c_sell);
			} else if (unofficialModelItem.getSide().equalsIgnoreCase("C")) {
				color = ContextCompat.getColor(getContext(), R.color.c_cover);
			} else if (unofficialModelItem.getSide().equalsIgnoreCase("H")) {
				color = ContextCompat.getColor(getContext(), R.color.c_short);
			}

			convertView.setBackgroundColor(Color.BLACK);
			viewHolder.symbol.setText(unofficialModelItem.getQuote());
			viewHolder.symbol.setTextColor(color);
			viewHolder.volume.setTextColor(color);
			viewHolder.amount.setTextColor(color);
			viewHolder.comm.setTextColor(color);
			viewHolder.vat.setTextColor(color);
			viewHolder.net.setTextColor(color);
		}else{
			viewHolder.symbol.setText(unofficialModelItem.getQuote());
			viewHolder.symbol.setTextColor(viewHolder.defaultColors[0]);
			viewHolder.volume.setTextColor(viewHolder.defaultColors[1]);
			viewHolder.amount.setTextColor(viewHolder.defaultColors[2]);
			viewHolder.comm.setTextColor(viewHolder.defaultColors[3]);
			viewHolder.vat.setTextColor(viewHolder.defaultColors[4]);
			viewHolder.net.setTextColor(viewHolder.defaultColors[5]);
		}
		
		viewHolder.volume.setText(Resource.numberFormatWithOutDigit(unofficialModelItem.getVolume()));
		
		// Totals show an empty price, and other lines show four decimal places. Volume and amount
		// print with no decimals.
		viewHolder.price.setText(price == 0?"":Resource.numberFormatfourDigit(unofficialModelItem.getPrice()));
		viewHolder.amount.setText(Resource.numberFormatWithOutDigit(unofficialModelItem.getAmount()));
		viewHolder.comm.setText(Resource.numberFormat(unofficialModelItem.getComm()));
		viewHolder.vat.setText(Resource.numberFormat(unofficialModelItem.getVat()));
		viewHolder.net.setText(Resource.numberFormat(unofficialModelItem.getNet()));
		// Set on every bind so a recycled flipper does not stay on the page a previous line chose.
		if(unofficialModelItem.getShowFirstPage())viewHolder.vf.setDisplayedChild(0);
		else viewHolder.vf.setDisplayedChild(1);

		return convertView;
	}
	
	public class ViewHolder{
		public TextView symbol;
		public String side;
		public TextView volume;
		public TextView price;
		public TextView amount;
		public TextView comm;
		public TextView vat;
		public TextView net;
		public ViewFlipper vf;
		/**
		 * Text colours the layout had before any recolouring, one per view, in the order fixed at
		 * inflation.
		 */
		public ColorStateList[] defaultColors;
	}

}
