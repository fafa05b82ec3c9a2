/*
 * Gson fills msg by field name from the answer's JSON, and each Currency entry carries one value
 * string, read through getValue.
 */
package com.jalnotor.poemsii.model;

import java.util.List;

/**
 * Currency list answer, read by Gson: {"msg":[{"value":"USD"}, ...]}.
 */
public class CurrencyModel {

    private List<Currency> msg;

    public List<Currency> getMsg() {
        return msg;
    }

    public static class Currency {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
