/*
 * Shows the account's derivative positions as list rows with two swipeable pages of columns, a
 * totals bar and a toggle between unrealized and realized profit. onResume and a downward swipe
 * call getPortfolio, which posts a request tagged PORTFOLIO_DERIVATIVE; onRequestCompleted parses
 * that reply and hands it to ShowPortfolio. ShowPortfolio rebuilds the adapter rows, accumulates
 * cost, market value, UPL and realized PL into fields, and fills the totals. The toggle and swipe
 * handlers later reuse those sums, the showUPL flag and the childView page index instead of
 * recomputing. Views are looked up from the activity in onActivityCreated, so that must run before
 * any reply is shown.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PortfolioTfexAdapter;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PortfolioTfexModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioTfexData extends PortfolioFragment{
    LinearLayout loCallForce, loBtnTfexUPLPL ,loBtnPortfolioAcc ,indicat01 ,indicat02;
    TextView tvTradeLimit, tvWithdraw, tvTfexDetailNoData ,tvTfexTotalPerUPL, tvTfexTotalCostValue;
    TextView tvTfexTotalMktValue, tvTfexTotalUPLPL,tvTfexDataCallForce ,tvTfexCallForceLable , tvShowAccount;
    ListView lvTfexData;
    protected TextView tvTfexUPLPL;
    LinearLayout parentLayout;
    PopupWindow puSelectAccount;
    /**
     * Chooses the figure shown in rows and the total label: true for unrealized, false for
     * realized. ShowPortfolio copies it into every new row, so a reload keeps the user's choice.
     */
    protected boolean showUPL = true;
    List<String> listAccItems;

    private PortfolioTfexAdapter adapter;

    /**
     * Totals that ShowPortfolio resets to zero and rebuilds on each load. The UPL/PL toggle reads
     * sumUPL and sumRealized directly, so they must match the rows currently in the adapter.
     */
    double sumCostValue = 0 , sumMktValue = 0 ,sumUPL = 0 ,sumRealized = 0;
    TextView tvAppLimit;
    ViewFlipper vfHeader ,vfTotal;
    /**
     * Page shown by both view flippers and by the rows: 0 for the first page of columns, 1 for the
     * second. Only these two values are ever assigned.
     */
    private int childView = 0;
    RelativeLayout loPortTfex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio_tfex_data_noncase, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loPortTfex = getActivity().findViewById(R.id.loPortTfex);
        tvTfexUPLPL = getActivity().findViewById(R.id.tvTfexHeaderUPLPL);
        tvTfexCallForceLable = getActivity().findViewById(R.id.tvLabelCallForce);
        loBtnTfexUPLPL = getActivity().findViewById(R.id.loBtnTfexUPLPL);
        loBtnPortfolioAcc = getActivity().findViewById(R.id.loBtnPortfolioAcc);
        lvTfexData = getActivity().findViewById(R.id.lvPortTfex);
        indicat01 = getActivity().findViewById(R.id.indicat01);
        indicat02 = getActivity().findViewById(R.id.indicat02);
        tvTfexDetailNoData = getActivity().findViewById(R.id.tvNoData);
        tvTfexTotalPerUPL = getActivity().findViewById(R.id.tvTotalPercentUPL);
        tvTfexTotalCostValue = getActivity().findViewById(R.id.tvTotalCostValue);
        tvTfexTotalMktValue = getActivity().findViewById(R.id.tvTotalMktValue);
        tvTfexTotalUPLPL = getActivity().findViewById(R.id.tvTotalUPLPL);
        vfHeader = getActivity().findViewById(R.id.vfPortfolioTfexDetailHeader);
        vfTotal = getActivity().findViewById(R.id.vfPortfolioSetTotal);
        // The list keeps this one adapter for its whole life; loads and clears empty and refill it
        // rather than replacing it.
        adapter = new PortfolioTfexAdapter(getActivity(),null);
        lvTfexData.setAdapter(adapter);



        // Swipes on the list: right goes back to page 0, left goes to page 1, down reloads. A page
        // change flags every row, notifies the adapter, flips the header and total flippers
        // through ShowPortfolioHeaderBottom, and swaps the indicator dots.
        lvTfexData.setOnTouchListener(new OnSwipeTouchListener(Resource.context){
            public void onSwipeRight() {
                // The guard makes a repeated swipe toward the page already shown do nothing.
                if(childView == 1){
                    childView = 0;
                    for(int i =0 ; i < adapter.getCount() ; i++ ){
                        PortfolioTfexModel data = adapter.getItem(i);
                        data.setShowFirstPage(true);
                    }
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_inact));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_act));
                }
            }
            public void onSwipeLeft() {
                if(childView != 1){
                    childView = 1;
                    for(int i =0 ; i < adapter.getCount() ; i++ ){
                        PortfolioTfexModel data = adapter.getItem(i);
                        data.setShowFirstPage(false);
                    }
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_act));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_inact));
                }
            }

            @Override
            public void onSwipeTop() {

            }
            // Rows are emptied before the request so stale positions vanish while the reload is
            // pending.
            public void onSwipeBottom() {
                // reload the portfolio
                adapter.clear();
                getPortfolio();
            }

        });
        // Each row's flag flips from its own current value, and each iteration also sets showUPL
        // and the total label. Because ShowPortfolio gives every row the same flag, all rows flip
        // together. With no rows the loop never runs, so neither showUPL nor the label changes.
        loBtnTfexUPLPL.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    PortfolioTfexModel data = adapter.getItem(i);
                    if (data.getShowUPL()) {
                        data.setShowUPL(false);
                        showUPL = false;
                        tvTfexUPLPL.setText("PL");
                        tvTfexTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumRealized)));
                        tvTfexTotalUPLPL.setTextColor(Resource.checkColor(String.valueOf(sumRealized)));
                    } else {
                        data.setShowUPL(true);
                        showUPL = true;
                        tvTfexUPLPL.setText("UPL");
                        tvTfexTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumUPL)));
                        tvTfexTotalUPLPL.setTextColor(Resource.checkColor(String.valueOf(sumUPL)));
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        // The same swipe handling on the surrounding layout, so swipes outside the list rows also
        // change page or reload. Both listeners share childView, so the page state stays
        // consistent whichever view received the gesture.
        loPortTfex.setOnTouchListener(new OnSwipeTouchListener(Resource.context){
            public void onSwipeRight() {
                if(childView == 1){
                    childView = 0;
                    for(int i =0 ; i < adapter.getCount() ; i++ ){
                        PortfolioTfexModel data = adapter.getItem(i);
                        data.setShowFirstPage(true) ;
                    }
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_inact));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_act));
                }
            }
            public void onSwipeLeft() {
                if(childView != 1){
                    childView = 1;
                    for(int i =0 ; i < adapter.getCount() ; i++ ){
                        PortfolioTfexModel data = adapter.getItem(i);
                        data.setShowFirstPage(false);
                    }
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_act));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_inact));
                }
            }

            @Override
            public void onSwipeTop() {

            }
            public void onSwipeBottom() {
                // reload the portfolio
                adapter.clear();
                getPortfolio();
            }

        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // getPortfolio catches errors only inside its own try; this outer catch also covers the
        // connectivity check and toast that sit outside it.
        try {
            getPortfolio();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestStart(RequestType type) {
        super.onRequestStart(type);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestFailed(RequestType type) {
        super.onRequestFailed(type);
    }

    /**
     * Only position responses are handled. A response that does not parse clears the rows and
     * totals and shows the no-data label.
     */
    @Override
    public void onRequestCompleted(RequestType type, String response) {
        switch (type) {
            case PORTFOLIO_DERIVATIVE:
                // ShowPortfolio throws JSONException for a missing field in any row, so a list
                // left half built by a bad row is also cleared here.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ShowPortfolio(jsonObject);
                } catch (JSONException e) {
                    clearPortfolio();
                    showNoData(true);
                }
                break;


        }

    }


    /**
     * INVISIBLE keeps the label's space in the layout when hidden, so surrounding views do not
     * shift.
     */
    private void showNoData(boolean isShow){
        if(isShow){
            tvTfexDetailNoData.setVisibility(View.VISIBLE);
        }else{
            tvTfexDetailNoData.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets sums, rows and total labels only; showUPL, childView, the indicator dots and the
     * no-data label are left for callers to set.
     */
    private void clearPortfolio() {
        sumCostValue = 0;
        sumMktValue = 0;
        sumUPL = 0;
        sumRealized = 0;
        adapter.clear();
        adapter.notifyDataSetChanged();
        tvTfexTotalPerUPL.setText("");
        tvTfexTotalCostValue.setText("");
        tvTfexTotalMktValue.setText("");
        tvTfexTotalUPLPL.setText("");
    }

    /**
     * Returns the live adapter, so callers see and affect the same rows ShowPortfolio fills.
     */
    public PortfolioTfexAdapter getTfexAdapter(){
        return adapter;
    }


    /**
     * Posts a request through the gateway for the current front account, tagged
     * PORTFOLIO_DERIVATIVE_CALLFORCE; onRequestCompleted has no case for that tag.
     */
    public void getCallForce() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> content = new HashMap<>();
                content.put("fn", "DERIVATIVES_GETPORTFOLIO");
                content.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                Resource.addBaseContentValueWithTicket(content);
                callRequest(content, RequestType.PORTFOLIO_DERIVATIVE_CALLFORCE, Resource.poemsEnv.getkGateWay_URL());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Builds the position request from Resource's logged-in user and current account, adds the
     * base fields and ticket, and posts it to the derivatives URL tagged PORTFOLIO_DERIVATIVE so
     * the reply reaches ShowPortfolio. Without a connection only a toast appears and the current
     * rows stay.
     */
    public void getPortfolio() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> content = new HashMap<>();
                content.put("UserID", Resource.userModel.getLogin());
                content.put("AccountNumber", Resource.currentAccount.getsFrontAccount());
                content.put("UserType", Resource.userModel.getValid());
                content.put("appSource", Resource.poemsEnv.getAppSource());
                Resource.addBaseContentValueWithTicket(content);

                callRequest(content, RequestType.PORTFOLIO_DERIVATIVE, Resource.poemsEnv.getZeusDerivatives_URL() + "/api/OrderDerivative/TicketGetPosition");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Expects a Status field and, when it is 1, a Value object; a missing key throws JSONException
     * to the caller. Sums are zeroed first so totals never carry over from a previous load.
     */
    public void ShowPortfolio(JSONObject jsonObject) throws JSONException {

        sumCostValue = 0;
        sumMktValue = 0;
        sumUPL = 0;
        sumRealized = 0;

        // Any status other than 1 clears rows and totals, shows the no-data label and toasts the
        // server's Error text.
        if (jsonObject.getInt("Status") == 1) {
            // Rows are cleared here on a successful status, and by clearPortfolio otherwise.
            adapter.clear();
            // Every reload returns to the first page; the dots follow with the rows below.
            childView = 0;
            JSONObject data = jsonObject.getJSONObject("Value");
            // Without CustomerPosition nothing further happens: rows were cleared above, but the
            // adapter is not notified and the total labels keep their previous text.
            if (data.has("CustomerPosition")) {
                JSONArray objs = data.getJSONArray("CustomerPosition");
                // An empty array shows no-data and clears the total labels.
                if (objs.length() == 0) {
                    clearPortfolio();
                    showNoData(true);
                } else {
                    for (int index = 0; index < objs.length(); index++) {
                        PortfolioTfexModel model = new PortfolioTfexModel();
                        JSONObject obj = objs.getJSONObject(index);

                        // These fields are stored as strings for display; several are read again
                        // below with getDouble, so those must also parse as numbers or the whole
                        // load fails.
                        model.setSymbol(obj.getString("sSeries"));
                        model.setL(obj.getString("LQty"));
                        model.setS(obj.getString("sQty"));
                        model.setCost(obj.getString("nmrAvgCost"));
                        model.setLast(obj.getString("LastSale"));
                        model.setUpl(obj.getString("UnrealizedPL"));
                        model.setPl(obj.getString("RealizedPL"));
                        model.setShowUPL(showUPL);

                        double nmrLqty = obj.getDouble("LQty");
                        double nmrSqty = obj.getDouble("sQty");
                        double riPriceFactor = obj.getDouble("iPriQuoteFactor");
                        double nmrAvgCost = obj.getDouble("nmrAvgCost");
                        double nmrLastSale = obj.getDouble("LastSale");
                        // Net position, long minus short; positive means net long. For example
                        // LQty 3 and sQty 1 give 2, while LQty 0 and sQty 2 give -2.
                        double dQty = nmrLqty - nmrSqty;
                        // Percent gain relative to average cost, with the sign reversed when not
                        // net long. With cost 100 and last 110 a long gives 10 and a short gives
                        // -10. A flat position (dQty 0) takes the short branch, and zero cost
                        // yields 0 to avoid dividing by zero.
                        double percentUpl =nmrAvgCost !=0.0?  dQty > 0 ? ((nmrLastSale - nmrAvgCost) / nmrAvgCost) * 100 : ((nmrAvgCost -nmrLastSale ) / nmrAvgCost) *100 :0.0 ;
                        model.setPer_upl(String.valueOf(percentUpl));

                        // Uses the absolute quantity times the price factor times the price. For
                        // example dQty -2, factor 200 and cost 100 give 40000; with last 110 the
                        // market value is 44000.
                        double costValue = Math.abs(dQty)*riPriceFactor*nmrAvgCost ;
                        double mktValue = Math.abs(dQty)*riPriceFactor*nmrLastSale ;
                        model.setCost_value(Resource.numberFormatWithOutDigit(costValue));
                        model.setMkt_value(Resource.numberFormatWithOutDigit(mktValue));
                        sumCostValue += costValue;
                        sumMktValue += mktValue;
                        // Total profit uses the server's UnrealizedPL and RealizedPL fields, not
                        // market value minus cost.
                        sumUPL   +=  obj.getDouble("UnrealizedPL");
                        sumRealized += obj.getDouble("RealizedPL");
                        adapter.add(model);

                    }
                    // The adapter is notified once after all rows are added; the flippers return
                    // to page 0 because childView was reset above, and the dots are set to match.
                    adapter.notifyDataSetChanged();
                    ShowPortfolioHeaderBottom();
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_inact));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity() ,R.drawable.white_indicator_act));
                    showNoData(false);
                    // Total percent is sumUPL * 100 / sumCostValue; for example a UPL of 4000 on a
                    // cost of 40000 shows 10%. Zero total cost shows 0.
                    Double percentUpl = sumCostValue !=0.0? (sumUPL *100)/sumCostValue : 0.0 ;
                    tvTfexTotalPerUPL.setText(Resource.numberFormat(String.valueOf(percentUpl)) + "%");
                    tvTfexTotalPerUPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(percentUpl)));
                    tvTfexTotalCostValue.setText(Resource.numberFormat(String.valueOf(sumCostValue)));
                    tvTfexTotalMktValue.setText(Resource.numberFormat(String.valueOf(sumMktValue)));
                    // The total follows showUPL, so a reload keeps whichever figure the toggle
                    // last selected.
                    if (showUPL) {
                        tvTfexTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumUPL)));
                        tvTfexTotalUPLPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(sumUPL)));
                    } else {
                        tvTfexTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumRealized)));
                        tvTfexTotalUPLPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(sumRealized)));
                    }
                }

            }
        } else {
            clearPortfolio();
            showNoData(true);
            showToast(jsonObject.getString("Error"));
        }
    }

    /**
     * Drives both flippers from childView so the header and totals show the same page as the rows;
     * callers set childView and the row flags before calling.
     */
    public void ShowPortfolioHeaderBottom(){
        vfHeader.setDisplayedChild(childView);
        vfTotal.setDisplayedChild(childView);
    }

    /**
     * Returns true only when cash is below tfex; cmg and plt are accepted but not read. Cash 500
     * and tfex 800 give true, equal values give false.
     */
    protected boolean calCallForce(double cash, double cmg ,double tfex ,double plt){
        if(cash  < tfex ) return true;
        return false;
    }


}
