/*
 * Shows two rolling tables of recent trades, one for SET and one for TFEX, filled from broadcasts.
 * init registers a receiver for two actions on the application context and caches both tables.
 * onReceive routes each broadcast, by the extra it carries, to updateSetData or updateTfexData,
 * which parse the JSON and write the trade into the row at a cursor. The current row is
 * highlighted and the previous row gets its stripe color back. The SET cursor wraps after 12 rows
 * and the TFEX cursor after 4. Tables and cursors are static, so they are shared by every instance
 * and reset by each init.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class TickerBoth extends Fragment {
	/**
	 * Registered in init and unregistered in onDetach.
	 */
	private RealtimeReceiverMarketTicker realTimeMarketTicker;
	
	static TableLayout tableSet;
	static TableLayout tableTfex;
	
	/**
	 * Index of the next row to fill: 0 to 11 for SET and 0 to 3 for TFEX.
	 */
	private static int numRowsSet;
	private static int numRowsTfex;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
	 	View view = inflater.inflate(R.layout.ticker_both, container,false);  
        
        return view;  
    }   
	
	 @Override  
	 public void onActivityCreated(Bundle savedInstanceState) {  

	     init();
		 super.onActivityCreated(savedInstanceState); 
	      
	 }   
	 
 	@Override
    public void onDetach() {
 		 // Unregistering depends on the same server-address test that Ticker uses for TFEX
 		 // monitoring.
 		 if (!Resource.SLSServerURL.contains("203.0.113.52"))
 			 getActivity().getApplicationContext().unregisterReceiver(realTimeMarketTicker);
 		 
 		super.onDetach();
 	}
 	
	private void init()
	{		
		numRowsSet = 0;
		numRowsTfex = 0;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("realtime_ticker_set");
		filter.addAction("realtime_ticker_tfex");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		realTimeMarketTicker = new RealtimeReceiverMarketTicker();
		// Registered on the application context, so the receiver stays active until onDetach
		// unregisters it.
		getActivity().getApplicationContext().registerReceiver(realTimeMarketTicker, filter);
		
		tableSet = (TableLayout) getActivity().findViewById(R.id.tbSetBoth);
		tableTfex = (TableLayout) getActivity().findViewById(R.id.tbTfexBoth);
	}
	
	public class RealtimeReceiverMarketTicker extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				
				
				
				// A broadcast carrying neither key is ignored; a parse or view error from either
				// update is printed and the broadcast dropped.
				if (intent.getExtras().containsKey("ticker_set_realtime")) {
					String responseString= intent.getStringExtra("ticker_set_realtime");					
					updateSetData(responseString);

				} else if (intent.getExtras().containsKey("ticker_tfex_realtime")) {
					String responseString= intent.getStringExtra("ticker_tfex_realtime");					
					updateTfexData(responseString);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	public void updateSetData(String responseString) throws Exception
	{	
		JSONObject jObj = new JSONObject(responseString);		
		
		String name = jObj.getString("s");
		String subName = jObj.getString("k");
		
		JSONArray fids = jObj.getJSONArray("fids");
		
		// Only STICKER messages for SET change the table, and other messages leave the cursor
		// where it is.
		if (name.equalsIgnoreCase("SET") && subName.equalsIgnoreCase("STICKER"))
		{
			TableRow rowData;
			
			// At 12 the cursor has passed the last row: row 11 loses its highlight, taking the
			// even color because 12 is even, and the cursor restarts at 0.
			if (numRowsSet == 12) //Wrap around: clear the last row
			{
				rowData = (TableRow)tableSet.getChildAt(11);
				
				if (numRowsSet % 2 == 0)
					rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				else
					rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				
				numRowsSet = 0;
			}
			
			// The row just above the cursor gets its stripe back by the parity of the cursor; with
			// the cursor at 3, row 2 gets the odd color.
			if (numRowsSet != 0)
			{
				//Clear Data one row up
				rowData = (TableRow)tableSet.getChildAt(numRowsSet-1);
				
				if (numRowsSet % 2 == 0)
					rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				else
					rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
			}
			
			rowData = (TableRow)tableSet.getChildAt(numRowsSet);
			
			rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.orenge_text));
			
			// Each entry carries an id in i and a value in v; P3, P63, P10, P9 and P11 fill
			// columns 0 to 4, and other ids are ignored.
			for (int j = 0; j < fids.length(); j++) {
				int color = 0;
				
				JSONObject data = fids.getJSONObject(j);
				String sfid = data.getString("i");
				
				if (sfid.equalsIgnoreCase("P3")) {
					TextView tv = (TextView) rowData.getChildAt(0);
					// Column 0 shows the symbol looked up from the instrument id in the shared
					// map.
					tv.setText( Resource.hInstrumentIdToSymbol.get(data.getString("v")));
				} else if(sfid.equalsIgnoreCase("P63")) {
					TextView tv = (TextView) rowData.getChildAt(1);
					tv.setText(Resource.checkSidefromCometd(data.getString("v")));
					tv.setTextColor(Resource.checkColorBS(Resource.checkSidefromCometd(data.getString("v"))));
				} else if(sfid.equalsIgnoreCase("P10")) {
					TextView tv = (TextView) rowData.getChildAt(2);
					tv.setText(Resource.numberFormatWithOutDigit(data.getDouble("v")));
				} else if(sfid.equalsIgnoreCase("P9")) {
					TextView tv = (TextView) rowData.getChildAt(3);
					tv.setText(Resource.numberFormat(data.getDouble("v")));
				} else if(sfid.equalsIgnoreCase("P11")) {
					TextView tv = (TextView) rowData.getChildAt(4);
					tv.setText(Resource.changeFormat(data.getDouble("v")));
					color =  Resource.checkColor(data.getString("v"));
				}
				
				// Only P11 sets a color, which is applied to every column but the side column, so
				// the side keeps its own buy/sell color.
				if (color != 0)
				{
					TextView tv = (TextView) rowData.getChildAt(0);
					tv.setTextColor(color);
					
					tv = (TextView) rowData.getChildAt(2);
					tv.setTextColor(color);
					
					tv = (TextView) rowData.getChildAt(3);
					tv.setTextColor(color);
					
					tv = (TextView) rowData.getChildAt(4);
					tv.setTextColor(color);
				}
			}
			
			// The cursor advances only after the row is filled; an exception before this line
			// leaves it unchanged.
			numRowsSet++;
			
		}
	}
	
	public void updateTfexData(String responseString) throws Exception			
	{	
		JSONObject jObj = new JSONObject(responseString);		
		
		String name = jObj.getString("s");
		String subName = jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");
		
		
		// Only TICKBD6 messages for TFEX change this table.
		if (name.equalsIgnoreCase("TFEX") && subName.equalsIgnoreCase("TICKBD6"))
		{
			TableRow rowData;
			
			if (numRowsTfex == 4)  //Wrap around: clear the last row
			{  
				rowData = (TableRow)tableTfex.getChildAt(3);
				
				// Stripe parity is the reverse of the SET table: with the cursor at 4, row 3 gets
				// the odd color.
				if (numRowsTfex % 2 == 0)
					rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				else
					rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				
				numRowsTfex = 0;
			}
			
			if (numRowsTfex != 0)  
			{
				//Clear Data one row up
				rowData = (TableRow)tableTfex.getChildAt(numRowsTfex-1); 
				
				if (numRowsTfex % 2 == 0)
					rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				else
					rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
			}
			
			rowData = (TableRow)tableTfex.getChildAt(numRowsTfex); 
			
			rowData.setBackgroundColor(Resource.context.getResources().getColor(R.color.orenge_text));
			
			 for (int j = 0; j < fids.length(); j++) {
				JSONObject data = fids.getJSONObject(j);

				// Each value is a semicolon-separated record, and only records with exactly 10
				// fields are shown.
				String[] strTfexTickerData = data.getString("v").split(";");
			
				if (strTfexTickerData != null && strTfexTickerData.length == 10 ) {
					// Semicolon-separated ticker record with 10 fields
					
					TextView tv = (TextView) rowData.getChildAt(0);
					tv.setText(strTfexTickerData[1]);
				
					tv = (TextView) rowData.getChildAt(1);
					tv.setText(strTfexTickerData[2]);
					tv.setTextColor(Resource.checkColorBS(strTfexTickerData[2]));
				
					tv = (TextView) rowData.getChildAt(2);
					// Fields 1, 2, 5, 4 and 3 go to columns 0 to 4 in that order.
					tv.setText(strTfexTickerData[5]);
				
					tv = (TextView) rowData.getChildAt(3);
					tv.setText(Resource.numberFormat(strTfexTickerData[4]));
				
					tv = (TextView) rowData.getChildAt(4);
					tv.setText(Resource.changeFormat(strTfexTickerData[3]));
					
					// The color comes from field 3, the same field shown in column 4.
					int color =  Resource.checkColor(strTfexTickerData[3]);
					
					if (color != 0)
					{
						tv = (TextView) rowData.getChildAt(0);
						tv.setTextColor(color);
					
						tv = (TextView) rowData.getChildAt(2);
						tv.setTextColor(color);
					
						tv = (TextView) rowData.getChildAt(3);
						tv.setTextColor(color);
					
						tv = (TextView) rowData.getChildAt(4);
						tv.setTextColor(color);
					}
					
				}

			}
            // The cursor advances even when no entry had 10 fields, leaving a highlighted row with
            // its earlier text.
            numRowsTfex++;
		}
	}
	
}
