/*
 * Shows the trades of the active quote grouped by price, as SET equity or TFEX derivative rows
 * depending on actQuoteInfoModel.getIsSET(). getDeal sends a request to the matching endpoint.
 * onRequestCompleted hands the JSON reply to ShowDealSET or ShowDealTFEX, which fill the list and
 * add up buy, sell and total volumes in fields. calDealVolBar then turns those fields into
 * percentage labels and bar weights. The totals are fields shared across requests, so both
 * setMenuVisibility and pull-to-refresh zero them before each new getDeal. Only the adapter chosen
 * in onActivityCreated exists, so every later step must branch on getIsSET the same way.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PriceSETLastDoneAdapter;
import com.jalnotor.poemsii.adapter.PriceTFEXLastDoneAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PriceSetLastDoneModel;
import com.jalnotor.poemsii.model.PriceTfexLastDoneModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceDeal extends POEMSFragment {
    TextView tvDealNoData, tvPerBuyDealVol, tvPerSellDealVol, tvPerWithOutSideDealVol;
    TextView tvBuyDealVol, tvSellDealVol;
    ListView lvPriceDeal;
    ProgressBar progressDeal;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * dealBuyVol and dealSellVol add up the "A" and "C" volumes of every row. dealWithOutSideVol
     * is overwritten on each row with that row's "E" value rather than summed.
     */
    private double dealBuyVol = 0, dealSellVol = 0, dealWithOutSideVol = 0, totalDealVolume = 0;

    protected PriceSETLastDoneAdapter adapterSet;
    protected PriceTFEXLastDoneAdapter adapterTfex;

    /**
     * totalVolume sums A+C+E over all rows and is the denominator for the percentages. peakVolume
     * is the largest single buy or sell volume seen so far in the reply.
     */
    double totalVolume = 0, peakVolume = 0;


    /**
     * Stores the text under the "msg" argument key; nothing in this class reads it back.
     */
    public static PriceDeal newInstance(String text) {
        PriceDeal f = new PriceDeal();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.price_deal, container, false);
        tvDealNoData = (TextView) rootView.findViewById(R.id.tvNoData);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views are looked up in the activity's view hierarchy, not in rootView.
        progressDeal = (ProgressBar) getActivity().findViewById(R.id.progressDeal);
        lvPriceDeal = (ListView) getActivity().findViewById(R.id.lvPriceDeal);
        tvPerBuyDealVol = (TextView) getActivity().findViewById(R.id.tvPerBuyDealVol);
        tvPerSellDealVol = (TextView) getActivity().findViewById(R.id.tvPerSellDealVol);
        tvPerWithOutSideDealVol = (TextView) getActivity().findViewById(R.id.tvPerDealWithOutSideVol);
        tvBuyDealVol = (TextView) getActivity().findViewById(R.id.tvBuyDealVolume);
        tvSellDealVol = (TextView) getActivity().findViewById(R.id.tvSellDealVolume);

        //pull to refresh
        pullToRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.pullToRefreshPriceDeal);
        // Only refreshes when a quote model exists. The spinner is stopped as soon as getDeal
        // returns, not when the reply arrives through onRequestCompleted.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (actQuoteInfoModel != null) {
                    dealBuyVol = 0;
                    dealSellVol = 0;
                    totalDealVolume = 0;
                    totalVolume = 0;
                    peakVolume = 0;
                    getDeal();
                    pullToRefresh.setRefreshing(false);
                }
            }
        });
        // Exactly one adapter is created and the other stays null, so getDeal, the Show methods
        // and clearDealView all repeat this same getIsSET test.
        if (actQuoteInfoModel != null) {
            if (actQuoteInfoModel.getIsSET()) {
                adapterSet = new PriceSETLastDoneAdapter(getActivity(), actQuoteInfoModel, null);
                lvPriceDeal.setAdapter(adapterSet);
            }
            if (!actQuoteInfoModel.getIsSET()) {
                adapterTfex = new PriceTFEXLastDoneAdapter(getActivity(), actQuoteInfoModel, null);
                lvPriceDeal.setAdapter(adapterTfex);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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

    @Override
    public void onRequestCompleted(RequestType type, String response) {
        // Only PRICE_DEAL replies are handled; any other request type falls through the switch and
        // is ignored.
        switch (type) {
            case PRICE_DEAL:
                // A reply that arrives after the screen was left, e.g. for the previous quote, is
                // dropped.
                if (getActivity() == null)
                    break;

                try {

                    // A malformed reply makes the JSONObject constructor throw JSONException,
                    // which is caught below and turns on the no-data label.
                    if (actQuoteInfoModel.getIsSET()) {
                        ShowDealSET(new JSONObject(response));
                    }
                    if (!actQuoteInfoModel.getIsSET()) {
                        ShowDealTFEX(new JSONObject(response));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvDealNoData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Used as the signal that this page became visible. An empty active quote means no instrument
     * is selected, so nothing is reset or requested. calDealVolBar runs with all totals at zero,
     * which shows both bars gray with equal weight 1 until the reply arrives.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")) {
                dealBuyVol = 0;
                dealSellVol = 0;
                totalDealVolume = 0;
                totalVolume = 0;
                peakVolume = 0;
                calDealVolBar();
                getDeal();
            }
        }
    }

    //get trades by price
    public void getDeal() {

        // Without a connection only a toast is shown and no request is made.
        if (Resource.checkInternetPresent(getActivity())) {
            if (actQuoteInfoModel != null) {
                if (actQuoteInfoModel.getIsSET()) {
                    // The list is cleared before sending because the Show methods only append
                    // rows.
                    adapterSet.clear();
                    try {

                        HashMap<String, String> values = new HashMap<String, String>();
                        values.put("UserID", Resource.userModel.getLogin());
                        values.put("InstrumentID", Resource.poemsEnv.getActiveQuote());

                        // Adds the shared base and ticket fields to the same map before it is
                        // sent.
                        Resource.addBaseContentValueWithTicket(values);
                        callRequest(values, RequestType.PRICE_DEAL, Resource.poemsEnv
                                .getZeusEquity_URL() + "/api/MarketEquity/TicketGetTradeByPrice");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same request as the SET branch, but sent to the derivatives endpoint.
                if (!actQuoteInfoModel.getIsSET()) {
                    adapterTfex.clear();
                    try {

                        HashMap<String, String> values = new HashMap<String, String>();
                        values.put("UserID", Resource.userModel.getLogin());
                        values.put("InstrumentID", Resource.poemsEnv.getActiveQuote());

                        Resource.addBaseContentValueWithTicket(values);
                        callRequest(values, RequestType.PRICE_DEAL, Resource.poemsEnv
                                .getZeusDerivatives_URL() + "/api/MarketDerivatives/TicketGetTradeByPrice");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }

    }

    //Show Deal SET
    public void ShowDealSET(JSONObject dealJson) throws JSONException {
        // Only Status 1 is treated as data; any other status leaves the list and the no-data label
        // unchanged. Per row, "P" is the price, "A" and "C" are the buy and sell volumes, and "B"
        // and "D" go to the row's buy and sell done fields.
        if (dealJson != null && dealJson.getInt("Status") == 1) {
            JSONArray jsonArray = dealJson.getJSONArray("Value");
            if (jsonArray.length() == 0) {
                tvDealNoData.setVisibility(View.VISIBLE);
            } else {
                double buyVol = 0;
                double sellVol = 0;
                tvDealNoData.setVisibility(View.INVISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    PriceSetLastDoneModel item = new PriceSetLastDoneModel();
                    buyVol = jObj.getDouble("A");
                    sellVol = jObj.getDouble("C");
                    dealWithOutSideVol = jObj.getDouble("E");

                    // peakVolume only grows, so each row receives the peak seen up to and
                    // including itself. For example, rows (A=500, C=200) then (A=100, C=800) give
                    // references of 500 and then 800. On a tie the else branch uses sellVol, which
                    // holds the same value.
                    if (buyVol > sellVol) {
                        if (buyVol >= peakVolume) {
                            peakVolume = buyVol;
                        }
                    } else {
                        if (sellVol >= peakVolume) {
                            peakVolume = sellVol;
                        }
                    }

                    // The "E" volume is included, so the buy and sell percentages can total less
                    // than 100. For example, buys 600, sells 400 and E 1000 give 30% and 20%.
                    totalVolume = totalVolume + (buyVol + sellVol + dealWithOutSideVol);
                    item.set_price(jObj.getString("P"));
                    item.setBuy_done(jObj.getString("B"));
                    item.setBuy_volume(String.valueOf(buyVol));
                    dealBuyVol += buyVol;
                    item.setSell_done(jObj.getString("D"));
                    item.setSell_volume(String.valueOf(sellVol));
                    dealSellVol += sellVol;

                    item.setTotalVolume(peakVolume);
                    adapterSet.add(item);
                    // The list is notified once per added row rather than once after the loop.
                    adapterSet.notifyDataSetChanged();
                }
                // In the SET path the bar update is posted to the UI thread, while the TFEX path
                // calls calDealVolBar directly.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calDealVolBar();
                    }
                });
            }
        }
    }

    //Show Deal TFEX
    public void ShowDealTFEX(JSONObject dealJson) throws JSONException {
        if (dealJson != null && dealJson.getInt("Status") == 1) {
            JSONArray jsonArray = dealJson.getJSONArray("Value");
            if (jsonArray.length() == 0) {
                tvDealNoData.setVisibility(View.VISIBLE);
            } else {
                double buyVol = 0;
                double sellVol = 0;
                tvDealNoData.setVisibility(View.INVISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    PriceTfexLastDoneModel item = new PriceTfexLastDoneModel();
                    buyVol = jObj.getDouble("A");
                    sellVol = jObj.getDouble("C");

                    if (buyVol > sellVol) {
                        if (buyVol >= peakVolume) {
                            peakVolume = buyVol;
                        }
                    } else {
                        if (sellVol >= peakVolume) {
                            peakVolume = sellVol;
                        }
                    }

                    dealWithOutSideVol = jObj.getDouble("E");
                    totalVolume = totalVolume + (buyVol + sellVol + dealWithOutSideVol);

                    // The price is formatted with the quote's decimal count. "G" and "H" go to bid
                    // and ask. The volumes are kept as the raw "A"/"C" strings, whereas the SET
                    // path stores String.valueOf(double), so 500 appears there as "500.0".
                    item.setPrice(Resource.numberTfexFormat(jObj.getString("P"), actQuoteInfoModel.getsDecimalInPrice()));
                    item.setBid(jObj.getString("G"));
                    item.setL_done(jObj.getString("B"));
                    item.setL_volue(jObj.getString("A"));
                    dealBuyVol += buyVol;
                    item.setS_done(jObj.getString("D"));
                    item.setS_volue(jObj.getString("C"));
                    dealSellVol += sellVol;
                    item.setAsk(jObj.getString("H"));
                    item.setTotalValue(peakVolume);
                    adapterTfex.add(item);
                    adapterTfex.notifyDataSetChanged();
                }
                calDealVolBar();
            }
        }
    }


    /**
     * Registering tvDealNoData as the list's empty view makes the label appear whenever the
     * adapter has no rows.
     */
    public void clearDealView() {
        if (actQuoteInfoModel.getIsSET()) {
            adapterSet.clear();
        }
        if (!actQuoteInfoModel.getIsSET()) {
            adapterTfex.clear();
        }
        lvPriceDeal.setEmptyView(tvDealNoData);
    }

    /**
     * Each weight defaults to 1 so a side with zero volume still keeps a small share. Otherwise it
     * is that side's share of totalVolume in percent, cut to an int for the layout weight. For
     * example, dealBuyVol 300 over totalVolume 900 gives 33.33, weight 33.
     */
    private void calDealVolBar() {
        double dealBuy = 1, dealSell = 1;

        if (dealBuyVol != 0) {
            dealBuy = (dealBuyVol * 100) / totalVolume;
        }
        if (dealSellVol != 0) {
            dealSell = (dealSellVol * 100) / totalVolume;
        }
        LinearLayout.LayoutParams lesellParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (int) dealSell);
        LinearLayout.LayoutParams leParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (int) dealBuy);

        tvPerBuyDealVol.setLayoutParams(lesellParam);
        tvPerSellDealVol.setLayoutParams(leParam);
        // The percentage text uses the unrounded double; zero volume shows a formatted 0.0 on the
        // gray background instead.
        if (dealBuyVol != 0) {
            tvPerBuyDealVol.setText(Resource.numberFormatWithOutDigit(dealBuy) + "%");
            tvPerBuyDealVol.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deal_buy));
        } else {
            tvPerBuyDealVol.setText(Resource.numberFormatWithOutDigit(0.0) + "%");
            tvPerBuyDealVol.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.sq_gray_lv_two));
        }
        if (dealSellVol != 0) {
            tvPerSellDealVol.setText(Resource.numberFormatWithOutDigit(dealSell) + "%");
            tvPerSellDealVol.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deal_sell));
        } else {
            tvPerSellDealVol.setText(Resource.numberFormatWithOutDigit(0.0) + "%");
            tvPerSellDealVol.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.sq_gray_lv_two));
        }
        // The absolute buy and sell volumes are shown in K-formatted form regardless of the
        // percentages.
        tvBuyDealVol.setText(Resource.volumeFormatWithK(dealBuyVol));
        tvSellDealVol.setText(Resource.volumeFormatWithK(dealSellVol));
        // A side is hidden only when it has no volume and the other side has some. When both are
        // zero, both stay visible and gray.
        if (dealBuyVol == 0 && dealSellVol > 0) {
            tvPerBuyDealVol.setVisibility(View.GONE);
        } else {
            tvPerBuyDealVol.setVisibility(View.VISIBLE);
        }
        if (dealSellVol == 0 && dealBuyVol > 0) {
            tvPerSellDealVol.setVisibility(View.GONE);
        } else {
            tvPerSellDealVol.setVisibility(View.VISIBLE);
        }
    }
}
