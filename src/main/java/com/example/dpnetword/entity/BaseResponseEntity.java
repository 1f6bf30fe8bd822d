/*
 * Serializable envelope of a backend reply, filled by fastjson from JSON. It has status fields,
 * three payload slots of the same type T and an optional ActionInfo.
 */
package com.example.dpnetword.entity;

import java.io.Serializable;

public class BaseResponseEntity<T> implements Serializable {
  /**
   * Plain bean describing an action attached to a reply, read and written only through its getters
   * and setters.
   */
  public static class ActionInfo implements Serializable {
    private String downloadUrl;
    private String param;
    private String type;
    private String url;
    private boolean close;

    public String getDownloadUrl() {
      return downloadUrl;
    }

    public String getParam() {
      return param;
    }

    public String getType() {
      return type;
    }

    public String getUrl() {
      return url;
    }

    public boolean isClose() {
      return close;
    }

    public void setClose(boolean close) {
      this.close = close;
    }

    public void setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
    }

    public void setParam(String param) {
      this.param = param;
    }

    public void setType(String type) {
      this.type = type;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }

  private ActionInfo action;
  private String code;
  /**
   * data, list and payload all share T, so a parameterized envelope gives each of them the same
   * type.
   */
  private T data;
  private String errorCode;
  private String key;
  private T list;
  /**
   * HttpCallback.JsonCallback shows this as a toast when state is not "11", and passes it to
   * onExtra when loginCheck is off.
   */
  private String note;
  private String noteType;
  private T payload;
  /**
   * Compared with the string "11" in HttpCallback.JsonCallback; any other value, null included,
   * takes the non-success path.
   */
  private String state;
  private long timestamp;
  /**
   * Together with state, decides whether JsonCallback calls onLoginRequired; it stays false when
   * the reply omits it.
   */
  private boolean needLogin;

  public ActionInfo getAction() {
    return action;
  }

  public String getCode() {
    return code;
  }

  public T getData() {
    return data;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getKey() {
    return key;
  }

  public T getList() {
    return list;
  }

  public String getNote() {
    return note;
  }

  public String getNoteType() {
    return noteType;
  }

  public T getPayload() {
    return payload;
  }

  public String getState() {
    return state;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public boolean isNeedLogin() {
    return needLogin;
  }

  public void setAction(ActionInfo action) {
    this.action = action;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setData(T data) {
    this.data = data;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setList(T list) {
    this.list = list;
  }

  public void setNeedLogin(boolean needLogin) {
    this.needLogin = needLogin;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setNoteType(String noteType) {
    this.noteType = noteType;
  }

  public void setPayload(T payload) {
    this.payload = payload;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
