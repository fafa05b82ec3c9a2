/*
 * Shows the trailing-stop settings of one order inside the order detail screen. onActivityCreated
 * finds the views and sends a STOCK_GETORDERS_TRAILING request for the order number and send date
 * given to the constructor. onRequestCompleted passes the ORDER_TAILING reply to showResult, which
 * either fills the views on the UI thread or shows the server message in a dialog or toast.
 * Single-letter codes for trailing type and base price are turned into display labels.
 */
package com.jalnotor.poemsii.fragment.Order;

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

public class OrderTrailingDetail extends POEMSFragment {
    TextView tvTrailingType, tvTrailingAmount, tvTrailingBaseOn, tvTrailingStep,tvTrailingTime;
    private static final int DELETE_DIALOG = 0;
    private String sendDate, orderNo;

    /**
     * This is the only constructor; sendDate and orderNo are kept as given and sent unchanged in
     * the request.
     */
    public OrderTrailingDetail(String sendDate, String orderNo) {
        this.sendDate = sendDate;
        this.orderNo = orderNo;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orderstatus_trailing_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        tvTrailingType = (TextView) getActivity().findViewById(R.id.tvTrailingType);
        tvTrailingAmount = (TextView) getActivity().findViewById(R.id.tvTrailingAmount);
        tvTrailingBaseOn = (TextView) getActivity().findViewById(R.id.tvTrailingBaseOn);
        tvTrailingStep = (TextView) getActivity().findViewById(R.id.tvTrailingStep);
        tvTrailingTime = (TextView) getActivity().findViewById(R.id.tvTrailingTime);
        // The request is sent only after the views are found, because the reply handler writes
        // into them.
        getOrderStatus();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestStart(RequestType requestName) {
        super.onRequestStart(requestName);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestFailed(RequestType requestName) {
        Resource.showToast(Resource.requestMessage.getRequestMessage(requestName) + "Failed");
    }

    @Override
    public void onRequestCompleted(RequestType requestName, String response) {
        // Other request types are ignored, and any exception from showResult is swallowed, leaving
        // the views unchanged.
        try {
            switch (requestName) {
                case ORDER_TAILING:
                    showResult(response);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * msg is read as a string; for status 1 that string is parsed again as a JSON object holding
     * the OrderDetail array, and an empty msg shows nothing. Statuses -999 and -998 both open
     * DELETE_DIALOG with msg, and any other status shows msg as a toast.
     */
    protected void showResult(String response) {
        try {
            JSONArray root = new JSONArray(response);
            JSONObject rootObj = root.getJSONObject(0);

            int status = rootObj.getInt("status");
            String msg = rootObj.getString("msg");
            if (status == 1) {
                if(!msg.equalsIgnoreCase("")) {
                    JSONObject jsObj = new JSONObject(msg);
                    JSONArray jsOrderDetailArr = jsObj.getJSONArray("OrderDetail");

                    showOrderDetail(jsOrderDetailArr);
                }
            } else if (status == -999) {
                createDialog(DELETE_DIALOG, msg);
            }else if(status == -998){
                createDialog(DELETE_DIALOG, msg);
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
        }
    }

    private void getOrderStatus() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> values = new HashMap<String, String>();
                values.put("fn", "STOCK_GETORDERS_TRAILING");
                values.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                values.put("orderNo", orderNo);
                values.put("sendDate", sendDate);
                Resource.addBaseContentValueWithTicket(values);
                callRequest(values, RequestType.ORDER_TAILING, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else Resource.showToast("Please check your internet signal");
    }

    public void showOrderDetail(final JSONArray jsOrderDetailObj){
        // The view updates are posted to the UI thread, since Android views may only be changed
        // there whatever thread delivered the reply; only the first array element is shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsDetailObj = jsOrderDetailObj.getJSONObject(0);
                        tvTrailingType.setText(getTrailingType(jsDetailObj.getString("TrailingType")));
                        tvTrailingAmount.setText(jsDetailObj.getString("TrailingAmount"));
                        tvTrailingBaseOn.setText(getTrailingBaseOn(jsDetailObj.getString("BaseOn")));
                        tvTrailingStep.setText(jsDetailObj.getString("TrailingStep"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only "S", in any case, maps to "Spread"; every other code, including unknown ones, shows as
     * "Percentage".
     */
    private String getTrailingType(String cTrailingType){

        if(cTrailingType.equalsIgnoreCase("S")){
            return "Spread";
        }else{
            return "Percentage";
        }
    }

    /**
     * "L" maps to "Last Price" and "B" to "Best bid"; every other code, including unknown ones,
     * shows as "Best offer".
     */
    private String getTrailingBaseOn(String cBaseOn){
        if(cBaseOn.equalsIgnoreCase("L")){
            return "Last Price";
        }else if(cBaseOn.equalsIgnoreCase("B")){
            return "Best bid";
        }else{
            return "Best offer";
        }
    }
}
