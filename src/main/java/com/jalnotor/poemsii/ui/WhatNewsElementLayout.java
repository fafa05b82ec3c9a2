package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

/**
 * One row of ListWhatNewsContainer, built from the row's String[]: id, headline, begin date and
 * url come first, in the order of the what's-new list; the last three elements are not shown.
 */
public class WhatNewsElementLayout extends LinearLayout {
	private TextView tvHeadLine, tvBeginDate;
	private String newsID, headLine, url;

	public WhatNewsElementLayout(Context context, String newsID, String headLine, String beginDate,
			String url, String data4, String data5, String data6) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.lv_what_news_item, this, true);
		tvHeadLine = (TextView) findViewById(R.id.tvHeaderWhatNews);
		tvBeginDate = (TextView) findViewById(R.id.tvTimeWhatNews);
		setData(newsID, headLine, beginDate, url, data4, data5, data6);
	}

	public void setData(String newsID, String headLine, String beginDate, String url,
			String data4, String data5, String data6) {
		this.newsID = newsID;
		this.headLine = headLine;
		this.url = url;
		tvHeadLine.setText(headLine);
		tvBeginDate.setText(beginDate);
	}

	public String getNewsID() {
		return newsID;
	}

	public String getHeadLine() {
		return headLine;
	}

	public String getUrl() {
		return url;
	}
}
