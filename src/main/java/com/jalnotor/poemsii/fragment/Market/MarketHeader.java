/*
 * Market screen header: tapping its world indices label opens ShowWorldIndices with a page address
 * in the "WorldIndices" extra.
 */
package com.jalnotor.poemsii.fragment.Market;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.ShowWorldIndices;

public class MarketHeader  extends Fragment implements View.OnClickListener{
     TextView wdIndices;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.market_header, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        wdIndices = (TextView) getActivity().findViewById(R.id.tvWorldIndices);
        // The fragment itself is the click listener, so onClick handles this label.
        wdIndices.setOnClickListener(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), ShowWorldIndices.class);
        // The host comes from the "poems.host" system property, with a fixed default when that is
        // unset, and the WorldInfo page path is appended to it.
        intent.putExtra("WorldIndices",System.getProperty("poems.host", "https://worldinfo.example") + "/Content/World/WorldInfo.aspx");
        startActivity(intent);
    }
}
