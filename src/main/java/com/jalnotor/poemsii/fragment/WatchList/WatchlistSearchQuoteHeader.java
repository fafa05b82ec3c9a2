/*
 * Header bar for the symbol search screen, whose Done button returns to the watchlist editor.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;

public class WatchlistSearchQuoteHeader extends POEMSFragment {
    public WatchlistSearchQuoteHeader() {
    }

    private TextView tvDone;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watchlist_search_quote_header, container, false);
        tvDone = (TextView) view.findViewById(R.id.tvWatchlisSearchHeaderDone);
        // Done swaps both the header and body containers in one transaction, opening the same
        // screens the search list opens after a symbol tap, and adds nothing to the back stack.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                WatchlistEditHeader watchlistEditHeader = new WatchlistEditHeader();
                fragmentTransaction.replace(R.id.head_content, watchlistEditHeader, "watchlist_header_edit");
                WatchlistEdit watchlistEdit = new WatchlistEdit("");
                fragmentTransaction.replace(R.id.loWatchlistBody, watchlistEdit, "watchlist_edit");
                fragmentTransaction.commit();
            }
        });
        return view;
    }
}
