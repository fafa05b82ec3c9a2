/*
 * Binds each UnofficialModel to an unofficial_tfex_catagory row showing only its quote, commission
 * and VAT. A view holder kept in the row's tag lets recycled rows skip the lookups.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.UnofficialModel;
import com.jalnotor.poemsii.resource.Resource;

public class UnofficialTfexCatagoryAdapter extends ArrayAdapter<UnofficialModel> {
	
	private Context context;
	private UnofficialModel[] unofficialModel;

	/**
	 * Rows come from ArrayAdapter's own list through getItem. getView inflates its own layout
	 * rather than the one given here.
	 */
	public UnofficialTfexCatagoryAdapter(Context context, UnofficialModel[] objects) {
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
			convertView = inflater.inflate(R.layout.unofficial_tfex_catagory, parent,
					false);
			holder = new ViewHolder();

			holder.symbol = (TextView) convertView.findViewById(R.id.tvTfexCatagory);
			holder.Comm = (TextView) convertView.findViewById(R.id.tvTfexCatagoryComm);
			holder.Vat = (TextView) convertView.findViewById(R.id.tvTfexCatagoryVat);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UnofficialModel _m = getItem(position);
		
		double d = _m.getPrice();
		holder.symbol.setText(_m.getQuote());
		// Commission and VAT use the general numberFormat. No background or text color is changed,
		// so rows keep the layout's styling.
		holder.Comm.setText(Resource.numberFormat(_m.getComm()));
		holder.Vat.setText(Resource.numberFormat(_m.getVat()));

		return convertView;
	}

	public class ViewHolder {
		
		public TextView symbol;
		public TextView Comm;
		public TextView Vat;
		
	}

}
