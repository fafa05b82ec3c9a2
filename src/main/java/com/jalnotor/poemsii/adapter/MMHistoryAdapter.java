/*
 * Fills a ListView with history rows, each holding a ViewFlipper with two pages. getView inflates
 * a row only when no recycled view is given, and keeps the row's child views in a ViewHolder
 * stored as the view's tag. Each bind stripes the row by position and shows the page chosen by the
 * item's own flag.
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

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.MMHistoryModel;
import com.jalnotor.poemsii.resource.Resource;

public class MMHistoryAdapter extends ArrayAdapter<MMHistoryModel> {

    private Context context;
    private MMHistoryModel[] mmHistoryModel;
	
	/**
	 * Rows come from ArrayAdapter's own item list, which getItem and the count both read; the
	 * array passed here is only kept in a field. The layout given to super is not used for rows,
	 * because getView inflates its own.
	 */
	public MMHistoryAdapter(Context context, MMHistoryModel[] mmHistoryModel) {
        super(context, R.layout.news);
        this.context = context;
        this.mmHistoryModel = mmHistoryModel;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates and looks up children only for a new view; a recycled view gets its holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.lv_mm_history_item,
                    parent, false);

            holder = new ViewHolder();
            holder.tvMMHistory01 = (TextView)convertView.findViewById(R.id.tvMMHistory01);
            holder.tvMMHistory02 = (TextView)convertView.findViewById(R.id.tvMMHistory02);
            holder.tvMMHistoryDate = (TextView)convertView.findViewById(R.id.tvMMHistoryDate);
            holder.tvMMHistoryAmount = (TextView)convertView.findViewById(R.id.tvMMHistoryAmount);
            holder.tvMMHistoryStatus = (TextView)convertView.findViewById(R.id.tvMMHistoryStatus);
            holder.tvMMHistoryLastUpdate = (TextView)convertView.findViewById(R.id.tvMMHistoryLastUpdate);
            holder.tvMMHistoryRefNo = (TextView)convertView.findViewById(R.id.tvMMHistoryRefNo);
            holder.vfHistoryData = (ViewFlipper)convertView.findViewById(R.id.vfHistoryData);
            holder.fPage = (LinearLayout) convertView.findViewById(R.id.loFirstPage);
            holder.sPage = (LinearLayout) convertView.findViewById(R.id.loSecondPage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MMHistoryModel item = getItem(position);

        // Even positions get the even color and odd positions the odd color. Both pages get it, so
        // flipping a row never breaks the stripes.
        if (position % 2 == 0) {
            holder.fPage.setBackgroundColor(Resource.context.getResources().getColor(R.color.even)); // select even background color
            holder.sPage.setBackgroundColor(Resource.context.getResources().getColor(R.color.even)); // select even background color
        } else {
            holder.fPage.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd)); // select odd background color
            holder.sPage.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd)); // select odd background color
        }

        holder.tvMMHistory01.setText(item.getMmHistory01());
        holder.tvMMHistory02.setText(item.getMmHistory02());
        holder.tvMMHistoryDate.setText(item.getMmHistoryDate());
        holder.tvMMHistoryAmount.setText(item.getMmHistoryAmount());
        holder.tvMMHistoryStatus.setText(item.getMmHistoryStatus());
        // Every space becomes a line break, so a value with one space shows on two lines and one
        // with two spaces on three.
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
