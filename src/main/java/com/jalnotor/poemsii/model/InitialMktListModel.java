/*
 * Gson wrapper whose "InitialMktListModel" key holds the list of market-list entries. The list
 * stays null if the key is absent.
 */
package com.jalnotor.poemsii.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitialMktListModel {

	@SerializedName("InitialMktListModel")
	private List<InitialMktListModelItem> initialMktListModel;


	public InitialMktListModel() {
	}

	public List<InitialMktListModelItem> getInitialMktListModel() {
		return initialMktListModel;
	}
}
