/*
 * Shows the confirmed trades for one stock and one side as a list with a totals row, built from
 * JSON objects handed in at construction. showDetailUnofficial filters those objects by StockId
 * and Way, turns each match into a model row, and adds its numbers to running totals held in the
 * fragment's fields. Those fields are shared with the pull-to-refresh handler, which must zero
 * them before loading again. A horizontal swipe flips the header, the totals row and every list
 * row between two pages together, and childView records which page is showing.
 */
package com.jalnotor.poemsii.fragment.Unofficial;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.UnofficialDetailAdapter;
import com.jalnotor.poemsii.model.UnofficialDetailModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework recreates fragments through a no-arg constructor, and this class has only the
 * argument constructor, so the annotation silences that lint check; quote, side and the data exist
 * only in the fields set there.
 */
@SuppressLint("ValidFragment")
public class UnofficialConfirmDetail extends Fragment {

    private static final int DELETE_DIALOG = 0;

    ListView lvUnofficialDetail;
    LinearLayout loUnofficialDetailTop, loNodata;
    double dVolume = 0, dPrice = 0, dAmount = 0, dComm = 0, dVat = 0, dNet = 0, sumRealized = 0;
    TextView tvUnofficialDetailQuote,tvUnofficialDetailSide;
    TextView tvTotalLabel,tvTotalVolume,tvAvgPrice,tvTotalAmount,tvTotalComm,tvTotalVat,tvTotalNet;
    ViewFlipper vfHeader, vfTotal;
    LinearLayout indicat01;
    LinearLayout indicat02;


    private String quote,side;
    private ArrayList<JSONObject> array;
    private UnofficialDetailAdapter adapter;
    private SwipeRefreshLayout pullToRefresh;

    protected int childView = 0;

    public UnofficialConfirmDetail(String quote, String side, ArrayList<JSONObject> array){
        this.quote = quote;
        this.side = side;
        this.array = array;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.unofficial_confirm_detail, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found on the activity rather than on the inflated view, so this relies on the
        // fragment layout already being attached, which holds once onActivityCreated runs after
        // onCreateView.
        loUnofficialDetailTop = getActivity().findViewById(R.id.loUnofficialDetailTop);
        tvUnofficialDetailQuote = getActivity().findViewById(R.id.tvUnofficialDetailQuote);
        tvUnofficialDetailSide = getActivity().findViewById(R.id.tvUnofficialDetailSide);
        lvUnofficialDetail = getActivity().findViewById(R.id.lvUnofficialDetail);
        indicat01 = (LinearLayout) getActivity().findViewById(R.id.indicat01);
        indicat02 = (LinearLayout) getActivity().findViewById(R.id.indicat02);
        loNodata = getActivity().findViewById(R.id.LoNoData);
        tvTotalLabel = (TextView) getActivity().findViewById(R.id.tvUnofficialQuote);
        tvTotalVolume = (TextView) getActivity().findViewById(R.id.tvUnofficialVolumeData);
        tvAvgPrice = (TextView) getActivity().findViewById(R.id.tvUnofficialPriceData);
        tvTotalAmount = (TextView) getActivity().findViewById(R.id.tvUnofficialAmountData);
        tvTotalComm = (TextView) getActivity().findViewById(R.id.tvUnofficialCommData);
        tvTotalVat = (TextView) getActivity().findViewById(R.id.tvUnofficialVatData);
        tvTotalNet = (TextView) getActivity().findViewById(R.id.tvUnofficialNetData);
        vfHeader = getActivity().findViewById(R.id.vfUnofficialDetailHeader);
        vfTotal = getActivity().findViewById(R.id.vfUnofficialData);

        // Rows are added only by adapter.add inside showDetailUnofficial.
        adapter = new UnofficialDetailAdapter(getActivity(), null);

        // Side codes B, S, C and H map to Buy, Sell, Cover and Short with matching colours,
        // compared case-insensitively; any other code leaves the label text and colour from the
        // layout.
        if (side.equalsIgnoreCase("B")){
            tvUnofficialDetailSide.setText("Buy");
            tvUnofficialDetailSide.setTextColor(ContextCompat.getColor(getContext(),R.color.c_buy));
        }else if (side.equalsIgnoreCase("S")){
            tvUnofficialDetailSide.setText("Sell");
            tvUnofficialDetailSide.setTextColor(ContextCompat.getColor(getContext(),R.color.c_sell));
        }else if (side.equalsIgnoreCase("C")){
            tvUnofficialDetailSide.setText("Cover");
            tvUnofficialDetailSide.setTextColor(ContextCompat.getColor(getContext(),R.color.c_cover));
        }else if (side.equalsIgnoreCase("H")){
            tvUnofficialDetailSide.setText("Short");
            tvUnofficialDetailSide.setTextColor(ContextCompat.getColor(getContext(),R.color.c_short));
        }

        tvUnofficialDetailQuote.setText(quote);

        lvUnofficialDetail.setAdapter(adapter);

        pullToRefresh = getActivity().findViewById(R.id.pullToRefresh);

        // refresh detail
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                // totals are summed again from scratch
                dVolume = 0;
                dAmount = 0;
                dComm = 0;
                dVat = 0;
                dNet = 0;

                showDetailUnofficial();

                // Loading is synchronous, so the spinner can be stopped as soon as
                // showDetailUnofficial returns.
                pullToRefresh.setRefreshing(false);
            }
        });

        // swipe
        lvUnofficialDetail.setOnTouchListener(new OnSwipeTouchListener(Resource.context) {
            // Vertical swipes are left empty, which presumably leaves the list's own scrolling to
            // it.
            public void onSwipeTop() {

            }

            // Swiping right returns to page 0 only when page 1 is showing. Each row's flag, both
            // flippers and the two indicator dots are all switched, so they stay on the same page.
            public void onSwipeRight() {
                // set header and total
                if(childView == 1){
                    childView = 0;
                    for (int i = 0;i<adapter.getCount();i++) {
                        UnofficialDetailModel detail = adapter.getItem(i);
                        detail.setShowFirstPage(true);
                    }
                    // Needed so the visible rows are redrawn with the changed showFirstPage flag.
                    adapter.notifyDataSetChanged();
                    vfHeader.setDisplayedChild(0);
                    vfTotal.setDisplayedChild(0);
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                }
            }
            // Swiping left moves to page 1 unless it is already shown; a second left swipe does
            // nothing.
            public void onSwipeLeft() {
                // set header and total
                if(childView != 1){
                    childView = 1;
                    for (int i = 0;i<adapter.getCount();i++) {
                        UnofficialDetailModel detail = adapter.getItem(i);
                        detail.setShowFirstPage(false);
                    }
                    adapter.notifyDataSetChanged();
                    vfHeader.setDisplayedChild(1);
                    vfTotal.setDisplayedChild(1);
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                }

            }
            public void onSwipeBottom() {
            }

        });

        // Totals add onto these fields, so they start again from 0 each time the view is made.
        dVolume = dAmount = dComm = dVat = dNet = 0;
        showDetailUnofficial();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Walks the whole array, keeping objects whose StockId equals quote and whose Way equals side,
     * ignoring case. Each match becomes a row and is added to the running totals, so callers must
     * zero the totals first or they accumulate across loads.
     */
    private void showDetailUnofficial(){
        try {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.get(i);

                // Filter for quote and side
                if (quote.equalsIgnoreCase(obj.getString("StockId")) && side.equalsIgnoreCase(obj.getString("Way"))) {
                    UnofficialDetailModel detail = new UnofficialDetailModel();
                    // getString and getDouble throw JSONException when a key is missing or not
                    // convertible, which ends the whole loop in the catch below, keeping the rows
                    // and totals gathered up to that point.
                    detail.setChannel(obj.getString("Channel"));
                    detail.setVolume(obj.getDouble("Quantity"));
                    detail.setPrice(obj.getDouble("Price"));
                    // Amount is quantity times price, for example 100 at 2.5 gives 250; the total
                    // amount below adds the same product.
                    detail.setAmount(obj.getDouble("Quantity") * obj.getDouble("Price"));
                    detail.setComm(obj.getDouble("CommissionFee"));
                    detail.setVat(obj.getDouble("Vat"));
                    detail.setNet(obj.getDouble("NetAmount"));
                    // New rows always start on the first page.
                    detail.setShowFirstPage(true);

                    dVolume = dVolume + obj.getDouble("Quantity");
                    dAmount = dAmount + (obj.getDouble("Quantity") * obj.getDouble("Price"));
                    dComm = dComm + obj.getDouble("CommissionFee");
                    dVat = dVat + obj.getDouble("Vat");
                    dNet = dNet + obj.getDouble("NetAmount");

                    adapter.add(detail);
                }

                // This is posted once per element of array, matching or not. Called from the UI
                // thread, runOnUiThread runs it at once, so the totals text is rewritten on each
                // pass and the last pass shows the final sums. With an empty array nothing runs
                // and the totals keep their layout text.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                        int clText = Color.WHITE;
                        // Same side-to-colour mapping as the header label, except an unknown side
                        // gives white here.
                        if (side.equalsIgnoreCase("B"))
                            clText = Resource.context.getResources().getColor(R.color.c_buy);
                        else if (side.equalsIgnoreCase("S"))
                            clText = Resource.context.getResources().getColor(R.color.c_sell);
                       else if (side.equalsIgnoreCase("C"))
                            clText = Resource.context.getResources().getColor(R.color.c_cover);
                        else if (side.equalsIgnoreCase("H"))
                            clText = Resource.context.getResources().getColor(R.color.c_short);

                        tvTotalLabel.setTextColor(clText);
                        tvTotalVolume.setTextColor(clText);
                        tvAvgPrice.setTextColor(clText);
                        tvTotalAmount.setTextColor(clText);
                        tvTotalComm.setTextColor(clText);
                        tvTotalVat.setTextColor(clText);
                        tvTotalNet.setTextColor(clText);

                        tvTotalLabel.setText("Total : ");
                        tvTotalVolume.setText(Resource.numberFormatWithOutDigit(dVolume));

                       // Average price is weighted by volume: rows of 100 at 2.5 and 300 at 3.0
                       // give 1150 divided by 400, that is 2.875. With no matching rows this is a
                       // double 0/0, which gives NaN rather than throwing.
                       tvAvgPrice.setText(Resource.numberFormatfourDigit(dAmount/dVolume));

                        tvTotalAmount.setText(Resource.numberFormatWithOutDigit(dAmount));
                        tvTotalComm.setText(Resource.numberFormat(dComm));
                        tvTotalVat.setText(Resource.numberFormat(dVat));
                        tvTotalNet.setText(Resource.numberFormat(dNet));
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to the UI thread lets this be called from any thread; getActivity() must still be
     * non-null when it is called.
     */
    protected void showToast(final String strShow){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), strShow, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
