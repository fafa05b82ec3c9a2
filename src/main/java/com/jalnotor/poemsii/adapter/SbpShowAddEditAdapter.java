/*
 * Lists the stocks chosen for a plan, each with an editable amount field, and keeps each model's
 * amount in step with what the user types. getView reuses rows through a ViewHolder and swaps the
 * amount field's TextWatcher for one bound to the current item. It then reloads the item's amount,
 * which runs that watcher once. The watcher regroups the digits with commas and writes the bare
 * digits back to the model. Any focus change on an amount field calls the CallBackCalculate
 * listener.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.CallBackCalculate;
import com.jalnotor.poemsii.model.SbpAddEditModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SbpShowAddEditAdapter extends ArrayAdapter<SbpAddEditModel> {
	private Context context;
	private SbpAddEditModel[] sbpAddEditModels;
	CallBackCalculate listener;

	public SbpShowAddEditAdapter(Context context, SbpAddEditModel[] sbpAddEditModels, CallBackCalculate listener) {
		super(context, R.layout.sbp_show_plan);
		this.context = context;
		this.sbpAddEditModels = sbpAddEditModels;
		this.listener = listener;
	}

	/**
	 * Shared by all rows: getView overwrites it with the current row's holder on every call, so it
	 * points at the last bound row.
	 */
	ViewHolder holder;

	public static class ViewHolder {
		public TextView tvSbpStockSelectionName;
		public EditText edStockSelectionAmount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.lv_sbp_add_item, parent, false);
			// This local hides the field; the field is set from the row tag just below, for new
			// and recycled rows alike.
			ViewHolder holder = new ViewHolder();
			holder.tvSbpStockSelectionName = (TextView) rowView.findViewById(R.id.tvSbpStockSelectionSymbol);
			holder.edStockSelectionAmount = (EditText) rowView.findViewById(R.id.edSbpStockSelectionAmount);
			rowView.setTag(holder);
		}

		this.holder = (ViewHolder) rowView.getTag();
		SbpAddEditModel item = getItem(position);
		holder.tvSbpStockSelectionName.setText(item.getSymbol());

		// The EditText's own tag holds its current watcher; removing that watcher first stops a
		// recycled field from writing into the model of the item it showed before.
		TextWatcher oldWatcher = (TextWatcher) holder.edStockSelectionAmount.getTag();
		if (oldWatcher != null) {
			holder.edStockSelectionAmount.removeTextChangedListener(oldWatcher);
		}
		TextWatcher watcher = onTextChangedListener(holder.edStockSelectionAmount, item);
		holder.edStockSelectionAmount.setTag(watcher);
		holder.edStockSelectionAmount.addTextChangedListener(watcher);
		// A reused row shows this stock's amount, formatted by the watcher, not the last one's.
		holder.edStockSelectionAmount.setText(item.getAmount());

		// Fires both on gaining and on losing focus, since hasFocus is not checked.
		holder.edStockSelectionAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				listener.onCallBackCalculate();
			}
		});

		return rowView;
	}

	private TextWatcher onTextChangedListener(final EditText editText, final SbpAddEditModel sbpAddEditModels) {
		return new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher detaches itself because the setText below would otherwise call it
				// again and recurse.
				editText.removeTextChangedListener(this);

				try {

					String originalString = s.toString();

					if (originalString.contains(",")) {
						originalString = originalString.replaceAll(",", "");
					}

					// Example: "1234567" or "1,234,567" parses to 1234567, is displayed as
					// "1,234,567" and is stored as "1234567". Empty text, non-digits or too many
					// digits for a long throw NumberFormatException, which leaves both the text
					// and the model unchanged.
					Long longval = Long.parseLong(originalString);

					// Locale.US makes the comma the grouping separator, so it matches the comma
					// stripping above whatever the device locale.
					DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
					formatter.applyPattern("#,###,###,###");
					String formattedString = formatter.format(longval);

					// setting text after format to EditText
					editText.setText(formattedString);
					editText.setSelection(editText.getText().length());

					sbpAddEditModels.setAmount(originalString.replaceAll(",", ""));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}

				editText.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		};
	}
}
