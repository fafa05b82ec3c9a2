/*
 * Shows a rolling table of TFEX derivative trades. Each message is written into the next row of
 * tbTfex, and writing wraps back to the top after Constant.TICKER_ALL_ROWS rows. onResume
 * subscribes the shared derivative SignalR client to "TFEXMarketTicker" and onPause unsubscribes,
 * so rows change only while the fragment is in the foreground. The table and counter are static
 * and reset by init, so every instance shares one write position. updateTfexTicker parses one JSON
 * message, restores the previous row's stripe, highlights the current row and fills its five
 * columns. Unlike the equity ticker, prices are formatted with each contract's own number of
 * decimals.
 */
package com.jalnotor.poemsii.fragment.Ticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;

import org.json.JSONArray;
import org.json.JSONObject;

public class TickerTFEX extends BaseRealtimeFragment {
    /**
     * Static, so it always points at the table found by the latest init.
     */
    static TableLayout tableTfex;
    /**
     * Index of the row the next TFEX message fills; it runs from 0 up to Constant.TICKER_ALL_ROWS
     * and then resets.
     */
    private static int numRowsTfex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ticker_tfex, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Must come before super so tbTfex is looked up and the counter is cleared before messages
        // are handled.
        init();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SignalRJSClientDerivative.getInstant().sub("TFEXMarketTicker", "<A>");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            SignalRJSClientDerivative.getInstant().unsub("TFEXMarketTicker", "TFEX");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        numRowsTfex = 0;
        tableTfex = (TableLayout) getActivity().findViewById(R.id.tbTfex);

        // Marks the ticker as the realtime view in use.
        Resource.realtime = "realtime_ticker";
        SignalRJSClientDerivative.getInstant();
    }

    @Override
    public void updateTfexTicker(String msg) throws Exception {
        TableRow rowTable = null;
        int color = 0;

        JSONObject jsObj = new JSONObject(msg);
        String s = jsObj.getString("s");
        // The value is discarded, but getString throws when "k" is absent, so such a message is
        // rejected before any row is touched.
        jsObj.getString("k");
        JSONArray fids = jsObj.getJSONArray("fids");
        if (s.equalsIgnoreCase("TFEX")) {
            // On wrap-around, child 15 gets its stripe back instead of the highlight, and the
            // counter restarts at 0.
            if (numRowsTfex == Constant.TICKER_ALL_ROWS) {
                TableRow rowTable1 = (TableRow) tableTfex.getChildAt(15);
                if (numRowsTfex % 2 == 0)
                    rowTable1.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
                else
                    rowTable1.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
                numRowsTfex = 0;
            }

            // The stripe colours are the reverse of the SET table: row k gets "odd" when k+1 is
            // even. With numRowsTfex 4, row 3 becomes "odd", and with 3, row 2 becomes "even".
            if (numRowsTfex != 0) {
                rowTable = (TableRow) tableTfex.getChildAt(numRowsTfex - 1);
                if (numRowsTfex % 2 == 0)
                    rowTable.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
                else
                    rowTable.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
            }

            rowTable = (TableRow) tableTfex.getChildAt(numRowsTfex);
            // This row stays highlighted until the next TFEX message moves the highlight down.
            rowTable.setBackgroundColor(Resource.context.getResources().getColor(R.color.orenge_text));

            double last = 0;
            String mkt = "";
            for (int i = 0; i < fids.length(); i++) {
                JSONObject obj = fids.getJSONObject(i);
                String ii = obj.getString("i");
                // R1 holds the contract symbol. It is kept in mkt so that later fields can look up
                // the prior price and the decimal count.
                if (ii.equalsIgnoreCase("R1")) {
                    mkt = obj.getString("v");
                    TextView tv = (TextView) rowTable.getChildAt(0);
                    tv.setText(mkt);
                } else if (ii.equalsIgnoreCase("R17")) {
                    TextView tv = (TextView) rowTable.getChildAt(1);
                    tv.setText(obj.getString("v"));
                    tv.setTextColor(Resource.checkColorBS(obj.getString("v")));
                } else if (ii.equalsIgnoreCase("R16")) {
                    TextView tv = (TextView) rowTable.getChildAt(2);
                    tv.setText(Resource.numberFormatWithOutDigit(obj.getDouble("v")));
                } else if (ii.equalsIgnoreCase("R15")) {
                    last = obj.getDouble("v");
                    TextView tv = (TextView) rowTable.getChildAt(3);
                    // The number of decimals comes from this row's symbol, or from the quote of
                    // Resource.poemsEnv.getActiveQuote() while the symbol is not yet known.
                    String quote = mkt.equalsIgnoreCase("") ? Resource.poemsEnv.getActiveQuote() : mkt;
                    tv.setText(Resource.numberTfexFormat(obj.getString("v"),Resource.hQuoteInfoModel.get(quote).getsDecimalInPrice()));
                }

                // Recomputed after every field once the symbol is known: change = last - prior.
                // Example: prior "900.0" and R15 905.5 give 5.5. If R15 comes after R1, the
                // earlier passes use last = 0, and the final pass sets the shown value.
                if (!mkt.equalsIgnoreCase("")) {
                    double avg = last - Double.parseDouble(Resource.hQuoteInfoModel.get(mkt).getPrior());
                    TextView tv = (TextView) rowTable.getChildAt(4);
                    tv.setText(Resource.changeFormat(avg));
                    color = Resource.checkColor(avg);
                }

                // Recolours the symbol, R16, price and change cells with the colour of the latest
                // change. Column 1 keeps its checkColorBS colour.
                if (color != 0) {
                    TextView tv = null;
                    tv = (TextView) rowTable.getChildAt(0);
                    tv.setTextColor(color);
                    tv = (TextView) rowTable.getChildAt(2);
                    tv.setTextColor(color);
                    tv = (TextView) rowTable.getChildAt(3);
                    tv.setTextColor(color);
                    tv = (TextView) rowTable.getChildAt(4);
                    tv.setTextColor(color);
                }
            }
            // Counts the row even if fids held no fields, so the next message goes one row lower.
            numRowsTfex++;
        }
    }
}
