/*
 * Chooses what the Top 20 screen shows from two stored preferences. When the stored mode is empty,
 * it adds a menu fragment; otherwise it adds a header and a list for the stored market and mode.
 * The choice runs in a Runnable posted to a Handler from onActivityCreated, and onPause removes
 * that Runnable if it has not run yet. onResume restarts the app when the environment lacks a
 * gateway URL or token. The fragment tags used here ("top20list_show", "top20menu") are the ones
 * TopTwentyHeader looks up and replaces.
 */
package com.jalnotor.poemsii.fragment.Top;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class TopTwenty extends Fragment {
    /**
     * Mode code and market read from SpUtil in onActivityCreated; the Runnable reads them when it
     * runs.
     */
    private String most , market;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment.
     */
    private final Handler handler = new Handler();
    private Runnable runPager;
    public TopTwenty() {
        // Required empty public constructor
    }


    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.top_twenty, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // An empty mode means no ranking has been picked, which selects the menu branch below.
        most = SpUtil.getTopModeShow(Resource.context);
        market =  SpUtil.getTopMarketShow(Resource.context);

        // Building the transaction in a posted Runnable moves the commit out of the lifecycle
        // callback and onto a later pass of the looper.
        runPager = new Runnable() {
            public void run() {
                if ("".equals(most)) {
                    FragmentManager fMan = getActivity().getSupportFragmentManager();
                    FragmentTransaction fTran = fMan.beginTransaction();
                    topTwentyMenu(fTran);
                    fTran.commit();
                } else {
                    FragmentManager fMan = getActivity().getSupportFragmentManager();
                    FragmentTransaction fTran = fMan.beginTransaction();
                    // Header and list are added in one transaction, so they appear together in
                    // head_content and loTopBody.
                    topTwentyShowHeader(fTran, market, most);
                    topTwentyShowMostData(fTran, market, most);
                    fTran.commit();
                }

            }
        };
        // Posted before super.onActivityCreated, but it still runs only after this callback
        // returns.
        handler.post(runPager);
        super.onActivityCreated(savedInstanceState);
    }// end method onActivityCreated

    @Override
    public void onPause() {
        // Drops the pending Runnable so no transaction is started after the fragment has paused;
        // it has no effect once the Runnable has run.
        handler.removeCallbacks(runPager);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Both values must be present for this screen. If either is null, the app's launch intent
        // is started with CLEAR_TOP and NEW_TASK, the activity is finished, and the process exits.
        if (Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null) {
            Context context = getActivity().getBaseContext();
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
            // Exit status 2 ends the whole process, so super.onResume below is not reached in this
            // branch.
            System.exit(2);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void topTwentyShowHeader( FragmentTransaction fTran,   String market, String most){
        // The tag "top20_header" identifies the header added to head_content.
        fTran.add(R.id.head_content, new TopTwentyHeader(market, most),"top20_header");
    } //end method topTwentyShowHeader

    public void topTwentyMenu(FragmentTransaction fTran) {
        fTran.add(R.id.loTopBody, new TopTwentyMenu(), "top20menu");
    }

    public void topTwentyShowMostData(FragmentTransaction fTran, String market, String most) {

        Log.d("Top Sytle", SpUtil.getTopStyle(Resource.context));
        // The stored style is only logged; the list fragment is added whatever its value.
        fTran.add(R.id.loTopBody,new TopTwentyListShow(market, most),"top20list_show");

    }//end method topTwentyShowMostData
}
