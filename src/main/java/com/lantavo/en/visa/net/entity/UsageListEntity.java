/*
 * Holds a response with a list of usage records. Each UsageEntity stores one record: id, voucher
 * number, points, person count, business type, image, date text, and airport and lounge names.
 * Only UsageEntity is declared Serializable, so a single record can be written with Java
 * serialization apart from the list that holds it.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Description：使用记录列表
 */
public class UsageListEntity extends BaseResponseEntity {
    /**
     * Null until setRecordList is called.
     */
    private List<UsageEntity> recordList; // 使用记录列表

    public List<UsageEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<UsageEntity> recordList) {
        this.recordList = recordList;
    }

    /**
     * Declares no serialVersionUID, so the JVM computes one from the class shape, and adding or
     * renaming a field makes earlier serialized records unreadable.
     */
    public static class UsageEntity implements Serializable {
        /**
         * id, point and personCount are longs, so each reads 0 when never set, which cannot be
         * told apart from a real zero.
         */
        private long id; // 记录id
        private String voucherNo; // 凭证号
        private long point; // 积分
        private long personCount; // 人数
        private String type; // 业务类型
        private String no;
        private String image; // 图标
        /**
         * Kept as unparsed text; any ordering or formatting by date is up to the caller.
         */
        private String date; // 时间
        private String dragoncode;
        private String airportName; // 机场名称
        private String restroomName; // 休息室名称

        public String getAirportName() {
            return airportName;
        }

        public String getDate() {
            return date;
        }

        public String getDragoncode() {
            return dragoncode;
        }

        public long getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getNo() {
            return no;
        }

        public long getPersonCount() {
            return personCount;
        }

        public long getPoint() {
            return point;
        }

        public String getRestroomName() {
            return restroomName;
        }

        public String getType() {
            return type;
        }

        public String getVoucherNo() {
            return voucherNo;
        }

        public void setAirportName(String airportName) {
            this.airportName = airportName;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDragoncode(String dragoncode) {
            this.dragoncode = dragoncode;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setPersonCount(long personCount) {
            this.personCount = personCount;
        }

        public void setPoint(long point) {
            this.point = point;
        }

        public void setRestroomName(String restroomName) {
            this.restroomName = restroomName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVoucherNo(String voucherNo) {
            this.voucherNo = voucherNo;
        }
    }
}
