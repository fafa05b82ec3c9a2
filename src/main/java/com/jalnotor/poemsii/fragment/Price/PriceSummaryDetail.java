/*
 * Fills the summary area of the quote screen with either the SET or the TFEX summary fragment.
 * Once the activity is created, initView checks the inherited quote model; if one exists, it
 * replaces the loSummaryDetail container with PriceSetSummary when getIsSET is true and with
 * PriceTfexSummary otherwise.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;

public class PriceSummaryDetail extends POEMSFragment {


    private boolean addSummaryOnceTime=true;
    private static Handler mHandler = new Handler();



    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }




    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View aView =  inflater.inflate(R.layout.price_summary_detail, container, false);
        return aView;
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        initView();
    }


    public void onResume() {
        super.onResume();
    }


    public void onPause() {
        super.onPause();
    }




    public void onDetach() {
        super.onDetach();
    }


    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }


    private void initView() {
        try {
            if (actQuoteInfoModel != null) {
                // Uses the activity's fragment manager, so loSummaryDetail must be in the
                // activity's hierarchy; replace removes the current occupant, so repeated calls do
                // not stack summaries.
                FragmentTransaction fRecentQuote = getActivity().getSupportFragmentManager().beginTransaction();
                if ( actQuoteInfoModel.getIsSET()) {
                    fRecentQuote.replace(R.id.loSummaryDetail, new PriceSetSummary(), "Price_SET_Summary");
                }else{
                    fRecentQuote.replace(R.id.loSummaryDetail, new PriceTfexSummary(), "Price_TFEX_Summary");
                }
                // The commit runs asynchronously. Any exception here, such as committing after the
                // state was saved, is swallowed and leaves the container empty.
                fRecentQuote.commit();
            }
        }catch(Exception ex){

        }


    }






    /**
     * The "msg" argument is stored but never read in this class.
     */
    public static PriceSummaryDetail newInstance(String text) {

        PriceSummaryDetail f = new PriceSummaryDetail();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }







}
