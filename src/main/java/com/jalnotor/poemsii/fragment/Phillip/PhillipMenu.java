/*
 * Holds index-aligned label and icon arrays for a menu grid, inflates the phillip_menu layout, and
 * resets the shared realtime value in Resource whenever the fragment resumes.
 */
package com.jalnotor.poemsii.fragment.Phillip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

public class PhillipMenu extends Fragment {
    /**
     * Labels pair with menuImages by position, so both arrays must keep the same length and order;
     * each has 13 entries.
     */
    public String[] menuList = new String[] {"Market", "Ticker", "Top20", "Portfolio", "Unofficial", "News", "Money Management", "Research", "Profile", "PST Stock Pick", "Fund Supermart", "Announcement", "Odd Lot"};
    public int[] menuImages = new int[] {R.drawable.market, R.drawable.ticker, R.drawable.top20, R.drawable.port,
            R.drawable.unoffice, R.drawable.news, R.drawable.money,
            R.drawable.research, R.drawable.profile, R.drawable.pst_stock, R.drawable.fund, R.drawable.announce, R.drawable.odd_lot};

    GridView gv;
    ImageView profileButton;
    ImageView stockPickButton;

    public PhillipMenu() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phillip_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first, so the shared value is reset
        // each time this menu becomes visible.
        Resource.realtime = "";
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
