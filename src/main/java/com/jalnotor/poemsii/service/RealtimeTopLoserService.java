package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTopLoserService extends IntentService {

	/**
	 * Used as both the incoming and outgoing extra key; receivers must read this name.
	 */
	public static final String TOP_LOSER_STRING = "top_loser_realtime";

	public RealtimeTopLoserService() {
		super("RealtimeService");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// Null when the extra is absent; the broadcast then carries null.
		String realtime = workIntent.getStringExtra(TOP_LOSER_STRING);
		// Creates a new Intent with a custom action to carry the realtime data
		Intent localIntent = new Intent();
		// Sets the action of the Intent
		localIntent.setAction("realtime_loser");
		// Puts Category information in the Intent
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Adds the realtime data to the Intent
		localIntent.putExtra(RealtimeTopLoserService.TOP_LOSER_STRING, realtime);
		// Broadcasts the Intent
		this.sendBroadcast(localIntent);
	}
}
