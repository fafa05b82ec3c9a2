/*
 * Binds rows of a price close history list. getView reuses or inflates a row and fills its text
 * fields with the item's strings unchanged, then colors change, high, low and close. The high, low
 * and close colors are all judged against a prior close built from the row's own close and change.
 * That prior is written onto the item with setPrior before it is read back. A ViewFlipper in each
 * row shows the column page the item selects.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PriceCloseHistoryModel;
import com.jalnotor.poemsii.resource.Resource;

public class PriceCloseHistoryAdapter extends ArrayAdapter<PriceCloseHistoryModel>{

    /**
     * Caches the row's child views. It is made once per inflated row and kept as the view's tag.
     */
    public class ViewHolder 
    {
       public TextView time;
       public TextView close;
       public TextView chg;
       public TextView vol;
       public TextView val;
       public TextView hi;
       public TextView lo;
       public ViewFlipper vf;
    }
    
    private Context context;
    private PriceCloseHistoryModel[] priceCloseHistoryModel;
    
    public PriceCloseHistoryAdapter(Context context, PriceCloseHistoryModel[] values) 
    {
        super(context, R.layout.price_close_history);
        this.context = context;
        priceCloseHistoryModel = values;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	ViewHolder holder = null;
    	// Only a missing convertView leads to inflation. A recycled view reuses the holder in its
    	// tag, so that tag must be a ViewHolder of this class.
    	if (convertView == null) {
      	  LayoutInflater inflater = (LayoutInflater) context
      	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      	  convertView = inflater.inflate(R.layout.lv_close_history_item,
      	      parent, false);
      	  // view lookup cache stored in tag
          holder = new ViewHolder();
          holder.time = (TextView) convertView.findViewById(R.id.tvCloseHistoryTime);
          holder.close = (TextView) convertView.findViewById(R.id.tvCloseHistoryClose);
          holder.chg = (TextView) convertView.findViewById(R.id.tvCloseHistoryChg);
          holder.vol =(TextView) convertView.findViewById(R.id.tvCloseHistoryVolume);
          holder.val =(TextView) convertView.findViewById(R.id.tvCloseHistoryValue);
          holder.hi =(TextView) convertView.findViewById(R.id.tvCloseHistoryHi);
          holder.lo =(TextView) convertView.findViewById(R.id.tvCloseHistoryLo);
          holder.vf = (ViewFlipper)convertView.findViewById(R.id.vfCloseHistory);          
          convertView.setTag(holder);
    	} else {
    	    // view already defined, retrieve view lookup cache
    	    holder = (ViewHolder) convertView.getTag();
    	}
        
    	PriceCloseHistoryModel item = getItem(position);
        // Get the specific data from the row item
                
        if(position%2 == 0)        	
        	convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.even));
        else
        	convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.odd));
        
            // Text is shown exactly as the model holds it, with no number formatting, unlike the
            // coloring step below.
            holder.time.setText(item.getTime());
            holder.close.setText(item.getClose());
            holder.vol.setText(item.getVol());
            holder.val.setText(item.getVal());
            holder.hi.setText(item.getHigh());
            holder.lo.setText(item.getLow());
            holder.chg.setText(item.getChg());
            // Change is colored from its own string, while the next three colors compare against
            // the prior.
            holder.chg.setTextColor(Resource.checkColor(item.getChg()));            

            // prior close = close - change
            item.setPrior(Double.parseDouble(item.getClose().replace(",", "")) + Double.parseDouble(item.getChg().replace(",", "").replace("+", "")) * -1);
            // Example: close 1,250.50 and change +12.50 give a prior of 1250.50 + 12.50 × -1 =
            // 1238.0. A change of -3.25 keeps its sign, so the prior becomes close + 3.25. A
            // non-numeric close or change makes parseDouble throw NumberFormatException. Here the
            // prior goes through numberFormat before it is compared with the high.
            holder.hi.setTextColor(Resource.checkColor(context,Resource.numberFormat(Double.valueOf(item.getPrior())), item.getHigh()));
            holder.lo.setTextColor(Resource.checkColor(context,Resource.numberFormat(Double.valueOf(item.getPrior())), item.getLow()));
            // The close is compared with String.valueOf(prior), an unformatted string such as
            // 1238.0, whereas high and low get the numberFormat version.
            holder.close.setTextColor(Resource.checkColor(context, String.valueOf(item.getPrior()), item.getClose()));            
            // The item's getColShow value is used directly as the flipper's child index, so each
            // row shows the page its item records.
            holder.vf.setDisplayedChild(item.getColShow());

        return convertView;
    }

}
