/*
 * Shows the header bar of a single watchlist's quote view, with a title and two links. The title
 * joins two values read from SpUtil with " - ". The back link removes the fragments tagged
 * "market_index_marqee" and "watchlist_show". In the same transaction it puts the main watchlist
 * header and body into R.id.head_content and R.id.loWatchlistBody. It then calls
 * Resource.realTimeWatchList("Unmonitor") and empties the stored show name. The edit link swaps
 * the same two containers for the edit header and the edit body.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.Market.MarketIndexMarqee;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class WatchlistShowQuoteHeader extends Fragment {

    private TextView headerTitle, tvBackToMainWatchlist, tvEditWatchList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.watchlist_show_header, container, false);
        headerTitle = (TextView) view.findViewById(R.id.tvWatchlistHeaderShow);
        // With stored values X and Y the title reads "X - Y".
        headerTitle.setText(SpUtil.getWatchlistMarketShow(getActivity()) + " - " + SpUtil.getWatchlistShowName(getActivity()));

        tvBackToMainWatchlist = (TextView) view.findViewById(R.id.tvBackToMainWatchlist);
        tvBackToMainWatchlist.setOnClickListener(new View.OnClickListener() {
            private static final String TAG = "Watchlist Show Quote Header";

            @Override
            public void onClick(View view) {

                // One transaction gathers every removal and replacement, so they are applied
                // together by the single commit further down.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Each lookup sits in its own try, so a failed cast for a fragment under that tag
                // is only logged. The remaining steps still run.
                try {
                    MarketIndexMarqee marqee = (MarketIndexMarqee) getActivity().getSupportFragmentManager().findFragmentByTag("market_index_marqee");
                    // findFragmentByTag returns null when no fragment has that tag, and then
                    // nothing is removed.
                    if (marqee != null) {
                        fragmentTransaction.remove(marqee);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                try {
                    WatchlistShowListQuote listQuote = (WatchlistShowListQuote) getActivity().getSupportFragmentManager().findFragmentByTag("watchlist_show");
                    if (listQuote != null) {
                        fragmentTransaction.remove(listQuote);
                    }
                } catch (Exception e) {
                    Log.d("Watchlist Show quote header", e.toString());
                }

                try {
                    WatchlistHeader header = new WatchlistHeader();
                    // replace drops whatever fragment is in the container and adds the new one
                    // under the given tag, so it can later be found by that tag.
                    fragmentTransaction.replace(R.id.head_content, header, "watchlist_header");
                    WatchlistMain watchlist = new WatchlistMain();
                    fragmentTransaction.replace(R.id.loWatchlistBody, watchlist, "Watchlist");
                    fragmentTransaction.commit();
                    //Real time for watchlist
                    Resource.realTimeWatchList("Unmonitor");
                    SpUtil.setWatchlistMarketShow(getActivity(), SpUtil.getWatchlistMarketShow(getActivity()));
                    // The steps here share one try with the commit, so they are skipped if
                    // anything before them in the block throws.
                    SpUtil.setWatchlistShow(getActivity(), "");

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

            }
        });

        tvEditWatchList = (TextView) view.findViewById(R.id.tvEditWatchlist);
        tvEditWatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is removed by tag here. Both containers are simply replaced and
                // committed in one transaction.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                WatchlistEditHeader header = new WatchlistEditHeader();
                fragmentTransaction.replace(R.id.head_content, header, "watchlist_header_edit");
                WatchlistEdit edit = new WatchlistEdit("");
                fragmentTransaction.replace(R.id.loWatchlistBody, edit, "watchlist_edit");
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
