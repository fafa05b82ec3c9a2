/*
 * Builds a settings screen whose controls read and write stored preferences through SpUtil.
 * onCreateView inflates the layout. onActivityCreated then finds each view in the host activity
 * and attaches its listener, and only after that restores the stored values. A restored value that
 * changes a toggle's state therefore passes through that toggle's listener. The NVDR toggle is
 * driven by touch and a confirmation dialog rather than by its own checked state. onResume
 * relaunches the app and ends the process when any of the server or session fields kept in
 * Resource is null.
 */
package com.jalnotor.poemsii.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.ForceGetQuoteList;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class SettingMenu extends Fragment {  

	TextView tvDefaultPage;  
	TextView tvSymbolReload;  
	LinearLayout loDefault;
	LinearLayout loSettingInfo;
	LinearLayout loToggleNvdr;
	ToggleButton tgNvdr;
	ToggleButton tgSaveTradingPass;
	ToggleButton tgConfirmOrderSubmit;
	ToggleButton tgAlwaysOn;
	
	public SettingMenu() { 
    }

	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.setting_menu, container,false);  
		  
		  return view;  
    }   
	
		
	@Override  
    public void onActivityCreated( Bundle savedInstanceState) {
		
    	// Views are looked up through the activity, which works here because the fragment's view
    	// is already in the activity's hierarchy by onActivityCreated.
    	tvDefaultPage = (TextView) getActivity().findViewById(R.id.tvDefaultPage);			
    	
    	loDefault = (LinearLayout) getActivity().findViewById(R.id.loDefaultPage);
    	loDefault.setOnClickListener( new  View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				try {
					// Header and content containers are replaced in one transaction, so both
					// change together or not at all; a failure is swallowed and the screen stays
					// as it was.
					FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.head_content, new SettingDefaultPageHeader(), "setting_default_page_header");
	    	        fragmentTransaction.replace(R.id.loSettingContent, new SettingDefaultPage(), "setting_default_page"); 
	    	        
	    	        fragmentTransaction.commit();
				} catch (Exception e) {
				}
			} 
		} );
    	
    	//Toggle nvdr
    	tgNvdr = (ToggleButton) getActivity().findViewById(R.id.tgNVDR);
    	
    	// Returning true for every event consumes the touch, so the button never toggles itself;
    	// only ACTION_UP acts, and the checked state is set in code.
    	tgNvdr.setOnTouchListener(new View.OnTouchListener() {
    		
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() != MotionEvent.ACTION_UP) {
                	return true;
                }
                // Turning NVDR off is immediate and stores an empty string, while turning it on
                // waits for the dialog's answer.
                if (tgNvdr.isChecked()) {
                	tgNvdr.setChecked(false);
                	SpUtil.setNVDR(getActivity(), "");
                }
                else{
                	showConfirmDialog();
                }
              
                return true;
            }
        });
    	
    	//Toggle saveTradingPass
    	tgSaveTradingPass = (ToggleButton) getActivity().findViewById(R.id.tgSaveTradingPass);
    	tgSaveTradingPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				
				// The current checked state is read directly; it equals arg1 at this point.
				if(tgSaveTradingPass.isChecked())
				{
					SpUtil.setSaveTradingPass(getActivity(), true);
				}
				else
				{
					SpUtil.setSaveTradingPass(getActivity(), false);
					// Switching off also clears the in-memory trading password kept in Resource,
					// not just the stored flag.
					Resource.TradePasssword = "";
				}
					
			} 
		} );  
    	
    	//Toggle confirmOrderAfterSubmit
    	tgConfirmOrderSubmit = (ToggleButton) getActivity().findViewById(R.id.tgConfirmOrderSubmit);
    	tgConfirmOrderSubmit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				
				if(tgConfirmOrderSubmit.isChecked())
				{
					SpUtil.setConfirmOrder(getActivity(), true);
				}
				else
				{
					SpUtil.setConfirmOrder(getActivity(), false);
				}
					
			} 
		} ); 
    	
    	//Toggle AlwaysOn
    	tgAlwaysOn = (ToggleButton) getActivity().findViewById(R.id.tgAlwaysOn);
    	tgAlwaysOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				
				if(tgAlwaysOn.isChecked())
				{
					SpUtil.setAlwaysOn(getActivity(), true);
					// The flag is added to the host activity's window, so it lasts only while that
					// window is shown and must be cleared on the same window.
					getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else
				{
					SpUtil.setAlwaysOn(getActivity(), false);
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
					
			} 
		} ); 
    	
    	tvSymbolReload = (TextView) getActivity().findViewById(R.id.tvSymbolReload);            
    	
    	try{
       		 // If reading the default page fails, the error is printed and the label keeps its
       		 // layout text.
       		 tvDefaultPage.setText(SpUtil.getDefaultPage(getActivity()));
       	 }catch (Exception e) {
       		e.printStackTrace();   			
       	}
    	
    	tvDefaultPage.setOnClickListener(new View.OnClickListener() { 		
			@Override
			public void onClick(View v) { 
			}
		});
    	
    	try{
    		// Any non-empty stored NVDR value counts as on; setChecked is called directly here, so
    		// the touch listener and dialog are not involved.
    		if(!"".equals(SpUtil.getNVDR(getActivity())))
    			tgNvdr.setChecked(true);
			else
				tgNvdr.setChecked(false);
    	 }catch (Exception e) {
    		 // On a read failure the toggle and the stored value are both reset to off, keeping
    		 // them in agreement.
    		 tgNvdr.setChecked(false);
    		 SpUtil.setNVDR(getActivity(), "");
    		 e.printStackTrace();
		}
    	
    	tvSymbolReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showReloadConfirmDialog();
			}
		});
    	
    	 try{
    		 // setChecked fires a listener only when the state changes; for example, a stored
    		 // AlwaysOn of true on a button that is currently off runs the listener, which stores
    		 // true again and adds the keep-screen-on flag.
    		 tgSaveTradingPass.setChecked(SpUtil.getSaveTradingPass(getActivity()));
    		 tgConfirmOrderSubmit.setChecked(SpUtil.getConfirmOrder(getActivity()));
    		 tgAlwaysOn.setChecked(SpUtil.getAlwaysOn(getActivity()));
    	 }catch (Exception e) {
			e.printStackTrace();
		}
		
	    super.onActivityCreated(savedInstanceState);
	      
    }  
	
	protected void showConfirmDialog() { 
		
		// Closing the dialog without pressing a button runs neither handler, so the toggle and the
		// stored value stay as they were.
		new AlertDialog.Builder(getActivity())
		.setMessage("การลงทุนใน NVDR จะได้รับสิทธิประโยชน์ทางการเงินต่างๆ (Financial Benefits) เสมือนการลงทุนในหุ้น แต่จะไม่มีสิทธิในการออกเสียง ในที่ประชุมของบริษัท (Non-Voting Rights)"
				+"\n\n"
				+"Investors will receive the same financial benefits as if they have invested in the listed securities except that they will have no voting rights.")
		.setPositiveButton("Accept", new DialogInterface.OnClickListener() {		  
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tgNvdr.setChecked(true);
				// The non-empty value stored here is what the check in onActivityCreated reads as
				// on.
				SpUtil.setNVDR(getActivity(), "-R");
			}

		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tgNvdr.setChecked(false);
				SpUtil.setNVDR(getActivity(), "");
			}

		}).show();
    	
    }

	protected void showReloadConfirmDialog() { 
    	
		new AlertDialog.Builder(getActivity())
		.setMessage("Do you want to reload list of symbols ? \n(This could take few seconds)")
		.setPositiveButton("Reload", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The reload starts only from the positive button; Cancel does nothing.
				new ForceGetQuoteList(getActivity()).execute();
			}

		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		}).show();
    	
    }
	
	@Override
	public void onResume() {
		
		// A null value in any of these four shared fields is treated as a lost session.
		if(Resource.GatewayURL == null || Resource.token == null || Resource.cometURL == null || Resource.SLSServerURL == null)
		{
			Intent i = getActivity().getBaseContext().getPackageManager()
		             .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
		    // NEW_TASK with CLEAR_TOP starts the launch activity fresh on top of a cleared stack
		    // before the current process is ended.
		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(i);
		    getActivity().finish();
		    // The process exits right after the relaunch is requested, so super.onResume is not
		    // reached in this branch.
		    System.exit(2);				           
			
		}
		
		super.onResume();
	}
}
