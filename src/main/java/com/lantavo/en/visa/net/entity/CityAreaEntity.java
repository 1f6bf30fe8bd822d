/*
 * Holds a two-level place list: cities, each with its own areas, plus one note string. CityBean
 * and AreaBean both print as their names through toString, so a list of either shows readable
 * names wherever its items are turned into text.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class CityAreaEntity extends BaseResponseEntity {

    private List<CityBean> list;

    /**
     * 注意事项
     */
    private String noteToUser;

    /**
     * Overrides the base class getter to return this class's own list, typed as CityBean.
     */
    @Override
    public List<CityBean> getList() {
        return list;
    }

    /**
     * 注意事项
     */
    public String getNoteToUser() {
        return noteToUser;
    }

    public void setList(List<CityBean> list) {
        this.list = list;
    }

    public void setNoteToUser(String noteToUser) {
        this.noteToUser = noteToUser;
    }

    /**
     * One city with a code, a name and its areas; each field is null until its setter runs.
     */
    public static class CityBean implements Serializable {
        private List<AreaBean> areaList;
        private String cityCode;
        private String cityName;

        public List<AreaBean> getAreaList() {
            return areaList;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setAreaList(List<AreaBean> areaList) {
            this.areaList = areaList;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        /**
         * Returns only the name, so two cities with equal names print the same, and a city with no
         * name prints as null.
         */
        @Override
        public String toString() {
            return cityName;
        }

        public static class AreaBean implements Serializable {
            private String areaName;
            private String code;

            public String getAreaName() {
                return areaName;
            }

            public String getCode() {
                return code;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * Same pattern as CityBean: an area prints as its areaName alone.
             */
            @Override
            public String toString() {
                return areaName;
            }
        }
    }
}
