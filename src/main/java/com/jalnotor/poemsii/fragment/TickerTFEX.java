/*
 * Live TFEX ticker table that receives JSON on realtime_ticker_tfex broadcasts and writes each
 * trade into the next of 16 rows, with the newest row highlighted orange. updatedata keeps only
 * messages whose s is TFEX and whose k is TICKBD6. Each fids value is one semicolon-separated
 * record, and its positions fill the five columns. The static numRows cursor, separate from
 * TickerSET's, resets in init and wraps from 16 to 0, and onDetach removes the receiver.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

public class TickerTFEX extends Fragment {

	private RealtimeReceiver receiver;
	/**
	 * Static, so the cursor and table are shared by every instance of this class.
	 */
	private static int numRows;
	static TableLayout table;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ticker_tfex, container, false);
		return view;
	}

	//when add this fragment
	public void onActivityCreated(Bundle savedInstanceState) {    
		init();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		// Unregisters from the application context, where init registered it.
		getActivity().getApplicationContext().unregisterReceiver(receiver);
		receiver = null;
		super.onDetach();
	}


	private void init() {
    numRows=0;

		// Set realtime broadcast receiver
		IntentFilter intentFilter = new IntentFilter("realtime_ticker_tfex");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		// Prevents a second registration if init runs again on this instance.
		if (receiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(receiver);
		}
		receiver = new RealtimeReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().getApplicationContext().registerReceiver(receiver, intentFilter);
		}
    table = (TableLayout) getActivity().findViewById(R.id.tbTfex);

	}


	//realtime data
	public void updatedata(String responseString) throws Exception{
		JSONObject jObj = new JSONObject(responseString);

		//check realtime ticker
		if(jObj.getString("s").equalsIgnoreCase("TFEX") && jObj.getString("k").equalsIgnoreCase("TICKBD6")){
			TableRow nTr = null ;
			JSONArray jArr = jObj.getJSONArray("fids");
			
			// At 16 the last row, index 15, regains its stripe and writing starts over at row 0.
			if (numRows == 16) {
				nTr = (TableRow) table.getChildAt(15);
				if (numRows % 2 == 0) {
					nTr.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				} else {
					nTr.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				}
				numRows = 0;
			}

			// The previous row regains its stripe by numRows parity; for example numRows 2 paints
			// row 1 R.color.even before row 2 is highlighted.
			if (numRows != 0) {
				nTr = (TableRow) table.getChildAt(numRows-1);
				if (numRows % 2 == 0) {
					nTr.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				} else {
					nTr.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				}
			}
			nTr = (TableRow) table.getChildAt(numRows);
			nTr.setBackgroundColor(Resource.context.getResources().getColor(R.color.orenge_text));
			
			for (int j = 0; j < jArr.length(); j++) {
				JSONObject row = jArr.getJSONObject(j);
				// String.split drops trailing empty strings, so a record whose last fields are
				// empty yields fewer than 10 parts and is skipped, like any record not split into
				// exactly 10.
				String[] strTfexTickerData = row.getString("v").split(";");
				
				// Field map: [1] to column 0, [2] to column 1 coloured by checkColorBS, [5] to
				// column 2, [4] formatted to column 3, [3] as change to column 4; [3] also picks
				// the colour for columns 0, 2, 3 and 4.
				if(strTfexTickerData != null && strTfexTickerData.length ==10){
					TextView tv = (TextView) nTr.getChildAt(0);
          tv.setText(strTfexTickerData[1]);		
          
          tv = (TextView) nTr.getChildAt(1);
          tv.setText(strTfexTickerData[2]);
          tv.setTextColor(Resource.checkColorBS(strTfexTickerData[2]));
          
          tv = (TextView) nTr.getChildAt(2);
          tv.setText(strTfexTickerData[5]);
          
          tv = (TextView) nTr.getChildAt(3);
          tv.setText(Resource.numberFormat(strTfexTickerData[4]));
          
          tv = (TextView) nTr.getChildAt(4);
          tv.setText(Resource.changeFormat(strTfexTickerData[3]));
    			
    			int color = Resource.checkColor(strTfexTickerData[3]);
    			if(color != 0){
    			  tv = (TextView) nTr.getChildAt(0);
            tv.setTextColor(color);
            
    				tv = (TextView) nTr.getChildAt(2);
            tv.setTextColor(color);
            
            tv = (TextView) nTr.getChildAt(3);
            tv.setTextColor(color);
            
            tv = (TextView) nTr.getChildAt(4);
            tv.setTextColor(color);
    			}
				}				
			}	
			// Counts the message even when no record had 10 parts, so the highlighted row then
			// keeps its older text.
			numRows=numRows+1;
		}
	}

	public class RealtimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String responseString = null;

			responseString = intent.getStringExtra("ticker_tfex_realtime");

			// Parse or table errors are caught and printed so later broadcasts are still handled.
			try {
				updatedata(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
