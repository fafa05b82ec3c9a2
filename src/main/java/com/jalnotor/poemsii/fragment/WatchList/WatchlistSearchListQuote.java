/*
 * Lets the user pick a symbol to add to the shared watchlist from an alphabetical list with
 * section headers and a side letter index. onCreateView loads every symbol for the current
 * watchlist market into vAllQuote. showQuoteList then sorts it, builds section and item rows for
 * the adapter, and fills alphabet and sections, and updateList turns alphabet into side index
 * labels. Typing in the search box rebuilds the list, filtered by prefix when the text is
 * non-empty. Touching or dragging on the side index updates the static sideIndexX and sideIndexY
 * and jumps the list through displayListItem. Tapping a symbol adds it to
 * Resource.currentWatchListList unless it is a duplicate or the list is full, then returns to the
 * watchlist editor.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.AlphabetListAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WatchlistSearchListQuote extends POEMSFragment {
    public WatchlistSearchListQuote() {
    }

    private AlphabetListAdapter adapter = new AlphabetListAdapter();
    /**
     * One entry per section, in list order: {upper-cased header, position of its section row,
     * position of its last row}. The side index labels and touch positions are taken from it.
     */
    private List<Object[]> alphabet = new ArrayList<Object[]>();
    /**
     * Maps each section header to the list position of its section row; displayListItem scrolls to
     * that position.
     */
    private HashMap<String, Integer> sections = new HashMap<String, Integer>();
    private int sideIndexHeight;
    /**
     * Static, so the last touch coordinates are shared by all instances; the gesture listener
     * moves them by each scroll distance.
     */
    private static float sideIndexX;
    private static float sideIndexY;
    /**
     * Number of alphabet entries when the side index was last built; displayListItem divides the
     * index height by it.
     */
    private int indexListSize;
    EditText edQuoteSearch;
    ListView lvWatchlistQuote;
    LinearLayout sideIndex;
    private GestureDetector mGestureDetector;
    Vector<String> vAllQuote;
    List<String> quote;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watchlist_list_search_quote, container, false);

        lvWatchlistQuote = (ListView) view.findViewById(R.id.lvWatchlistSearchQuote);
        lvWatchlistQuote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Section rows are headers only, so a tap on one does nothing.
                AlphabetListAdapter.Row row = adapter.getItem(i);
                if (!(row instanceof AlphabetListAdapter.Section)) {
                    Boolean isDupQuote = isDupQuote(((AlphabetListAdapter.Item) adapter.getItem(i)).text);
                    // A duplicate is neither added nor reported, but the tap still returns to the
                    // editor below.
                    if (!isDupQuote) {
                        // Empty and partly filled lists take the same path; once the list holds
                        // Constant.WATCHLIST_ROW entries the symbol is refused with a toast.
                        if (Resource.currentWatchListList.size() == 0) {
                            if (row instanceof AlphabetListAdapter.Item) {
                                addQuoteToWatchList(((AlphabetListAdapter.Item) adapter.getItem(i)).text);
                            }
                        } else if (Resource.currentWatchListList.size() < Constant.WATCHLIST_ROW) {
                            if (row instanceof AlphabetListAdapter.Item) {
                                addQuoteToWatchList(((AlphabetListAdapter.Item) adapter.getItem(i)).text);
                            }
                        } else {
                            Toast.makeText(getContext(), "You have reached the max watch lists", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs whether or not a symbol was added, replacing both the header and body
                    // containers with the watchlist editor.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    WatchlistEditHeader watchlistEditHeader = new WatchlistEditHeader();
                    fragmentTransaction.replace(R.id.head_content, watchlistEditHeader, "watchlist_header_edit");
                    WatchlistEdit watchlistEdit = new WatchlistEdit("");
                    fragmentTransaction.replace(R.id.loWatchlistBody, watchlistEdit, "watchlist_edit");
                    fragmentTransaction.commit();


                }

            }
        });

        edQuoteSearch = (EditText) view.findViewById(R.id.edWatchlistSearchQuote);
        edQuoteSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both lists are cleared first because the filter path only appends to quote and
                // the full path appends to alphabet.
                quote.clear();
                alphabet.clear();
                if (charSequence.length() != 0) {
                    showQuoteListWithFilter();
                } else {
                    showQuoteList();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sideIndex = (LinearLayout) view.findViewById(R.id.loWatchlistSideIndex);

        //Add Symbol
        try {
            // SET uses its own symbol list; any other market combines the TFEX names with the
            // underlying list. A failure is only printed, leaving vAllQuote with whatever was
            // added before it.
            vAllQuote = new Vector<String>();
            if (Resource.watchlistMarket.equalsIgnoreCase("SET"))
                vAllQuote.addAll(Resource.quoteSET);
            else {
                vAllQuote.addAll(Resource.vAllQuoteNameTFEX);
                vAllQuote.addAll(Resource.vUnderLyingList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mGestureDetector = new GestureDetector(getContext(), new SideIndexGestureListener());

        // Runs before the view is laid out, so the side index height read in updateList can still
        // be zero here.
        showQuoteList();

        return view;
    }

    /**
     * Rebuilds Resource.currentWatchListList as a new list by joining the entries with commas,
     * appending the symbol and splitting again. Example: ["PTT", "AOT"] plus "KBANK" gives
     * "PTT,AOT,KBANK" and three entries. An empty symbol changes nothing.
     */
    private void addQuoteToWatchList(String quote) {
        String listQuote = "";
        if (!quote.equalsIgnoreCase("")) {
            if (Resource.currentWatchListList.size() != 0) {
                for (int i = 0; i < Resource.currentWatchListList.size(); i++) {
                    listQuote += Resource.currentWatchListList.get(i) + ",";
                }
            }
            if (!listQuote.equalsIgnoreCase(quote)) {
                listQuote += quote;
            } else {
                showToast("Duplicate Quote name");
            }

            Resource.currentWatchListList = new ArrayList<String>();
            // String.split drops trailing empty strings, so the trailing comma left when nothing
            // is appended adds no blank entry.
            String quas[] = listQuote.split(",");
            for (int i = 0; i < quas.length; i++)
                Resource.currentWatchListList.add(quas[i]);
        }
    }

    public void showQuoteListWithFilter() {

        for (int i = 0; i < vAllQuote.size(); i++) {
            // Prefix match against the upper-cased search text, so "pt" matches "PTT"; the stored
            // symbols are compared as they are.
            if (vAllQuote.get(i).startsWith(edQuoteSearch.getText().toString().toUpperCase()))
                quote.add(vAllQuote.get(i));
        }
        Collections.sort(quote);
        // Filtered results get item rows only, with no section rows, and the side index is not
        // rebuilt on this path.
        List<AlphabetListAdapter.Row> items = new ArrayList<AlphabetListAdapter.Row>();
        for (String name1 : quote) {
            items.add(new AlphabetListAdapter.Item(name1));
        }
        adapter.setRows(items);
        lvWatchlistQuote.setAdapter(adapter);
    }

    public void showQuoteList() {
        // Sorting this copy leaves vAllQuote in its load order.
        quote = new ArrayList<String>(vAllQuote);

        Collections.sort(quote);

        List<AlphabetListAdapter.Row> items = new ArrayList<AlphabetListAdapter.Row>();
        Pattern pattern = Pattern.compile("[0-9]");
        String lastHeader = null;
        int start = 0;
        for (String name : quote) {
            String header = name.substring(0, 1);
            Matcher matcher = pattern.matcher(header);
            // digits are grouped under "#"
            if (matcher.matches()) {
                header = "#";
            }
            // When the header changes, the finished section is recorded. Example: sorted "1ABC",
            // "AAA", "AB" give rows #(0), 1ABC(1), A(2), AAA(3), AB(4), alphabet entries {"#",0,1}
            // and {"A",2,4}, and sections "#"→0, "A"→2.
            if (lastHeader != null) {
                if (!header.equals(lastHeader)) {
                    int end = items.size() - 1;
                    Object[] tmp = new Object[3];
                    tmp[0] = lastHeader.toUpperCase(Locale.UK);
                    tmp[1] = start;
                    tmp[2] = end;
                    alphabet.add(tmp);
                    // end + 1 equals items.size(), the position the new section row is about to
                    // take.
                    start = end + 1;
                }
            }
            if (!header.equals(lastHeader)) {
                items.add(new AlphabetListAdapter.Section(header));
                sections.put(header, start);
            }
            items.add(new AlphabetListAdapter.Item(name));
            lastHeader = header;
        }
        // Closes the last section; with no symbols alphabet stays empty and updateList adds no
        // labels.
        if (lastHeader != null) {
            Object[] tmp = new Object[3];
            tmp[0] = lastHeader.toUpperCase(Locale.UK);
            tmp[1] = start;
            tmp[2] = items.size() - 1;
            alphabet.add(tmp);
        }
        adapter.setRows(items);
        lvWatchlistQuote.setAdapter(adapter);
        updateList();
    }

    /**
     * Rebuilds the side index labels from alphabet, thinning them so each label gets about 20
     * pixels of the current index height.
     */
    public void updateList() {
        sideIndex.removeAllViews();
        indexListSize = alphabet.size();
        if (indexListSize < 1) {
            return;
        }

        int tmpIndexListSize = indexListSize;
        // Example: 26 sections and a 300 px index allow 15 labels; 26 halves to 13, so the step is
        // 26 / 13 = 2 and entries 1, 3, ..., 25 are shown. With zero height before layout, halving
        // reaches 0, the step falls back to 1 and every label is shown.
        int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
        int tmp = 0;

        while (tmpIndexListSize > indexMaxSize) {
            tmpIndexListSize = tmpIndexListSize / 2;
        }
        if (tmpIndexListSize > 0) {
            tmp = indexListSize / tmpIndexListSize;
        } else {
            tmp = 1;
        }


        for (double i = 1; i <= indexListSize; i = i + tmp) {
            Object[] tmpIndexItem = alphabet.get((int) i - 1);
            String tmpLetter = tmpIndexItem[0].toString();
            TextView tvLetter = new TextView(getContext());
            tvLetter.setText(tmpLetter);
            tvLetter.setGravity(Gravity.CENTER);
            tvLetter.setTextSize(15);
            tvLetter.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            sideIndex.addView(tvLetter);
        }
        sideIndexHeight = sideIndex.getHeight();

        sideIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch feeds the gesture detector for drags and also jumps straight to the
                // touched position.
                mGestureDetector.onTouchEvent(event);

                // now you know coordinates of touch
                sideIndexX = event.getX();
                sideIndexY = event.getY();

                // and can display the matching list item
                displayListItem();
                return true;
            }
        });
    }

    /**
     * Maps sideIndexY to an alphabet entry by splitting the index height evenly over all entries,
     * not only the labels shown. Example: 260 px and 26 entries give 10 px each, so y = 45 picks
     * entry 4 and the list scrolls to that entry's section row.
     */
    public void displayListItem() {
        sideIndexHeight = sideIndex.getHeight();
        // compute number of pixels for every side index item
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

        // compute the item index for given event position belongs to

        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

        // get the item (we can do it since we know item index)
        if (itemPosition < alphabet.size()) {
            Object[] indexItem = alphabet.get(itemPosition);
            int subItemPosition = sections.get(indexItem[0]);

            lvWatchlistQuote.setSelection(subItemPosition);

        }
    }

    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are the old position minus the new one, so subtracting them follows
            // the finger; a negative position does not move the list.
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public boolean isDupQuote(String quote) {
        for (String dupQuote : Resource.currentWatchListList) {
            if (quote.equalsIgnoreCase(dupQuote.replace("@XBKK", ""))) {
                return true;
            }
        }
        return false;
    }
}
