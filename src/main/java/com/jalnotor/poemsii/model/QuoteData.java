package com.jalnotor.poemsii.model;

/**
 * One row of a quote table: the ID column and the JSON text stored with it.
 */
public class QuoteData {
	private int _id;
	private String _data;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_data() {
		return _data;
	}

	public void set_data(String _data) {
		this._data = _data;
	}
}
