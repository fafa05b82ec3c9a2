/*
 * Shows a live summary of a TFEX contract (market id, session, ceiling and floor, open prices,
 * settlement, option figures, and a block of volume, value and deals with its average price) and
 * keeps it updated from app-internal broadcasts. onActivityCreated looks up the views, resets them
 * through initView and registers RealtimeReceiver, and onDestroyView unregisters it. Each
 * broadcast's JSON goes to updatedata, which writes field values into views through setText.
 * Volume, value or multiplier updates also call showBLAvgPrc, which reads those views' text back
 * to compute the average. Every text change made here goes through setText, so changed values
 * blink.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceTfexSummary extends POEMSFragment {
    /**
     * These view fields stay null until onActivityCreated fills them, so setText, updatedata and
     * showBLAvgPrc must not run before then.
     */
    TextView tvMarketId, tvMarketSession, tvCeiling, tvFloor, tvTfexUnderlying, tvTickSize, tvBasis, tvInstrVal, tvDelta, tvMultiplier, tvIV, tvBreakEven,
            tvGearingRatio, tvEffGearing, tvBLvol, tvBLval, tvBLDeal, tvBLAvgPrc, tvOpenNight, tvUnderling,tvSettle,tvOpenOne,tvOpenTwo;
    /**
     * The receiver is non-null only while it is registered; onDestroyView unregisters it and then
     * clears it, so a second call does not unregister it again.
     */
    private RealtimeReceiver receiver;
    /**
     * loOption2 is shown for instruments of type "OPT" and loOption1 for all others; initView
     * makes exactly one of them visible.
     */
    LinearLayout loOption1,loOption2;
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Views are found through the activity's hierarchy, which holds this fragment's inflated
        // layout by the time onActivityCreated runs.
        tvMarketId = (TextView) getActivity().findViewById(R.id.tvMarketId);
        tvMarketSession = (TextView) getActivity().findViewById(R.id.tvMarketSession);
        tvCeiling = (TextView) getActivity().findViewById(R.id.tvTfexCeiling);
        tvOpenOne = (TextView) getActivity().findViewById(R.id.tvOpenOne);
        tvOpenTwo = (TextView) getActivity().findViewById(R.id.tvOpenTwo);
        tvOpenNight = (TextView) getActivity().findViewById(R.id.tvOpenN);
        tvFloor = (TextView) getActivity().findViewById(R.id.tvTfexFloor);
        loOption1 = (LinearLayout) getActivity().findViewById(R.id.loOption1);
        loOption2 = (LinearLayout) getActivity().findViewById(R.id.loOption2);
        tvSettle = (TextView) getActivity().findViewById(R.id.tvSettle);
        tvUnderling = (TextView) getActivity().findViewById(R.id.tvUnderlying);
        tvTfexUnderlying = (TextView) getActivity().findViewById(R.id.tvTfexUnderlying);
        tvTickSize = (TextView) getActivity().findViewById(R.id.tvTfexTickSize);
        tvBasis = (TextView) getActivity().findViewById(R.id.tvBasis);
        tvInstrVal = (TextView) getActivity().findViewById(R.id.tvInstrVal);
        tvDelta = (TextView) getActivity().findViewById(R.id.tvDelta);
        tvMultiplier = (TextView) getActivity().findViewById(R.id.tvMultiplier);
        tvIV = (TextView) getActivity().findViewById(R.id.tvIV);
        tvBreakEven = (TextView) getActivity().findViewById(R.id.tvBreakEven);
        tvGearingRatio = (TextView) getActivity().findViewById(R.id.tvGearingRatio);
        tvEffGearing = (TextView) getActivity().findViewById(R.id.tvEffGearing);

        tvBLvol = (TextView) getActivity().findViewById(R.id.tvBLvol);
        tvBLval = (TextView) getActivity().findViewById(R.id.tvBLval);
        tvBLDeal = (TextView) getActivity().findViewById(R.id.tvBLDeal);
        tvBLAvgPrc = (TextView) getActivity().findViewById(R.id.tvAvgPrc);

        // initView runs before registration so that defaults are in place before any broadcast
        // arrives, including the "0" volume and value text that showBLAvgPrc parses.
        initView();
        // Both actions are subscribed, but onReceive acts only on intents that carry the
        // "stock_info_realtime" extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("realtime_stock_info");
        filter.addAction("realtime_set_status");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new RealtimeReceiver();
        // From Android 13 a receiver for these custom actions needs an export flag;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; before that
        // ContextCompat does the same with the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }


    @Override
    public void onDestroyView() {
        // The receiver was registered on the application context, so it must be unregistered
        // there; otherwise it would outlive this view and keep writing to its TextViews.
        if (receiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.price_tfex_summary, container, false);
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("");
        }
    }



    private void initView() {
        clearStockInfoView();
        // The instrument type comes from actQuoteInfoModel, and the comparison ignores case, so
        // "opt" also selects loOption2.
        if (actQuoteInfoModel.getsInstrumentType().equalsIgnoreCase("OPT")) {
            loOption1.setVisibility(View.GONE);
            loOption2.setVisibility(View.VISIBLE);
        }else{
            loOption2.setVisibility(View.GONE);
            loOption1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only these views get defaults here; session, settlement, open prices and the option figures
     * keep the layout's text until an update arrives.
     */
    private void clearStockInfoView() {
        setText(tvMarketId, "");
        setText(tvCeiling, Resource.numberFormat(0D));
        setText(tvFloor, Resource.numberFormat(0D));
        setText(tvBLvol, "0");
        setText(tvBLval, "0");
        setText(tvBLDeal, "0");
        setText(tvBLAvgPrc, "0");
    }

    /**
     * The handler is built with the no-argument constructor, so it uses the looper of the thread
     * that initialises the class; it is shared by every instance and queues the delayed background
     * resets.
     */
    private static Handler mHandler = new Handler();

    // Sets the text only when it changed and briefly highlights the view
    private static void setText(final TextView tvActive, final String text) {
        // The comparison ignores case, so a value that differs only in letter case neither
        // replaces the text nor blinks, and unchanged values never restart the highlight.
        if (!tvActive.getText().toString().equalsIgnoreCase(text)) {
            tvActive.setText(text);
            tvActive.setBackgroundColor(Color.rgb(252, 163, 0));
            // Each change posts its own reset, so rapid changes schedule several resets, and the
            // earliest one clears the highlight.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvActive.setBackgroundColor(Color.TRANSPARENT);
                }
            }, Constant.BLINK_TIME);
        }
    }

    //realtime
    public class RealtimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any parse or lookup failure, including a missing key in updatedata, is printed and
            // the rest of that broadcast is dropped, leaving earlier values on screen.
            try {
                if (intent.getExtras().containsKey("stock_info_realtime")) {
                    String qoute = intent.getStringExtra("stock_info_realtime");
                    updatedata(qoute);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void updatedata(String jsonObject) throws Exception {
        // The expected shape is: "s" names the market, "k" the subscription key, and "fids" an
        // array of objects, each holding a field id "i" and a value "v".
        JSONObject realtime = new JSONObject(jsonObject);
        String stockIDReal = realtime.getString("s");
        String subcribeID = realtime.getString("k");
        JSONArray fids = realtime.getJSONArray("fids");
        // Only TFEX messages for the quote currently active in Resource.poemsEnv are applied; all
        // others are ignored without error.
        if (stockIDReal.equalsIgnoreCase("TFEX") && subcribeID.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())) {
            // prior is the reference price passed to Resource.checkColor to color the open prices
            // and the average.
            String prior = actQuoteInfoModel.getPrior();
            actQuoteInfoModel.getCeiling();
            actQuoteInfoModel.getFloor();
            // Fields are applied in array order, and showBLAvgPrc reads the views' current text,
            // so an average computed mid-array uses the multiplier, volume and value set so far;
            // the last R204, R305 or R306 entry in the array gives the final figure.
            for (int i = 0; i < fids.length(); i++) {
                JSONObject obj = fids.getJSONObject(i);
                String fid = obj.getString("i");
                if (fid.equalsIgnoreCase("R3")) {
                    setText(tvMarketId, obj.getString("v"));
                }else if(fid.equalsIgnoreCase("R300")){
                    setText(tvMarketSession, obj.getString("v"));
                }else if(fid.equalsIgnoreCase("R403")){
                    setText(tvMarketSession, obj.getString("v"));
                } else if (fid.equalsIgnoreCase("R21")) {
                    // Prices are formatted with the decimal count from actQuoteInfoModel, so the
                    // same raw value shows with that instrument's precision.
                    setText(tvCeiling, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                } else if (fid.equalsIgnoreCase("R22")) {
                    setText(tvFloor, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                } else if (fid.equalsIgnoreCase("R")) {
                    setText(tvSettle, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                } else if (fid.equalsIgnoreCase("R56")) {
                    setText(tvOpenOne, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                    tvOpenOne.setTextColor(Resource.checkColor(Resource.context, prior, obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R58")) {
                    setText(tvOpenTwo, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                    tvOpenTwo.setTextColor(Resource.checkColor(Resource.context, prior, obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R218")) {
                    setText(tvOpenNight, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                    tvOpenNight.setTextColor(Resource.checkColor(Resource.context, prior, obj.getString("v")));
                 }else if (fid.equalsIgnoreCase("R216")) {
                    setText(tvUnderling, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                } else if (fid.equalsIgnoreCase("R4")) {
                    setText(tvTfexUnderlying, obj.getString("v"));
                } else if (fid.equalsIgnoreCase("R205")) {
                    setText(tvTickSize, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                } else if (fid.equalsIgnoreCase("R209")) {
                    setText(tvBasis, Resource.numberTfexFormat(obj.getString("v"), actQuoteInfoModel.getsDecimalInPrice()));
                    // Basis is colored from its own value alone, not compared with prior.
                    tvBasis.setTextColor(Resource.checkColor(obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R210")) {
                    setText(tvInstrVal, Resource.numberFormat(obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R214")) {
                    setText(tvDelta, Resource.numberFormatfourDigit(obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R204")) {
                    setText(tvMultiplier, Resource.numberFormatWithOutDigit(obj.getString("v")));
                    showBLAvgPrc(prior);
                } else if (fid.equalsIgnoreCase("R221")) {
                    setText(tvIV, Resource.numberFormat(obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R211")) {
                    setText(tvBreakEven, Resource.numberFormat(obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R212")) {
                    setText(tvGearingRatio, Resource.numberFormat(obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R213")) {
                    setText(tvEffGearing, Resource.numberFormat(obj.getString("v")));
                } else if (fid.equalsIgnoreCase("R305")) {
                    setText(tvBLvol, Resource.numberNotRoundFormat(obj.getString("v")));
                    showBLAvgPrc(prior);
                } else if (fid.equalsIgnoreCase("R306")) {
                    // The value is rounded to a whole number before formatting; for example,
                    // 1234.6 becomes "1235".
                    setText(tvBLval, Resource.numberNotRoundFormat(String.valueOf(Math.round(obj.getDouble("v")))));
                    showBLAvgPrc(prior);
                } else if (fid.equalsIgnoreCase("R307")) {
                    setText(tvBLDeal, Resource.numberNotRoundFormat(obj.getString("v")));
                }
            }
        }
    }

    /**
     * The message is stored in the arguments Bundle under "msg", so it survives when the framework
     * re-creates the fragment.
     */
    public static PriceTfexSummary newInstance(String msg) {
        PriceTfexSummary f = new PriceTfexSummary();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        f.setArguments(args);
        return f;
    }

    // Average price = value / multiplier / volume
    public void showBLAvgPrc(String prior){
        // Inputs come from the displayed text, with thousands separators stripped before parsing;
        // text that is not a number throws and ends processing of the current broadcast.
        String sMultiPly = tvMultiplier.getText().toString();
        Double Multiply=1D;Double avgPrc=0D;
        Double Vol =Double.parseDouble(tvBLvol.getText().toString().replace(",",""));
        Double Val =Double.parseDouble(tvBLval.getText().toString().replace(",",""));

        // An empty or zero multiplier counts as 1, so the average is then just value / volume.
        if((sMultiPly.equals( ""))||(sMultiPly.equals( null))||(sMultiPly.equals( "0"))){
            Multiply = 1D;
        }else{
            Multiply = Double.parseDouble(tvMultiplier.getText().toString().replace(",",""));
        }

        // Example: value 1,000,000, multiplier 200 and volume 10 give 1,000,000 / 200 / 10 = 500.
        // A zero volume or value shows 0 instead of dividing.
        if((Vol.doubleValue() != 0D)&&(Val.doubleValue() != 0D)){
            avgPrc = ((Val/Multiply)/Vol);
            setText(tvBLAvgPrc, Resource.numberFormat(avgPrc));
        }else{
            setText(tvBLAvgPrc, Resource.numberFormat("0"));
        }
        // The color compares the formatted average with prior, in the same way as the open prices.
        tvBLAvgPrc.setTextColor(Resource.checkColor(getActivity(), prior, tvBLAvgPrc.getText().toString()));
    }
}
