/*
 * Hosts the settings screen: it inflates the settings layout and, once its activity exists, posts
 * a one-shot task to a handler that swaps SettingMenu into the loSettingContent container. The
 * pending task is cancelled in onPause. In onResume, if the gateway URL or the token is null, it
 * starts the app's launch activity, finishes the current one and ends the process.
 */
package com.jalnotor.poemsii.fragment.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

public class Setting extends Fragment {
    private Runnable runPager;
    /**
     * Tied to the looper of the thread that creates the fragment, so a posted task runs on that
     * thread after the current callback returns.
     */
    private final Handler handler   = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		runPager    =   new Runnable() {			
			@Override
			public void run() {
				FragmentManager fm = Setting.this.getActivity().getSupportFragmentManager();		
		        FragmentTransaction ft = fm.beginTransaction();		        
		        ft.replace(R.id.loSettingContent, new SettingMenu(), "setting_menu");
		        ft.commit();
			}
		};

		handler.post(runPager);
        
		
    }
	
	@Override
    public void onPause() {
		// Drops the menu swap if it has not run yet, so no transaction is committed while the
		// fragment is paused.
		handler.removeCallbacks(runPager);
		super.onPause();
	}
	
	@Override
    public void onResume() {
		if (Resource.poemsEnv.getkGateWay_URL()==null || Resource.poemsEnv.getToken()==null){
			Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			 
			startActivity(mStartActivity);
            getActivity().finish();
            System.exit(2);
		}
		super.onResume();
	}	
}
