/*
 * Binds MarketIndexModel items to recycled market rows showing name, index, high, low and either
 * change or percent change. Each row is inflated once, and its child views are cached in a
 * ViewHolder stored as the view's tag so later getView calls only repaint. Index, high and low are
 * coloured by Resource.checkColor against the prior value. Text that really changes goes through
 * setText, which flashes a highlight that mHandler clears after Constant.BLINK_TIME. The showChg
 * flag is shared by all rows.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.model.MarketIndexModel;
import com.jalnotor.poemsii.resource.Resource;

public class MarketIndexAdapter extends ArrayAdapter<MarketIndexModel> {

	private Context context;
	private MarketIndexModel[] marketIndexModels;
	private boolean showChg = true;
	/**
	 * A Handler built with no arguments is tied to the looper of the thread that creates the
	 * adapter, so the highlight-clearing runnables run on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The super call hands ArrayAdapter no items, so getItem reads whatever is added to the
	 * adapter later, and the layout id given there is not used because getView inflates its own
	 * row layout.
	 */
	public MarketIndexAdapter(Context context, MarketIndexModel[] values) {
		super(context, R.layout.market);
		this.context = context;
		this.marketIndexModels = values;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MarketIndexModel marketIndexModel = getItem(position);
		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater
					.inflate(R.layout.lv_market_stock_item, parent, false);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.tvSymbolName);
			viewHolder.index = (TextView) view
					.findViewById(R.id.tvSymbolIndex);
			viewHolder.hi = (TextView) view.findViewById(R.id.tvSymbolHi);
			viewHolder.lo = (TextView) view.findViewById(R.id.tvSymbolLo);
			viewHolder.chgPerChg = (TextView) view
					.findViewById(R.id.tvSymbolChgAndPerChg);
			viewHolder.loTopWatchOpenPrc = (LinearLayout) view
					.findViewById(R.id.loTopWatchOpen);
			viewHolder.loTopWatchVal = (LinearLayout) view
					.findViewById(R.id.loTopWatchVal);
			viewHolder.loTopWatchVol = (LinearLayout) view
					.findViewById(R.id.loTopWatchVol);
			viewHolder.loBackChg = (LinearLayout) view.
					findViewById(R.id.loBackgroundChg);
			// Tapping the change cell toggles between change and percent change
			viewHolder.loBackChg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// showChg belongs to the adapter, not the row, so notifyDataSetChanged makes
					// every visible row rebind in the new mode.
					showChg = !showChg;
					notifyDataSetChanged();
				}
			});

			view.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// The stripe is set on every bind because a recycled view keeps the colour of the row it
		// last showed; positions 0, 2, 4 get even and 1, 3, 5 get odd.
		if (position % 2 == 0) {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}

		holder.prior = marketIndexModel.getPrior();
		if (holder.name.getText() != marketIndexModel.getName()) {
			setText(holder.name, marketIndexModel.getName());
		}
		
		if(holder.index.getText() != Resource.numberFormat(marketIndexModel.getIndex())) {
			// If checkColor throws, the stack trace is printed and the finally block still writes
			// the formatted value, so the text updates even when the colour does not.
			try {
				holder.index.setTextColor(Resource.checkColor(context,
						marketIndexModel.getPrior(), marketIndexModel.getIndex()));
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				setText(holder.index, Resource.numberFormat(marketIndexModel.getIndex()));
			}
		}
		
		if(holder.hi.getText() != Resource.numberFormat(marketIndexModel.getHi())) {
			try {
				holder.hi.setTextColor(Resource.checkColor(context,
						marketIndexModel.getPrior(), marketIndexModel.getHi()));
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				setText(holder.hi, Resource.numberFormat(marketIndexModel.getHi()));
			}
		}
		
		if(holder.lo.getText() != Resource.numberFormat(marketIndexModel.getLo())) {
			try {
				holder.lo.setTextColor(Resource.checkColor(context,
						marketIndexModel.getPrior(), marketIndexModel.getLo()));
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				setText(holder.lo, Resource.numberFormat(marketIndexModel.getLo()));
			}
		}
		
		// The change cell's background comes from checkColor on the change value and is reset on
		// every bind, whichever of the two values is shown.
		holder.loBackChg.setBackground(Resource.checkColor(context,
				marketIndexModel.getChg()));
		// With showChg true a change of "1.25" shows as 1.25; after a tap the same row shows the
		// percent change with a trailing %, such as "0.80%".
		if (showChg) {
			if(holder.chgPerChg.getText() != marketIndexModel.getChg())
				setText(holder.chgPerChg, marketIndexModel.getChg());
		} else {
			if(holder.chgPerChg.getText() != marketIndexModel.getPerChg())
				setText(holder.chgPerChg, marketIndexModel.getPerChg() + "%");
		}

		// INVISIBLE rather than GONE, so these cells still take their space in the layout.
		holder.loTopWatchOpenPrc.setVisibility(View.INVISIBLE);
		holder.loTopWatchVol.setVisibility(View.INVISIBLE);
		holder.loTopWatchVal.setVisibility(View.INVISIBLE);

		return view;
	}

	/*
	 * Holds views for recycling
	 */
	public class ViewHolder {
		public TextView name;
		public TextView index;
		public TextView hi;
		public TextView lo;
		public TextView chgPerChg;
		public LinearLayout loTopWatchOpenPrc;
		public LinearLayout loTopWatchVol;
		public LinearLayout loTopWatchVal;
		public LinearLayout loBackChg;
		public String prior;
	}
	
	// Sets the text when it changed and briefly highlights the view
	private void setText(final TextView tvActive, String text) {
		// equalsIgnoreCase means a change only in letter case neither updates nor flashes; "abc"
		// to "ABC" is skipped.
		if(!tvActive.getText().toString().equalsIgnoreCase(text)) {
			tvActive.setText(text);
			tvActive.setBackgroundColor(0xfffca300);
			mHandler.postDelayed(new Runnable() {
				public void run(){
					tvActive.setBackgroundColor(0);
				}
			}, Constant.BLINK_TIME);
		}
	}
}
