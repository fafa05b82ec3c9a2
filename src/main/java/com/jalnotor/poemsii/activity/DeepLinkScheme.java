/*
 * Entry point for deep links that shows no screen of its own. When no environment or token is
 * loaded, it starts the splash screen in a new, cleared task, and it always finishes itself at
 * once.
 */
package com.jalnotor.poemsii.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnotor.poemsii.resource.Resource;

public class DeepLinkScheme extends Activity{
	
	protected static final int DELETE_DIALOG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Resource.poemsEnv == null || Resource.poemsEnv.getToken() == null) {
			Intent intent = new Intent(DeepLinkScheme.this, SplashActivitySingleAsync.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_CANCELED, intent);
			startActivity(intent);
		}
		finish();
	}
}
