/*
 * Builds the research header shown above search results, with a back button, a symbol search box
 * and a Thai/English toggle. Picking a suggestion or submitting a known symbol puts a fresh copy
 * of this header in head_content and a quote search list in body_content. The back button puts the
 * no-back header and the main research view into those two containers instead. The toggle stores
 * the chosen language and asks any body fragment it finds by tag to redraw.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.Collections;

public class ResearchHeaderBackToResearch extends Fragment {
	
	private ImageView btnBackToMainResearch;
	private AutoCompleteTextView txtResearchSearchSymbol;
	private ToggleButton tgLanguage;
	private SharedPreferences sharedPrefs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.research_header, container, false);

		txtResearchSearchSymbol = (AutoCompleteTextView) view.findViewById(R.id.acSymbolResearchBackBtn);
		// Sorts the shared static list in place, so suggestions appear in natural String order
		// here and for every other holder of that list.
		Collections.sort(Resource.researchQuoteList);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
				R.layout.tv_autocomplete, Resource.researchQuoteList);
		txtResearchSearchSymbol.setAdapter(adapter2);
		// Caps the suggestion dropdown at 300 pixels high, so a long match list scrolls inside it.
		txtResearchSearchSymbol.setDropDownHeight(300);
		txtResearchSearchSymbol.setSelectAllOnFocus(true);

        txtResearchSearchSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	 
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
            	// Dismisses the keyboard, then opens a result list whose symbol is the tapped
            	// suggestion.
            	HideSoftInput();
            	Log.d("Symbol Set Select" , (String) adapterView.getItemAtPosition(itemIndex));
                ResearchHeaderBackToResearch header = new ResearchHeaderBackToResearch();
				ResearchQuoteSearchList body = new ResearchQuoteSearchList((String) adapterView.getItemAtPosition(itemIndex));
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				// Both replacements go in one transaction, so header and body change together; the
				// language toggle later uses the body tag to find this list.
				fragmentTransaction.replace(R.id.head_content, header, "research_back_to_research");
				fragmentTransaction.replace(R.id.body_content, body, "research_quote_search_list");
				fragmentTransaction.commit();
            }

    });

		txtResearchSearchSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key is handled. The typed text must be an exact key in
				// hSymbolToInstrumentId; otherwise nothing changes and a toast asks the user to
				// check the entry.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
				
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after this listener.
				return false;
			}
		});
		btnBackToMainResearch = (ImageView) view.findViewById(R.id.btnBackToMainResearch);
		btnBackToMainResearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				// Restores the main research body under the tag Research, which is the tag the
				// no-back header's toggle looks up.
				fragmentTransaction.replace(R.id.head_content, new ResearchHeaderNoBackToResearch(), "research_no_back_to_research");
				fragmentTransaction.replace(R.id.body_content, new Research(), "Research");
				fragmentTransaction.commit();
				
				HideSoftInput();
			}
		});
		
		// Checked means Thai: a stored value of th, in any letter case, checks the toggle, and any
		// other value leaves it unchecked. If reading the preference throws, th is written as the
		// default and the toggle is shown checked.
		try {
			tgLanguage = (ToggleButton) view.findViewById(R.id.btnResearchLanguageBackBtn);
			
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
		
		// The listener is attached only after the initial setChecked, so restoring the stored
		// state neither rewrites the preference nor redraws a body.
		tgLanguage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try{
					if(tgLanguage.isChecked()){
						SpUtil.setResearchLanguage(getActivity(), "th");
					} else{
						SpUtil.setResearchLanguage(getActivity(), "en");
					}
					
					// Each possible body fragment is looked up by its tag and is redrawn only if
					// present, because which one fills body_content depends on how this header was
					// reached.
					ResearchSubList subList = (ResearchSubList) getActivity().getSupportFragmentManager().findFragmentByTag("research_sub_list");
					if(subList != null){
						subList.swapLanguage();
					}
					
					ResearchQuoteSearchList quoteSearch = (ResearchQuoteSearchList) getActivity().getSupportFragmentManager().findFragmentByTag("research_quote_search_list");
					if(quoteSearch != null){
						quoteSearch.swapLanguage();
					}
					
					
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Needs the fragment attached and its view created, since it uses the activity and the search
	 * box's window token. HIDE_NOT_ALWAYS does not close a keyboard that was forced open.
	 */
	protected void HideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtResearchSearchSymbol.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	
}
