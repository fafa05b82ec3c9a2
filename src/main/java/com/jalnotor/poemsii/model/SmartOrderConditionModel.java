package com.jalnotor.poemsii.model;

/**
 * One condition of a condition order. condition indexes the cond array (bid, offer, last, high,
 * low, average; 6 is the index), type indexes the cond_type array (price, %, prior, % prior),
 * condSymbol is 0 for ≥ and 1 for ≤, and value is the level compared against.
 */
public class SmartOrderConditionModel {
    private String symbol;
    private int type;
    private int condition;
    private int condSymbol;
    private double value;

    /**
     * 0 gives "≥" and 1 gives "≤"; anything else, including -1, gives "Err.".
     */
    public static String getTextConditionSym(int condSymbol) {
        switch (condSymbol) {
            case 0:
                return "≥";
            case 1:
                return "≤";
            default:
                return "Err.";
        }
    }

    /**
     * Short form of a cond_type label for summaries, in the bracketed style of the order
     * detail: "Price" gives "(Price)".
     */
    public static String ConvertTypeToStr(String type) {
        return "(" + type + ")";
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getCondSymbol() {
        return condSymbol;
    }

    public void setCondSymbol(int condSymbol) {
        this.condSymbol = condSymbol;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
