/*
 * Fills rows of a time-ordered trade list for one quote, each showing time, side, last price,
 * change and volume. getView reuses or inflates a row with a ViewHolder in its tag. It paints the
 * first row in a highlight color and alternates the rest. Side, change, price and volume are
 * colored with Resource helpers. Prior, ceiling and floor for the price color come from the quote
 * passed to the constructor.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PriceSaleByTimeModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.Comparator;

public class PriceSaleByTimeAdapter extends ArrayAdapter<PriceSaleByTimeModel> {

    /**
     * Caches a row's text views, and is stored as the row's tag.
     */
    public class ViewHolder 
    {
        public TextView time;
        public TextView side;
        public TextView last;
        public TextView chg;
        public TextView volume;
        public String prior;
    }
    
    private Context context;
    private final QuoteInfoModel actQuoteInfoModel;
    private PriceSaleByTimeModel[] priceSaleByTimeModel;
    
    /**
     * The quote is held in a final field and may be null. getView checks for that before reading
     * it.
     */
    public PriceSaleByTimeAdapter(Context context, QuoteInfoModel temp, PriceSaleByTimeModel[] values) 
    {
        super(context, R.layout.price_sale_by_time);
        this.context = context;
        actQuoteInfoModel = temp;
        priceSaleByTimeModel = values;      
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder stored
        // in its tag is reused.
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.lv_sale_by_time_item, parent,false);                
            holder = new ViewHolder();
            holder.time =(TextView) convertView.findViewById(R.id.tvSaleByTimeTime);
            holder.side=(TextView) convertView.findViewById(R.id.tvSaleByTimeSide);
            holder.last =(TextView) convertView.findViewById(R.id.tvSaleByTimeLast);
            holder.chg =(TextView) convertView.findViewById(R.id.tvSaleByTimeChg);
            holder.volume =(TextView) convertView.findViewById(R.id.tvSaleByTimeVol);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
            
        PriceSaleByTimeModel item = getItem(position);
               
        // Position 0 is tested first, so the top row always takes the highlight color even though
        // it is also even. Rows 1, 2 and 3 then get odd, even, odd.
        if(position == 0)        	
        	convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orenge_text));
        else if(position%2 == 0)        	
        	convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.even));
        else
        	convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.odd));
        
        // With no quote, none of the row's texts or colors are set here, so a reused view keeps
        // what it last showed and only its background changes.
        if (actQuoteInfoModel !=null) {
        	holder.time.setText(item.getTime());
        	holder.side.setText(item.getSide());
        	// Side is colored by its own value through checkColorBS.
        	holder.side.setTextColor(Resource.checkColorBS(item.getSide()));
        	holder.last.setText(item.getLast());
        	actQuoteInfoModel.getIsSET();
        	// The last price is colored against the quote's prior, ceiling and floor.
        	holder.last.setTextColor(Resource.checkColor(Resource.context, actQuoteInfoModel.getPrior(), actQuoteInfoModel.getCeiling(), actQuoteInfoModel.getFloor(), item.getLast()));
            holder.chg.setText(item.getChange());
            // Change is colored only by its own value, with no reference to the quote.
            holder.chg.setTextColor(Resource.checkColorByValue(item.getChange()));
            holder.volume.setText(item.getVol());
            actQuoteInfoModel.getIsSET();
            // Volume takes the same color as the last price, because both are judged from
            // item.getLast().
            holder.volume.setTextColor(Resource.checkColor(Resource.context, actQuoteInfoModel.getPrior(), actQuoteInfoModel.getCeiling(), actQuoteInfoModel.getFloor(), item.getLast()));
        }
        
        return convertView;
  }

    


  /**
   * Delegates to ArrayAdapter.sort, which reorders the adapter's own list by the comparator and
   * notifies the list when notifyOnChange is enabled.
   */
  @Override
    public void sort(Comparator<? super PriceSaleByTimeModel> comparator) {
    super.sort(comparator);
}
}
