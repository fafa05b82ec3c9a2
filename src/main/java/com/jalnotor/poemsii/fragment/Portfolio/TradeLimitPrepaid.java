/*
 * Shows a prepaid account's limits, using the parent's request cycle with its own layout.
 * ShowTradelimit parses the msg string of the first reply element. It copies the balance, limit
 * and withdrawal values from the trade array into three views as formatted numbers.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PortfolioPrepaidModel;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

/** The panel of TradeLimitCash for another account type: same request cycle, its own views. */
public class TradeLimitPrepaid extends TradeLimitCash {
    TextView tvWithdraw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prepaid_trade_limit, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first two views go into fields inherited from the parent; only the withdrawal view
        // is declared here. super runs first, so the parent's setup finishes before these fields
        // are pointed at this layout's views.
        tvTradeLimit = getActivity().findViewById(R.id.tvPrepaidDataTrdLimit);
        tvAppLimit = getActivity().findViewById(R.id.tvPrepaidDataAppLimit);
        tvWithdraw = getActivity().findViewById(R.id.tvPrepaidDataWithdraw);
    }

    @Override
    public void ShowTradelimit(JSONArray jsonArray) {
        try {
            JSONObject jsonObj = jsonArray.getJSONObject(0);
            // A status other than 1, or an empty trade array, leaves the three views unchanged.
            if (jsonObj.getInt("status") == 1) {
                JSONObject jsonMSG = new JSONObject(jsonObj.getString("msg"));
                JSONArray cmgLimit = jsonMSG.getJSONArray("trade");
                // Each entry overwrites the same views, so the last entry wins.
                for (int idx = 0; idx < cmgLimit.length(); idx++) {
                    JSONObject name = cmgLimit.getJSONObject(idx);
                    PortfolioPrepaidModel model = new PortfolioPrepaidModel();
                    // Pre_CreditBalance feeds the trade-limit view and Pre_Creditlimit feeds the
                    // app-limit view. All three values are read before any view is set.
                    model.setTrd_limit(name.getString("Pre_CreditBalance"));
                    model.setApp_limit(name.getString("Pre_Creditlimit"));
                    model.setWithdrawal(name.getString("Pre_Withdrawal"));
                    tvTradeLimit.setText(Resource.numberFormat(model.getTrd_limit()));
                    tvAppLimit.setText(Resource.numberFormat(model.getApp_limit()));
                    tvWithdraw.setText(Resource.numberFormat(model.getWithdrawal()));
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
