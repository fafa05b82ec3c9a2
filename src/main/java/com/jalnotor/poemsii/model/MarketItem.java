/*
 * One market entry from the market list. The "Service", "Object", "FList" and "Name" JSON keys are
 * bound to strings with getters only, and Gson fills them through the no-argument constructor.
 */
package com.jalnotor.poemsii.model;

import com.google.gson.annotations.SerializedName;

public class MarketItem {

	public MarketItem() {
	}

	public String getService() {
		return service;
	}

	public String getObject() {
		return object;
	}

	public String getFList() {
		return fList;
	}

	public String getName() {
		return name;
	}

	@SerializedName("Service")
	private String service;

	@SerializedName("Object")
	private String object;

	@SerializedName("FList")
	private String fList;

	@SerializedName("Name")
	private String name;
}
