/*
 * Builds a pie chart of market values from whichever portfolio data fragment is registered in the
 * activity's fragment manager, reading rows straight from that fragment's adapter. The lookup goes
 * by tag, trying equity, then derivatives, then summary, and only the first one found supplies the
 * slices. It therefore depends on Portfolio.showPort having committed one of those tags before
 * this fragment's activity is created. Slices are shown as percentages of the total. A no-data
 * label is shown instead when no tagged fragment exists or its adapter is empty.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PortfolioSetAdapter;
import com.jalnotor.poemsii.adapter.PortfolioSumAdapter;
import com.jalnotor.poemsii.adapter.PortfolioTfexAdapter;
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.model.PortfolioSummaryModel;
import com.jalnotor.poemsii.model.PortfolioTfexModel;
import com.jalnotor.poemsii.model.PriceChartModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Chart extends PortfolioFragment {
    private PieChart chart;
    private ViewGroup chartContainer;
    FragmentManager fm;
    Date[] dt;
    List<PriceChartModel> listPriceChart;
    SimpleDateFormat sdf;
    TextView tvChartNoData;

    public Chart() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portfolio_chart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found through the activity rather than this fragment's root, so the chart and
        // the no-data label must already be attached to the activity's hierarchy when this runs.
        this.chart = (PieChart) this.getActivity().findViewById(R.id.PortChartContainer);
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        // Left and right padding of 20 leaves room for the labels and values drawn outside the
        // slices further down.
        chart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(30f);
        chart.setTransparentCircleRadius(35f);

        chart.setDrawHoleEnabled(true);
        chart.setRotationAngle(0);

        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.setUsePercentValues(true);
        chart.setDrawSlicesUnderHole(true);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        chart.setEntryLabelColor(Color.BLACK);
        chart.setEntryLabelTextSize(12f);
        tvChartNoData = (TextView) this.getActivity().findViewById(R.id.tvNoData);

        fm = getActivity().getSupportFragmentManager();
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // Each branch pairs a market value with a label: the symbol for equity and derivatives
        // rows, and the account type for summary rows.
        if (fm.findFragmentByTag("portfolio_equity_data") != null) {
            PortfolioEquityData ped = (PortfolioEquityData) fm.findFragmentByTag("portfolio_equity_data");
            PortfolioSetAdapter sa = ped.getCashAdapter();
            for (int i = 0; i < sa.getCount(); i++) {
                PortfolioSetModel psm = sa.getItem(i);
                // Commas are stripped before parsing, so "1,250.50" becomes 1250.5; a null value
                // or one still not numeric throws out of this method before the chart is set up.
                entries.add(new PieEntry(Float.parseFloat(psm.getMkt_value().replace(",","")), psm.getSymbol()));
            }
        } else if (fm.findFragmentByTag("portfolio_tfex_data") != null) {
            PortfolioTfexData ptd = (PortfolioTfexData) fm.findFragmentByTag("portfolio_tfex_data");
            PortfolioTfexAdapter pta = ptd.getTfexAdapter();
            for (int i = 0; i < pta.getCount(); i++) {
                PortfolioTfexModel psm = pta.getItem(i);
                entries.add(new PieEntry(Float.parseFloat(psm.getMkt_value().replace(",","")), psm.getSymbol()));
            }
        } else if (fm.findFragmentByTag("portfolio_sum_data") != null) {
            PortfolioSummaryData psd = (PortfolioSummaryData) fm.findFragmentByTag("portfolio_sum_data");
            PortfolioSumAdapter psa = psd.getSumAdapter();
            for (int i = 0; i < psa.getCount(); i++) {
                PortfolioSummaryModel psm = psa.getItem(i);
                entries.add(new PieEntry(Float.parseFloat(psm.getMkt_value().replace(",","")), psm.getAcc_type()));
            }
        }

        // An empty list, whether from no tagged fragment or from an adapter with zero rows, skips
        // chart data entirely and shows the no-data label.
        if (entries.size() > 0) {
            PieDataSet dataSet = new PieDataSet(entries, "Election Results");

            ArrayList<Integer> colors = new ArrayList<Integer>();

            // Five library palettes are joined into one list; the data set picks colors by slice
            // index modulo list size, so extra slices reuse colors from the start.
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

            dataSet.setDrawIcons(false);

            dataSet.setSliceSpace(3f);
            dataSet.setColors(colors);

            // Both the label and the percentage are drawn outside each slice and joined to it by a
            // two-part line whose lengths are set just below.
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setIconsOffset(new MPPointF(10, 50));
            dataSet.setSelectionShift(5f);
            dataSet.setValueTextSize(11f);

            dataSet.setValueTextColor(Color.BLACK);

            // This later call overrides the 3f gap set above, so slices end up 2f apart.
            dataSet.setSliceSpace(2f);

            dataSet.setValueLinePart1Length(0.4f);
            dataSet.setValueLinePart2Length(0.5f);

            PieData data = new PieData(dataSet);

            data.setValueFormatter(new ValueFormatter() {
                private DecimalFormat mFormat;

                @Override
                public String getFormattedValue(float value) {
                    // With percent values on, the value arriving here is already a share of the
                    // total; slices worth 300 and 100 arrive as 75 and 25 and print as "75.0 %"
                    // and "25.0 %".
                    mFormat = new DecimalFormat("###,###,##0.0");
                    return mFormat.format(value) + " %";
                }
            });
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);
            chart.setData(data);
            // Clears any earlier selection so the new data starts with no highlighted slice, then
            // invalidate forces a redraw.
            chart.highlightValues(null);
            chart.invalidate();
            showNoData(false);
        } else {
            showNoData(true);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the visibility change to the UI thread; INVISIBLE hides the label but keeps its layout
     * space, unlike GONE.
     */
    private void showNoData(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    tvChartNoData.setVisibility(View.VISIBLE);
                } else {
                    tvChartNoData.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Returns the title spanned over its full length at 1.7 times size, normal weight and black.
     */
    private SpannableString generateCenterSpannableText(String centerTitle) {
        SpannableString s = new SpannableString(centerTitle);
        s.setSpan(new RelativeSizeSpan(1.7f), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        return s;
    }
}
