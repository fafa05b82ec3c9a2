/*
 * Shows a "market-label" title for one Top 20 ranking and handles its back and style buttons. The
 * two-argument constructor sets the market to SET or TFEX and maps a mode code to a display label.
 * onActivityCreated then finds views in the host activity, wires the listeners and sets the title.
 * Back removes the index marquee and the list, restores the generic header and the menu, and
 * clears the stored mode and market, so TopTwenty next opens on the menu. When the style button is
 * selected, it switches to the list view and stores "list" as the style.
 */
package com.jalnotor.poemsii.fragment.Top;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.Market.MarketIndexMarqee;
import com.jalnotor.poemsii.fragment.OtherHeader;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class TopTwentyHeader extends Fragment {
    String market ,most;
    /**
     * Display label for the mode, e.g. "Gainer" for "TPG".
     */
    String header;
    SharedPreferences sharedPrefs ;
    TextView  tvBack, tvTopStyle, tvTopTwentyHeaderShow;

    public TopTwentyHeader(){

    }

    /**
     * Codes are matched ignoring case and stored in upper case, e.g. ("set", "tpg") gives market
     * "SET", most "TPG", header "Gainer". For a code outside the seven listed, most and header
     * stay null.
     */
    public TopTwentyHeader(String marketes, String mostd){
        // Any market other than "SET" in any case, including "tfex" or an unrelated value, takes
        // the TFEX branch.
        if (marketes.equalsIgnoreCase("SET")){
            this.market = "SET";
            if (mostd.equalsIgnoreCase("TVL")){
                this.header = "Active by Value";
                this.most = "TVL";
            } else if (mostd.equalsIgnoreCase("TPG")){
                this.header = "Gainer";
                this.most = "TPG";
            } else if (mostd.equalsIgnoreCase("TPL")){
                this.header = "Loser";
                this.most = "TPL";
            } else if (mostd.equalsIgnoreCase("TSW")){
                this.header = "Swing";
                this.most = "TSW";
            } else if (mostd.equalsIgnoreCase("TVO")){
                this.header = "Active by Volume";
                this.most = "TVO";
            } else if (mostd.equalsIgnoreCase("TBB")){
                this.header = "Top Buy";
                this.most = "TBB";
            } else if (mostd.equalsIgnoreCase("TBS")){
                this.header = "Top Sell";
                this.most = "TBS";
            }

        }else {
            this.market = "TFEX";
            if (mostd.equalsIgnoreCase("TVL")){
                this.header = "Active by Value";
                this.most = "TVL";
            } else if (mostd.equalsIgnoreCase("TPG")){
                this.header = "Gainer";
                this.most = "TPG";
            } else if (mostd.equalsIgnoreCase("TPL")){
                this.header = "Loser";
                this.most = "TPL";
            } else if (mostd.equalsIgnoreCase("TSW")){
                this.header = "Swing";
                this.most = "TSW";
            } else if (mostd.equalsIgnoreCase("TVO")){
                this.header = "Active by Volume";
                this.most = "TVO";
            } else if (mostd.equalsIgnoreCase("TBB")){
                this.header = "Top Buy";
                this.most = "TBB";
            } else if (mostd.equalsIgnoreCase("TBS")){
                this.header = "Top Sell";
                this.most = "TBS";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.top_twenty_header, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

       // Views are looked up in the whole activity hierarchy, not in this fragment's own inflated
       // view.
       tvTopTwentyHeaderShow = getActivity().findViewById(R.id.tvTopTwentyHeaderShow);
       tvBack = getActivity().findViewById(R.id.tvBackToMainTopTwenty);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fMan = getActivity().getSupportFragmentManager();
                FragmentTransaction fTran = fMan.beginTransaction();
                // Each removal happens only if a fragment with that tag is attached, so back works
                // whether or not the marquee or list is present.
                MarketIndexMarqee indexFragment = (MarketIndexMarqee) getActivity().getSupportFragmentManager().findFragmentByTag("market_index_marqee");
                if (indexFragment != null) {
                    fTran.remove(indexFragment);
                }
                TopTwentyListShow topTwentyListShowFragment = (TopTwentyListShow) getActivity().getSupportFragmentManager().findFragmentByTag("top20list_show");
                if (topTwentyListShowFragment != null) {
                    fTran.remove(topTwentyListShowFragment);
                }
                // Both containers are replaced in the same transaction, so the generic "TOP20"
                // header and the menu appear together.
                fTran.replace(R.id.head_content, new OtherHeader("TOP20"), "other_header");
                fTran.replace(R.id.loTopBody, new TopTwentyMenu(), "top20menu");
                fTran.commit();

               // Clearing mode and market makes TopTwenty's empty-mode check choose the menu the
               // next time it runs.
               SpUtil.setTopModeShow(Resource.context,"");
                SpUtil.setTopMarketShow(Resource.context,"");
            }
        });//end onClickListener tvBackToMainTopTwenty
        tvTopStyle = getActivity().findViewById(R.id.btnTopStyle);
        tvTopStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fMan = getActivity().getSupportFragmentManager();
                FragmentTransaction fTran = fMan.beginTransaction();
                // Only the selected state acts: it deselects, swaps the body for a new list with
                // the same market and mode, and stores "list". When the button is not selected, an
                // empty transaction is committed.
                if (tvTopStyle.isSelected()) {
                    tvTopStyle.setSelected(false);
                    fTran.replace(R.id.loTopBody, new TopTwentyListShow(market,
                    most), "top20list_show");
                    SpUtil.setTopStyle(Resource.context,"list");
                }
                fTran.commit();

            }
        });

        // The stored style decides the initial state: "heat" in any case selects the button; any
        // other value leaves it unselected.
        if (SpUtil.getTopStyle(Resource.context).equalsIgnoreCase("heat")){
            tvTopStyle.setSelected(true);
        } else {
            tvTopStyle.setSelected(false);
        }
        // For example, market "SET" with header "Loser" shows "SET-Loser".
        setTopTwentyShowHeader( market + "-" +header);

        super.onActivityCreated(savedInstanceState);
    }//end method onActivityCreated

    /**
     * tvTopTwentyHeaderShow is assigned in onActivityCreated, so this method depends on that
     * assignment having run first.
     */
    public void setTopTwentyShowHeader(String headerTittle) {
        tvTopTwentyHeaderShow.setText(headerTittle);
    }
}// end class TopTwentyHeader
