/*
 * Shows a list of six fixed stop conditions and reports the user's choice. Tapping a row stores
 * its text in condition and passes it to the listener, along with the list view's tag. The
 * listener must be set before the first tap, because the item handler calls it without checking
 * for null.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;

public class DialogTFEXOption extends LinearLayout {
    private ListView lvStopCondition;
    private ArrayList<String> listStopItems;
    protected String condition;
    public ReturnDataListener listener;
    /**
     * The order of this array sets the row order; a tapped position indexes listStopItems, which
     * is copied from it one to one, so index 2 gives "Offer>=".
     */
    String[] stopCondition = {"Bid>=", "Bid<=", "Offer>=", "Offer<=", "Last>=", "Last<="};
    private boolean check;
    private double tfexSpread;

    public DialogTFEXOption(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.popup_stop_condition, this);
        this.initView();

    }

    public void initView() {

        lvStopCondition = (ListView) findViewById(R.id.lvStopCondition);
        lvStopCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Unlike the other dialogs, the listener receives the tapped row view as its
                // source and the list view as the second argument.
                condition = listStopItems.get(position);
                listener.onReturnData(view, lvStopCondition, new Object[]{lvStopCondition.getTag(), condition});
            }
        });

        createViewStopCondition();
    }

    private void createViewStopCondition() {
        listStopItems = new ArrayList<String>();
        for (int i = 0; i < stopCondition.length; i++) {
            listStopItems.add(stopCondition[i]);
        }
        // The adapter uses Resource.context rather than this view's own context, and binds each
        // string to tvStopConditionPopupItem in the row layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_stop_condition_item, R.id.tvStopConditionPopupItem, listStopItems);
        lvStopCondition.setAdapter(adapter);
    }

    public void setReturnDataListener(ReturnDataListener listener) {
        this.listener = listener;
    }
}
