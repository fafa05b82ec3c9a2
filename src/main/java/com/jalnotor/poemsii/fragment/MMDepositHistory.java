/*
 * Shows the deposit history of the selected money-management account in a list. The constructor
 * and updateAccount set the customer code and account type, then call the inherited
 * getFrontAccountAndAcountType before any history is fetched. getDepositHistory posts a form
 * request to the gateway on a background AsyncTask and hands each parsed row to the UI thread,
 * where it is added to the adapter. A load counter shared between those threads makes rows from an
 * older request drop out once a newer request has started. showNoData toggles the empty-state
 * label from either thread.
 */
package com.jalnotor.poemsii.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.MMHistoryAdapter;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.model.MMHistoryModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MMDepositHistory extends MoneymanagementParent {
    MMHistoryAdapter adapter;
    LinearLayout loBackToDeductionMenu;
    ListView lvDepositHistory;
    ProgressBar progressHistory;
    /**
     * Incremented once per getDepositHistory call; each UI-thread row post compares its own stamp
     * against this value.
     */
    private int historyLoad;
    TextView tvSNoData;

    public MMDepositHistory(String sCustCode, String sActType) {
        mmActCust = sCustCode;
        mmActAcctType = sActType;
        // Get Front Account
        getFrontAccountAndAcountType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.mm_deposit_history, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        registerReceiveBroadcast();
        // Find view by ID
        tvSNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
        progressHistory = (ProgressBar) getActivity().findViewById(R.id.pgDepositHistory);
        lvDepositHistory = (ListView) getActivity().findViewById(R.id.lvDepositHistory);

        // Set data to listViews
        adapter = new MMHistoryAdapter(getActivity(),
                null);
        lvDepositHistory.setAdapter(adapter);

        // Set event to buttons
        loBackToDeductionMenu = (LinearLayout) getActivity().findViewById(R.id.loBtnBackToDeducMenu);
        loBackToDeductionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                // Swaps the deposit form back into the mmForm container using the first entry of
                // listAccItemsAll, so that list must be non-empty when the button is tapped.
                fragmentTransaction.replace(R.id.mmForm,
                        new MMDepositForm(mmActCust, listAccItemsAll.get(0)),
                        "money_management_deposit");
                fragmentTransaction.commit();
            }
        });

        getDepositHistory();

        super.onActivityCreated(savedInstanceState);
    }

    private void getDepositHistory() {

        // Clearing before the new request starts keeps rows from the previous account out of the
        // list.
        adapter.clear();
        // Stamps this request; if updateAccount starts load 2 while load 1 is still running, load
        // 1's late rows see historyLoad 2 and are discarded.
        final int load = ++historyLoad;
        // Captured once so the background thread posts to this Activity reference rather than
        // calling getActivity again.
        final Activity activity = getActivity();
        final Vector<String[]> vParams = new Vector<String[]>();
        vParams.add(new String[]{"fn", "MM_GETDEPOSITHISTORY"});
        // The value comes from mmActsFrontAccount, which must already be set by
        // getFrontAccountAndAcountType.
        vParams.add(new String[]{"frontAccount", mmActsFrontAccount});

        Resource.addBaseParam(vParams);

        AsyncTask<String, Integer, Boolean> aTask = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPostExecute(Boolean result) {
                // Hide Progress bar
                progressHistory.setVisibility(View.INVISIBLE);
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                // Show Progress bar
                progressHistory.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                String resEntityString;

                try {
                    HttpClient client = Resource.getHttpClient();
                    HttpPost post = new HttpPost(Resource.GatewayURL);

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // Each vector entry is a two-element array of name then value, sent as form
                    // fields in UTF-8.
                    for (int i = 0; i < vParams.size(); i++) {
                        String[] param = vParams.get(i);
                        nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
                    }

                    post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    HttpResponse response = client.execute(post);
                    HttpEntity resEntity = response.getEntity();

                    if (resEntity != null) {
                        resEntityString = EntityUtils.toString(resEntity);
                        // The reply is a JSON array; only its first object is read, holding status
                        // and msg.
                        JSONArray jArr = new JSONArray(resEntityString);
                        JSONObject jsObj = jArr.getJSONObject(0);
                        int status = jsObj.getInt("status");
                        // Only status 1 counts as success; any other value shows the empty-state
                        // label and returns false.
                        if (status == 1) {
                            JSONObject jsMsg = jsObj.getJSONObject("msg");
                            JSONArray jsArr = jsMsg.getJSONArray("Deposit");
                            if (jsArr.length() > 0) {
                                int i = 0;
                                while (i < jsArr.length()) {
                                    JSONObject jsData = jsArr.getJSONObject(i);

                                    // Set History Model
                                    final MMHistoryModel mmHistoryModel = new MMHistoryModel();
                                    String amount;
                                    // The depby value is upper-cased, so "Cheque" or "cheque"
                                    // selects chequeamount; every other method falls back to
                                    // cashamount.
                                    if (((String) jsData.get("depby"))
                                            .toUpperCase().equals("CHEQUE"))
                                        amount = jsData.get("chequeamount")
                                                .toString();
                                    else
                                        amount = jsData.get("cashamount")
                                                .toString();

                                    mmHistoryModel.setMmHistory01(jsData.get(
                                            "depby").toString());
                                    mmHistoryModel.setMmHistory02(jsData.get(
                                            "acct_type").toString());
                                    mmHistoryModel.setMmHistoryDate(jsData.get(
                                            "deposit_date").toString());
                                    mmHistoryModel
                                            .setMmHistoryAmount(Resource
                                                    .numberFormat(amount));

                                    // Adapter changes must happen on the UI thread, so each row is
                                    // posted separately and checked against the current load stamp
                                    // there.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (load != historyLoad) return;
                                            adapter.add(mmHistoryModel);
                                            adapter.notifyDataSetChanged();
                                            showNoData(false);
                                        }
                                    });
                                    i++;
                                }
                            } else
                                showNoData(true);
                            return true;
                        } else {
                            showNoData(true);
                            return false;
                        }
                    }
                } catch (Exception e) {
                    // Any network, parse or cast failure ends up here; it is logged and a short
                    // toast is shown, and the list keeps whatever rows were already added.
                    System.out.println(getActivity()
                            + " Get MM History " + e.toString());
                    // Run On UI thread
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,
                                    "Get MM History Error",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Reached after an exception or when the response has no entity; in the latter
                // case the empty-state label is left unchanged.
                return false;
            }
        };

        aTask.execute();

    }

    @Override
    public void updateAccount(String acctType) {
        // Expects "customer,accountType", for example "C1,SAV" giving mmActCust "C1" and
        // mmActAcctType "SAV"; the string needs at least one comma for separated[1] to exist.
        String[] separated = acctType.split(",");
        mmActCust = separated[0];
        mmActAcctType = separated[1];
        // The front account has to be refreshed before the reload, because getDepositHistory sends
        // mmActsFrontAccount.
        getFrontAccountAndAcountType();
        getDepositHistory();
    }

    private void showNoData(final boolean show) {
        // Run on UI thread
        Activity activity = getActivity();
        // A fragment that is no longer attached has no activity to post to, so the call does
        // nothing.
        if (activity == null) {
            return;
        }
        // Posted to the UI thread because doInBackground calls this from the worker thread;
        // INVISIBLE keeps the label's layout space when it is hidden.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show)
                    tvSNoData.setVisibility(TextView.VISIBLE);
                else
                    tvSNoData.setVisibility(TextView.INVISIBLE);
            }
        });
    }

}
