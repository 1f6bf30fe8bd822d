package com.lantavo.en.visa.net.entity;

import java.io.Serializable;

/**
 * One offline pack: param names it, path is the download URL, md5Str its checksum.
 */
public class OfflinePackEntity implements Serializable {
    private String param;
    private String path;
    private String md5Str;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5Str() {
        return md5Str;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }
}
