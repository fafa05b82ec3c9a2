/*
 * Lets the user pick one symbol for a watchlist and hands it back to the caller as the ADD_QUOTE
 * extra. Candidate symbols come from Resource: SET quotes, or TFEX names plus underlyings.
 * showQuoteList sorts them into rows with a header for each first letter. It also fills alphabet
 * and sections, which updateList turns into a side index of letters. Touches and drags on that
 * index reach displayListItem, which scrolls the list to a section. Typing swaps in a
 * prefix-filtered list with no headers.
 */
package com.jalnotor.poemsii.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.AlphabetListAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

public class WatchlistSearchQuote extends Activity {

    private GestureDetector mGestureDetector;
    /**
     * Static touch coordinates in side-index pixels: the touch listener sets them outright and
     * SideIndexGestureListener moves them by scroll distances.
     */
    private static float sideIndexX;
    private static float sideIndexY;
    private int sideIndexHeight;

    private AlphabetListAdapter adapter = new AlphabetListAdapter();
    /**
     * Each entry is {letter, first row, last row}, with rows counted in the adapter including
     * headers; its order drives both the side index labels and the touch mapping.
     */
    private List<Object[]> alphabet = new ArrayList<Object[]>();
    /**
     * Maps a group letter to the row of its header, which displayListItem passes to setSelection.
     */
    private HashMap<String, Integer> sections = new HashMap<String, Integer>();

    TextView tvWatchlistSearchQuoteDone;
    EditText edQuoteSearch;

    Vector<String> vAllQuote;

    // variable for SideIndex
    private int indexListSize;

    ListView lvWatchlistQuote;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchlist_list_search_quote);

        tvWatchlistSearchQuoteDone = (TextView)findViewById(R.id.tvWatchlistListSearchDone);
        tvWatchlistSearchQuoteDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvWatchlistQuote = (ListView) findViewById(R.id.lvWatchlistSearchQuote);
        lvWatchlistQuote.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent intentMessage = new Intent();

                // With no current watchlist there is no row limit, so the tapped symbol is always
                // returned.
                if (Resource.currentWatchListList == null) {
                    Object temp = adapter.getItem(position);

                    // Header rows are Sections, not Items, so tapping one returns an Intent
                    // without ADD_QUOTE.
                    if (temp instanceof AlphabetListAdapter.Item) {
                        intentMessage.putExtra("ADD_QUOTE", ((AlphabetListAdapter.Item) temp).text);
                    }
                } else {

                    // Once the list holds Constant.WATCHLIST_ROW entries, an empty ADD_QUOTE is
                    // sent back together with a toast.
                    if (Resource.currentWatchListList.size() < Constant.WATCHLIST_ROW) {
                        Object temp = adapter.getItem(position);

                        if (temp instanceof AlphabetListAdapter.Item) {
                            intentMessage.putExtra("ADD_QUOTE", ((AlphabetListAdapter.Item) temp).text);
                        }

                    } else {
                        intentMessage.putExtra("ADD_QUOTE", "");
                        Toast.makeText(getApplicationContext(), "You have reached the max watch lists", Toast.LENGTH_SHORT).show();
                    }
                }

                // The result code is RESULT_CANCELED on every path, so only the extra tells the
                // outcomes apart.
                setResult(RESULT_CANCELED, intentMessage);
                finish();
            }
        });

        edQuoteSearch = (EditText) findViewById(R.id.edWatchlistSearchQuote);
        edQuoteSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both lists are emptied before the rebuild; sections is not cleared, and
                // showQuoteList overwrites each letter it meets again.
                quote.clear();
                alphabet.clear();

                // Clearing the field hides the keyboard and restores the full grouped list with
                // its side index.
                if (s.length() != 0) {
                    showQuoteListWithFilter();
                } else {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edQuoteSearch.getWindowToken(), 0);

                    showQuoteList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        vAllQuote = new Vector<String>();

        if (Resource.watchlistMarket.equalsIgnoreCase("SET")) {
            vAllQuote.addAll(Resource.quoteSET);
        } else {
            vAllQuote.addAll(Resource.vAllQuoteNameTFEX);
            vAllQuote.addAll(Resource.vUnderLyingList);
        }

        //for alphabetically sideindex
        mGestureDetector = new GestureDetector(this, new SideIndexGestureListener());
        showQuoteList();
    }

    //----- Quote List

    List<String> quote;

    /**
     * Appends to quote, which showQuoteList in onCreate creates first; alphabet stays empty here,
     * so side-index touches do not scroll while a filter is active.
     */
    public void showQuoteListWithFilter() {

        for (int i = 0; i < vAllQuote.size(); i++) {

            // The match is a case-sensitive prefix against the upper-cased text, so typing "pt"
            // keeps "PTT" and "PTTEP" but not "APT".
            if (vAllQuote.get(i).startsWith(edQuoteSearch.getText().toString().toUpperCase())) {
                quote.add(vAllQuote.get(i));
            }
        }

        Collections.sort(quote);

        List<AlphabetListAdapter.Row> rows = new ArrayList<AlphabetListAdapter.Row>();
        for (String sQuote : quote) {
            rows.add(new AlphabetListAdapter.Item(sQuote));
        }

        adapter.setRows(rows);
        lvWatchlistQuote.setAdapter(adapter);
    }

    public void showQuoteList() {

        // quote is rebuilt as a copy of every candidate; natural string order puts symbols
        // starting with digits before letters, so the "#" group comes first.
        quote = new ArrayList<String>(vAllQuote);

        Collections.sort(quote);

        List<AlphabetListAdapter.Row> rows = new ArrayList<AlphabetListAdapter.Row>();
        int start = 0;
        int end = 0;
        String previousLetter = null;
        Pattern numberPattern = Pattern.compile("[0-9]");

        // First loop inserts all symbol into single list
        for (String sQuote : quote) {
            // Get the first letter of the symbol
            String firstLetter = sQuote.substring(0, 1);

            // Group numbers together in the scroller
            if (numberPattern.matcher(firstLetter).matches()) {
                firstLetter = "#";
            }

            // If there is new first letter of symbol, check previous if there is collected index items
            if ( previousLetter != null && !firstLetter.equals(previousLetter) ) {
                // Example: for sorted "1A","2B","AAV","ADVANC","BBL" the rows are
                // #,1A,2B,A,AAV,ADVANC,B,BBL. Reaching "AAV" records {#,0,2} and sets start to 3,
                // and reaching "BBL" records {A,3,5}.
                end = rows.size() - 1;
                Object[] tmpIndexItem = new Object[3];
                tmpIndexItem[0] = previousLetter.toUpperCase(Locale.UK);
                tmpIndexItem[1] = start;
                tmpIndexItem[2] = end;
                alphabet.add(tmpIndexItem);

                start = end + 1;
            }

            // Check this current row that has not been dealt and found it the first Alphabet then add the alphabet to the list to be listed before actual symbol
            if ( !firstLetter.equals(previousLetter) ) {
                rows.add(new AlphabetListAdapter.Section(firstLetter));
                // start already points at the row this header is about to take, for example 3 for
                // "A" above.
                sections.put(firstLetter, start);
            }

            // Add actual this row symbol to the list and at this stage, this new row symbol has not been dealt(collect index item)
            rows.add(new AlphabetListAdapter.Item(sQuote));
            previousLetter = firstLetter;
        }

        // At the end, there's the alphabet that is the last the alphabet and no more row if there is collected index item
        if (previousLetter != null) {
            // The last group has no following letter to close it, so it is recorded here, giving
            // {B,6,7} in the example.
            Object[] tmpIndexItem = new Object[3];
            tmpIndexItem[0] = previousLetter.toUpperCase(Locale.UK);
            tmpIndexItem[1] = start;
            tmpIndexItem[2] = rows.size() - 1;
            alphabet.add(tmpIndexItem);
        }

        adapter.setRows(rows);
        lvWatchlistQuote.setAdapter(adapter);

        updateList();
    }

    public void updateList() {

        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.loWatchlistSideIndex);
        sideIndex.removeAllViews();

        // set size equal to list size
        indexListSize = alphabet.size();
        // With no groups the side index stays empty, and no touch listener is attached.
        if (indexListSize < 1) {
            return;
        }

        // max size that we can have
        int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
        // set size so we can fit in screen
        int tmpIndexListSize = indexListSize;
        // Example: 26 groups on a 300-pixel index allow 15 labels; 26 halves to 13, delta is 26/13
        // = 2, and the loop shows groups 1, 3, 5 through 25.
        while (tmpIndexListSize > indexMaxSize) {
            tmpIndexListSize = tmpIndexListSize / 2;
        }
        double delta;
        if (tmpIndexListSize > 0) {
            delta = indexListSize / tmpIndexListSize;
        } else {
            delta = 1;
        }

        TextView tmpTV;
        // i is 1-based, so (int) i - 1 converts it to an index into alphabet.
        for (double i = 1; i <= indexListSize; i = i + delta) {
            Object[] tmpIndexItem = alphabet.get((int) i - 1);
            String tmpLetter = tmpIndexItem[0].toString();

            tmpTV = new TextView(this);
            tmpTV.setText(tmpLetter);
            tmpTV.setGravity(Gravity.CENTER);
            tmpTV.setTextSize(15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            tmpTV.setLayoutParams(params);
            sideIndex.addView(tmpTV);
        }

        sideIndexHeight = sideIndex.getHeight();

        sideIndex.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The detector runs before the coordinates are overwritten, so onScroll works from
                // the previous touch position.
                mGestureDetector.onTouchEvent(event);

                // now you know coordinates of touch
                sideIndexX = event.getX();
                sideIndexY = event.getY();

                // and can display the matching list item
                displayListItem();

                // Returning true consumes the touch so that move events keep arriving.
                return true;
            }
        });
    }

    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are the previous position minus the current one, so subtracting
            // them makes the stored point follow the finger.
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            // Only non-negative coordinates trigger a lookup during a drag.
            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public void displayListItem() {
        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.loWatchlistSideIndex);
        sideIndexHeight = sideIndex.getHeight();

        // compute number of pixels for every side index item
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

        // compute the item index for given event position belongs to
        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

        // get the item (we can do it since we know item index)
        if (itemPosition < alphabet.size()) {
            // Touches below the last band give a position of at least alphabet.size() and leave
            // the list where it is.
            Object[] indexItem = alphabet.get(itemPosition);
            int subitemPosition = sections.get(indexItem[0]);
            lvWatchlistQuote.setSelection(subitemPosition);
        }
    }
}
