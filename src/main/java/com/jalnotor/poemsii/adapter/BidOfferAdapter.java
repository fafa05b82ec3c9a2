/*
 * Renders bid/offer rows in a list: each row shows bid volume, bid price, offer volume and offer
 * price, all formatted by Resource.numberFormatWithOutDigit, on a background colour that
 * alternates by position. getView reads rows through getItem, that is, from ArrayAdapter's own
 * list. The constructor passes only a layout to super and keeps the given array in a field.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.BidOfferModel;
import com.jalnotor.poemsii.resource.Resource;

public class BidOfferAdapter extends ArrayAdapter<BidOfferModel>{

	private Context context;

	private BidOfferModel[] bidOfferModel;

	public BidOfferAdapter(Context context,BidOfferModel[] bidOfferModel) {
		// The layout handed to super is not used for rows, because getView always inflates
		// lv_bid_offer itself.
		super(context, R.layout.news);
		this.context = context;
		this.bidOfferModel = bidOfferModel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// A view is inflated only when none can be recycled; its ViewHolder is stored as the tag,
		// so reused rows skip the findViewById lookups.
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lv_bid_offer, parent, false);

			ViewHolder viewHolder = new ViewHolder();

			// Each holder field is bound to the layout id written beside it, so those ids decide
			// which column shows each value.
			viewHolder.tvBidVol = (TextView) v.findViewById(R.id.tvBuyDeal);
			viewHolder.tvBidPrc = (TextView) v.findViewById(R.id.tvBuyDealVolume);
			viewHolder.tvOfferVol = (TextView) v.findViewById(R.id.tvDealPrice);
			viewHolder.tvOfferPrc = (TextView) v.findViewById(R.id.tvSellDealVolume);
			v.setTag(viewHolder);
        }

		ViewHolder holder = (ViewHolder) v.getTag();
		BidOfferModel tempBidOffer = getItem(position);

		// Rows 0, 2, 4… get the even colour and 1, 3, 5… the odd one, resolved through the shared
		// Resource.context rather than this adapter's context.
		if (position % 2 == 0) {
			v.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else {
			v.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}

		holder.tvBidVol.setText(Resource.numberFormatWithOutDigit(tempBidOffer.getBid_vol()));
		holder.tvBidPrc.setText(Resource.numberFormatWithOutDigit(tempBidOffer.getBid_price()));

		holder.tvOfferVol.setText(Resource.numberFormatWithOutDigit(tempBidOffer.getOffer_vol()));
		holder.tvOfferPrc.setText(Resource.numberFormatWithOutDigit(tempBidOffer.getOffer_price()));

		return v;
	}

	public class ViewHolder {
		public TextView tvBidVol, tvBidPrc, tvOfferVol, tvOfferPrc;
		public float priceVolume;
	}

}
