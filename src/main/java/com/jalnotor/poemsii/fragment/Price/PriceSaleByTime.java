/*
 * Keeps a short, newest-first list of trade ticks for the active quote. onResume clears the
 * buffers and subscribes to the equity or derivative ticker channel chosen by the quote model, and
 * onPause clears them and unsubscribes. Both ticker callbacks feed updatedata, which turns one
 * tick's field list into a row, inserts it into vGetSaleByTime and copies the vector into the
 * shared adapter.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PriceSaleByTimeAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.model.PriceSaleByTimeModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceSaleByTime extends BaseRealtimeFragment {

	 /** Attributes */
	 ListView lvSaleByTime;
	 /**
	  * Static, so every instance shares these adapters, and each run of onActivityCreated replaces
	  * them.
	  */
	 static PriceSaleByTimeAdapter adapter,tempAdapter;

	 ArrayList<PriceSaleByTimeModel> saleByTimeList;

	 Vector<PriceSaleByTimeModel> vGetSaleByTime;
	 String tempTime = "";
	 /**
	  * Running counter used only in the tick-time debug log; it starts at 1 and is never reset.
	  */
	 int count=1;

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
			Bundle paramBundle) {
		return paramLayoutInflater.inflate(R.layout.price_sale_by_time, paramViewGroup,
				false);
	}
	
	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		this.lvSaleByTime = ((ListView)this.getActivity().findViewById(R.id.lvPriceSaleByTime));
		// Adapters start without rows; only updatedata fills them.
		adapter =new PriceSaleByTimeAdapter(this.getActivity(),this.actQuoteInfoModel,null);

		tempAdapter =new PriceSaleByTimeAdapter(this.getActivity(),this.actQuoteInfoModel,null);

		this.lvSaleByTime.setAdapter(adapter);
		saleByTimeList = new ArrayList<PriceSaleByTimeModel>();
		vGetSaleByTime = new Vector<PriceSaleByTimeModel>();

	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The buffers restart empty, while the adapter keeps its old rows until the next accepted
		// tick rebuilds it from the vector.
		saleByTimeList.clear();
		vGetSaleByTime.clear();

		if (this.actQuoteInfoModel != null) {
			if (this.actQuoteInfoModel.getIsSET()) {
				SignalRJSClientEquity.getInstant().sub("StockTicker", Resource.poemsEnv.getActiveQuote());
			} else {
				SignalRJSClientDerivative.getInstant().sub("TFEXStockTicker", Resource.poemsEnv.getActiveQuote());
			}
		}


	}//end onResume

	@Override
	public void onPause() {
		super.onPause();

			try{

				saleByTimeList.clear();
				vGetSaleByTime.clear();

				if (this.actQuoteInfoModel != null) {
					if (this.actQuoteInfoModel.getIsSET()) {
						SignalRJSClientEquity.getInstant().unsub("StockTicker", Resource.poemsEnv.getActiveMarket());
					} else {
						SignalRJSClientDerivative.getInstant().unsub("TFEXStockTicker", Resource.poemsEnv.getActiveMarket());
					}
				}

			}catch (Exception e) {e.printStackTrace();}

	}//end onPause

	//Implement method

	@Override
	public void updateSetTicker(String json) throws Exception {
		updatedata(json);
	}

	@Override
	public void updateTfexTicker(String json) throws Exception {
		updatedata(json);
	}

		//Implement Method
	public void updatedata(String json) throws Exception{

		// A malformed message throws out to the caller before any row is built; only the list
		// update below has its own catch.
		JSONObject obj = new JSONObject(json);

		int marketRefNo = obj.getInt("t");

		String symbol = obj.getString("s");
		String symbolcode = obj.getString("k");

		JSONArray arr = obj.getJSONArray("fids");

		String quoteName = symbolcode;

		// Ticks are matched on "k" against the active quote, ignoring case; any other tick is
		// dropped.
		if(quoteName.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())){

			PriceSaleByTimeModel model = new PriceSaleByTimeModel();
			// Each "fids" entry has an id "i" and a value "v"; the id picks the model setter,
			// unknown ids are skipped, and ids missing from a tick leave those fields unset. The
			// last price is formatted with the quote model's decimal count.
			for (int k = 0; k < arr.length(); k++) {
				obj = arr.getJSONObject(k);
				String key = obj.getString("i");

				if (key.equalsIgnoreCase("R17")) {
					model.setSide(obj.getString("v"));
				} else if (key.equalsIgnoreCase("R16")) {
					model.setVol(Resource.numberFormatWithOutDigit(obj.getString("v")));
				} else if (key.equalsIgnoreCase("R15")) {
					model.setLast(Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
				} else if (key.equalsIgnoreCase("R18")) {
					model.setTime(obj.getString("v"));

					Log.d("time: ",count + "-" + obj.getString("v"));
					count++;

				} else if (key.equalsIgnoreCase("R23")) {
					model.setChange(Resource.changeFormat(obj.getDouble("v")));
				}

			}//end for

					// keep at most 13 rows; once full, only ticks with t == 1 are prepended
					try {
						// The capacity test uses the vector size. Rows are kept newest first.
						// Once full, a tick with "t" equal to 1 goes in at index 0
						// and the 14th row is removed. Any other tick is discarded.
						if(vGetSaleByTime.size() < Constant.SALE_BUY_TIME_ROWS) {
							vGetSaleByTime.add(0,model);
						}else{
							if(marketRefNo == 1) {
								vGetSaleByTime.add(0,model);
							}
						}

						if(vGetSaleByTime.size() > Constant.SALE_BUY_TIME_ROWS){
								vGetSaleByTime.remove(Constant.SALE_BUY_TIME_ROWS);
						}

						// Cleared and refilled on each accepted tick, so the vector order, newest
						// at index 0, is the display order.
						adapter.clear();

						for (int i = 0; i < vGetSaleByTime.size(); i++) {
							PriceSaleByTimeModel tempModel = vGetSaleByTime.get(i);
							adapter.add(tempModel);
						}

						adapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}

		}//end if

	}//end update

	private void sortSaleByTime(){
		PriceSaleByTimeModel model;
		model = new PriceSaleByTimeModel();
		for(int i=0;i < vGetSaleByTime.size();i++){
			 model = vGetSaleByTime.get(i);
			 saleByTimeList.add(model);
			 Collections.sort(saleByTimeList);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}

	/**
	 * Stores msg under "msg" in the arguments bundle.
	 */
	public static PriceSaleByTime newInstance(String msg) {

		PriceSaleByTime instance = new PriceSaleByTime();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        instance.setArguments(args);

        return instance;
    }

}
