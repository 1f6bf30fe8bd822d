/*
 * Holds a response carrying a list of registered flights, where each entry pairs an id with an
 * ordered list of title and value pairs. A screen can then show a flight's details as label and
 * text rows without fixed fields. getList overrides the base class's accessor, so code reading the
 * list through the base type gets this typed list.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class RegisteredFlightsEntity extends BaseResponseEntity {

    /**
     * Null until setList is called, so callers check it before iterating.
     */
    private List<RegisteredFlights> list; // 航班信息列表

    @Override
    public List<RegisteredFlights> getList() {
        return list;
    }

    public void setList(List<RegisteredFlights> list) {
        this.list = list;
    }

    public static class RegisteredFlights implements Serializable {
        private String id; // id
        private List<FlightInfo> info; // 信息

        public String getId() {
            return id;
        }

        public List<FlightInfo> getInfo() {
            return info;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInfo(List<FlightInfo> info) {
            this.info = info;
        }

        /**
         * One display row; title and value are both plain strings, so any number or date arrives
         * as text and is not checked here.
         */
        public static class FlightInfo implements Serializable {
            private String title;
            private String value;

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
