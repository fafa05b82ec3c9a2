/*
 * Binds portfolio holdings, one PortfolioSetModel per row, into a layout whose two pages sit in a
 * ViewFlipper. getView reuses rows through a ViewHolder kept in each row's tag. Flags on each
 * model choose what is shown: available or balance quantity, unrealized or realized P/L, and which
 * flipper page is displayed.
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
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.resource.Resource;

public class PortfolioSetAdapter extends ArrayAdapter<PortfolioSetModel>{
	
	 private Context context;
	 private PortfolioSetModel[] portSetModel;
	 
	 public PortfolioSetAdapter(Context context, PortfolioSetModel[] portSetModel){

		 // getView reads items through ArrayAdapter.getItem, so rows come from the adapter's own
		 // item storage.
		 super(context, R.layout.portfolio);
		 this.context=context;
		 this.portSetModel=portSetModel;
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent){
		 
		 	View row = convertView;
		 	ViewHolder holder = null;
		 	
		 	// A new row looks up its views once and keeps them in the holder. A recycled row reads
		 	// the holder back from its tag and skips findViewById.
		 	if( row == null ){
		 		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 		row = inflater.inflate( R.layout.portfolio_set_element, parent, false);
		 		
		 		holder = new ViewHolder();
		 		holder.symobl = (TextView) row.findViewById(R.id.tvPortfolioSetSymbol);
		 		holder.avial_bal_q = (TextView) row.findViewById(R.id.tvPortSetAvaliQBalQ);
		 		holder.cost = (TextView) row.findViewById(R.id.tvPortSetCost) ;
		 		holder.last = (TextView) row.findViewById(R.id.tvPortSetLast) ;
		 		holder.per_upl = (TextView) row.findViewById(R.id.tvPortSetPercentUPL) ;
		 		holder.cost_value = (TextView) row.findViewById(R.id.tvPortSetCostValue) ;
		 		holder.mkt_value = (TextView) row.findViewById(R.id.tvPortSetMktValue) ;
		 		holder.upl_pl = (TextView) row.findViewById(R.id.tvPortSetUPLPL) ;
		 		holder.vf = (ViewFlipper) row.findViewById(R.id.vfPortfolioSet);
		 		
		 		row.setTag(holder);
		 	} else {
		 		holder = (ViewHolder) row.getTag();
		 	}
		 	
		 	PortfolioSetModel port_set_model = getItem(position);
		 	

			// Rows alternate between the even and odd colors by position parity.
			if(position%2 == 0)
				row.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
			else
				row.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
	 		
	 		holder.symobl.setText(port_set_model.getSymbol());
	 		
	 		// The quantity column shows the available quantity when the flag is set and the
	 		// balance quantity otherwise.
	 		if(port_set_model.getShowAvial())
	 			holder.avial_bal_q.setText(Resource.numberFormatWithOutDigit(port_set_model.getAvial_q()));
	 		else
	 		    holder.avial_bal_q.setText(Resource.numberFormatWithOutDigit(port_set_model.getBal_q()));

	 		holder.cost.setText(Resource.numberFormat(port_set_model.getCost())) ;
	 		holder.last.setText(Resource.numberFormat(port_set_model.getLast())) ;

	 		// A "-" value gets the neutral par color and is shown as is. Any other value is
	 		// colored by Resource.checkColor and shown formatted with "%" added, so "-2.5" shows
	 		// as its formatted form followed by "%".
	 		if(port_set_model.getPer_upl().equalsIgnoreCase("-"))
	 		    holder.per_upl.setTextColor(Resource.context.getResources().getColor(R.color.par));
	 		else
	 		    holder.per_upl.setTextColor(Resource.checkColor(port_set_model.getPer_upl())) ;

	 		holder.per_upl.setText((port_set_model.getPer_upl().equalsIgnoreCase("-")?port_set_model.getPer_upl():(Resource.numberFormat(port_set_model.getPer_upl())+"%"))) ;
	 		holder.cost_value.setText(Resource.numberFormatWithOutDigit(port_set_model.getCost_value())) ;
	 		holder.mkt_value.setText(Resource.numberFormatWithOutDigit(port_set_model.getMkt_value())) ;
	 		
	 		// The same column shows either unrealized or realized P/L, colored by the sign of
	 		// whichever value is shown.
	 		if(port_set_model.getShowUPL()){
	 			holder.upl_pl.setTextColor(Resource.checkColor(port_set_model.getUpl())) ;
	 			holder.upl_pl.setText(Resource.numberFormatWithOutDigit(port_set_model.getUpl())) ;
	 		}else{
	 			holder.upl_pl.setTextColor(Resource.checkColor(port_set_model.getPl())) ;
	 			holder.upl_pl.setText(Resource.numberFormatWithOutDigit(port_set_model.getPl())) ;
	 		}
	 		

		 	// The flipper page is set on every bind, so a recycled row does not keep the page of
		 	// its previous item.
		 	if(port_set_model.getShowFirstPage())
		 		holder.vf.setDisplayedChild(0);
		 	else
		 		holder.vf.setDisplayedChild(1);
		 	
		 	return row;
	 }
	 /**
	  * Caches the row's views so that recycled rows skip the lookups.
	  */
	 public class ViewHolder{
		 public TextView symobl, avial_bal_q, cost, last, per_upl, cost_value, mkt_value, upl_pl ;
		 public ViewFlipper vf;
	}

}
