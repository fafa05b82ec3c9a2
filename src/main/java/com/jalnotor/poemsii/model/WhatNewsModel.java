package com.jalnotor.poemsii.model;

/**
 * One what's-new or research entry: id, headline, begin date and the url of its document.
 */
public class WhatNewsModel {
	private String newsID;
	private String headLine;
	private String beginDate;
	private String url;

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getHeadLine() {
		return headLine;
	}

	public void setHeadLine(String headLine) {
		this.headLine = headLine;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
