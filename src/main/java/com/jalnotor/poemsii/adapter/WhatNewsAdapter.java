/*
 * Binds news headlines and their begin dates into striped rows, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Items come from getItem, which reads the ArrayAdapter's own
 * list rather than the array given to the constructor.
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
import com.jalnotor.poemsii.model.WhatNewsModel;

public class WhatNewsAdapter extends ArrayAdapter<WhatNewsModel>{
	private WhatNewsModel[] newsModels;
	private Context context;
	
	public WhatNewsAdapter(Context context, WhatNewsModel[] newsModels) {
		super(context, R.layout.news);
		this.context = context;
		this.newsModels = newsModels;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// View lookups happen only when a row is first inflated. Later binds reuse the holder from
		// the tag, so the tag must be set before the view is returned.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    convertView = inflater.inflate(R.layout.lv_what_news_item, parent, false);

			ViewHolder holder = new ViewHolder();
			
			holder.tvHeaderNews = (TextView)convertView.findViewById(R.id.tvHeaderWhatNews);
			holder.tvTimeNews = (TextView)convertView.findViewById(R.id.tvTimeWhatNews);
			holder.imNewDetail =  (ImageView)convertView.findViewById(R.id.imWhatNewsDetail);
			
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		WhatNewsModel news = getItem(position);
			// Even positions use R.color.even and odd ones R.color.odd. The colour is set on every
			// bind because a recycled row may come from the other parity.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.even));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.odd));
			}
		
		// Set item views based on your views and data model

		holder.tvHeaderNews.setText(news.getHeadLine());
		holder.tvTimeNews.setText(news.getBeginDate());

		return convertView;
	}
	
	public class ViewHolder{
		public TextView tvHeaderNews;
		public TextView tvTimeNews;
		public ImageView imNewDetail;
		public String newsId;
	}

}
