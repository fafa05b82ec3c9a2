/*
 * Builds one vertical account row whose two text views show the given model's short account info
 * and full account info.
 */
package com.jalnotor.poemsii.fragment.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.AccountInfoModel;

public class SettingAccountInfoItem extends LinearLayout {
	public SettingAccountInfoItem(Context context, AccountInfoModel Model) {		
        super(context);        
        
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated views as children of this layout, which lets
        // findViewById below find them; Model must be non-null.
        inflater.inflate(R.layout.lv_account_item, this, true);
        
        TextView tvAccountInfo  =   (TextView)findViewById(R.id.tvInfoAccount);
        TextView tvFullAccountInfo  =   (TextView)findViewById(R.id.tvInfoFullAccount);
        
        tvAccountInfo.setText(Model.getAccountInfo());
        tvFullAccountInfo.setText(Model.getAccountFullInfo());
	}

}
