/*
 * Plain mutable holder for one bank account record, with package-private fields and a getter and
 * setter for each. There is no constructor, so every String starts as null and IsMainBank starts
 * as false until a setter runs. Readers must handle these unset values.
 */
package com.jalnotor.poemsii.model;

public class BankModel
{
	/**
	 * AccountNo, BankAccountNo and DisplayBankAccountNo are independent fields. No setter copies
	 * or derives one from another, so each one has to be set on its own.
	 */
	String AccountNo;
	String RPType;
	boolean IsMainBank;

	String BankAccountNo;
	String BankBranchCode;
	String BankCode;
	String BankNameThai;
	String BankNameEng;
	String BankShortName;
	String BankBranchNameThai;
	String BankBranchNameEng;

	/**
	 * ClearingFee is stored as text, so any arithmetic on it needs the caller to parse it first.
	 */
	String ClearingFee;
	String DisplayBankAccountNo;

	public String getAccountNo()
	{
		return AccountNo;
	}
	public void setAccountNo(String accountNo)
	{
		AccountNo = accountNo;
	}
	public String getRPType()
	{
		return RPType;
	}
	public void setRPType(String rPType)
	{
		RPType = rPType;
	}

	/**
	 * The boolean accessor pair drops the "Is" prefix (isMainBank and setMainBank), which is the
	 * JavaBean naming for booleans. Bean-based reflection therefore sees a property named
	 * mainBank.
	 */
	public boolean isMainBank()
	{
		return IsMainBank;
	}

	public void setMainBank(boolean isMainBank)
	{
		IsMainBank = isMainBank;
	}


	


	public String getBankAccountNo()
	{
		return BankAccountNo;
	}
	public void setBankAccountNo(String bankAccountNo)
	{
		BankAccountNo = bankAccountNo;
	}
	public String getBankBranchCode()
	{
		return BankBranchCode;
	}
	public void setBankBranchCode(String bankBranchCode)
	{
		BankBranchCode = bankBranchCode;
	}
	public String getBankCode()
	{
		return BankCode;
	}
	public void setBankCode(String bankCode)
	{
		BankCode = bankCode;
	}
	public String getBankNameThai()
	{
		return BankNameThai;
	}
	public void setBankNameThai(String bankNameThai)
	{
		BankNameThai = bankNameThai;
	}
	public String getBankNameEng()
	{
		return BankNameEng;
	}
	public void setBankNameEng(String bankNameEng)
	{
		BankNameEng = bankNameEng;
	}
	public String getBankShortName()
	{
		return BankShortName;
	}
	public void setBankShortName(String bankShortName)
	{
		BankShortName = bankShortName;
	}
	public String getBankBranchNameThai()
	{
		return BankBranchNameThai;
	}
	public void setBankBranchNameThai(String bankBranchNameThai)
	{
		BankBranchNameThai = bankBranchNameThai;
	}
	public String getBankBranchNameEng()
	{
		return BankBranchNameEng;
	}
	public void setBankBranchNameEng(String bankBranchNameEng)
	{
		BankBranchNameEng = bankBranchNameEng;
	}
	public String getClearingFee()
	{
		return ClearingFee;
	}
	public void setClearingFee(String clearingFee)
	{
		ClearingFee = clearingFee;
	}
	public String getDisplayBankAccountNo()
	{
		return DisplayBankAccountNo;
	}
	public void setDisplayBankAccountNo(String displayBankAccountNo)
	{
		DisplayBankAccountNo = displayBankAccountNo;
	}
		
}
