/*
 * Binds portfolio summary rows, one PortfolioSummaryModel per row, into a striped list, reusing
 * views through a ViewHolder kept in each row's tag. Cost and market values are formatted with
 * Resource.numberFormat. getShowUPL decides whether the P/L column shows the unrealized or the
 * realized figure, colored by Resource.checkColor.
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
import com.jalnotor.poemsii.model.PortfolioSummaryModel;
import com.jalnotor.poemsii.resource.Resource;

public class PortfolioSumAdapter extends ArrayAdapter<PortfolioSummaryModel>{
 
	private Context context;
	private PortfolioSummaryModel[] portSummaryModel;
	
	public PortfolioSumAdapter(Context context, PortfolioSummaryModel[] portSummaryModel){

		// getView reads items through ArrayAdapter.getItem, so rows come from the adapter's own
		// item storage.
		super(context, R.layout.portfolio);
		this.context=context;
		this.portSummaryModel=portSummaryModel;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		View row = convertView;
		PortfolioSumAdapter.ViewHolder holder = null;
		
		// A new row looks up its views once and stores the holder in its tag, and a recycled row
		// reads the holder back.
		if( row == null ){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate( R.layout.portfolio_summary_element, parent, false);
			
			holder = new ViewHolder();
			holder.acc_type = (TextView) row.findViewById(R.id.tvPortfolioSummaryAccountType);
			holder.cost_value = (TextView) row.findViewById(R.id.tvSummaryCostValue);
			holder.mkt_value = (TextView) row.findViewById(R.id.tvSummaryMktValue);
			holder.upl_pl = (TextView) row.findViewById(R.id.tvSummaryUPLPL);
			
			row.setTag(holder);
		} else {
			holder = (PortfolioSumAdapter.ViewHolder) row.getTag();
		}
		
		PortfolioSummaryModel portSumModel = getItem(position);
		
		// Rows alternate between the even and odd colors by position parity, resolved through
		// ContextCompat.
		if(position%2 == 0)
			row.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.even));
		else
			row.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.odd));
		
		holder.acc_type.setText(portSumModel.getAcc_type());
		holder.cost_value.setText(Resource.numberFormat(portSumModel.getCost_value()));
		holder.mkt_value.setText(Resource.numberFormat(portSumModel.getMkt_value()));
		
		// The P/L column shows the unrealized value when getShowUPL is true and the realized value
		// otherwise; the text and its color use the same value.
		if(portSumModel.getShowUPL()){
			holder.upl_pl.setText(Resource.numberFormat(portSumModel.getUpl()));
			holder.upl_pl.setTextColor(Resource.checkColor(portSumModel.getUpl()));
		}else{
			holder.upl_pl.setText(Resource.numberFormat(portSumModel.getPl()));
			holder.upl_pl.setTextColor(Resource.checkColor(portSumModel.getPl()));
		}
		
		return row;
	}
	public class ViewHolder{
		public TextView acc_type, cost_value, mkt_value, upl_pl;
	}
}
