/*
 * Header shown above research results, offering a symbol search box, a back button and a
 * Thai/English toggle. Picking a suggestion or pressing search replaces the head area with a new
 * copy of this header and the body with a ResearchQuoteSearchList for that symbol, both in one
 * transaction. The back button instead restores the header without a back button and a new
 * Research screen. The toggle saves the research language and tells the open sub list and quote
 * search list, where present, to swap their text.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.Collections;

public class ResearchHeaderBackToResearch extends Fragment
{
    private ImageView btnBackToMainResearch;
    private ToggleButton tgLanguage;
    private SharedPreferences sharedPrefs;
    private AutoCompleteTextView txtResearchSearchSymbol;

    public ResearchHeaderBackToResearch(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.research_header, container, false);// attachToRoot

        txtResearchSearchSymbol = (AutoCompleteTextView) v.findViewById(R.id.acSymbolResearchBackBtn);
        // Sorts the shared Resource.researchQuoteList in place, so every other holder of that list
        // sees the sorted order; the adapter is then built over that same list.
        Collections.sort(Resource.researchQuoteList);
        ArrayAdapter<String> adapterAutoCompleteForTextViewResearchQuote = new ArrayAdapter<String>(this.getActivity(),
                R.layout.tv_autocomplete, Resource.researchQuoteList);

        txtResearchSearchSymbol.setAdapter(adapterAutoCompleteForTextViewResearchQuote);

        // Drop-down height is given in pixels, so the suggestion list is a fixed 300 px tall
        // whatever the screen density.
        txtResearchSearchSymbol.setDropDownHeight(300);

        txtResearchSearchSymbol.setSelectAllOnFocus(true);
        txtResearchSearchSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // hide keyboard
                HideSoftInput();
                Log.d("Symbol Set Select", (String)parent.getItemAtPosition(position));

                // Head and body are replaced in a single transaction so that header and results
                // change together.
                ResearchHeaderBackToResearch mResearchHeaderBackToResearch = new ResearchHeaderBackToResearch();
                ResearchQuoteSearchList mResearchQuoteSearchList = new ResearchQuoteSearchList((String)parent.getItemAtPosition(position));

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.head_content, mResearchHeaderBackToResearch, "research_back_to_research");
                fragmentTransaction.replace(R.id.body_content, mResearchQuoteSearchList, "research_quote_search_list");

                fragmentTransaction.commit();
            }
        });

        txtResearchSearchSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView vw, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false in every case leaves the
                // event unconsumed, so the editor's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ){
                    try{

                        // An empty box shows a warning instead of running a search.
                        if(txtResearchSearchSymbol.getText().length() > 0){
                            ResearchHeaderBackToResearch mResearchHeaderBackToResearch = new ResearchHeaderBackToResearch();
                            ResearchQuoteSearchList mResearchQuoteSearchList = new ResearchQuoteSearchList(txtResearchSearchSymbol.getText().toString());

                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.head_content, mResearchHeaderBackToResearch, "research_back_to_research");
                            fragmentTransaction.replace(R.id.body_content, mResearchQuoteSearchList, "research_quote_search_list");

                            fragmentTransaction.commit();

                            // hide keyboard
                            HideSoftInput();
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Please check search quote.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }


                    } catch(Exception ex){
                        ex.printStackTrace();
                    }

                }
                return false;
            }

        });

        btnBackToMainResearch = (ImageView) v.findViewById(R.id.btnBackToMainResearch);
        btnBackToMainResearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going back swaps in the header without a back button and a new Research fragment
                // tagged Research, which sends its own research request.
                ResearchHeaderNoBackToResearch mResearchHeaderNoBackToResearch = new ResearchHeaderNoBackToResearch();
                Research mResearchList = new Research();

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.head_content, mResearchHeaderNoBackToResearch, "research_no_back_to_research");
                fragmentTransaction.replace(R.id.body_content, mResearchList, "Research");
                fragmentTransaction.commit();

                // hide keyboard
                HideSoftInput();
            }
        });

        // The saved language is read before the listener is attached, so setting the initial state
        // does not fire onCheckedChanged and rewrite the preference. If reading throws, the
        // preference is reset to th and the toggle is checked.
        try {
            tgLanguage = (ToggleButton) v.findViewById(R.id.btnResearchLanguageBackBtn);
            if (SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("th")) {
                tgLanguage.setChecked(true);
            } else {
                tgLanguage.setChecked(false);
            }
        } catch (Exception ex) {
            SpUtil.setResearchLanguage(getActivity(), "th");
            tgLanguage.setChecked(true);
            ex.printStackTrace();
        }

        tgLanguage.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Checked means Thai and unchecked means English; the preference is saved
                    // first, then the open lists are told to swap.
                    if (tgLanguage.isChecked()) {
                        SpUtil.setResearchLanguage(getActivity(), "th");
                    } else {
                        SpUtil.setResearchLanguage(getActivity(), "en");
                    }

                    // Both lists are looked up by tag in the activity's fragment manager, and
                    // either may be absent. A fragment of another class under that tag would throw
                    // on the cast and land in the catch, skipping the remaining step.
                    ResearchSubList mResearchSubList = (ResearchSubList) getActivity().getSupportFragmentManager().findFragmentByTag("research_sub_list");
                    if (mResearchSubList != null) {
                        mResearchSubList.swapLanguage();
                    }

                    ResearchQuoteSearchList mResearchQuoteSearchList = (ResearchQuoteSearchList) getActivity().getSupportFragmentManager().findFragmentByTag("research_quote_search_list");
                    if (mResearchQuoteSearchList != null) {
                        mResearchQuoteSearchList.swapLanguage();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        return v;
    }

    /**
     * Uses the search box's window token, so it needs this fragment's view to be attached.
     * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
     */
    protected void HideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtResearchSearchSymbol.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
