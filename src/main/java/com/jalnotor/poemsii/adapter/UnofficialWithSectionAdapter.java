/*
 * Renders one ListView list that mixes two row kinds: trade-style items and side headings. Callers
 * build the mixed list and hand it over with setRows. getCount, getItem and getItemViewType all
 * read that list, and getView picks the layout for each position from the row's class. Item rows
 * show numeric columns tinted by their side letter, with zero-price rows drawn as totals. Section
 * rows show a heading word for the side.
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

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import java.util.List;

public class UnofficialWithSectionAdapter extends BaseAdapter{
	
	/**
	 * Set only through setRows and held as given, so the caller's list is what gets read; null
	 * counts as empty.
	 */
	private List<UnofficialRow> rows;
	
	/**
	 * Common base that lets both row kinds share one list; it declares no members.
	 */
	public static abstract class UnofficialRow{};
	
	 public static final class Item extends UnofficialRow{
	      public final String quote;
	      public final double volume;
	      public final double price;
	      public final double amount;
	      public final double comm;
	      public final double vat;
	      public final double net;
	      public final String side;
	      /**
	       * Chooses the page of the row's ViewFlipper: true shows child 0, false shows child 1.
	       */
	      public boolean showFirst;
	      public Item(String quote, String side, double volume, double price, double amount,
					double comm, double vat, double net, boolean showFirst) {
				super();
				this.quote = quote;
				this.volume = volume;
				this.price = price;
				this.amount = amount;
				this.comm = comm;
				this.vat = vat;
				this.net = net;
				this.side = side;
				this.showFirst = showFirst;
			}
	 }
	 
	 public static final class Section extends UnofficialRow{
	      public final String side;

		public Section(String side) {
			super();
			this.side = side;
		}
	}

	/**
	 * Nothing here asks the list to redraw; notifyDataSetChanged is what makes the list pick up
	 * new rows.
	 */
	public void setRows(List<UnofficialRow> rows)
	 {
	  this.rows = rows;
	 }
	

	@Override
	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	@Override
	public UnofficialRow getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types keep separate recycle pools, so a convertView handed to getView always comes
	 * from the layout matching the row being bound.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	   public int getItemViewType(int position) {
	       // Section rows are type 1 and all others type 0; getView branches on exactly these
	       // numbers.
	       return getItem(position) instanceof Section? 1: 0;
	   }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	 	
		 if (getItemViewType(position) == 0){
				if(convertView == null){
					LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.unofficial_data, parent, false);
				}
				
		
			// Parity counts section rows too, so the stripes shift after each heading. For
			// example, an item at position 3 gets R.color.odd.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
			} else {
				convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
			}
			Item row=(Item) getItem(position);
			TextView tvQuote = (TextView) convertView.findViewById(R.id.tvUnofficialQuote);
			TextView tvVolume = (TextView) convertView.findViewById(R.id.tvUnofficialVolumeData);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tvUnofficialPriceData);
			TextView tvAmount = (TextView) convertView.findViewById(R.id.tvUnofficialAmountData);
			TextView tvComm = (TextView) convertView.findViewById(R.id.tvUnofficialCommData);
			TextView tvVat = (TextView) convertView.findViewById(R.id.tvUnofficialVatData);
			TextView tvNet = (TextView) convertView.findViewById(R.id.tvUnofficialNetData);
			
			ViewFlipper vf=(ViewFlipper)convertView.findViewById(R.id.vfUnofficialData);
			
			// Side letters match case-insensitively, so "b" and "B" both give the buy colour; any
			// other letter leaves white. Every text view is recoloured so a recycled row never
			// keeps an earlier colour.
			int color = Color.WHITE;

			if (row.side .equalsIgnoreCase("B")) {
				color = Resource.context.getResources().getColor(R.color.c_buy);
			} else if (row.side.equalsIgnoreCase("S")) {
				color = Resource.context.getResources().getColor(R.color.c_sell);
			} else if (row.side.equalsIgnoreCase("C")) {
				color = Resource.context.getResources().getColor(R.color.c_cover);
			} else if (row.side.equalsIgnoreCase("H")) {
				color = Resource.context.getResources().getColor(R.color.c_short);
			}
			
			tvQuote.setTextColor(color);
			tvVolume.setTextColor(color);
			tvPrice.setTextColor(color);
			tvAmount.setTextColor(color);
			tvComm.setTextColor(color);
			tvVat.setTextColor(color);
			tvNet.setTextColor(color);
			
			// A zero price marks a total row: black replaces the stripe, and the price column is
			// left blank below.
			if (row.price == 0) {// total
				convertView.setBackgroundColor(Color.BLACK);
				tvQuote.setText(row.quote);
			} else {
				tvQuote.setText(row.quote);
			}
			
			tvVolume.setText(Resource.numberFormatWithOutDigit(row.volume));
			tvPrice.setText(row.price == 0?"":Resource.numberFormatfourDigit(row.price));
			tvAmount.setText(Resource.numberFormatWithOutDigit(row.amount));
			tvComm.setText(Resource.numberFormat(row.comm));
			tvVat.setText(Resource.numberFormat(row.vat));
			tvNet.setText(Resource.numberFormat(row.net));
			// Reset on every bind so a recycled flipper does not stay on the page a previous row
			// chose.
			if(row.showFirst) vf.setDisplayedChild(0);
			else vf.setDisplayedChild(1);
		
		

		}else{

			if (convertView == null) {
								
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			      convertView = inflater.inflate(R.layout.lv_unofficial_section, parent, false);
			}
			
					
			// Only B, S, C and H have a heading word and colour, compared ignoring case.
			Section row = (Section)getItem(position);
			
			TextView tvSide = (TextView) convertView.findViewById(R.id.tvUnofficialSection);
			if (row.side .equalsIgnoreCase("B")) {
				tvSide.setText("Buy");
				tvSide.setTextColor(Resource.context.getResources().getColor(R.color.c_buy));
			} else if (row.side.equalsIgnoreCase("S")) {
				tvSide.setText("Sell");
				tvSide.setTextColor(Resource.context.getResources().getColor(R.color.c_sell));
			} else if (row.side.equalsIgnoreCase("C")) {
				tvSide.setText("Cover");
				tvSide.setTextColor(Resource.context.getResources().getColor(R.color.c_cover));
			} else if (row.side.equalsIgnoreCase("H")) {
				tvSide.setText("Short");
				tvSide.setTextColor(Resource.context.getResources().getColor(R.color.c_short));
			}
		}
		return convertView;
	 }
	
}
