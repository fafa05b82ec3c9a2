/*
 * Feeds a ListView from one flat list in which letter headings and quote entries are mixed, and
 * draws each kind with its own layout. setRows supplies the list. getItemViewType tells a row's
 * kind from its class. getView uses that kind to choose the layout and the text view to fill, and
 * reuses a recycled view only when it is of the same kind.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

import java.util.List;

/**
 * Quote list with letter section headers (Section) between the quote rows (Item). Each kind has
 * its own layout and view type.
 */
public class AlphabetListAdapter extends BaseAdapter {

    /**
     * Marker base for the list entries. Every row must be a Section or an Item, because getView
     * casts every row that is not a Section to Item.
     */
    public static abstract class Row {
    }

    public static final class Section extends Row {
        public final String text;

        public Section(String text) {
            this.text = text;
        }
    }

    public static final class Item extends Row {
        public final String text;

        public Item(String text) {
            this.text = text;
        }
    }

    private List<Row> rows;

    /**
     * The list is stored as given; setAdapter or notifyDataSetChanged redraws it.
     */
    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // A null list, as before setRows is first called, counts as empty, so the list view asks
        // for no rows.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two values getItemViewType returns, 0 and 1, so that the list keeps
        // a separate recycle pool for each layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Section ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list view only passes in a convertView that was made earlier for the same view type,
        // so the id looked up in it exists.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            Item item = (Item) getItem(position);
            TextView tvItem = (TextView) convertView.findViewById(android.R.id.text1);
            tvItem.setText(item.text);
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_watchlist_search_section, parent, false);
            }
            Section section = (Section) getItem(position);
            TextView tvSection = (TextView) convertView.findViewById(R.id.tvWatchlistSection);
            tvSection.setText(section.text);
        }
        return convertView;
    }
}
