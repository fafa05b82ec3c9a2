/*
 * Loads the current account's unconfirmed stock executions and shows them as a list grouped by
 * side, with one row per stock and a total row per side. getUnofficialData clears the shared
 * running totals and then sends the STOCK_GETUNCONFIRMATION request. onRequestCompleted passes the
 * response to showUnofficialData, which filters and sorts the execution reports, folds them into
 * rows using the instance accumulator fields, and hands the rows to the sectioned adapter on the
 * UI thread. Swiping left or right switches the list and header between two column pages, swiping
 * down reloads, and tapping a stock row opens the detail fragments.
 */
package com.jalnotor.poemsii.fragment.Unofficial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.UnofficialSetWithSectionAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnofficialConfirmSET extends POEMSFragment {

    /**
     * Dialog id passed to createDialog when the response status is -999 or -998.
     */
    private static final int DELETE_DIALOG = 0;
    /**
     * Execution reports that have a non-empty InternalOrderId, kept in sorted order; the whole
     * list is handed to the detail fragment on a row tap, and resetAllData clears it.
     */
    protected ArrayList<JSONObject> array;
    LinearLayout indicat01;
    LinearLayout indicat02;
    LinearLayout loBuyUnofficial;
    LinearLayout loCoverUnofficial;
    LinearLayout loNoData;
    LinearLayout loSellUnofficial;
    LinearLayout loShortUnofficial;
    ListView lvBuy;
    ListView lvCover;
    ListView lvSell;
    ListView lvShort;
    private ListView lvUnofficial;
    private ProgressBar pgbUnofficial;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Rows built by showUnofficialData: a Section for each side, an Item for each stock within
     * that side, then a side total Item.
     */
    List<UnofficialSetWithSectionAdapter.UnofficialSetRow> rows;
    private Runnable runPager;
    /**
     * Account-wide totals read from the response's Total array and written to the footer
     * TextViews.
     */
    protected double totalComm;
    protected double totalNet;
    private double totalVat;
    TextView tvNoData;
    private TextView tvShowAccount;
    private TextView tvTotalComm;
    private TextView tvTotalNet;
    private TextView tvTotalNetLabel;
    private TextView tvTotalVat;
    ViewFlipper vfHeader;
    /**
     * Stock code and side of the group being accumulated; an empty quote means no group is open
     * yet.
     */
    protected String quote = "";
    protected String side = "";
    /**
     * Running sums for the open group; the row's average price is computed as dAmount / dVolume,
     * so 100 @ 10 plus 300 @ 12 gives 4600 / 400 = 11.5.
     */
    double dVolume = 0.0;
    double dPrice = 0.0;
    double dAmount = 0.0;
    double dComm = 0.0;
    double dVat = 0.0;
    double dNet = 0.0;
    /**
     * Running sums over every group of the current side; they are reset only when the side
     * changes.
     */
    double dTotalVolumeBySide = 0.0;
    double dAvgPriceBySide = 0.0;
    double dTotalAmountBySide = 0.0;
    double dTotalCommBySide = 0.0;
    double dTotalVatBySide = 0.0;
    double dTotalNetBySide = 0.0;
    // adapter for List View
    private UnofficialSetWithSectionAdapter adapter = new UnofficialSetWithSectionAdapter();
    private final Handler handler = new Handler();
    /**
     * Column page shown: 0 is the first page and 1 is the second; the swipe handlers change it and
     * ignore swipes toward the page already shown.
     */
    protected int childView = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.unofficial_confirm_set, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through the activity, so these ids must already be in the activity's
        // hierarchy when this runs.
        lvUnofficial = getActivity().findViewById(R.id.lvUnofficialSet);
        indicat01 = getActivity().findViewById(R.id.indicat01);
        indicat02 = getActivity().findViewById(R.id.indicat02);

        loNoData = getActivity().findViewById(R.id.LoNoData);
        tvNoData = getActivity().findViewById(R.id.tvNoData);
        vfHeader = getActivity().findViewById(R.id.vfUnofficialHeaderData);
        tvTotalComm = getActivity().findViewById(R.id.tvUnofficialSetTotalComm);
        tvTotalVat = getActivity().findViewById(R.id.tvUnofficialSetTotalVat);
        tvTotalNet = getActivity().findViewById(R.id.tvUnofficialSetTotalNet);
        tvTotalNetLabel = getActivity().findViewById(R.id.tvLabelTotalNet);

        pgbUnofficial = getActivity().findViewById(R.id.pgbUnofficialSet);

        lvUnofficial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Only Item rows react to a tap; Section header rows are ignored.
                UnofficialSetWithSectionAdapter.UnofficialSetRow clickRow = adapter.getItem(position);
                if (clickRow instanceof UnofficialSetWithSectionAdapter.Item) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    String sharsClick = ((UnofficialSetWithSectionAdapter.Item) clickRow).quote;
                    String sideClick = ((UnofficialSetWithSectionAdapter.Item) clickRow).side;
                    // Side total rows carry quotes such as "Total  Buy :", so this test skips
                    // them; any stock code that contains ":" is skipped as well.
                    if (sharsClick.contains("Total") || sharsClick.contains(":")) {
                        return;
                    } else {
                        fragmentTransaction.replace(R.id.head_content, new UnofficialHeaderDetail(), Constant.FRAGMENT_UNOFFICIAL_HEADER_DETAIL);
                        // The detail fragment gets the tapped stock code and side plus the full
                        // sorted report list, so it can pick out the matching executions.
                        fragmentTransaction.replace(R.id.body_content, new UnofficialConfirmDetail(sharsClick, sideClick, array), Constant.FRAGMENT_UNOFFICIAL_DETAIL);
                        fragmentTransaction.commit();

                    }
                }
            }
        });

        lvUnofficial.setOnTouchListener(new OnSwipeTouchListener(Resource.context) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {

                // Marks every Item with showFirst so the adapter draws the first column page, then
                // flips the header and the page indicators to match.
                if (childView == 1) {
                    childView = 0;

                    for (int i = 0; i < adapter.getCount(); i++) {
                        UnofficialSetWithSectionAdapter.UnofficialSetRow row = adapter.getItem(i);
                        if (row instanceof UnofficialSetWithSectionAdapter.Item) {
                            ((UnofficialSetWithSectionAdapter.Item) row).showFirst = true;
                        }
                    }

                    adapter.notifyDataSetChanged();

                    vfHeader.setDisplayedChild(0);
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                }
            }

            @Override
            public void onSwipeLeft() {
                // Mirrors onSwipeRight: clears showFirst on every Item and moves the header and
                // indicators to the second page.
                if (childView != 1) {
                    childView = 1;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        UnofficialSetWithSectionAdapter.UnofficialSetRow row = adapter.getItem(i);
                        if (row instanceof UnofficialSetWithSectionAdapter.Item) {
                            ((UnofficialSetWithSectionAdapter.Item) row).showFirst = false;
                        }
                    }

                    adapter.notifyDataSetChanged();

                    vfHeader.setDisplayedChild(1);
                    indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
                    indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
                }
            }

            @Override
            public void onSwipeBottom() {
                // A downward swipe reloads the data, which also clears the list until the response
                // arrives.
                getUnofficialData();
            }
        });

        // The first load is started before super.onActivityCreated, once every view reference
        // above has been set.
        getUnofficialData();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Removes any pending runPager callback from the handler before the fragment pauses.
        handler.removeCallbacks(this.runPager);
        super.onPause();
    }

    public void onResume() {
        // restart the app when the session data is missing
        if (Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null) {

            // FLAG_ACTIVITY_NEW_TASK with CLEAR_TOP starts the launch activity fresh, and exiting
            // the process afterwards discards all static state held in Resource.
            Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            getActivity().finish();
            System.exit(2);
        }
        super.onResume();
    }

    public void onRequestStart(RequestType evt) {
        super.onRequestStart(evt);
    }

    public void onRequestEnd() {
        super.onRequestEnd();
    }

    public void onRequestFailed(RequestType evt) {
        super.onRequestFailed(evt);
    }

    public void onRequestCompleted(RequestType evt, String str) {
        switch (evt) {
            // Only the unconfirmation response is handled here; other request types do nothing.
            case EQUITY_GET_UNCONFIRMATION:
                showUnofficialData(str);
                break;
        }
    }

    public void getUnofficialData() {
        // The accumulators are instance fields, so they must be cleared before each load, or sums
        // left from the previous response would merge into the first new group.
        resetAllData();

        // With no connection the request is not sent and a toast is shown; the list stays empty
        // because resetAllData has already run.
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> cv = new HashMap<>();
                // Request parameters are the account's front account and the function name, and
                // the base ticket values are added to the same map before sending.
                cv.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                cv.put("fn", "STOCK_GETUNCONFIRMATION");
                // add base content value with ticket
                Resource.addBaseContentValueWithTicket(cv);
                // call request getunofficial data
                callRequest(cv, RequestType.EQUITY_GET_UNCONFIRMATION, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                // Any failure while building or sending the request is only printed; no error is
                // shown to the user.
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    protected void showNoData() {
        // Posts the change to the UI thread, so it can be called from the response callback
        // whatever thread that runs on.
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                showNoData(true);
            }
        });
    }

    protected void showUnofficialData(String str) {
        JSONObject qsi = null;

        try {
            // The response is a JSON array whose first object holds status and msg; on success msg
            // is itself a JSON string that contains the Unconfirmation payload.
            JSONArray jsonArray = new JSONArray(str);
            qsi = jsonArray.getJSONObject(0);
            int status = qsi.getInt("status");
            String Message = qsi.getString("msg");
            if (status != 1) {
                // Statuses -999 and -998 open a dialog with the message; any other status except 1
                // shows the no-data text and the message as a toast.
                if (status == -999 || status == -998) {
                    createDialog(DELETE_DIALOG, Message);
                } else {
                    showNoData();
                    showToast(Message);
                }
                return;
            }

            JSONObject map = new JSONObject(Message);
            JSONObject map2 = map.getJSONObject("Unconfirmation");

            // get total
            JSONArray listTotal = map2.getJSONArray("Total");
            // Each pass overwrites the totals, so the last entry wins; an empty Total array leaves
            // the zeros set by resetAllData.
            for (int i = 0; i < listTotal.length(); i++) {
                totalComm = listTotal.getJSONObject(i).getDouble("totalComm");
                totalVat = listTotal.getJSONObject(i).getDouble("totalVat");
                totalNet = listTotal.getJSONObject(i).getDouble("totalNetAmount");
            }
            // get data
            JSONArray list = map2.getJSONArray("ExecutionReports");
            // No executions at all: only the no-data text is shown and the list stays as
            // resetAllData left it.
            if (list.length() == 0) {
                showNoData();
                return;
            }
            array = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                try {
                    // Reports with an empty InternalOrderId are dropped; a report without the key
                    // throws, gets logged, and is skipped.
                    if (!list.getJSONObject(i).getString("InternalOrderId").equalsIgnoreCase("")) {
                        array.add(list.getJSONObject(i));
                    }
                } catch (JSONException e2) {
                    Log.d(Resource.requestMessage.getRequestMessage(RequestType.EQUITY_GET_UNCONFIRMATION), e2.toString());
                }
            }

            // Sorts by Way first, so every report of one side is consecutive, then by StockId,
            // Channel, Price and Quantity; the grouping loop below needs reports of the same side
            // and stock to be adjacent. A missing key stops the comparison with whatever result it
            // had reached.
            Collections.sort(array, new Comparator<JSONObject>() {
                public int compare(JSONObject json1, JSONObject json2) {
                    int result = 0;
                    try {
                        result = json1.getString("Way").toLowerCase().compareTo(json2.getString("Way").toLowerCase());
                        if (result == 0) {
                            result = json1.getString("StockId").toLowerCase().compareTo(json2.getString("StockId").toLowerCase());
                        }
                        if (result == 0) {
                            result = json1.getString("Channel").toLowerCase().compareTo(json2.getString("Channel").toLowerCase());
                        }
                        if (result == 0) {
                            result = Double.compare(json1.getDouble("Price"), json2.getDouble("Price"));
                        }
                        if (result == 0) {
                            result = Double.compare(json1.getDouble("Quantity"), json2.getDouble("Quantity"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });

            rows = new ArrayList<UnofficialSetWithSectionAdapter.UnofficialSetRow>();

            // Worked trace: B/AAA 100 @ 10, B/AAA 300 @ 12, B/BBB 50 @ 20, then an S report. The
            // first report adds Section B and opens AAA. The second merges into AAA. BBB flushes
            // the AAA row (400, 11.5, 4600) and opens BBB. The S report flushes BBB and the B
            // total row (450 volume, 5600 amount), then adds Section S.
            for (int i = 0; i < array.size(); i++) {

                JSONObject c = array.get(i);

                // The side changed. On the first report side is still empty, so this always adds
                // the first Section, and the i != 0 check below skips flushing.
                if (side.compareToIgnoreCase(c.getString("Way")) != 0) {

                    if (i != 0) {
                        // Flushes the open stock group before the side total, so the total always
                        // follows its last stock row.
                        rows.add(new UnofficialSetWithSectionAdapter.Item(quote, side, dVolume, dAmount / dVolume, dAmount, dComm, dVat, dNet, true));

                        // Maps the side code to a label; any code other than B, S or C gets
                        // "Short" with no colon.
                        String strSide = "Short";
                        if (side.equalsIgnoreCase("B")) {
                            strSide = " Buy :";
                        } else if (side.equalsIgnoreCase("S")) {
                            strSide = " Sell :";
                        } else if (side.equalsIgnoreCase("C")) {
                            strSide = " Cover :";
                        }

                        // Side total rows pass 0 as the average price, since an average across
                        // different stocks is not shown.
                        rows.add(new UnofficialSetWithSectionAdapter.Item(
                                "Total " + strSide, side,
                                dTotalVolumeBySide,
                                0,
                                dTotalAmountBySide,
                                dTotalCommBySide,
                                dTotalVatBySide,
                                dTotalNetBySide, true));

                        // Clears the group and the side sums so the empty-quote branch below opens
                        // a new group for this report.
                        quote = "";
                        side = "";
                        dVolume = 0;
                        dPrice = 0;
                        dAmount = 0;
                        dComm = 0;
                        dVat = 0;
                        dNet = 0;
                        dTotalVolumeBySide = 0;
                        dTotalAmountBySide = 0;
                        dTotalCommBySide = 0;
                        dTotalVatBySide = 0;
                        dTotalNetBySide = 0;
                    }

                    rows.add(new UnofficialSetWithSectionAdapter.Section(c.getString("Way")));
                }

                // Opens a group and starts the side sums from this report's values; this runs for
                // the very first report and after each side change.
                if (quote.equalsIgnoreCase("")) {
                    quote = c.getString("StockId");
                    side = c.getString("Way");
                    dVolume = c.getDouble("Quantity");
                    dPrice = c.getDouble("Price");
                    dAmount = c.getDouble("Quantity") * c.getDouble("Price");
                    dComm = c.getDouble("CommissionFee");
                    dVat = c.getDouble("Vat");
                    dNet = c.getDouble("NetAmount");

                    dTotalVolumeBySide = dVolume;
                    dTotalAmountBySide = dAmount;
                    dTotalCommBySide = dComm;
                    dTotalVatBySide = dVat;
                    dTotalNetBySide = dNet;
                } else if (quote.equalsIgnoreCase(c.getString("StockId")) && side.equalsIgnoreCase(c.getString("Way"))) {
                    dVolume += c.getDouble("Quantity");
                    dPrice += c.getDouble("Price");
                    dAmount += c.getDouble("Quantity") * c.getDouble("Price");
                    dComm += c.getDouble("CommissionFee");
                    dVat += c.getDouble("Vat");
                    dNet += c.getDouble("NetAmount");

                    dTotalVolumeBySide += c.getDouble("Quantity");
                    dTotalAmountBySide += c.getDouble("Quantity") * c.getDouble("Price");
                    dTotalCommBySide += c.getDouble("CommissionFee");
                    dTotalVatBySide += c.getDouble("Vat");
                    dTotalNetBySide += c.getDouble("NetAmount");
                } else {
                    rows.add(new UnofficialSetWithSectionAdapter.Item(quote, side, dVolume, dAmount / dVolume, dAmount, dComm, dVat, dNet, true));

                    quote = c.getString("StockId");
                    side = c.getString("Way");
                    dVolume = c.getDouble("Quantity");
                    dPrice = c.getDouble("Price");
                    dAmount = c.getDouble("Quantity") * c.getDouble("Price");
                    dComm = c.getDouble("CommissionFee");
                    dVat = c.getDouble("Vat");
                    dNet = c.getDouble("NetAmount");

                    dTotalVolumeBySide += dVolume;
                    dTotalAmountBySide += dAmount;
                    dTotalCommBySide += dComm;
                    dTotalVatBySide += dVat;
                    dTotalNetBySide += dNet;
                }
            }


            // The loop flushes only when a later report arrives, so the final stock group and its
            // side total are added here.
            rows.add(new UnofficialSetWithSectionAdapter.Item(
                    quote,
                    side,
                    dVolume,
                    dAmount / dVolume,
                    dAmount,
                    dComm,
                    dVat,
                    dNet, true));


            // total by side
            String strSide = "Short";
            if (side.equalsIgnoreCase("B")) {
                strSide = " Buy :";
            } else if (side.equalsIgnoreCase("S")) {
                strSide = " Sell :";
            } else if (side.equalsIgnoreCase("C")) {
                strSide = " Cover :";
            }

            rows.add(new UnofficialSetWithSectionAdapter.Item(
                    "Total " + strSide, side,
                    dTotalVolumeBySide,
                    0,
                    dTotalAmountBySide,
                    dTotalCommBySide,
                    dTotalVatBySide,
                    dTotalNetBySide, true));

            // Rows are set on the UI thread; clearing the adapter and setting it again makes the
            // ListView rebuild all its rows.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoData(false);
                    adapter.setRows(rows);
                    lvUnofficial.setAdapter(null);
                    lvUnofficial.setAdapter(adapter);

                }
            });

            // Footer totals come from the response's Total section, not from the rows summed
            // above; a positive net is labelled as received, while zero or negative is labelled as
            // paid.
            tvTotalComm.setText(Resource.numberFormat(this.totalComm));
            tvTotalVat.setText(Resource.numberFormat(this.totalVat));
            tvTotalNet.setText(Resource.numberFormat(this.totalNet));
            tvTotalNetLabel.setText(this.totalNet > 0.0d ? "Net Received :" : "Net Paid :");

        } catch (JSONException e) {
            // malformed responses are ignored
        }
    }

    /**
     * Showing the no-data state only reveals the text; hiding it also returns the header flipper
     * to its first page.
     */
    private void showNoData(boolean visible) {
        if (visible) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
            vfHeader.setDisplayedChild(0);
        }
    }

    /**
     * Returns every accumulator and account total to zero and an empty stock and side, so the next
     * parse starts from a clean state.
     */
    protected void resetAllData() {
        // initialize for all data

        this.quote = "";
        this.side = "";
        this.dVolume = 0.0d;
        this.dPrice = 0.0d;
        this.dAmount = 0.0d;
        this.dComm = 0.0d;
        this.dVat = 0.0d;
        this.dNet = 0.0d;

        this.dTotalVolumeBySide = 0.0d;
        this.dAvgPriceBySide = 0.0d;
        this.dTotalAmountBySide = 0.0d;
        this.dTotalCommBySide = 0.0d;
        this.dTotalVatBySide = 0.0d;
        this.dTotalNetBySide = 0.0d;

        this.totalComm = 0.0d;
        this.totalVat = 0.0d;
        this.totalNet = 0.0d;

        // The list is emptied in place, so every holder of this same list object sees it empty.
        if (this.array != null) {
            this.array.clear();
        }

        try {
            adapter.getCount();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // The empty row list is posted to the adapter in all cases, so the old rows disappear
            // while a new request is pending.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<UnofficialSetWithSectionAdapter.UnofficialSetRow> rows = new ArrayList<UnofficialSetWithSectionAdapter.UnofficialSetRow>();
                    adapter.setRows(rows);
                    lvUnofficial.setAdapter(adapter);

                }
            });
        }
    }

}
