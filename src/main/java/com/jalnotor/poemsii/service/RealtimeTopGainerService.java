package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTopGainerService extends IntentService {

	/**
	 * Read from the start intent and written to the broadcast, so senders and receivers share this
	 * key.
	 */
	public static final String TOP_GAINER_STRING = "top_gainer_realtime";

	public RealtimeTopGainerService() {
		// Names the worker thread; queued intents run there one at a time.
		super("RealtimeService");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		String realtime = workIntent.getStringExtra(TOP_GAINER_STRING);
		// Creates a new Intent with a custom action to carry the realtime data
		Intent localIntent = new Intent();
		// Sets the action of the Intent
		localIntent.setAction("realtime_gainer");
		// Puts Category information in the Intent
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Adds the realtime data to the Intent
		localIntent.putExtra(RealtimeTopGainerService.TOP_GAINER_STRING, realtime);
		// Broadcasts the Intent
		this.sendBroadcast(localIntent);
	}
}
