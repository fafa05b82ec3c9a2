/*
 * Binds UnofficialModel items to recycled rows showing the quote and the volume, price, amount,
 * comm, vat and net values. Child views are found once per inflated row and kept in a ViewHolder
 * stored as the tag. Each row holds a ViewFlipper whose visible page is picked from the model's
 * showFirstPage flag on every bind.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.UnofficialModel;
import com.jalnotor.poemsii.resource.Resource;

public class OfUnofficialDetailAdapter extends ArrayAdapter<UnofficialModel> {

	private Context context;
	private UnofficialModel[] unofficialModel;
	
	public OfUnofficialDetailAdapter(Context context, UnofficialModel[] values) {
		// No items go to super, so getItem reads what is added to the adapter later, and rows use
		// unofficial_data rather than the layout named here.
		super(context, R.layout.unofficial_confirm);
		this.context = context;
		this.unofficialModel = values;
			
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.unofficial_data, parent, false);

			ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.symobl = (TextView) view.findViewById(R.id.tvUnofficialQuote);
			viewHolder.volume = (TextView) view.findViewById(R.id.tvUnofficialVolumeData);
			viewHolder.price = (TextView) view.findViewById(R.id.tvUnofficialPriceData);
			viewHolder.amount = (TextView) view.findViewById(R.id.tvUnofficialAmountData);
			viewHolder.comm = (TextView) view.findViewById(R.id.tvUnofficialCommData);
			viewHolder.vat = (TextView) view.findViewById(R.id.tvUnofficialVatData);
			viewHolder.net = (TextView) view.findViewById(R.id.tvUnofficialNetData);
			viewHolder.vf = (ViewFlipper) view.findViewById(R.id.vfUnofficialData);
			
			view.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		UnofficialModel unofficialModel = getItem(position);
		// Background is reset on every bind so a reused view takes the stripe of its new position,
		// even or odd.
		if (position % 2 == 0) {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}
		
		holder.symobl.setText(unofficialModel.getQuote());
		holder.side = unofficialModel.getSide();
		// All six numbers are handled the same way: Double.valueOf on the model value, then
		// Resource.numberFormatfourDigit for the display text.
		holder.volume.setText(Resource.numberFormatfourDigit(Double.valueOf(unofficialModel.getVolume())));
		holder.price.setText(Resource.numberFormatfourDigit(Double.valueOf(unofficialModel.getPrice())));
		holder.amount.setText(Resource.numberFormatfourDigit(Double.valueOf(unofficialModel.getAmount())));
		holder.comm.setText(Resource.numberFormatfourDigit(Double.valueOf(unofficialModel.getComm())));
		holder.vat.setText(Resource.numberFormatfourDigit(Double.valueOf(unofficialModel.getVat())));
		holder.net.setText(Resource.numberFormatfourDigit(Double.valueOf(unofficialModel.getNet())));
		// The page is set in both branches because a recycled row's ViewFlipper keeps whatever
		// child it last showed; true shows child 0, false shows child 1.
		if(unofficialModel.getShowFirstPage()){
			holder.vf.setDisplayedChild(0);
		}else {
			holder.vf.setDisplayedChild(1);
		}
		
		return view;
	}

	/*
	 * Holds views for recycling
	 */
	public class ViewHolder {
		public TextView symobl;
		public TextView volume;
		public TextView price;
		public TextView amount;
		public TextView comm;
		public TextView vat;
		public TextView net;
		public String side;
		public ViewFlipper vf;
	}

}
