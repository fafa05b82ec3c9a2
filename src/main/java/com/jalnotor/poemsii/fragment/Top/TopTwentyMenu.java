/*
 * Menu of SET and TFEX top-20 rankings. Each tapped text view's tag selects a monitor code and a
 * market, which are saved through SpUtil and used to build a new header and list fragment in place
 * of the current ones. onActivityCreated has to run before any tap, since it connects every menu
 * view to onClick.
 */
package com.jalnotor.poemsii.fragment.Top;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class TopTwentyMenu extends Fragment implements View.OnClickListener {
    /**
     * Monitor code from the last recognised tap (TVL, TVO, TPG, TPL, TSW, TBS or TBB); it stays
     * empty until a tag matches.
     */
    String most = "";
    /**
     * Market from the last recognised tap, "SET" or "TFEX".
     */
    String market = "";

    TextView Setgainer, Setloser, Setswing, SetActiveByValue, SetActiveByVolume, SetActiveBySell, SetActiveByBuy;
    TextView Tfexgainer, Tfexloser, Tfexswing, TfexActiveByValue, TfexActiveByVolume, TfexActiveBySell, TfexActiveByBuy;
    SharedPreferences sharedPrefs;

    public TopTwentyMenu() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.top_twenty_menu, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity rather than this fragment's own view, so
        // they must already be in the activity's hierarchy at this point.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SetActiveByVolume = getActivity().findViewById(R.id.tvSetActivityByVolume);
        SetActiveByVolume.setOnClickListener(TopTwentyMenu.this);

        SetActiveByValue = getActivity().findViewById(R.id.tvSetActivityByValue);
        SetActiveByValue.setOnClickListener(TopTwentyMenu.this);

        Setgainer = getActivity().findViewById(R.id.tvSetGainer);
        Setgainer.setOnClickListener(this);

        Setloser = getActivity().findViewById(R.id.tvSetLoser);
        Setloser.setOnClickListener(this);

        Setswing = getActivity().findViewById(R.id.tvSetSwing);
        Setswing.setOnClickListener(this);

        SetActiveBySell = getActivity().findViewById(R.id.tvSetActiveBySell);
        SetActiveBySell.setOnClickListener(TopTwentyMenu.this);

        SetActiveByBuy = getActivity().findViewById(R.id.tvSetActiveByBuy);
        SetActiveByBuy.setOnClickListener(this);

        TfexActiveByValue = getActivity().findViewById(R.id.tvTfexActiveByValue);
        TfexActiveByValue.setOnClickListener(TopTwentyMenu.this);

        TfexActiveByVolume = getActivity().findViewById(R.id.tvTfexActiveByVolume);
        TfexActiveByVolume.setOnClickListener(TopTwentyMenu.this);

        TfexActiveBySell = getActivity().findViewById(R.id.tvTfexActiveBySell);
        TfexActiveBySell.setOnClickListener(this);

        TfexActiveByBuy = getActivity().findViewById(R.id.tvTfexActiveByBuy);
        TfexActiveByBuy.setOnClickListener(TopTwentyMenu.this);

        Tfexgainer = getActivity().findViewById(R.id.tvTfexGainer);
        Tfexgainer.setOnClickListener(this);

        Tfexloser = getActivity().findViewById(R.id.tvTfexLoser);
        Tfexloser.setOnClickListener(this);

        Tfexswing = getActivity().findViewById(R.id.tvTfexSwing);
        Tfexswing.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Tags take the form market_code, for example "TFEX_TPG" selects TPG on TFEX. A tag that
        // matches no branch leaves most and market at their previous values, and showMostData
        // still runs.
        if (view.getTag().equals("SET_TVL")) {
            Log.d("TOP20", "most active by value");
            most = "TVL";
            market = "SET";
        } else if (view.getTag().equals("SET_TVO")) {
            Log.d("TOP20", "most active by volume");
            most = "TVO";
            market = "SET";
        } else if (view.getTag().equals("SET_TPG")) {
            Log.d("TOP20", "most gainer");
            most = "TPG";
            market = "SET";
        } else if (view.getTag().equals("SET_TPL")) {
            Log.d("TOP20", "most loser");
            most = "TPL";
            market = "SET";
        } else if (view.getTag().equals("SET_TSW")) {
            Log.d("TOP20", "most swing");
            most = "TSW";
            market = "SET";
        } else if (view.getTag().equals("SET_TVO")) {
            most = "TVO";
            market = "SET";
            Log.d("TOP20", "most active by volume");
        } else if (view.getTag().equals("SET_TBS")) {
            most = "TBS";
            market = "SET";
            Log.d("TOP20", "most active by sell");
        } else if (view.getTag().equals("SET_TBB")) {
            most = "TBB";
            market = "SET";
            Log.d("TOP20", "most active by buy");
        } else if (view.getTag().equals("TFEX_TVL")) {
            Log.d("TOP20", "most active by value");
            most = "TVL";
            market = "TFEX";
        } else if (view.getTag().equals("TFEX_TPG")) {
            Log.d("TOP20", "most gainer");
            most = "TPG";
            market = "TFEX";
        } else if (view.getTag().equals("TFEX_TPL")) {
            Log.d("TOP20", "most loser");
            most = "TPL";
            market = "TFEX";
        } else if (view.getTag().equals("TFEX_TSW")) {
            Log.d("TOP20", "most swing");
            most = "TSW";
            market = "TFEX";
        } else if (view.getTag().equals("TFEX_TVO")) {
            most = "TVO";
            market = "TFEX";
            Log.d("TOP20", "most active by volume");
        } else if (view.getTag().equals("TFEX_TBS")) {
            most = "TBS";
            market = "TFEX";
            Log.d("TOP20", "most active by sell");
        } else if (view.getTag().equals("TFEX_TBB")) {
            most = "TBB";
            market = "TFEX";
            Log.d("TOP20", "most active by buy");
        }

        showMostData();
    }

    /**
     * Stores the selection through SpUtil with Resource.context, then in one transaction replaces
     * head_content with a new TopTwentyHeader and loTopBody with a new TopTwentyListShow for the
     * same market and code. The replaced list fragment is paused as it is removed, and its onPause
     * unsubscribes its feed.
     */
    public void showMostData() {
        SpUtil.setTopModeShow(Resource.context, most);
        SpUtil.setTopMarketShow(Resource.context, market);

        FragmentTransaction fs = getActivity().getSupportFragmentManager().beginTransaction();

        fs.replace(R.id.head_content, new TopTwentyHeader(market, most), "top20_header");
        fs.replace(R.id.loTopBody, new TopTwentyListShow(market, most), "top20list_show");

        fs.commit();
    }
}
