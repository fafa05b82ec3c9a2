/*
 * Lists market indices in a ListView and places two child fragments in the activity's containers.
 * init adds one placeholder row for each entry in Resource.vMarketList, then fills the rows from
 * cached quotes in Resource.hQuoteInfoModel. updateQuoteInfo handles each quote JSON: it matches a
 * row by name, copies the fields it knows, and recomputes change and percent change. The static
 * adapter is set in onActivityCreated and cleared in onDetach.
 */
package com.jalnotor.poemsii.fragment.Market;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.MarketIndexAdapter;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.model.MarketIndexModel;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

public class Market extends BaseRealtimeFragment {



    ListView lvMarket;
    FragmentTransaction fragmentTransaction;

    /**
     * Static, so it is shared by every instance. updateQuoteInfo reads it, and it is null after
     * onDetach.
     */
    static MarketIndexAdapter adapter;
    private final Handler handler = new Handler();
    private Runnable runPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.market, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Any failure during setup is logged and skipped, and the superclass call below still
        // runs.
        try {


            fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.loMarketSetDetail, new MarketSetDetail(),"market_set_detail");
            fragmentTransaction.replace(R.id.loMarketIndexMarqee, new MarketIndexMarqee(),"market_index_marqee");
            fragmentTransaction.commit();

            lvMarket = (ListView) getActivity().findViewById(R.id.lvMarket);
            // Starts with no data. init adds the rows.
            adapter = new MarketIndexAdapter(getActivity(), null);
            lvMarket.setAdapter(adapter);
            init();
        }catch(NullPointerException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runPager);
    }

    @Override
    public void onDetach() {
        adapter = null;
        super.onDetach();
    }

    private void init() {
        Resource.realtime = "realtime_tfex_market";
        // Index 1 of each entry is the group name. It serves both as the row name and as the key
        // for the cached quote lookup.
        for (int i=0; i<Resource.vMarketList.size();i++){
            String stock_group_name[] =  Resource.vMarketList.get(i);
            MarketIndexModel possibleAction = new MarketIndexModel();
            possibleAction.setName(stock_group_name[1]);
            possibleAction.setIndex("0.00");
            possibleAction.setChg("0.00");
            possibleAction.setPerChg("0.00");
            possibleAction.setHi("0.00");
            possibleAction.setLo("0.00");
            possibleAction.setPrior("0.00");
            possibleAction.setValue("");
            adapter.add(possibleAction);
        }

        // One failure here, such as a group with no cached quote or bad JSON, skips only that
        // group. It keeps its placeholders.
        for (int i = 0; i < Resource.vMarketList.size(); i++) {
            try {
                String stock_group_name[] = Resource.vMarketList.get(i);
                String data = Resource.hQuoteInfoModel.get(stock_group_name[1]).getQuoteData();
                updateQuoteInfo(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateQuoteInfo(String quoteData) throws Exception{
        JSONObject jObject = null;
        jObject = new JSONObject(quoteData);

        String s = jObject.getString("s"); //s is type of realtime
        String k = jObject.getString("k");
        JSONArray fids = jObject.getJSONArray("fids");

        for ( int j=0; j<adapter.getCount(); j++ ) {
            MarketIndexModel possibleAction = adapter.getItem(j);
            if (k.equalsIgnoreCase(possibleAction.getName())) {
                for (int z = 0; z < fids.length(); z++) {
                    JSONObject aJObject = null;
                    aJObject = fids.getJSONObject(z);
                    String i = aJObject.getString("i");

                    // R15 sets index, R10 prior, R13 hi, R14 lo, R102 value and R18 time. R1 and
                    // any other id are ignored.
                    if (i.equalsIgnoreCase("R1")) {
                        //Nothing
                    } else if (i.equalsIgnoreCase("R15")) {
                        possibleAction.setIndex(aJObject.getString("v"));

                    } else if (i.equalsIgnoreCase("R10")) {
                        possibleAction.setPrior(aJObject.getString("v"));
                    } else if (i.equalsIgnoreCase("R13")) {
                        possibleAction.setHi(aJObject.getString("v"));
                    } else if (i.equalsIgnoreCase("R14")) {
                        possibleAction.setLo(aJObject.getString("v"));
                    } else if (i.equalsIgnoreCase("R102")) {
                        possibleAction.setValue(aJObject.getString("v"));
                    } else if (i.equalsIgnoreCase("R18")) {
                        possibleAction.setTime(aJObject.getString("v"));
                    }
                }//end for int
                // When s is "SET" and the market state is empty, "startup" or "pre-open1", the row
                // shows prior as its index, zero change, and hi and lo reset to "0.00".
                if (s.equalsIgnoreCase("SET") &&
                        (Resource.MktStatus.getMarketState().toLowerCase().equalsIgnoreCase("") ||
                                Resource.MktStatus.getMarketState().toLowerCase().equalsIgnoreCase("startup") ||
                                Resource.MktStatus.getMarketState().toLowerCase().equalsIgnoreCase("pre-open1"))) {
                    possibleAction.setIndex(possibleAction.getPrior());
                    possibleAction.setChg(Resource.changeFormat("0"));
                    possibleAction.setHi("0.00");
                    possibleAction.setLo("0.00");
                    possibleAction.setPerChg(Resource.changeFormat("0"));

                } else {
                    // Change is computed only when prior is not "0", "0.00" or empty. For example,
                    // prior 1500 and index "1,530.00" give chg 30; the divisor lastPrice - chg is
                    // 1500, so percent change is 2.
                    if (!(possibleAction.getPrior().equalsIgnoreCase("0") ||
                            possibleAction.getPrior().equalsIgnoreCase("0.00") ||
                            possibleAction.getPrior().equalsIgnoreCase(""))) {
                        double lastPrice = -1;
                        double prevPrice = Double.parseDouble(possibleAction.getPrior());
                        lastPrice = Double.parseDouble(
                                possibleAction.getIndex().replace(",", ""));

                        if (prevPrice != 0) {
                            double chg = lastPrice - prevPrice;
                            possibleAction.setChg(Resource.changeFormat(chg));
                            possibleAction.setPerChg(Resource.changeFormat(chg / (lastPrice + (-1 * chg)) * 100));
                        } else {
                            // Covers a prior such as "0.000", which passes the text check above
                            // but parses to zero.
                            possibleAction.setChg("0");
                            possibleAction.setPerChg("0");
                        }

                    }//end if prev price
                }//end else mktState
               // The adapter is refreshed once for each matched row.
               adapter.notifyDataSetChanged();
            }//end if same stock
        }//end for adapter
    }
}
