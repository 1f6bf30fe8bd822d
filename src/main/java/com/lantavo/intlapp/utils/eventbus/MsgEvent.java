/*
 * Message object sent through EventBus: a string key in msg, with an optional string payload in
 * data or an object payload in obj. map and reqType are only read by toString here.
 */
package com.lantavo.intlapp.utils.eventbus;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class MsgEvent {

    String msg;
    String data;
    HashMap<String, String> map;
    private Object obj;
    int reqType;

    public MsgEvent() {

    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObj() {
        return obj;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, including obj through its own toString.
        return "[ MsgEvent: " +
                "msg = " + msg + ", " +
                "data = " + data + ", " +
                "map = " + map + ", " +
                "obj = " + obj + ", " +
                "reqType = " + reqType + " ]";
    }
}
