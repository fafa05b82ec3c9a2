/*
 * One market-list response entry: integer status and retry, plus a "msg" object parsed into
 * MsgMktList, which holds the MarketItem list.
 */
package com.jalnotor.poemsii.model;

import com.google.gson.annotations.SerializedName;

public class InitialMktListModelItem {


	@SerializedName("status")
	private int status;

	@SerializedName("retry")
	private int retry;

	@SerializedName("msg")
	private MsgMktList msgMktList;

	public InitialMktListModelItem() {
	}

	public MsgMktList getMsgMktList() {
		return msgMktList;
	}

	public int getRetry() {
		return retry;
	}

	public int getStatus() {
		return status;
	}
}
