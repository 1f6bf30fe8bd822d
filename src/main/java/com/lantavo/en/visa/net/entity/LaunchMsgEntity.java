/*
 * Holds the launch message: its title and content, two button texts, a type, a url and the show
 * flag. Every field is plain storage with no checks, so any of the strings may be null and a
 * caller opening url must handle that.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Message shown once at launch. show records whether it may be shown again.
 */
public class LaunchMsgEntity extends BaseResponseEntity {
    private String id;
    private String title;
    private String content;
    private String okBtn;
    private String noShowBtn;
    private String type;
    private String url;
    /**
     * A primitive boolean, so it reads false until set, and a missing value cannot be told from an
     * explicit false.
     */
    private boolean show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOkBtn() {
        return okBtn;
    }

    public void setOkBtn(String okBtn) {
        this.okBtn = okBtn;
    }

    public String getNoShowBtn() {
        return noShowBtn;
    }

    public void setNoShowBtn(String noShowBtn) {
        this.noShowBtn = noShowBtn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
