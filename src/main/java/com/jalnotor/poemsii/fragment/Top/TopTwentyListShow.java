/*
 * Shows a live twenty-row ranking for the SET or TFEX market, such as top value, top volume,
 * gainers, losers, swing, active buy or active sell, chosen by a market code and a monitor code.
 * onActivityCreated fills the list with blank rows and registers a broadcast receiver for the
 * realtime action that matches the codes. onResume subscribes to the matching SignalR group and
 * onPause unsubscribes from it. updateMostActive parses each pushed JSON row update into the
 * adapter row at its index and recomputes change and percent change against the symbol's prior
 * price. Tapping a row opens the price screen in place of the marquee, and further taps are
 * blocked until the back stack returns to its recorded depth.
 */
package com.jalnotor.poemsii.fragment.Top;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.TopAndWatchListAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.Market.MarketIndexMarqee;
import com.jalnotor.poemsii.fragment.Price.Price;
import com.jalnotor.poemsii.fragment.Price.PriceHeader;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.model.TopAndWatchlistModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopTwentyListShow extends BaseRealtimeFragment {

    /**
     * Adapter used by the list view, the click handler and updateMostActive. Because the field is
     * static, every instance uses whichever adapter the most recent onActivityCreated created.
     */
    private static TopAndWatchListAdapter adapter;
    /**
     * Monitor code last passed to setStringMonitor for this instance, including the one set by the
     * constructor.
     */
    private String stringMonitor;
    /**
     * Market code. "SET", compared ignoring case, selects the equity actions and groups; any other
     * value selects the TFEX ones.
     */
    private String stringMarket;
    /**
     * Maps a symbol to the row index recorded for it by an update whose type is neither 1 nor 2.
     * Type-1 updates are applied only when they match this index.
     */
    private HashMap<String, Integer> hTop;
    /**
     * Back stack depth recorded in init. It is compared with the current depth to tell when the
     * price screen pushed from this list has been popped.
     */
    private int beforeCount;
    /**
     * Gate for row taps. It becomes true at the end of init and whenever the back stack is at or
     * below beforeCount, and false once a tap starts opening the price screen, so quick repeated
     * taps cannot stack more price screens.
     */
    private boolean callPrice;
    /**
     * Kept so that onDestroyView can remove the listener that init adds.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Used when the framework recreates the fragment; the market and monitor codes then come from
     * the saved bundle in onActivityCreated.
     */
    public TopTwentyListShow() {
    }

    /**
     * Sets both codes before the fragment is attached, for example ("SET", "TPG") for SET gainers.
     */
    public TopTwentyListShow(String stringMarketTmp, String stringMonitorTemp) {
        setStringMarket(stringMarketTmp);
        setStringMonitor(stringMonitorTemp);
    }


    ListView lvTopTwentyShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_twenty_list_style, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            // The fields are null here only when the no-arg constructor was used, so only then
            // does the bundle fill them; codes given to the constructor take precedence over the
            // bundle.
            if (savedInstanceState != null && stringMarket == null) {
                stringMarket = savedInstanceState.getString("stringMarket");
                stringMonitor = savedInstanceState.getString("stringMonitor");
            }
            loadMarketIndexMarquee("Top 20");
            lvTopTwentyShow = getActivity().findViewById(R.id.lvTopTwenty);
            lvTopTwentyShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // A tap does anything only while callPrice is true and the row's symbol is
                    // still present in Resource.hQuoteInfoModel; a blank placeholder row's symbol
                    // is looked up the same way.
                    if (callPrice) {
                        TopAndWatchlistModel topAndWatchlistModel = adapter.getItem(arg2);
                        //check symbol in case stock updater delete symbol
                        if (Resource.hQuoteInfoModel.get(topAndWatchlistModel.getSymbol()) != null) {
                            // Cleared before the transaction, so taps do nothing until the back
                            // stack listener sees the price screen popped.
                            callPrice = false;

                            SpUtil.setQuote(getActivity(), topAndWatchlistModel.getSymbol());

                            Resource.poemsEnv.setActiveQuote(topAndWatchlistModel.getSymbol());

                            // The active quote, the stored quote and the active market are all set
                            // before the price fragments are added. The market is SET when the
                            // quote's getIsSET is true, and TFEX otherwise.
                            actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote());

                            if (actQuoteInfoModel.getIsSET()) {
                                Resource.poemsEnv.setActiveMarket("SET");
                                SpUtil.setMarket(TopTwentyListShow.this.getActivity(), "SET");
                            } else {
                                Resource.poemsEnv.setActiveMarket("TFEX");
                                SpUtil.setMarket(TopTwentyListShow.this.getActivity(), "TFEX");
                            }

                            try {

                                // The marquee removal and the additions of header and body happen
                                // in one transaction on the back stack named "Top", so going back
                                // undoes all three together.
                                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                                MarketIndexMarqee marketIndexMarqee = (MarketIndexMarqee) getActivity().getSupportFragmentManager().findFragmentByTag("market_index_marqee");
                                fragmentTransaction.remove(marketIndexMarqee);

                                fragmentTransaction.add(R.id.head_content, new PriceHeader("Top 20"), "price_header");
                                fragmentTransaction.add(R.id.body_content, new Price(), "price_back");
                                fragmentTransaction.addToBackStack("Top");
                                fragmentTransaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            // hTop is rebuilt on each activity creation, so symbol-to-row tracking starts empty.
            initHMap();

            adapter = new TopAndWatchListAdapter(getActivity(), null);
            lvTopTwentyShow.setAdapter(adapter);


            // Array with Constant.TOP_ROWS empty slots; init fills every slot with a new model and
            // adds it to the adapter, so the list starts with that many placeholder rows.
            TopAndWatchlistModel[] topAndWatchList = new TopAndWatchlistModel[Constant.TOP_ROWS];

            // Maps the monitor code to a broadcast action. An unrecognised code calls no init,
            // which leaves the list empty, registers no receiver and keeps callPrice false.
            if (stringMarket.equalsIgnoreCase("SET")) {
                if (stringMonitor.equals("TVL")) {
                    init("realtime_active_value", topAndWatchList);
                } else if (stringMonitor.equals("TPG")) {
                    init("realtime_gainer", topAndWatchList);
                } else if (stringMonitor.equals("TPL")) {
                    init("realtime_loser", topAndWatchList);
                } else if (stringMonitor.equals("TSW")) {
                    init("realtime_swing", topAndWatchList);
                } else if (stringMonitor.equals("TVO")) {
                    init("realtime_active_volume", topAndWatchList);
                } else if (stringMonitor.equals("TBB")) {
                    init("realtime_active_buy", topAndWatchList);
                } else if (stringMonitor.equals("TBS")) {
                    init("realtime_active_sell", topAndWatchList);
                }
            } else {
                if (stringMonitor.equals("TVL")) {
                    init("realtime_tfex_active_value", topAndWatchList);
                } else if (stringMonitor.equals("TPG")) {
                    init("realtime_tfex_gainer", topAndWatchList);
                } else if (stringMonitor.equals("TPL")) {
                    init("realtime_tfex_loser", topAndWatchList);
                } else if (stringMonitor.equals("TSW")) {
                    init("realtime_tfex_swing", topAndWatchList);
                } else if (stringMonitor.equals("TVO")) {
                    init("realtime_tfex_active_volume", topAndWatchList);
                } else if (stringMonitor.equals("TBB")) {
                    init("realtime_tfex_active_buy", topAndWatchList);
                } else if (stringMonitor.equals("TBS")) {
                    init("realtime_tfex_active_sell", topAndWatchList);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        try {
            // Uses the same code mapping as onActivityCreated, but to SignalR group names. The
            // subscription is skipped when the client singleton is null.
            if (stringMarket.equalsIgnoreCase("SET")) {
                if (SignalRJSClientEquity.getInstant() != null) {
                    if (stringMonitor.equals("TVL")) {
                        SignalRJSClientEquity.getInstant().sub("TopValue");
                    } else if (stringMonitor.equals("TPG")) {
                        SignalRJSClientEquity.getInstant().sub("Gainers");
                    } else if (stringMonitor.equals("TPL")) {
                        SignalRJSClientEquity.getInstant().sub("Losers");
                    } else if (stringMonitor.equals("TSW")) {
                        SignalRJSClientEquity.getInstant().sub("Swing");
                    } else if (stringMonitor.equals("TVO")) {
                        SignalRJSClientEquity.getInstant().sub("TopVolume");
                    } else if (stringMonitor.equals("TBB")) {
                        SignalRJSClientEquity.getInstant().sub("TopBuy");
                    } else if (stringMonitor.equals("TBS")) {
                        SignalRJSClientEquity.getInstant().sub("TopSell");
                    }
                }
            } else {
                if (SignalRJSClientDerivative.getInstant() != null) {
                    if (stringMonitor.equals("TVL")) {
                        SignalRJSClientDerivative.getInstant().sub("TFEXTopValue");
                    } else if (stringMonitor.equals("TPG")) {
                        SignalRJSClientDerivative.getInstant().sub("TFEXGainers");
                    } else if (stringMonitor.equals("TPL")) {
                        SignalRJSClientDerivative.getInstant().sub("TFEXLosers");
                    } else if (stringMonitor.equals("TSW")) {
                        SignalRJSClientDerivative.getInstant().sub("TFEXSwing");
                    } else if (stringMonitor.equals("TVO")) {
                        SignalRJSClientDerivative.getInstant().sub("TFEXTopVolume");
                    } else if (stringMonitor.equals("TBB")) {
                        SignalRJSClientDerivative.getInstant().sub("TFEXTopBuy");
                    } else if (stringMonitor.equals("TBS")) {
                        SignalRJSClientDerivative.getInstant().sub("TFEXTopSell");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d("Top20 onPause", stringMarket + " : " + stringMonitor);

        try {
            // Unsubscribes the group that onResume subscribed, passing the market name as the
            // second argument. The client is not null-checked here, so a missing client ends in
            // the printed exception.
            if (stringMarket.equalsIgnoreCase("SET")) {
                if (stringMonitor.equals("TVL")) {
                    SignalRJSClientEquity.getInstant().unsub("TopValue", "SET");
                } else if (stringMonitor.equals("TPG")) {
                    SignalRJSClientEquity.getInstant().unsub("Gainers", "SET");
                } else if (stringMonitor.equals("TPL")) {
                    SignalRJSClientEquity.getInstant().unsub("Losers", "SET");
                } else if (stringMonitor.equals("TSW")) {
                    SignalRJSClientEquity.getInstant().unsub("Swing", "SET");
                } else if (stringMonitor.equals("TVO")) {
                    SignalRJSClientEquity.getInstant().unsub("TopVolume", "SET");
                } else if (stringMonitor.equals("TBB")) {
                    SignalRJSClientEquity.getInstant().unsub("TopBuy", "SET");
                } else if (stringMonitor.equals("TBS")) {
                    SignalRJSClientEquity.getInstant().unsub("TopSell", "SET");
                }
            } else {
                if (stringMonitor.equals("TVL")) {
                    SignalRJSClientDerivative.getInstant().unsub("TFEXTopValue", "TFEX");
                } else if (stringMonitor.equals("TPG")) {
                    SignalRJSClientDerivative.getInstant().unsub("TFEXGainers", "TFEX");
                } else if (stringMonitor.equals("TPL")) {
                    SignalRJSClientDerivative.getInstant().unsub("TFEXLosers", "TFEX");
                } else if (stringMonitor.equals("TSW")) {
                    SignalRJSClientDerivative.getInstant().unsub("TFEXSwing", "TFEX");
                } else if (stringMonitor.equals("TVO")) {
                    SignalRJSClientDerivative.getInstant().unsub("TFEXTopVolume", "TFEX");
                } else if (stringMonitor.equals("TBB")) {
                    SignalRJSClientDerivative.getInstant().unsub("TFEXTopBuy", "TFEX");
                } else if (stringMonitor.equals("TBS")) {
                    SignalRJSClientDerivative.getInstant().unsub("TFEXTopSell", "TFEX");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("stringMarket", stringMarket);
        outState.putString("stringMonitor", stringMonitor);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in init, so a destroyed view no longer changes callPrice on
        // back stack changes.
        if (backStackListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
        super.onDestroyView();
    }

    private void initHMap() {
        hTop = new HashMap<String, Integer>();
    }

    /**
     * Needs the adapter to exist already, because it adds rows to it. It fills the rows, registers
     * the receiver for actionFilter, records the back stack depth and installs the listener, then
     * enables taps.
     */
    private void init(String actionFilter, TopAndWatchlistModel[] topAndWatchArrayList) {
        if (topAndWatchArrayList != null) {
            for (int i = 0; i < topAndWatchArrayList.length; i++) {
                topAndWatchArrayList[i] = new TopAndWatchlistModel();
                topAndWatchArrayList[i].setMarket(stringMarket);

                // For TBB or TBS, every placeholder row carries the active-buy or active-sell
                // flag; updateMostActive sets the same flag again on each update.
                if (stringMonitor.equals("TBB")) {
                    topAndWatchArrayList[i].setbActiveBuy(true);
                } else if (stringMonitor.equals("TBS")) {
                    topAndWatchArrayList[i].setbActiveSell(true);
                }

                adapter.add(topAndWatchArrayList[i]);
            }
            adapter.notifyDataSetChanged();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(actionFilter);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            receiver = new RealtimeReceiver();
            // The receiver is registered on the application context as not exported, for this
            // single action with the default category.
            ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            // Example: at depth 2 here, a tap pushes the price screen to depth 3 (tmp 1, so taps
            // stay blocked); going back returns to depth 2 (tmp 0), which sets callPrice to true.
            beforeCount = getFragmentManager().getBackStackEntryCount();

            // re-enable item clicks once the back stack returns to its original depth
            backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    try {
                        int curCount = getFragmentManager().getBackStackEntryCount();
                        int tmp = (curCount - beforeCount);

                        if (tmp > 0) {

                        } else {
                            callPrice = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            getFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
        // Sets the shared Resource.realtime marker to "realtime_top20" and enables taps; these two
        // steps run even when the array is null.
        Resource.realtime = "realtime_top20";
        callPrice = true;
    }

    public void setStringMonitor(String stringMonitorTmp) {
        this.stringMonitor = stringMonitorTmp;
    }

    public void setStringMarket(String stringMarketTmp) {
        this.stringMarket = stringMarketTmp;
    }

    /**
     * Reads "t" as the update type, "s" as the market, "k" as the row index and "fids" as a list
     * of field id and value pairs. Updates whose index is at or above Constant.TOP_ROWS are
     * ignored.
     */
    @Override
    public void updateMostActive(String params) throws Exception {
        JSONObject jsonObject = new JSONObject(params);

        int description = jsonObject.getInt("t"); //description

        String market = jsonObject.getString("s");

        int index = jsonObject.getInt("k"); // index

        JSONArray listField = jsonObject.getJSONArray("fids");
        boolean canUpdate = false;

        Log.d("Description", description + "");

        if (index < Constant.TOP_ROWS) {
            // Type 1 applies only if hTop maps the symbol "n" to this same index. Type 2 always
            // applies. Any other type records the symbol at this index and then applies. Example:
            // type 3 for "ABC" at index 4 stores ABC→4, so a later type 1 for ABC at index 5 is
            // dropped.
            switch (description) {
                case 1:
                    String strsymbol = jsonObject.getString("n");

                    Log.d("Series", "---" + strsymbol + ":" + index);

                    if (hTop.get(strsymbol).intValue() == index) {
                        canUpdate = true;
                    }
                    break;
                case 2:
                    canUpdate = true;
                    break;
                default:
                    strsymbol = jsonObject.getString("n");
                    hTop.put(strsymbol, Integer.valueOf(index));
                    canUpdate = true;
                    break;
            }


            if (canUpdate) {
                TopAndWatchlistModel topAndWatchlistModel = adapter.getItem(index);

                Log.d("count", "--- " + index);

                // A non-empty field list updates the row in place; an empty list removes the row
                // instead.
                if (listField.length() > 0) {
                    for (int i = 0; i < listField.length(); i++) {
                        JSONObject item = listField.getJSONObject(i);
                        String column = item.getString("i"); //column

                        // Field ids are matched ignoring case and mapped to model setters; ids not
                        // listed are skipped.
                        if (column.equalsIgnoreCase("R1")) {
                            topAndWatchlistModel.setSymbol(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R15")) {
                            topAndWatchlistModel.setLast(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R18")) {
                            topAndWatchlistModel.setTime(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R13")) {
                            topAndWatchlistModel.setHi(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R14")) {
                            topAndWatchlistModel.setLo(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R102")) {
                            topAndWatchlistModel.setValue(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R101")) {
                            topAndWatchlistModel.setLot(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R80")) {
                            topAndWatchlistModel.setLot_buy(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R81")) {
                            topAndWatchlistModel.setLot_sell(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R83")) {
                            topAndWatchlistModel.setValue_buy(item.getString("v"));
                        } else if (column.equalsIgnoreCase("R84")) {
                            topAndWatchlistModel.setValue_sell(item.getString("v"));
                        }
                    }

                    if (stringMonitor.equals("TBB")) {
                        topAndWatchlistModel.setbActiveBuy(true);
                    } else if (stringMonitor.equals("TBS")) {
                        topAndWatchlistModel.setbActiveSell(true);
                    }

                    // The prior price comes from the quote map for the row's symbol, and is "0"
                    // when that symbol is not in the map.
                    String prior;
                    if (Resource.hQuoteInfoModel.get(topAndWatchlistModel.getSymbol()) != null) {
                        prior = Resource.hQuoteInfoModel.get(topAndWatchlistModel.getSymbol()).getPrior();
                    } else {
                        prior = "0";
                    }


                    // A time of "00:00:00" gives zero change and zero percent. Otherwise change is
                    // computed only for a prior other than "0", "0.00" or ""; for those three
                    // values, change and percent keep whatever they held before.
                    if (!topAndWatchlistModel.getTime().equalsIgnoreCase("00:00:00")) {
                        if (!prior.equalsIgnoreCase("0") && !prior.equalsIgnoreCase("0.00") && !prior.equalsIgnoreCase("")) {
                            double priorDouble = Double.parseDouble(prior);
                            // Thousands separators are stripped before parsing, so "1,234.50"
                            // becomes 1234.5.
                            double lastDouble = Double.parseDouble(topAndWatchlistModel.getLast().replace(",", ""));

                            if (priorDouble != 0) {
                                double chg = lastDouble - priorDouble;
                                topAndWatchlistModel.setChg(Resource.changeFormat(Double.valueOf(chg)));

                                // Last minus change gives back the prior price. Example: prior 10
                                // and last 11 give chg 1, priorDoubleTmp 10 and ratio 0.1; the
                                // stored percent is "10.0" for a TFEX push and "0.1" otherwise.
                                Double priorDoubleTmp = (lastDouble + (-1 * chg));
                                Double chgVal = Double.valueOf(chg / priorDoubleTmp);

                                int f = market.equalsIgnoreCase("TFEX") ? 100 : 1;

                                topAndWatchlistModel.setPerChg(String.valueOf(chgVal * f));
                            } else {
                                topAndWatchlistModel.setChg("0");
                                topAndWatchlistModel.setPerChg("0");
                            }
                        }
                    } else {
                        topAndWatchlistModel.setChg(Resource.changeFormat("0"));
                        topAndWatchlistModel.setPerChg(Resource.changeFormat("0"));
                    }

                    // The row's market is replaced with the market named in the push.
                    topAndWatchlistModel.setMarket(market);
                    adapter.notifyDataSetChanged();
                } else {
                    // Removing a row and appending a blank one keeps the count at TOP_ROWS, but
                    // every row after the removed one moves up one index.
                    adapter.remove(topAndWatchlistModel);
                    if (adapter.getCount() < Constant.TOP_ROWS) {
                        adapter.add(new TopAndWatchlistModel());
                    }
                }
            }
        }
    }
}
