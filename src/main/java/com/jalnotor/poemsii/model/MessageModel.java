package com.jalnotor.poemsii.model;

/**
 * Answer that carries only a message text, read by Gson: {"msg":"..."}.
 */
public class MessageModel {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
