/*
 * Fragment base that, while resumed, listens for realtime market broadcasts and passes each
 * payload to one of a set of update hooks. The hooks do nothing here, so a subclass only gets the
 * data for the hooks it overrides. registerRealtimeReceiver builds an IntentFilter from fixed
 * connection and stock actions, plus actions picked from Resource.realtime and the SpUtil
 * top-market and top-mode settings. onResume registers the receiver and onPause unregisters it.
 * The class also swaps in a market index marquee fragment and offers two blink animations for
 * price cells.
 */
package com.jalnotor.poemsii.fragmentActivity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.Market.MarketIndexMarqee;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.util.SpUtil;

import org.json.JSONObject;

public class BaseRealtimeFragment extends POEMSFragment {
    /**
     * Rebuilt from scratch on every registerRealtimeReceiver call, so it always matches the
     * Resource.realtime and SpUtil settings read at the last resume.
     */
    protected IntentFilter filter;
    /**
     * Replaced by a new instance on each registration, so it holds the receiver from the latest
     * resume. unRegisterRealtimeReceiver uses it to detach.
     */
    protected RealtimeReceiver receiver;

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so hooks only fire while the fragment is resumed,
        // and the filter is rebuilt each time it returns.
        registerRealtimeReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this the application-context registration would keep calling hooks on a paused
        // fragment, and a new receiver would pile up on every resume.
        unRegisterRealtimeReceiver();
    }

    /**
     * Replaces a layout container with a fresh MarketIndexMarqee, always under the tag
     * "market_index_marqee". "Ticker" and "Top 20" share loTopIndexMarqee, while "Price" and
     * "Watchlist" each have their own container. A null pageName, or no attached activity, throws
     * inside the try and only prints a stack trace.
     */
    public void loadMarketIndexMarquee(String pageName) {
        try {
            fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (pageName.equalsIgnoreCase("Price")){
                fragmentTransaction.replace(R.id.loPriceMarketIndexMarqee, new MarketIndexMarqee(), "market_index_marqee");
            }
            else if (pageName.equalsIgnoreCase("Ticker")){
                fragmentTransaction.replace(R.id.loTopIndexMarqee, new MarketIndexMarqee(), "market_index_marqee");
            }
            else if (pageName.equalsIgnoreCase("Top 20")){
                fragmentTransaction.replace(R.id.loTopIndexMarqee, new MarketIndexMarqee(), "market_index_marqee");
            }
            else if (pageName.equalsIgnoreCase("Watchlist")){
                fragmentTransaction.replace(R.id.loWatchlistMarketIndexMarqee, new MarketIndexMarqee(), "market_index_marqee");
            }
            // Commits even when pageName matched none of the four names, in which case the
            // transaction is empty and changes nothing.
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //region RealtimeReceiver

    public void updateSetTicker(String message) throws Exception{}

    /**
     * Like the other update hooks, this receives the raw string extra from the broadcast, and any
     * exception it throws is caught and reported by RealtimeReceiver.
     */
    public void updateTfexTicker(String message) throws Exception{}

    public void updateMostActive(String message) throws Exception{}

    public void updateQuoteInfo(String message) throws Exception{}

    /**
     * Unlike the other hooks it declares no checked exception, so an override can only throw
     * unchecked ones.
     */
    public void updatedataQuoteInfoNew(String message){}

    public void updatePriceDepth(String message) throws Exception{}

    public void updateMKtInfo(String message) throws Exception{}

    /**
     * Gets either a JSON string with an int "State", already synced into SignalRJSClientEquity, or
     * the unparsed internet_Connection payload.
     */
    public void updateSETConnection(String connectionStatus) throws Exception{}

    public void updateTFEXConnection(String connectionStatus) throws Exception{}

    /**
     * Six actions are always subscribed, and the rest depend on the page. Example: with realtime
     * "realtime_top20", market "SET" and mode "TPG", the filter gets the six plus
     * "realtime_gainer". The same mode with any other market gives "realtime_tfex_gainer". An
     * unknown mode adds no top action.
     */
    public void registerRealtimeReceiver(){

        receiver = new RealtimeReceiver();

        filter = new IntentFilter();
        filter.addAction("SET_CONNECTION_STATUS");
        filter.addAction("TFEX_CONNECTION_STATUS");
        filter.addAction("realtime_stock_info");
        filter.addAction("realtime_stock_info_new");
        filter.addAction("INTERNET_CONNECTION_STATUS");
        filter.addAction("realtime_set_status");

        // Resource.realtime is dereferenced directly, so a null value throws here, outside any
        // try, out of onResume.
        if (Resource.realtime.equalsIgnoreCase("realtime_top20")) {
            // Any market value other than "SET", ignoring case, falls to the TFEX branch below.
            if (SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET")) {
                if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVO")){
                    filter.addAction("realtime_active_volume");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVL")) {
                    filter.addAction("realtime_active_value");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPG")) {
                    filter.addAction("realtime_gainer");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPL")) {
                    filter.addAction("realtime_loser");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TSW")) {
                    filter.addAction("realtime_swing");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBB")) {
                    filter.addAction("realtime_active_buy");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBS")) {
                    filter.addAction("realtime_active_sell");
                }
            }
            else {
                if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVO")){
                    filter.addAction("realtime_tfex_active_volume");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVL")) {
                    filter.addAction("realtime_tfex_active_value");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPG")) {
                    filter.addAction("realtime_tfex_gainer");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPL")) {
                    filter.addAction("realtime_tfex_loser");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TSW")) {
                    filter.addAction("realtime_tfex_swing");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBB")) {
                    filter.addAction("realtime_tfex_active_buy");
                }
                else if (SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBS")) {
                    filter.addAction("realtime_tfex_active_sell");
                }
            }
        }
        else if (Resource.realtime.equalsIgnoreCase("realtime_stock_info") ||
                (Resource.realtime.equalsIgnoreCase("realtime_trade"))) {
            // Both "realtime_stock_info" and "realtime_trade" get price depth, but only stock info
            // also subscribes to the two ticker actions.
            filter.addAction("realtime_price_depth");

            if (Resource.realtime.equalsIgnoreCase("realtime_stock_info")) {
                filter.addAction("realtime_ticker_set");
                filter.addAction("realtime_ticker_tfex");
            }
        }
        else if (Resource.realtime.equalsIgnoreCase("realtime_ticker")) {
            filter.addAction("realtime_ticker_set");
            filter.addAction("realtime_ticker_tfex");
        }

        // Lets broadcasts that carry CATEGORY_DEFAULT match. An intent whose categories are not
        // all in the filter would be rejected.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unRegisterRealtimeReceiver() {

        // Null only before the first registration. After an unregister the field still holds the
        // detached instance.
        if (receiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Inner, non-static class, so each receiver calls the hooks of the fragment instance that
     * registered it.
     */
    public class RealtimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Dispatch goes by which extras key is present, not by the intent action, and the
                // first matching key in this order wins. All fourteen top-list keys, SET and TFEX
                // alike, go to updateMostActive. A broadcast without extras throws a
                // NullPointerException, which the catch below records.
                if (intent.getExtras().containsKey("top_gainer_realtime")) {
                    String message = intent.getStringExtra("top_gainer_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("top_loser_realtime")) {
                    String message = intent.getStringExtra("top_loser_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("top_swing_realtime")) {
                    String message = intent.getStringExtra("top_swing_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("top_active_value_realtime")) {
                    String message = intent.getStringExtra("top_active_value_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("top_volume_realtime")) {
                    String message = intent.getStringExtra("top_volume_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("top_active_by_buy_realtime")) {
                    String message = intent.getStringExtra("top_active_by_buy_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("top_active_by_sell_realtime")) {
                    String message = intent.getStringExtra("top_active_by_sell_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("tfex_top_gainer_realtime")) {
                    String message = intent.getStringExtra("tfex_top_gainer_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("tfex_top_loser_realtime")) {
                    String message = intent.getStringExtra("tfex_top_loser_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("tfex_top_swing_realtime")) {
                    String message = intent.getStringExtra("tfex_top_swing_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("tfex_top_active_by_buy_realtime")) {
                    String message = intent.getStringExtra("tfex_top_active_by_buy_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("tfex_top_active_by_sell_realtime")) {
                    String message = intent.getStringExtra("tfex_top_active_by_sell_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("tfex_top_active_volume_realtime")) {
                    String message = intent.getStringExtra("tfex_top_active_volume_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("tfex_top_active_value_realtime")) {
                    String message = intent.getStringExtra("tfex_top_active_value_realtime");
                    updateMostActive(message);
                }
                else if (intent.getExtras().containsKey("stock_info_realtime")) {
                    String message = intent.getStringExtra("stock_info_realtime");
                    updateQuoteInfo(message);
                }
                else if (intent.getExtras().containsKey("stock_info_new_realtime")) {
                    String message = intent.getStringExtra("stock_info_new_realtime");
                    updatedataQuoteInfoNew(message);
                }
                else if (intent.getExtras().containsKey("price_depth_realtime")) {
                    String message = intent.getStringExtra("price_depth_realtime");
                    updatePriceDepth(message);
                }
                else if (intent.getExtras().containsKey("watchlist_realtime")) {
                    String message = intent.getStringExtra("watchlist_realtime");
                    // Watchlist payloads reuse updateQuoteInfo, so that hook must handle both the
                    // stock info and the watchlist formats.
                    updateQuoteInfo(message);
                }
                else if (intent.getExtras().containsKey("ticker_set_realtime")) {
                    String message = intent.getStringExtra("ticker_set_realtime");
                    updateSetTicker(message);
                }
                else if (intent.getExtras().containsKey("ticker_tfex_realtime")) {
                    String message = intent.getStringExtra("ticker_tfex_realtime");
                    updateTfexTicker(message);
                }
                else if (intent.getExtras().containsKey("price_depth_realtime")) {
                    String message = intent.getStringExtra("price_depth_realtime");
                    updatePriceDepth(message);
                }
                else if (intent.getExtras().containsKey("set_status_realtime")) {
                    String message = intent.getStringExtra("set_status_realtime");
                    updateMKtInfo(message);
                }
                else if (intent.getExtras().containsKey("tfex_Connection")) {
                    String message = intent.getStringExtra("tfex_Connection");
                    // A payload that is not JSON, or lacks an int "State", throws before the
                    // singleton or the hook is touched. The catch then records it.
                    JSONObject jsonObj = new JSONObject(message);
                    int state = jsonObj.getInt("State");

                    // Writes the singleton's state only when it differs, so a repeated status
                    // leaves it unchanged.
                    if (SignalRJSClientDerivative.getInstant().getsConnectionState() != state)
                        SignalRJSClientDerivative.getInstant().setsConnectionState(state);

                    updateTFEXConnection(message);
                }
                else if (intent.getExtras().containsKey("set_Connection")) {
                    String message = intent.getStringExtra("set_Connection");
                    JSONObject jsonObj = new JSONObject(message);
                    int state = jsonObj.getInt("State");

                    if (SignalRJSClientEquity.getInstant().getsConnectionState() != state)
                        SignalRJSClientEquity.getInstant().setsConnectionState(state);

                    updateSETConnection(message);
                }
                else if (intent.getExtras().containsKey("internet_Connection")) {
                    String message = intent.getStringExtra("internet_Connection");
                    // The internet status goes unparsed to both connection hooks and does not
                    // update either SignalR singleton.
                    updateSETConnection(message);
                    updateTFEXConnection(message);
                }
            }
            catch (Exception ex) {
                // Exceptions from hooks end here as well. Each one is logged and sent to
                // Crashlytics, and the receiver keeps handling later broadcasts.
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    //endregion

    //region Animation

    protected void bgBlink(TextView textView) {
        // Animates the background from 0, which is fully transparent, to orange and back. With a
        // repeat count of 1 the whole run plays twice at 100 ms each, about 200 ms in all.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(textView, "backgroundColor",
                0, Color.rgb(252, 163, 0), 0);

        bgAnim.setDuration(100);
        // ofInt alone would interpolate the packed int and pass through unrelated colors.
        // ArgbEvaluator blends each channel separately.
        bgAnim.setEvaluator(new ArgbEvaluator());
        bgAnim.setRepeatCount(1);
        bgAnim.start();
    }

    protected Animation getBlinkAnimation() {
        // Fades from opaque to invisible in 100 ms, then the REVERSE repeat fades back in, ending
        // fully visible after about 200 ms. Each call returns a new instance, so several views can
        // blink independently.
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    //endregion

}
