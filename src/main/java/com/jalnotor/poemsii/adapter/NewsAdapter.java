/*
 * Binds NewsModel items to recycled news rows showing header and time, caching the row's views in
 * a ViewHolder set as the view's tag so lookups happen only when a row is first inflated. A
 * selected item is painted with the blink colour in place of the alternating stripe.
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
import com.jalnotor.poemsii.model.NewsModel;
import com.jalnotor.poemsii.resource.Resource;

public class NewsAdapter extends ArrayAdapter<NewsModel> {
	
	private Context context;
	private NewsModel[] newsModels;
	
	public NewsAdapter(Context context, NewsModel[] values) {
		super(context, R.layout.news);
		this.context = context;
		this.newsModels = values;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.lv_news_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvHeaderNews = (TextView) view.findViewById(R.id.tvHeaderNews);
			viewHolder.tvTimeNews = (TextView) view.findViewById(R.id.tvTimeNews);
			viewHolder.imNewDetail = (ImageView) view.findViewById(R.id.imNewsDetail);
			view.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		NewsModel newsModel = getItem(position);
		// Selection wins over striping; because the background is set in every branch on each
		// bind, a recycled row never keeps a highlight from the item it showed before.
		if (!newsModel.isbSelect()) {
			if (position % 2 == 0) {
				view.setBackgroundColor(Resource.context.getResources()
						.getColor(R.color.even));
			} else {
				view.setBackgroundColor(Resource.context.getResources()
						.getColor(R.color.odd));
			}
		}else {
			view.setBackgroundColor(Resource.context.getResources()
					.getColor(R.color.blink));
		}
		
		holder.tvHeaderNews.setText(newsModel.getNews_header());
		holder.tvTimeNews.setText(newsModel.getNews_time());
		// The holder is the view's tag, so the news id of the row can be read from the view
		// itself.
		holder.newsId = newsModel.getNews_id();
		return view;
	}
	
	public class ViewHolder {
		public TextView tvHeaderNews;
		public TextView tvTimeNews;
		public String newsId;
		public ImageView imNewDetail;
	}

}
