/*
 * Shows a derivatives account's limits, using the parent's request cycle but with its own request
 * and parsing. getTradeLimit posts a DERIVATIVES_GETCUSTINFO call for the current front account to
 * the gateway, tagged TRADE_LIMIT. ShowTradelimit reads the first reply element and parses its msg
 * string. It writes account-wide and per-customer values into eight views through a
 * PortfolioDerivativesModel.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PortfolioDerivativesModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** The panel of TradeLimitCash for another account type: same request cycle, its own views. */
public class TradeLimitDerivative extends TradeLimitCash {
    TextView tvCash, tvBuyLimit, tvEB, tvEE, tvUPL, tvRealPL, tvIM, tvMM;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.derivative_trade_limit, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first, so the parent's setup is done before these views of the derivative
        // layout are bound. ShowTradelimit needs them bound.
        super.onActivityCreated(savedInstanceState);
        tvCash = getActivity().findViewById(R.id.tvTfexDataCash);
        tvBuyLimit = getActivity().findViewById(R.id.tvTfexDataBuyLmt);
        tvEB = getActivity().findViewById(R.id.tvTfexDataEB);
        tvEE = getActivity().findViewById(R.id.tvTfexDataEE);
        tvUPL = getActivity().findViewById(R.id.tvTfexDataUPL);
        tvRealPL = getActivity().findViewById(R.id.tvTfexDataReal);
        tvIM = getActivity().findViewById(R.id.tvTfexDataIM);
        tvMM = getActivity().findViewById(R.id.tvTfexDataMM);
    }

    @Override
    public void getTradeLimit() {
        // With no connection, only a toast is shown and no request is made.
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> content = new HashMap<>();
                content.put("fn", "DERIVATIVES_GETCUSTINFO");
                content.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                // Adds the shared base fields and the session ticket to the map, after the two
                // keys specific to this call.
                Resource.addBaseContentValueWithTicket(content);
                callRequest(content, RequestType.TRADE_LIMIT, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    @Override
    public void ShowTradelimit(JSONArray jsonArray) {
        try {
            JSONObject jsonObj = jsonArray.getJSONObject(0);
            // Any status other than 1 leaves the views as they were.
            if (jsonObj.getInt("status") == 1) {
                // EqBal, FM and MM sit beside CustomerInfo in msg; the rest is per entry.
                JSONObject jsonMSG = new JSONObject(jsonObj.getString("msg"));
                JSONArray custInfo = jsonMSG.getJSONArray("CustomerInfo");
                // Each entry overwrites the same views, so the last entry wins.
                for (int idx = 0; idx < custInfo.length(); idx++) {
                    JSONObject name = custInfo.getJSONObject(idx);
                    PortfolioDerivativesModel model = new PortfolioDerivativesModel();
                    // The account-wide values are read inside the loop, so an empty CustomerInfo
                    // array leaves every view unchanged, these three included. The FM value is the
                    // one shown in the IM view.
                    model.setEb(jsonMSG.getString("EqBal"));
                    model.setIm(jsonMSG.getString("FM"));
                    model.setMm(jsonMSG.getString("MM"));
                    // All values are read before any view is set. An entry with a missing key
                    // therefore sets none of its own views before the exception ends the loop.
                    model.setCash(name.getString("OrgCashBal"));
                    model.setBuy_limit(name.getString("BuyLimit"));
                    model.setEe(name.getString("EE"));
                    model.setUpl(name.getString("UnrealizedPL"));
                    model.setReal_pl(name.getString("RealizedPL"));
                    tvCash.setText(Resource.numberFormat(model.getCash()));
                    tvBuyLimit.setText(Resource.numberFormat(model.getBuy_limit()));
                    tvEB.setText(Resource.numberFormat(model.getEb()));
                    tvEE.setText(Resource.numberFormat(model.getEe()));
                    tvUPL.setText(Resource.numberFormat(model.getUpl()));
                    tvRealPL.setText(Resource.numberFormat(model.getReal_pl()));
                    tvIM.setText(Resource.numberFormat(model.getIm()));
                    tvMM.setText(Resource.numberFormat(model.getMm()));
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
