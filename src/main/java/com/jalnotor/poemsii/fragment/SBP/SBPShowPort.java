/*
 * Fragment that fetches the current account's equity positions, lists them as rows, shows
 * portfolio totals and draws a pie chart of market value per symbol. onActivityCreated() looks up
 * the views and wires the chart toggle, and onResume() resets the adapter and sends the position
 * request. The response arrives in onRequestCompleted(), which hands the parsed JSON to
 * ShowPortfolio(). ShowPortfolio() fills the row container, the adapter and the sum fields in a
 * single pass. showPieChart() then reads its slices from that adapter, so it has to run after the
 * rows are added.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.SbpPortAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.resource.Resource;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SBPShowPort extends POEMSFragment {
    LinearLayout loSbpShowPort,loSbpShowPortChart;
    TextView tvSbpPortCostValue,tvSbpPortUnrealized,tvSbpPortTotalMktVal;
    ToggleButton tgShowHideSbpPortChart;
    Map<String, String> sbpPortMap;
    ListView rvSbpPort;
    /**
     * Holds one PortfolioSetModel per displayed row; it is the only source showPieChart() reads
     * slices from.
     */
    SbpPortAdapter adapter;
    /**
     * Running totals over the rows of the latest response, zeroed at the start of each
     * ShowPortfolio() call.
     */
    private double sumMktValue;
    private double sumCostValue;
    private double sumUPL;
    private double sumRealized;
    private PieChart pieSbpPort;
    private Typeface tfLight;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View SbpPortView = inflater.inflate(R.layout.sbp_show_port, container, false);
        return SbpPortView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than the fragment's own view, so they are
        // resolved from the whole activity layout once the activity is created.
        loSbpShowPort = getActivity().findViewById(R.id.loSbpShowPort);
        tvSbpPortCostValue = getActivity().findViewById(R.id.tvSbpPortCostValue);
        tvSbpPortUnrealized = getActivity().findViewById(R.id.tvSbpPortUnrealized);
        tvSbpPortTotalMktVal = getActivity().findViewById(R.id.tvSbpPortTotalMktVal);
        pieSbpPort = getActivity().findViewById(R.id.pieSbpPort);
        loSbpShowPortChart = getActivity().findViewById(R.id.loSbpShowPortChart);

        tgShowHideSbpPortChart = getActivity().findViewById(R.id.tgShowHideSbpPortChart);
        // The chart starts visible. After that, the toggle's checked state after each click
        // decides whether the chart container shows; setting the checked state inside the click
        // repeats the value the click already produced.
        tgShowHideSbpPortChart.setChecked(true);
        tgShowHideSbpPortChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tgShowHideSbpPortChart.isChecked()) {
                    loSbpShowPortChart.setVisibility(View.VISIBLE);
                    tgShowHideSbpPortChart.setChecked(true);
                }
                else
                {
                    loSbpShowPortChart.setVisibility(View.GONE);
                    tgShowHideSbpPortChart.setChecked(false);
                }
            }
        });

        // Loads the typeface from the app's assets, so that font file has to be present there.
        tfLight = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");


    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A fresh empty adapter is made each time the fragment resumes, before the request goes
        // out; ShowPortfolio() replaces it again when a successful response arrives.
        adapter = new SbpPortAdapter(getActivity(),null);
        getPortfolio();
    }

    /**
     * Builds the request body from the logged-in user, the current front account and the app
     * source, then adds the shared base fields and ticket through
     * Resource.addBaseContentValueWithTicket. It posts the body as PORTFOLIO_EQUITY. Any exception
     * while building or sending is reported through onRequestFailed with the same type. With no
     * connection, only a toast is shown and no request is made.
     */
    public void getPortfolio() {

        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> content = new HashMap<String, String>();
                content.put("UserID", Resource.userModel.getLogin());
                content.put("UserType", Resource.userModel.getValid());
                content.put("AccountNumber", Resource.currentAccount.getsFrontAccount());
                content.put("appSource", Resource.poemsEnv.getAppSource());
                Resource.addBaseContentValueWithTicket(content);
                callRequest(content, RequestType.PORTFOLIO_EQUITY, Resource.poemsEnv.getZeusEquity_URL() + "/api/Order/TicketGetPosition");
            } catch (Exception e) {
                e.printStackTrace();
                onRequestFailed(RequestType.PORTFOLIO_EQUITY);
            }
        } else {
            Resource.showToast( "Please check your internet signal");

        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String obj) {
        // The base class handles the response first. Only PORTFOLIO_EQUITY is parsed here, and
        // other types are ignored. Invalid JSON or a missing key inside ShowPortfolio is logged
        // and not rethrown.
        super.onRequestCompleted(requestType, obj);
        JSONObject jObj;
        switch (requestType) {
            case PORTFOLIO_EQUITY:
                try {
                    jObj = new JSONObject(obj);
                    ShowPortfolio(jObj);
                } catch (JSONException e) {
                    Log.d("onRequestCompleted", e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Totals are reset on every call. The rows and totals are replaced only when Status is 1. An
     * empty list clears the earlier rows, totals and chart.
     */
    public void ShowPortfolio(JSONObject jObj) throws JSONException {
        sumMktValue = 0.0;
        sumCostValue = 0.0;
        sumUPL = 0.0;
        sumRealized = 0.0;
        if (jObj.getInt("Status") == 1) {
            sbpPortMap = new HashMap<String, String>();
            JSONArray portfolio = jObj.getJSONArray("Value");
            // Old rows are removed and a new adapter is created before the loop, so the row views
            // and the chart slices both come from this response only.
            loSbpShowPort.removeAllViews();
            adapter = new SbpPortAdapter(getActivity(),null);
            if (portfolio.length() != 0) {

                for (int i = 0; i < portfolio.length(); i++) {
                    PortfolioSetModel portfolioSetModel = new PortfolioSetModel();
                    JSONObject portObj = portfolio.getJSONObject(i);

                    String symbol = portObj.getString("InstrumentId");
                    String position = portObj.getString("Position");

                    // The symbol label is built in two steps: an NVDR row gets "-R", and any
                    // position other than LONG gets the position in brackets. For example,
                    // InstrumentId "ABC" with NVDR true and Position "SHORT" becomes "ABC-R
                    // (SHORT)".
                    if (portObj.getBoolean("NVDR")) {
                        symbol = symbol.trim() + "-R";
                    }

                    if (!position.trim().equalsIgnoreCase("LONG")) {
                        symbol = symbol.trim() + " (" + position + ")";
                    }
                    String sellable = portObj.getString("Sellable");
                    String onhand = portObj.getString("OnHand");
                    String cost = portObj.getString("AvgPrice");
                    String unrealized = portObj.getString("Unrealized");
                    Double dUnRealized = portObj.getDouble("Unrealized");
                    Double dcost = portObj.getDouble("TotalCost");
                    // percentage of unrealized P/L against cost; 0 for "B" positions or no P/L
                    double per = 0.0;
                    // Example: Unrealized 50 and TotalCost 1000 give 50 * 100 / 1000 = 5.0. The
                    // inner zero-cost check keeps the division from running on a zero cost.
                    if (!position.equalsIgnoreCase("B")) {
                        if (dUnRealized != 0) {
                            if (dcost != 0) {
                                per = (dUnRealized * 100 / dcost);
                            }
                        }
                    }

                    portfolioSetModel.setSymbol(symbol);
                    portfolioSetModel.setAvial_q(Resource.numberFormatWithOutDigit(onhand));
                    portfolioSetModel.setBal_q(sellable);
                    portfolioSetModel.setCost(Resource.numberFormat(cost));
                    portfolioSetModel.setLast(portObj.getString("MKTPrice"));
                    portfolioSetModel.setCost_value(Resource.numberFormat(portObj.getString("TotalCost")));
                    portfolioSetModel.setMkt_value(Resource.numberFormat(portObj.getString("MKTValue")));
                    portfolioSetModel.setUpl(Resource.changeFormat(unrealized));
                    portfolioSetModel.setPl(portObj.getString("Realized"));
                    // The totals add the raw JSON numbers, not the formatted strings set on the
                    // model above.
                    sumCostValue += portObj.getDouble("TotalCost");
                    sumMktValue += portObj.getDouble("MKTValue");
                    sumUPL += portObj.getDouble("Unrealized");
                    sumRealized += portObj.getDouble("Realized");
                    // Zero cost shows "-" instead of a percent. Otherwise the raw double is shown,
                    // so a "B" position with a cost shows "0.0".
                    if (dcost == 0) {
                        portfolioSetModel.setPer_upl("-");
                    } else {
                        portfolioSetModel.setPer_upl(String.valueOf(per));
                    }
                    // Each row is added as a view and also stored in the adapter; the adapter copy
                    // is what feeds the pie chart.
                    SbpShowPortItem vShowSbpPortItem = new SbpShowPortItem(getContext(),portfolioSetModel);
                    loSbpShowPort.addView(vShowSbpPortItem);
                    adapter.add(portfolioSetModel);
                }
            }
                // The portfolio-wide percent uses the summed values: sumUPL -200 over sumCostValue
                // 4000 gives -5, which goes to Resource.changeFormat with "%" appended, while a
                // zero total cost shows "-". The label then reads "<UPL> (<percent>)".
                String UPLPer = sumCostValue == 0 ? "-" : Resource.changeFormat(sumUPL / sumCostValue * 100) + "%";
                tvSbpPortUnrealized.setText(String.format("%s (%s)", Resource.changeFormat(sumUPL), UPLPer));
                // The text color is chosen by Resource.checkColorWhichWhite from the summed
                // unrealized value passed as text.
                int color = Resource.checkColorWhichWhite(String.valueOf(sumUPL));
                tvSbpPortUnrealized.setTextColor(color);
                tvSbpPortTotalMktVal.setText(Resource.numberFormat(sumMktValue));
                tvSbpPortCostValue.setText(Resource.numberFormat(sumCostValue));
                showPieChart();
        } else {
            // On any Status other than 1, only the response's Error text is shown; the totals were
            // already zeroed, but the labels keep their previous text.
            showToast(jObj.getString("Error"));
        }
    }


    /**
     * Rebuilds the chart from the adapter with one slice per row. Each slice is sized by the row's
     * formatted market value, with commas removed and parsed back to a float, and labelled with
     * the row's symbol. The color list joins five ColorTemplate palettes so that many slices can
     * get distinct colors before the data set cycles back through them.
     */
    private void showPieChart() {
        ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        for (int i = 0; i < adapter.getCount(); i++) {
            PortfolioSetModel portfolioSetModel = adapter.getItem(i);
            // Parsing relies on Resource.numberFormat output holding only digits, a point and
            // comma separators; for example "1,234.50" becomes 1234.5.
            yVals.add(new PieEntry(Float.parseFloat(portfolioSetModel.getMkt_value().replace(",", "")), portfolioSetModel.getSymbol()));
        }
        PieDataSet pieDataSet = new PieDataSet(yVals, "type");
        pieDataSet.setValueTextSize(12f);
        pieDataSet.setColors(colors);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setIconsOffset(new MPPointF(10, 50));
        pieDataSet.setSelectionShift(5f);
        // This second call sets 11f, replacing the 12f set above.
        pieDataSet.setValueTextSize(11f);
        pieDataSet.setValueTextColor(Color.BLACK);
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setValueLinePart1Length(0.5f);
        pieDataSet.setValueLinePart2Length(0.5f);
        // With setUsePercentValues(true) on the chart, the value passed here is each slice's share
        // of the total. Two slices of 300 and 100 therefore show "75.0 %" and "25.0 %".
        pieDataSet.setValueFormatter(new ValueFormatter() {
            private DecimalFormat mFormat;

            @Override
            public String getFormattedValue(float value) {
                mFormat = new DecimalFormat("###,###,##0.0");
                return mFormat.format(value) + " %";
            }
        });
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(true);
        // The legend and description are turned off; the slice labels carry the symbols instead.
        pieSbpPort.getLegend().setEnabled(false);
        pieSbpPort.setUsePercentValues(true);
        pieSbpPort.getDescription().setEnabled(false);
        pieSbpPort.setExtraOffsets(5, 10, 5, 5);
        pieSbpPort.setDragDecelerationFrictionCoef(0.95f);

        pieSbpPort.setDrawHoleEnabled(true);
        pieSbpPort.setHoleColor(Color.parseColor("#D2ECFF"));
        pieSbpPort.setTransparentCircleColor(Color.WHITE);
        pieSbpPort.setTransparentCircleAlpha(110);
        pieSbpPort.setHoleRadius(50f);
        pieSbpPort.setTransparentCircleRadius(10f);
        pieSbpPort.setDrawHoleEnabled(true);
        pieSbpPort.setRotationAngle(0);
        pieSbpPort.setRotationEnabled(true);
        pieSbpPort.setHighlightPerTapEnabled(true);
        pieSbpPort.setUsePercentValues(true);
        pieSbpPort.setDrawSlicesUnderHole(true);
        pieSbpPort.setEntryLabelColor(Color.BLACK);
        pieSbpPort.setEntryLabelTextSize(12f);
        // setData replaces any earlier data and invalidate() redraws with the new slices; with an
        // empty adapter the chart gets a data set with no entries.
        pieSbpPort.setData(pieData);
        pieSbpPort.invalidate();
    }

    /**
     * Wraps the text in a SpannableString without adding any spans.
     */
    private SpannableString generateCenterSpannableText(String text) {
        SpannableString s = new SpannableString(text);
        return s;
    }

}
