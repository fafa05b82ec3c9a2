/*
 * Shows inbox messages in a RecyclerView using three row kinds. A null entry becomes a spinner
 * row, a message whose description contains "http" becomes a research row with the description
 * loaded as an image source, and any other message becomes a plain text row. Each bound message
 * row gets an icon chosen from its icon type code and a background tinted for unread or white for
 * read. The list is held by reference, not copied, so changes made through it appear once the
 * adapter is notified.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.InboxModel;
import com.jalnotor.poemsii.resource.ImageResearchLoader;
import com.jalnotor.poemsii.resource.Resource;

import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context Context;
    final String CORPORATE_ACTION = "CA";
    final String MARKET_ORDER = "MO";
    final String MARKET_SUMMARY = "MS";

    /**
     * Held by reference. A null element marks a loading row rather than a message.
     */
    List<InboxModel> InboxList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_RESEARCH = 2;

    public InboxAdapter(Context context, List<InboxModel> inboxList, RecyclerView recyclerView) {
        InboxList = inboxList;
        Context = context;
    }

    /**
     * Maps each view type to its layout and holder, and returns null for any other type.
     * getItemViewType only produces these three types.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_inbox_item, parent, false);
            return new InboxHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
            return new LoadingHolder(view);
        } else if (viewType == VIEW_TYPE_RESEARCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_inbox_item_research, parent, false);
            return new InboxResearchHolder(view);
        } else
            return null;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A loading row only needs its spinner set to indeterminate; no message data is bound.
        if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).progressBar.setIndeterminate(true);
        }

        if (!(holder instanceof LoadingHolder)) {
            Drawable iconType;
            // getIconType must not return null here, because its hashCode is taken next.
            String type = InboxList.get(position).getIconType();
            // Starts at the char maximum to mean "no match", so an unknown code falls to the
            // default icon.
            char c = 65535;
            // This is a two-step string switch: the hash picks a candidate and equals confirms it.
            // For example, "MO" hashes to 77*31+79 = 2466, so c becomes 1. Likewise "CA" gives
            // 67*31+65 = 2142 and "MS" gives 2470.
            switch (type.hashCode()) {
                case 2142:
                    if (type.equals(CORPORATE_ACTION)) {
                        c = 0;
                        break;
                    }
                    break;
                case 2466:
                    if (type.equals(MARKET_ORDER)) {
                        c = 1;
                        break;
                    }
                    break;
                case 2470:
                    if (type.equals(MARKET_SUMMARY)) {
                        c = 2;
                        break;
                    }
                    break;
            }
            // CA gets the benefit icon, MO and MS get their own drawables, and anything else gets
            // the news icon. The drawables come from the shared Resource.context, not from the
            // adapter's context.
            switch (c) {
                case 0:
                    iconType = Resource.context.getDrawable(R.drawable.right_benefit);
                    break;
                case 1:
                    iconType = Resource.context.getDrawable(R.drawable.d3);
                    break;
                case 2:
                    iconType = Resource.context.getDrawable(R.drawable.d1);
                    break;
                default:
                    iconType = Resource.context.getDrawable(R.drawable.inbox_news);
                    break;
            }

            final InboxModel model = InboxList.get(position);
            if (holder instanceof InboxHolder) {
                final InboxHolder holderInbox = (InboxHolder) holder;
                holderInbox.id = model.getID();
                holderInbox.iconType.setImageDrawable(iconType);
                holderInbox.tvTitleInbox.setText(model.getTitleInbox());
                holderInbox.tvDescInbox.setText(model.getDescInbox());
                holderInbox.tvTime.setText(model.getTime());
                holderInbox.isRead = model.getIsRead();
                // isRead must be copied onto the holder first, because setBackgroundView reads it
                // from there.
                setBackgroundView(holderInbox);
            } else if (holder instanceof InboxResearchHolder) {
                final InboxResearchHolder holderInbox = (InboxResearchHolder) holder;
                holderInbox.id = model.getID();
                holderInbox.iconType.setImageDrawable(iconType);
                holderInbox.tvTitleInbox.setText(model.getTitleInbox());
                holderInbox.tvTime.setText(model.getTime());
                holderInbox.isRead = model.getIsRead();

                // A new loader is created on every bind, and the description text is passed to it
                // as the image source.
                ImageResearchLoader imageResearchLoader = new ImageResearchLoader(Context);
                imageResearchLoader.DisplayImage(model.getDescInbox(), holderInbox.imgResearch);

                setBackgroundView(holderInbox);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading row. Otherwise "http" anywhere in the description
        // selects the research layout, so "https" matches too. The description must not be null.
        if(InboxList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            if(InboxList.get(position).getDescInbox().contains("http")){
                return VIEW_TYPE_RESEARCH;
            } else {
                return VIEW_TYPE_ITEM;
            }

        }
    }

    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return InboxList == null ? 0 : InboxList.size();
    }

    class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }

    }

    public class InboxHolder extends RecyclerView.ViewHolder {
        private boolean isRead;
        /**
         * Stays 0 until the row is bound, then takes the message ID.
         */
        private int id = 0;
        private final ImageView iconType;
        private final TextView tvTitleInbox, tvTime, tvDescInbox;
        private final RelativeLayout loMoreDetail;

        public InboxHolder(View itemView) {
            super(itemView);
            iconType = (ImageView) itemView.findViewById(R.id.iconType);
            tvTitleInbox = (TextView) itemView.findViewById(R.id.tvTitleInbox);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvDescInbox = (TextView) itemView.findViewById(R.id.tvDescInbox);
            loMoreDetail = (RelativeLayout) itemView.findViewById(R.id.loMoreDetail);
        }
    }

    public class InboxResearchHolder extends RecyclerView.ViewHolder {
        private boolean isRead;
        private int id = 0;
        private final ImageView iconType, imgResearch;
        private final TextView tvTitleInbox, tvTime;

        public InboxResearchHolder(View itemView) {
            super(itemView);
            iconType = (ImageView) itemView.findViewById(R.id.iconType);
            tvTitleInbox = (TextView) itemView.findViewById(R.id.tvTitleInbox);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);

            imgResearch = (ImageView) itemView.findViewById(R.id.ivResearch);
        }
    }

    /**
     * An unread row gets the unread colour with its background alpha set to 50 of 255 (about 20%).
     * The alpha must be set after setBackgroundColor, since it applies to the background drawable
     * that call puts in place. A read row is set to white.
     */
    protected void setBackgroundView(InboxHolder holder) {
        if (!holder.isRead) {
            int color = ContextCompat.getColor(Context, R.color.bcg_no_read_inbox);
            holder.itemView.setBackgroundColor(color);
            holder.itemView.getBackground().setAlpha(50);
        } else {
            int color = Resource.context.getResources().getColor(R.color.white);
            holder.itemView.setBackgroundColor(color);
        }
    }

    /**
     * Same as the InboxHolder version, except the unread colour is read through Resource.context
     * instead of ContextCompat with the adapter's context.
     */
    protected void setBackgroundView(InboxResearchHolder holder) {
        if (!holder.isRead) {
            int color = Resource.context.getResources().getColor(R.color.bcg_no_read_inbox);
            holder.itemView.setBackgroundColor(color);
            holder.itemView.getBackground().setAlpha(50);
        } else {
            int color = Resource.context.getResources().getColor(R.color.white);
            holder.itemView.setBackgroundColor(color);
        }
    }
}
