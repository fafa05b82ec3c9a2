/*
 * Shows a rolling table of equity trades from the SET and MAI markets. Each incoming message is
 * written into the next row of tbSet, and writing wraps back to the top. onResume subscribes the
 * shared equity SignalR client to "MarketTicker" and onPause unsubscribes, so messages arrive only
 * while the fragment is in the foreground. The table and the row counter are static, so every
 * instance shares them and they reset each time init runs. updateSetTicker parses one JSON
 * message, restores the stripe on the previous row, highlights the row being written and fills its
 * five columns from the message's field list.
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
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TickerSET extends BaseRealtimeFragment {

    /**
     * Static, so it always refers to the most recently initialised table.
     */
    static TableLayout table;
    /**
     * Index of the row the next message is written to; it counts up to Constant.TICKER_ALL_ROWS
     * and then wraps to 0.
     */
    private static int numRows;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ticker_set, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // init runs before super so the table and counter are ready. It finds tbSet through the
        // activity, which works here because the view from onCreateView is attached by this point.
        init();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SignalRJSClientEquity.getInstant().sub("MarketTicker", "<A>");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            SignalRJSClientEquity.getInstant().unsub("MarketTicker", "SET");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        numRows = 0;
        table = (TableLayout) getActivity().findViewById(R.id.tbSet);

        // Marks the ticker as the realtime view in use.
        Resource.realtime = "realtime_ticker";
        SignalRJSClientEquity.getInstant();
    }

    @Override
    public void updateSetTicker(String msg) throws Exception {
        TableRow rowTable = null;
        int color = 0;

        JSONObject jsObj = new JSONObject(msg);
        String s = jsObj.getString("s");
        // The value is not used, but getString throws if "k" is missing, so such a message is
        // rejected before any row changes.
        jsObj.getString("k");
        JSONArray fids = jsObj.getJSONArray("fids");
        if (s.equalsIgnoreCase("SET") || s.equalsIgnoreCase("MAI")) {
            // On wrap-around, child 15 loses its highlight and gets its stripe back, and writing
            // restarts at row 0.
            if (numRows == Constant.TICKER_ALL_ROWS) {
                TableRow rowTable1 = (TableRow) table.getChildAt(15);
                if (numRows % 2 == 0)
                    rowTable1.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
                else
                    rowTable1.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
                numRows = 0;
            }

            // Restores the stripe on the row written last time. Row k gets "even" when k+1 is
            // even, so with numRows 3, row 2 becomes "odd".
            if (numRows != 0) {
                rowTable = (TableRow) table.getChildAt(numRows - 1);
                if (numRows % 2 == 0)
                    rowTable.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
                else
                    rowTable.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
            }

            rowTable = (TableRow) table.getChildAt(numRows);
            // The row being written stays highlighted until the next message arrives.
            rowTable.setBackgroundColor(Resource.context.getResources().getColor(R.color.orenge_text));

            double last = 0;
            String mkt = "";
            for (int i = 0; i < fids.length(); i++) {
                JSONObject obj = fids.getJSONObject(i);
                String ii = obj.getString("i");
                // Column 0 gets the symbol (R1), column 1 the R17 text coloured by checkColorBS,
                // column 2 R16 formatted without decimals, column 3 the last price (R15) and
                // column 4 the change.
                if (ii.equalsIgnoreCase("R1")) {
                    mkt = obj.getString("v");
                    TextView tv = (TextView) rowTable.getChildAt(0);
                    tv.setText(obj.getString("v"));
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
                    tv.setText(Resource.numberFormat(obj.getDouble("v")));
                }

                // Once the symbol is known, the change is recomputed after every field as last
                // minus the symbol's prior price from hQuoteInfoModel; until R15 has been read,
                // last is still 0. Example: prior "10.00" and R15 11.5 give a change of 1.5.
                // Because this runs inside the loop, the final value uses the last R15 seen.
                if (!mkt.equalsIgnoreCase("")) {
                    double avg = last - Double.parseDouble(Resource.hQuoteInfoModel.get(mkt).getPrior());
                    TextView tv = (TextView) rowTable.getChildAt(4);
                    tv.setText(Resource.changeFormat(avg));
                    color = Resource.checkColor(avg);
                }

                // A nonzero colour from checkColor is applied to the symbol, R16, price and change
                // cells together. Column 1 keeps its own colour.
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
            // Advances even when fids is empty, which leaves a highlighted row with its old
            // contents.
            numRows++;
        }
    }
}
