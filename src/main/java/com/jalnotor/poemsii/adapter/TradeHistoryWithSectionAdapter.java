/*
 * Shows a trade history list that mixes side headers and trade lines. Callers supply Section and
 * Item rows through setRows. getItemViewType maps Section to type 1 and anything else to type 0,
 * and getView inflates and fills the matching layout. Side codes B, S, C and H map to Buy, Sell,
 * Cover and Short, each with its own colour for both headers and trade text. Each Item's showFirst
 * picks which child of its row's ViewFlipper is displayed.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import java.util.List;

/**
 * List adapter for trade history rows: section headers (type 1) per side and trade items (type 0).
 */
public class TradeHistoryWithSectionAdapter extends BaseAdapter {

    /**
     * Null until setRows is called, and getCount reports 0 while it is null. setRows does not
     * notify observers, so callers call notifyDataSetChanged afterwards for a visible list to
     * redraw.
     */
    private List<TradeHistoryRow> rows;

    public void setRows(List<TradeHistoryRow> rows) {
        this.rows = rows;
    }

    /**
     * One trade or total line. A zero price paints the row black and leaves the price blank, and a
     * quote containing "Total" blanks the volume.
     */
    public static final class Item extends TradeHistoryRow {
        public final String quote;
        public final String side;
        public final double volume;
        public final double price;
        public final double amount;
        public final double comm;
        public final double vat;
        public final double net;
        /**
         * Not final, so it can change after construction. True displays flipper child 0 and false
         * displays child 1.
         */
        public boolean showFirst;

        public Item(String quote,String side, double volume, double price, double amount, double comm, double vat, double net, boolean showFirst){
            this.quote = quote;
            this.side = side;
            this.volume = volume;
            this.price = price;
            this.amount = amount;
            this.comm = comm;
            this.vat = vat;
            this.net = net;
            this.showFirst = showFirst;
        }
    }

    public static final class Section extends TradeHistoryRow {
        public final String side;

        public Section(String side){
            this.side = side;
        }
    }

    /**
     * Common base lets one list hold both kinds of row. getItemViewType tells them apart with
     * instanceof.
     */
    public abstract static class TradeHistoryRow {}


    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the row objects.
        return position;
    }

    @Override
    public TradeHistoryRow getItem(int position) {
        return rows.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-Section row counts as an Item, and getView casts it to one.
        if (getItem(position) instanceof Section){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types give ListView separate recycle pools, so a convertView always matches the
        // layout being bound.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 1: // section type
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.lv_unofficial_section, parent, false);
                }
                TradeHistoryWithSectionAdapter.Section sectionItem = (TradeHistoryWithSectionAdapter.Section) getItem(position);
                // Type
                final TextView tvSectionUnofficial = (TextView) convertView.findViewById(R.id.tvUnofficialSection);
                // Side codes are matched ignoring case. An unknown code leaves the header's text
                // and colour as the inflated or recycled view had them.
                if (sectionItem.side.equalsIgnoreCase("B")){
                    tvSectionUnofficial.setText("Buy");
                    tvSectionUnofficial.setTextColor(Resource.context.getResources().getColor(R.color.c_buy));
                }else if (sectionItem.side.equalsIgnoreCase("S")){
                    tvSectionUnofficial.setText("Sell");
                    tvSectionUnofficial.setTextColor(Resource.context.getResources().getColor(R.color.c_sell));
                }else if (sectionItem.side.equalsIgnoreCase("C")){
                    tvSectionUnofficial.setText("Cover");
                    tvSectionUnofficial.setTextColor(Resource.context.getResources().getColor(R.color.c_cover));
                }else if (sectionItem.side.equalsIgnoreCase("H")){
                    tvSectionUnofficial.setText("Short");
                    tvSectionUnofficial.setTextColor(Resource.context.getResources().getColor(R.color.c_short));
                }
                break;
            case 0: // regular item type
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.lv_trade_history, parent, false);
                }

                // Parity counts section headers too, so shading alternates by list position rather
                // than within a section.
                if (position % 2 == 0){
                    convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
                } else{
                    convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
                }

                TradeHistoryWithSectionAdapter.Item item = (TradeHistoryWithSectionAdapter.Item) getItem(position);
                // Quote
                final TextView tvQuote = (TextView) convertView.findViewById(R.id.tvTradeHistoryQuote);
                // Price
                final TextView tvPriceData = (TextView) convertView.findViewById(R.id.tvTradeHistoryPriceData);
                // Amount
                final TextView tvAmountData = (TextView) convertView.findViewById(R.id.tvTradeHistoryAmountData);
                // Volume
                final TextView tvVolumeData = (TextView) convertView.findViewById(R.id.tvTradeHistoryVolumeData);
                // Comm + Vat
                final TextView tvCommVatData = (TextView) convertView.findViewById(R.id.tvTradeHistoryCommVatData);
                // Net
                final TextView tvNetData = (TextView) convertView.findViewById(R.id.tvTradeHistoryNetData);

                ViewFlipper tradeHistoryFlipper = (ViewFlipper) convertView.findViewById(R.id.vfTradeHistory);

                // Set text color
                int textColor = Color.WHITE;
                // White is the default for an unrecognised side. The colour is recomputed on each
                // bind, so a recycled row drops its previous colour.
                if (item.side.equalsIgnoreCase("B")){
                    textColor = Resource.context.getResources().getColor(R.color.c_buy);
                }else if (item.side.equalsIgnoreCase("S")){
                    textColor = Resource.context.getResources().getColor(R.color.c_sell);
                }else if (item.side.equalsIgnoreCase("C")){
                    textColor = Resource.context.getResources().getColor(R.color.c_cover);
                }else if (item.side.equalsIgnoreCase("H")){
                    textColor = Resource.context.getResources().getColor(R.color.c_short);
                }

                tvQuote.setTextColor(textColor);
                tvPriceData.setTextColor(textColor);
                tvVolumeData.setTextColor(textColor);
                tvAmountData.setTextColor(textColor);
                tvCommVatData.setTextColor(textColor);
                tvNetData.setTextColor(textColor);

                // Set text

                if (item.price == 0){
                    // The black background overrides the shading set above for zero-price lines.
                    convertView.setBackgroundColor(Color.BLACK);
                    tvQuote.setText(item.quote);
                }else {
                    tvQuote.setText(item.quote);
                }

                // Lines whose quote contains "Total" show no volume.
                if (item.quote.contains("Total")){
                    tvVolumeData.setText("");
                }else {
                    tvVolumeData.setText(Resource.numberFormatWithOutDigit(item.volume));
                }

                // Price is shown with four decimals and amount with none. Comm and vat are summed
                // before formatting, so comm 10.0 and vat 0.7 appear as the single value 10.7.
                tvPriceData.setText(item.price != 0 ? Resource.numberFormatfourDigit(item.price) : "");
                tvAmountData.setText(Resource.numberFormatWithOutDigit(item.amount));
                tvCommVatData.setText(Resource.numberFormat(item.comm+ item.vat));
                tvNetData.setText(Resource.numberFormat(item.net));


                // Show first row
                if (item.showFirst) {
                    // The displayed child is set on every bind, because a recycled view keeps
                    // whichever child it last showed.
                    tradeHistoryFlipper.setDisplayedChild(0);
                }else {
                    tradeHistoryFlipper.setDisplayedChild(1);
                }
                break;
        }
        return convertView;
    }

}
