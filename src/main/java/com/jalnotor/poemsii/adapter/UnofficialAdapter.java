/*
 * Renders one row per UnofficialModel with quote, volume, price, amount, commission, VAT and net.
 * A view holder kept in each row's tag lets a recycled row skip the findViewById lookups. Rows
 * alternate even and odd colors by position. A row whose price is zero instead gets a black
 * background, a blank price and text tinted by its side letter. Since a recycled row may still
 * carry that tint, the holder keeps the colors read at inflation, and nonzero rows put them back.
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

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.UnofficialModel;
import com.jalnotor.poemsii.resource.Resource;

public class UnofficialAdapter extends ArrayAdapter<UnofficialModel> {
	
	private Context context;
	private UnofficialModel[] unofficialModel;

	/**
	 * The layout given to ArrayAdapter is not used for rows, because getView inflates
	 * unofficial_data itself. Rows come from ArrayAdapter's own list through getItem.
	 */
	public UnofficialAdapter(Context context, UnofficialModel[] objects) {
		super(context, R.layout.unofficial_confirm);
		this.context = context;
		this.unofficialModel = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.unofficial_data, parent,
					false);
			holder = new ViewHolder();

			holder.symbol = (TextView) convertView.findViewById(R.id.tvUnofficialQuote);
			holder.volume = (TextView) convertView.findViewById(R.id.tvUnofficialVolumeData);
			holder.price = (TextView) convertView.findViewById(R.id.tvUnofficialPriceData);
			holder.amount = (TextView) convertView.findViewById(R.id.tvUnofficialAmountData);
			holder.comm = (TextView) convertView.findViewById(R.id.tvUnofficialCommData);
			holder.vat = (TextView) convertView.findViewById(R.id.tvUnofficialVatData);
			holder.net = (TextView) convertView.findViewById(R.id.tvUnofficialNetData);
			holder.vf = (ViewFlipper) convertView.findViewById(R.id.vfUnofficialData);
			// Read once, right after inflation and before any setTextColor, so these are the
			// layout's own colors. The index order is symbol, volume, amount, comm, vat, net, and
			// the restore block below must follow it.
			holder.textColors = new ColorStateList[] { holder.symbol.getTextColors(),
					holder.volume.getTextColors(), holder.amount.getTextColors(),
					holder.comm.getTextColors(), holder.vat.getTextColors(),
					holder.net.getTextColors() };
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UnofficialModel _m = getItem(position);
		
		if(position%2 == 0)
			convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		else
			convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		
		double d = _m.getPrice();		
		// A zero price picks the tint from side, ignoring case: "s" gives c_sell and "H" gives
		// c_short, while any other letter stays white. A null side throws from equalsIgnoreCase.
		if(d==0){
			int color1 = Color.WHITE;
			if(_m.getSide().equalsIgnoreCase("B"))
				color1 = context.getResources().getColor(R.color.c_buy);
			else if(_m.getSide().equalsIgnoreCase("S"))
				color1 = context.getResources().getColor(R.color.c_sell);
			else if(_m.getSide().equalsIgnoreCase("C"))
				color1 = context.getResources().getColor(R.color.c_cover);
			else if(_m.getSide().equalsIgnoreCase("H"))
				color1 = context.getResources().getColor(R.color.c_short);
			// Runs after the even/odd color above, so it overrides it; position 3 with price 0
			// ends up black, not odd.
			convertView.setBackgroundColor(Color.BLACK);
			
			holder.symbol.setText(_m.getQuote());
			holder.symbol.setTextColor(color1);
			holder.volume.setTextColor(color1);
			holder.amount.setTextColor(color1);
			holder.comm.setTextColor(color1);
			holder.vat.setTextColor(color1);
			holder.net.setTextColor(color1);
		}else{
			holder.symbol.setText(_m.getQuote());
			// Restores the inflation-time colors so a view recycled from a zero-price row drops
			// its side tint.
			holder.symbol.setTextColor(holder.textColors[0]);
			holder.volume.setTextColor(holder.textColors[1]);
			holder.amount.setTextColor(holder.textColors[2]);
			holder.comm.setTextColor(holder.textColors[3]);
			holder.vat.setTextColor(holder.textColors[4]);
			holder.net.setTextColor(holder.textColors[5]);
		}
		
		holder.volume.setText(Resource.numberFormatWithOutDigit(_m.getVolume()));
		// A zero price shows as empty text rather than a formatted zero.
		holder.price.setText(d==0?"":Resource.numberFormatfourDigit(_m.getPrice()));
		holder.amount.setText(Resource.numberFormatWithOutDigit(_m.getAmount()));

		holder.comm.setText(Resource.numberFormat(_m.getComm()));
		holder.vat.setText(Resource.numberFormat(_m.getVat()));
		holder.net.setText(Resource.numberFormat(_m.getNet()));
		
		// Set on every bind because a recycled row keeps the flipper child it last showed.
		if(_m.getShowFirstPage())
			holder.vf.setDisplayedChild(0);
		else
			holder.vf.setDisplayedChild(1);

		return convertView;
	}

	public class ViewHolder {
		public String side;
		public TextView symbol;
		public TextView volume;
		public TextView price;
		public TextView amount;
		public TextView comm;
		public TextView vat;
		public TextView net;
		public ViewFlipper vf;
		public ColorStateList[] textColors;
	}

}
