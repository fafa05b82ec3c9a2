/*
 * Shows a mixed list of side headers and series rows, kept apart by view type so headers recycle
 * only into headers and items only into items. Item rows show quote, volume, price and amount, all
 * tinted by side. Price decimals come from the quote's entry in Resource.hQuoteInfoModel. Headers
 * show Buy, Sell, Cover or Short in the side's color. The list is replaced through setRows and
 * read in order.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import java.util.List;

public class UnofficialTfexWithSectionAdapter extends BaseAdapter {
	
	// The list of items this BaseAdapter knows about
	private List<UnofficialTfexRow> rows;

	/**
	 * Stores the list without notifying observers, so the view refreshes only after
	 * notifyDataSetChanged.
	 */
	public void setRows(List<UnofficialTfexRow> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested before setRows.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public UnofficialTfexRow getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Paired with a view type count of 2, so the convert view handed to getView came from a
		// row of the same type; the casts below rely on that.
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
			
			// No view holder here: the four views are found again on every bind.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.unofficial_tfex_data, parent, false);
			}
			
			// Alternating color by position; it is overridden to black below when the price is
			// zero.
			if(position%2 == 0)
				view.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
			else
				view.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
			
			Item _i = (Item) getItem(position);

			TextView quote = (TextView) view.findViewById(R.id.tvUnofficialTfexSeries);
			TextView volume = (TextView) view.findViewById(R.id.tvUnofficialTfexVol);
			TextView price = (TextView) view.findViewById(R.id.tvUnofficialTfexPrice);
			TextView amount = (TextView) view.findViewById(R.id.tvUnofficialTfexContract);
			
			// The price text is tinted too, along with quote, volume and amount. Side is matched
			// ignoring case: an unmatched letter stays white and a null side throws.
			int color1 = Color.WHITE;
			if(_i.side.equalsIgnoreCase("B"))
				color1 = Resource.context.getResources().getColor(R.color.c_buy);
			else if(_i.side.equalsIgnoreCase("S"))
				color1 = Resource.context.getResources().getColor(R.color.c_sell);
			else if(_i.side.equalsIgnoreCase("C"))
				color1 = Resource.context.getResources().getColor(R.color.c_cover);
			else if(_i.side.equalsIgnoreCase("H"))
				color1 = Resource.context.getResources().getColor(R.color.c_short);
			quote.setTextColor(color1);
			volume.setTextColor(color1);
			price.setTextColor(color1);
			amount.setTextColor(color1);
			
			double d = _i.price;
			if(d==0){
				view.setBackgroundColor(Color.BLACK);
				quote.setText(_i.quote);
			}else{
				quote.setText(_i.quote);
			}
			
			volume.setText(Resource.numberFormatWithOutDigit(_i.volume));
			// Formats with the decimal setting of the quote's entry in Resource.hQuoteInfoModel.
			// The ternary skips that lookup for a zero price, which shows as empty text.
			price.setText(d==0?"":Resource.numberTfexFormat(String.valueOf(_i.price), Resource.hQuoteInfoModel.get(_i.quote).getsDecimalInPrice()));
			amount.setText(Resource.numberFormatWithOutDigit(_i.amount));
			
		} else {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.lv_unofficial_section, parent, false);
			}

			Section section = (Section) getItem(position);
			
			TextView txtv = (TextView) view.findViewById(R.id.tvUnofficialSection);

			// Any other side leaves the header text and color as the view already had them.
			if(section.side.equalsIgnoreCase("B")){
				txtv.setText("Buy");
				txtv.setTextColor(Resource.context.getResources().getColor(R.color.c_buy));
			}else if(section.side.equalsIgnoreCase("S")){
				txtv.setText("Sell");
				txtv.setTextColor(Resource.context.getResources().getColor(R.color.c_sell));
			}else if(section.side.equalsIgnoreCase("C")){
				txtv.setText("Cover");
				txtv.setTextColor(Resource.context.getResources().getColor(R.color.c_cover));
			}else if(section.side.equalsIgnoreCase("H")){
				txtv.setText("Short");
				txtv.setTextColor(Resource.context.getResources().getColor(R.color.c_short));
			}
			
		}

		return view;
	}

	/**
	 * The types
	 */
	public static abstract class UnofficialTfexRow { }

	public static final class Section extends UnofficialTfexRow {
		public final String side;

		public Section(String side) {
			this.side = side;
		}
	}

	public static final class Item extends UnofficialTfexRow {
		public final String quote;
		public final String side;
		public final double volume;
		public final double price;
		public final double amount;

		/**
		 * Carries no commission, VAT, net or page flag, so these rows bind only four fields.
		 */
		public Item(String quote, String side, double volume, double price, double amount) {
			this.quote = quote;
			this.side = side;
			this.volume = volume;
			this.price = price;
			this.amount = amount;
		}
	}

}
