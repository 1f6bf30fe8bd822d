/*
 * Room row in table t_airport_product_limit that stores one data string together with an agent
 * identity and a language.
 */
package com.lantavo.en.visa.net.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 存储数据的实体
 */
@Entity(tableName = "t_airport_product_limit")
public class AirportProductLimitEntity {

    /**
     * With autoGenerate, Room assigns a new id on insert while this is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * New rows carry "guest" until a setter changes it.
     */
    private String agentIdentity = "guest";

    private String language;

    private String data;

    public String getAgentIdentity() {
        return agentIdentity;
    }

    public void setAgentIdentity(String agentIdentity) {
        this.agentIdentity = agentIdentity;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
