/*
 * Binds futures portfolio rows to a list. Each getView call either inflates a new row or reuses a
 * recycled one, keeps the row's child views in a ViewHolder stored as the view's tag, and fills
 * them from the item at that position. Items come from getItem, which reads the ArrayAdapter's own
 * list rather than the array handed to the constructor. Resource helpers turn the numbers into
 * display strings. One shared field shows either the getUpl or the getPl amount, and a ViewFlipper
 * turns to the page the item asks for.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PortfolioTfexModel;
import com.jalnotor.poemsii.resource.Resource;

public class PortfolioTfexAdapter extends ArrayAdapter<PortfolioTfexModel>{

	/**
	 * Holds a row's child views so a recycled row can skip the findViewById lookups. One instance
	 * is made for each inflated row and stored as that row's tag.
	 */
	public class ViewHolder {
		public TextView symobl;
		public TextView l;
		public TextView s;
		public TextView cost;
		public TextView last;
		public TextView upl_pl;
		public TextView per_upl;
		public TextView cost_value;
		public TextView mkt_value;
		public ViewFlipper vf;
		boolean showUPL = true;
	}
	 
    private Context context;
    private PortfolioTfexModel[] portTfexModel;
    
    /**
     * The layout passed to super does not drive rows, because getView is overridden and inflates
     * its own row layout.
     */
    public PortfolioTfexAdapter(Context context, PortfolioTfexModel[] values) {
		super(context, R.layout.portfolio);
		this.context = context;
		portTfexModel = values;
	}
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	// A null convertView means no recycled row is available, so a new one is inflated without
    	// attaching it to parent; the list attaches it itself.
    	if (convertView == null) {
      	  LayoutInflater inflater = (LayoutInflater) context
      	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      	  convertView = inflater.inflate(R.layout.portfolio_tfex_element,
      	      parent, false);
      	  // view lookup cache stored in tag
          holder = new ViewHolder();
    	  holder.symobl = (TextView) convertView.findViewById(R.id.tvPortTfexSymbol);
    	  holder.l = (TextView) convertView.findViewById(R.id.tvPortTfexLong);
    	  holder.s = (TextView) convertView.findViewById(R.id.tvPortTfexShort);
    	  holder.cost = (TextView) convertView.findViewById(R.id.tvPortTfexCost);
    	  holder.last = (TextView) convertView.findViewById(R.id.tvPortTfexLast);
    	  holder.per_upl = (TextView) convertView.findViewById(R.id.tvPortTfexPercentUPL);
          holder.cost_value = (TextView) convertView.findViewById(R.id.tvPortTfexCostValue);
          holder.mkt_value =(TextView) convertView.findViewById(R.id.tvPortTfexMktValue);
          holder.upl_pl =(TextView) convertView.findViewById(R.id.tvPortTfexUPLPL);
          holder.vf = (ViewFlipper)convertView.findViewById(R.id.vfPortTfexDetail);
          convertView.setTag(holder);
    	} else {
    	    // view already defined, retrieve view lookup cache
    	    holder = (ViewHolder) convertView.getTag();
    	}
    
        PortfolioTfexModel item = getItem(position);
        // Get the specific data from the row item    

            if(position % 2 == 0)
           		convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
            else
           		convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
                    
        	// Every field is set on each call, as both background branches above are, because a
        	// recycled row still holds the previous item's values.
        	holder.symobl.setText(item.getSymbol());
      	    holder.l.setText(Resource.numberFormatWithOutDigit(item.getL()));
      	    holder.s.setText(Resource.numberFormatWithOutDigit(item.getS()));
      	    // Commas are stripped before formatting, so 1,234.50 reaches numberFormat as 1234.50.
      	    // Long, short, cost value and market value are passed as they are.
      	    holder.cost.setText(Resource.numberFormat(item.getCost().replace(",", "")));
      	    holder.last.setText(Resource.numberFormat(item.getLast().replace(",", "")));
            // The percent sign is appended after formatting, and the color is chosen from the same
            // raw percent string.
            holder.per_upl.setText(Resource.numberFormat(item.getPer_upl())+"%");
            holder.per_upl.setTextColor(Resource.checkColor(item.getPer_upl()));
            holder.cost_value.setText(Resource.numberFormatWithOutDigit(item.getCost_value()));
            holder.mkt_value.setText(Resource.numberFormatWithOutDigit(item.getMkt_value()));
            // The item's showUPL flag picks which amount fills the single upl_pl field: getUpl
            // when true, getPl otherwise. Commas are stripped from that amount for both the text
            // and the color.
            if(item.getShowUPL()) {
            	holder.upl_pl.setText(Resource.numberFormatWithOutDigit(item.getUpl().replace(",", "")));
            	holder.upl_pl.setTextColor(Resource.checkColor(item.getUpl().replace(",", "")));
            } else {
            	holder.upl_pl.setText(Resource.numberFormatWithOutDigit(item.getPl().replace(",", "")));
            	holder.upl_pl.setTextColor(Resource.checkColor(item.getPl().replace(",", "")));
            }
            
            // Child 0 shows when getShowFirstPage is true and child 1 otherwise. The flag lives on
            // the item, so the chosen page stays with the data when views are recycled.
            if(item.getShowFirstPage())
            	holder.vf.setDisplayedChild(0);
            else
            	holder.vf.setDisplayedChild(1);
            
        return convertView;
    }

}
