/*
 * Describes one language pack entry as five plain string fields with no logic. version is kept as
 * text, so ordering two versions needs parsing, since as strings "10" sorts before "9"; id is a
 * string too, unlike the long id of HomeIndexEntity.InnerData.
 */
package com.lantavo.en.visa.net.entity;

import java.io.Serializable;

/**
 * One language pack offered by the server: param is the language code, path the download URL.
 */
public class LanguageSettingItemEntity implements Serializable {
    private String id;
    private String name;
    private String param;
    private String version;
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
