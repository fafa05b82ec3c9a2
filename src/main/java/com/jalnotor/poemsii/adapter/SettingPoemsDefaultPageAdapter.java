/*
 * Lists pages that can be chosen as a default. Each row shows the page name in upper case and an
 * icon found by drawable name, on alternating even/odd backgrounds. Row views are inflated only
 * when none is recycled and are cached in a ViewHolder tag.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.SettingPoemsPageModel;
import com.jalnotor.poemsii.resource.Resource;

public class SettingPoemsDefaultPageAdapter extends ArrayAdapter<SettingPoemsPageModel> {

	private Context context;
	private SettingPoemsPageModel[] pageModel;

	public SettingPoemsDefaultPageAdapter(Context context, SettingPoemsPageModel[] pageModel) {
		super(context, R.layout.setting_default_page);
		this.context = context;
		this.pageModel = pageModel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.lv_setting_defaut_page, parent, false);
			holder = new ViewHolder();
			holder.tvPageName = (TextView) view.findViewById(R.id.tvPageName);
			holder.imPageIcon = (ImageView) view.findViewById(R.id.imPageIcon);
		
			view.setTag(holder);
		}

		holder = (ViewHolder) view.getTag();
		SettingPoemsPageModel fca = getItem(position);
		
		// Set on every bind so a recycled row does not keep the shade of its previous position;
		// even positions use R.color.even.
		if (position % 2 == 0) {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}
		
		// toUpperCase without a Locale uses the device's default locale, so the result can differ
		// between languages; a null name throws here.
		holder.tvPageName.setText(fca.getName().toUpperCase());
		
		// Resolves the icon from its resource name in this package's drawables at run time.
		// getIdentifier returns 0 when no such drawable exists, and setBackgroundResource(0) then
		// removes the background. A recycled row therefore shows no icon rather than the previous
		// item's.
		int resourceId = context.getResources().getIdentifier(fca.getIcon(), "drawable", context.getPackageName()); 
		holder.imPageIcon.setBackgroundResource(resourceId);
		
		return view;
	}
	
	public class ViewHolder {
		public TextView tvPageName;
		public ImageView imPageIcon;
	}

}
