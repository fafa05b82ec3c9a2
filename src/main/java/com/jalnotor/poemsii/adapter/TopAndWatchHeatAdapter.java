/*
 * Renders market rows as colored heat tiles in an adapter-backed grid or list. getView inflates or
 * reuses a row, parses the item's price strings into numbers on its ViewHolder, and writes each
 * text through setText. setText flashes a field's background for half a second whenever its text
 * changes. The row background is then picked from the sign of the change and from where the last
 * price sits in the day's range.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.TopAndWatchModel;
import com.jalnotor.poemsii.resource.Resource;

public class TopAndWatchHeatAdapter extends ArrayAdapter<TopAndWatchModel> {
    private Context context;
    private boolean showChg = true;
    private TopAndWatchModel[] topAndWatchModel;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * flash reset runs on that thread.
     */
    private Handler mHandler = new Handler();
    public TopAndWatchHeatAdapter(Context context, TopAndWatchModel[] topAndWatchModel) {
        // No items are passed to the superclass, so getItem returns only what is later added to
        // the ArrayAdapter's own list.
        super(context, R.layout.market);
        this.context = context;
        this.topAndWatchModel = topAndWatchModel;
    }

    /**
     * Stored as the row's tag, so a recycled row keeps its view lookups and its last shown texts.
     */
    public class ViewHolder {
        public TextView name;
        public TextView index;

        public LinearLayout loChg;
        public LinearLayout loVal;

        public TextView chg;
        public TextView perChg;
        public TextView value;


        public double dChg;
        public double dLast;
        public double dPrior;
        public double dHi;
        public double dLo;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = view;
        TopAndWatchModel topAndWatchModel = getItem(position);
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.gv_heat_stock_item, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.name = (TextView) rowView.findViewById(R.id.tvHeatSymbolName);
            holder.index = (TextView) rowView.findViewById(R.id.tvHeatLast);
            holder.loChg = (LinearLayout)rowView.findViewById(R.id.loHeatChg);
            holder.loVal = (LinearLayout)rowView.findViewById(R.id.loHeatValue);
            holder.chg = (TextView) rowView.findViewById(R.id.tvHeatChg);
            holder.perChg = (TextView) rowView.findViewById(R.id.tvHeatPerChg);
            holder.value = (TextView) rowView.findViewById(R.id.tvHeatVal);
            rowView.setTag(holder);
        }
        // A reused row still shows the previous item's texts, which lets setText detect a change
        // and flash it.
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        // parseDouble throws on empty or non-numeric text, and that exception leaves getView.
        holder.dPrior = Double.parseDouble(topAndWatchModel.getPrior());
        holder.dHi = Double.parseDouble(topAndWatchModel.getHi());
        holder.dLo = Double.parseDouble(topAndWatchModel.getLo());
        // A change of two or more characters is used as is, an empty one becomes 0, and a lone "-"
        // becomes "0". So "-" gives 0 and "-1.2" gives -1.2.
        holder.dChg = Double.parseDouble((topAndWatchModel.getChg().length() > 1) ? topAndWatchModel.getChg() : topAndWatchModel.getChg().isEmpty() ? "0" : topAndWatchModel.getChg().replace("-", "0"));
        holder.dLast = Double.parseDouble(topAndWatchModel.getLast());

        if (holder.name.getText() != topAndWatchModel.getSymbol())
            setText(holder.name, topAndWatchModel.getSymbol());
        setText(holder.index, Resource.numberFormat(topAndWatchModel.getLast()));
        setText(holder.chg, Resource.numberFormat(topAndWatchModel.getChg()));
        setText(holder.perChg, topAndWatchModel.getPerChg());
        setText(holder.value, Resource.numberFormatWithOutDigit(topAndWatchModel.getValue()));
        // A positive change uses the cool scale, a negative one the heat scale, and zero the worm
        // color.
        if (holder.dChg > 0) {
            // How far the last price has fallen back from the high, as a percentage of the
            // prior-to-high range. For example, prior 100, high 110 and last 105 give 50, which
            // selects cool_06. Any other value clears the color.
            double cool = (holder.dHi - holder.dLast) / (holder.dHi - holder.dPrior) * 100;
            if (cool >= 10 && cool < 20) rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.cool_02));
            else if (cool >= 20 && cool < 40) rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.cool_04));
            else if (cool >= 40 && cool < 60) rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.cool_06));
            else if (cool >= 60) rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.cool_08));
            else rowView.setBackgroundColor(0x00000000); // transparent
        }
        else if(holder.dChg < 0){
            // How far the last price sits above the low, as a percentage of the low-to-prior
            // range. For example, prior 100, low 90 and last 95 give 50, which selects heat_06.
            // Anything under 20, negatives included, selects heat_02.
            double heat = (holder.dLast - holder.dLo) / (holder.dPrior - holder.dLo) * 100;
            if (heat < 20) rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.heat_02));
            else if (heat >= 20 && heat < 40) rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.heat_04));
            else if (heat >= 40 && heat < 60) rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.heat_06));
            else if (heat >= 60) rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.heat_08));
        }
        else { rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.worm)); }

        return rowView;
    }

    /**
     * The comparison ignores case, so only a real text change repaints the field and starts the
     * 500 ms saffron flash.
     */
    private void setText(final TextView tvActive, String value) {
        String sTextView = tvActive.getText().toString();
        if (!sTextView.equalsIgnoreCase(value)) {
            tvActive.setText(value);
            tvActive.setBackgroundColor(0xFFFCA300); // safron color
            // The reset runs even if the view has since been recycled for another row, and it only
            // clears the background.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run () {
                    tvActive.setBackgroundColor(0x00000000); // transparent
                }
            }, 500);
        }

    }
}
