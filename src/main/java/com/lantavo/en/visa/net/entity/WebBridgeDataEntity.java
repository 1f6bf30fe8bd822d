/*
 * Plain holder for three strings, returnHTML, type and key, with simple accessors and no checks;
 * each stays null until its setter is called.
 */
package com.lantavo.en.visa.net.entity;

/**
 * json数据
 */
public class WebBridgeDataEntity {

    private String returnHTML;
    private String type;
    private String key;

    public String getKey() {
        return key;
    }

    public String getReturnHTML() {
        return returnHTML;
    }

    public String getType() {
        return type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setReturnHTML(String returnHTML) {
        this.returnHTML = returnHTML;
    }

    public void setType(String type) {
        this.type = type;
    }
}
