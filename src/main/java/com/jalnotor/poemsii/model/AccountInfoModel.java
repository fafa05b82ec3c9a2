package com.jalnotor.poemsii.model;

/**
 * One account line of the client info: the short account text and its full description.
 */
public class AccountInfoModel {
    private String accountInfo;
    private String accountFullInfo;

    public String getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getAccountFullInfo() {
        return accountFullInfo;
    }

    public void setAccountFullInfo(String accountFullInfo) {
        this.accountFullInfo = accountFullInfo;
    }
}
