/*
 * Holds a single token string, null until setToken is called.
 */
package com.jalnotor.poemsii.model;

public class PoemsToken {
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
