/*
 * Shows one order's details: the order's own fields, a list of its match records fetched from the
 * gateway, and, for special order types, a nested condition or trailing fragment. The twelve order
 * strings come from the constructor, are written to the instance state as one array and read back
 * in onCreate, so onActivityCreated can bind them after the fragment is recreated.
 * onActivityCreated finds the views, fills the header fields, installs pull-to-refresh, creates
 * the adapter and sends the detail request. onRequestCompleted turns the reply into
 * OrderDetailMatchModel rows for the adapter, reading a different reply shape for stock and
 * non-stock accounts.
 */
package com.jalnotor.poemsii.fragment.Order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.OrderDetailAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.OrderDetailMatchModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusShowDetail extends POEMSFragment {
    TextView tvDetailOrderNo, tvDetailOrderTime, tvDetailOrderSide, tvDetailOrderSymbol;
    TextView tvDetailOrderPrice, tvDetailOrderVolume, tvDetailOrderMatchPrice, tvDetailOrderMatchVolume;
    TextView tvDetailOrderCancelUpdateTime, tvLabelOrderUpdate;
    private OrderDetailAdapter adapter;
    private SwipeRefreshLayout pullToRefresh;
    ListView lvMatchOrder;
    private static final int DELETE_DIALOG = 0;
    /**
     * price1 and vol1 are shown as the order price and volume, and pirce2 and vol2 as the matched
     * price and volume; status "X" switches the time label to cancel time, and cSpecialOrderType
     * "S" or "T" picks the nested fragment.
     */
    private String entryDate, symbol, side, price1, pirce2, vol1, vol2, last_update, status, cSpecialOrderType;
    private String orderNo, sendDate, actType;
    boolean isSet;

    /**
     * The framework re-creates fragments through this no-argument constructor, so in that case the
     * fields are filled only from the saved array in onCreate.
     */
    public OrderStatusShowDetail() {
    }

    public OrderStatusShowDetail(String orderNo, String sendDate, String entryDate, String symbol, String side, String price1, String pirce2, String vol1, String vol2, String last_update, String status, String cSpecialOrderType) {
        this.orderNo = orderNo;
        this.sendDate = sendDate;
        this.entryDate = entryDate;
        this.symbol = symbol;
        this.side = side;
        this.price1 = price1;
        this.pirce2 = pirce2;
        this.vol1 = vol1;
        this.vol2 = vol2;
        this.last_update = last_update;
        this.status = status;
        this.cSpecialOrderType = cSpecialOrderType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Indexes 0 to 11 must follow the order written in onSaveInstanceState; with no saved
        // state, as on first creation, the constructor values are kept.
        String[] saved = savedInstanceState == null ? null : savedInstanceState.getStringArray("order_detail_state");
        if (saved != null) {
            orderNo = saved[0]; sendDate = saved[1]; entryDate = saved[2]; symbol = saved[3];
            side = saved[4]; price1 = saved[5]; pirce2 = saved[6]; vol1 = saved[7];
            vol2 = saved[8]; last_update = saved[9]; status = saved[10]; cSpecialOrderType = saved[11];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This array order defines the indexes read in onCreate, so adding or moving a field means
        // changing both places.
        outState.putStringArray("order_detail_state", new String[]{orderNo, sendDate, entryDate, symbol, side, price1, pirce2, vol1, vol2, last_update, status, cSpecialOrderType});
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orderstatus_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through the activity rather than this fragment's own root, so these
        // ids must resolve to this fragment's layout within whatever the activity currently shows.
        tvDetailOrderNo = (TextView) getActivity().findViewById(R.id.tvDetailOrderNo);
        tvDetailOrderTime = (TextView) getActivity().findViewById(R.id.tvDetailOrderTime);
        tvDetailOrderSide = (TextView) getActivity().findViewById(R.id.tvDetailOrderSide);
        tvDetailOrderSymbol = (TextView) getActivity().findViewById(R.id.tvDetailOrderSymbol);
        tvDetailOrderPrice = (TextView) getActivity().findViewById(R.id.tvDetailOrderPrice);
        tvDetailOrderVolume = (TextView) getActivity().findViewById(R.id.tvDetailOrderVolume);
        tvDetailOrderMatchPrice = (TextView) getActivity().findViewById(R.id.tvDetailOrderMatchPrice);
        tvDetailOrderMatchVolume = (TextView) getActivity().findViewById(R.id.tvDetailOrderMatchVolume);
        tvDetailOrderCancelUpdateTime = (TextView) getActivity().findViewById(R.id.tvDetailOrderCancelUpdateTime);
        tvLabelOrderUpdate = (TextView) getActivity().findViewById(R.id.tvLabelOrderUpdate);
        lvMatchOrder = (ListView) getActivity().findViewById(R.id.lvOrderStatusDetail);

        tvDetailOrderNo.setText(orderNo);
        tvDetailOrderTime.setText(entryDate);
        tvDetailOrderSide.setText(side);
        tvDetailOrderSide.setTextColor(Resource.checkColorBS(side));
        tvDetailOrderSymbol.setText(symbol);
        // Price decimals come from the quote info stored for symbol in Resource.hQuoteInfoModel,
        // so formatting depends on an entry for this symbol being present there.
        tvDetailOrderPrice.setText(Resource.numberTfexFormat(price1, Resource.hQuoteInfoModel.get(symbol).getsDecimalInPrice()));
        tvDetailOrderVolume.setText(Resource.numberFormatWithOutDigit(vol1));
        tvDetailOrderMatchPrice.setText(Resource.numberTfexFormat(pirce2, Resource.hQuoteInfoModel.get(symbol).getsDecimalInPrice()));
        tvDetailOrderMatchVolume.setText(Resource.numberFormatWithOutDigit(vol2));

        // Case is ignored, so "x" also counts; the cancel case colours both label and time with
        // R.color.down, every other status uses black and the "Update Time" label.
        if (status.equalsIgnoreCase("X")) {
            tvLabelOrderUpdate.setText("Cancel Time : ");
            tvLabelOrderUpdate.setTextColor(ContextCompat.getColor(getContext(), R.color.down));
            tvDetailOrderCancelUpdateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.down));
        } else {
            tvLabelOrderUpdate.setText("Update Time : ");
            tvLabelOrderUpdate.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            tvDetailOrderCancelUpdateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        tvDetailOrderCancelUpdateTime.setText(last_update);

        pullToRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.pullToRefreshOrderDetail);
        // A refresh clears the adapter first so the new reply does not append duplicate rows,
        // re-sends the request and replaces the nested fragment; the spinner is stopped at once,
        // not when the reply arrives.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                getOrderDetail("", "");
                showSmartOrderDetail(cSpecialOrderType);
                pullToRefresh.setRefreshing(false);
            }
        });
        // The adapter must exist before the first request is sent, because onRequestCompleted adds
        // rows to it; the refresh listener above only runs later, on a user swipe.
        adapter = new OrderDetailAdapter(getActivity(), null);
        lvMatchOrder.setAdapter(adapter);
        // Exceptions from the first load are printed and not rethrown, so the screen still shows
        // the header fields when the request cannot be made.
        try {
            getOrderDetail("", "");
            showSmartOrderDetail(cSpecialOrderType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityCreated(savedInstanceState);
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
    public void onRequestStart(RequestType requestName) {
        super.onRequestStart(requestName);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestFailed(RequestType requestName) {
        // The toast text is the message registered for the request type with "Failed" appended
        // directly after it.
        Resource.showToast(Resource.requestMessage.getRequestMessage(requestName) + "Failed");
    }

    @Override
    public void onRequestCompleted(RequestType requestName, String response) {
        JSONObject rootObj;
        try {
            switch (requestName) {
                case ORDERSTATUS_DETAIL:
                    // The reply must be a JSON array whose first object carries an integer status;
                    // only status 1 adds rows, and a JSONException stops parsing with the rows
                    // added so far kept.
                    JSONArray root = new JSONArray(response);
                    rootObj = root.getJSONObject(0);
                    int status = rootObj.getInt("status");
                    if (status == 1) {
                        // An isStock of "1" means the rows are under msg.OrderDetail with keys
                        // sTime, nmrPrice and nmrVol; otherwise they are under msg.DealInfo with
                        // Time, Price and Qty, and a missing DealInfo leaves the list empty.
                        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                            JSONObject jsMsgObj = rootObj.getJSONObject("msg");
                            JSONArray jsOrderDetailArr = jsMsgObj.getJSONArray("OrderDetail");
                            for (int i = 0; i < jsOrderDetailArr.length(); i++) {
                                JSONObject jsDetailObj = jsOrderDetailArr.getJSONObject(i);
                                OrderDetailMatchModel model = new OrderDetailMatchModel();
                                model.setOrder_match_time(jsDetailObj.getString("sTime"));
                                model.setOrder_match_price(Resource.numberTfexFormat(jsDetailObj.getString("nmrPrice"), Resource.hQuoteInfoModel.get(symbol).getsDecimalInPrice()));
                                model.setOrder_match_volume(Resource.numberFormatWithOutDigit(jsDetailObj.getString("nmrVol")));
                                // The adapter is notified after each row, so a reply of three
                                // matches triggers three redraws.
                                adapter.add(model);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            JSONObject jsMsgObj = rootObj.getJSONObject("msg");
                            if (jsMsgObj.has("DealInfo")) {
                                JSONArray jsOrderDetailArr = jsMsgObj.getJSONArray("DealInfo");
                                for (int i = 0; i < jsOrderDetailArr.length(); i++) {
                                    JSONObject jsDetailObj = jsOrderDetailArr.getJSONObject(i);
                                    OrderDetailMatchModel model = new OrderDetailMatchModel();
                                    model.setOrder_match_time(jsDetailObj.getString("Time"));
                                    model.setOrder_match_price(Resource.numberTfexFormat(jsDetailObj.getString("Price"), Resource.hQuoteInfoModel.get(symbol).getsDecimalInPrice()));
                                    model.setOrder_match_volume(Resource.numberFormatWithOutDigit(jsDetailObj.getString("Qty")));
                                    adapter.add(model);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The function name depends on the account type, but both use RequestType.ORDERSTATUS_DETAIL,
     * so onRequestCompleted checks the account type again to pick the reply format.
     */
    private void getOrderDetail(final String status, final String reason) {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> values = new HashMap<String, String>();
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1"))
                    values.put("fn", "STOCK_GETORDERDETAIL");
                else values.put("fn", "DERIVATIVES_GETDEALINFO");
                values.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                values.put("sendDate", sendDate);
                values.put("ordeNo", orderNo);
                // Common request values are added to the map after the order-specific ones and
                // before the call, so the sent map holds both.
                Resource.addBaseContentValueWithTicket(values);
                callRequest(values, RequestType.ORDERSTATUS_DETAIL, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else Resource.showToast("Please check your internet signal");
    }

    /**
     * "S" places OrderConditionDetail and "T" places OrderTrailingDetail in
     * loOrderStatusSmartOrder; replace means a refresh swaps the nested fragment instead of
     * stacking a second one, and any other type adds nothing.
     */
    protected void showSmartOrderDetail(String cSpecialOrderType) {
        try {
            if (cSpecialOrderType.equalsIgnoreCase("S")) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment trailingSmartFragment = new OrderConditionDetail(sendDate, orderNo);
                ft.replace(R.id.loOrderStatusSmartOrder, trailingSmartFragment, "order_condition");
                ft.commit();
            } else if (cSpecialOrderType.equalsIgnoreCase("T")) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment trailingSmartFragment = new OrderTrailingDetail(sendDate, orderNo);
                ft.replace(R.id.loOrderStatusSmartOrder, trailingSmartFragment, "order_trailing");
                ft.commit();
            }
        } catch (Exception e) {
            // A null cSpecialOrderType throws on equalsIgnoreCase and ends up here, so no nested
            // fragment is shown.
            e.printStackTrace();
        }
    }
}
