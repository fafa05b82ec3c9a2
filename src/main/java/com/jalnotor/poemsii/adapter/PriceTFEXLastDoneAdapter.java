/*
 * Builds rows of a last-done ladder for a futures quote. Each row shows long and short deal counts
 * and volumes around a price, bid and ask quantities, and two bars sized by each side's share of
 * the row's total. getView reuses or inflates a row with its children cached in a ViewHolder tag
 * and fills the texts. It colors the price against the quote's prior, ceiling and floor, then sets
 * the bars' layout weights and visibility. The quote passed to the constructor is read for every
 * row without a null check, so it must be non-null.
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
import com.jalnotor.poemsii.model.PriceTfexLastDoneModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;

public class PriceTFEXLastDoneAdapter extends ArrayAdapter<PriceTfexLastDoneModel>{

    /**
     * Caches a row's views. priceVolume holds the item's total value, is rewritten on each bind
     * and is used only to scale the two bars.
     */
    public class ViewHolder 
    {
       public TextView tvLDeal;
       public TextView tvSDeal;
       public TextView tvPriceDeal;
       public TextView tvLDealVol;
       public TextView tvSDealVol;  
       public TextView tvBidQty;
       public TextView tvAskQty;
       public double priceVolume; 
       public LinearLayout loBuyDeal;
       public LinearLayout loSellDeal;
       public LinearLayout loDummyBuy;
       public LinearLayout loDummySell;
    }
    
    private Context context;
    private final QuoteInfoModel actQuoteInfoModel;
    private PriceTfexLastDoneModel[] priceTfexLastDoneModel;
    
    /**
     * The quote is kept in a final field and shared by every row. Rows themselves come from
     * getItem on ArrayAdapter's own list.
     */
    public PriceTFEXLastDoneAdapter(Context context, QuoteInfoModel temp, PriceTfexLastDoneModel[] values) 
    {
        super(context, R.layout.price);
        this.context = context;
        this.actQuoteInfoModel = temp;
        this.priceTfexLastDoneModel = values;
      
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder = null;
    	// Inflation happens only when no recycled view is offered. Otherwise the holder is read
    	// back from the view's tag.
    	if (convertView == null) {
    	  LayoutInflater inflater = (LayoutInflater) context
    	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	  convertView = inflater.inflate(R.layout.lv_price_tfex_deal,
    	      parent, false);
    	  // view lookup cache stored in tag
    	  holder = new ViewHolder();
    	  holder.tvBidQty = (TextView) convertView.findViewById(R.id.tvBidQty);
          holder.tvLDeal = (TextView) convertView.findViewById(R.id.tvLDeal);
          holder.tvLDealVol =(TextView) convertView.findViewById(R.id.tvLDealVolume);
          holder.tvPriceDeal = (TextView) convertView.findViewById(R.id.tvDealTfexPrice);
          holder.tvSDealVol =(TextView) convertView.findViewById(R.id.tvSDealVolume);
          holder.tvSDeal = (TextView) convertView.findViewById(R.id.tvSDeal);
          holder.tvAskQty = (TextView) convertView.findViewById(R.id.tvAskQty);
          holder.loBuyDeal = (LinearLayout)convertView.findViewById(R.id.loDealL);
          holder.loSellDeal = (LinearLayout)convertView.findViewById(R.id.loDealS);
          holder.loDummyBuy = (LinearLayout)convertView.findViewById(R.id.loDummyL);
          holder.loDummySell = (LinearLayout)convertView.findViewById(R.id.loDummyS);              
          convertView.setTag(holder);
    	} else {
    	    // view already defined, retrieve view lookup cache
    	    holder = (ViewHolder) convertView.getTag();
    	}
        
    	PriceTfexLastDoneModel item = getItem(position);
        // Get the specific data from the row item
                
        if(position%2 == 0)        	
      		convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
        else
      		convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));

        	// Bid, ask and deal counts are formatted without decimals and volumes with
        	// volumeFormat, while the price text is shown as the model holds it.
        	holder.tvBidQty.setText(Resource.numberFormatWithOutDigit(item.getBid()));
            holder.tvLDeal.setText(Resource.numberFormatWithOutDigit(item.getL_done()));
            holder.tvLDealVol.setText(Resource.volumeFormat(item.getL_volue()));               
            holder.tvPriceDeal.setText(item.getPrice());
            // Coloring is skipped when the quote's prior is the string 0. The test is textual, so
            // a prior of 0.00 is still colored, and a skipped row keeps the text color its view
            // already had.
            if(!actQuoteInfoModel.getPrior().equalsIgnoreCase("0"))
            	holder.tvPriceDeal.setTextColor(Resource.checkColor(Resource.context,actQuoteInfoModel.getPrior(),actQuoteInfoModel.getCeiling(),actQuoteInfoModel.getFloor(),item.getPrice()));
            holder.tvSDealVol.setText(Resource.volumeFormat(item.getS_volue()));
            holder.tvSDeal.setText(Resource.numberFormatWithOutDigit(item.getS_done()));
            holder.tvAskQty.setText(Resource.numberFormatWithOutDigit(item.getAsk()));            
            // The item's total value, not a volume field, is the divisor for both bar percentages.
            holder.priceVolume = item.getTotalValue();
            // Long and short volumes are parsed from the raw strings. Input Float.parseFloat
            // cannot read, such as an empty string, throws NumberFormatException.
            float buyVolume = Float.parseFloat(item.getL_volue());
            float sellVolume = Float.parseFloat(item.getS_volue());
            double buyPercent = 0; 
            // Example: a long volume of 45 out of a total of 150 gives 45 × 100 / 150 = 30.0. A
            // zero volume skips the division and stays at 0.
            if (buyVolume != 0)
               buyPercent = ((buyVolume*100)/holder.priceVolume);
            
            double sellPercent = 0;
            if (sellVolume != 0)
                sellPercent = ((sellVolume*100)/holder.priceVolume);
       
            // bar widths are split by layout weight out of 100
            LinearLayout.LayoutParams paramsBuyForDummy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (int) buyPercent);
            // Truncated percents set the weights: for 30.0, the dummy takes 30 and the bar 70, and
            // each pair always sums to 100.
            LinearLayout.LayoutParams paramsBuy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 100-(int) buyPercent);
            LinearLayout.LayoutParams paramsSellForDummy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (int) sellPercent);
            LinearLayout.LayoutParams paramsSell = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 100-(int) sellPercent);
            holder.loBuyDeal.setLayoutParams(paramsBuy);
            holder.loDummyBuy.setLayoutParams(paramsBuyForDummy);
            holder.loSellDeal.setLayoutParams(paramsSell);
            holder.loDummySell.setLayoutParams(paramsSellForDummy);
            // A side's bar and dummy are removed only when that side is 0 while the other is above
            // 0. When both are 0, both stay visible.
            if ((buyPercent == 0) && (sellPercent > 0))
            {
                holder.loBuyDeal.setVisibility(View.GONE);
                holder.loDummyBuy.setVisibility(View.GONE);
            }
            else
            {
                // Visibility is set in both branches so a recycled row does not keep a side hidden
                // by its previous item.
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

        // The same row view is returned whether it was inflated or recycled.
        return convertView;
    }

}
