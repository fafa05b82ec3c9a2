/*
 * Shows the user's equity positions as a swipeable two-page list with a totals row, loaded from
 * the server. getPortfolio sends a PORTFOLIO_EQUITY request on each resume or downward swipe, and
 * onRequestCompleted passes the parsed reply to ShowPortfolio. ShowPortfolio rebuilds the adapter
 * rows and adds up the four sums that feed the totals row. The sums, showUPL and childView are
 * fields shared by that load path and the click and swipe handlers, so the UPL/PL button can
 * rewrite the totals without a new request. childView picks the page shown by the header flipper,
 * the totals flipper and every row.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PortfolioSetAdapter;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioEquityData extends PortfolioFragment {
    protected static final int DELETE_DIALOG = 0;
    private PortfolioSetAdapter adapter;
    /**
     * Whether rows and the totals cell show unrealized (true) or realized P/L. The UPL/PL button
     * sets it, and ShowPortfolio copies it into each new row, so the choice survives a reload.
     */
    protected boolean showUPL = true;
    LinearLayout loBtnSetAvialBal;
    LinearLayout loBtnSetUPLPL;
    ListView lvCashData;
    TextView tvCashTotalCostValue;
    TextView tvCashTotalMktValue;
    TextView tvCashTotalPerUPL;
    TextView tvCashTotalUPLPL;
    LinearLayout indicat01;
    LinearLayout indicat02;
    ViewFlipper vfHeader;
    ViewFlipper vfTotal;
    TextView tvSetAvialBal;
    TextView tvSetUPLPL;
    RelativeLayout loPortEq;
    TextView tvSetCashDetailNoData;
    /**
     * Totals over the rows of the last successful load. ShowPortfolio and clearPortfolio zero
     * them, and the UPL/PL button reads them again later.
     */
    double sumCostValue = 0, sumMktValue = 0, sumUPL = 0, sumRealized = 0;
    /**
     * Page index, 0 or 1, used by vfHeader and vfTotal. Swipes change it, and a non-empty load
     * resets it to 0.
     */
    int childView = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portfolio_equity_data, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so this fragment's layout must already be
        // attached to the activity's view hierarchy when this runs.
        loPortEq = (RelativeLayout) getActivity().findViewById(R.id.loPortEq);
        loBtnSetAvialBal = (LinearLayout) getActivity().findViewById(R.id.loBtnSetAvialBal);
        loBtnSetUPLPL = (LinearLayout) getActivity().findViewById(R.id.loBtnSetUPLPL);
        lvCashData = (ListView) getActivity().findViewById(R.id.lvPortSetCash);

        tvSetAvialBal = (TextView) getActivity().findViewById(R.id.tvSetHeaderAvialBal);
        tvSetUPLPL = (TextView) getActivity().findViewById(R.id.tvSetHeaderUPLPL);
        indicat01 = (LinearLayout) getActivity().findViewById(R.id.indicat01);
        indicat02 = (LinearLayout) getActivity().findViewById(R.id.indicat02);
        tvSetCashDetailNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
        tvCashTotalPerUPL = (TextView) getActivity().findViewById(R.id.tvTotalPercentUPL);
        tvCashTotalCostValue = (TextView) getActivity().findViewById(R.id.tvTotalCostValue);
        tvCashTotalMktValue = (TextView) getActivity().findViewById(R.id.tvTotalMktValue);
        tvCashTotalUPLPL = (TextView) getActivity().findViewById(R.id.tvTotalUPLPL);

        vfHeader = (ViewFlipper) getActivity().findViewById(R.id.vfPortfolioSet);
        vfTotal = (ViewFlipper) getActivity().findViewById(R.id.vfPortfolioSetTotal);

        // The adapter starts empty; only ShowPortfolio adds rows to it.
        adapter = new PortfolioSetAdapter(getActivity(), null);
        lvCashData.setAdapter(adapter);

        // The same swipe handling is installed on the list and on loPortEq, so a swipe over either
        // area turns the page.
        lvCashData.setOnTouchListener(new OnSwipeTouchListener(Resource.context) {
            public void onSwipeRight() {

                // Acts only on page 1, so repeated right swipes on page 0 do nothing. Every row is
                // switched back to its first page before the flippers and indicators follow
                // childView.
                if (childView == 1) {
                    childView = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        PortfolioSetModel entry = adapter.getItem(i);
                        entry.setShowFirstPage(true);
                    }
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                }
            }

            public void onSwipeLeft() {

                // Moves from page 0 to page 1; a second left swipe is ignored.
                if (childView != 1) {
                    childView = 1;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        PortfolioSetModel entry = adapter.getItem(i);
                        entry.setShowFirstPage(false);
                    }
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                }
            }

            public void onSwipeBottom() {

                // Pull-down refresh removes the rows from the adapter and asks for new data. The
                // totals keep their old values until the reply reaches ShowPortfolio.
                adapter.clear();

                getPortfolio();
            }

            public void onSwipeTop() {

            }
        });


        loBtnSetAvialBal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View entry) {
                // Each row's showAvial flag is inverted on its own, and the header label is
                // rewritten for every row, so the label ends up matching the last row. With no
                // rows, neither the flags nor the label change.
                for (int i = 0; i < adapter.getCount(); i++) {
                    PortfolioSetModel model = adapter.getItem(i);
                    if (model.getShowAvial()) {
                        tvSetAvialBal.setText("Bal");
                        model.setShowAvial(false);
                    } else {
                        model.setShowAvial(true);
                        tvSetAvialBal.setText("AvailQ");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        loBtnSetUPLPL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View entry) {
                // Each row's flag is inverted, and showUPL, the header label and the totals cell
                // end up matching the last row processed. The total switches between sumRealized
                // and sumUPL without a new request. With zero rows nothing changes.
                for (int i = 0; i < adapter.getCount(); i++) {
                    PortfolioSetModel model = adapter.getItem(i);
                    if (model.getShowUPL()) {
                        model.setShowUPL(false);
                        showUPL = false;
                        tvSetUPLPL.setText("PL");
                        tvCashTotalUPLPL.setText(Resource.numberFormat(sumRealized));
                        // The sign colour from checkColor is kept unless it equals the par colour,
                        // in which case white is used.
                        int color = Resource.checkColor(String.valueOf(sumRealized)) != getResources().getColor(R.color.par) ? Resource.checkColor(String.valueOf(sumRealized)) : getResources().getColor(R.color.white);
                        tvCashTotalUPLPL.setTextColor(color);
                    } else {
                        model.setShowUPL(true);
                        showUPL = true;
                        tvSetUPLPL.setText("UPL");
                        tvCashTotalUPLPL.setText(Resource.numberFormat(sumUPL));
                        int color = Resource.checkColor(String.valueOf(sumUPL)) != getResources().getColor(R.color.par) ? Resource.checkColor(String.valueOf(sumUPL)) : getResources().getColor(R.color.white);
                        tvCashTotalUPLPL.setTextColor(color);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Repeats the list's swipe handling so that swipes over the rest of the layout behave the
        // same way.
        loPortEq.setOnTouchListener(new OnSwipeTouchListener(Resource.context) {
            public void onSwipeRight() {

                if (childView == 1) {
                    childView = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        PortfolioSetModel entry = adapter.getItem(i);
                        entry.setShowFirstPage(true);
                    }
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                }
            }

            public void onSwipeLeft() {

                if (childView != 1) {
                    childView = 1;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        PortfolioSetModel entry = adapter.getItem(i);
                        entry.setShowFirstPage(false);
                    }
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                }
            }

            public void onSwipeBottom() {
                adapter.clear();
                getPortfolio();
            }

            public void onSwipeTop() {

            }


        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Each resume requests fresh positions when the device is online.
        getPortfolio();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The request start, end and failure callbacks add no handling of their own and only delegate
     * to the base class.
     */
    @Override
    public void onRequestStart(RequestType requestType) {
        super.onRequestStart(requestType);

    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }


    @Override
    public void onRequestFailed(RequestType requestType) {
        super.onRequestFailed(requestType);
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String response) {
        // Only PORTFOLIO_EQUITY responses are handled, and the base onRequestCompleted is not
        // called. A JSON parse failure clears the rows and totals and shows the no-data label.
        switch (requestType) {
            case PORTFOLIO_EQUITY:
                try {
                    // ShowPortfolio's getInt, getJSONArray, getString and getDouble throw
                    // JSONException on a missing or mistyped field, even partway through the row
                    // loop. Any rows added before the failure are then cleared here.
                    ShowPortfolio(new JSONObject(response));
                } catch (JSONException e) {
                    clearPortfolio();
                    showNoData(true);
                }
        }
    }


    private void showNoData(final boolean isNoData) {
        // runOnUiThread lets callers on any thread change the label's visibility. INVISIBLE,
        // unlike GONE, keeps the label's layout space.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isNoData) {
                    tvSetCashDetailNoData.setVisibility(View.VISIBLE);
                } else {
                    tvSetCashDetailNoData.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    private void clearPortfolio() {
        // The sums are reset as well because the UPL/PL button reads them; after a clear it
        // formats zero.
        sumCostValue = 0;
        sumMktValue = 0;
        sumUPL = 0;
        sumRealized = 0;
        adapter.clear();
        adapter.notifyDataSetChanged();
        tvCashTotalPerUPL.setText("");
        tvCashTotalCostValue.setText("");
        tvCashTotalMktValue.setText("");
        tvCashTotalUPLPL.setText("");
    }

    /**
     * Gives other code the shared adapter that ShowPortfolio fills.
     */
    public PortfolioSetAdapter getCashAdapter() {
        return adapter;
    }

    public void getPortfolio() {
        // Builds the request from the logged-in user and the current account.
        // addBaseContentValueWithTicket adds more shared fields to the same map before callRequest
        // sends it, and the reply comes back through onRequestCompleted. An exception while
        // building, such as an unset account, is only printed and no request is sent. When
        // offline, only a toast appears and the current rows stay.
        if (Resource.checkInternetPresent(getActivity())) {
            try {

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("UserID", Resource.userModel.getLogin());
                param.put("UserType", Resource.userModel.getValid());
                param.put("AccountNumber", Resource.currentAccount.getsFrontAccount());
                param.put("appSource", Resource.poemsEnv.getAppSource());
                Resource.addBaseContentValueWithTicket(param);
                callRequest(param, RequestType.PORTFOLIO_EQUITY,
                        Resource.poemsEnv.getZeusEquity_URL() + "/api/Order/TicketGetPosition");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }


    /**
     * Totals are zeroed before the status check. When Status is not 1 or Value is empty, the
     * rows and the total views are cleared.
     */
    public void ShowPortfolio(JSONObject jsObject) throws JSONException {
        sumCostValue = 0;
        sumMktValue = 0;
        sumUPL = 0;
        sumRealized = 0;
        if (jsObject.getInt("Status") == 1) {

            JSONArray jsArr = jsObject.getJSONArray("Value");
            if (jsArr.length() != 0) {
                adapter.clear();
                childView = 0;
                // Each non-empty load returns the view to page 0 and resets the indicators.
                // ShowPortfolioHeaderBottom, called after the loop, moves the flippers to match.
                indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                for (int x = 0; x < jsArr.length(); x++) {
                    PortfolioSetModel model = new PortfolioSetModel();

                    JSONObject object = jsArr.getJSONObject(x);
                    // Example: InstrumentId "ABC " with NVDR true and Position "SHORT" becomes
                    // "ABC-R (SHORT)". A LONG row that is not NVDR keeps the raw id as sent.
                    String symbol = object.getString("InstrumentId");
                    String position = object.getString("Position");
                    boolean NVDR = object.getBoolean("NVDR");
                    if (NVDR) {
                        symbol = symbol.trim() + "-R";
                    }

                    if (!position.trim().equalsIgnoreCase("LONG")) {
                        symbol = symbol.trim() + " (" + position + ")";
                    }
                    model.setSymbol(symbol);
                    // The string values are stored as sent for display, while getDouble parses the
                    // same fields again for the sums.
                    model.setAvial_q(object.getString("OnHand"));
                    model.setBal_q(object.getString("Sellable"));
                    model.setCost(object.getString("AvgPrice"));
                    model.setLast(object.getString("MKTPrice"));
                    model.setCost_value(object.getString("TotalCost"));
                    model.setMkt_value(object.getString("MKTValue"));
                    model.setUpl(object.getString("Unrealized"));
                    model.setPl(object.getString("Realized"));
                    model.setShowUPL(showUPL);
                    sumCostValue = sumCostValue + object.getDouble("TotalCost");
                    sumMktValue = sumMktValue + object.getDouble("MKTValue");
                    sumUPL = sumUPL + object.getDouble("Unrealized");
                    sumRealized = sumRealized + object.getDouble("Realized");
                    double uplPL = object.getDouble("Unrealized");
                    double costCal = object.getDouble("TotalCost");
                    double oPlPL;
                    // Per-row percent is 0 when Position is "B" or Unrealized is 0; otherwise it
                    // is Unrealized*100/TotalCost, so 50 on 1000 gives 5.0. The fallback of 100
                    // for zero cost never appears, because the row text is "-" whenever TotalCost
                    // is 0.
                    if(position.equalsIgnoreCase("B") || object.getDouble("Unrealized") == 0.0){
                        oPlPL = 0.0;
                    }else{
                        oPlPL = (costCal != 0.0)? object.getDouble("Unrealized") * 100 / costCal : 100;
                    }
                    // String.valueOf gives unrounded text, e.g. 1 on 3 gives "33.333333333333336".
                    model.setPer_upl((costCal==0?"-":String.valueOf(oPlPL)));
                    adapter.add(model);
                }
                adapter.notifyDataSetChanged();
                ShowPortfolioHeaderBottom();
                // The total percent is weighted by cost. For example, UPL of 100 and 50 on costs
                // of 1000 each gives 150*100/2000 = 7.5. A zero total cost gives 0.
                double value = sumCostValue != 0.0 ? sumUPL * 100 / sumCostValue : 0.0;
                tvCashTotalPerUPL.setText(Resource.numberFormat(value) + "%");
                tvCashTotalPerUPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(value)));
                tvCashTotalCostValue.setText(Resource.numberFormat(sumCostValue));
                tvCashTotalMktValue.setText(Resource.numberFormat(sumMktValue));
                if (showUPL) {
                    tvCashTotalUPLPL.setText(Resource.numberFormat(sumUPL));
                    int color = Resource.checkColorWhichWhite(String.valueOf(sumUPL));
                    tvCashTotalUPLPL.setTextColor(color);
                } else {
                    tvCashTotalUPLPL.setText(Resource.numberFormat(sumRealized));
                    int color = Resource.checkColorWhichWhite(String.valueOf(sumRealized));
                    tvCashTotalUPLPL.setTextColor(color);
                }
                showNoData(false);
            } else {
                clearPortfolio();
                showNoData(true);
            }
        } else {
            clearPortfolio();
            showNoData(true);
            // If the Error field is missing, this line throws after the clear, and
            // onRequestCompleted responds by clearing again.
            showToast(jsObject.getString("Error"));

        }
    }

    public void ShowPortfolioHeaderBottom() {
        // Both flippers take the same index, so their children must be in the same page order as
        // the row pages.
        vfHeader.setDisplayedChild(childView);
        vfTotal.setDisplayedChild(childView);
    }

}
