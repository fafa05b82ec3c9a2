/*
 * Shows the money transfer history of the active front account in a list whose columns are split
 * across two header pages switched by swiping. onActivityCreated binds views from the hosting
 * activity, attaches the adapter and swipe listener, then calls getTransferHistory.
 * getTransferHistory clears the list and sends the request through the inherited callRequest.
 * onRequestCompleted turns each transfer into an MMHistoryModel and adds it on the UI thread.
 * childView is shared by the swipe handlers, updateAccount and row creation, so rows open on the
 * page the header shows.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.MMHistoryAdapter;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.MMHistoryModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMTransferHistory extends MoneymanagementParent implements OnRequestListener {

    /**
     * The inherited account fields are set before getFrontAccountAndAcountType so that call sees
     * the values passed in.
     */
    public MMTransferHistory(String mmActCust, String mmActAcctType) {
        this.mmActCust = mmActCust;
        this.mmActAcctType = mmActAcctType;
        getFrontAccountAndAcountType();
    }

    private RelativeLayout RelativeLayout1;
    ProgressBar progressHistory;
    LinearLayout loBackToDeductionMenu, indicat01, indicat02;
    ViewFlipper vfTransferHeader;
    ListView lvTransferHistory;
    MMHistoryAdapter adapter;
    TextView tvSNoData;
    /**
     * Header page shown, 0 or 1; written by the swipe handlers and reset to 0 by updateAccount,
     * and copied into every new row.
     */
    protected int childView = 0;

    private LinearLayout loNext, loPrevius;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mm_transfer_history, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views come from the hosting activity, not the inflated fragment view, so these ids must
        // be in the activity's hierarchy at this point.
        indicat01 = getActivity().findViewById(R.id.indicat01);
        indicat02 = getActivity().findViewById(R.id.indicat02);

        RelativeLayout1 = (RelativeLayout) getActivity().findViewById(R.id.RelativeLayout1);
        vfTransferHeader = (ViewFlipper) getActivity().findViewById(R.id.vfTransferHeader);
        tvSNoData = getActivity().findViewById(R.id.tvNoData);
        progressHistory = getActivity().findViewById(R.id.pgTransferHistory);
        lvTransferHistory = (ListView) getActivity().findViewById(R.id.lvTransferHistory);
        // The adapter starts with no data and is refilled row by row from each response.
        adapter = new MMHistoryAdapter(getActivity(), null);
        lvTransferHistory.setAdapter(adapter);
        lvTransferHistory.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            // Acts only from page 1: returns to page 0, flags every loaded row to show its first
            // page, redraws, flips the header and highlights the first indicator.
            public void onSwipeRight() {
                if (childView == 1) {
                    childView = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setShowFirstPage(true);
                    }
                    adapter.notifyDataSetChanged();
                    vfTransferHeader.setDisplayedChild(0);
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                }
            }

            public void onSwipeLeft() {
                // Moves from page 0 to page 1; repeating the swipe on page 1 does nothing.
                if (childView != 1) {
                    childView = 1;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setShowFirstPage(false);
                    }
                    adapter.notifyDataSetChanged();
                    vfTransferHeader.setDisplayedChild(1);
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));

                }
            }
        });
        // Requested only after the views and adapter are set, since the response handler writes
        // into them.
        getTransferHistory();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clears the list before the connectivity check, so old rows vanish even offline. The request
     * sends the inherited mmActsFrontAccount field rather than the customer code, plus whatever
     * addBaseContentValueWithTicket adds. The reply returns under MM_TRANSFER_HISTORY, and
     * exceptions while sending are only printed.
     */
    private void getTransferHistory() {

        adapter.clear();
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("fn", "MM_GETTRANSFERHISTORY");
                mapData.put("frontAccount", mmActsFrontAccount);
                Resource.addBaseContentValueWithTicket(mapData);
                callRequest(mapData, RequestType.MM_TRANSFER_HISTORY, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");

        }
    }

    /**
     * Switches customer, takes the first account listed under it as the active type, and resets
     * the header and indicators to page 0 before refetching. New rows are then built with
     * childView 0; getTransferHistory clears the old rows, so their flags need no reset.
     */
    public void updateAccount(String accCus) {
        mmActCust = accCus;

        listAccItemsAll = Resource.userModel.getAllAcctUnderCustCode(mmActCust);
        mmActAcctType = listAccItemsAll.get(0);
        getFrontAccountAndAcountType();


        vfTransferHeader.setDisplayedChild(0);
        childView = 0;
        indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
        indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));

        getTransferHistory();
    }

    /**
     * Posts to the UI thread so callers on any thread can use it; INVISIBLE keeps the label's
     * layout space.
     */
    private void showNoData(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (show) {
                    tvSNoData.setVisibility(View.VISIBLE);
                } else {
                    tvSNoData.setVisibility(View.INVISIBLE);
                }
            }
        });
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
    public void onRequestStart(RequestType requestType) {
        // Progress text is chosen by request type and removed in onRequestEnd.
        String requesMessage = Resource.requestMessage.getRequestMessage(requestType);
        Resource.showProgressRequest(requesMessage);
    }

    @Override
    public void onRequestEnd() {
        Resource.hideProgressRequest();
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String response) {

        switch (requestType) {

            case MM_TRANSFER_HISTORY: {
                try {
                    // Expected shape is an array whose first object holds status and msg, with the
                    // transfers in msg.Transfer; further elements of the outer array are ignored.
                    JSONArray jsonArr = new JSONArray(response);
                    final JSONObject jsonResponse = jsonArr.getJSONObject(0);
                    int status = jsonResponse.getInt("status");
                    // A status other than 1, or an empty Transfer array, shows the no-data label
                    // and adds nothing.
                    if (status == 1) {
                        JSONObject jsonObjmsg = jsonResponse.getJSONObject("msg");
                        JSONArray jsonTransferArr = jsonObjmsg.getJSONArray("Transfer");
                        if (jsonTransferArr.length() > 0) {
                            for (int j = 0; j < jsonTransferArr.length(); j++) {
                                JSONObject jsonItem = jsonTransferArr.getJSONObject(j);

                                final MMHistoryModel mmHistoryModel = new MMHistoryModel();
                                // New rows follow the current header page so rows arriving after a
                                // swipe match it.
                                mmHistoryModel.setShowFirstPage(childView != 1);
                                mmHistoryModel.setMmHistory01(jsonItem.get("transfromaccount").toString());
                                mmHistoryModel.setMmHistory02(jsonItem.get("transtoaccount").toString());
                                mmHistoryModel.setMmHistoryDate(jsonItem.get("transfer_date").toString());
                                // Amount cell holds the formatted amount with the currency on a
                                // second line below it.
                                mmHistoryModel.setMmHistoryAmount(Resource.numberFormat(jsonItem.get("amount").toString()) + "\n" + jsonItem.get("currency"));
                                mmHistoryModel.setMmHistoryStatus(jsonItem.get("status").toString());
                                mmHistoryModel.setMmHistoryLastUpdate(jsonItem.get("lastupdate").toString());
                                mmHistoryModel.setMmHistoryRefNo(jsonItem.get("id").toString());
                                // Each row is posted separately so the adapter is changed only on
                                // the UI thread, in response order.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.add(mmHistoryModel);
                                        adapter.notifyDataSetChanged();
                                        showNoData(false);
                                    }
                                });
                            }
                        } else {
                            showNoData(true);
                        }
                    } else {
                        showNoData(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After the failure toast, the label is set from the current row count: shown
                    // when nothing was added, hidden when rows posted before the bad item exist.
                    onRequestFailed(requestType);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoData(adapter.getCount() == 0);
                        }
                    });
                }
            }
            break;
        }
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        // The word Failed is appended directly to the request message text.
        String requesMessage = Resource.requestMessage.getRequestMessage(requestType);
        Resource.showToast(requesMessage + "Failed");
    }
}
