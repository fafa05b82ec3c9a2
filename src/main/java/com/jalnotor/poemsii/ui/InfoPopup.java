/*
 * Shows a centered, focusable popup inflated from a layout, with contact text fields, an extra
 * content area, and OK and Cancel texts. Callers fill the texts through setters, may append views
 * with addContent, set a listener and then call show; a click on either button is passed to the
 * listener with its tag and false.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;

public class InfoPopup extends PopupWindow implements View.OnClickListener {

	Context context;
	
	LinearLayout loContent;
	TextView tvTel,tvEmail,tvLine;
	TextView tvOk,tvCancel;
	
	ReturnDataListener listener;

	public InfoPopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_info, null);
		setContentView(view);

		// Sizes to the inflated content; being focusable lets the popup take focus, so it receives
		// key events such as Back.
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.WRAP_CONTENT);

		view = getContentView();
		setFocusable(true);

		loContent = (LinearLayout) view.findViewById(R.id.loInfoContent);
		tvEmail = (TextView) view.findViewById(R.id.tvSBPContactEmail);
		tvLine = (TextView) view.findViewById(R.id.tvSBPContactLine);
		tvTel = (TextView) view.findViewById(R.id.tvSBPContactTel);
		
		tvOk = (TextView)view.findViewById(R.id.btnDialogOk);
		tvOk.setOnClickListener(this);
		
		tvCancel = (TextView)view.findViewById(R.id.btnDialogCancel);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * Views are added after whatever loContent already holds from the layout, and nothing is added
	 * when the layout has no such id.
	 */
	public void addContent(View view) {
		if (loContent != null) {
			loContent.addView(view);
		}
	}

	/**
	 * Any exception from showAtLocation is caught and ignored, so show returns normally and the
	 * popup simply does not appear.
	 */
	public void show(View currentView) {
		try {
			showAtLocation(currentView, Gravity.CENTER, 0, 0);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Each text setter does nothing when the layout has no view with that id; otherwise it
	 * replaces the view's text.
	 */
	public void setTextToContactEmail(String _str) {
		if(this.tvEmail!=null) {
			this.tvEmail.setText(_str);
		}
	}
	
	public void setTextToContactLine(String _str) {
		if(this.tvLine!=null) {
			this.tvLine.setText(_str);
		}
	}
	
	public void setTextToContactTel(String _str) {
		if(this.tvTel!=null) {
			this.tvTel.setText(_str);
		}
	}
	
	public void setTextToBtnOK(String _str) {
		if(this.tvOk!=null) {
			this.tvOk.setText(_str);
		}
	}
	
	public void setTextToBtnCancel(String _str) {
		if(this.tvCancel!=null) {
			this.tvCancel.setText(_str);
		}
	}
	
	public void setListener(ReturnDataListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// OK and Cancel share this handler; the listener tells them apart by the tag in element 0
		// and receives null as the source, so setListener must be called before either one is
		// clicked.
		listener.onReturnData(null, v, new Object[] { v.getTag(), false });
	}
}
