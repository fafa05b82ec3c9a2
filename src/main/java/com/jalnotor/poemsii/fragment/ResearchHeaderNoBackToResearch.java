/*
 * Builds the header for the main research view: a symbol search box and a Thai/English toggle,
 * without a back button. A tapped suggestion or a submitted known symbol puts the back-button
 * header in head_content and a quote search list for that symbol in body_content. The toggle
 * stores the language and tells the fragment tagged Research to redraw.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.Collections;

public class ResearchHeaderNoBackToResearch extends Fragment {
	
	private AutoCompleteTextView txtResearchSearchSymbol;
	private ToggleButton tgLanguage;
	private SharedPreferences sharedPrefs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.research_header_no_backbtn, container, false);
		//AutoCompleteTextView
		Collections.sort(Resource.researchQuoteList);
		txtResearchSearchSymbol = (AutoCompleteTextView) view.findViewById(R.id.acSymbolResearchNoBackBtn);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
				getActivity(), R.layout.tv_autocomplete,
				Resource.researchQuoteList);
		txtResearchSearchSymbol.setAdapter(adapter2);
		// Keeps the suggestion dropdown at 300 pixels high so long match lists scroll.
		txtResearchSearchSymbol.setDropDownHeight(300);
		txtResearchSearchSymbol.setSelectAllOnFocus(true);

		txtResearchSearchSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	 
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
            	// A tapped suggestion is used as the symbol without the hSymbolToInstrumentId
            	// check that typed text gets below.
            	Log.d("Symbol Set Select" , (String) adapterView.getItemAtPosition(itemIndex));
                ResearchHeaderBackToResearch header = new ResearchHeaderBackToResearch();
				ResearchQuoteSearchList body = new ResearchQuoteSearchList((String) adapterView.getItemAtPosition(itemIndex));
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				// Switching to the back-button header gives the user a way back here. The body tag
				// research_quote_search_list is what that header's toggle looks up.
				fragmentTransaction.replace(R.id.head_content, header, "research_back_to_research");
				fragmentTransaction.replace(R.id.body_content, body, "research_quote_search_list");
				fragmentTransaction.commit();
				HideSoftInput();
            }

    });
		
		txtResearchSearchSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The typed text must match a key exactly. A match opens the result list and
					// hides the keyboard; anything else only shows a toast.
					if (Resource.hSymbolToInstrumentId.get(txtResearchSearchSymbol.getText().toString()) != null) {
						ResearchHeaderBackToResearch header = new ResearchHeaderBackToResearch();
						ResearchQuoteSearchList body = new ResearchQuoteSearchList(txtResearchSearchSymbol.getText().toString());
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						fragmentTransaction.replace(R.id.head_content, header, "research_back_to_research");
						fragmentTransaction.replace(R.id.body_content, body, "research_quote_search_list");
						fragmentTransaction.commit();
						HideSoftInput();
					} else {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), "Please check search quote.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				// The action is left unconsumed, so the editor's default handling still follows.
				return false;
			}
		});
		
		tgLanguage = (ToggleButton) view.findViewById(R.id.btnResearchLanguageNoBackBtn);
		try {		
			// A stored th, in any letter case, checks the toggle and any other value unchecks it.
			// If the read throws, th is saved as the default and the toggle is shown checked.
			if (SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("th")) {
				tgLanguage.setChecked(true);
			} else {
				tgLanguage.setChecked(false);
			} 
		} catch (Exception e) {
			SpUtil.setResearchLanguage(getActivity(), "th");
			tgLanguage.setChecked(true);
			e.printStackTrace();
		}
		
		// Attached after the initial state is set, so showing the stored language does not trigger
		// a write or a redraw.
		tgLanguage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try{
					if(tgLanguage.isChecked()){
						SpUtil.setResearchLanguage(getActivity(), "th");
					} else{
						SpUtil.setResearchLanguage(getActivity(), "en");
					}
					
					// If no fragment tagged Research is present, only the stored preference
					// changes.
					Research research = (Research) getActivity().getSupportFragmentManager().findFragmentByTag("Research");
					if(research != null){
						research.swapLanguage();
					}
					
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Requires an attached fragment and a created view for the activity and the search box's
	 * window token. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
	 */
	protected void HideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtResearchSearchSymbol.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
}
