/*
 * Gson target for the "msg" object of a market-list entry; its "Market" key becomes the list of
 * MarketItem.
 */
package com.jalnotor.poemsii.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MsgMktList {


	@SerializedName("Market")
	private List<MarketItem> market;

	public MsgMktList() {

	}

	public List<MarketItem> getMarket() {
		return market;
	}
}
