/*
 * Serializable holder for a state string, an updated string and a string-to-string map. Its
 * accessors store and return the map reference itself, not a copy, so changes made through that
 * map show in this object.
 */
package com.lantavo.en.visa.entity;

import java.io.Serializable;
import java.util.Map;

public class WebviewCacheListInfo implements Serializable{
	
	private String state;
	private String updated;

	private Map<String,String> cacheList;

	public String getState() {
		return state;
	}

	public String getUpdated() {
		return updated;
	}

	public Map<String, String> getCacheList() {
		return cacheList;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public void setCacheList(Map<String, String> cacheList) {
		this.cacheList = cacheList;
	}
	
}
