/*
 * Lets the user choose which ticker fills the loTickerBody container: SET, TFEX or BOTH.
 * onActivityCreated restores the saved mode name on btnTickerMode and builds the three-item list.
 * A tap on the button inflates a full-screen popup holding that list. Choosing row i stores i in
 * tickerMode, and showTickerMode maps it to a mode name, saves the name through SpUtil and in
 * Resource.showTicker, and swaps in the matching ticker fragment. The list order must match the
 * switch cases in showTickerMode, because the tapped position is used as the mode index.
 */
package com.jalnotor.poemsii.fragment.Ticker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class TickerHeader extends Fragment {

    /**
     * Its label shows the current mode, and tapping it opens the picker popup.
     */
    private Button btnTickerMode;
    LinearLayout parentLayout;
    private View viewSelectTickerMode;
    PopupWindow puSelectTickerMode;
    /**
     * Position of the last chosen list row; 0, 1 and 2 select SET, TFEX and BOTH.
     */
    int tickerMode;
    ListView lvPopuplist;
    /**
     * Mode names in picker order, shared with the adapter; filled in onActivityCreated, before the
     * button can be tapped.
     */
    List<String> listItems;
    ArrayAdapter<String> arrayAdapter;

    public View onCreateView(LayoutInflater lflater, ViewGroup container, Bundle savedInstanceState) {
        View view = lflater.inflate(R.layout.ticker_header, container, false);
        return view;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        btnTickerMode = getActivity().findViewById(R.id.btnTickerMode);
        btnTickerMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup and its list are inflated again on every tap, so each opening starts
                // with fresh views and listeners.
                parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.ticker, null);
                viewSelectTickerMode = getActivity().getLayoutInflater().inflate(R.layout.ticker_popup_underbar, null);

                // Tapping the popup's background closes it. puSelectTickerMode is assigned further
                // down, but these listeners only run while the popup is showing, so it is set by
                // then.
                viewSelectTickerMode.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (puSelectTickerMode.isShowing())
                            puSelectTickerMode.dismiss();
                    }
                });

                //popup list of ticker modes
                lvPopuplist = viewSelectTickerMode.findViewById(R.id.lvTickerPopuplist);
                lvPopuplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Example: tapping the second row sets the label to "TFEX" and tickerMode
                        // to 1, which showTickerMode turns into a TickerTFEX.
                        btnTickerMode.setText(listItems.get(i));
                        tickerMode = i;

                        showTickerMode();
                        if (puSelectTickerMode.isShowing())
                            puSelectTickerMode.dismiss();
                    }
                });

                // Full-size and focusable, so the popup covers the screen and takes touches until
                // it is dismissed.
                puSelectTickerMode = new PopupWindow(viewSelectTickerMode
                        , LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.MATCH_PARENT
                        , true);
                // Must run after lvPopuplist is found above, because it sets the adapter on that
                // list.
                createListList();

                puSelectTickerMode.showAtLocation(parentLayout, Gravity.TOP | Gravity.RIGHT, 0, 0);

            }
        });

        // Restores the label from the mode saved by an earlier choice.
        btnTickerMode.setText(SpUtil.getTickerMode(getActivity()));

        listItems = new ArrayList<String>();
        listItems.add("SET");
        listItems.add("TFEX");
        listItems.add("BOTH");

        super.onActivityCreated(savedInstanceState);
    }

    protected void createListList() {
        // Each row is built from lv_popup_item, with the mode name shown in tvPopupItem.
        arrayAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item,R.id.tvPopupItem, listItems);
            lvPopuplist.setAdapter(arrayAdapter);
    }

    /**
     * Applies tickerMode: it updates the label, saves the mode name, and replaces whatever is in
     * loTickerBody with a new fragment tagged for later lookup. A value outside 0 to 2 matches no
     * case, so the committed transaction is empty and nothing changes. Any exception, such as
     * having no attached activity, is caught and ignored, and the current ticker stays in place.
     */
    private void showTickerMode()
    {
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            switch (tickerMode) {
                case 0: //SET
                    Resource.showTicker = "SET";
                    btnTickerMode.setText("SET");
                    SpUtil.setTickerMode(getActivity(),"SET");
                    transaction.replace(R.id.loTickerBody, new TickerSET(), "ticker_set");
                    break;
                case 1://TFEX
                    Resource.showTicker = "TFEX";
                    btnTickerMode.setText("TFEX");
                    SpUtil.setTickerMode(getActivity(),"TFEX");
                    transaction.replace(R.id.loTickerBody, new TickerTFEX(), "ticker_tfex");
                    break;
                case 2: //BOTH
                    Resource.showTicker = "BOTH";
                    btnTickerMode.setText("BOTH");
                    SpUtil.setTickerMode(getActivity(),"BOTH");
                    transaction.replace(R.id.loTickerBody, new TickerBoth(), "ticker_both");
                    break;

            }
            transaction.commit();
        } catch (Exception ex) {
        }
    }


}
