package com.jalnotor.poemsii.model;

/**
 * One bid/offer level. Prices and volumes are strings defaulting to "0", like the other quote
 * fields of QuoteBidOfferModel.
 */
public class BidOfferModel {
	String bid_price = "0";
	String bid_vol = "0";
	String offer_price = "0";
	String offer_vol = "0";

	public String getBid_price() {
		return bid_price;
	}

	public void setBid_price(String bid_price) {
		this.bid_price = bid_price;
	}

	public String getBid_vol() {
		return bid_vol;
	}

	public void setBid_vol(String bid_vol) {
		this.bid_vol = bid_vol;
	}

	public String getOffer_price() {
		return offer_price;
	}

	public void setOffer_price(String offer_price) {
		this.offer_price = offer_price;
	}

	public String getOffer_vol() {
		return offer_vol;
	}

	public void setOffer_vol(String offer_vol) {
		this.offer_vol = offer_vol;
	}
}
