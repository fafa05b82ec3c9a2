/*
 * Binds each UnofficialDetailModel to an unofficial_detail row showing channel, volume, price,
 * amount, commission, VAT and net. A view holder is stored in the row's tag so recycled rows reuse
 * their looked-up views. Rows alternate even and odd background colors by position. A ViewFlipper
 * shows child 0 or 1 according to the model's showFirstPage flag.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.UnofficialDetailModel;
import com.jalnotor.poemsii.resource.Resource;

public class UnofficialDetailAdapter extends ArrayAdapter<UnofficialDetailModel> {
	
	private Context context;
	private UnofficialDetailModel[] unofficialModel;

	/**
	 * Rows come from ArrayAdapter's own list through getItem. getView inflates its own layout
	 * instead of the one passed here.
	 */
	public UnofficialDetailAdapter(Context context, UnofficialDetailModel[] objects) {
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
			convertView = inflater.inflate(R.layout.unofficial_detail, parent,
					false);
			holder = new ViewHolder();

			holder.channel = (TextView) convertView.findViewById(R.id.tvUnofficialChannelDetail);
			holder.volume = (TextView) convertView.findViewById(R.id.tvUnofficialVolumeDetail);
			holder.price = (TextView) convertView.findViewById(R.id.tvUnofficialPriceDetail);
			holder.amount = (TextView) convertView.findViewById(R.id.tvUnofficialAmountDetail);
			holder.comm = (TextView) convertView.findViewById(R.id.tvUnofficialCommData);
			holder.vat = (TextView) convertView.findViewById(R.id.tvUnofficialVatData);
			holder.net = (TextView) convertView.findViewById(R.id.tvUnofficialNetData);
			holder.vf = (ViewFlipper) convertView.findViewById(R.id.vfUnofficialData);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UnofficialDetailModel _m = getItem(position);
		
		// Set on every bind, so a recycled view takes the color of its new position: positions 0
		// and 2 use even, positions 1 and 3 use odd.
		if(position%2 == 0)
			convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.even));
		else
			convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.odd));

		holder.channel.setText(_m.getChannel());
		holder.volume.setText(Resource.numberFormatWithOutDigit(_m.getVolume()));
		// Price always goes through four-digit formatting here, zero included; there is no
		// blanking of zero prices.
		holder.price.setText(Resource.numberFormatfourDigit(_m.getPrice()));
		holder.amount.setText(Resource.numberFormatWithOutDigit(_m.getAmount()));

		holder.comm.setText(Resource.numberFormat(_m.getComm()));
		holder.vat.setText(Resource.numberFormat(_m.getVat()));
		holder.net.setText(Resource.numberFormat(_m.getNet()));
		
		// Reset on each bind because a recycled row keeps the child it last displayed.
		if(_m.getShowFirstPage())
			holder.vf.setDisplayedChild(0);
		else
			holder.vf.setDisplayedChild(1);

		return convertView;
	}

	public class ViewHolder {
		public String side;
		public TextView channel;
		public TextView volume;
		public TextView price;
		public TextView amount;
		public TextView comm;
		public TextView vat;
		public TextView net;
		public ViewFlipper vf;
	}

}
