/*
 * Builds one row view for an SBP plan from a SbpPlanModel and reports the user's actions to a
 * ReturnDataListener. The constructor inflates the row layout into this LinearLayout. init() then
 * fills the text fields and wires each action button only when the model's matching flag is "Y".
 * showData() is called separately to add the per-stock child rows and set the visibility of the
 * pending sections. It reads back the owner-request text that init() wrote, so it depends on
 * init() having run. The model's add-quote flag is shared state that keeps repeated showData()
 * calls from adding the stock rows again.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.SbpPlanAdapter;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.model.SbpPlanModel;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;

public class SBPShowPlanItem extends LinearLayout {
    /**
     * Kept so showData() can build SBPPlanItem children with the same context after construction.
     */
    private final Context context;
    private SbpPlanModel sbpPlanModel;

    public TextView tvSbpPlanDate, tvSbpPlanInvestDate, tvSbpPlanStatus, tvSbpPlanNextInvestDate;
    public TextView tvSbpPlanTotal, tvSBPPlanComVat;
    public LinearLayout loSbpResume, loSbpPause, loSbpEdit, loSbpDelete, loSbpCancelRequest, loSbpPendingPlan;
    public LinearLayout loSpbPendingPlanQuotehow, loSbpItemButton, loSpbPlanShow;
    public TextView tvSBPOwnerRequestStatus, tvSBPPendingPlanComVat, tvSbpPendingPlanTotal;
    public LinearLayout loSbpPendingCommVat, loSbpPendingTotal, loSbpTotalPlan, loSbpCommVatPlan;

    /**
     * Receives every action click; it is set once in the constructor and is called directly from
     * each visible button's click handler.
     */
    ReturnDataListener listener;

    public SbpPlanAdapter adapter;

    public SBPShowPlanItem(Context context,SbpPlanModel sbpPlanModel,ReturnDataListener _listener) {
        super(context);
        this.context = context;
        this.sbpPlanModel = sbpPlanModel;
        listener = _listener;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing attachToRoot true places the layout's views inside this view, so the
        // findViewById calls in init() search this row only; init() must run after this inflate.
        inflater.inflate(R.layout.sbp_show_plan_list, this, true);
        init();
    }

    private void init() {
        tvSbpPlanDate = findViewById(R.id.tvSbpPlanDate);
        tvSbpPlanDate.setText(sbpPlanModel.getiTradingDay());

        tvSbpPlanInvestDate = findViewById(R.id.tvSbpPlanInvestDate);

        // The raw next-trading date goes through showNextTradingDate, so a far-future year shows
        // as "Paused" rather than as a date.
        tvSbpPlanInvestDate.setText(showNextTradingDate(sbpPlanModel.getsNextTradingDate()));

        tvSbpPlanStatus = findViewById(R.id.tvSbpPlanStatus);
        tvSbpPlanStatus.setText(sbpPlanModel.getsStatus());
        // The same status string drives both the text and its color; getStatusSBPColor holds the
        // mapping.
        tvSbpPlanStatus.setTextColor(getStatusSBPColor(sbpPlanModel.getsStatus()));

        tvSBPOwnerRequestStatus = findViewById(R.id.tvSBPOwnerRequestStatus);
        tvSBPOwnerRequestStatus.setText(sbpPlanModel.getsOwnerRequest());
        // This owner-request text is read back later by showData() to decide whether the pending
        // commission and total fields show.
        tvSBPOwnerRequestStatus.setTextColor(getStatusSBPColor(sbpPlanModel.getsOwnerRequest()));

        tvSbpPlanInvestDate = findViewById(R.id.tvSbpPlanEffectDate);
        tvSbpPlanInvestDate.setText(sbpPlanModel.getsNextTradingDate());

        tvSbpPlanNextInvestDate = findViewById(R.id.tvSbpPlanEffectDate);
        tvSbpPlanNextInvestDate.setText(sbpPlanModel.getsEffectiveDate());

        tvSbpPlanTotal = findViewById(R.id.tvSbpPlanTotal);
        tvSbpPlanTotal.setText(sbpPlanModel.getNmrInvestAmount());

        tvSBPPlanComVat = findViewById(R.id.tvSBPPlanComVat);
        tvSBPPlanComVat.setText(Resource.numberFormat(sbpPlanModel.getNmrComVAT()));


        loSpbPlanShow = findViewById(R.id.loSpbPlanShow);

        loSbpPendingPlan = findViewById(R.id.loSbpPendingPlan);
        loSpbPendingPlanQuotehow = findViewById(R.id.loSpbPendingPlanQuotehow);

        //---- Action ----//
        loSbpItemButton = findViewById(R.id.loSbpItemButton);

        loSbpPendingCommVat = findViewById(R.id.loSbpPendingCommVat);
        tvSBPPendingPlanComVat = findViewById(R.id.tvSBPPendingPlanComVat);
        tvSBPPendingPlanComVat.setText(Resource.numberFormat(sbpPlanModel.getNmrComVAT_New()));

        loSbpPendingTotal = findViewById(R.id.loSbpPendingTotal);
        tvSbpPendingPlanTotal = findViewById(R.id.tvSbpPendingPlanTotal);
        tvSbpPendingPlanTotal.setText(Resource.numberFormat(sbpPlanModel.getNmrInvestAmount_New()));

        loSbpResume = findViewById(R.id.loSbpResume);
        // Each action button follows the same pattern: it is visible and clickable only when its
        // model flag equals "Y" (any case), and GONE otherwise. A click sends null, the clicked
        // layout and a two-element array of an action key and this row's model, so the listener
        // tells actions apart by the key, "resume" here.
        if (sbpPlanModel.getIsAllowToUnsuspend().equalsIgnoreCase("Y")) {
            loSbpResume.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object[] obj = {"resume", sbpPlanModel};
                    listener.onReturnData(null, loSbpResume, obj);
                }
            });
            loSbpResume.setVisibility(VISIBLE);
        } else {
            loSbpResume.setVisibility(GONE);
        }

        loSbpPause = findViewById(R.id.loSbpPause);
        // Same pattern, with the key "pause".
        if (sbpPlanModel.getIsAllowToSuspend().equalsIgnoreCase("Y")) {
            loSbpPause.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object[] obj = {"pause", sbpPlanModel};
                    listener.onReturnData(null, loSbpPause, obj);
                }
            });
            loSbpPause.setVisibility(VISIBLE);
        } else {
            loSbpPause.setVisibility(GONE);
        }

        loSbpDelete = findViewById(R.id.loSbpDelete);
        // Same pattern, with the key "delete".
        if (sbpPlanModel.getIsAllowToClose().equalsIgnoreCase("Y")) {
            loSbpDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object[] obj = {"delete", sbpPlanModel};
                    listener.onReturnData(null, loSbpDelete, obj);
                }
            });
            loSbpDelete.setVisibility(VISIBLE);
        } else {
            loSbpDelete.setVisibility(GONE);
        }

        loSbpEdit = findViewById(R.id.loSbpEdit);
        // Same pattern, with the key "edit".
        if (sbpPlanModel.getIsAllowToUpdate().equalsIgnoreCase("Y")) {
            loSbpEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object[] obj = {"edit", sbpPlanModel};
                    listener.onReturnData(null, loSbpEdit, obj);
                }
            });
            loSbpEdit.setVisibility(VISIBLE);
        } else {
            loSbpEdit.setVisibility(GONE);
        }

        loSbpCancelRequest = findViewById(R.id.loSbpCancelRequest);
        // Same pattern; the key "cancel request" contains a space, so a listener comparing keys
        // has to match it exactly.
        if (sbpPlanModel.getIsAllowToCancel().equalsIgnoreCase("Y")) {
            loSbpCancelRequest.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object[] obj = {"cancel request", sbpPlanModel};
                    listener.onReturnData(null, loSbpCancelRequest, obj);
                }
            });
            loSbpCancelRequest.setVisibility(VISIBLE);
        } else {
            loSbpCancelRequest.setVisibility(GONE);
        }

        loSbpTotalPlan = findViewById(R.id.loSBPTotalPlan);
        loSbpCommVatPlan = findViewById(R.id.loSBPCommVatPlan);

    }

    /**
     * Splits on "-" and reads the third part as a number; if it is 2099 or more, the returned text
     * becomes "Paused". A string whose third part is 2099 gives "Paused", while one whose third
     * part is 15 comes back unchanged. A null input, fewer than three parts or a non-numeric third
     * part throws inside the try, and the input is returned as it was.
     */
    private String showNextTradingDate(String sDate) {
        String iDate = "";
        try {
            String[] dateArr = sDate.split("-");
            iDate = dateArr[2];
            int inDate = Integer.parseInt(iDate);
            if (inDate >= 2099) {
                sDate = "Paused";
            }
        } catch (Exception ex) {
            // unparseable date: keep the original text
        }
        return sDate;
    }

    /**
     * Adds the active and pending stock rows, then sets the visibility of the pending block, the
     * action row and the pending totals. Rows are added only while the model's add-quote flag is
     * true, and the flag is cleared afterwards. A second call for the same model therefore
     * refreshes visibility without duplicating rows. A JSONException jumps straight to the catch,
     * which skips the remaining visibility steps and leaves the flag set.
     */
    public void showData() {
        try {
            // A null active list hides its container; an empty but non-null list leaves the
            // container visible with no rows.
            if (sbpPlanModel.getsStockList_JSON() != null) {
                JSONArray stockList = sbpPlanModel.getsStockList_JSON();
                if (stockList.length() > 0 && sbpPlanModel.getAddQuoteOneTime()) {
                    //---- Set data to Active Plan Stock -----//
                    for (int j = 0; j < stockList.length(); j++) {
                        // Each element must carry "Sec", "Amt" and "SecID" strings; a missing key
                        // throws JSONException.
                        SBPPlanItem planItem = new SBPPlanItem(context, stockList.getJSONObject(j).getString("Sec"),
                                stockList.getJSONObject(j).getString("Amt"),
                                stockList.getJSONObject(j).getString("SecID"));
                        loSpbPlanShow.addView(planItem);
                    }
                }
            } else {
                loSpbPlanShow.setVisibility(GONE);
            }

            if (sbpPlanModel.getsStockPendingList_JSON() != null) {
                //---- Set data to Pending Plan Stock -----//
                JSONArray stockPendingList = sbpPlanModel.getsStockPendingList_JSON();
                if (stockPendingList.length() > 0 && sbpPlanModel.getAddQuoteOneTime()) {
                    // The pending container is made visible only on the branch that actually adds
                    // pending rows.
                    loSpbPendingPlanQuotehow.setVisibility(VISIBLE);
                    for (int j = 0; j < stockPendingList.length(); j++) {
                        SBPPlanItem planItem = new SBPPlanItem(context, stockPendingList.getJSONObject(j).getString("Sec"),
                                stockPendingList.getJSONObject(j).getString("Amt"),
                                stockPendingList.getJSONObject(j).getString("SecID"));
                        loSpbPendingPlanQuotehow.addView(planItem);
                    }
                    sbpPlanModel.setAddQuoteOneTime(false);
                }
            } else {
                loSpbPendingPlanQuotehow.setVisibility(GONE);
            }
            // Cleared even when both lists are null or empty, so later calls add no rows unless
            // the flag is set true again.
            sbpPlanModel.setAddQuoteOneTime(false);

            // The pending block follows the model's has-pending flag, independent of whether any
            // pending rows were added above.
            if(sbpPlanModel.getIsHasPending().equalsIgnoreCase("Y"))
            {
                loSbpPendingPlan.setVisibility(VISIBLE);
            }
            else
            {
                loSbpPendingPlan.setVisibility(GONE);
            }

            // Only a trading day equal to "26" hides the whole action row; any other value shows
            // it, and each button inside keeps the visibility init() gave it.
            if(sbpPlanModel.getiTradingDay().equalsIgnoreCase("26"))
            {
                loSbpItemButton.setVisibility(GONE);
            }
            else
            {
                loSbpItemButton.setVisibility(VISIBLE);
            }


            // Reads the owner-request text written in init(), so the pending commission and total
            // fields show only when that request is "pending" (any case).
            if(tvSBPOwnerRequestStatus.getText().toString().equalsIgnoreCase("pending"))
            {
                loSbpPendingCommVat.setVisibility(VISIBLE);
                loSbpPendingTotal.setVisibility(VISIBLE);
            }
            else
            {
                loSbpPendingCommVat.setVisibility(GONE);
                loSbpPendingTotal.setVisibility(GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a status to a text color, ignoring case. "active" and "pending" each get their own
     * color, while "pause", "resume" and "opening" share one color; any other string gets the
     * final branch's color. A null status makes equalsIgnoreCase throw, and the catch then returns
     * the same color as "pending".
     */
    private int getStatusSBPColor(String status) {
        try {
            int fontColor = 0;
            if (status.equalsIgnoreCase("active")) {
                fontColor = Color.parseColor("#60FF00");
            } else if (status.equalsIgnoreCase("pause")) {
                fontColor = Color.parseColor("#FFBA00");
            } else if (status.equalsIgnoreCase("pending")) {
                fontColor = Color.parseColor("#FFF000");
            } else if (status.equalsIgnoreCase("resume")) {
                fontColor = Color.parseColor("#FFBA00");
            } else if (status.equalsIgnoreCase("opening")) {
                fontColor = Color.parseColor("#FFBA00");
            } else {
                fontColor = Color.parseColor("#FF0101");
            }
            return fontColor;

        } catch (Exception ex) {
            return Color.parseColor("#FFF000");
        }

    }

}
