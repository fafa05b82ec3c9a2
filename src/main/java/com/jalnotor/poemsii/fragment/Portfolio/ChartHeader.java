/*
 * Inflates the header bar shown above the portfolio chart and wires its back label to pop the
 * activity's fragment back stack, undoing the most recent back-stack transaction.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;

public class ChartHeader extends Fragment {
    private TextView tvListWatchListHeader;
    private View viewSelectWatchlist;
    private TextView btnBack;
    FragmentManager fm;
    PopupWindow puSelectWatchlist;
    ListView lvListWatchlist;
    LinearLayout parentLayout;

    public ChartHeader() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        // The label is found through the activity, so the header layout must already be attached
        // when the activity is created.
        this.btnBack = (TextView) this.getActivity().findViewById(R.id.tvPortChartBackToPort);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // popBackStack runs asynchronously; any exception it throws, such as
                    // IllegalStateException once state is saved, is discarded and the tap does
                    // nothing.
                    fm.popBackStack();
                } catch (Exception e) {}
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portfolio_chart_header, container, false);
    }
}
