/*
 * Keeps the response fields as raw strings and converts two of them when they are read.
 */
package com.jalnotor.poemsii.model;

public class WealthTrackerResponseModel {

    String imageData;
    String eventAction;
    String success;
    String errorMessage;

    public void setImageData(String image){
        this.imageData = image;
    }
    public void setEventAction(String action){
        this.eventAction = action;
    }
    public void setSuccess(String success){
        this.success = success;
    }
    public void setErrorMessage(String message){
        this.errorMessage = message;
    }
    public String getImageData(){
        return this.imageData;
    }
    /**
     * Integer.parseInt throws NumberFormatException when the stored text is null or not a whole
     * number.
     */
    public int getEventAction(){
        return Integer.parseInt(this.eventAction);
    }
    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, and false for null or
     * any other text.
     */
    public boolean getSuccess(){
        return Boolean.parseBoolean(this.success);
    }
    public String getErrorMessage(){
        return this.errorMessage;
    }
}
