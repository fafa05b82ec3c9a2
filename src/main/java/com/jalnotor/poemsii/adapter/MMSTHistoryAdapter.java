/*
 * Renders history rows into a ListView the same way as MMHistoryAdapter, but from the security
 * transfer row layout and its MMST view ids, with the date view showing the item's security.
 * getView reuses recycled views through a ViewHolder kept in the tag, stripes rows by position and
 * shows the ViewFlipper page chosen by the item.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.MMHistoryModel;

public class MMSTHistoryAdapter extends ArrayAdapter<MMHistoryModel> {

    private Context context;
    private MMHistoryModel[] mmHistoryModel;
	
	/**
	 * Rows come from ArrayAdapter's own item list, which getItem and the count both read; the
	 * array passed here is only kept in a field. The layout given to super is not used for rows,
	 * because getView inflates its own.
	 */
	public MMSTHistoryAdapter(Context context, MMHistoryModel[] mmHistoryModel) {
        super(context, R.layout.news);
        this.context = context;
        this.mmHistoryModel = mmHistoryModel;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MMSTHistoryAdapter.ViewHolder holder;

        // Inflates and looks up children only for a new view; a recycled view gets its holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.lv_mm_security_transfer_history_item,
                    parent, false);

            holder = new MMSTHistoryAdapter.ViewHolder();
            holder.tvMMHistory01 = (TextView)convertView.findViewById(R.id.tvMMSTHistory01);
            holder.tvMMHistory02 = (TextView)convertView.findViewById(R.id.tvMMSTHistory02);
            holder.tvMMHistoryDate = (TextView)convertView.findViewById(R.id.tvMMSTHistoryDate);
            holder.tvMMHistoryAmount = (TextView)convertView.findViewById(R.id.tvMMSTHistoryAmount);
            holder.tvMMHistoryStatus = (TextView)convertView.findViewById(R.id.tvMMSTHistoryStatus);
            holder.tvMMHistoryLastUpdate = (TextView)convertView.findViewById(R.id.tvMMSTHistoryLastUpdate);
            holder.tvMMHistoryRefNo = (TextView)convertView.findViewById(R.id.tvMMSTHistoryRefNo);
            // The flipper and the two page layouts use the same ids as in MMHistoryAdapter's row,
            // while the text views use MMST ids.
            holder.vfHistoryData = (ViewFlipper)convertView.findViewById(R.id.vfHistoryData);
            holder.fPage = (LinearLayout) convertView.findViewById(R.id.loFirstPage);
            holder.sPage = (LinearLayout) convertView.findViewById(R.id.loSecondPage);

            convertView.setTag(holder);
        } else {
            holder = (MMSTHistoryAdapter.ViewHolder) convertView.getTag();
        }

        MMHistoryModel item = getItem(position);

        // Colors are resolved through ContextCompat with the adapter's own context. Position 0 is
        // even and 1 is odd, and both pages share the color so flipping keeps the stripe.
        if (position % 2 == 0) {
            holder.fPage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.even)); // select even background color
            holder.sPage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.even)); // select even background color
        } else {
            holder.fPage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.odd)); // select odd background color
            holder.sPage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.odd)); // select odd background color
        }

        holder.tvMMHistory01.setText(item.getMmHistory01());
        holder.tvMMHistory02.setText(item.getMmHistory02());
        // The view named for the date shows the item's security in this list.
        holder.tvMMHistoryDate.setText(item.getSecurity());
        holder.tvMMHistoryAmount.setText(item.getMmHistoryAmount());
        holder.tvMMHistoryStatus.setText(item.getMmHistoryStatus());
        // Every space becomes a line break, so a value with one space shows on two lines.
        holder.tvMMHistoryLastUpdate.setText(item.getMmHistoryLastUpdate().replace(" ", "\n"));
        holder.tvMMHistoryRefNo.setText(item.getMmHistoryRefNo());

        // Set on every bind, because a recycled view would otherwise keep the page of the row it
        // last showed.
        if (item.getShowFirstPage()) {
            holder.vfHistoryData.setDisplayedChild(0);
        }else {
            holder.vfHistoryData.setDisplayedChild(1);
        }

        return convertView;
    }
	
	/**
	 * Cache of one row's views, filled once when the row is inflated.
	 */
	public class ViewHolder {
        public TextView tvMMHistory01;
		public TextView tvMMHistory02;
        public TextView tvMMHistoryDate;
        public TextView tvMMHistoryAmount;
        public TextView tvMMHistoryStatus;
        public TextView tvMMHistoryLastUpdate;
        public TextView tvMMHistoryRefNo;
        public ViewFlipper vfHistoryData;
        public LinearLayout fPage;
        public LinearLayout sPage;
    }
}
