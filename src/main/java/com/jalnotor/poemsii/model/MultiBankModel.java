/*
 * Groups an int retry value, an int status value and a list of bank-account records of the inner
 * BankModel type. Values go in and come out only through plain setters and getters. There are no
 * checks, no parsing and no defaults beyond Java's zero for ints and null for references.
 */
package com.jalnotor.poemsii.model;

import java.util.List;

public class MultiBankModel {

    /**
     * Starts at 0 and changes only through setRetry; status behaves the same way through
     * setStatus.
     */
    private int retry;
    private int status;
    /**
     * Null until setMsg is called; the list reference is stored and returned as given, so a caller
     * that changes the list afterwards changes what getMsg returns.
     */
    private List<BankModel> msg;

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<BankModel> getMsg() {
        return msg;
    }

    public void setMsg(List<BankModel> msg) {
        this.msg = msg;
    }

    /**
     * As a non-static inner class, each BankModel keeps a reference to a MultiBankModel and can
     * only be created from an enclosing instance, for example outer.new BankModel().
     */
    public class BankModel
    {
        /**
         * The fields are package-private, so code in this package can read them directly as well
         * as through the accessors; every text value, ClearingFee included, is kept as a string
         * with no parsing.
         */
        String AccountNo;
        String RPType;
        String BankAccountNo;
        /**
         * Read and written through isMainBank and setMainBank, so bean-style tools see the
         * property as mainBank rather than IsMainBank; it starts false.
         */
        boolean IsMainBank;
        String BankBranchCode;
        String BankCode;
        String BankNameThai;
        String BankNameEng;
        String BankShortName;
        String BankBranchNameThai;
        String BankBranchNameEng;
        String ClearingFee;
        String DisplayBankAccountNo;

        /**
         * Leaves every string field null and IsMainBank false until the setters are called.
         */
        public BankModel()
        {

        }

        public String getAccountNo() {
            return AccountNo;
        }

        public void setAccountNo(String accountNo) {
            AccountNo = accountNo;
        }

        public String getRPType() {
            return RPType;
        }

        public void setRPType(String RPType) {
            this.RPType = RPType;
        }

        public boolean isMainBank() {
            return IsMainBank;
        }

        public void setMainBank(boolean mainBank) {
            IsMainBank = mainBank;
        }

        public String getBankAccountNo() {
            return BankAccountNo;
        }

        public void setBankAccountNo(String bankAccountNo) {
            BankAccountNo = bankAccountNo;
        }

        public String getBankBranchCode() {
            return BankBranchCode;
        }

        public void setBankBranchCode(String bankBranchCode) {
            BankBranchCode = bankBranchCode;
        }

        public String getBankCode() {
            return BankCode;
        }

        public void setBankCode(String bankCode) {
            BankCode = bankCode;
        }

        public String getBankNameThai() {
            return BankNameThai;
        }

        public void setBankNameThai(String bankNameThai) {
            BankNameThai = bankNameThai;
        }

        public String getBankNameEng() {
            return BankNameEng;
        }

        public void setBankNameEng(String bankNameEng) {
            BankNameEng = bankNameEng;
        }

        public String getBankShortName() {
            return BankShortName;
        }

        public void setBankShortName(String bankShortName) {
            BankShortName = bankShortName;
        }

        public String getBankBranchNameThai() {
            return BankBranchNameThai;
        }

        public void setBankBranchNameThai(String bankBranchNameThai) {
            BankBranchNameThai = bankBranchNameThai;
        }

        public String getBankBranchNameEng() {
            return BankBranchNameEng;
        }

        public void setBankBranchNameEng(String bankBranchNameEng) {
            BankBranchNameEng = bankBranchNameEng;
        }

        public String getClearingFee() {
            return ClearingFee;
        }

        public void setClearingFee(String clearingFee) {
            ClearingFee = clearingFee;
        }

        public String getDisplayBankAccountNo() {
            return DisplayBankAccountNo;
        }

        public void setDisplayBankAccountNo(String displayBankAccountNo) {
            DisplayBankAccountNo = displayBankAccountNo;
        }
    }

}
