/*
 * Shows a full-width list at the bottom of the screen with a title and a cancel entry, and reports
 * each choice through PopupListener. The constructor only stores its inputs; show() builds the
 * views and must run before any callback can fire, and hide() closes the window. Each callback
 * carries sPopupType, so one listener can serve several popups.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.PopupListener;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;

public class BottomListPopup extends PopupWindow {

    Context context;
    LinearLayout parentLayout;
    PopupListener listener;
    TextView tvPopupTitle,tvPopUpCancel;
    ListView lvPopupSelect;
    private final String sTitle;
    private final ArrayList<String> listItems;
    /**
     * Passed back as the first argument of every listener call, so a shared listener can tell
     * which popup a choice came from.
     */
    String sPopupType;

    public BottomListPopup(String sPopupType,Context context, LinearLayout parentLayout
                                ,String sTitle,ArrayList<String> listItems
                                ,PopupListener listener) {
        super(context);

        this.context = context;
        this.parentLayout = parentLayout;
        this.listener = listener;
        this.listItems = listItems;
        this.sTitle = sTitle;
        this.sPopupType = sPopupType;
    }

    /**
     * Inflates a fresh content view on each call, so calling show() again rebuilds the title, list
     * and handlers from the stored values.
     */
    public void show() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.popup_select, null));
        lvPopupSelect =  (ListView) getContentView().findViewById(R.id.lvSelectItem);
        tvPopupTitle =  (TextView) getContentView().findViewById(R.id.tvPopupTitle);
        tvPopupTitle.setText(sTitle);
        tvPopUpCancel =  (TextView) getContentView().findViewById(R.id.tvPopUpCancel);
        tvPopUpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is reported as index -1 with a null item. The popup is not dismissed
                // here, so the listener or caller has to call hide().
                listener.onPopupItemClick(sPopupType, -1, null);
            }
        });

        // The adapter is built with Resource.context rather than the constructor's context, and
        // each entry is placed in tvPopupItem of lv_popup_item.
        final ArrayAdapter adapter = new ArrayAdapter(Resource.context,R.layout.lv_popup_item ,R.id.tvPopupItem, listItems);
        lvPopupSelect.setAdapter(adapter);
        lvPopupSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes listItems directly, so for items [A, B] a tap on the second
                // row reports 1 and B.
                listener.onPopupItemClick(sPopupType, i, listItems.get(i));
            }
        });

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored to parentLayout's window at the bottom edge, with no offset.
        showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        dismiss();
    }
}
