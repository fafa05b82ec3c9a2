/*
 * Binds quote rows for a top or watch list. getView recycles row views through a ViewHolder and
 * picks the number format by market: SET rows use plain formatting, and other markets use the
 * decimals held in Resource.hQuoteInfoModel. It colours prices against the prior price and writes
 * every field through setText, which highlights changed text and clears the highlight after
 * Constant.BLINK_TIME using the shared Handler. All rows share the showChg flag, so tapping any
 * change cell or its background switches every row between absolute change and percent change.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.model.TopAndWatchlistModel;
import com.jalnotor.poemsii.resource.Resource;

public class TopAndWatchListAdapter extends ArrayAdapter<TopAndWatchlistModel> {
	
	private Context context;
	private TopAndWatchlistModel[] topAndWatchModel;
	/**
	 * Shared by all rows: true shows absolute change and false shows percent change. The click
	 * listeners attached in getView flip it.
	 */
	private boolean showChg = true;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
	 * highlight resets posted by setText run on that thread.
	 */
	private Handler mHandler = new Handler();


    public TopAndWatchListAdapter(Context context, TopAndWatchlistModel[] topAndWatchModel) {
        // Only the layout id reaches the superclass, so getItem reads the ArrayAdapter's own item
        // list, filled through its add and remove methods.
        super(context, R.layout.market);
        this.context = context;
        this.topAndWatchModel = topAndWatchModel;
    }

    @Override
    public void remove(TopAndWatchlistModel item){
    	super.remove(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	final TopAndWatchlistModel model = getItem(position);
		
		// Stays 0 for non-TFEX rows. For TFEX it becomes the symbol's cached decimals, or 2 when
		// nothing is cached, and is passed to the TFEX formatters.
		int sDecimalInPrice = 0;

        // Inflation, view lookups and listener wiring happen only for fresh views. Recycled views
        // reuse the holder stored with setTag, so each view gets its listeners once.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lv_market_stock_item, parent, false);

            ViewHolder holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.tvSymbolName);
            holder.index = (TextView) convertView.findViewById(R.id.tvSymbolIndex);
			holder.openPrcLabel = (TextView) convertView.findViewById(R.id.tvSymbolOpnPrcLabel);
			holder.openPrc = (TextView) convertView.findViewById(R.id.tvSymbolOpnPrc);
			holder.hi = (TextView) convertView.findViewById(R.id.tvSymbolHi);
			holder.lo = (TextView) convertView.findViewById(R.id.tvSymbolLo);
			holder.volume = (TextView) convertView.findViewById(R.id.tvSymbolVolume);
			holder.value = (TextView) convertView.findViewById(R.id.tvSymbolValue);
			holder.chgPerChg = (TextView) convertView.findViewById(R.id.tvSymbolChgAndPerChg);
			// Notifying the data set redraws every visible row, because the flag is adapter-wide
			// rather than per row.
			holder.chgPerChg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChg = !showChg;
					notifyDataSetChanged();
				}
			});
			holder.loBackChg = (LinearLayout) convertView.findViewById(R.id.loBackgroundChg);
			holder.loTopWatchOpenPrc = (LinearLayout) convertView.findViewById(R.id.loTopWatchOpen);
			holder.loTopWatchVal = (LinearLayout) convertView.findViewById(R.id.loTopWatchVal);
			holder.loTopWatchVol = (LinearLayout) convertView.findViewById(R.id.loTopWatchVol);
			holder.loBackChg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChg = !showChg;
					notifyDataSetChanged();
				}
			});
			holder.valLabel = (TextView) convertView.findViewById(R.id.tvValLabel);
			holder.volLabel = (TextView) convertView.findViewById(R.id.tvVolLabel);
			holder.value = (TextView) convertView.findViewById(R.id.tvSymbolValue);

            convertView.setTag(holder);
        }

        ViewHolder tag = (ViewHolder) convertView.getTag();


		// Shading is reapplied on every bind, because a recycled view may carry the other parity's
		// colour.
		if (position % 2 == 0){
			convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else{
			convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}

		if (!model.getSymbol().equalsIgnoreCase("")){
			if (tag.name.getText() != model.getSymbol()){
				setText(tag.name,model.getSymbol());
			}
		}else {
			setText(tag.name,"-");
		}

		// The prior price is the baseline that checkColor compares against. It falls back to "0"
		// when no quote info is cached for the symbol.
		if(Resource.hQuoteInfoModel.get(model.getSymbol()) != null){
			tag.prior = Resource.hQuoteInfoModel.get(model.getSymbol()).getPrior();
		}else{
			tag.prior = "0";
		}

        // TFEX rows always hide the projected-open block. Other markets show it only when the
        // status contains "pre".
        if (model.getMarket().equalsIgnoreCase("TFEX")){
            tag.loTopWatchOpenPrc.setVisibility(View.INVISIBLE);

            if (Resource.hQuoteInfoModel.get(model.getSymbol()) == null ){
                sDecimalInPrice = 2;
            }else {
                sDecimalInPrice = Resource.hQuoteInfoModel.get(model.getSymbol()).getsDecimalInPrice();
            }

        }else {

            if (model.getMktStatus().toLowerCase().contains("pre")){
                //Show Project Price
                tag.loTopWatchOpenPrc.setVisibility(View.VISIBLE);

                tag.openPrcLabel.setText(Resource.getLabelPriceWithMarketStatus(model.getMktStatus()));

                // A status containing "1" is tested first, then "2". Any other pre status uses the
                // C projection. Each projection is coloured against the prior.
                if (model.getMktStatus().contains("1")){
                    setText(tag.openPrc, Resource.numberFormat(model.getPrjPrc1()));
                    tag.openPrc.setTextColor(Resource.checkColor(context, tag.prior, model.getPrjPrc1()));
                }else if (model.getMktStatus().contains("2")){
                    setText(tag.openPrc, Resource.numberFormat(model.getPrjPrc2()));
                    tag.openPrc.setTextColor(Resource.checkColor(context, tag.prior, model.getPrjPrc2()));
                }else {
                    setText(tag.openPrc, Resource.numberFormat(model.getPrjPrcC()));
                    tag.openPrc.setTextColor(Resource.checkColor(context, tag.prior, model.getPrjPrcC()));
                }

            }else{
                tag.loTopWatchOpenPrc.setVisibility(View.INVISIBLE);
            }
        }

		// Colour and market formatting apply only once the name cell holds this symbol and the
		// symbol is non-empty. If checkColor throws, the stack trace is printed and the finally
		// block still writes the value: numberFormat for SET, numberTfexFormat with
		// sDecimalInPrice otherwise. In every other case the raw value is shown in black.
		if (tag.index.getText() != model.getLast() && !model.getSymbol().equalsIgnoreCase("") && model.getSymbol().equalsIgnoreCase(tag.name.getText().toString())){
			try {
				tag.index.setTextColor(Resource.checkColor(context,tag.prior, model.getLast()));
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (model.getMarket().equalsIgnoreCase("SET")){
					setText(tag.index,Resource.numberFormat(model.getLast()));
				}else {
					setText(tag.index,Resource.numberTfexFormat(model.getLast(), sDecimalInPrice));
				}
			}
			
		}else {
			setText(tag.index, model.getLast());
			tag.index.setTextColor(Color.BLACK);
		}

		
		// The high price follows the same colour, format and fallback rules as the last price.
		if (tag.hi.getText() != model.getHi() && !model.getSymbol().equalsIgnoreCase("") && model.getSymbol().equalsIgnoreCase(tag.name.getText().toString())){
			try {
				tag.hi.setTextColor(Resource.checkColor(context, tag.prior, model.getHi()));
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (model.getMarket().equalsIgnoreCase("SET")){
					setText(tag.hi,Resource.numberFormat(model.getHi()));
				}else {
					setText(tag.hi,Resource.numberTfexFormat(model.getHi(), sDecimalInPrice));
				}
			}
		}else {
			setText(tag.hi, model.getHi());
			tag.hi.setTextColor(Color.BLACK);
		}

		// The low price follows the same pattern, again coloured against the prior.
		if (tag.lo.getText() != model.getLo() && !model.getSymbol().equalsIgnoreCase("") && model.getSymbol().equalsIgnoreCase(tag.name.getText().toString())){
			try {
				tag.lo.setTextColor(Resource.checkColor(context, tag.prior, model.getLo()));
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (model.getMarket().equalsIgnoreCase("SET")){
					setText(tag.lo,Resource.numberFormat(model.getLo()));
				}else {
					setText(tag.lo,Resource.numberTfexFormat(model.getLo(), sDecimalInPrice));
				}
			}
			
		}else {
			setText(tag.lo,model.getLo());
			tag.lo.setTextColor(Color.BLACK);
		}


		// For SET, the change text goes through changeFormat. For other markets, commas are
		// stripped before parsing, so "1,234.5" becomes 1234.5, and an empty change shows empty
		// text. The background drawable comes from checkColor on the change with '+' removed.
		if (showChg){

			if (!model.getSymbol().equalsIgnoreCase("") && model.getSymbol().equalsIgnoreCase(tag.name.getText().toString())){
				if (tag.chgPerChg.getText() != model.getChg()){
					if (model.getMarket().equalsIgnoreCase("SET")){
						setText(tag.chgPerChg, Resource.changeFormat(model.getChg()));
					}else {
						if (model.getChg().equalsIgnoreCase(""))
							setText(tag.chgPerChg,"");
						else
							setText(tag.chgPerChg,Resource.changeTfexFormat(Double.parseDouble(model.getChg().replace(",","")), sDecimalInPrice));
					}

				}

				tag.loBackChg.setBackground(Resource.checkColor(context, model.getChg().replace("+", "")));

			}else{
				// Rows without a matching symbol show zero change on the neutral round_par
				// background.
				setText(tag.chgPerChg,"0.00");

				tag.loBackChg.setBackground(context.getDrawable(R.drawable.round_par));

			}
		}else{
			if (!model.getSymbol().equalsIgnoreCase("") && model.getSymbol().equalsIgnoreCase(tag.name.getText().toString())){
				if (tag.chgPerChg.getText().toString().replace("%","") != model.getPerChg()){

					if (model.getMarket().equalsIgnoreCase("SET")){
						// For SET, '+' and '%' are stripped and the value is multiplied by 100
						// before formatting. For example, "+0.0125%" becomes 0.0125, then 1.25,
						// then "1.25%" once the sign is appended. Other markets skip the scaling
						// and use sDecimalInPrice.
						setText(tag.chgPerChg,Resource.changeFormat(Double.parseDouble(model.getPerChg().replace("+","").replace("%",""))*100) + "%" );
					}else {
						if(model.getChg().equalsIgnoreCase(""))
							setText(tag.chgPerChg,"");
						else
							setText(tag.chgPerChg,Resource.changeTfexFormat(Double.parseDouble(model.getPerChg().replace(",","").replace("%","")),sDecimalInPrice) + "%" );
					}
				}

				tag.loBackChg.setBackground(Resource.checkColor(context, model.getChg().replace("+", "")));

			}else{
				// Rows without a matching symbol show zero percent on the neutral background.
				setText(tag.chgPerChg,"0.00%");

				tag.loBackChg.setBackground(context.getDrawable(R.drawable.round_par));

			}

		}

		// An active buy flag wins over an active sell flag. With neither set, total value and lot
		// are shown. All figures go through numFormatM.
		if(model.isbActiveBuy()){
			tag.valLabel.setText("Buy:");
			tag.volLabel.setText("Vol:");
			if (tag.value.getText() != model.getValue_buy()){
				setText(tag.value, Resource.numFormatM(model.getValue_buy()));
			}else {
				setText(tag.value, Resource.numFormatM("0.00"));
			}

			if (tag.volume.getText() != model.getLot_buy()){
				setText(tag.volume,Resource.numFormatM(model.getLot_buy()));
			}else {
				setText(tag.volume,Resource.numFormatM("0.00"));
			}
		} else if (model.isbActiveSell()){
			tag.valLabel.setText("Sell:");
			tag.volLabel.setText("Vol:");
			if (tag.value.getText() != model.getValue_buy()){
				setText(tag.value, Resource.numFormatM(model.getValue_sell()));
			}else {
				setText(tag.value, Resource.numFormatM("0.00"));
			}

			if (tag.volume.getText() != model.getLot_buy()){
				setText(tag.volume,Resource.numFormatM(model.getLot_sell()));
			}else {
				setText(tag.volume,Resource.numFormatM("0.00"));
			}

		}else {
			tag.valLabel.setText("Val:");
			tag.volLabel.setText("Vol:");
			if (tag.value.getText() != model.getValue()){
				setText(tag.value, Resource.numFormatM(model.getValue()));
			}else {
				setText(tag.value, Resource.numFormatM("0.00"));
			}

			if (tag.volume.getText() != model.getLot()){
				setText(tag.volume,Resource.numFormatM(model.getLot()));
			}else {
				setText(tag.volume,Resource.numFormatM("0.00"));
			}

		}

        return convertView;
    }
    
    // Sets the text only when it changed and briefly highlights the view
    private void setText(final TextView tvActive, String data){
		// The comparison ignores case, so a change only in letter case neither updates the text
		// nor triggers the highlight.
		if (!tvActive.getText().toString().equalsIgnoreCase(data)){
			tvActive.setText(data);
			// Orange highlight marks the change. Each update posts its own reset to transparent,
			// so rapid updates queue several resets.
			tvActive.setBackgroundColor(0xFFFCA300);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					tvActive.setBackgroundColor(Color.TRANSPARENT);
					
				}
			}, Constant.BLINK_TIME);
		}
	}
    
    /**
     * Holds the row's looked-up views and its prior price per inflated view, so rebinding skips
     * findViewById. The prior field is rewritten on every bind.
     */
    public class ViewHolder{
    	public TextView name;
		public TextView index;
		public TextView chgPerChg;
		public LinearLayout loBackChg;
		public TextView volume;
		public TextView value;
		public TextView hi;
		public TextView lo;
		public TextView openPrc;
		public TextView openPrcLabel;
		public TextView valLabel;
		public TextView volLabel;
		public LinearLayout loTopWatchOpenPrc;
		public LinearLayout loTopWatchVal;
		public LinearLayout loTopWatchVol;

		public FrameLayout loTopWatchFlag;
		public String prior;
		public String mktStatus = "";
		public String time;
		public TextView openVol;
		public TextView openVolLabel;

    }

}
