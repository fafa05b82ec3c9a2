/*
 * Shows one of two terms sections, chosen by the int extra "Show": 1 makes loSbpTermsEdoc visible
 * and 2 makes loSbpTermsSbp visible. Back and Accept both finish through closeSbpTerm, returning
 * the same value with RESULT_CANCELED or RESULT_OK.
 */
package com.jalnotor.poemsii.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;

public class SBPterms extends PoemsBaseFragmentActivity{
    Integer iTermsShow;
    private LinearLayout loSbpTermsEdoc,loSbpTermsSbp;
    private TextView tvSbpTermBack,tvSbpTermAccept;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sbp_term);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt gives 0 when "Show" is absent, and then neither branch below runs.
        iTermsShow = extras.getInt("Show");

        tvSbpTermBack = (TextView)findViewById(R.id.tvSbpTermBack);
        tvSbpTermBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSbpTerm(RESULT_CANCELED);
            }
        });

        tvSbpTermAccept = (TextView)findViewById(R.id.tvSbpTermAccept);
        tvSbpTermAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSbpTerm(RESULT_OK);
            }
        });

        loSbpTermsEdoc = (LinearLayout)findViewById(R.id.loSbpTermsEdoc);
        loSbpTermsSbp = (LinearLayout)findViewById(R.id.loSbpTermsSbp);

        if (iTermsShow == 1) {
            loSbpTermsEdoc.setVisibility(View.VISIBLE);
        }else if (iTermsShow == 2) {
            loSbpTermsSbp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Echoes the shown section under "Accept", so the caller can tell which terms the result
     * answers.
     */
    private void closeSbpTerm(int Result){
        Intent step4 = new Intent();
        step4.putExtra("Accept", iTermsShow);
        setResult(Result, step4);
        finish();
    }
}
