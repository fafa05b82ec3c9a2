/*
 * Builds the research header that has no back button: a quote search box whose suggestions come
 * from the shared quote list, and a Thai/English toggle. Picking a suggestion, or pressing search
 * with non-blank text, replaces the header container with the back-button header and the body
 * container with a ResearchQuoteSearchList for that quote, then hides the keyboard. Both
 * containers change in one transaction. The toggle stores the research language preference and
 * asks the fragment tagged "Research" to swapLanguage. HideSoftInput reads the search box's window
 * token, so it needs onCreateView to have run first.
 */
package com.jalnotor.poemsii.fragment.Research;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.Collections;

public class ResearchHeaderNoBackToResearch extends Fragment {
    private AutoCompleteTextView txtResearchSearchSymbol;
    private SharedPreferences sharedPrefs;
    private ToggleButton tgLanguage;
    public ResearchHeaderNoBackToResearch(){
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.research_header_no_backbtn, container, false);
        // Sorts the shared Resource list in place, so the adapter below, which reads that same
        // list, shows suggestions in sorted order; the list is sorted again each time this view is
        // created.
        Collections.sort(Resource.researchQuoteList);

        txtResearchSearchSymbol = (AutoCompleteTextView)rootView.findViewById(R.id.acSymbolResearchNoBackBtn);

        ArrayAdapter<String> quoteSearchAdapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, Resource.researchQuoteList);
        txtResearchSearchSymbol.setAdapter(quoteSearchAdapter);
        // The drop-down height is given in pixels.
        txtResearchSearchSymbol.setDropDownHeight(300);
        txtResearchSearchSymbol.setSelectAllOnFocus(true);
        txtResearchSearchSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Navigation only happens when the storage permission check returns true;
                // otherwise the selection does nothing further.
                if (Resource.verifyStoragePermissions(getActivity())) {
                    Log.d("Symbol Set Select", (String) adapterView.getItemAtPosition(i));

                    ResearchHeaderBackToResearch researchHeaderBackToResearch = new ResearchHeaderBackToResearch();
                    ResearchQuoteSearchList researchQuoteSearchList = new ResearchQuoteSearchList((String) adapterView.getItemAtPosition(i));

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Both replacements go in one transaction so the header and body switch
                    // together; the tags let other code find these fragments later.
                    transaction.replace(R.id.head_content, researchHeaderBackToResearch, "research_back_to_research");
                    transaction.replace(R.id.body_content, researchQuoteSearchList, "research_quote_search_list");
                    transaction.commit();
                    HideSoftInput();
                }

            }
        });

        txtResearchSearchSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Text that is empty or only spaces shows a toast instead. Non-blank text
                        // is passed untrimmed and becomes the key that ResearchQuoteSearchList
                        // looks up in Resource.hQuoteInfoModel.
                        if (txtResearchSearchSymbol.getText().toString().trim().length() > 0) {
                            ResearchHeaderBackToResearch researchHeaderBackToResearch = new ResearchHeaderBackToResearch();
                            ResearchQuoteSearchList researchQuoteSearchList = new ResearchQuoteSearchList(txtResearchSearchSymbol.getText().toString());

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.head_content, researchHeaderBackToResearch, "research_back_to_research");
                            transaction.replace(R.id.body_content, researchQuoteSearchList, "research_quote_search_list");
                            transaction.commit();
                            HideSoftInput();
                        } else {
                            Toast.makeText(getActivity(),"Please check search quote.",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Any editor action other than search, such as a plain done or next, shows
                        // the same toast.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),"Please check search quote.",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });

        tgLanguage = (ToggleButton)rootView.findViewById(R.id.btnResearchLanguageNoBackBtn);
        try {
            // The stored language sets the starting toggle state: "th" in any letter case means
            // checked, and any other value means unchecked.
            if (SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("th")) {
                tgLanguage.setChecked(true);
            } else {
                tgLanguage.setChecked(false);
            }
        }catch (Exception e){
            // If reading the preference throws, Thai is saved and selected as the default.
            SpUtil.setResearchLanguage(getActivity(), "th");
            tgLanguage.setChecked(true);
            e.printStackTrace();
        }

        // The listener is attached only after the starting state is set, so restoring the state
        // neither writes the preference nor triggers swapLanguage.
        tgLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (tgLanguage.isChecked()) {
                        SpUtil.setResearchLanguage(getActivity(), "th");
                    }else{
                        SpUtil.setResearchLanguage(getActivity(),"en");
                    }
                    // The fragment tagged "Research" is cast to Research; when no fragment has
                    // that tag, only the preference changes.
                    Research research= (Research)getActivity().getSupportFragmentManager().findFragmentByTag("Research");
                    if(research!=null) {
                        research.swapLanguage();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


        });

        return rootView;
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
     */
    protected void HideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(txtResearchSearchSymbol.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
