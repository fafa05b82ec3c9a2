/*
 * Pages through the bank accounts held in a MultiBankModel, one page per entry of its message
 * list. Each page is inflated on demand and shows a logo looked up by the bank's short name in a
 * fixed table built once in the constructor, plus the bank name, branch and account number. The
 * page is then added to the container and removed again when destroyed. The page view itself
 * serves as the key object, so isViewFromObject only compares identity.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.MultiBankModel;

import java.util.HashMap;

public class BankPagerAdapter extends PagerAdapter {

    private Context mContext;
    private MultiBankModel mResources;

    /**
     * Maps bank short names to logo drawables. It is filled by createBankItem in the constructor,
     * before any page can be instantiated.
     */
    private HashMap<String, Integer> hBankItem;

    LayoutInflater mLayoutInflater;
    /**
     * These hold the views of the most recently instantiated page only, because each
     * instantiateItem call overwrites them.
     */
    ImageView imageView;
    TextView tvBankName, tvBankAccount, tvMultiBankItemBranch;

    public BankPagerAdapter(Context context, MultiBankModel multiBank){
        mContext           = context;
        mLayoutInflater    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources         = multiBank;

        createBankItem();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.page_bank_item, container, false);

        imageView = (ImageView) itemView.findViewById(R.id.imgMultiBankLogo);
        tvBankName = (TextView) itemView.findViewById(R.id.tvMultiBankItemName);
        tvMultiBankItemBranch = (TextView) itemView.findViewById(R.id.tvMultiBankItemBranch);
        tvBankAccount = (TextView) itemView.findViewById(R.id.tvMultiBankItemAcct);

        // A short name missing from the table, or a null one, gets the default logo. The code "00"
        // also maps to that logo explicitly.
        String bankShortName = mResources.getMsg().get(position).getBankShortName();
        if (hBankItem.get(bankShortName) != null)
            imageView.setImageResource(hBankItem.get(bankShortName));
        else
            imageView.setImageResource(R.drawable.bank_default);
        tvBankName.setText(mResources.getMsg().get(position).getBankNameThai());
        tvMultiBankItemBranch.setText(mResources.getMsg().get(position).getBankBranchNameThai());
        // The main account has "(Main Bank)" appended directly after the display number, with no
        // space between them.
        tvBankAccount.setText(mResources.getMsg().get(position).getDisplayBankAccountNo() + (mResources.getMsg().get(position).isMainBank() ? "(Main Bank)" : ""));

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the message list size at call time, so the adapter must be
        // notified after that list changes.
        return mResources.getMsg().size();
    }

    private void createBankItem(){
        hBankItem = new HashMap<>();
        hBankItem.put("00", R.drawable.bank_default);
        hBankItem.put("BBL", R.drawable.bank_bbl);
        hBankItem.put("KTB", R.drawable.bank_ktb);
        hBankItem.put("KBANK", R.drawable.bank_kbank);
        hBankItem.put("SCB", R.drawable.bank_scb);
        hBankItem.put("BAY", R.drawable.bank_bay);
        hBankItem.put("TMB", R.drawable.bank_tmb);
        // TTB and TMB share the same logo.
        hBankItem.put("TTB", R.drawable.bank_tmb);
        hBankItem.put("UOB", R.drawable.bank_uob);
        hBankItem.put("SCBT", R.drawable.bank_scbt);
        hBankItem.put("CIMBT", R.drawable.bank_cimb);
        hBankItem.put("TISCO", R.drawable.bank_tisco);
        hBankItem.put("LH", R.drawable.bank_lh);
        hBankItem.put("TBANK", R.drawable.bank_tbank);
        hBankItem.put("GSB", R.drawable.bank_gsb);
        hBankItem.put("KK", R.drawable.bank_kk);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
