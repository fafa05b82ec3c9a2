/*
 * Describes one stock offered for selection: a symbol, two company-name fields, a security id,
 * return and dividend-yield figures for three periods, the same kinds of figures again as lists,
 * and a recommend flag. Each accessor only stores or returns its field, so this class never keeps
 * the separate period fields and the lists in step.
 */
package com.jalnotor.poemsii.model;

import java.util.List;

public class SbpStockSelectionModel {
	
	String Symbol;
	/**
	 * Each figure is text, so sorting or comparing figures numerically needs parsing by the
	 * caller. A null value means the figure was never set.
	 */
	String CurrentYearPercentReturn,LastYearPercentReturn,TwoYearPercentReturn;
	String  CurrentYearDividendYield, LastYearDividendYield, TwoYearDividendYield;
	String CompanyNameEN,CompanyNameTH;
	String iSecID;
	/**
	 * The list setters keep the caller's list reference without copying it, so later changes to
	 * that list show through the getters. The getters also hand out that same list.
	 */
	List<String> ListDividendYield;
	List<String> ListPercentReturn;
	/**
	 * A primitive, so it reads false until setIsRecommend is called, unlike the boxed flag in
	 * SbpPlanModel, which starts null.
	 */
	boolean isRecommend;
	public String getSymbol() {
		return Symbol;
	}
	public void setSymbol(String symbol) {
		Symbol = symbol;
	}
	public String getCurrentYearPercentReturn() {
		return CurrentYearPercentReturn;
	}
	public void setCurrentYearPercentReturn(String currentYearPercentReturn) {
		CurrentYearPercentReturn = currentYearPercentReturn;
	}
	public String getLastYearPercentReturn() {
		return LastYearPercentReturn;
	}
	public void setLastYearPercentReturn(String lastYearPercentReturn) {
		LastYearPercentReturn = lastYearPercentReturn;
	}
	public String getTwoYearPercentReturn() {
		return TwoYearPercentReturn;
	}
	public void setTwoYearPercentReturn(String twoYearPercentReturn) {
		TwoYearPercentReturn = twoYearPercentReturn;
	}
	public String getCurrentYearDividendYield() {
		return CurrentYearDividendYield;
	}
	public void setCurrentYearDividendYield(String currentYearDividendYield) {
		CurrentYearDividendYield = currentYearDividendYield;
	}
	public String getLastYearDividendYield() {
		return LastYearDividendYield;
	}
	public void setLastYearDividendYield(String lastYearDividendYield) {
		LastYearDividendYield = lastYearDividendYield;
	}
	public String getTwoYearDividendYield() {
		return TwoYearDividendYield;
	}
	public void setTwoYearDividendYield(String twoYearDividendYield) {
		TwoYearDividendYield = twoYearDividendYield;
	}
	public List<String> getListDividendYield() {
		return ListDividendYield;
	}
	public void setListDividendYield(List<String> listDividendYield) {
		ListDividendYield = listDividendYield;
	}
	public List<String> getListPercentReturn() {
		return ListPercentReturn;
	}
	public void setListPercentReturn(List<String> listPercentReturn) {
		ListPercentReturn = listPercentReturn;
	}
	public String getCompanyNameEN() {
		return CompanyNameEN;
	}
	public void setCompanyNameEN(String companyNameEN) {
		CompanyNameEN = companyNameEN;
	}
	public String getCompanyNameTH() {
		return CompanyNameTH;
	}
	public void setCompanyNameTH(String companyNameTH) {
		CompanyNameTH = companyNameTH;
	}
	public String getiSecID() {
		return iSecID;
	}
	public void setiSecID(String iSecID) {
		this.iSecID = iSecID;
	}
	public void setIsRecommend(boolean value) {isRecommend = value;}
	public boolean getIsRecommend(){return isRecommend;}
}
