/*
 * Builds rows of a last-done ladder for a stock quote. Each row shows buy and sell deal counts and
 * volumes around a deal price, plus two horizontal bars sized by each side's share of the row's
 * total volume. The quote given to the constructor supplies prior, ceiling and floor for coloring
 * the price, and it must be non-null because getView reads it without a check. getView reuses or
 * inflates a row and fills the texts. It then resizes the bars through layout weights and hides a
 * side that has no volume when the other side has some.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PriceSetLastDoneModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;

public class PriceSETLastDoneAdapter extends ArrayAdapter<PriceSetLastDoneModel>{

    /**
     * Besides the child views, priceVolume holds the current item's total volume. It is
     * overwritten on every bind and used only within that same call.
     */
    public class ViewHolder 
    {
       public TextView tvBuyDeal;
       public TextView tvSellDeal;
       public TextView tvPriceDeal;
       public TextView tvBuyDealVol;
       public TextView tvSellDealVol;    
       public double priceVolume; 
       public LinearLayout loBuyDeal;
       public LinearLayout loSellDeal;
       public LinearLayout loDummyBuy;
       public LinearLayout loDummySell;
    }
    
    private Context context;
    private final QuoteInfoModel actQuoteInfoModel;
    private PriceSetLastDoneModel[] priceLastDoneModel;
    
    /**
     * The quote is kept in a final field and shared by every row. Rows are read through getItem
     * from ArrayAdapter's own list, not from the values array.
     */
    public PriceSETLastDoneAdapter(Context context, QuoteInfoModel temp, PriceSetLastDoneModel[] values) 
    {
        super(context, R.layout.price);
        this.context = context;
        this.actQuoteInfoModel = temp;
        this.priceLastDoneModel = values;
      
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder = null;
    	// Inflation happens only when no recycled view is offered. Otherwise the cached holder is
    	// taken back from the view's tag.
    	if (convertView == null) {
    	  LayoutInflater inflater = (LayoutInflater) context
    	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	  convertView = inflater.inflate(R.layout.lv_price_set_deal,
    	      parent, false);
    	  // view lookup cache stored in tag
    	  holder = new ViewHolder();
    	  holder.tvBuyDeal = (TextView) convertView.findViewById(R.id.tvBuyDeal);
          holder.tvBuyDealVol =(TextView) convertView.findViewById(R.id.tvBuyDealVolume);
          holder.tvPriceDeal = (TextView) convertView.findViewById(R.id.tvDealPrice);
          holder.tvSellDealVol =(TextView) convertView.findViewById(R.id.tvSellDealVolume);
          holder.tvSellDeal = (TextView) convertView.findViewById(R.id.tvSellDeal);
          holder.loBuyDeal = (LinearLayout)convertView.findViewById(R.id.loDealBuy);
          holder.loSellDeal = (LinearLayout)convertView.findViewById(R.id.loDealSell);
          holder.loDummyBuy = (LinearLayout)convertView.findViewById(R.id.loDummyBuy);
          holder.loDummySell = (LinearLayout)convertView.findViewById(R.id.loDummySell);
          convertView.setTag(holder);
    	} else {
    	    // view already defined, retrieve view lookup cache
    	    holder = (ViewHolder) convertView.getTag();
    	}
        
    	PriceSetLastDoneModel item = getItem(position);
        // Get the specific data from the row item
                
        if(position%2 == 0)        	
      		convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
        else
      		convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));

            // Deal counts are formatted without decimals, volumes by volumeFormat and the price by
            // numberFormat.
            holder.tvBuyDeal.setText(Resource.numberFormatWithOutDigit(item.getBuy_done()));
            holder.tvBuyDealVol.setText(Resource.volumeFormat(item.getBuy_volue()));               
            holder.tvPriceDeal.setText(Resource.numberFormat(item.get_price()));
            // The price color depends on where the price sits against the quote's prior, ceiling
            // and floor.
            holder.tvPriceDeal.setTextColor(Resource.checkColor(Resource.context,actQuoteInfoModel.getPrior(),actQuoteInfoModel.getCeiling(),actQuoteInfoModel.getFloor(),item.get_price()));
            holder.tvSellDealVol.setText(Resource.volumeFormat(item.getSell_volue()));
            holder.tvSellDeal.setText(Resource.numberFormatWithOutDigit(item.getSell_done()));               
            // The item's total volume is the divisor for both bar percentages below.
            holder.priceVolume = item.getPrice_volume();
            // Volumes are parsed from the raw strings. A string Float.parseFloat cannot read, such
            // as an empty one, throws NumberFormatException.
            float buyVolume = Float.parseFloat(item.getBuy_volue());
            float sellVolume = Float.parseFloat(item.getSell_volue());
            double buyPercent = 0; 
            // A zero volume skips the division and stays at 0 percent, whatever priceVolume is.
            // Example: a buy volume of 300 out of a total of 1200 gives 300 × 100 / 1200 = 25.0.
            if (buyVolume != 0)
               buyPercent = ((buyVolume*100)/holder.priceVolume);
            
            double sellPercent = 0;
            if (sellVolume != 0)
                sellPercent = ((sellVolume*100)/holder.priceVolume);
       
            // bar widths are split by layout weight out of 100
            LinearLayout.LayoutParams paramsBuyForDummy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (int) buyPercent);
            // The percent is truncated to an int, so 33.9 becomes 33. The dummy then gets weight
            // 33 and the bar weight 67, and each pair always sums to 100.
            LinearLayout.LayoutParams paramsBuy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 100-(int) buyPercent);
            LinearLayout.LayoutParams paramsSellForDummy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (int) sellPercent);
            LinearLayout.LayoutParams paramsSell = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 100-(int) sellPercent);
            holder.loBuyDeal.setLayoutParams(paramsBuy);
            holder.loDummyBuy.setLayoutParams(paramsBuyForDummy);
            holder.loSellDeal.setLayoutParams(paramsSell);
            holder.loDummySell.setLayoutParams(paramsSellForDummy);
            // A side's bar and dummy are removed only when that side is 0 and the other is above
            // 0. When both are 0, both sides stay visible.
            if ((buyPercent == 0) && (sellPercent > 0))
            {
                holder.loBuyDeal.setVisibility(View.GONE);
                holder.loDummyBuy.setVisibility(View.GONE);
            }
            else
            {
                // Both branches set visibility explicitly, so a recycled row that had a hidden
                // side shows it again when its new item needs it.
                holder.loBuyDeal.setVisibility(View.VISIBLE);
                holder.loDummyBuy.setVisibility(View.VISIBLE);
            }
            if ((sellPercent == 0) && (buyPercent > 0)) 
            {    
                holder.loSellDeal.setVisibility(View.GONE);
                holder.loDummySell.setVisibility(View.GONE);
            }
            else
            {
                holder.loSellDeal.setVisibility(View.VISIBLE);
                holder.loDummySell.setVisibility(View.VISIBLE);
            }

        // The same row view is handed back whether it was inflated or recycled.
        return convertView;
    }

}
