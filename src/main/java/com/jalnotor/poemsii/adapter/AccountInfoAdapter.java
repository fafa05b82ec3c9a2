/*
 * Shows a list of AccountInfoModel items, each as two text rows (short and full account info), and
 * recycles row views by keeping their holder in the view's tag so each row is inflated only once.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.AccountInfoModel;

public class AccountInfoAdapter extends ArrayAdapter<AccountInfoModel> {

    private Context context;

    public AccountInfoAdapter(Context context) {
        super(context, R.layout.news);
        this.context = context;
    }


    /**
     * Inflates lv_account_item only when no recycled view is passed in; otherwise it reuses the
     * holder stored in the tag. Either way, both text views are refilled from the item at this
     * position, so a reused row never shows stale text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView        = inflater.inflate(R.layout.lv_account_item, parent, false);
            holder             = new ViewHolder();
            holder.tvInfoAccount     = (TextView) convertView.findViewById(R.id.tvInfoAccount);
            holder.tvInfoFullAccount = (TextView) convertView.findViewById(R.id.tvInfoFullAccount);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        AccountInfoModel accountInfo = getItem(position);
        holder.tvInfoAccount.setText(accountInfo.getAccountInfo());
        holder.tvInfoFullAccount.setText(accountInfo.getAccountFullInfo());

        return convertView;
    }

    /**
     * Caches the two text views of one row so findViewById runs once per inflated row, not on
     * every scroll.
     */
    public class ViewHolder{
        public TextView tvInfoAccount;
        public TextView tvInfoFullAccount;
    }
}
