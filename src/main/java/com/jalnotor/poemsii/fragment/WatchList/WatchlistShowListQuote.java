/*
 * Shows the current watchlist as live-updating rows and opens the price screen for a tapped
 * symbol. On activity creation it binds the list, creates the adapter and calls init, which fills
 * rows from Resource.currentWatchListList and installs a back stack listener. Server list
 * responses replace that shared list through ShowWatchList and showList. Realtime pushes arrive in
 * updateQuoteInfo, which finds the row through hList and recomputes the change fields. The
 * callPrice flag blocks further taps once the price screen opens, until the back stack shrinks
 * again.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.TopAndWatchListAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.Market.MarketIndexMarqee;
import com.jalnotor.poemsii.fragment.Price.Price;
import com.jalnotor.poemsii.fragment.Price.PriceHeader;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.TopAndWatchlistModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistShowListQuote extends BaseRealtimeFragment {
    private static final String TAG = "Watchlist Show List Quote";

    /**
     * Reads the saved market and list number; setStringMarket writes the market into the shared
     * Resource.watchlistMarket. Any failure is only logged.
     */
    public WatchlistShowListQuote() {
        try {
            setStringMarket(SpUtil.getWatchlistMarketShow(getActivity()));
            setStringListNumber(SpUtil.getWatchlistShow(getActivity()));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    ListView lvWatchListShow;
    /**
     * Set by the most recent onActivityCreated of this instance.
     */
    private TopAndWatchListAdapter adapter;
    /**
     * Back stack size recorded in init; later sizes are compared against it.
     */
    private int beforeCount;
    private String stingListNumber;
    /**
     * Maps each row's symbol to its adapter position so realtime pushes can find the row.
     */
    private HashMap<String, Integer> hList;
    /**
     * True when a tap may open the price screen; cleared when it opens, and set again by init and
     * by the back stack listener.
     */
    private boolean callPrice;
    /**
     * The listener added in init, kept so that init and onDestroyView can remove it.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watchlist_show, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Top Market Head Content
        loadMarketIndexMarquee("Watchlist");
        // Looked up through the activity rather than through this fragment's own view.
        lvWatchListShow = (ListView) getActivity().findViewById(R.id.lvWatchlistList);

        lvWatchListShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (callPrice) {
                    TopAndWatchlistModel model = adapter.getItem(position);
                    // Rows showing "-" are ignored, and only symbols with cached quote info open
                    // the price screen.
                    if (!model.getSymbol().equals("-")) {
                        if (Resource.hQuoteInfoModel.get(model.getSymbol()) != null) {
                            // Cleared before the transaction so repeated taps cannot open more
                            // price screens.
                            callPrice = false;
                            SpUtil.setQuote(getActivity(), model.getSymbol());
                            SpUtil.setMarket(getActivity(), model.getMarket());
                            //Header
                            actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote());
                            actQuoteBidOfferModel = Resource.hQuoteBidOfferModel.get(Resource.poemsEnv.getActiveQuote());
                            Resource.poemsEnv.setActiveMarket(Resource.watchlistMarket);
                            SpUtil.setMarket(getActivity(), Resource.watchlistMarket);
                            try {
                                // The marquee removal and the price header and body are one back
                                // stack entry named "Watchlist", so going back reverses all three.
                                // Any exception here is ignored.
                                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                MarketIndexMarqee topFrag = (MarketIndexMarqee) getActivity().getSupportFragmentManager().findFragmentByTag("market_index_marqee");
                                fragmentTransaction.remove(topFrag);
                                PriceHeader priceHeader = new PriceHeader("Watchlist");

                                fragmentTransaction.add(R.id.head_content, priceHeader, "price_header");
                                Price fragPrice = new Price();
                                fragmentTransaction.add(R.id.body_content, fragPrice, "price_back");
                                fragmentTransaction.addToBackStack("Watchlist");
                                fragmentTransaction.commit();
                            } catch (Exception e) {

                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "This symbol not include in market lists?", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                }
            }
        });

        // Starts with no rows; init and later list responses fill it.
        adapter = new TopAndWatchListAdapter(getActivity(), null);
        lvWatchListShow.setAdapter(adapter);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Realtime watchlist updates are monitored while the fragment is resumed and stopped again
        // in onPause.
        Resource.realTimeWatchList("Monitor");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Resource.realTimeWatchList("Unmonitor");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener added in init so it no longer fires after the view is destroyed.
        if (backStackListener != null) {
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
    }

    //web request
    @Override
    public void onRequestStart(RequestType requestType) {
        super.onRequestStart(requestType);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        super.onRequestFailed(requestType);
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String response) {
        try {
            switch (requestType) {
                // Equity and derivative list responses are handled alike; other request types are
                // ignored, and malformed JSON is only printed.
                case WATCHLIST_EQUITY_LIST:
                case WATCHLIST_DERIVATIVE_LIST:
                    JSONObject jsonObjectWatchlist = new JSONObject(response);
                    ShowWatchList(jsonObjectWatchlist);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init() {
        hList = new HashMap<>();
        try {
            if (Resource.currentWatchListList.size() > 0) {
                // Rows are built here only when a list is already loaded; otherwise they come from
                // a later list response.
                showList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        beforeCount = getFragmentManager().getBackStackEntryCount();
        // init runs again on the way back from the price screen; the earlier listener goes.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                try {
                    int afterCount = getFragmentManager().getBackStackEntryCount();
                    // Example: with beforeCount 0, opening the price screen makes the count 1 and
                    // callPrice stays false; going back returns it to 0, so taps are allowed
                    // again.
                    int countAfter = afterCount - beforeCount;
                    if (countAfter <= 0) {
                        callPrice = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        // Marks the watchlist as the realtime consumer in the shared Resource state.
        Resource.realtime = "realtime_watchlist";
        callPrice = true;
    }

    public void setStringListNumber(String stingListNumber) {
        this.stingListNumber = stingListNumber;
    }

    public void setStringMarket(String market) {
        // Writes to the shared Resource.watchlistMarket rather than to a field of this fragment.
        Resource.watchlistMarket = market;
    }


    //Realtime
    @Override
    public void updateQuoteInfo(String data) throws Exception {
        JSONObject jsonObj = new JSONObject(data);
        String s = jsonObj.getString("s");
        String k = jsonObj.getString("k");
        JSONArray jsonArray = jsonObj.getJSONArray("fids");
        // k must be a symbol registered in hList and must equal that row's symbol; pushes for
        // other symbols change no row fields.
        if (hList.get(k) != null) {
            TopAndWatchlistModel data1 = adapter.getItem(hList.get(k));
            if (k.equalsIgnoreCase(data1.getSymbol())) {
                // Each fids entry carries an id "i" and a value "v"; known ids are copied as
                // strings into the matching model setter, and unknown ids are ignored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj1 = jsonArray.getJSONObject(i);
                    String i1 = jsonObj1.getString("i");
                    if (i1.equalsIgnoreCase("R1")) {
                        data1.setSymbol(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R15")) {
                        data1.setLast(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R10")) {
                        data1.setPrior(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R50")) {
                        data1.setPrjPrc1(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R52")) {
                        data1.setPrjPrc2(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R54")) {
                        data1.setPrjPrcC(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R51")) {
                        data1.setPrjVol1(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R53")) {
                        data1.setPrjVol2(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R55")) {
                        data1.setPrjVolC(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R13")) {
                        data1.setHi(jsonObj1.getString("v"));

                    } else if (i1.equalsIgnoreCase("R14")) {
                        data1.setLo(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R102")) {
                        data1.setValue(jsonObj1.getString("v"));

                    } else if (i1.equalsIgnoreCase("R101")) {
                        data1.setLot(jsonObj1.getString("v"));
                    }  else if (i1.equalsIgnoreCase("R18")) {
                        data1.setTime(jsonObj1.getString("v"));
                    } else if (i1.equalsIgnoreCase("R300")) {
                        data1.setMktStatus(jsonObj1.getString("v"));
                    }
                }
                String perChg, chg;
                // The prior price comes from cached quote info, or "0" when the symbol has none.
                if (Resource.hQuoteInfoModel.get(data1.getSymbol()) != null) {
                    perChg = Resource.hQuoteInfoModel.get(data1.getSymbol()).getPrior();
                } else {
                    perChg = "0";
                }
                //Change
                if (!data1.getTime().equalsIgnoreCase("00:00:00")) {
                    if (perChg.equalsIgnoreCase("0") || perChg.equalsIgnoreCase("0.00") || perChg.equalsIgnoreCase("")) {

                    } else {
                        double per = Double.parseDouble(perChg);
                        double l = Double.parseDouble(data1.getLast().replace(",", ""));
                        if (per != 0) {
                            // l - p equals the prior, so the percent is p / prior: TFEX scales it
                            // by 100, and other markets keep the fraction. Example: last "10.5"
                            // and prior 10 give change 0.5, then 5.0 for TFEX and 0.05 otherwise.
                            double p = (l - per);
                            chg = Resource.changeFormat(Double.valueOf(p));
                            data1.setChg(chg);
                            if (s.equalsIgnoreCase("TFEX")) {
                                perChg = String.valueOf(p / (l + (-1 * p)) * 100);
                            } else {
                                perChg = String.valueOf(p / (l + (-1 * p)) * 1);
                            }
                            data1.setPerChg(perChg);
                        } else {
                            data1.setChg("0");
                            data1.setPerChg("0");
                        }
                    }
                } else {
                    chg = Resource.changeFormat("0");
                    data1.setChg(chg);
                    perChg = Resource.changeFormat("0");
                    data1.setPerChg(perChg);
                }

            }
            // Runs for any registered key, even when the row symbol did not match, and redraws the
            // list.
            data1.setMarket(Resource.watchlistMarket);

            adapter.notifyDataSetChanged();
        }
    }

    //Show
    public void ShowWatchList(final JSONObject jsonObject) throws JSONException {
        // The Thread is used only as a Runnable; its run executes on the UI thread and starts no
        // new thread.
        getActivity().runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (jsonObject.getString("Value") != null) {
                        String quote = jsonObject.getString("Value");
                        // An empty value keeps the current list; otherwise the comma-separated
                        // symbols replace Resource.currentWatchListList and the rows are rebuilt.
                        if (!quote.equalsIgnoreCase("")) {
                            Resource.currentWatchListList = new ArrayList<String>();
                            String quas[] = quote.split(",");
                            for (int i = 0; i < quas.length; i++)
                                Resource.currentWatchListList.add(quas[i]);
                            try {
                                showList();
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Rebuilds all rows from Resource.currentWatchListList, then fills each row from its cached
     * quote data through updateQuoteInfo.
     */
    public void showList() {
        adapter.clear();
        hList.clear();
        // Shows every entry while the list is shorter than Constant.WATCHLIST_ROW, and 20 rows
        // otherwise.
        for (int i = 0; i < (Resource.currentWatchListList.size() < Constant.WATCHLIST_ROW ? Resource.currentWatchListList.size() : 20); i++) {
            try {
                TopAndWatchlistModel model = new TopAndWatchlistModel();
                if (Resource.watchlistMarket.equalsIgnoreCase("SET")) {
                    // For SET, "@XBKK" is removed from both the row symbol and the hList key so
                    // that the two match.
                    model.setSymbol(Resource.currentWatchListList.get(i).replace("@XBKK", ""));
                    hList.put(Resource.currentWatchListList.get(i).replace("@XBKK", ""), i);
                } else {
                    model.setSymbol(Resource.currentWatchListList.get(i));
                    hList.put(Resource.currentWatchListList.get(i), i);
                }
                model.setMarket(Resource.watchlistMarket);
                adapter.add(model);
                // The row is registered in hList before this call so updateQuoteInfo can find it.
                // A symbol without cached quote info throws here, leaving the row with only its
                // symbol; each row's failure is caught on its own, so the loop goes on.
                updateQuoteInfo(Resource.hQuoteInfoModel.get(Resource.currentWatchListList.get(i).replace("@XBKK", "")).getQuoteData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
