/*
 * Feeds a list view from a mixed list of Section headers and Item rows, laid out in list order, so
 * a header sits above whatever rows follow it. getItemViewType tells the two apart, and
 * getViewTypeCount reports two types. As a result the list recycles a header only into a header
 * and an item only into an item, which keeps the casts in getView valid. Item rows show quote,
 * volume, price, amount, commission, VAT and net tinted by side, and flip between two pages.
 * Headers show Buy, Sell, Cover or Short in the matching color.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import java.util.List;

public class UnofficialSetWithSectionAdapter extends BaseAdapter {
	
	// The list of items this BaseAdapter knows about
	private List<UnofficialSetRow> rows;

	/**
	 * Replaces the list without calling notifyDataSetChanged, so an attached list view redraws
	 * only once that is called.
	 */
	public void setRows(List<UnofficialSetRow> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no items before setRows.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public UnofficialSetRow getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id follows the slot, not the row, when the list is
		// replaced.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof Section ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int itemType = getItemViewType(position);

		if (itemType == 0) {
			
			// No view holder here: the row's views are looked up on every bind.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.unofficial_set_data, parent, false);
			}
			
			if(position%2 == 0)
				view.setBackgroundColor(ContextCompat.getColor(Resource.context, R.color.even));
			else
				view.setBackgroundColor(ContextCompat.getColor(Resource.context, R.color.odd));
			
			Item _i = (Item) getItem(position);

			TextView quote = (TextView) view.findViewById(R.id.tvUnofficialQuote);
			TextView volume = (TextView) view.findViewById(R.id.tvUnofficialVolumeData);
			TextView price = (TextView) view.findViewById(R.id.tvUnofficialPriceData);
			TextView amount = (TextView) view.findViewById(R.id.tvUnofficialAmountData);
			TextView comm = (TextView) view.findViewById(R.id.tvUnofficialCommData);
			TextView vat = (TextView) view.findViewById(R.id.tvUnofficialVatData);
			TextView net = (TextView) view.findViewById(R.id.tvUnofficialNetData);
			ViewFlipper vf = (ViewFlipper) view.findViewById(R.id.vfUnofficialData);
			
			// The tint is set on every bind from side, ignoring case: "B" gives c_buy, "c" gives
			// c_cover and an unmatched letter stays white. A null side throws. The price view
			// keeps its layout color.
			int color1 = Color.WHITE;
			if(_i.side.equalsIgnoreCase("B"))
				color1 = ContextCompat.getColor(Resource.context, R.color.c_buy);
			else if(_i.side.equalsIgnoreCase("S"))
				color1 = ContextCompat.getColor(Resource.context, R.color.c_sell);
			else if(_i.side.equalsIgnoreCase("C"))
				color1 = ContextCompat.getColor(Resource.context, R.color.c_cover);
			else if(_i.side.equalsIgnoreCase("H"))
				color1 = ContextCompat.getColor(Resource.context, R.color.c_short);
			quote.setTextColor(color1);
			volume.setTextColor(color1);
			amount.setTextColor(color1);
			comm.setTextColor(color1);
			vat.setTextColor(color1);
			net.setTextColor(color1);
			
			double d = _i.price;		
			// A zero price turns the row black over the even/odd color and blanks the price text.
			// Both branches set the quote the same way.
			if(d==0){
				view.setBackgroundColor(Color.BLACK);
				quote.setText(_i.quote);
			}else{
				quote.setText(_i.quote);
			}
			
			volume.setText(Resource.numberFormatWithOutDigit(_i.volume));
			price.setText(d==0?"":Resource.numberFormatfourDigit(_i.price));
			amount.setText(Resource.numberFormatWithOutDigit(_i.amount));
			comm.setText(Resource.numberFormat(_i.comm));
			vat.setText(Resource.numberFormat(_i.vat));
			net.setText(Resource.numberFormat(_i.net));
			
			// Set on each bind since a recycled row keeps the page it last showed.
			if(_i.showFirst)
				vf.setDisplayedChild(0);
			else
				vf.setDisplayedChild(1);
			
		} else {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.lv_unofficial_section, parent, false);
			}

			Section section = (Section) getItem(position);
			
			TextView txtv = (TextView) view.findViewById(R.id.tvUnofficialSection);

			// A side outside B, S, C and H leaves the header's text and color as the recycled or
			// freshly inflated view had them.
			if(section.side.equalsIgnoreCase("B")){
				txtv.setText("Buy");
				txtv.setTextColor(ContextCompat.getColor(Resource.context, R.color.c_buy));
			}else if(section.side.equalsIgnoreCase("S")){
				txtv.setText("Sell");
				txtv.setTextColor(ContextCompat.getColor(Resource.context, R.color.c_sell));
			}else if(section.side.equalsIgnoreCase("C")){
				txtv.setText("Cover");
				txtv.setTextColor(ContextCompat.getColor(Resource.context, R.color.c_cover));
			}else if(section.side.equalsIgnoreCase("H")){
				txtv.setText("Short");
				txtv.setTextColor(ContextCompat.getColor(Resource.context, R.color.c_short));
			}
		}

		return view;
	}

	/**
	 * The types
	 */
	public static abstract class UnofficialSetRow { }

	public static final class Section extends UnofficialSetRow {
		public final String side;

		public Section(String side) {
			this.side = side;
		}
	}

	public static final class Item extends UnofficialSetRow {
		public final String quote;
		public final String side;
		public final double volume;
		public final double price;
		public final double amount;
		public final double comm;
		public final double vat;
		public final double net;
		/**
		 * The only non-final field, so the flipper page can be toggled on a stored Item before the
		 * row is bound again.
		 */
		public boolean showFirst;

		public Item(String quote, String side, double volume, double price, double amount, double comm, double vat, double net, boolean showFirst) {
			this.quote = quote;
			this.side = side;
			this.volume = volume;
			this.price = price;
			this.amount = amount;
			this.comm = comm;
			this.vat = vat;
			this.net = net;
			this.showFirst = showFirst;
		}
	}

}
