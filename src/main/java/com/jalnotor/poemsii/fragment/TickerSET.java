/*
 * Live SET ticker table that listens for in-app broadcasts and writes each trade into a rolling
 * window of 16 table rows. init registers a RealtimeReceiver on the application context and caches
 * the table. The receiver passes each message's JSON to updatedata, which keeps only SET STICKER
 * messages. The newest row is painted orange and the one before it gets its stripe colour back.
 * The static numRows cursor wraps from 16 to 0, so new ticks overwrite the oldest rows, and
 * onDetach unregisters the receiver.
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

public class TickerSET extends Fragment {

  /**
   * Static, so the row cursor and the cached table are shared by every instance of this class;
   * init resets the cursor to 0.
   */
  private static int numRows;
  private RealtimeReceiver receiverMarketTicker;
  static TableLayout table;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.ticker_set, container, false);
    return view;
  }

  //when add this fragment
  public void onActivityCreated(Bundle savedInstanceState) {
    init();
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDetach() {
    // The receiver lives on the application context, so it has to be removed here or it would go
    // on receiving after the fragment is detached.
    getActivity().getApplicationContext().unregisterReceiver(receiverMarketTicker);
    receiverMarketTicker = null;
    super.onDetach();
  }


  private void init() {
    numRows = 0;

    // Set realtime broadcast receiver
    IntentFilter intentFilter = new IntentFilter("realtime_ticker_set");
    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

    // Drops a receiver left by an earlier init on this instance so only one is registered at a
    // time.
    if (receiverMarketTicker != null) {
      getActivity().getApplicationContext().unregisterReceiver(receiverMarketTicker);
    }
    receiverMarketTicker = new RealtimeReceiver();
    // From Android 13 the receiver is registered as not exported, so only broadcasts from this app
    // reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      getActivity().getApplicationContext().registerReceiver(receiverMarketTicker, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      getActivity().getApplicationContext().registerReceiver(receiverMarketTicker, intentFilter);
    }
    table = (TableLayout) getActivity().findViewById(R.id.tbSet);
  }

  public void updatedata(String responseString) throws Exception{
    JSONObject jObj = new JSONObject(responseString);

    //check realtime ticker
  if(jObj.getString("s").equalsIgnoreCase("SET") && jObj.getString("k").equalsIgnoreCase("STICKER")){
    TableRow nTr = null ;
    
    JSONArray tickerDatas = jObj.getJSONArray("fids");
    // Wrap-around: with all 16 rows used, the last row (index 15) gets its stripe back and the
    // cursor returns to 0, so row 0 is overwritten next.
    if (numRows == 16) {
      nTr = (TableRow) table.getChildAt(15);
      if (numRows % 2 == 0) {
        nTr.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
      } else {
        nTr.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
      }
      numRows = 0;
    }

    // Restores the stripe of the row updated last time, chosen by numRows parity; for example with
    // numRows 5, row 4 is painted R.color.odd and row 5 becomes the orange highlight.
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
    
    // Each entry in fids pairs a field id i with a value v, and each known id fills one fixed
    // column; other ids are ignored.
    for (int j = 0; j < tickerDatas.length(); j++) {
      int color = 0;
      JSONObject tickerData = tickerDatas.getJSONObject(j);

      String sfid = tickerData.getString("i");
      if(sfid.equalsIgnoreCase("P3")){
        TextView tv = (TextView) nTr.getChildAt(0);
        tv.setText(Resource.hInstrumentIdToSymbol.get(tickerData.getString("v")));
      }else if(sfid.equalsIgnoreCase("P63")){
        TextView tv = (TextView) nTr.getChildAt(1);
        tv.setText(Resource.checkSidefromCometd(tickerData.getString("v")));
        
        tv.setTextColor(Resource.checkColorBS(Resource.checkSidefromCometd(tickerData.getString("v"))));
      }else if(sfid.equalsIgnoreCase("P10")){
        TextView tv = (TextView) nTr.getChildAt(2);
        tv.setText(Resource.numberFormatWithOutDigit(Double.valueOf(tickerData.getDouble("v"))));
      }else if(sfid.equalsIgnoreCase("P9")){
        TextView tv = (TextView) nTr.getChildAt(3);
        tv.setText(Resource.numberFormat(Double.valueOf(tickerData.getDouble("v"))));
      }else if(sfid.equalsIgnoreCase("P11")){
        TextView tv = (TextView) nTr.getChildAt(4);
        tv.setText(Resource.changeFormat(Double.valueOf(tickerData.getDouble("v"))));
        // color is reset for each entry, so the colour from P11 is applied to columns 0, 2, 3 and
        // 4 only on that entry, and only when checkColor returns non-zero.
        color = Resource.checkColor(tickerData.getString("v"));
      }

      if(color != 0){
        TextView tv = (TextView) nTr.getChildAt(0);
        tv.setTextColor(color);
        tv = (TextView) nTr.getChildAt(2);
        tv.setTextColor(color);
        tv = (TextView) nTr.getChildAt(3);
        tv.setTextColor(color);
        tv = (TextView) nTr.getChildAt(4);
        tv.setTextColor(color);
      }
    
    }
    // Advanced only after the whole message is written; if parsing throws midway, the highlight
    // has already moved but the cursor stays.
    numRows=numRows+1;

  }
  
  }

  public class RealtimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      String responseString = null;

      responseString = intent.getStringExtra("ticker_set_realtime");

      // Any parse or table error is caught and printed, so the receiver keeps handling later
      // broadcasts.
      try {
        updatedata(responseString);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
