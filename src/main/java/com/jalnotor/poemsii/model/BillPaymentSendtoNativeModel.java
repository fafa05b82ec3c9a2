/*
 * Mutable holder of five strings, each with a getter and setter: image data, an event action, a
 * success marker, an error message and a PDF URL.
 */
package com.jalnotor.poemsii.model;

public class BillPaymentSendtoNativeModel {

	String imageData;
	String eventAction;
	/**
	 * success is a String, not a boolean, so callers compare its text instead of testing a flag.
	 */
	String success;
	String errorMessage;
	String urlPDF;

	public String getImageData() {
		return imageData;
	}

	public String getEventAction() {
		return eventAction;
	}

	public String getSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	public String getUrlPDF() {
		return urlPDF;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public void setEventAction(String eventAction) {
		this.eventAction = eventAction;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setUrlPDF(String urlPDF) {
		this.urlPDF = urlPDF;
	}
}
