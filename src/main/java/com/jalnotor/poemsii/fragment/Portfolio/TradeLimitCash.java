/*
 * Shows the account's cash trade limits in three labels. onResume calls getTradeLimit, which posts
 * a TRADE_LIMIT request through the gateway; onRequestCompleted parses the reply as a JSON array
 * and passes it to ShowTradelimit, which writes the labels. The labels are looked up from the
 * activity in onActivityCreated, before onResume sends the request.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeLimitCash extends POEMSFragment{
    TextView tvTradeLimit, tvCashLimit, tvAppLimit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cash_trade_limit, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvTradeLimit = getActivity().findViewById(R.id.tvCashDataTrdLimit);
        tvAppLimit = getActivity().findViewById(R.id.tvCashDataAppLimit);
        tvCashLimit = getActivity().findViewById(R.id.tvCashDataStartLimit);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTradeLimit();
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

    @Override
    public void onRequestCompleted(RequestType type, String response) {
        switch(type){
            case TRADE_LIMIT:
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    ShowTradelimit(jsonArray);
                } catch (JSONException e) { }
                break;

        }
    }

    public void getTradeLimit() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> content = new HashMap<>();
                content.put("fn", "STOCK_GETTRADELIMIT");
                content.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                Resource.addBaseContentValueWithTicket(content);
                callRequest(content, RequestType.TRADE_LIMIT, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Reads only the first array element; its msg field is a JSON string that is parsed again to
     * reach the trade array. Each trade entry overwrites the same labels, so the last entry's
     * values are shown. A status other than 1 or an empty trade array leaves the labels unchanged,
     * and any other failure is caught and printed.
     */
    public void ShowTradelimit(JSONArray jsonArray) throws JSONException {
        try {
        JSONObject jsonObj = jsonArray.getJSONObject(0);
        if( jsonObj.getInt("status") == 1) {
            JSONObject jsonMSG = new JSONObject(jsonObj.getString("msg"));
            JSONArray cmgLimit = jsonMSG.getJSONArray("trade");
            for (int idx = 0; idx < cmgLimit.length(); idx++) {
                JSONObject name = cmgLimit.getJSONObject(idx);
                try {
                    // The start-limit label comes from the current account held in Resource, not
                    // from the response.
                    tvCashLimit.setText(Resource.currentAccount.getCashAmount());
                    tvTradeLimit.setText(Resource.numberFormat(name.getString("Cash_CreditBalance")));
                    tvAppLimit.setText(Resource.numberFormat(name.getString("Cash_Creditlimit")));
                } catch (JSONException jsonE) {jsonE.printStackTrace();}
            }
        }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
