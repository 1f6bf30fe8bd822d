/*
 * Holds the data returned by registration as five strings: a key, a state and three notes
 * (general, success and email). It is Serializable, so it can be passed whole. It neither parses
 * nor checks any value, so callers decide what the state means and which note to show.
 */
package com.lantavo.en.visa.net.entity;

import java.io.Serializable;

/**
 * <p>Description: 注册返回数据</p>
 */
public class RegisterEntity implements Serializable {


    private String key;
    private String state;
    private String note;
    private String successNote;
    private String emailNote;

    public String getEmailNote() {
        return emailNote;
    }

    public String getKey() {
        return key;
    }

    public String getNote() {
        return note;
    }

    public String getState() {
        return state;
    }

    public String getSuccessNote() {
        return successNote;
    }

    public void setEmailNote(String emailNote) {
        this.emailNote = emailNote;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSuccessNote(String successNote) {
        this.successNote = successNote;
    }

}
