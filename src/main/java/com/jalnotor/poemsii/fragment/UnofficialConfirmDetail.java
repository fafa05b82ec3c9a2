/*
 * Lists the individual confirmations for one stock and side, taken from the rows passed to the
 * constructor, with a totals footer. onActivityCreated binds the views, labels and colours the
 * side, wires two paging controls, resets the totals and then calls showDetailUnofficial. That
 * method keeps the rows whose StockId and Way match, adds one model per row to the adapter and
 * sums the totals the footer displays. The next and previous controls flip every row model's
 * first-page flag, along with the header and footer ViewFlippers, between child 0 and child 1.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.UnofficialDetailAdapter;
import com.jalnotor.poemsii.model.UnofficialDetailModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnofficialConfirmDetail extends Fragment {

	private UnofficialDetailAdapter adapter;
	LinearLayout loUnofficialDetailTop,loPrevius, loNext , loNodata;
	ListView lvUnofficialDetail;
	private String quote;
	private String side;
	TextView tvTotalLabel, tvTotalVolume,tvAvgPrice, tvTotalAmount
	, tvTotalComm, tvTotalVat, tvTotalNet,tvUnofficialDetailQuote,tvUnofficialDetailSide;
	/**
	 * Running sums over the matching rows, read by the footer Runnable at the time it runs.
	 */
	double dVolume = 0, dPrice=0, dAmount=0 
	,dComm=0 ,dVat=0 ,dNet=0 ,sumRealized=0 ;
	ViewFlipper vfHeader, vfTotal;
	private ArrayList<JSONObject> array;
	private static final int DELETE_DIALOG 				= 0;
	/**
	 * side is a one-letter code (B, S, C or H, as checked below); array rows are filtered against
	 * quote and side, not copied.
	 */
	public UnofficialConfirmDetail(String quote,String side,ArrayList<JSONObject> array){
		this.quote = quote;
		this.side = side;
		this.array = array;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.unofficial_confirm_detail, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		loUnofficialDetailTop = (LinearLayout)getActivity().findViewById(R.id.loUnofficialDetailTop);
		tvUnofficialDetailQuote = (TextView)getActivity().findViewById(R.id.tvUnofficialDetailQuote);
		tvUnofficialDetailSide = (TextView)getActivity().findViewById(R.id.tvUnofficialDetailSide);
		lvUnofficialDetail = (ListView)getActivity().findViewById(R.id.lvUnofficialDetail);
		loPrevius = (LinearLayout)getActivity().findViewById(R.id.loPrevPage);
		loNext = (LinearLayout)getActivity().findViewById(R.id.loNextPage);
		loNodata = (LinearLayout)getActivity().findViewById(R.id.LoNoData);
		
		tvTotalLabel = (TextView)getActivity().findViewById(R.id.tvUnofficialQuote);
		tvTotalVolume = (TextView)getActivity().findViewById(R.id.tvUnofficialVolumeData);
		tvAvgPrice = (TextView)getActivity().findViewById(R.id.tvUnofficialPriceData);
		tvTotalAmount = (TextView)getActivity().findViewById(R.id.tvUnofficialAmountData);
		tvTotalComm = (TextView)getActivity().findViewById(R.id.tvUnofficialCommData);
		tvTotalVat = (TextView)getActivity().findViewById(R.id.tvUnofficialVatData);
		tvTotalNet = (TextView)getActivity().findViewById(R.id.tvUnofficialNetData);
		vfHeader = (ViewFlipper)getActivity().findViewById(R.id.vfUnofficialDetailHeader);
		vfTotal = (ViewFlipper)getActivity().findViewById(R.id.vfUnofficialData);
		
		adapter = new UnofficialDetailAdapter(getActivity(), null);
		

		// Each known code sets both the label and its colour; any other code leaves the label as
		// inflated.
		if(side.equalsIgnoreCase("B")){
			tvUnofficialDetailSide.setText("Buy");
			tvUnofficialDetailSide.setTextColor(getActivity().getResources().getColor(R.color.c_buy));
		}else if(side.equalsIgnoreCase("S")){
			tvUnofficialDetailSide.setText("Sell");
			tvUnofficialDetailSide.setTextColor(getActivity().getResources().getColor(R.color.c_sell));
		}else if(side.equalsIgnoreCase("C")){
			tvUnofficialDetailSide.setText("Cover");
			tvUnofficialDetailSide.setTextColor(getActivity().getResources().getColor(R.color.c_cover));
		}else if(side.equalsIgnoreCase("H")){
			tvUnofficialDetailSide.setText("Short");
			tvUnofficialDetailSide.setTextColor(getActivity().getResources().getColor(R.color.c_short));
		}
		
		tvUnofficialDetailQuote.setText(quote);
		
		lvUnofficialDetail.setAdapter(adapter);
		
		loNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing each model's flag makes the adapter draw the second-page columns on
				// refresh. The header and footer flippers move to child 1 to match, and INVISIBLE
				// keeps the arrows' space so the layout does not shift.
				for(int i=0;i<adapter.getCount();i++){
					UnofficialDetailModel tempAdapter = (UnofficialDetailModel) adapter.getItem(i);
					tempAdapter.setShowFirstPage(false);
				}
				adapter.notifyDataSetChanged();	
				vfHeader.setDisplayedChild(1);
				vfTotal.setDisplayedChild(1);
				loNext.setVisibility(View.INVISIBLE);
				loPrevius.setVisibility(View.VISIBLE);
			}
		});

		loPrevius.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mirror of the next handler: returns the rows, header and footer to page 0 and
				// swaps which arrow is shown.
				for(int i=0;i<adapter.getCount();i++){
					UnofficialDetailModel tempAdapter = (UnofficialDetailModel) adapter.getItem(i);
					tempAdapter.setShowFirstPage(true);
				}
				adapter.notifyDataSetChanged();
				vfHeader.setDisplayedChild(0);
				vfTotal.setDisplayedChild(0);
				loNext.setVisibility(View.VISIBLE);
				loPrevius.setVisibility(View.INVISIBLE);
			}
		});
		
		// Totals add onto these fields, so they start again from 0 each time the view is made.
		dVolume = dAmount = dComm = dVat = dNet = 0;
		showDetailUnofficial();

		super.onActivityCreated(savedInstanceState);

		
	}
	/**
	 * Matches quote and side against StockId and Way, ignoring case. Amount is Quantity × Price
	 * per row; for example, rows of 100 @ 10 and 300 @ 12 give amounts 1000 and 3600, volume 400,
	 * and an average of 4600 / 400 = 11.5. The footer Runnable is posted once per array element,
	 * matched or not, and from the UI thread runOnUiThread runs it at once, so the footer ends
	 * with the final totals. If nothing matches, the average is 0/0, which is NaN as a double. An
	 * empty array posts nothing and leaves the footer as inflated. A JSONException stops the loop,
	 * keeps the rows already added and is swallowed.
	 */
	private void showDetailUnofficial() {
		try{
			for(int i=0;i<array.size();i++){
					JSONObject jsObj = (JSONObject)array.get(i);
					if(quote.equalsIgnoreCase(jsObj.getString("StockId")) && side.equalsIgnoreCase(jsObj.getString("Way"))){
						UnofficialDetailModel temp = new UnofficialDetailModel();
						temp.setChannel(jsObj.getString("Channel"));
						temp.setVolume(jsObj.getDouble("Quantity"));
						temp.setPrice(jsObj.getDouble("Price"));
						temp.setAmount(jsObj.getDouble("Quantity") * jsObj.getDouble("Price"));
						temp.setComm(jsObj.getDouble("CommissionFee"));
						temp.setVat(jsObj.getDouble("Vat"));
						temp.setNet(jsObj.getDouble("NetAmount"));
						temp.setShowFirstPage(true);
						dVolume = dVolume + jsObj.getDouble("Quantity");
						dAmount = dAmount + (jsObj.getDouble("Quantity") * jsObj.getDouble("Price"));
						dComm = dComm +jsObj.getDouble("CommissionFee");
						dVat = dVat +jsObj.getDouble("Vat");
						dNet = dNet +jsObj.getDouble("NetAmount");
						adapter.add(temp);
					}
					
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
							// An unknown side leaves c at -1, which as an ARGB int is opaque
							// white.
							int c = -1;
							if(side.equalsIgnoreCase("B")){
								c = Resource.context.getResources().getColor(R.color.c_buy);
							}else if(side.equalsIgnoreCase("S")){
								c = Resource.context.getResources().getColor(R.color.c_sell);
							}else if(side.equalsIgnoreCase("C")){
								c = Resource.context.getResources().getColor(R.color.c_cover);
							}else if(side.equalsIgnoreCase("H")){
								c = Resource.context.getResources().getColor(R.color.c_short);
							}
							tvTotalLabel.setTextColor(c);
							tvTotalVolume.setTextColor(c);
							tvAvgPrice.setTextColor(c);
							tvTotalAmount.setTextColor(c);
							tvTotalComm.setTextColor(c);
							tvTotalVat.setTextColor(c);
							tvTotalNet.setTextColor(c);
							tvTotalLabel.setText("Total : ");
							tvTotalVolume.setText(Resource.numberFormatWithOutDigit(dVolume));
							tvAvgPrice.setText(Resource.numberFormatfourDigit((dAmount / dVolume)));
							tvTotalAmount.setText(Resource.numberFormatWithOutDigit(dAmount));
							tvTotalComm.setText(Resource.numberFormat(dComm));
							tvTotalVat.setText(Resource.numberFormat(dVat));
							tvTotalNet.setText(Resource.numberFormat(dNet));
						}
					});
			}
		}catch(JSONException e){
			
		}
	}

	/**
	 * Only DELETE_DIALOG builds a dialog, using the logout title string; any other id leaves
	 * dialogFragment null, so show throws NullPointerException.
	 */
	private void createDialog(int dialogID , String msg){
		DialogFragment dialogFragment = null;
		switch (dialogID) {
		case DELETE_DIALOG:
			dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title , msg);
			break;
		}
		dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	/**
	 * Posts to the UI thread, so callers on any thread can show a toast.
	 */
	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
			}
		});
	}  
}
