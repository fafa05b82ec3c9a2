/*
 * Shows security-transfer entries as list rows. getView inflates lv_security_transfer_list once
 * per recycled row and caches four text views in a ViewHolder tag. Each bind shades the row with
 * the even or odd color and fills in symbol, purpose, unit and transferable amount. Both amounts
 * are formatted by Resource.numberFormatWithOutDigit. The sort and getItemViewType overrides defer
 * to ArrayAdapter unchanged.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.SecurityTransferModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.Comparator;

public class SecurityTransferAdapter extends ArrayAdapter<SecurityTransferModel> {

	private Context context;
	private SecurityTransferModel[] securityTransferModels;

	public SecurityTransferAdapter(Context context, SecurityTransferModel[] sec) {
		super(context, R.layout.news);
		this.context = context;
		this.securityTransferModels = sec;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.lv_security_transfer_list, parent, false);
			holder = new ViewHolder();
			holder.tvSymbol = (TextView) view.findViewById(R.id.tvSecurityTransSymbol);
			holder.tvPurpose = (TextView) view.findViewById(R.id.tvSecurityTransPurpose);
			holder.tvUnit = (TextView) view.findViewById(R.id.tvSecurityTransUnit);
			holder.tvTransferable = (TextView) view.findViewById(R.id.tvSecurityTransTransfer);
			view.setTag(holder);
		}

		holder = (ViewHolder) view.getTag();
		// Reads from the adapter's own item list, which the constructor leaves empty until items
		// are added.
		SecurityTransferModel fca = getItem(position);

		// Alternates by position parity: 0, 2, 4 get R.color.even and 1, 3, 5 get R.color.odd. The
		// color is set on every bind because a recycled row keeps its previous background. Colors
		// are resolved through the static Resource.context rather than this adapter's context.
		if (position % 2 == 0) {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}
		
		holder.tvSymbol.setText(fca.getSymbolFmt2());
		holder.tvPurpose.setText(fca.getPurpose());
		holder.tvUnit.setText(Resource.numberFormatWithOutDigit(fca.getUnit()));
		holder.tvTransferable.setText(Resource.numberFormatWithOutDigit(fca.getTransferable()));

		return view;
	}

	/**
	 * The outer adapter can read these private fields because Java lets an enclosing class access
	 * a nested class's private members.
	 */
	public class ViewHolder {
		private String orderNo;
		private TextView tvSymbol,tvPurpose,tvUnit,tvTransferable;
	}

	/**
	 * Sorts the adapter's own item list in place; rows show the new order when the list next calls
	 * getView.
	 */
	@Override
	public void sort(Comparator<? super SecurityTransferModel> comparator) {
		super.sort(comparator);
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
}
