/*
 * Shows a portfolio summary with one row per account plus cost, market-value and UPL/PL totals.
 * setSumPortfolioElement seeds a zero row for each derivative or stock account, then requests
 * positions for the account at index countAccountSum. Each completed or failed response advances
 * that index and requests the next account, so accounts load one at a time in list order. The
 * equity and derivative parsers build a row, copy its figures into the seeded row with the same
 * label on the UI thread, and add them to running totals. A header tap switches the rows and the
 * footer between UPL and PL.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PortfolioSumAdapter;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PortfolioSummaryModel;
import com.jalnotor.poemsii.model.UserAccountModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioSummaryData extends PortfolioFragment {

    ListView           lvSumData;
    /**
     * Footer views for the summed cost, market value and UPL or PL across all loaded accounts.
     */
    TextView tvSumTotalCostValue, tvSumTotalMktValue, tvSumTotalUPLPL;

    LinearLayout loBtnUPLPL;
    protected TextView tvSumUPLPL;
    private PortfolioSumAdapter adapter;

    /**
     * Chooses whether the footer shows the UPL or the PL total; only the header click listener
     * flips it.
     */
    protected boolean showUPL = true;
    /**
     * Index of the next account to request. It rises by one per completed or failed request and is
     * not reset in this class, so the chain runs once per fragment instance.
     */
    private int countAccountSum = 0;

    /**
     * Running totals; setSumPortfolioElement resets them to zero and each showTotal call adds one
     * parsed account's figures.
     */
    double dTotalCost, dTotalMkt, dTotalUPL, dTotalPL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portfolio_summary_data, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        loBtnUPLPL = (LinearLayout) getActivity().findViewById(R.id.loBtnSumUPLPL);
        lvSumData = (ListView) getActivity().findViewById(R.id.lvPortSum);
        tvSumUPLPL = (TextView) getActivity().findViewById(R.id.tvSumHeaderUPLPL);
        tvSumTotalCostValue = (TextView) getActivity().findViewById(R.id.tvSummaryCostValue);
        tvSumTotalMktValue = (TextView) getActivity().findViewById(R.id.tvSummaryMktValue);
        tvSumTotalUPLPL = (TextView) getActivity().findViewById(R.id.tvSummaryUPLPL);

        // The adapter starts empty of rows here; setSumPortfolioElement adds the seeded rows and
        // the parsers update them in place.
        adapter = new PortfolioSumAdapter(getActivity(), null);
        lvSumData.setAdapter(adapter);

        loBtnUPLPL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row's flag is inverted from its own value, and the header label ends up
                // matching the last row's new state; with no rows the label is left unchanged.
                for (int i = 0; i < adapter.getCount(); i++) {
                    PortfolioSummaryModel sumModel = adapter.getItem(i);
                    if (sumModel.getShowUPL()) {
                        sumModel.setShowUPL(false);
                        tvSumUPLPL.setText("PL");
                    } else {
                        sumModel.setShowUPL(true);
                        tvSumUPLPL.setText("UPL");
                    }
                }
                adapter.notifyDataSetChanged();
                // The footer flag is flipped separately from the row flags, then the footer is
                // redrawn from the totals already summed, with no new request.
                if (showUPL) {
                    showUPL = false;
                    showUPLPL();
                } else {
                    showUPL = true;
                    showUPLPL();
                }
            }
        });

        // Runs after the adapter is attached, because it adds rows to it and starts the request
        // chain.
        setSumPortfolioElement();

        super.onActivityCreated(savedInstanceState);
    }

    private void showDialogLoading() {
        // The dialog is kept in the shared static Resource.ProgressDlg, and the user can dismiss
        // it with back or an outside touch.
        Resource.ProgressDlg = ProgressDialog.show(getActivity(), "", "Get Summary portfolio...");
        Resource.ProgressDlg.setCanceledOnTouchOutside(true);
        Resource.ProgressDlg.setCancelable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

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
        // Only portfolio failures advance the chain, so the failed account keeps its zero row and
        // the rest still load; for example, with 3 accounts a failure at index 0 moves the counter
        // to 1 and requests index 1.
        if (requestType == RequestType.PORTFOLIO_DERIVATIVE || requestType == RequestType.PORTFOLIO_EQUITY) {
            countAccountSum += 1;
            if (countAccountSum < Resource.userModel.getAccountCount()) {
                getPortfolio(Resource.userModel.getAcctModel(Resource.userModel.getListFullAccount(countAccountSum)));
            }
        }
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String response) {
        JSONObject jObj;

        try {
            switch (requestType) {
                case PORTFOLIO_DERIVATIVE:
                    // The counter is advanced before parsing, so on a JSONException in the parser
                    // the catch below requests the next account instead.
                    countAccountSum += 1;

                    jObj = new JSONObject(response);
                    ShowPortfolioDerivative(jObj);

                    // With 2 accounts, the first response raises the counter to 1, which is below
                    // 2, so index 1 is requested; the second raises it to 2 and the chain stops.
                    if (countAccountSum < Resource.userModel.getAccountCount()) {
                        getPortfolio(Resource.userModel.getAcctModel(Resource.userModel.getListFullAccount(countAccountSum)));
                    }
                    break;

                case PORTFOLIO_EQUITY:
                    countAccountSum += 1;

                    jObj = new JSONObject(response);
                    ShowPortfolioEquity(jObj);

                    if (countAccountSum < Resource.userModel.getAccountCount()) {
                        getPortfolio(Resource.userModel.getAcctModel(Resource.userModel.getListFullAccount(countAccountSum)));
                    }
                    break;
            }
        } catch (JSONException e) {
            if (countAccountSum < Resource.userModel.getAccountCount()) {
                getPortfolio(Resource.userModel.getAcctModel(Resource.userModel.getListFullAccount(countAccountSum)));
            }
        }
    }

    /**
     * Seeds the list and starts the chain; it must run after the adapter exists and before any
     * response arrives, because the parsers only fill rows whose label matches one seeded here.
     */
    public void setSumPortfolioElement() {
        UserAccountModel account;

        try {
            dTotalCost = 0;
            dTotalMkt = 0;
            dTotalUPL = 0;
            dTotalPL = 0;

            for (int i = 0; i < Resource.userModel.getAccountCount(); i++) {

                account = Resource.userModel.getAcctModel(Resource.userModel.getListFullAccount(i));

                // Only derivative accounts (type "0") or accounts flagged as stock get a row, but
                // the request chain still walks every account by index.
                if (account.getsAcctType().equalsIgnoreCase("0") || (account.getIsStock().equalsIgnoreCase("1"))) {

                    PortfolioSummaryModel sumModel = new PortfolioSummaryModel();
                    // The label format must match what the parsers build: the full name when the
                    // user has more than one customer code, otherwise the short name.
                    sumModel.setAcc_type((Resource.userModel.getListCustCodeCount() > 1) ? account.getsAcctTypeFullName() : account.getsAcctTypeName());
                    sumModel.setCost_value(Resource.numberFormat(String.valueOf(0.0)));
                    sumModel.setMkt_value(Resource.numberFormat(String.valueOf(0.0)));
                    sumModel.setPl(Resource.numberFormat(String.valueOf(0.0)));
                    sumModel.setUpl(Resource.numberFormat(String.valueOf(0.0)));
                    adapter.add(sumModel);
                }
            }

            // Starts the chain at the current counter, which is 0 on a fresh fragment; later
            // accounts are requested from the response callbacks.
            getPortfolio(Resource.userModel.getAcctModel(Resource.userModel.getListFullAccount(countAccountSum)));

        } catch (Exception e) {
            // Any exception during seeding or the first request is only printed, so the list keeps
            // whatever zero rows were added.
            System.out.println("PortfolioSummaryActivity Gen Data" + e.toString());
        }
    }

    private void showTotal(String scost, String smkt, String supl, String spl) {
        // Commas are stripped so formatted strings such as "1,234.50" parse as 1234.5 before being
        // added to the totals.
        dTotalCost += Double.parseDouble(scost.replace(",", ""));
        dTotalMkt += Double.parseDouble(smkt.replace(",", ""));
        dTotalUPL += Double.parseDouble(supl.replace(",", ""));
        dTotalPL += Double.parseDouble(spl.replace(",", ""));

        tvSumTotalCostValue.setText(Resource.numberFormat(dTotalCost));
        tvSumTotalMktValue.setText(Resource.numberFormat(dTotalMkt));

        // The UPL/PL footer is redrawn from whichever total showUPL selects, so a response
        // arriving after a toggle still shows the chosen figure.
        showUPLPL();
    }

    private void showUPLPL() {
        if (showUPL) {
            // The text colour comes from a Resource helper given the same total that is displayed.
            tvSumTotalUPLPL.setText(Resource.numberFormat(dTotalUPL));
            tvSumTotalUPLPL.setTextColor(Resource.checkColorByValueWithWhite(String.valueOf(dTotalUPL)));
        } else {
            tvSumTotalUPLPL.setText(Resource.numberFormat(dTotalPL));
            tvSumTotalUPLPL.setTextColor(Resource.checkColorByValueWithWhite(String.valueOf(dTotalPL)));
        }
    }

    public PortfolioSumAdapter getSumAdapter() {
        return adapter;
    }

    /**
     * Sends one position request; account type "0" goes to the derivatives service as
     * PORTFOLIO_DERIVATIVE and every other type to the equity service as PORTFOLIO_EQUITY, and
     * that request type chooses the parser in onRequestCompleted.
     */
    private void getPortfolio(UserAccountModel userModel) {
        String serviceUrl;

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserID", Resource.userModel.getLogin());
            params.put("UserType", Resource.userModel.getValid());
            params.put("AccountNumber", userModel.getsFrontAccount());
            params.put("appSource", Resource.poemsEnv.getAppSource());

            // Adds the shared base and ticket values to the same params map before the request is
            // sent.
            Resource.addBaseContentValueWithTicket(params);

            if (userModel.getsAcctType().equalsIgnoreCase("0")) {
                serviceUrl = Resource.poemsEnv.getZeusDerivatives_URL() + "/api/OrderDerivative/TicketGetPosition";
                callRequest(params, RequestType.PORTFOLIO_DERIVATIVE, serviceUrl);
            } else {
                serviceUrl = Resource.poemsEnv.getZeusEquity_URL() + "/api/Order/TicketGetPosition";
                callRequest(params, RequestType.PORTFOLIO_EQUITY, serviceUrl);
            }
        } catch (Exception e) {
            // An exception while building the request is only printed here.
            e.printStackTrace();
        }
    }

    /**
     * Status 1 is the success case; otherwise the response's Error text is shown as a toast and no
     * row or total changes.
     */
    public void ShowPortfolioEquity(JSONObject jObj) throws JSONException {
        final PortfolioSummaryModel sumModel;

        if (jObj.getInt("Status") == 1) {
            sumModel = new PortfolioSummaryModel();

            JSONArray jArr = jObj.getJSONArray("Value");

            // Sums four string fields over every position in the Value array; with an empty array
            // the row is still updated with zeros.
            double dCost = 0, dMkt = 0, dReal = 0, dUnReal = 0;
            for (int iRow = 0; iRow < jArr.length(); iRow++) {
                JSONObject jPortfolio = jArr.getJSONObject(iRow);
                dCost += Double.parseDouble(jPortfolio.getString("TotalCost"));
                dMkt += Double.parseDouble(jPortfolio.getString("MKTValue"));
                dUnReal += Double.parseDouble(jPortfolio.getString("Unrealized"));
                dReal += Double.parseDouble(jPortfolio.getString("Realized"));
            }

            // The label is rebuilt from AccountID so it can be matched against the seeded row
            // labels.
            sumModel.setAcc_type(showEquityType(jObj.getString("AccountID")));
            sumModel.setCost_value(Resource.numberFormat(String.valueOf(dCost)));
            sumModel.setMkt_value(Resource.numberFormat(String.valueOf(dMkt)));
            sumModel.setPl(Resource.numberFormat(String.valueOf(dReal)));
            sumModel.setUpl(Resource.numberFormat(String.valueOf(dUnReal)));

            // Adapter and view changes run on the UI thread; every row whose label matches,
            // ignoring case, is overwritten, but the totals are added once even if no row matches.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        PortfolioSummaryModel sumModelCompare = adapter.getItem(i);
                        if (sumModel.getAcc_type().equalsIgnoreCase(sumModelCompare.getAcc_type())) {
                            sumModelCompare.setCost_value(sumModel.getCost_value());
                            sumModelCompare.setMkt_value(sumModel.getMkt_value());
                            sumModelCompare.setUpl(sumModel.getUpl());
                            sumModelCompare.setPl(sumModel.getPl());
                        }

                    }
                    adapter.notifyDataSetChanged();
                    showTotal(sumModel.getCost_value(), sumModel.getMkt_value(), sumModel.getUpl(), sumModel.getPl());
                }

            });
        } else {
            showToast(jObj.getString("Error"));
        }

    }

    /**
     * Sums the CustomerPosition entries inside the Value object; if that key is missing, nothing
     * is updated and no toast is shown.
     */
    public void ShowPortfolioDerivative(JSONObject jObj) throws JSONException {
        PortfolioSummaryModel sumModel;

        double dCost = 0, dMkt = 0, dReal = 0, dUnReal = 0;

        if (jObj.getInt("Status") == 1) {
            sumModel = new PortfolioSummaryModel();
            JSONObject jObjValue = jObj.getJSONObject("Value");

            if (jObjValue.has("CustomerPosition")) {

                JSONArray jArr = jObjValue.getJSONArray("CustomerPosition");

                for (int iRow = 0; iRow < jArr.length(); iRow++) {
                    JSONObject jPortfolio = jArr.getJSONObject(iRow);

                    double dLong , dShort , dPriQuoteFactor , dAvgCost , dLastSale ;
                    dLong = jPortfolio.getDouble("LQty");
                    dShort = jPortfolio.getDouble("sQty");
                    dAvgCost = jPortfolio.getDouble("nmrAvgCost");
                    dLastSale = jPortfolio.getDouble("LastSale");
                    dPriQuoteFactor = jPortfolio.getDouble("iPriQuoteFactor");
                    // Net quantity is long minus short, and cost uses its absolute value, so short
                    // positions add positive cost: LQty 2, sQty 5, factor 50 and average cost 100
                    // give dQty -3 and a cost of 15000.
                    double dQty = dLong - dShort;

                    double dCustCost = Math.abs(dQty) * dPriQuoteFactor * dAvgCost;
                    double dMktCost = Math.abs(dQty) * dPriQuoteFactor * dLastSale;

                    dCost += dCustCost;
                    dMkt += dMktCost;
                    // UPL and PL come straight from each position's own fields, not from the
                    // computed cost and market values.
                    dUnReal += jPortfolio.getDouble("UnrealizedPL");
                    dReal += jPortfolio.getDouble("RealizedPL");

                    // The label is rewritten for each position from its FrontAccount, so the last
                    // position's account decides which row is matched.
                    sumModel.setAcc_type((Resource.userModel.getListCustCodeCount() > 1) ? jPortfolio.getString("FrontAccount") + " : Derivatives" : "Derivatives");
                    sumModel.setCost_value(Resource.numberFormat(String.valueOf(dCost)));
                    sumModel.setMkt_value(Resource.numberFormat(String.valueOf(dMkt)));
                    sumModel.setPl(Resource.numberFormat(String.valueOf(dReal)));
                    sumModel.setUpl(Resource.numberFormat(String.valueOf(dUnReal)));
                }

                // The values are cumulative, so the row and totals are updated once after all positions are summed
                if (jArr.length() > 0) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            for (int i = 0; i < adapter.getCount(); i++) {
                                PortfolioSummaryModel sumModelCompare = adapter.getItem(i);
                                if (sumModel.getAcc_type().equalsIgnoreCase(sumModelCompare.getAcc_type())) {
                                    sumModelCompare.setCost_value(sumModel.getCost_value());
                                    sumModelCompare.setMkt_value(sumModel.getMkt_value());
                                    sumModelCompare.setUpl(sumModel.getUpl());
                                    sumModelCompare.setPl(sumModel.getPl());
                                }

                            }
                            adapter.notifyDataSetChanged();
                            showTotal(sumModel.getCost_value(), sumModel.getMkt_value(), sumModel.getUpl(), sumModel.getPl());
                        }

                    });
                }
            }
        } else {
            showToast(jObj.getString("Error"));
        }
    }

    /**
     * The last character of AccountID is the equity type code; with more than one customer code
     * the rest is kept as a prefix, so "ABC1" gives "ABC : Cash", and with a single code it gives
     * "Cash".
     */
    private String showEquityType(String sAccType) {
        String sEquityType = "";

        if (Resource.userModel.getListCustCodeCount() > 1) {
            sEquityType += sAccType.substring(0, sAccType.length() - 1);
            sEquityType += " : ";
            sEquityType += checkEquityType(sAccType.substring(sAccType.length() - 1, sAccType.length()));
        } else
            sEquityType += checkEquityType(sAccType.substring(sAccType.length() - 1, sAccType.length()));

        return sEquityType;
    }

    /**
     * Codes other than "1", "6" and "7" map to an empty string, so the label keeps only the prefix
     * and separator, or is empty.
     */
    private String checkEquityType(String sEquityType) {
        String sFrontAcc = "";
        switch (sEquityType) {
            case "1":
                sFrontAcc = "Cash";
                break;
            case "6":
                sFrontAcc = "Credit Balance";
                break;
            case "7":
                sFrontAcc = "Prepaid";
                break;
        }

        return sFrontAcc;
    }
}
