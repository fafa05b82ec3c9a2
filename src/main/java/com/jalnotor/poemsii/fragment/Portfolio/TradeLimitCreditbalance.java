/*
 * Shows a credit account's limits. The parent class drives the request, and this subclass supplies
 * its own layout, binds nine value views and fills them from the reply. ShowTradelimit takes the
 * first array element and parses its msg string as JSON. It then copies each entry of the trade
 * array, through a PortfolioCreditModel, into the views as formatted numbers.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PortfolioCreditModel;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

/** The panel of TradeLimitCash for another account type: same request cycle, its own views. */
public class TradeLimitCreditbalance extends TradeLimitCash {
    /**
     * These views are declared here rather than inherited. onActivityCreated binds them, and they
     * must be bound before ShowTradelimit runs.
     */
    TextView tvCreditLimit, tvEE, tvPP, tvEquity, tvMR, tvCash, tvLoan, tvCall, tvForce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_trade_limit, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The parent's setup runs first. Then this layout's views are looked up through the
        // activity, which needs the inflated layout to be attached.
        super.onActivityCreated(savedInstanceState);
        tvCreditLimit = getActivity().findViewById(R.id.tvCreditDataCreditLimit);
        tvEE = getActivity().findViewById(R.id.tvCreditDataEE);
        tvPP = getActivity().findViewById(R.id.tvCreditDataPP);
        tvEquity = getActivity().findViewById(R.id.tvCreditDataEquity);
        tvMR = getActivity().findViewById(R.id.tvCreditDataMR);
        tvCash = getActivity().findViewById(R.id.tvCreditDataCash);
        tvLoan = getActivity().findViewById(R.id.tvCreditDataLoan);
        tvCall = getActivity().findViewById(R.id.tvCreditDataCall);
        tvForce = getActivity().findViewById(R.id.tvCreditDataForce);
    }

    @Override
    public void ShowTradelimit(JSONArray jsonArray) {
        try {
            JSONObject jsonObj = jsonArray.getJSONObject(0);
            // Any status other than 1 leaves the views showing what they showed before.
            if (jsonObj.getInt("status") == 1) {
                // msg holds JSON as a string, so it is parsed a second time to reach the trade
                // array.
                JSONObject jsonMSG = new JSONObject(jsonObj.getString("msg"));
                JSONArray cmgLimit = jsonMSG.getJSONArray("trade");
                // Each entry overwrites the same views, so the last entry wins.
                for (int idx = 0; idx < cmgLimit.length(); idx++) {
                    JSONObject name = cmgLimit.getJSONObject(idx);
                    PortfolioCreditModel model = new PortfolioCreditModel();
                    // All keys are read before any view is set. An entry that is missing a key
                    // therefore changes none of its own views, and the exception ends the loop
                    // while earlier entries' values stay on screen.
                    model.setCredit_limit(name.getString("Credit_CreditLine"));
                    model.setEe(name.getString("Credit_ExcessEquity"));
                    model.setPp(name.getString("Credit_PP"));
                    model.setEquity(name.getString("Credit_Equity"));
                    model.setMr(name.getString("Credit_MR"));
                    model.setCash(name.getString("Credit_Cash"));
                    model.setLoan(name.getString("Credit_LoanAmount"));
                    model.setCall(name.getString("Credit_Call"));
                    model.setForce(name.getString("Credit_Force"));
                    tvCreditLimit.setText(Resource.numberFormat(model.getCredit_limit()));
                    tvEE.setText(Resource.numberFormat(model.getEe()));
                    tvPP.setText(Resource.numberFormat(model.getPp()));
                    tvEquity.setText(Resource.numberFormat(model.getEquity()));
                    tvMR.setText(Resource.numberFormat(model.getMr()));
                    tvCash.setText(Resource.numberFormat(model.getCash()));
                    tvLoan.setText(Resource.numberFormat(model.getLoan()));
                    tvCall.setText(Resource.numberFormat(model.getCall()));
                    tvForce.setText(Resource.numberFormat(model.getForce()));
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
