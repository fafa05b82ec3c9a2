/*
 * Shows a scrolling list of news rows held as string arrays, keeps one row selected and passes
 * clicks to a listener. Each array's first element is its id, and hPosition maps that id to the
 * row's index in vData so that a clicked or redrawn row can be matched against the selected index.
 * The data-changing methods touch only the data, so callers must then call notifyDataSetChanged,
 * which rebuilds the index map and redraws. The inner adapter builds or refills
 * WhatNewsElementLayout rows and colours each one.
 */
package com.jalnotor.poemsii.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.ui.WhatNewsElementLayout;

import java.util.Hashtable;
import java.util.Vector;

public class ListWhatNewsContainer extends ListView implements
		AdapterView.OnItemClickListener {
	
	/**
	 * Maps a row id to its index in vData. Every displayed id must be present, because getView
	 * unboxes this lookup when comparing it with the selected index.
	 */
	private Hashtable<String, Integer> hPosition;
	private ListAdapter mList_adapter;
	private Vector<String[]> vData;
	private ReturnDataListener listener;
	private Context context;
	/**
	 * -1 means no row is selected, since no row index is negative.
	 */
	private int position = -1;
	
	public ListWhatNewsContainer(Context context, Vector<String[]> vData) {
		super(context);
		
		this.vData = vData;
		
        hPosition = new Hashtable<String, Integer>();
		
        for (int i = 0; i < vData.size(); i++) {
			hPosition.put(vData.get(i)[0], i);
        }
        
        this.context = context;
        mList_adapter = new ListAdapter();
        setItemsCanFocus(true);
		setOnItemClickListener(this);
		// Fill-parent size with weight 1, so the list takes the remaining space of a LinearLayout
		// parent.
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		setAdapter(mList_adapter);
		setCacheColorHint(Color.WHITE);
	}
	
	public void insertData(String[] data) {
		vData.add(data);
		hPosition.put(data[0], vData.size() - 1);
	}
	
	/**
	 * Replaces the data but keeps existing id entries, overwriting only those whose id appears
	 * again.
	 */
	public void setData(Vector<String[]> vData) {
		this.vData = vData;
		
		for (int i = 0; i < vData.size(); i++) {
			hPosition.put(vData.get(i)[0], i);
	   }
	}
	
	public void setData(int position, String[] data) {
		// Later rows shift down one index, and their hPosition entries stay stale until
		// notifyDataSetChanged rebuilds them.
		vData.insertElementAt(data, position);
		hPosition.put(data[0], position);
	}
	
	public void setReturnDataListener(ReturnDataListener listener) {
		this.listener = listener;
    }
	
	/**
	 * Re-attaching the same adapter makes the ListView rebuild its rows.
	 */
	public void updateAdapter() {
	    setAdapter(mList_adapter);
	}
	
    public void notifyDataSetChanged() {
    	for (int i = 0; i < vData.size(); i++) {
			hPosition.put(vData.get(i)[0], i);
    	}
        mList_adapter.notifyDataSetChanged();
    }
    
    public int getIndex() {
		return position;
	}
    
    public void setIndex(int index) {
    	position = index;
        mList_adapter.notifyDataSetChanged();
	}
	
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
    	WhatNewsElementLayout row = (WhatNewsElementLayout) view;
    	// The index comes from the row's id, not from the click position argument.
    	this.position = hPosition.get(row.getNewsID());
    	
        // highlight the selected row
        row.setBackgroundColor(Color.rgb(255, 153, 0));
        // Redraws the rows so that the previously selected row loses its highlight.
        mList_adapter.notifyDataSetChanged();
        if (listener != null) {
            // The listener receives the id, headline, url and selected index, in that order.
            listener.onReturnData(this, row, new Object[]{ row.getNewsID(), row.getHeadLine(), row.getUrl(), this.position });
        }
	}
    
	public class ListAdapter extends BaseAdapter {
		public int getCount() {
			return vData.size();
		}

		public Object getItem(int position) {
			return vData.elementAt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * s_Data needs at least seven elements. A recycled row is refilled and recoloured because
		 * it keeps its old background; for example, unselected row 3 is odd and turns light blue.
		 */
		public View getView(int position, View row, ViewGroup parent) {
			LinearLayout li_Layout = null;
			String[] s_Data = vData.get(position);
			
			if (row == null) {
				li_Layout = new WhatNewsElementLayout(context, s_Data[0],
						s_Data[1], s_Data[2], s_Data[3], s_Data[4], s_Data[5],
						s_Data[6]);
				
				// The selected row is highlighted; otherwise background alternates by index: even rows
				// light grey, odd rows light blue.
				if (ListWhatNewsContainer.this.position == hPosition.get(s_Data[0])) {
					li_Layout.setBackgroundColor(Color.rgb(255, 153, 0));
				} else if (position % 2 == 0) {
					li_Layout.setBackgroundColor(Color.rgb(243, 243, 243));
				} else {
					li_Layout.setBackgroundColor(Color.rgb(218, 230, 252));
				}
			} else {
				li_Layout = (WhatNewsElementLayout) row;
				
				((WhatNewsElementLayout) li_Layout).setData(s_Data[0],
						s_Data[1], s_Data[2], s_Data[3], s_Data[4], s_Data[5],
						s_Data[6]);					
				
				// the selected row keeps its highlight, others alternate colors
				if (ListWhatNewsContainer.this.position == hPosition.get(s_Data[0])) {					
					row.setBackgroundColor(Color.rgb(255, 153, 0));
				} else if (position % 2 == 0) {
					li_Layout.setBackgroundColor(Color.rgb(243, 243, 243));
				} else {
					li_Layout.setBackgroundColor(Color.rgb(218, 230, 252));
				}
			}
			return li_Layout;
		}
	}
}
