/*
 * Holds a version check response: a newVersion string, a url string and an update flag.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class VersionEntity extends BaseResponseEntity {

    private String newVersion;
    private String url;
    /**
     * Reads false when absent. newVersion is text, so if versions are compared as strings, "1.10"
     * sorts before "1.9".
     */
    private boolean update;

    public String getNewVersion() {
        return newVersion;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
