/*
 * Response carrying the available service types. Each ServiceTypeBean entry holds a type, a title
 * and a url, all as strings.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Meet & greet service types to choose from.
 */
public class ServiceTypeEntity extends BaseResponseEntity {
    /**
     * This list is the only payload. It is null when never set, so callers should check it before
     * iterating.
     */
    private List<ServiceTypeBean> serviceType;

    public List<ServiceTypeBean> getServiceType() {
        return serviceType;
    }

    public void setServiceType(List<ServiceTypeBean> serviceType) {
        this.serviceType = serviceType;
    }

    public static class ServiceTypeBean implements Serializable {
        private String type;
        private String title;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
