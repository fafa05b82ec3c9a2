package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTopActiveValueService extends IntentService {

	/**
	 * Key for both the incoming extra and the rebroadcast extra, so receivers read the value under
	 * this same name.
	 */
	public static final String TOP_ACTIVE_VALUE_STRING = "top_active_value_realtime";

	public RealtimeTopActiveValueService() {
		super("RealtimeService");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// A missing extra yields null, which is forwarded unchanged.
		String realtime = workIntent.getStringExtra(TOP_ACTIVE_VALUE_STRING);
		// Creates a new Intent with a custom action to carry the realtime data
		Intent localIntent = new Intent();
		// Sets the action of the Intent
		localIntent.setAction("realtime_active_value");
		// Puts Category information in the Intent
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Adds the realtime data to the Intent
		localIntent.putExtra(RealtimeTopActiveValueService.TOP_ACTIVE_VALUE_STRING, realtime);
		// Broadcasts the Intent
		this.sendBroadcast(localIntent);
	}
}
