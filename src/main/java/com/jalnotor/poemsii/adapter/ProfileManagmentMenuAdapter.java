/*
 * Builds each row of a profile-management menu list from a text label and an optional icon loaded
 * from a URL. getView inflates a row layout only when no recycled view is offered. It caches the
 * two child views in a ViewHolder stored as the row's tag, then fills them from the model at that
 * position.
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
import com.jalnotor.poemsii.model.ProfileManageMenuModel;
import com.jalnotor.poemsii.resource.ImageLoader;

public class ProfileManagmentMenuAdapter extends ArrayAdapter<ProfileManageMenuModel> 
{
	private Context context;
	private ProfileManageMenuModel[] listModels;
	public ImageLoader imageLoader;
	
	public ProfileManagmentMenuAdapter (Context context ,	ProfileManageMenuModel[] listModels)
	{
		 // The super call gets a layout id but no items, so getItem reads only what the
		 // ArrayAdapter's own list holds.
		 super(context, R.layout.profile_managment);
		 this.context = context;
		 this.listModels = listModels;
		 // One loader is made per adapter and shared by every row it binds.
		 imageLoader=new ImageLoader(this.context);
	}
	
	public class ViewHolder 
	{
		public TextView name;
		public ImageView icon;
		public String market;
	}  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{         
		View rowView = convertView;     
		ViewHolder holder = null;       
		// Only a freshly inflated row needs findViewById; a recycled row already carries its
		// holder in its tag.
		if(rowView == null) 
		{                
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                
			rowView = inflater.inflate(R.layout.lv_profile_name_item, parent, false);                
			holder = new ViewHolder();                
			holder.name = (TextView)rowView.findViewById(R.id.tvWatchListName); 
			holder.icon = (ImageView) rowView.findViewById(R.id.imgAcctManIcon);
			
			rowView.setTag(holder);       
		}              
		else         
		{                
			holder = (ViewHolder) rowView.getTag();       
		}        
		 
	     ProfileManageMenuModel item = getItem(position); 
	     holder.name.setText(item.getMenuDisplay());
	     // findViewById returns null when the row layout has no view with that id, so the image
	     // load is skipped instead of being given a null target.
	     if(holder.icon != null)
	     {
	    	 imageLoader.DisplayImage(item.getMenuIconUrl(), holder.icon);
	     }
	     
	     return rowView;
	}
}
