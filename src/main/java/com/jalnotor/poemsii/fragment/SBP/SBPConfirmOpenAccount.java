/*
 * Shows the open-account confirmation step: the "EDoc" argument, a JSON array of customer
 * settings, is parsed into per-customer lookups of email, enabled flag and bank accounts, and the
 * first customer is shown. The user then picks a customer or bank from a popup list anchored at
 * the bottom, and accepts two terms on separate SBPterms screens. After each selection the
 * fragment rebuilds a registration JSON object and passes it to the host activity, which it
 * requires to implement the listener interface. The host can then read the public checks for
 * terms, email, account, bank and enabled flag.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.SBPterms;
import com.jalnotor.poemsii.fragment.POEMSFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SBPConfirmOpenAccount extends POEMSFragment {
    TextView tvSBPConfirmAcct, tvSBPConfirmEmail, tvSBPConfrimBank;
    TextView tvSBPConfirmTerm1, tvSBPConfirmTerm2;
    TextView tvTerm1ReadMore, tvTerm2ReadMore;
    LinearLayout lo_sbp_confirm_open_term1, lo_sbp_confirm_open_term2;
    private ToggleButton tgSbpConfirmTerm1;
    private ToggleButton tgSbpConfirmTerm2;
    private TextView tvSecectTitle;
    /**
     * Set in onAttach, before onActivityCreated runs, so the first customer shown there can
     * already report to the host.
     */
    OnSBPNewRegisDataChangeListener mCallback;
    private JSONArray jsonArrEdocSetting;
    /**
     * Keyed by customer code and replaced as a whole on each createSbpItem call; a duplicate code
     * keeps only the last entry's values, while arrListSBPCust lists the code twice.
     */
    public HashMap<String, JSONArray> hSBPCustATSList;
    public HashMap<String, String> hSBPEmail, hSBPEnabled;
    ArrayList<String> arrListSBPCust, arrListSBPATSList;
    JSONObject jsonNewSbpRegis;
    /**
     * Decides what a popup row tap means: true when the list holds customer codes, false when it
     * holds bank labels.
     */
    boolean isSeclectCust = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sbp_confirm_account, container, false);
        tvSBPConfirmAcct = (TextView) view.findViewById(R.id.tvSBPConfrimacct);
        tvSBPConfirmEmail = (TextView) view.findViewById(R.id.tvSBPConfrimEmail);
        tvSBPConfrimBank = (TextView) view.findViewById(R.id.tvSBPConfrimBank);
        tvSBPConfirmTerm1 = (TextView) view.findViewById(R.id.tvSBPConfirmHeaderTerm1);
        tvSBPConfirmTerm2 = (TextView) view.findViewById(R.id.tvSBPConfirmHeaderTerm2);
        lo_sbp_confirm_open_term1 = (LinearLayout) view.findViewById(R.id.lo_sbp_confirm_open_term1);
        lo_sbp_confirm_open_term2 = (LinearLayout) view.findViewById(R.id.lo_sbp_confirm_open_term2);
        tgSbpConfirmTerm1 = (ToggleButton) view.findViewById(R.id.tgSbpConfirmTerm1);
        tgSbpConfirmTerm2 = (ToggleButton) view.findViewById(R.id.tgSbpConfirmTerm2);
        tvTerm1ReadMore = (TextView) view.findViewById(R.id.tvTerm1ReadMore);
        tvTerm2ReadMore = (TextView) view.findViewById(R.id.tvTerm2ReadMore);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Showing the first customer fills the email and default bank and sends the host an
            // initial registration object.
            setEdocSettingData(new JSONArray(getArguments().getString("EDoc")));
            if (arrListSBPCust.size() > 0)
                showSbpNewRegister(arrListSBPCust.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvSBPConfirmAcct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    isSeclectCust = true;
                    // Both selectors share one popup and list, so the flag, title and listAccItems
                    // are set before the list is bound and shown; row indices then resolve against
                    // this list.
                    tvSecectTitle.setText("Custcode :");
                    listAccItems = arrListSBPCust;
                    asignListAccItemsToListView();
                    showPopupSelect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvSBPConfrimBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    isSeclectCust = false;
                    tvSecectTitle.setText("Bank :");
                    // This list is rebuilt by showSbpNewRegister, so the bank choices belong to
                    // the customer currently shown.
                    listAccItems = arrListSBPATSList;
                    asignListAccItemsToListView();
                    showPopupSelect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lo_sbp_confirm_open_term1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(getActivity(), SBPterms.class);
                    // "Show" tells SBPterms which term to display (1 or 2); every request uses
                    // code 0 and onActivityResult reads "Accept" to decide which toggle to check.
                    i.putExtra("Show", 1);
                    startActivityForResult(i, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lo_sbp_confirm_open_term2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(getActivity(), SBPterms.class);
                    i.putExtra("Show", 2);
                    startActivityForResult(i, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The read-more links open the same term screens as the term rows.
        tvTerm1ReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(getActivity(), SBPterms.class);
                    i.putExtra("Show", 1);
                    startActivityForResult(i, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvTerm2ReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(getActivity(), SBPterms.class);
                    i.putExtra("Show", 2);
                    startActivityForResult(i, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This separate inflation serves only as the anchor view passed to showAtLocation in
        // showPopupSelect.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.sbp_confirm_account, null);
        viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);

        // Tapping the popup's own root view closes it.
        viewSelectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (puSelectAccount.isShowing())
                        puSelectAccount.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listAccItems = new ArrayList<String>();
        tvSecectTitle = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
        lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
        // Picking a customer sends data twice: once inside showSbpNewRegister and again below.
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (isSeclectCust)
                        showSbpNewRegister(listAccItems.get(i));
                    else
                        tvSBPConfrimBank.setText(listAccItems.get(i));

                    if (puSelectAccount.isShowing()) {
                        puSelectAccount.dismiss();
                    }
                    sendNewSbpDataBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // only an OK result carries the accepted term
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Accept 1 checks the first toggle and 2 the second; any other value changes
                // nothing. The toggles are only ever set to checked here.
                int accept = data.getExtras().getInt("Accept");
                if (accept == 1)
                    tgSbpConfirmTerm1.setChecked(true);
                else if (accept == 2)
                    tgSbpConfirmTerm2.setChecked(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Implemented by the host activity to receive each rebuilt registration object.
     */
    public interface OnSBPNewRegisDataChangeListener {
        void messageFromSBPConfirmOpenAccountFragment(JSONObject jsonNewRegis);
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Verify that the host activity implements the callback interface
        if (!(ctx instanceof OnSBPNewRegisDataChangeListener)) {
            throw new RuntimeException(ctx.toString() + " must implement OnSBPNewRegisAddPlanListener");
        }
        mCallback = (OnSBPNewRegisDataChangeListener) ctx;
    }

    /**
     * The label for each account is the bank short name, a space, then the display account number,
     * e.g. "KB 123". The label is added to the choices before IsMainBank is read, so an entry
     * without that flag is still selectable but never preselected.
     */
    private void showSbpNewRegister(String sCustCode) {
        tvSBPConfirmAcct.setText(sCustCode);
        tvSBPConfirmEmail.setText(hSBPEmail.get(sCustCode));
        arrListSBPATSList = new ArrayList<String>();
        // Cleared so the previous customer's bank does not remain shown when the new one has no
        // main bank.
        tvSBPConfrimBank.setText("");
        JSONArray jsonArrAtsInfo = hSBPCustATSList.get(sCustCode);
        for (int j = 0; j < jsonArrAtsInfo.length(); j++) {
            try {
                JSONObject jsonATSInfo = jsonArrAtsInfo.getJSONObject(j);
                arrListSBPATSList.add(jsonATSInfo.getString("BankShortName") + " " + jsonATSInfo.getString("DisplayBankAccountNo"));
                // If several entries are flagged as main bank, the last one wins; if none is, the
                // bank text is left empty.
                if (jsonATSInfo.getBoolean("IsMainBank"))
                    tvSBPConfrimBank.setText(jsonATSInfo.getString("BankShortName") + " " + jsonATSInfo.getString("DisplayBankAccountNo"));
            } catch (JSONException e) {

            }
        }
        sendNewSbpDataBack();
    }

    private void showPopupSelect(){
        // More than four rows gives a fixed height of 800 pixels (five banks gives 800), otherwise
        // the popup wraps its content; the final true makes it focusable.
        puSelectAccount = new PopupWindow(
                viewSelectAccount,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (arrayAcclistAdapter.getCount() > 4) ? 800 : ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
        puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }

    //**********************data setting*/
    public void setEdocSettingData(JSONArray jsonArrEdocsetting) {
        jsonArrEdocSetting = jsonArrEdocsetting;
        createSbpItem();
    }

    private void createSbpItem() {
        hSBPCustATSList = new HashMap<String, JSONArray>();
        hSBPEmail = new HashMap<String, String>();
        hSBPEnabled = new HashMap<String, String>();
        arrListSBPCust = new ArrayList<String>();
        // Malformed entries are skipped; the other entries are kept.
        for (int i = 0; i < jsonArrEdocSetting.length(); i++) {
            try {
                JSONObject jsonEdocSetting = jsonArrEdocSetting.getJSONObject(i);
                String sCustCode = jsonEdocSetting.getString("CustCode");
                String sEmail = jsonEdocSetting.getString("EMail");
                String sEnabled = jsonEdocSetting.getString("Enabled");
                JSONArray jsonArrAtsInfo = jsonEdocSetting.getJSONArray("ATSInfoList");
                // The customer is stored only after all four fields are read, so the list and the
                // three maps stay in step.
                arrListSBPCust.add(sCustCode);
                hSBPEmail.put(sCustCode, sEmail);
                hSBPEnabled.put(sCustCode, sEnabled);
                hSBPCustATSList.put(sCustCode, jsonArrAtsInfo);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Builds {"Custcode", "Email", "Bank"} from the shown texts. Bank is found by rebuilding each
     * account's label and comparing it, ignoring case, with the bank text. With an empty bank text
     * no "Bank" key is added, and if two accounts share a label the last one wins.
     */
    private void sendNewSbpDataBack() {
        try {
            jsonNewSbpRegis = new JSONObject();
            jsonNewSbpRegis.put("Custcode", tvSBPConfirmAcct.getText().toString());
            jsonNewSbpRegis.put("Email", tvSBPConfirmEmail.getText().toString());
            JSONArray jsonArrAtsInfo = hSBPCustATSList.get(tvSBPConfirmAcct.getText().toString());
            for (int j = 0; j < jsonArrAtsInfo.length(); j++) {
                JSONObject jsonATSInfo = jsonArrAtsInfo.getJSONObject(j);
                if ((jsonATSInfo.getString("BankShortName") + " " + jsonATSInfo.getString("DisplayBankAccountNo")).
                        equalsIgnoreCase(tvSBPConfrimBank.getText().toString()))
                    jsonNewSbpRegis.put("Bank", jsonATSInfo);
            }
            mCallback.messageFromSBPConfirmOpenAccountFragment(jsonNewSbpRegis);
        } catch (JSONException e) {
        }
    }

    public boolean getSbpTermAndCondition() {
        // True only when both terms have been accepted.
        return (tgSbpConfirmTerm1.isChecked() && tgSbpConfirmTerm2.isChecked());
    }

    public boolean getEmailAddress() {
        // These checks return true when the shown text is non-empty.
        return !((tvSBPConfirmEmail.getText().toString()).isEmpty());
    }

    public boolean getAccount() {
        return !((tvSBPConfirmAcct.getText().toString()).isEmpty());
    }

    public boolean getBankAcct() {
        return !((tvSBPConfrimBank.getText().toString()).isEmpty());
    }

    public String getSbpEnabled() {
        // Returns the stored "Enabled" string for the shown customer, or null when the shown code
        // has no entry.
        return hSBPEnabled.get(tvSBPConfirmAcct.getText().toString());
    }
}
